/*
 * Builds the property-panel entries for a layout property. getProperties puts everything into one
 * collapsible group in this order: a local-generation action, the entries from
 * getDimensionProperties, then a center action and an actual-center action. The base class's
 * entries follow the group. Label text comes from a string table filled once in the static
 * initializer and read at fixed indices. A subclass can override getDimensionProperties to change
 * only the middle of the group, and createLink offers no link.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLayoutProperties extends BaseProperty {
    /**
     * Filled once by the static block and read at indices 0 to 3, so the table must keep at least
     * four entries in this order.
     */
    private static final String[] labelStrings;

    static {
        // Decodes the class's string table from two encoded blobs.
        String[] decoded = new String[4];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // The first segment's length is this initial value. Each later segment is preceded by one
        // char that holds its length, and pos starts at -1 so the increment at the top of the loop
        // lands on index 0.
        int segmentLength = ')';
        int key = 119;
        boolean secondBlob = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the segment and is XORed
                // with the current blob's key. The same char therefore decodes differently at
                // position 0 and position 1.
                switch (j % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            // Entries from both blobs are appended in order, so the second blob's strings follow
            // the first blob's strings in the table.
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            // pos now points at the length char of the next segment; the next pass skips over it
            // with pos++.
            if (pos < blobLength) {
                segmentLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            // Switches once to the second blob with its own first length and key, and rewinds pos
            // to -1 as at the start.
            secondBlob = true;
            blob = "";
            blobLength = blob.length();
            segmentLength = '\u0019';
            key = 126;
            pos = -1;
        }
        labelStrings = decoded;
    }

    @Override
    public List<ComponentNode> getProperties(Alignment2 alignment) {
        // One text style is shared by every item built in this call.
        LayoutBuilder textStyle = UiStyles.createTextStyle();
        List<ComponentNode> properties = new ArrayList<ComponentNode>();

        List<ComponentNode> actionGroup = new ArrayList<ComponentNode>();
        actionGroup.add(new ActionItem(
                new Message(labelStrings[3]),
                PlacementType.LOCAL_GEN,
                alignment,
                textStyle));

        // The dimension entries sit between the local-generation action and the two centering
        // actions, so an override of getDimensionProperties changes only that middle section.
        actionGroup.addAll(getDimensionProperties(alignment));

        actionGroup.add(new ActionItem(
                new Message(labelStrings[1]),
                PlacementType.CENTER,
                alignment,
                textStyle));

        actionGroup.add(new ActionItem(
                new Message(labelStrings[0]),
                PlacementType.CENTER_ACTUAL,
                alignment,
                textStyle));

        // Every action above goes into a single group, created with null as its first argument.
        properties.add(new CollapsibleGroup(
                null,
                actionGroup));

        // The base-class entries are appended after the group, so they always come below it.
        properties.addAll(super.getProperties(alignment));
        return properties;
    }

    @Override
    public ComponentNode createLink(AccessMode fromMode, AccessMode toMode, Alignment2 alignment) {
        // No link is built between access modes for this property, and callers receive null.
        return null;
    }

    /**
     * Returns a fresh list with a single dimensions action, which getProperties splices into its
     * group.
     */
    public List<ComponentNode> getDimensionProperties(Alignment2 alignment) {
        LayoutBuilder textStyle = UiStyles.createTextStyle();
        List<ComponentNode> properties = new ArrayList<ComponentNode>();
        properties.add(new ActionItem(
                new Message(labelStrings[2]),
                PlacementType.DIMENSIONS,
                alignment,
                textStyle));
        return properties;
    }
}
