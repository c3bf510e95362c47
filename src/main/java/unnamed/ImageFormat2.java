/*
 * Immutable description of an image format made of a channel type, a layout and two flags, flipped
 * and shared; every with/toggle method returns a new instance instead of changing this one. A base
 * instance reports no size (-1 for width and height) and a panoramic projection. SizedImageFormat
 * overrides those getters, and because equals, hashCode and the size checks read through the
 * getters, they also work for sized instances. writeTo and readFrom encode an instance as four
 * bytes, and the two must keep the same byte order.
 */
package unnamed;

import annotations.NotNull;

import app.image.ColorModel;

import annotations.CheckReturnValue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.stream.Stream;

public class ImageFormat2
{
	@NotNull
	private final ChannelType type;
	private final boolean flipped;
	private final boolean shared;
	@NotNull
	private final ImageSize layout;

	public ChannelType getType()
	{return this.type;}

	public ChannelType getChannelType()
	{return this.type;}
	
	public boolean isFlipped()
	{return this.flipped;}
	
	public boolean isShared()
	{return this.shared;}

	public ImageSize getLayout()
	{return this.layout;}

	public byte getWidth()
	{
		// -1 means "no size"; hasSize and isUnsized test for it through this getter, so an
		// override in a subclass changes their answer.
		return -1;
	}
	
	public byte getHeight()
	{
		return -1;
	}
	
	public ProjectionKey getProjection()
	{
		return ProjectionKey.PANORAMIC;
	}

	/**
	 * Only DEPTH maps to the depth color model; GRAY, COLOR and every other channel type fall back
	 * to ANY.
	 */
	public ColorModel getBufferType()
	{ColorModel model;
		switch(getType())
		{case DEPTH:
			model=ColorModel.DEPTH;
			break;
		default:
			model=ColorModel.ANY;
		}
		return model;
	}
	
	public ImageFormat2 withType(final @NotNull ChannelType type)
	{
		return new ImageFormat2(type, getLayout(), isFlipped(), isShared());
	}
	public ImageFormat2 toggleType()
	{
		// GRAY becomes COLOR, and any other type, DEPTH included, becomes GRAY, so toggling DEPTH
		// twice yields COLOR rather than DEPTH.
		return new ImageFormat2(getType()==ChannelType.GRAY?ChannelType.COLOR:ChannelType.GRAY, getLayout(), isFlipped(), isShared());
	}
	public ImageFormat2 toggleLayout()
	{
		// ORIG becomes Z, and any other layout (Z2, TB, MIPMAP_MULTI and so on) becomes ORIG.
		return new ImageFormat2(getType(), getLayout()==ImageSize.ORIG?ImageSize.Z:ImageSize.ORIG, isFlipped(), isShared());
	}
	
	
	public ImageFormat2 withLayout(final @NotNull ImageSize layout)
	{
		return new ImageFormat2(getType(), layout, isFlipped(), isShared());
	}
	
	public ImageFormat2 toggleFlipped()
	{
		return new ImageFormat2(getType(), getLayout(), !isFlipped(), isShared());
	}
	
	public ImageFormat2 withFlipped(boolean flipped)
	{
		return new ImageFormat2(getType(), getLayout(), flipped, isShared());
	}
	
	public ImageFormat2 toggleShared()
	{
		return new ImageFormat2(getType(), getLayout(), isFlipped(), !isShared());
	}
	
	public ImageFormat2 withShared(boolean shared)
	{
		return new ImageFormat2(getType(), getLayout(), isFlipped(), shared);
	}
	
	/**
	 * Copies only the four base fields, so a SizedImageFormat passed in loses its size and
	 * projection; asBaseFormat relies on this.
	 */
	public ImageFormat2(final @NotNull ImageFormat2 cpy)
	{
		this(cpy.getType(), cpy.getLayout(), cpy.isFlipped(), cpy.isShared());
	}
	
	public ImageFormat2(final @NotNull ChannelType channel)
	{this(channel, ImageSize.ORIG);}
	public ImageFormat2(final @NotNull ChannelType channel, final @NotNull ImageSize shape)
	{this(channel, shape, false);}
	public ImageFormat2(final @NotNull ChannelType channel, final @NotNull ImageSize shape, final boolean flipped)
	{this(channel, shape, flipped, false);}
	
	/**
	 * Every other constructor ends here, so a null channel or shape always throws
	 * NullPointerException at construction.
	 */
	public ImageFormat2(final @NotNull ChannelType channel, final @NotNull ImageSize shape, final boolean flipped, final boolean shared)
	{
		super();
		this.type = Objects.requireNonNull(channel);
		this.layout = Objects.requireNonNull(shape);
		this.flipped=flipped;
		this.shared=shared;
	}

	@Override
	public String toString()
	{
		// An unset flag contributes an empty part but its separating space stays, which is why
		// SizedImageFormat trims this result.
		return this.type+" "+this.layout+" "+(flipped?labels[1]:"")+" "+(shared?labels[0]:"");
	}

	private static final String[] labels;

	static
	{String[] temp=new String[2];
		int w=0;
		temp[w++]=("");
		temp[w++]=("");
		labels=temp;
	}
	
	/**
	 * Number of bytes writeTo emits and readFrom consumes; SizedImageFormat adds its own bytes
	 * after these.
	 */
	public static final int ENCODED_SIZE = 4;
	
	// packs type, layout and both flags into a single int
	public int hashOf()
	{
		return ((((((0-0+(this.type.ordinal()<<3))+this.layout.ordinal()<<2)+(flipped?1:0))<<1)+(shared?1:0)));
	}
	
	public int writeTo(DataOutputStream o) throws IOException
	{
		// Enums are stored by ordinal in one byte each, so reordering or inserting constants in
		// ChannelType or ImageSize changes what previously written bytes decode to.
		o.writeByte((byte) this.type.ordinal());
		o.writeByte((byte) this.layout.ordinal());
		o.writeByte((byte) (this.flipped?1:0));
		o.writeByte((byte) (this.shared?1:0));
		
		return ENCODED_SIZE;
	}
	
	@CheckReturnValue
	public static ImageFormat2 readFrom(DataInputStream i) throws IOException
	{ChannelType type = ChannelType.values()[ i.readByte()];
		ImageSize layout = ImageSize.values()[ i.readByte()];
		boolean flipped = ((i.readByte()==1));
		boolean shared = (i.readByte()==1);
		return new ImageFormat2(type, layout, flipped, shared);
	}
	
	/**
	 * In these constants a _Y suffix goes with shared set to true and an _X suffix with flipped
	 * set to true.
	 */
	public static final ImageFormat2 DEPTH_Z = new ImageFormat2 (ChannelType.DEPTH, ImageSize.Z);
	public static final ImageFormat2 DEPTH_Z2= new ImageFormat2 (ChannelType.DEPTH, ImageSize.Z2);
	public static final ImageFormat2 DEPTH_Z2_Y= new ImageFormat2 (ChannelType.DEPTH, ImageSize.Z2, false, true);
	public static final ImageFormat2 DEPTH_Z_Y= new ImageFormat2 (ChannelType.DEPTH, ImageSize.Z, false, true);
	public static final ImageFormat2 DEPTH_ORIG_Y= new ImageFormat2 (ChannelType.DEPTH, ImageSize.ORIG, false, true);
	public static final ImageFormat2 DEPTH_ORIG= new ImageFormat2 (ChannelType.DEPTH, ImageSize.ORIG);
	public static final ImageFormat2 COLOR_Z = new ImageFormat2 (ChannelType.COLOR, ImageSize.Z);
	public static final ImageFormat2 COLOR_TB = new ImageFormat2 (ChannelType.COLOR, ImageSize.TB);
	public static final ImageFormat2 COLOR_Z_Y = new ImageFormat2 (ChannelType.COLOR, ImageSize.Z, false, true);
	public static final ImageFormat2 GRAY_Z_Y = new ImageFormat2 (ChannelType.GRAY, ImageSize.Z, false, true);
	public static final ImageFormat2 COLOR_ORIG_Y = new ImageFormat2 (ChannelType.COLOR, ImageSize.ORIG, false, true);
	public static final ImageFormat2 GRAY_ORIG_Y = new ImageFormat2 (ChannelType.GRAY, ImageSize.ORIG, false, true);
	
	
	public static final ImageFormat2 GRAY_Z = new ImageFormat2 (ChannelType.GRAY, ImageSize.Z);
	public static final ImageFormat2 COLOR_ORIG = new ImageFormat2 (ChannelType.COLOR, ImageSize.ORIG);
	public static final ImageFormat2 GRAY_ORIG = new ImageFormat2(ChannelType.GRAY, ImageSize.ORIG);
	
	public static final ImageFormat2 COLOR_Z_X = new ImageFormat2 (ChannelType.COLOR, ImageSize.Z, true);
	public static final ImageFormat2 GRAY_Z_X = new ImageFormat2 (ChannelType.GRAY, ImageSize.Z, true);
	public static final ImageFormat2 COLOR_ORIG_X = new ImageFormat2 (ChannelType.COLOR, ImageSize.ORIG, true);
	public static final ImageFormat2 GRAY_ORIG_X = new ImageFormat2(ChannelType.GRAY, ImageSize.ORIG, true);

	/**
	 * Built from COLOR_ORIG, so it must stay declared after it: static fields initialize in
	 * textual order, and an earlier position would see COLOR_ORIG still null.
	 */
	public static final ImageFormat2 COLOR_ORIG_MIPMAP = ImageFormat2.COLOR_ORIG.withLayout(ImageSize.MIPMAP_MULTI);
	
	public static final ImageFormat2 DEFAULT_COLOR = COLOR_Z;
	
	public static Stream<ImageFormat2> allVariants()
	{
		// Yields four unsized instances per type and layout pair, one for each flipped/shared
		// combination, in the order (false,false), (false,true), (true,false), (true,true).
		return Stream.of(ChannelType.values()).flatMap((type)->
		Stream.of(ImageSize.values()).flatMap((layout)->Stream.of(new ImageFormat2(type, layout, false, false),
		new ImageFormat2(type, layout, false, true),
		new ImageFormat2(type, layout, true, false),
		new ImageFormat2(type, layout, true, true))));
	}
	
	public boolean isNotPanoramic()
	{
		return getProjection()!=ProjectionKey.PANORAMIC;
	}
	
	public boolean isUnsized()
	{
		// True only when both dimensions are zero or negative; for a base instance both are -1, so
		// it is always true.
		return getWidth()<=0&&getHeight()<=0;
	}
	
	public String getSuffix()
	{
		return "";
	}
	
	/** Whether images of the format are not looked for: its size is unknown. */
	public boolean isSkipped()
	{
		return getLayout()==ImageSize.UNKNOWN;
	}
	/** Whether images of the format can be projected onto the faces of a cube map: color and gray ones, not depth. */
	public boolean isProjected()
	{
		return !isDepth();
	}
	public boolean isMipmapMulti()
	{
		return this.getLayout()==ImageSize.MIPMAP_MULTI;
	}
	
	public boolean hasExplicitSize()
	{
		return false;
	}
	
	public boolean hasSize()
	{
		// False only when both are exactly -1; width 5 with height -1 still counts as sized.
		return !(getWidth()==-1&&getHeight()==-1);
	}
	
	public SizedImageFormat withSize(int width, int height)
	{
		// Uses the panoramic projection; SizedImageFormat overrides this to keep its own
		// projection.
		return withProjectionSize(ProjectionKey.PANORAMIC, width, height);
	}
	
	public SizedImageFormat withProjectionSize(@NotNull ProjectionKey projection, int width, int height)
	{
		return new SizedImageFormat(this, projection, width, height);
	}
	
	public boolean isPlainColor()
	{
		return isColor()&&!isShared()&&!isFlipped();
	}
	
	public boolean isColor()
	{
		return this.getType()==ChannelType.COLOR;
	}
	
	public boolean isDepth()
	{
		return this.getType()==ChannelType.DEPTH;
	}
	
	public static ImageFormat2 ofSize(byte x, byte y)
	{
		// The byte arguments widen to int; the result keeps the MIPMAP_MULTI layout of
		// COLOR_ORIG_MIPMAP and is a SizedImageFormat typed as the base class.
		return COLOR_ORIG_MIPMAP.withSize(x, y);
	}
	
	@Deprecated
	public static final ImageFormat2 legacyColor()
	{
		return COLOR_Z_X;
	}
	@Deprecated
	public static final ImageFormat2 legacyGray()
	{
		return GRAY_Z_X;
	}
	

	
	public static final ImageFormat2 deviceDepthZ2()
	{
		// The flipped flag is read from the current quality setting on each call, so two calls can
		// return different formats.
		return DEPTH_Z2.withFlipped(OptionsManager.getQuality().isFlipped());
	}

	public static final ImageFormat2 deviceDepthZ()
	{
		return DEPTH_Z.withFlipped(OptionsManager.getQuality().isFlipped());
	}
	
	@Override
	public int hashCode()
	{
		// Includes width, height and projection through the getters so that sized instances hash
		// in step with equals; SizedImageFormat reuses this directly.
		return Objects.hash(hashOf(), getWidth(), getHeight(), getProjection().ordinal());
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// Compares every field through the getters, including those a subclass overrides.
		if(obj==this)
		{
			return true;
		}
		else if(obj instanceof ImageFormat2)
		{
			ImageFormat2 cpy = (ImageFormat2)obj;
			if(cpy.getType()!=getType())return false;
			if(cpy.getLayout()!=getLayout())return false;
			if(cpy.getHeight()!=getHeight())return false;
			if(cpy.getWidth()!=getWidth())return false;
			if(cpy.getProjection()!=getProjection()) return false;
			if(cpy.isFlipped()!=isFlipped()) return false;
			if(cpy.isShared()!=isShared()) return false;
			return true;
		}
		return false;
	}
	
}
