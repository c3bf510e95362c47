package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import annotations.Nullable;

/**
 * A node whose data is kept as the bytes read, written back as its length and the bytes.
 */
public abstract class RawDataPayload extends TypedNode
{
	protected byte[] data;

	protected RawDataPayload(NodeType2 type, @Nullable byte[] data)
	{
		super(type);
		this.data = data == null ? new byte[0] : data;
	}

	protected RawDataPayload(RawDataPayload node)
	{
		super(node);
		this.data = node.data.clone();
	}

	public byte[] getData()
	{
		return this.data;
	}

	@Override
	public boolean writeBody(DataOutputStream output) throws IOException
	{
		output.writeInt(this.data.length);
		output.write(this.data);
		return true;
	}

	@Override
	public boolean validate(ByteInput input) throws IOException
	{
		int length = input.readInt();
		if (length < 0)
			return false;
		this.data = new byte[length];
		input.readFully(this.data);
		return true;
	}
}
