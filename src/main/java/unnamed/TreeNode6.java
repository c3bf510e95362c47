/*
 * Wraps a TextRecord in a mutable tree where each node holds an optional child list and a parent
 * link. addChild keeps both links in step, and findNode and removeNode search the subtree below a
 * node by record identity. Scripts reach the record through evaluate, which returns null when
 * there is no record. asWrapper turns the subtree recursively into BoundingVolume wrappers with
 * NodeData models, logging and skipping any child that fails.
 */
package unnamed;

import annotations.Exported;
import lombok.SneakyThrows;

import java.util.ArrayList;

/*
 * A tree node wrapping a TextRecord
 */
public class TreeNode6 implements Wrappable {
    /*
     * The scripts interface
     */
    @Exported
    public Object evaluate(String code) {
        // With no record the result is null, which evaluateToString turns into an empty string.
        if(record == null) return null;
        // Attributed records receive keys[1] and the code split into single characters, so "ab"
        // becomes {"a", "b"}. Other records go through Evaluator with the record as context.
        if(record instanceof Attributed)
            return ((Attributed)record).evaluate(keys[1], code.split(""));
        return Evaluator.evaluate(code, record);
    }
    /*
     * Performs an evaluation and converts the result to a String, empty when there is no result.
     */
    @Exported
    public Object evaluateToString(String code) {
        final Object ret = evaluate(code);
        return (ret == null) ? new String("") : ret.toString();
    }
    /*
     * The owning collection
     */
    private RecordCollection collection;

    public RecordCollection getCollection() {
        return collection;
    }
    /*
     * The wrapped record
     */
    private TextRecord record;

    public TextRecord getRecord() {
        return record;
    }

    public TreeNode6(TextRecord rec) {
        collection = collection;
        record = rec;
        parent = null;
        children = null;
    }

    /**
     * A null list and an empty list both count as a leaf, so a node whose last child was removed
     * is a leaf again.
     */
    public boolean isLeaf() {
        return ((children == null) || (children.size() <= 0)) ? true : false;
    }
    /*
     * Each node keeps its child nodes and a reference to its parent node.
     */
    private TreeNode6 parent;
    private ArrayList<TreeNode6> children;

    public TreeNode6 getParent() {
        return parent;
    }

    public ArrayList<TreeNode6> getChildren() {
        return children;
    }

    public TextRecord getEntry() {
        return record;
    }

    public void setRecord(TextRecord entry) {
        record = entry;
    }

    public void setParent(TreeNode6 p) {
        parent = p;
    }

    /**
     * The new node has no children, and it becomes a child of this node through the overload
     * below.
     */
    public void addChild(TextRecord child) {
        TreeNode6 node = new TreeNode6(child);
        node.setRecord(child);
        addChild(node);
    }

    /**
     * The child list is created on the first add. The child's parent link is set to this node, but
     * the child is not taken out of a former parent's list.
     */
    public void addChild(TreeNode6 child) {
        if(children == null)
            children = new ArrayList<TreeNode6>();
        children.add(child);
        child.setParent(this);
    }

    /*
     * Searches the direct children first, then the deeper levels
     */
    public TreeNode6 findNode(TextRecord rec) {
        // Direct children are matched by reference (==, not equals) before any subtree is
        // searched, and then each child's subtree is searched in order. The node itself is never
        // compared, so this returns null for its own record unless that record also appears below
        // it.
        if(children == null) return null;
        for(TreeNode6 child : children) {
            if(child.getEntry() == rec)
                return child;
        }
        for(TreeNode6 child : children) {
            TreeNode6 subChild = child.findNode(rec);
            if(subChild != null) return subChild;
        }
        return null;
    }

    /**
     * Only the first match that findNode returns is taken out of its parent's list. The removed
     * node keeps its parent link and its own subtree.
     */
    public void removeNode(TextRecord rec) {
        if(children == null) return;
        TreeNode6 subChild = findNode(rec);
        if(subChild != null) {
            TreeNode6 parent = subChild.getParent();
            if(parent != null) {
                if(parent.getChildren() != null) {
                    parent.getChildren().remove(subChild);
                }
            }
        }
    }

    @Override
    @SneakyThrows
    public BoundingVolume asWrapper(boolean withSafeCopy) {
        BoundingVolume nodeWrapper = new BoundingVolume();
        // Every wrapper in the result holds a NodeData over the corresponding tree node.
        NodeData nodeModel = new NodeData(this);
        nodeWrapper.setNode(nodeModel);
        if(children != null) 
            for(Wrappable child : children) {
                // Children are wrapped with false, so optimize runs only on the top-level wrapper.
                // A child that fails is logged with keys[0] and its stack trace and then left out,
                // so the wrapper can have fewer children than the node.
                try {
                    BoundingVolume subWrapper = child.asWrapper(false);
                    nodeWrapper.addChild(subWrapper);
                }
                catch(Exception ex) {
                    Log.logger.error(keys[0]);
                    Log.logger.error(Log.stackTrace(ex));
                }
            }
        try {
            // optimize runs only when withSafeCopy is true. A failure here is rethrown to the
            // caller, and SneakyThrows lets checked exceptions pass without being declared.
            if(withSafeCopy) nodeWrapper.optimize();
        }
        catch(Exception ex) {
            throw ex;
        }

        return nodeWrapper;
    }

    /**
     * keys[0] is logged when a child wrapper fails, and keys[1] is passed to Attributed records
     * during evaluation.
     */
    private static final String[] keys;
    static {
        // XOR-masked strings, each following its length
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 39;
        int start = -1;
        while (true) {
            start++;
            char[] chars = packed.substring(start, start + segmentLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0: mask = 121; break;
                    case 1: mask = 108; break;
                    case 2: mask = 51; break;
                    case 3: mask = 26; break;
                    case 4: mask = 59; break;
                    case 5: mask = 1; break;
                    default: mask = 55; break;
                }
                chars[i] = (char) (chars[i] ^ (102 ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            start += segmentLength;
            if (start >= packedLength) break;
            segmentLength = packed.charAt(start);
        }
        keys = decoded;
    }
}
