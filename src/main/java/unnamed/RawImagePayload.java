package unnamed;

/**
 * An image kept in a file as its encoded bytes.
 */
public class RawImagePayload extends RawDataPayload
{
	public RawImagePayload()
	{
		super(NodeType2.RAW_IMAGE, null);
	}

	protected RawImagePayload(RawImagePayload node)
	{
		super(node);
	}

	@Override
	public RawImagePayload copy()
	{
		return new RawImagePayload(this);
	}
}
