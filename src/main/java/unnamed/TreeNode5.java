/*
 * Wraps an Element3 value as a tree node, with a parent link, a lazily created child list and a
 * scope context that addChild passes to each new child. The evaluate methods pick a lookup by the
 * value's type: an Attributed value is queried with a string-table key and the path split into
 * single characters, and anything else goes through Evaluator. evaluateChildren and
 * evaluateSiblings also route a Group2 value through its lookup object. findNode and removeNode
 * search the subtree below this node by identity, and asWrapper turns the subtree into nested
 * bounding volumes.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A generic tree node wrapper for Elements.
 */
public class TreeNode5 implements Wrappable
{
    @Exported
    public Object evaluate(String path)
    {
        Object ret = null;
        if (value == null)
            return ret;
        // Attributed is tested first, so it wins over any other type the value may have. Splitting
        // on an empty pattern passes the path as one-character pieces.
        if (value instanceof Attributed)
        ret = ((Attributed)value).evaluate(strings[4], path.split(""));
        else ret = Evaluator.evaluate(path, value);
        return ret;
    }
    @Exported
    public Object evaluateText(String path)
    {
        Object value = evaluate(path);
        if (value == null)
            return new String("");
        return value.toString();
    }
    /**
     * Evaluate a value for any children. If value is a Group, then
     * use the Lookup value in order to get a value.
     */
    @Exported
    public Object evaluateChildren(String path)
    {
        Object ret = null;
        if (value == null)
            return ret;
        // Uses the same order as evaluate but a different table key. A Group2 that is not
        // Attributed is asked through its lookup, which must not be null here.
        if (value instanceof Attributed)
        ret = ((Attributed)value).evaluate(strings[2], path.split(""));
        else if (value instanceof Group2)
        {
            Group2 group = (Group2)value;
            Attributed look = group.getLookup();
            ret = look.evaluate(strings[1], path.split(""));
        }
        else ret = Evaluator.evaluate(path, value);
        return ret;        
    }
    @Exported
    public Object evaluateSiblings(String path)
    {
        Object ret = null;
        if (value == null)
            return ret;
        // Mirrors evaluateChildren, with its own pair of table keys.
        if (value instanceof Attributed)
        ret = ((Attributed)value).evaluate(strings[5], path.split(""));
        else if (value instanceof Group2)
        {
            Group2 group = (Group2)value;
            Attributed look = group.getLookup();
            ret = look.evaluate(strings[3], path.split(""));
        }
        else ret = Evaluator.evaluate(path, value);
        return ret;
    }    
    public SceneModel getContext()
    {
        return context;
    }
    
    /** 
     * Context object that defines the scope the node is tied to.
     */
    private SceneModel context;
    public boolean isLeaf()
    {
        // A node counts as a leaf both before any child is added, while the list is still null,
        // and after all children are removed.
        boolean ret = true;
        if (children != null && children.size() > 0)
        {
            ret = false;
        }
        return ret;
    }
    private TreeNode5 parent;
    private ArrayList<TreeNode5> children;
    public TreeNode5 getParent()
    {
        return parent;
    }
    public ArrayList<TreeNode5> getChildren()
    {
        return this.children;
    }
    public void setValue(Element3 value)
    {
        this.value = value;
    }
    public void setParent(TreeNode5 parent)
    {
        this.parent = parent;
    }
    private Element3 value = null;
    public Element3 getValue()
    {
        return value;
    }

    public TreeNode5(SceneModel contx)
    {
        // Children stay null until the first addChildNode call, so callers of getChildren must
        // handle null.
        this.children = null;
        this.parent = null;
        this.context = contx;
    }

    /**
     * Add child as new node.
     */
    public void addChild(Element3 node)
    {
        // The new node shares this node's context, so a subtree built through addChild has a
        // single scope.
        TreeNode5 child = new TreeNode5(context);
        child.setValue(node);
        this.addChildNode(child);
    }
    /**
     * Append node as leaf.
     */
    public void addChildNode(TreeNode5 child)
    {
        if (children == null)
        {
            children = new ArrayList<TreeNode5>();
        }
        children.add(child);
        // The back-link is what lets removeNode find the parent to detach from.
        child.setParent(this);
    }
    /**
     * Find the node holding the element, looking at the direct children
     * first and then into each subtree.
     */
    public TreeNode5 findNode(Element3 node)
    {
String[] strup = SceneModel.getStringTable();
        // Only descendants are searched, never this node itself, and values are compared by
        // identity rather than equals.
        TreeNode5 ret = null;
        if (children == null)
            return ret;
        Iterator<TreeNode5> it = children.iterator();
        while(it.hasNext())
        {
            TreeNode5 child = it.next();
            // The first pass checks only direct children, so a match one level down wins over any
            // deeper one.
            if (child.getValue() == node)
            {
                ret = child;
                break;
            }
        }
        // if not found, then visit children depth first
        if (ret == null)
        {
            // Each child repeats the same two passes. With children A and B and the element only
            // under B, A's subtree returns null first, then B's finds it.
            it = children.iterator();
            while(it.hasNext())
            {
                TreeNode5 item = it.next();
                ret = item.findNode(node);
                if (ret != null)
                    break;
            }            
        }
        return ret;
    }
    /**
     * Remove node and its subtree from its parent.
     */
    public void removeNode(Element3 node)
    {
        if (children == null)
            return;
        TreeNode5 removeNode = this.findNode(node);
        if (removeNode != null)
        {
            // The parent may be any node in the subtree. The removed node keeps its children and
            // its parent link, so the whole subtree leaves together.
            TreeNode5 parentNode = removeNode.getParent();
            if (parentNode != null && parentNode.getChildren() != null)
            {
                parentNode.getChildren().remove(removeNode);
            }
        }
        
    }
    /**
     * Create a wrapper tree representing the structure of this node. If
     * the TreeNode represents the root of a wrapper, use normalize true
     * to normalize the result.
     */
    public BoundingVolume asWrapper(boolean normalize)
    {
        BoundingVolume ret = null;
String[] strup = SceneModel.getStringTable();
        ret = new BoundingVolume();
        // The first entry stands for this node; each child then adds its own nested volume in list
        // order.
        NodeData wnode = new NodeData(this);
        ret.add(wnode);
        if (children != null)
        {
            Iterator<TreeNode5> it = children.iterator();
            Wrappable elem = null;
            while(it.hasNext())
            {
                elem = it.next();
                try
                {
                // Children are built without normalizing, so normalize runs once, over the whole
                // result, at the call that passed true.
                ret.add(elem.asWrapper(false));
                }
                catch(Exception ex)
                {
                    // A child that throws is logged and left out, while the remaining children are
                    // still added.
                    Log.logger.error(strings[0]);
                    Log.logger.error(Log.formatException(ex));
                }
            }
        }
        if (normalize == true)
        {
            ret.normalize();
        }
        return ret;
    }
    /** Encrypted String Table */
    private static final String[] strings;

    /**
     * Fills a six-entry table from chunks of two data blocks, each block with its own seed and
     * first chunk length.
     */
    static
    {
        String[] strs = new String[6];
        int sidx = 0;
        String dec = "";
        int declen = dec.length();
        int skip = 39;
        int pos = -1;
        int seed = 127;
        boolean secondBlock = false;
        while (true)
        {
            // Stepping past pos skips the character that held this chunk's length; the chunk is
            // the next skip characters.
            pos += 1;
            char[] ba = dec.substring(pos, pos + skip).toCharArray();
            // decrypt: xor each char with the seed and a seven-step mask
            int k = 0;
            do
            {
                int mask;
                switch (k % 7)
                {
                    case 0: mask = 59; break;
                    case 1: mask = 6; break;
                    case 2: mask = 50; break;
                    case 3: mask = 5; break;
                    case 4: mask = 110; break;
                    case 5: mask = 105; break;
                    default: mask = 83; break;
                }
                ba[k] ^= seed ^ mask;
                k++;
            }
            while (k < ba.length);
            strs[sidx++] = new String(ba).intern();
            pos += skip;
            // The character after a chunk gives the next chunk's length. When a block runs out,
            // the second block is loaded, and after it the loop ends.
            if (pos < declen)
            {
                skip = dec.charAt(pos);
                continue;
            }
            if (secondBlock)
                break;
            // restart with the second data block
            dec = "";
            declen = dec.length();
            skip = 12;
            pos = -1;
            seed = 97;
            secondBlock = true;
        }
        strings = strs;
    }
}
