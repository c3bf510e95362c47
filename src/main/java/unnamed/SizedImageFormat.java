/*
 * Adds a width, a height and a projection to the base format. It overrides the getters the base
 * class reads, so hasSize, equals and hashCode pick up the new values. Serialization appends three
 * bytes after the base four. For mipmap-multi layouts the width and height act as a tile position;
 * getSuffix shows them in place of an explicit size.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.DataOutputStream;
import java.io.IOException;

public class SizedImageFormat extends ImageFormat2
{
	/**
	 * Stored in one signed byte each; -1 means unset.
	 */
	private final byte width;

	private final byte height;

	@NotNull
	private final ProjectionKey projection;

	public SizedImageFormat(@NotNull ImageFormat2 cpy)
	{
		this(cpy, ProjectionKey.PANORAMIC);
	}
	
	public SizedImageFormat(@NotNull SizedImageFormat cpy)
	{
		this(cpy, cpy.getProjection(), cpy.getWidth(), cpy.getHeight());
	}
	
	public SizedImageFormat(@NotNull ImageFormat2 cpy, @NotNull ProjectionKey projection)
	{
		this(cpy, projection, -1, -1);
	}

	public SizedImageFormat(@NotNull ImageFormat2 cpy, int width, int height)
	{
		this(cpy, ProjectionKey.PANORAMIC, width, height);
	}

	public SizedImageFormat(@NotNull ImageFormat2 cpy, @NotNull ProjectionKey projection, int width, int height)
	{
		this(cpy.getType(), cpy.getLayout(), cpy.isFlipped(), cpy.isShared(), projection, width, height);
	}

	public SizedImageFormat(@NotNull ChannelType channel, @NotNull ImageSize shape, boolean flipped, boolean shared,
			@NotNull ProjectionKey projection, int width, int height)
	{
		super(channel, shape, flipped, shared);
		// Values above 127 do not fit a signed byte and are rejected, so a width of 200 throws.
		if (width > 127 || height > 127)
		{
			throw new IllegalArgumentException(messages[0]);
		}

		this.width = (byte) width;
		this.height = (byte) height;
		this.projection = projection;
	}

	public SizedImageFormat(@NotNull ImageFormat2 fmt, @Nullable Projection projection)
	{

		this(fmt, ProjectionKey.fromProjection(projection), -1, -1);
	}

	public SizedImageFormat(ImageFormat2 format2, @Nullable Projection p, int width, int height)
	{

		this(format2, ProjectionKey.fromProjection(p), width, height);
	}

	@Override
	public int hashCode()
	{
		// The base hashCode already includes size and projection through the overridden getters.
		return super.hashCode();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof SizedImageFormat)
		{
			SizedImageFormat cpy = (SizedImageFormat) obj;
			if(!super.equals(cpy))return false;
			if(cpy.getWidth()!=getWidth())return false;
			if(cpy.getHeight()!=getHeight())return false;
			if(cpy.getProjection() != getProjection()) return false;
			return true;
		}
		return false;
	}
	
	@Nullable
	public static SizedImageFormat readFrom(ByteInput i) throws IOException
	{ImageFormat2 base = ImageFormat2.readFrom(i);
		byte width = i.readByte();
		byte height = i.readByte();
		byte projection = i.readByte();
		ProjectionKey projectionKey = ProjectionKey.values()[projection];
		return new SizedImageFormat(base, projectionKey, width, height);
	}

	public static final int EXTRA_SIZE=3;

	@Override
	public int writeTo(DataOutputStream o) throws IOException
	{ int size=super.writeTo(o);
	
		o.writeByte(getWidth());
		o.writeByte(getHeight());
		
		o.writeByte((byte)this.getProjection().ordinal());
		
		
		// 4 base bytes plus 3 extra gives 7, the same as MAX_PACKED_SIZE.
		return size+EXTRA_SIZE;
	}

	public static final int MAX_PACKED_SIZE=ENCODED_SIZE+EXTRA_SIZE;

	@Override
	public boolean hasExplicitSize()
	{
		// A mipmap-multi format shows its size through getSuffix instead, so toString does not
		// print it twice.
		return !super.isMipmapMulti()&&hasSize();
	}
	
	@Override
	@NotNull
	public String getSuffix()
	{
		// Adds the formatted width and height only for the mipmap-multi layout; otherwise the base
		// suffix is returned unchanged.
		return super.getSuffix()+(isMipmapMulti()?CollectionUtils.format(messages[2], Byte.valueOf(getWidth()),Byte.valueOf(getHeight())):"");
	}
	
	@Override
	public String toString()
	{
		String name = super.toString().trim()+getSuffix();
		if(isNotPanoramic())
			name+=" "+getProjection().name();
		if(hasExplicitSize())
			name+=messages[1]+getWidth()+""+getHeight()+"";

		return name;
	}

	@Override
	public SizedImageFormat withSize(final int x, final int y)
	{
		// Keeps this format's layout and projection, unlike the base version, which resets the
		// projection to panoramic.
		return withSizeOptionalMipmap(x, y, false);
	}
	
	/** Whether the images of the format are split into tiles (mipmap tiles). */
	public boolean isTiled()
	{
		return isMipmapMulti();
	}
	/** Whether the format stands for all of its tiles: no tile is chosen yet. */
	public boolean hasTiles()
	{
		return !hasSize();
	}
	/** The format of one tile, by its column and row (kept as the format's size). */
	public SizedImageFormat withTile(final int x, final int y)
	{
		return withSize(x, y);
	}
	public SizedImageFormat withSizeOptionalMipmap(final int x, final int y, final boolean applyMipmapFlag)
	{
		// When applyMipmapFlag is true, the layout becomes MIPMAP_MULTI whatever it was before.
		return new SizedImageFormat(this.getType(), applyMipmapFlag?ImageSize.MIPMAP_MULTI:this.getLayout(),
				this.isFlipped(), this.isShared(), this.getProjection(), x, y);
	}
	
	public ImageFormat2 asBaseFormat()
	{
		// Drops size and projection through the base copy constructor.
		return new ImageFormat2(this);
	}

	@Override
	public byte getWidth()
	{
		return this.width;
	}

	@Override
	public byte getHeight()
	{
		return this.height;
	}

	@Override
	public ProjectionKey getProjection()
	{
		return this.projection;
	}
	
	private static final String[] messages;
	static {String[] temp=new String[3];int w=0;
		temp[w++]=("");
		temp[w++]=("");
		temp[w++]=("");
		messages=temp;
	}
	
	
}
