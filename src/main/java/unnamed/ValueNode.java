/*
 * Binds a typed node to one entry of an Alignment2 store. The constructor maps the node type and
 * store to a Property index, and writeValue and loadValue pass that index to the store's setValue
 * and getValue. Subclasses supply getValue and getKey, which toString places after the base
 * description.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.Objects;

public abstract class ValueNode<P> extends TypedNode
{
	protected final @NotNull Alignment2 store;
	protected final @NotNull Property index;

	@Override
	public Alignment2 getStore()
	{
		return this.store;
	}

	public Property getIndex()
	{
		return this.index;
	}

	public static final Codec DEFAULT = new Codec();

	ValueNode(@Nullable NodeType2 type, @NotNull Alignment2 store, long startPos, long endPos)
	{
		super(type, startPos, endPos);
		this.store = Objects.requireNonNull(store);
		// requireNonNull throws NullPointerException for a null type here, even though TypedNode's
		// setType would otherwise store it as UNDEFINED.
		this.index = AttributeMapper.toProperty(Objects.requireNonNull(type), this.store);
	}

	public ValueNode(@NotNull ValueNode<?> node)
	{
		super(node);
		// The copy keeps the same store and index references, so writes through either node reach
		// the same entry.
		this.store = node.store;
		this.index = node.index;
	}

	public boolean writeValue(Object value, boolean reflectToBase)
	{
		return this.store.setValue(this.index, value, reflectToBase);
	}

	abstract public P getValue();

	protected Object loadValue()
	{
		return this.store.getValue(this.index);
	}

	abstract public String getKey();

	@Override
	public String toString()
	{
		return String.format(format, super.toString(), getKey(), getValue());
	}

	private static final String format;

	static
	{
		final char[] CHARS = "".toCharArray();
		int i = 0;
		do
		{
			switch (i % 7)
			{
				case 0:CHARS[i] ^= 50 ^ 57;break;
				case 1:CHARS[i] ^= 50 ^ 87;break;
				case 2:CHARS[i] ^= 50 ^ 36;break;
				case 3:CHARS[i] ^= 50 ^ 98;break;
				case 4:CHARS[i] ^= 50 ^ 17;break;
				case 5:CHARS[i] ^= 50 ^ 52;break;
				default:CHARS[i] ^= 50 ^ 62;
			}
			++i;
		}
		while (i < CHARS.length);
		format = new String(CHARS).intern();
	}
}
