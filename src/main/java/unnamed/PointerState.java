/*
 * Tracks the latest pointer position, a press anchor and three activity flags, and derives a Rect
 * from position and anchor through Vectors.vectorTo. onPointerUpdate records each event's
 * coordinates. On press it sets the flags the event names and fixes the anchor; on release it
 * clears them and drops the anchor once none remain. matchesState compares the flags against
 * modifier input. onViewEvent forgets the position on enter or leave only while no flag is set,
 * and reset clears the flags but keeps position and anchor.
 */
package unnamed;

import input.ModifierFlags;
import input.Modifiers;

import geometry.GridPoint;
import geometry.Point2;
import geometry.Rect;

import annotations.NotNull2;
import annotations.Nullable;

import java.util.Optional;

public class PointerState {
    private boolean hoverActive;
    /**
     * Latest pointer coordinates; null before any update and after an enter or leave seen while no
     * flag is set.
     */
    @Nullable Point2 position;
    private boolean pressActive;
    /**
     * Position captured at press; it stays set while any flag remains and is emptied by a release
     * that leaves none.
     */
    @NotNull2 Optional<Point2> anchor = Optional.empty();
    private boolean dragActive;

    /**
     * Gates the clearing of position in onViewEvent and of anchor after a release.
     */
    protected boolean isAnyFlagSet() {
        return dragActive || hoverActive || pressActive;
    }

    protected boolean matchesState(Modifiers input_) {
        // Only ModifierFlags input can match; any other Modifiers type, and null, gives false.
        if (!(input_ instanceof ModifierFlags)) {
            return false;
        }
        ModifierFlags flags = (ModifierFlags)input_;
        return this.matchesFlags(flags);
    }

    private boolean matchesFlags(ModifierFlags flags) {
        // All three flags must equal their button bits: drag to 1, hover to 2, press to 3. For
        // example, hover set while button 2 is absent returns false.
        if (this.dragActive != flags.hasButton(1)) {
            return false;
        } else if (this.hoverActive != flags.hasButton(2)) {
            return false;
        } else if (this.pressActive != flags.hasButton(3)) {
            return false;
        }
        return true;
    }

    public void onViewEvent(TypedPair i) {
        EventType3 k = i.getKind();
        switch (k) {

            case EVT_TYPE_MOUSE_ENTER, EVT_TYPE_MOUSE_LEAVE -> {
                // While a flag is held the position is kept, so computeTarget still has both ends.
                if (!this.isAnyFlagSet()) {
                    this.position = null;
                }
            }
        }
    }

    /**
     * Position and anchor survive, so computeTarget can still return a value after reset.
     */
    public void reset() {
        this.hoverActive = false;
        this.pressActive = false;
        this.dragActive = false;
    }

    Rect computeTarget() {
        Optional<Point2> currentAnchor = this.anchor;
        Point2 p2 = this.position;
        // Yields null when either end is missing, so callers must handle null.
        if (currentAnchor.isPresent() && p2 != null) {
            return Vectors.vectorTo(p2, currentAnchor.get());
        } else {
            return null;
        }
    }

    public void onPointerUpdate(PointerEvent event) {
        boolean tracing = DebugFlags.isTracing();
        Point2 point = new Point2(event.x, event.y);
        // Every action, moves included, refreshes the position before the switch.
        this.position = point;
        switch (event.action) {
            case MOUSE_PRESSED: {
                this.applyFlags(event, true);
                // The anchor is the press position, which computeTarget later pairs with the
                // current position.
                this.anchor = Optional.of(this.position);
                if (tracing) {
                    break;
                }
                return;
            }
            case MOUSE_RELEASED: {
                break;
            }
            // Any other action changes only the position.
            default: {
                return;
            }
        }
        // Clears only the flags this event names; for example, releasing press while drag stays
        // set keeps the anchor.
        this.applyFlags(event, false);
        if (!this.isAnyFlagSet()) {
            this.anchor = Optional.empty();
        }
    }

    /**
     * Flags the event does not name are left unchanged, so presses of different kinds accumulate.
     */
    private void applyFlags(PointerEvent ev, boolean value) {
        if (ev.hover) {
            this.hoverActive = value;
        }
        if (ev.press) {
            this.pressActive = value;
        }
        if (ev.drag) {
            this.dragActive = value;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Fields appear in the order drag, hover, press, position, anchor, each preceded by its
        // entry from labels.
        sb.append(labels[2]).append(this.dragActive);
        boolean dbg = DebugFlags.isVerbose();
        sb.append(labels[3]).append(this.hoverActive);
        sb.append(labels[5]).append(this.pressActive);
        sb.append(labels[0]);
        // With no position, labels[1] stands in its place; in verbose mode it is left off after a
        // present position.
        if (this.position != null) {
            sb.append(this.position);
            if (!dbg) {
                sb.append(labels[1]);
            }
        }
        else {
            sb.append(labels[1]);
        }
        sb.append(labels[4]).append(this.anchor.toString());
        return sb.toString();
    }

    public GridPoint getPixelPosition() {
        // The int cast truncates toward zero, so (3.7, -1.2) becomes (3, -1); the result is null
        // without a position.
        return this.position != null ? new GridPoint((int)this.position.x, (int)this.position.y) : null;
    }

    /**
     * Six strings filled by the static block; toString reads indexes 0 to 5.
     */
    private static final String[] labels;

    // Decodes the string table used by toString.
    static {
        String[] result = new String[6];
        int resultIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = 13;
        int pos = -1;
        decodeLoop:
        while (true) {
            int key = 114;
            pos++;
            String segment = encoded.substring(pos, pos + segmentLength);
            int mode = -1;
            while (true) {
                int modeValue = mode;
                char[] buffer = segment.toCharArray();
                int limit = buffer.length;
                int charIndex = 0;
                int keyCopy = key;
                boolean more;
                if (limit <= 1) {
                    more = false;
                } else {
                    more = true;
                }
                while (true) {
                    if (more) {
                        if (limit <= charIndex) {
                            String decodedString = new String(buffer).intern();
                            switch (modeValue) {
                                case 0:
                                    result[resultIndex++] = decodedString;
                                    if ((pos += segmentLength) < encodedLength) {
                                        segmentLength = encoded.charAt(pos);
                                        break;
                                    }
                                    labels = result;
                                    break decodeLoop;
                                default:
                                    result[resultIndex++] = decodedString;
                                    if ((pos += segmentLength) < encodedLength) {
                                        segmentLength = encoded.charAt(pos);
                                        continue decodeLoop;
                                    }
                                    encoded = "";
                                    encodedLength = encoded.length();
                                    segmentLength = 21;
                                    pos = -1;
                                    break;
                            }
                            key = 39;
                            pos++;
                            segment = encoded.substring(pos, pos + segmentLength);
                            mode = 0;
                            break;
                        }
                        more = false;
                        continue;
                    }
                    int index = charIndex;
                    while (true) {
                        char ch = buffer[index];
                        int mask;
                        switch (charIndex % 7) {
                            case 0 -> mask = 69;
                            case 1 -> mask = 38;
                            case 2 -> mask = 18;
                            case 3 -> mask = 50;
                            case 4 -> mask = 7;
                            case 5 -> mask = 57;
                            default -> mask = 30;
                        }
                        buffer[index] = (char)(ch ^ (keyCopy ^ mask));
                        charIndex = charIndex + 1;
                        if (keyCopy != 0) {
                            more = true;
                            break;
                        }
                        index = keyCopy;
                    }
                }
            }
        }
    }

}
