/*
 * An abstract tree node that keeps an ordered list of children and a reference to its parent, and
 * keeps the two sides linked. setParent and addChild call each other: addChild inserts the child
 * and then calls child.setParent(this), and setParent calls newParent.addChild(this). The SKIP
 * results stop that back-and-forth after one round trip. The other methods query the child list or
 * reorder it in place by index, through rotation or swapping.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

public abstract class ContainerNode<T> extends TreeNode<T>
{
  /**
   * The list order is the sibling order. getChildList hands out this same list, so changes made
   * through it skip the parent bookkeeping in addChild and removeChild.
   */
  @NotNull2
  private final List<TreeNode<T>> children = new ArrayList<>();

  /**
   * Null for a root. setParent keeps it matched with the parent's child list.
   */
  @Nullable
  private TreeNode<T> parent;


  public ContainerNode()
  {
    super();
  }

  public ContainerNode(final TreeNode<T> parent)
  {
    super(parent);
  }

  /**
   * Matches by List.indexOf, which uses equals, and gives -1 when the node is not a child.
   */
  @Override
  protected int indexOfChild(@NotNull2 final TreeNode<T> child)
  {
    return this.children.indexOf(child);
  }

  // **************** Children membership functions ****************

  @Override
  @NotNull2
  public Stream<TreeNode<T>> children()
  {
    return this.children.stream();
  }

  @Override
  public int childCount()
  {
    return this.children.size();
  }

  @Override
  public void clearChildren()
  {
    // Only empties the list; the removed children keep their parent reference.
    this.children.clear();
  }

  @Override
  public @NotNull2 List<TreeNode<T>> getChildList()
  {
    return this.children;
  }

  // **************** Parent-related functions ****************

  @Override
  public @Nullable TreeNode<T> getParent() { return this.parent; }

  /**
    Changes the parent, optionally detaching from the old one first.
   */
  @Override
  protected @NotNull2 AddResult setParent(final @Nullable TreeNode<T> newParent, final boolean detachFirst)
  {
    // An unchanged parent returns SKIP; when addChild calls back into this method, this check is
    // what ends the recursion.
    if (this.parent == newParent)
      return AddResult.SKIP;

    // A node cannot become its own parent.
    if (newParent == this)
      return AddResult.FAIL;

    // Detaching first removes this node from the old parent's list, so it is not listed under two
    // parents at once.
    if (detachFirst && this.parent != null)
      this.parent.removeChild(this);

    this.parent = newParent;

    // Registers with the new parent; that parent's addChild finds this node already in place on
    // the return call and answers SKIP.
    if (this.parent != null)
      this.parent.addChild(this);

    return AddResult.SUCCESS;
  }

  /**
    Removes the child from the child list and clears its parent.
    Passing null does nothing and returns false.
   */
  @Override
  public boolean removeChild(final @Nullable TreeNode<T> child)
  {
    if (null == child)
      return false;

    // The parent link is cleared only when the child was actually in the list, so removing a
    // stranger leaves its parent untouched.
    final boolean success = this.children.remove(child);
    // We just assume getParent() == this.
    if (success)
      child.setParent((TreeNode<T>)null);

    return success;
  }

 /**
    The list-management version. Set the parent and do some error checking.
    If the thing is already there, the index is not updated.
   */
  @Override
  public @NotNull2 AddResult addChild(@Nullable final TreeNode<T> child, int index)
  {
    // Refuses to add this node's own parent, which would make a two-node cycle; deeper cycles are
    // left to canContain and canAccept.
    if (null == child || child == getParent())
      return AddResult.FAIL;

    if (child == this || !canContain(child) || !child.canAccept(this))
      return AddResult.FAIL;

    // A child already present keeps its current index even when another index is requested.
    if (containsNode(child))
    {
      // Already a child: nothing to do.
      return AddResult.SKIP;
    }

    // Any out-of-range index, such as -1 or childCount(), appends at the end; otherwise later
    // siblings shift right.
    if (index < 0 || index >= this.childCount())
    {
      getChildList().add(child);
    }
    else
      getChildList().add(index, child);

    // The child was inserted first, so when its setParent calls addChild(child) here it hits the
    // containsNode check and returns SKIP. The SKIP result is treated as success.
    AddResult result = child.setParent(this);
    if (result == AddResult.FAIL)
       return result;

    // Also, a few sanity checks (should never happen)
    if (child.getParent() != this) Log.Log.error(ContainerNode.strings[1]);
    if (!containsNode(child)) Log.Log.error(ContainerNode.strings[0]);

    return AddResult.SUCCESS;
  }

    // Instance functions

    @Override
    public int depth()
    {
        // The root gives 0; any other node gives its index in its parent's child list, which
        // moveTo uses as its position.
        if (isRoot())
            return 0;
        else
            return getParent().indexOfChild(this);
    }

    /**
    Convenience method
    Move to the first (left most) sibling.
     */
    @Override
    public void detach()
    {
        // Rotates the range from index 0 to this node's index.
        moveTo(0);
    }

    /**
        Convenience method.
       Move to last (right most) sibling.
     */
    @Override
    public int size()
    {
        // Rotates toward the index one below indexOfNode().
        return moveTo(indexOfNode() - 1);
    }

    @Override
    public int indexOfNode()
    {
        // Gives 1 for a root; for any other node, gives the number of children of the tree's root.
        return isRoot() ? 1 : getRoot().childCount();
    }

    @Override
    public int moveTo(int newIndex)
    {
        // A root has no siblings, so it reports 0 without changing anything.
        if (this.isRoot())
            return 0;

        final int pos = depth();

        // Returns the requested index on success, or -1 when rotateRange rejects either index.
        return getParent().rotateRange(pos, newIndex) ? newIndex : -1;
    }

    @Override
    public boolean rotateRange(final int start, final int end)
    {
        // Both ends must be valid indices; nothing is changed otherwise.
        if (start < 0 || start >= this.children.size() || end < 0 || end >= this.children.size())
            return false;

        // Rotate the inclusive range left by one: the lowest entry moves to the highest position.
        final int newStart = end > start ? start : end;
        // The order of the arguments does not matter. For [A,B,C,D] with start 3 and end 1, the
        // range is 1..3, the sublist [B,C,D] becomes [C,D,B], and the list becomes [A,C,D,B].
        final int newEnd = end > start ? end : start;

        // The rotation works on a subList view, so it changes the child list itself.
        Collections.rotate(this.children.subList(newStart, newEnd + 1), -1); // sublist endpoint is exclusive
        return true;
    }

    @Override
    public boolean swapChildren(final int first, final int last)
    {
        if (first < 0 || first >= this.children.size() || last < 0 || last >= this.children.size())
            return false;

        // Equal indices are allowed and leave the list unchanged.
        Collections.swap(this.children, first, last);
        return true;
    }

    @Override
    public @Nullable TreeNode<T> getChild(final int index)
    {
        // Gives null instead of throwing for an out-of-range index.
        if (index < 0 || index >= this.childCount())
            return null;

        return this.children.get(index);
    }

    /**
     * The messages addChild logs when its consistency checks fail; the static block below fills
     * them in.
     */
    static private final String[] strings;

    static
    {
        // Splits the packed string into segments. The first segment's length is the initial char
        // value, and each later length is the char that follows the previous segment. Each char is
        // XOR-ed with a key that cycles every seven positions and is mixed with a constant mask.
        // Each segment then becomes one interned table entry.
        final String[] table = new String[2]; int count = 0;
        final String packed = ""; final int packedLength = packed.length();
        char segmentLength = '\u0011'; int pos = -1;
        while (true)
        {
            pos++;
            final char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int k = 0;
            do
            {
                final int key;
                switch (k % 7)
                {   case 0: key = 47; break;  case 1: key = 102; break; case 2: key = 99; break;
                    case 3: key = 81; break;  case 4: key = 78;  break; case 5: key = 74; break;
                    default: key = 96; break;
                }
                chars[k] = (char) (chars[k] ^ (88 ^ key));
                k++;
            } while (k < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength)
            {
                segmentLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        strings = table;
    }
}
