/*
 * Adds one element to a project's item list. It stops early when there is no context or
 * controller, or when the element already has a value under the key in strings[0]. Otherwise it
 * stamps the element with an id under strings[1] and wraps it in a new ItemRecord filed in the
 * project's group. The record is appended to both the item list and the group unless an equal
 * record is already there, and is then registered with the project.
 */
package unnamed;

import java.util.ArrayList;

public class NodeUtil {
    public static void addNode( AppContext ctx, Element3 node ) {
        if (ctx == null) {
            return;
        }
        
        Project2 proj = ctx.getController();
        if (proj == null) {
            return;
        }

        ctx.getSession();

        ArrayList<ItemRecord> childNodes = proj.getItems();
        GroupNode2 childGroup = proj.getGroup();

        // An element that already has a value under this key is left untouched, so calling addNode
        // twice on the same element adds it once.
        if ((String) node.get( strings[0]) != null) {
            return;
        }

        String position = "";

        // Both leading parts are empty and the + 1 is string concatenation, so the id is the item
        // count followed by the digit 1; with 4 items the id is "41".
        String uniqueId = position+("".equals( position ) ? "" : "")+childNodes.size()+1;

        node.put( strings[1], uniqueId, false );

        // Each record gets its own new GroupNode2 built from the project, while setFolder files it
        // under the project's shared group.
        ItemRecord child = new ItemRecord( new GroupNode2( proj ), proj );
        child.setElement( node );
        child.setTitle( node.getTitle() );
        child.setFolder( childGroup );

        if (node == null) {
            return;
        }

        // contains relies on ItemRecord equality; the record is still registered with the project
        // below even when it is not added here.
        if (childNodes.contains( child ) == false) {
            childNodes.add( child );
            childGroup.add( child );
        }

        proj.register( child );
    }

    private static final String[] strings;
    static {
        // Decodes length-prefixed chunks, each character XOR-ed with a fixed key and a rotating mask
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0019';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring( offset, offset + chunkLength ).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (36 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String( chars ).intern();
            // The character right after a chunk gives the next chunk's length; the loop ends once
            // the offset reaches the end of the input.
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt( offset );
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
