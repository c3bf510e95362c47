package unnamed;

import annotations.Nullable;

/**
 * A node that carries no data of its own, only its place in the file, such as the end of a checksum range.
 */
public class SizedPayload extends TypedNode
{
	protected final @Nullable Alignment2 store;

	public SizedPayload(@Nullable NodeType2 type, @Nullable Alignment2 store, long startPos, long endPos)
	{
		super(type, startPos, endPos);
		this.store = store;
	}

	public SizedPayload(SizedPayload node)
	{
		super(node);
		this.store = node.store;
	}

	@Override
	public SizedPayload copy()
	{
		return new SizedPayload(this);
	}

	@Override
	public @Nullable Alignment2 getStore()
	{
		return this.store;
	}

	/** @return the key the store keeps this node's value under, or null when it keeps none */
	protected @Nullable Property getKey()
	{
		return this.store == null ? null : AttributeMapper.toProperty(getType(), this.store);
	}
}
