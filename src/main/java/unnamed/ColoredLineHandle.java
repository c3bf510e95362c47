/*
 * Shows a two-point line handle in a 3D scene. setStart begins a line and calls initialize the
 * first time; setEnd sets the other point, and both call refresh. updateGeometry copies the stored
 * points into the two vertices of the single line shape that createBranchGroup builds. applyColor
 * picks the line color from the slot type, and the constructor rejects the slot if that choice
 * fails. draw marks each endpoint that is set with a white point in 2D, and reset clears both
 * points.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

import geometry.Color3;
import geometry.Point3;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;

public class ColoredLineHandle extends BaseShape2 {
    private static final String[] messages;
    /**
     * A lazily built table that maps a SlotType ordinal to a switch case in applyColor. It is
     * volatile, so another thread sees a fully built table; if two threads race, each builds an
     * identical table.
     */
    private static volatile int[] slotOrdinals;
    /**
     * The line color, taken by createBranchGroup when it builds the geometry.
     */
    private Color3 marker;
    /**
     * Null means no line is in progress, and setEnd ignores calls until this is set.
     */
    private Point3 startPoint;
    private Point3 endPoint;

    public ColoredLineHandle(SlotType slot) {
        // applyColor returns false when the slot maps to no color case or when no clipboard text
        // is available, and either case aborts construction.
        if (!applyColor(slot)) {
            throw new IllegalArgumentException(messages[1]);
        }
    }

    /**
     * Returns true only when the clipboard text is non-null and the slot maps to case 1, 2 or 3.
     * Example: a slot mapped to 2 with no clipboard text sets green, then blue, then white, and
     * returns false.
     */
    public boolean applyColor(SlotType slot) {
        String clipboardText = Clipboard2.getContents();
        // Without clipboard text each case falls through and the color ends up white.
        switch (ordinalMap()[slot.ordinal()]) {
            case 1: {
                marker = new Color3(Color.RED);
                if (clipboardText != null) {
                    return true;
                }
            }
            case 2: {
                marker = new Color3(Color.GREEN);
                if (clipboardText != null) {
                    return true;
                }
            }
            case 3: {
                marker = new Color3(Color.BLUE);
                if (clipboardText != null) {
                    return true;
                }
            }
            // T maps to 4 and any unmapped slot reads 0, so both land here.
            default: {
                marker = new Color3(Color.WHITE);
                return false;
            }
        }
    }

    @Override
    protected void reset() {
        // Because startPoint is now null, the next setStart calls initialize again.
        startPoint = null;
        endPoint = null;
    }

    @Override
    protected BranchGroup createBranchGroup() {
        Appearance appearance = new Appearance();
        appearance.setCapability(1);
        LineAttributes lineAttrs = new LineAttributes();
        lineAttrs.setLineWidth(2.0f);
        appearance.setLineAttributes(lineAttrs);
        // Builds a unit segment along x colored with marker; updateLine later overwrites both
        // coordinates with the real points.
        LineArray line = MeshBuilder.createLine(0.0, 0.0, 0.0, 1.0, 0.0, 0.0, this.marker);
        Shape3D shape = new Shape3D(line, appearance);
        shape.setCapability(12);
        shape.setCapability(13);
        shape.setCapability(15);
        // Picking is disabled, so the handle is left out of scene picks.
        shape.setPickable(false);
        BranchGroup group = SceneUtil.newBranchGroup(messages[0], false);
        // The shape must stay child 0, because updateLine reads it back with getChild(0).
        group.addChild(shape);
        return group;
    }

    @Override
    protected void updateGeometry(BranchGroup branch) {
        updateLine(branch, this.startPoint, this.endPoint);
    }

    private void updateLine(BranchGroup branch, Point3 start, Point3 end) {
        // Until both ends are set, the segment keeps whatever coordinates it already had.
        if (start == null || end == null) {
            return;
        }
        LineArray line = (LineArray) ((Shape3D) branch.getChild(0)).getGeometry();
        line.setCoordinate(0, start);
        line.setCoordinate(1, end);
    }

    public void setStart(Point3 position) {
        // initialize runs only for the first start after construction or reset; later starts reuse
        // the existing geometry.
        if (this.startPoint == null) {
            initialize();
        }
        this.startPoint = new Point3(position);
        // A new start discards the old end, so updateLine leaves the vertices alone until setEnd
        // supplies a new one.
        this.endPoint = null;
        refresh();
    }

    public void setEnd(Point3 position) {
        // An end that arrives without a start is ignored.
        if (this.startPoint == null) {
            return;
        }
        this.endPoint = new Point3(position);
        refresh();
    }

    @Override
    public boolean draw(Graphics2D g2, ViewMode mode, DebugFlags viewer) {
        if (this.endPoint != null) {
            TextRenderer.drawPoint(this.endPoint.x, this.endPoint.y, this.endPoint.z, 10, viewer.getViewTransform(), g2, Color.WHITE, null, true, false, null);
        }
        if (this.startPoint != null) {
            TextRenderer.drawPoint(this.startPoint.x, this.startPoint.y, this.startPoint.z, 10, viewer.getViewTransform(), g2, Color.WHITE, null, true, false, null);
        }
        return false;
    }

    @Override
    public boolean isVisible(DebugFlags viewer) {
        return true;
    }

    /**
     * Table indexed by ordinal: T gives 4, U gives 1, V gives 2, W gives 3, and every other
     * ordinal stays 0, which reaches the default case in applyColor.
     */
    static int[] ordinalMap() {
        int[] cached = slotOrdinals;
        if (cached != null) {
            return cached;
        }
        int[] table = new int[SlotType.values().length];
        // Constants missing at runtime are skipped.
        try {
            table[SlotType.T.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            table[SlotType.U.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            table[SlotType.V.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            table[SlotType.W.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // The field is published only after every entry is written, so readers never see a partly
        // filled table.
        slotOrdinals = table;
        return table;
    }

    static {
        // Decodes the class's string table.
        String[] decoded = new String[2];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // The first segment's length is this initial value, and each later segment is preceded by
        // a length char. The mask cycles over seven values combined with the key, as in the other
        // tables.
        int segmentLength = '\u001c';
        int key = 41;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            // There is only one blob here, so the loop ends when no length char remains. The two
            // entries are the group argument and the constructor's error message.
            if (pos >= blobLength) {
                break;
            }
            segmentLength = blob.charAt(pos);
        }
        messages = decoded;
    }
}
