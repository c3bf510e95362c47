/*
 * Builds and drives Java 3D scene nodes. Factory methods create branch and transform groups with
 * capability bits and user data, load creates bindings and logs failures, and the apply, update
 * and hide methods position nodes and show or hide them. Each node those methods touch is a
 * TransformGroup whose child 0 is a Switch: selecting Switch child 0 shows the content and child 1
 * hides it. The Switch's user data holds the object last shown, which getUserData reads back.
 * describeTree dumps a subtree as text, taking labels and filters from a string table decoded once
 * in the static initializer.
 */
package unnamed;

import geometry.Transform;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Switch;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

public class SceneUtil {
    /**
     * Creates a BranchGroup with six capability bits and the given user data string;
     * newTransformGroup sets the same six bits on a TransformGroup.
     */
    public static BranchGroup newBranchGroup(String userData, boolean pickable) {
        BranchGroup bg = new BranchGroup();
        bg.setPickable(pickable);
        bg.setCapability(17);
        bg.setCapability(12);
        bg.setCapability(13);
        bg.setCapability(14);
        bg.setCapability(3);
        bg.setCapability(4);
        bg.setUserData(userData);
        return bg;
    }

    public static TransformGroup newTransformGroup(String userData, boolean pickable) {
        TransformGroup tg = new TransformGroup();
        tg.setPickable(pickable);
        tg.setCapability(17);
        tg.setCapability(12);
        tg.setCapability(13);
        tg.setCapability(14);
        tg.setCapability(3);
        tg.setCapability(4);
        tg.setUserData(userData);
        return tg;
    }

    /**
     * Sets only three of the bits used by newBranchGroup (17, 13 and 14) and leaves out 12, 3 and
     * 4.
     */
    public static BranchGroup newBranchGroupLite(String userData, boolean pickable) {
        BranchGroup bg = new BranchGroup();
        bg.setPickable(pickable);
        bg.setCapability(17);
        bg.setCapability(13);
        bg.setCapability(14);
        bg.setUserData(userData);
        return bg;
    }

    /**
     * Asks node to create a binding for core and passes node as both receiver and argument.
     * Returns null without logging when core is null, and logs before returning null when node is
     * null or creation throws.
     */
    public static SceneBinding load(final Node2 node, final Element2 core) {
        if (core == null) return null;
        SceneBinding ret;
        if (node == null) {
            Log.logger.error(strings[2]);
            return null;
        }
        try {
            ret = node.createBinding(core, node);
        } catch (Exception ex) {
            // The message joins decoded table entries with the node's name and id and the
            // element's label; the stack trace is logged as a separate entry.
            Log.logger.error(strings[1] + node.getName() +
                strings[3] + node.getId() + strings[4] + core.getLabel());
            Log.logger.error(Log.stackTrace(ex));
            ret = null;
        }
        return ret;
    }

    /**
     * Applies the transform of the given SceneObject to the node ng and shows it,
     * or hides the node when there is nothing to show.
     *
     * @param ifVisible if true, the object must also be visible for the given flags
     * @return true if the transform was applied and the node is visible
     */
    private static boolean applyTransform(SceneObject sceneObject, TransformGroup ng,
                                      boolean ifVisible, DebugFlags dbgFlags) {
        // A null sceneObject or a null transform both make the node invisible, so it gets hidden;
        // when ifVisible is false the debug flags are not consulted.
        final Transform3D t3d = sceneObject != null ? sceneObject.createTransform3D() : null;
        final boolean visible = t3d != null &&
            (!ifVisible || sceneObject.canHandle(dbgFlags)) && sceneObject.isEnabled();
        if (visible) {
            ColorScale cm = sceneObject.getHost();
            // The host matrix is multiplied on the left, so combined = host × object: the object's
            // own transform acts first, then the host matrix.
            if (cm != null && cm.hasMatrix()) {
                Transform scaleMatrix = cm.getMatrix(false);
                Transform current = new Transform();
                t3d.get(current);
                Transform combined = new Transform(scaleMatrix);
                combined.mul(current);
                t3d.set(combined);
            }
            // Child 0 of ng must be a Switch or the cast throws ClassCastException; the object is
            // stored as its user data so getUserData can return it.
            Switch sw = (Switch) ng.getChild(0);
            sw.setUserData(sceneObject);
            ng.setTransform(t3d);
            sw.setWhichChild(0);
            return true;
        } else {
            SceneUtil.hide(ng);
            return false;
        }
    }

    /**
     * Places the node ng at the given bounds, transformed by trMatrix, shows it
     * and sets pickUserData on its switch.
     *
     * @return false if the bounds are invalid or the node was hidden
     */
    public static boolean applyObject(Bounds bounds, Config2 trMatrix,
                                      TransformGroup ng, DebugFlags dbg, Object pickUserData) {
        if (!Bounds.isValid(bounds)) {
            SceneUtil.hide(ng);
            return false;
        }
        // A placeholder element is centred on the bounds, and Region2 receives half extents:
        // bounds of size 4 by 2 by 6 give 2, 1 and 3.
        BaseElement element = new BaseElement();
        element.setPosition(bounds.getCenter());
        SceneObject placed = Region2.create(element, trMatrix, 0.5 * bounds.getSizeX(), 0.5 * bounds.getSizeY(), 0.5 * bounds.getSizeZ());
        // ifVisible is false, so debug flags cannot hide the node here; only a missing transform
        // or a disabled object can.
        boolean visible = applyTransform(placed, ng, false, dbg);
        if (!visible) {
            return false;
        }
        ((Switch) ng.getChild(0)).setUserData(pickUserData);
        return true;
    }

    /**
     * Returns the data stored by applyTransform or applyObject, or null after hide has run.
     */
    public static Object getUserData(TransformGroup ng) {
        return ((Switch) ng.getChild(0)).getUserData();
    }

    static void update(final SceneObject bounds, final Group2 sceneGroup,
               final TransformGroup ngTf,
               final TransformGroup ngShape,
               final DebugFlags dbgFlags) {
        boolean debug = DebugFlags.isDebugEnabled();
        // The shape source is the reference held by bounds when bounds is given, otherwise the
        // node of sceneGroup; when both are null, ani is null and control falls to the last two
        // lines.
        SceneObject ani = bounds != null ? (SceneObject) bounds.getReference() :
            sceneGroup != null ? sceneGroup.getNode() : null;
        if (ani != null) {
            // The shape node changes only when ani handles the flags; otherwise it keeps its
            // previous state unless the debug path below hides it.
            if (ani.canHandle(dbgFlags)) {
                SceneUtil.applyObject(ani.getBounds(), ani.getHost(), ngShape, dbgFlags, ani);
            }
            // Without bounds there is no transform to apply, so ngTf is left as it was.
            if (bounds == null) {
                return;
            }
            SceneUtil.applyTransform(bounds, ngTf, true, dbgFlags);
            // with the debug flag set, the shape is hidden and the transform applied again
            if (!debug) {
                return;
            }
        }
        // Reached when ani is null or debug is on. When bounds and sceneGroup are both null, the
        // shape is hidden and applyTransform receives null, which hides ngTf as well.
        hide(ngShape);
        SceneUtil.applyTransform(bounds, ngTf, true, dbgFlags);
    }

    /**
     * Selecting Switch child 1 hides the content, and clearing the user data makes getUserData
     * return null for hidden nodes.
     */
    public static void hide(final TransformGroup tg) {
        final Switch sw = (Switch) tg.getChild(0);
        sw.setUserData(null);
        sw.setWhichChild(1);
    }

    /**
     * Returns an indented dump of the node and its descendants, one node per line,
     * or null when the node is filtered out by its user data name.
     */
    public static String describeTree(Node node, boolean allowFirstName, boolean allowSecondName,
                                      boolean allowListedNames, boolean expandUserObjects, int depth) {
        // Adds one indent unit per depth level, with at least one unit when tracing is off: depth
        // 0 gives one unit untraced and none traced, and depth 2 gives two units either way.
        String unit = strings[12];
        String indent = "";
        boolean trace = DebugFlags.isTraceEnabled();
        int level = 0;
        if (!trace) {
            indent = indent + unit;
            level++;
        }
        while (level < depth) {
            indent = indent + unit;
            level++;
        }
        String text = node.toString();
        if (text.contains("")) {
            text = text.substring(text.indexOf(""));
        }
        String out = indent + node.getClass().getSimpleName() + "" + text + "" + strings[6];
        Object userData = node.getUserData();
        boolean recurse = true;
        String name = "";
        // Alignment2 and Node2 user data stop recursion into children unless expandUserObjects is
        // set.
        if (userData != null) {
            boolean named = false;
            if (userData instanceof Alignment2) {
                name = ((Alignment2) userData).getTitle();
                if (!expandUserObjects) {
                    recurse = false;
                }
                // The title is kept only when expanding or tracing; otherwise named stays false
                // and the fallback below overwrites it with the class's simple name.
                named = expandUserObjects || trace;
            }
            if (!named && userData instanceof Node2) {
                name = ((Node2) userData).getName();
                if (!expandUserObjects) {
                    recurse = false;
                }
                named = expandUserObjects || trace;
            }
            if (!named && userData instanceof Node2) {
                name = ((Node2) userData).getName();
                if (!expandUserObjects) {
                    recurse = false;
                }
                named = expandUserObjects || trace;
            }
            if (!named) {
                // String user data is printed as it is only while tracing; otherwise its class
                // name appears instead.
                if (userData instanceof String) {
                    name = userData.toString();
                    if (!trace) {
                        name = userData.getClass().getSimpleName();
                    }
                } else {
                    name = userData.getClass().getSimpleName();
                }
            }
            out = out + name;
            if (!trace) {
                out = out + "";
            }
        } else {
            out = out + "";
        }
        // The resolved name is compared with decoded table entries: entry 7 is gated by
        // allowFirstName, entry 0 by allowSecondName and seven others by allowListedNames; any
        // other name is included.
        boolean include = true;
        if (name.equals(strings[7])) {
            include = allowFirstName;
        } else if (name.equals(strings[0])) {
            include = allowSecondName;
        } else if (name.equals(strings[13]) || name.equals(strings[8]) || name.equals(strings[9])
                || name.equals(strings[11]) || name.equals(strings[5]) || name.equals(strings[10])
                || name.equals(strings[14])) {
            include = allowListedNames;
        }
        // Returning null makes the parent skip this node together with its whole subtree.
        if (!include) {
            return null;
        }
        if (!recurse) {
            return out;
        }
        // Children of BranchGroup and TransformGroup nodes are described one level deeper and
        // appended on new lines.
        if (node instanceof BranchGroup group) {
            boolean first = !trace;
            for (int k = 0; first || k < group.numChildren(); k++) {
                first = false;
                String child = describeTree(group.getChild(k), allowFirstName, allowSecondName,
                        allowListedNames, expandUserObjects, depth + 1);
                if (child != null) {
                    out = out + "\n" + child;
                }
            }
        }
        if (node instanceof TransformGroup group) {
            boolean first = !trace;
            for (int k = 0; first || k < group.numChildren(); k++) {
                first = false;
                String child = describeTree(group.getChild(k), allowFirstName, allowSecondName,
                        allowListedNames, expandUserObjects, depth + 1);
                if (child != null) {
                    out = out + "\n" + child;
                }
            }
        }
        return out;
    }

    /**
     * Holds fifteen strings decoded once when the class loads and shared by load and describeTree
     * for log text, indentation, separators and name filters.
     */
    private static final String[] strings; static {
        // decodes the string table from two encoded blocks of length-prefixed chunks
        String[] out = new String[15];
        int count = 0;
        String s = "";
        int n = ""
                .length();
        // The first chunk length is given directly, 20 in the first block and 16 in the second;
        // each later length is read from the character right after the previous chunk.
        char chunk = '\u0014';
        int spot = -1;
        int key = 126;
        boolean secondBlock = false;
        while (true) {
            spot++;
            char[] cA = s.substring(spot, spot + chunk).toCharArray();
            int j = 0;
            do {
                int mask;
                // Each character is XORed with key ^ mask, where mask cycles through seven
                // constants by position in the chunk, so position 7 reuses the mask of position 0.
                switch (j % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                cA[j] = (char) (cA[j] ^ (key ^ mask));
                j++;
            } while (j < cA.length);
            // Entries are stored in decode order, and that order gives the indexes used throughout
            // the class.
            out[count++] = new String(cA).intern();
            // spot moves past the chunk; if characters remain, the next one is the following
            // chunk's length, and the increment at the top of the loop steps over it.
            if ((spot += chunk) < n) {
                chunk = s.charAt(spot);
                continue;
            }
            // When the first block runs out, the state is reset for the second block with its own
            // key and first chunk length; running out of the second block ends decoding.
            if (secondBlock) {
                break;
            }
            s = "";
            n = ""
                    .length();
            chunk = '\u0010';
            spot = -1;
            key = 57;
            secondBlock = true;
        }
        strings = out;
    }
}
