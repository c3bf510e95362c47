/*
 * Tree node that wraps one ItemRecord, knows its model and parent, and holds a child list created
 * on first add. addChild sets the child's parent link, which removeChild relies on. lookup
 * resolves a key against the wrapped item, and asWrapper folds the node and its subtree into a
 * BoundingVolume for TreeModel2.snapshot.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;

public class TreeNode4 implements Wrappable {

    private ItemRecord node = null;
	private TreeModel2 model;
    private TreeNode4 parent;

    public TreeModel2 getModel() {
		return model;
	}

	/**
	 * Stays null until the first addChild, so both null and empty mean a leaf.
	 */
	private ArrayList<TreeNode4> children;
    
	@Exported
    public Object lookup( String key ) {
        // The root built by TreeModel2 has no item, so lookups on it return null.
        if (node == null) {
            return null;
        }

        if(node instanceof Attributed) {
            // split("") cuts the key into one-character strings before they are passed with
            // strings[0] to the item's own lookup.
            return ( (Attributed)node ).lookup( strings[0], key.split( "" ) );
        }

        // Items that are not Attributed are handed to Evaluator with the whole key.
        return Evaluator.evaluate( key, node );
    }

	@Exported
    public Object lookupString( String key ) {

        // A missing value becomes an empty string, so callers never get null from this method.
        Object value = lookup( key );
        if (value == null) {
            value = new String( "" );
        }

        return (Object)value.toString();

    }

    public boolean isLeaf() {
        if (children != null && children.size() > 0) {
            return false;
        }

        return true;
    }

    public TreeNode4 getParent() {
        return parent;
    }

    public ArrayList<TreeNode4> getChildren() {
        return children;
    }

    public void setNode(ItemRecord node) {
        this.node = node;
    }

    public void setParent(TreeNode4 parent) {
        this.parent = parent;
    }

    public ItemRecord getNode() {
        return node;
    }

    public TreeNode4( TreeModel2 model ) {
        this.node = null;
        children = null;
        parent = null;
		this.model = model;
    }

    public void addChild(ItemRecord addNode) {
        // The new node shares this node's model.
        TreeNode4 addTreeNode = new TreeNode4( this.model );
        addTreeNode.setNode(addNode);

        addChild(addTreeNode);
    }

    public void addChild(TreeNode4 addTreeNode) {
        if (children == null) {
            children = new ArrayList<TreeNode4>();
        }

        children.add(addTreeNode);
        // Setting the parent is what lets removeChild find the list to remove from.
        addTreeNode.setParent(this);
    }
    
    public TreeNode4 findChild(ItemRecord searchNode) {
    	if (children == null) {
            return null;
        }

        // Direct children are checked first, by identity, before any deeper search.
        for ( TreeNode4 node : children ) {
            if (node.getNode() == searchNode) {
                return node;
            }
        }
        for ( TreeNode4 node : children ) {
            // For a deeper match it returns this direct child, the ancestor of the match, not the
            // node holding the record.
            if (node.findChild( searchNode ) != null) {
                return node;
            }
        }

        return null;
    }

    public void removeChild(ItemRecord removeNode) {
        if (children == null) {
            return;
        }

        // findChild returns one of this node's own children, whose parent link addChild set, so
        // the removal takes that child together with its whole subtree.
        TreeNode4 removeTreeNode = findChild(removeNode);
        if (removeTreeNode == null) {
            return;
        }

        TreeNode4 parent = removeTreeNode.getParent();
        if (parent == null) {
            return;
        }

        if (parent.getChildren() != null) {
            parent.getChildren().remove(removeTreeNode);
        }
    }
    
	@Override
    public BoundingVolume asWrapper(boolean safe) {

        BoundingVolume nodes = new BoundingVolume();

        nodes.add(new NodeData(this));

        if (children != null) {
            for ( Wrappable u : children ) {
                // A child that fails is logged and left out, and the remaining children are still
                // wrapped.
                try {
                    nodes.add( u.asWrapper( false ) );
                } catch (Exception e) {
                    Log.logger.error(strings[1]);
                    Log.logger.error(Log.format(e));
                }
            }
        }

        try {
			if (safe) {
				nodes.update();
			}
		} catch (Exception e) {
			// rethrow throws e itself, checked or not; the throw keyword only tells the compiler
			// this path ends.
			throw TreeNode4.<RuntimeException>rethrow(e);
		}
        
        return nodes;
    }

    // Propagates any exception unchanged, including checked ones
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final String[] strings;
    static {
        // Decodes length-prefixed chunks, each character XOR-ed with a fixed key and a rotating mask
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring( offset, offset + chunkLength ).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                // Each character is XOR-ed with the fixed key combined with a mask that repeats
                // every 7 positions.
                chars[index] = (char) (chars[index] ^ (26 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String( chars ).intern();
            // The character after each chunk gives the next chunk's length; the loop ends at the
            // end of the input.
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt( offset );
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
