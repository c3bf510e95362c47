package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import annotations.Nullable;

/**
 * A saved view of a file: its name and the view's data as stored.
 */
public class ViewPayload extends RawDataPayload
{
	protected String name;

	public ViewPayload(@Nullable String name, @Nullable byte[] data)
	{
		this(NodeType2.VIEW, name, data);
	}

	protected ViewPayload(NodeType2 type, @Nullable String name, @Nullable byte[] data)
	{
		super(type, data);
		this.name = name == null ? "" : name;
	}

	protected ViewPayload(ViewPayload node)
	{
		super(node);
		this.name = node.name;
	}

	@Override
	public ViewPayload copy()
	{
		return new ViewPayload(this);
	}

	public String getName()
	{
		return this.name;
	}

	@Override
	public boolean writeBody(DataOutputStream output) throws IOException
	{
		NodeType2.writeString(output, this.name);
		return super.writeBody(output);
	}

	@Override
	public boolean validate(ByteInput input) throws IOException
	{
		this.name = NodeType2.readString(input);
		return super.validate(input);
	}
}
