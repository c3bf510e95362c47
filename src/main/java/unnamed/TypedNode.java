/*
 * Gives DataNode3 a concrete node type kept in a field, and copy builds a new node with the same
 * bounds and type.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

public class TypedNode extends DataNode3
{
	public TypedNode(@Nullable NodeType2 type)
	{
		this(type, 0L, 0L);
	}

	public TypedNode(@Nullable NodeType2 type, long startPos, long endPos)
	{
		super(startPos, endPos);
		setType(type);
	}

	public TypedNode(NodeType2 type, @NotNull Span bounds)
	{
		this(type, bounds.getStart(), bounds.getEnd());
	}

	public TypedNode(TypedNode node)
	{
		super(node);
		this.type = node.type;
	}

	@Override
	public TypedNode copy()
	{
		return new TypedNode(this);
	}

	@NotNull NodeType2 type;

	public boolean setType(@Nullable NodeType2 type)
	{
		// A null type is stored as UNDEFINED, so getType never returns null for nodes built
		// through these constructors.
		this.type = type == null ? NodeType2.UNDEFINED : type;
		return true;
	}

	@Override
	public @NotNull NodeType2 getType()
	{
		return this.type;
	}

	public int getSize3()
	{
		return 0;
	}

}
