package unnamed;

import annotations.Nullable;

/**
 * A saved view rendered as a cube map: its name and the six faces' data as stored.
 */
public class CubemapViewPayload extends ViewPayload
{
	public CubemapViewPayload(@Nullable String name, @Nullable byte[] data)
	{
		super(NodeType2.VIEW_CUBEMAP, name, data);
	}

	protected CubemapViewPayload(CubemapViewPayload node)
	{
		super(node);
	}

	@Override
	public CubemapViewPayload copy()
	{
		return new CubemapViewPayload(this);
	}
}
