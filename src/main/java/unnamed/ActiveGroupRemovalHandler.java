/*
 * Reacts to a groups-removed change by clearing the shared command state when the removed group is
 * the one that state targets. Each event first passes Command.checkState(). Then, for
 * GROUPS_REMOVED events only, the handler takes the event's owner and that owner's group and
 * requires its key to still be present in the context's entries. When the group is the state's
 * current target, it sets the label from its message table and clears target and listener.
 * Exceptions raised inside the switch are logged as a message line and a stack-trace line instead
 * of being passed on.
 */
package unnamed;

class ActiveGroupRemovalHandler extends BaseChangeHandler {
    private final Command state;
    private final String groupKey;
    final ModelContext context;

    @Override
    public void handleChange(ModelChangeEvent event) {
        // This runs before the try block, so anything it throws reaches the caller instead of
        // being logged.
        Command.checkState();
        try {
            switch (event.getType()) {
                case GROUPS_REMOVED: {
                    Settings3 owner = event.getOwner();
                    Group2 group = owner != null ? owner.getGroup() : null;
                    // Nothing changes when the event has no owner or the owner has no group.
                    if (owner == null || group == null) return;
                    // Once its key is gone from the context's entries, the handler leaves the
                    // state alone.
                    if (!this.context.entries.containsKey(this.groupKey)) return;
                    // This is a reference comparison, so only the exact group object the state
                    // targets triggers the reset; an equal but distinct group does not.
                    if (group == this.state.target) {
                        this.state.label = labels[1];
                        this.state.target = null;
                        // Target and listener are cleared together, so afterwards the state names
                        // no group and holds no listener.
                        this.state.listener = null;
                    }
                    break;
                }
                // Every other change type falls through here and is ignored.
                default:

            }
        } catch (Exception e) {
            Log.logger.error(labels[0]);
            Log.logger.error(Log.stackTraceOf(e));
        }
    }

    ActiveGroupRemovalHandler(ModelContext context, String groupKey, Command state) {
        super();
        this.context = context;
        this.groupKey = groupKey;
        this.state = state;
    }

    /**
     * Two messages are built once by the static initializer; index 0 is logged with a caught
     * exception, and index 1 becomes the state's label after a reset.
     */
    private static final String[] labels;


    static {
        // Decodes the message table: each chunk is XOR-ed with a key cycling over seven values.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0015';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 93;
                        break;
                    case 1:
                        key = 64;
                        break;
                    case 2:
                        key = 123;
                        break;
                    case 3:
                        key = 117;
                        break;
                    case 4:
                        key = 10;
                        break;
                    case 5:
                        key = 76;
                        break;
                    default:
                        key = 76;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (57 ^ key));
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
