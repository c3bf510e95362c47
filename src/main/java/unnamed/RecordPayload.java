package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import annotations.Nullable;

/**
 * A text record of a file (name, version, producer, location type or source), kept in the store of the
 * enclosing node when there is one.
 */
public class RecordPayload extends SizedPayload
{
	protected @Nullable String text;

	public RecordPayload(@Nullable NodeType2 type, @Nullable Alignment2 store, long startPos, long endPos)
	{
		super(type, store, startPos, endPos);
	}

	public RecordPayload(RecordPayload node)
	{
		super(node);
		this.text = node.text;
	}

	@Override
	public RecordPayload copy()
	{
		return new RecordPayload(this);
	}

	public @Nullable String getText()
	{
		Property key = getKey();
		Object stored = key == null ? null : this.store.getValue(key);
		return stored != null ? stored.toString() : this.text;
	}

	public void setText(@Nullable String text)
	{
		this.text = text;
		Property key = getKey();
		if (key != null)
			this.store.setValue(key, text, false);
	}

	@Override
	public boolean writeBody(DataOutputStream output) throws IOException
	{
		String value = getText();
		NodeType2.writeString(output, value == null ? "" : value);
		return true;
	}

	@Override
	public boolean validate(ByteInput input) throws IOException
	{
		setText(NodeType2.readString(input));
		return true;
	}
}
