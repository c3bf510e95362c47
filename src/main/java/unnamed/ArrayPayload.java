package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import annotations.Nullable;

/**
 * A date record of a file (created, surveyed, modified), written as milliseconds and kept in the store of
 * the enclosing node when there is one.
 */
public class ArrayPayload extends SizedPayload
{
	protected @Nullable Date date;

	public ArrayPayload(@Nullable NodeType2 type, @Nullable Alignment2 store, long startPos, long endPos)
	{
		super(type, store, startPos, endPos);
	}

	public ArrayPayload(ArrayPayload node)
	{
		super(node);
		this.date = node.date;
	}

	@Override
	public ArrayPayload copy()
	{
		return new ArrayPayload(this);
	}

	public @Nullable Date getDate()
	{
		Property key = getKey();
		Object stored = key == null ? null : this.store.getValue(key);
		return stored instanceof Date ? (Date) stored : this.date;
	}

	public void setDate(@Nullable Date date)
	{
		this.date = date;
		Property key = getKey();
		if (key != null)
			this.store.setValue(key, date, false);
	}

	@Override
	public boolean writeBody(DataOutputStream output) throws IOException
	{
		Date value = getDate();
		output.writeLong(value == null ? 0L : value.getTime());
		return true;
	}

	@Override
	public boolean validate(ByteInput input) throws IOException
	{
		setDate(new Date(input.readLong()));
		return true;
	}
}
