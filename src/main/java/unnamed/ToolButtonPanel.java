/*
 * Edits a direction entry, stored under CoordinateKey.DIR3, through up to four buttons: one runs a
 * PanelAction, one starts a two-point tool, one starts a plane tool and one negates the current
 * point. Tools run through the AppContext3 singleton; commitClick feeds picked positions to the
 * active tool, and handleSelection, after the first point, applies the direction toward the hit.
 * Tool results arrive in response handlers that convert them with applyDirection and deselect.
 * Button texts, layout formats and log messages come from a string table decoded once in the
 * static initializer.
 */
package unnamed;

import geometry.Plane;
import geometry.Point3;
import geometry.Vector3;

import annotations.NotNull2;
import annotations.Nullable;

import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.logging.log4j.Logger;

public class ToolButtonPanel extends PointEditor {

    private AbstractButton primaryButton;
    private AbstractButton secondaryButton;
    private AbstractButton thirdButton;
    private AbstractButton fourthButton;
    @Nullable
    protected ToolAction activeTool;
    /**
     * Passed to startTool by activate; deactivate clears it.
     */
    protected Point3 startPoint;
    /**
     * Passed to handler.applyColor once the first point is picked.
     */
    protected SlotType target;
    protected ColoredLineHandle handler;
    /**
     * Filled once from two packed strings: the first fills slots from 0 and the second continues
     * at the returned count, within 19 slots.
     */
    private static final String[] strings;

    static {
        String[] table = new String[19];
        // First segment length 10 with key 106; the second string starts with a 13-character
        // segment and uses key 60.
        int count = unpack("", '\n', 106, table, 0);
        unpack("", '\r', 60, table, count);
        strings = table;
    }

    // The first segment's length is given; every later segment is preceded by a length character
    private static int unpack(String packed, int firstLength, int key, String[] table, int count) {
        // Each segment is decoded into the next slot; the character after a segment is read as the
        // next length. Example: with first length 10, characters 0 to 9 form one slot, the
        // character at 10 gives the next length, and reading resumes at 11. Returns the index
        // after the last filled slot.
        int length = firstLength;
        int position = 0;
        while (true) {
            table[count++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    // Each character is xor-ed with the key mixed with a position-dependent byte
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int salt;
            // Salts repeat every seven characters and each is combined with the caller's key.
            switch (index % 7) {
                case 0:
                    salt = 126;
                    break;
                case 1:
                    salt = 16;
                    break;
                case 2:
                    salt = 112;
                    break;
                case 3:
                    salt = 80;
                    break;
                case 4:
                    salt = 18;
                    break;
                case 5:
                    salt = 12;
                    break;
                default:
                    salt = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ salt));
            index++;
        } while (index < chars.length);
        // Returns the interned instance of the decoded text.
        return new String(chars).intern();
    }

    public void setHandler(ColoredLineHandle handler) {
        this.handler = handler;

    }

    @Override
    public boolean isSelectable() {
        // Selectable exactly while a tool is running.
        return activeTool != null;
    }

    public ToolButtonPanel(@NotNull2 Message label, boolean primary,
            boolean secondary, FormContext context, AccessMode state, JPanel panel) {
        // The enabled flag passed up is true only for AccessMode.ENABLED.
        super(label, state == AccessMode.ENABLED, context, state, panel);

    }

    @Override
    protected void buildLayout() {
        // Each column takes 100 / dimensionCount percent; three dimensions give 33.
        String format = String.format(strings[12], 100 / dimensionCount);
        String[] flags = ControlFlags.get();
        StringBuilder indexBuilder;
        indexBuilder = new StringBuilder();

        // Both branches yield dimensionCount copies of the format: with flags present the first
        // copy is appended before the loop and counting starts at one.
        int i = 0;
        if (flags != null) {
            indexBuilder.append(format);
            i++;
        }
        for (; i < dimensionCount; i++) {
            indexBuilder.append(format);
        }

        layoutBuilder = new LayoutBuilder(strings[4],
                indexBuilder.toString(), strings[16]);
        setLayout(layoutBuilder.build());

    }

    @Override
    protected void createButton() {
        // All four buttons are created enabled, in contentPanel when it exists, otherwise in this
        // panel.
        super.createButton();
        createButtons(contentPanel, AccessMode.ENABLED, AccessMode.ENABLED,
                AccessMode.ENABLED, AccessMode.ENABLED);

    }

    @Override
    public void updateEnabledState() {
        super.updateEnabledState();
        // Null checks cover buttons skipped because their mode was HIDDEN.
        boolean state2 = state == AccessMode.ENABLED;
        if (primaryButton != null) {
            primaryButton.setEnabled(state2);

        }
        if (secondaryButton != null) {
            secondaryButton.setEnabled(state2);
        }
        if (thirdButton != null) {
            thirdButton.setEnabled(state2);

        }
        if (fourthButton != null) {
            fourthButton.setEnabled(state2);
        }
    }

    private void createButtons(JPanel group, AccessMode primaryState,
            AccessMode secondaryState, AccessMode thirdState,
            AccessMode state) {
        // A null group sends the buttons to this panel.
        JPanel resolve = group == null ? this : group;
        String style = strings[14];
        boolean activeMode = true;
        int size = 16;

        if (primaryState != AccessMode.HIDDEN) {
            List<String> primaryNames = ButtonFactory.listOf(strings[7],
                    strings[2], strings[0]);
            PanelAction primaryAction;

            // The primary button runs a PanelAction bound to this panel; the other three run
            // activate, selectSecondaryTool and applyReverseDirection. All share the strings[14]
            // style and size 16.
            primaryAction = new PanelAction(this, "");
            primaryButton = ((ButtonFactory) new ButtonFactory(Message.NONE, new Message(strings[15]), primaryNames, Integer.valueOf(size), primaryState, activeMode, JButton.class)
                    .withStyle(style).withAction(primaryAction)).build();
            resolve.add(primaryButton);

        }

        if (secondaryState != AccessMode.HIDDEN) {
            List<String> secondaryNames = ButtonFactory.listOf(strings[17]);
            Action secondaryAction = ButtonFactory.actionOf(this::activate);
            secondaryButton = ((ButtonFactory) new ButtonFactory(Message.NONE, new Message(strings[11]), secondaryNames, Integer.valueOf(size), secondaryState, activeMode, JButton.class)
                    .withStyle(style).withAction(secondaryAction)).build();
            resolve.add(secondaryButton);

        }

        if (thirdState != AccessMode.HIDDEN) {
            List<String> thirdNames = ButtonFactory.listOf(strings[6]);
            Action thirdAction = ButtonFactory.actionOf(this::selectSecondaryTool);
            thirdButton = ((ButtonFactory) new ButtonFactory(Message.NONE, new Message(strings[1]), thirdNames, Integer.valueOf(size), thirdState, activeMode, JButton.class)
                    .withStyle(style).withAction(thirdAction)).build();
            resolve.add(thirdButton);

        }

        // The fourth button returns early instead of nesting, under the same HIDDEN rule.
        if (state == AccessMode.HIDDEN) {
            return;
        }

        List<String> fourthNames = ButtonFactory.listOf(strings[18]);
        Action fourthAction = ButtonFactory.actionOf(this::applyReverseDirection);
        fourthButton = ((ButtonFactory) new ButtonFactory(Message.NONE, new Message(strings[5]), fourthNames, Integer.valueOf(size), state, activeMode, JButton.class)
                .withStyle(style).withAction(fourthAction)).build();
        resolve.add(fourthButton);

    }

    /**
     * Ends any running tool before another starts: with a local tool it finishes editing and
     * commits the shared context, and without control flags it stops there. Otherwise it also
     * commits whatever tool the context still reports.
     */
    protected void resetTool(boolean deselect) {
        String[] flags = ControlFlags.get();
        AppContext3 context = AppContext3.getInstance();

        if (activeTool != null) {
            finishEditing(deselect);
            context.finish(true);
            if (flags == null) {
                return;
            }
        }

        if (context.getActiveTool() != null) {
            context.finish(true);
        }
    }

    @Override
    protected void activate() {
        // The earlier tool is finished before the two-point tool is created and registered.
        resetTool(false);
        super.activate();

        activeTool = new TwoPointTool();

        // A Vector3 result becomes the new direction; with no control flags the handler deselects
        // and reports SUCCESS. Results reaching the log line are logged by simple class name, or
        // strings[3] for null, reported as FAILED and deselected.
        Function<Object, Converter> responseHandler = o -> {
            String[] flags = ControlFlags.get();

            Converter result;
            if (o instanceof Vector3) {
                applyDirection((Vector3) o);
                result = Converter.SUCCESS;

                if (flags == null) {
                    deselect();
                    return result;
                }
            }

            String className;

            String prefix = strings[9];
            Logger logger = Log.Log;
            className = o == null ? strings[3] : o.getClass().getSimpleName();

            logger.error(prefix + className);
            result = Converter.FAILED;
            deselect();
            return result;
        };

        // startPoint may be null, as deactivate clears it.
        AppContext3.getInstance()
                .startTool(activeTool, startPoint, responseHandler);
    }

    @Override
    protected synchronized void deactivate(boolean commit) {
        super.deactivate(commit);
        startPoint = null;
        AppContext3.getInstance().finish(commit);
        activeTool = null;
        if (handler != null) {
            handler.reset();

        }
    }

    protected void applyReverseDirection() {
        // Builds a Point3 from the current point and negates it, so (1, 2, -3) is stored as (-1,
        // -2, 3).
        Point3 position = new Point3(point);
        position.negate();
        setValue(CoordinateKey.DIR3, position, true);
    }

    protected void applyDirection(Vector3 direction) {
        // A zero-length vector is ignored, so it is never normalized.
        if (direction.lengthSquared() == 0.0) {
            return;
        }
        Vector3 direction2 = new Vector3(direction);
        // The direction is transformed by TransformUtil2 before normalizing, so the stored value
        // has unit length.
        TransformUtil2.transformVectorE(direction2);
        direction2.normalize();
        setValue(CoordinateKey.DIR3, direction2, true);

    }

    @Override
    protected synchronized boolean commitClick(@Nullable SceneNode2 hit) {
        String[] flags = ControlFlags.get();

        if (activeTool == null) {
            // Without a tool the click is logged; with no control flags it is also rejected.
            Log.Log.error(strings[10]);
            if (flags == null) {
                return false;

            }
        }

        // Clicks that hit nothing, or a node without a target, are refused.
        if (hit == null || hit.getTarget() == null) {
            return false;
        }

        Point3 pick = new Point3(hit.getTarget().getPosition());
        OctreeItem clickItem = new OctreeItem(pick, EventType2.MOUSE_CLICK);
        // Each accepted click adds its picked position, tagged MOUSE_CLICK, to the tool.
        activeTool.addEntity(clickItem);

        // When the tool reports itself finished the panel deselects; with no control flags that
        // ends the click.
        if (activeTool.isFinished()) {
            deselect();
            if (flags == null) {
                return true;
            }
        }

        // After the first point, index 1, the handler is coloured for target and anchored at the
        // pick.
        if (activeTool.getIndex() == 1 && handler != null) {
            handler.applyColor(target);
            handler.setStart(pick);
        }

        return true;
    }

    @Override
    protected boolean handleSelection(@Nullable SceneNode2 hit) {
        if (activeTool == null) {
            Log.Log.error(strings[13]);
            return false;
        }

        // After the first point is placed, the hit position becomes the line end and the direction
        // from the first point to it is applied at once.
        if (activeTool.getIndex() == 1) {
            if (hit == null || hit.getTarget() == null) {
                return false;

            }

            Point3 start = ((TwoPointTool) activeTool).getPoint(0);
            Point3 end = new Point3(hit.getTarget().getPosition());
            if (handler != null) {
                handler.setEnd(end);
            }

            applyDirection(Vectors.directionBetween(start, end));
            return true;
        }

        return false;

    }

    /**
     * Same flow as activate, but with a PlaneTool, no start point and no super.activate call.
     */
    protected void selectSecondaryTool() {
        resetTool(false);
        activeTool = new PlaneTool();
        Function<Object, Converter> responseHandler = o -> {
            String[] flags = ControlFlags.get();

            Converter result;
            // A Plane result is turned into a Vector3 and applied; results reaching the log line
            // are logged with strings[8] and the class name and reported as FAILED.
            if (o instanceof Plane) {

                applyDirection(new Vector3((Plane) (o)));
                result = Converter.SUCCESS;

                if (flags == null) {
                    deselect();
                    return result;
                }
            }

            Log.Log.error(strings[8]
                    + o.getClass().getSimpleName());
            result = Converter.FAILED;
            deselect();
            return result;
        };

        AppContext3.getInstance().startTool(activeTool, null, responseHandler);

    }

    public SlotType getTarget() {
        return target;

    }

    public void setTarget(SlotType target) {
        this.target = target;
    }

}
