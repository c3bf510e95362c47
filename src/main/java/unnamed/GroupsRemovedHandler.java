/*
 * Removes items from an ItemSelectionManager when groups are removed from the model. On a
 * GROUPS_REMOVED event it reads the event's elements, keeps only the Identifiable ones, and hands
 * them as one list to the manager's removeObjects; other event types are ignored.
 * ItemSelectionManager.checkState() runs first, outside the try, so its failures reach the caller.
 * A failure inside removeObjects is logged with message 0 and the handler carries on, while any
 * other failure in the switch is logged with message 1.
 */
package unnamed;

import java.util.List;

class GroupsRemovedHandler extends BaseChangeHandler {
    /**
     * Messages are filled by the static initializer; index 0 goes with a removeObjects failure and
     * index 1 with any other failure in the handler.
     */
    private static final String[] labels;

    @Override
    public void handleChange(ModelChangeEvent event) {
        ItemSelectionManager.checkState();
        try {
            switch (event.getType()) {
                case GROUPS_REMOVED: {
                    // When CollectionUtils.isEmpty reports the manager's items empty, the event is
                    // skipped and removeObjects is not called.
                    if (CollectionUtils.isEmpty(this.editor.items)) return;
                    List<Node2> elements = event.getElements();
                    // An event with no element list is ignored, but an empty list still reaches
                    // removeObjects.
                    if (elements == null) return;
                    try {
                        // Elements that are not Identifiable are dropped silently; for example,
                        // three elements of which one is Identifiable give a one-element list.
                        // Stream.toList() returns an unmodifiable list, so removeObjects cannot
                        // add to or remove from it.
                        this.editor.removeObjects(elements.stream().filter(Identifiable.class::isInstance).map(Identifiable.class::cast).toList());
                    } catch (Exception e) {
                        Log.logger.error(labels[0]);
                        Log.logger.error(Log.stackTraceOf(e));
                    }
                    break;
                }
                default:

            }
        } catch (Exception e) {
            Log.logger.error(labels[1]);
            Log.logger.error(Log.stackTraceOf(e));
        }
    }

    /**
     * This is the manager whose items this handler removes, set once in the constructor.
     */
    final ItemSelectionManager editor;

    GroupsRemovedHandler(ItemSelectionManager editor) {
        super();
        this.editor = editor;
    }


    static {
        // Decodes the message table: each chunk is XOR-ed with a key cycling over seven values.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001c';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 68;
                        break;
                    case 1:
                        key = 40;
                        break;
                    case 2:
                        key = 25;
                        break;
                    case 3:
                        key = 110;
                        break;
                    case 4:
                        key = 111;
                        break;
                    case 5:
                        key = 88;
                        break;
                    default:
                        key = 32;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (80 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            // The next chunk's length is stored in front of it.
            chunkLength = packed.charAt(offset);
        }
        labels = decoded;
    }
}
