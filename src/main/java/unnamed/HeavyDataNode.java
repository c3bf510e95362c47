package unnamed;

/**
 * The node under which the bulk data of a file (images, locators) is kept, apart from its index.
 */
public class HeavyDataNode extends TypedNode
{
	public HeavyDataNode()
	{
		super(NodeType2.ALLNODE_HEAVY_DATA);
	}

	public HeavyDataNode(HeavyDataNode node)
	{
		super(node);
	}

	@Override
	public HeavyDataNode copy()
	{
		return new HeavyDataNode(this);
	}

	/** @return the tree node whose children are the bulk data */
	public DataNode getChildren()
	{
		return getParent();
	}
}
