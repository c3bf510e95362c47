/*
 * Holds one point as a mutable position, a packed ARGB color and an int called extra (reported as
 * the layer), and acts as a GeometryRenderer sink that other code can fill. Static methods turn
 * points into byte records and back. The style string picks the layout, and sizeOf gives its
 * length. Full records store each coordinate as an int of thousandths in the order -x, z, y, then
 * color and extra. Compact records store 16-bit offsets from a Transform3 origin, scaled by
 * redundancy. A point exactly at the origin counts as empty: encoders skip it, and decoders return
 * null or leave their target untouched. parseInto and copyRecord share a one-element statCounter
 * array as a byte cursor that the caller passes back on every call.
 */
package unnamed;

import geometry.ColoredPoint3f;
import geometry.Point3f;
import geometry.Transform3;
import app.image.PointType;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

@Deprecated
public class SplatPoint implements GeometryRenderer {
   
	/**
	 * Owned by this instance: copy() calls set on it instead of replacing the reference, so
	 * getNext and getPrevious can change a copy's position without touching this one.
	 */
	private Point3f position = new Point3f();
	/**
	 * Returned by getLayer and written as the last field of the records that carry a layer.
	 */
	private int extra = 0;
	/**
	 * Packed as alpha in bits 24-31 (getAlphaByte), then red, green and blue in bits 16-23, 8-15
	 * and 0-7, which is how encode splits it.
	 */
	private int color = 0;
	/**
	 * Selected by index throughout the class: most entries name record styles for sizeOf, encode
	 * and parseInto, and iterator uses entries 11 and 15 as exception messages.
	 */
	private static final String[] lookupKeys;

	// Unpacks the lookup keys: two packed tables of length-prefixed chunks, each chunk xor-ed with its table key
	static {
		// Sixteen slots; count fills them in decode order, so each index refers to a fixed
		// position in the packed tables.
		String[] keys = new String[16];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first table starts with a chunk length of 3 and a key of 37; the second table resets
		// these values when it starts.
		int chunkLength = 3;
		int offset = -1;
		int key = 37;
		boolean lastTable = false;
		while (true) {
			// The pre-increment steps past the length character before each chunk; starting at -1
			// makes the first chunk begin at 0.
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every 7 characters by position within the chunk and is combined
				// with the table key before being applied to the character.
				switch (index % 7) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 57;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 89;
					break;
				case 4:
					mask = 123;
					break;
				case 5:
					mask = 26;
					break;
				default:
					mask = 7;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interned so that every lookup of the same entry returns one shared String instance.
			keys[count++] = new String(chars).intern();

			// The character after a chunk gives the length of the next chunk; the offset++ at the
			// top of the loop then skips over that character.
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			// Two passes in total: when the first table runs out, the loop switches to the second
			// table with chunk length 4 and key 80, and running out again ends the loop.
			if (lastTable) {
				break;
			}
			lastTable = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 4;
			offset = -1;
			key = 80;
		}
		lookupKeys = keys;
	}

	@Override
	public void vertex3f(float a, float b, float c) {
		// Overwrites the fields in place, so a single SplatPoint can be reused as a decode target
		// without allocating.
		position.x = a;
		position.y = b;
		position.z = c;
	}
	@Override
	public void setColor(int color) {
		this.color = color;
	}
	public void setColorRgba(int r, int g, int b, int a) {
		// packArgb takes alpha first, so the arguments are reordered from the r, g, b, a parameter
		// order.
		this.color = ImageOps.packArgb(a, r, g, b);
	}
	@Override
	public void setExtra(int extra) {
	    this.extra = extra;
	}
	@Override
	public double getPreciseX() {
		return position.x;
	}
	@Override
	public double getPreciseY() {
		return position.y;
	}
	@Override
	public double getPreciseZ() {
		return position.z;
	}
	@Override
	public int getStyle() {
		return color;
	}
	@Override
	public int getAlphaByte() {
		// The shift keeps the sign, and the mask removes it: for color 0x80FF0000 the shift gives
		// 0xFFFFFF80, and & 255 leaves 128.
		return (color >> 24) & 255;
	}
	@Override
	public float getAlpha() {
		// Scales the alpha byte to a value from 0 to 1, for example 128 / 255 ≈ 0.502.
		return getAlphaByte() / 255f;
	}
   
    /** @return layer */
    @Override
    public int getLayer() {
        return extra;
    }
    
	public void set(float a, float b, float c, int color, int extra) {
		vertex3f(a, b, c);
		setColor(color);
		// Assigns the field directly instead of calling setExtra; in this class both have the same
		// effect.
		this.extra = extra;
	}

    @Override
	public void vertexPoint(ColoredPoint colorPt) {
		// A SplatPoint source is copied field by field; any other ColoredPoint goes through the
		// interface's default vertexPoint.
		if (colorPt instanceof SplatPoint) {
			copy((SplatPoint)colorPt);
		} else {
			GeometryRenderer.super.vertexPoint(colorPt);
		}
	}
	
	public void copy(SplatPoint point) {
		this.position.set(point.position);
		this.color = point.color;
		this.extra = point.extra;
	}
	
    public SplatPoint() {
    	
    }

    public SplatPoint(float a, float b, float c, int color, int extra) {
        set(a, b, c, color, extra);
    }

	/**
	 * Because this goes through vertexPoint, a non-SplatPoint source is handled by the
	 * GeometryRenderer default.
	 */
	public SplatPoint(ColoredPoint colorPt) {
		vertexPoint(colorPt);
	}
	
	/**
	 * Record length in bytes for a style, matching the layouts parseInto reads: 11 = 6 position
	 * bytes + 3 color + 2 extra, 9 = 6 + 3 color, 7 = 6 + 1 grey, 16 = four ints, 13 = three ints
	 * + 1 grey, 20 = five ints. An unknown style gives 0.
	 */
	public static int sizeOf(String type) {
		if (type.equals(lookupKeys[1])) return 11;
		if (type.equals(lookupKeys[12])) return 20;
		if (type.equals(lookupKeys[0])) return 20;
		if (type.equals(lookupKeys[6])) return 9;
		if (type.equals(lookupKeys[7])) return 16;
		if (type.equals(lookupKeys[14])) return 7;
		if (type.equals(lookupKeys[13])) return 13;
		
		
		return 0;
	}
	
	/**
	 * Always builds a 20-byte record: -x, z and y as truncated thousandths, then style, then
	 * layer. For example, x = 1.5 is written as -(int)1500.0 = -1500, and 0.0019 truncates to 1.
	 */
	public static byte[] toBytes(ColoredPoint point) {
		
		byte[] profileIndex = new byte[0];
		byte[] p = new byte[20];
		
		//Byte ordering standard: xzy layer
		
		byte[] inject = CollectionUtils.intToBytes(-(int)(point.getX() *1000f));
		for (int i = 0; i < 4; i++) {
			p[i] = inject[i];
		}

		inject = CollectionUtils.intToBytes((int)(point.getZ() *1000f));
		for (int i = 0; i < 4; i++) {
			p[4+i] = inject[i];
		}
		
		inject = CollectionUtils.intToBytes((int)(point.getY() *1000f));
		for (int i = 0; i < 4; i++) {
			p[8+i] = inject[i];
		}
		
		inject = CollectionUtils.intToBytes(point.getStyle());
		for (int i = 0; i < 4; i++) {
			p[12+i] = inject[i];
		}
		
		inject = CollectionUtils.intToBytes(point.getLayer());
		for (int i = 0; i < 4; i++) {
			p[16+i] = inject[i];
		}
    	
		return p;
	}
	
	/**
	 * Returns null when all three coordinates decode to zero, because decodeInto rejects that
	 * record.
	 */
	public static GeometryRenderer fromBytes(byte[] data, int offset) {
		return decodeInto(data, offset, new SplatPoint());
	}
	
	/**
	 * Reads the 20-byte layout that toBytes writes, starting at offset, so data must hold at least
	 * offset + 20 bytes. An all-zero position returns null and leaves point unchanged.
	 */
	public static GeometryRenderer decodeInto(byte[] data, int offset, GeometryRenderer point) {
		
		byte[] buffer = new byte[4];
		
		for (int i = 0; i < 4; i++) {
			buffer[i] = data[offset + 0 + i];			
		}
		// The int is negated before the float division, which undoes the negation in toBytes:
		// stored -1500 gives x = 1.5.
		float x = -CollectionUtils.bytesToInt(buffer)/1000f;
		
		for (int i = 0; i < 4; i++) {
			buffer[i] = data[offset + 4 + i];			
		}
		float z = CollectionUtils.bytesToInt(buffer)/1000f;
		
		for (int i = 0; i < 4; i++) {
			buffer[i] = data[offset + 8 + i];			
		}
		// The third stored int is y, so it is passed to vertex3f as the second argument.
		float y = CollectionUtils.bytesToInt(buffer)/1000f;
		
		for (int i = 0; i < 4; i++) {
			buffer[i] = data[offset + 12 + i];			
		}
		int color = CollectionUtils.bytesToInt(buffer);
		
		for (int i = 0; i < 4; i++) {
			buffer[i] = data[offset + 16 + i];			
		}
		int extra = CollectionUtils.bytesToInt(buffer);
		
		if (x != 0 || z != 0 || y != 0) {
			point.vertex3f(x,y,z);
			point.setColor(color);
			point.setExtra(extra);
		} else {
			return null;
		}
		
		return point;
		
	}
	
	/**
	 * Same decoding as decodeInto, but sends the values to a PointReceiver; a record at the origin
	 * is silently ignored.
	 */
	public static void decodeIntoReceiver(byte[] data, int offset, PointReceiver out) {
		byte[] buffer = new byte[4];
		
		for (int i = 0; i < 4; i++) {
			buffer[i] = data[offset + 0 + i];			
		}
		float x = -CollectionUtils.bytesToInt(buffer)/1000f;
		
		for (int i = 0; i < 4; i++) {
			buffer[i] = data[offset + 4 + i];			
		}
		float z = CollectionUtils.bytesToInt(buffer)/1000f;
		
		for (int i = 0; i < 4; i++) {
			buffer[i] = data[offset + 8 + i];			
		}
		float y = CollectionUtils.bytesToInt(buffer)/1000f;
		
		for (int i = 0; i < 4; i++) {
			buffer[i] = data[offset + 12 + i];			
		}
		int color = CollectionUtils.bytesToInt(buffer);
		
		for (int i = 0; i < 4; i++) {
			buffer[i] = data[offset + 16 + i];			
		}
		int extra = CollectionUtils.bytesToInt(buffer);
		
		if (x != 0 || z != 0 || y != 0) {
			out.set(x,y,z,color,extra);
		}
	}

	/**
	 * Same 20-byte layout, but the result is a ColoredPoint3f that holds only position and color.
	 */
	public static ColoredPoint3f decodeToSplat(byte[] data, int offset) {
		
		byte[] buffer = new byte[4];
		
		for (int i = 0; i < 4; i++) {
			buffer[i] = data[offset + 0 + i];			
		}
		float x = -CollectionUtils.bytesToInt(buffer)/1000f;
		
		for (int i = 0; i < 4; i++) {
			buffer[i] = data[offset + 4 + i];			
		}
		float z = CollectionUtils.bytesToInt(buffer)/1000f;
		
		for (int i = 0; i < 4; i++) {
			buffer[i] = data[offset + 8 + i];			
		}
		float y = CollectionUtils.bytesToInt(buffer)/1000f;
		
		for (int i = 0; i < 4; i++) {
			buffer[i] = data[offset + 12 + i];			
		}
		int color = CollectionUtils.bytesToInt(buffer);
		
		for (int i = 0; i < 4; i++) {
			buffer[i] = data[offset + 16 + i];			
		}
		CollectionUtils.bytesToInt(buffer);
		
		if (x != 0 || z != 0 || y != 0) {
			return new ColoredPoint3f(x,y,z,color);
		} else {
			return null;
		}
		
	}
	
	/**
	 * The array is sized as sizeOf(style) times the list length, and encode returns the next free
	 * offset. Points that encode skips therefore leave unused zero bytes at the end, and the
	 * sizing holds only when sizeOf and encode agree on that style's length. A null or empty list
	 * returns null.
	 */
	public static byte[] toBytesArray(ArrayList<SplatPoint> architecture, String style, Transform3 position, int redundancy) {
		
		if (architecture == null || architecture.size() == 0) return null;
		
		byte[] p = new byte[sizeOf(style) * architecture.size()];
		int childAlpha = 0;
		for (SplatPoint v : architecture) {
			childAlpha = v.encode(p, style, position, redundancy, childAlpha);
		}
		
		
		return p;
	}

	/**
	 * Writes the same 20-byte layout as toBytes directly to the stream, one int at a time. Returns
	 * false without writing anything for a point at the origin.
	 */
	public static boolean write(OutputStream buffer, ColoredPoint v) throws IOException {
		
		Point3f vect = v.toVector();
		
		if (vect.x == 0 && vect.y == 0 && vect.z == 0) return false;
		
		buffer.write(CollectionUtils.intToBytes(-(int)(vect.x *1000f)));
		buffer.write(CollectionUtils.intToBytes((int)(vect.z *1000f)));
		buffer.write(CollectionUtils.intToBytes((int)(vect.y *1000f)));
		buffer.write(CollectionUtils.intToBytes(v.getStyle()));
		buffer.write(CollectionUtils.intToBytes(v.getLayer()));
		return true;
	}

	public static boolean put(ByteBuffer buffer, ColoredPoint v) {
		
		Point3f vect = v.toVector();
		
		if (vect.x == 0 && vect.y == 0 && vect.z == 0) return false;		
		// Checking for a full 20 bytes ensures a record is either written completely or not at
		// all.
		if (buffer == null || buffer.remaining() < 20) return false;
		
		buffer.put(CollectionUtils.intToBytes(-(int)(vect.x *1000f)));
		buffer.put(CollectionUtils.intToBytes((int)(vect.z *1000f)));
		buffer.put(CollectionUtils.intToBytes((int)(vect.y *1000f)));
		buffer.put(CollectionUtils.intToBytes(v.getStyle()));
		buffer.put(CollectionUtils.intToBytes(v.getLayer()));
		return true;
	}

	/**
	 * Writes this point through put, so the same origin and capacity checks apply.
	 */
	public boolean writeTo(ByteBuffer buffer) {
		return put(buffer, this);
	}

	
	/**
	 * Writes this point at offset in the layout chosen by mode and returns the offset just past
	 * the bytes written. A point at the origin, or a mode that no branch matches, returns offset
	 * unchanged.
	 */
	public int encode(byte[] point, String mode, Transform3 position, int redundancy, int offset) {
		int p = offset;
		
		if (this.position.x == 0f && this.position.y == 0f && this.position.z == 0f) return offset;
		
		
		if (mode.equals(lookupKeys[2])) {
			
			
			try {

				// The compact layout stores the offset from the transform's position, using the
				// same x negation and y/z swap as the full records.
				float relativeX = -position.x;
				float relativeY = position.z;
				float relativeZ = position.y;
				
				float relX = -(this.position.x-relativeX);
				float relY = this.position.y-relativeY;
				float relZ = this.position.z-relativeZ;
				
				// One unit becomes 65536 / redundancy steps, so the 16-bit field spans 0 to 1 unit
				// when redundancy is 1. For example, relX = 0.5 gives 32768, which is upper byte
				// 128 and lower byte 0.
				float relXI = relX*256f*256f / redundancy;
				float relYI = relY*256f*256f / redundancy;
				float relZI = relZ*256f*256f / redundancy;
				
				
				int relXI2 = (int)relXI;
				int relYI2 = (int)relYI;
				int relZI2 = (int)relZI;
				

				
				int relXUpper = relXI2/256;
				// The high byte is limited to 255 so it fits in one unsigned byte.
				if (relXUpper == 256) relXUpper = 255;
				
				int relXLower = relXI2-(256*relXUpper);
				
				int relYUpper = relYI2/256;
				if (relYUpper == 256) relYUpper = 255;
				
				int relYLower = relYI2-(256*relYUpper);
				
				int relZUpper = relZI2/256;
				if (relZUpper == 256) relZUpper = 255;
				
				int relZLower = relZI2-(256*relZUpper);
				
				// Subtracting 128 shifts 0..255 into the signed byte range -128..127; parseInto
				// adds 128 back.
				point[p] = (byte) (relXUpper - 128);
				p++;
				point[p] = (byte) (relXLower - 128);
				p++;
				
				point[p] = (byte) (relZUpper - 128);
				p++;
				point[p] = (byte) (relZLower - 128);
				p++;
				
				point[p] = (byte) (relYUpper - 128);
				p++;
				point[p] = (byte) (relYLower - 128);
				p++;
				
				// Only red, green and blue are stored; the alpha byte is dropped.
				int r2 = (getStyle() >> 16) & 0xFF;
				int g2 = (getStyle() >> 8) & 0xFF;
				int b2 = (getStyle()) & 0xFF;
				
				byte r = (byte) (r2 - 128);
				byte g = (byte) (g2 - 128);
				byte b = (byte) (b2 - 128);
				
								
				point[p] = r;
				p++;
				point[p] = g;
				p++;
				point[p] = b;
				p++;

				// The relX variables are reused here to split extra into a high byte and a low
				// byte.
				relXUpper = extra/256;
				relXLower = extra-(256*relXUpper);
				
				point[p] = (byte) (relXUpper - 128);
				p++;
				point[p] = (byte) (relXLower - 128);
				p++;
			} catch (ArrayIndexOutOfBoundsException e) {
				Log.logger.error(Log.stackTrace(e));
				
			} catch (Exception e) {
				Log.logger.debug(Log.stackTrace(e));
				
			}
			
		} else if (mode.equals(lookupKeys[8])) {

			
			byte[] inject = CollectionUtils.intToBytes(-(int)(this.position.x *1000f));
			
			for (int i = 0; i < 4; i++) {
				point[p + i] = inject[i];
			}
			
			p = p + 4;
			
			inject = CollectionUtils.intToBytes((int)(this.position.z *1000f));
			
			for (int i = 0; i < 4; i++) {
				point[p + i] = inject[i];
			}
			
			p = p + 4;
			
			inject = CollectionUtils.intToBytes((int)(this.position.y *1000f));
			
			for (int i = 0; i < 4; i++) {
				point[p + i] = inject[i];
			}
			
			p = p + 4;
			
			inject = CollectionUtils.intToBytes(getStyle());
			
			for (int i = 0; i < 4; i++) {
				point[p + i] = inject[i];
			}
			
			p = p + 4;
			
			inject = CollectionUtils.intToBytes(extra);
			
			for (int i = 0; i < 4; i++) {
				point[p + i] = inject[i];
			}
			p = p + 4;
			
		} else if (mode.equals(lookupKeys[5])) {
			
			byte[] inject = CollectionUtils.intToBytes(-(int)(this.position.x *1000f));
			
			for (int i = 0; i < 4; i++) {
				point[p + i] = inject[i];
			}
			p = p + 4;
			
			inject = CollectionUtils.intToBytes((int)(this.position.z *1000f));
			
			for (int i = 0; i < 4; i++) {
				point[p + i] = inject[i];
			}
			
			p = p + 4;
			
			inject = CollectionUtils.intToBytes((int)(this.position.y *1000f));
			
			for (int i = 0; i < 4; i++) {
				point[p + i] = inject[i];
			}
			
			p = p + 4;
			
			inject = CollectionUtils.intToBytes(getStyle());
			
			for (int i = 0; i < 4; i++) {
				point[p + i] = inject[i];
			}
			
			p = p + 4;
			
			inject = CollectionUtils.intToBytes(extra);
			
			for (int i = 0; i < 4; i++) {
				point[p + i] = inject[i];
			}
			p = p + 4;
			
		} else if (mode.equals(lookupKeys[9])) {
			byte[] inject = CollectionUtils.intToBytes(-(int)(this.position.x *1000f));
			
			for (int i = 0; i < 4; i++) {
				point[p + i] = inject[i];
			}
			
			p = p + 4;
			
			inject = CollectionUtils.intToBytes((int)(this.position.z *1000f));
			
			for (int i = 0; i < 4; i++) {
				point[p + i] = inject[i];
			}
			
			p = p + 4;
			
			inject = CollectionUtils.intToBytes((int)(this.position.y *1000f));
			
			for (int i = 0; i < 4; i++) {
				point[p + i] = inject[i];
			}
			
			p = p + 4;
			
			inject = CollectionUtils.intToBytes(getStyle());
			
			for (int i = 0; i < 4; i++) {
				point[p + i] = inject[i];
			}
			
			p = p + 4;
			
		} else if (mode.equals(lookupKeys[10])) {
			
			float relativeX = -position.x;
			float relativeY = position.z;
			float relativeZ = position.y;
			
			float relX = -(this.position.x-relativeX);
			float relY = this.position.y-relativeY;
			float relZ = this.position.z-relativeZ;
			
			float relXI = relX*256f*256f / redundancy;
			float relYI = relY*256f*256f / redundancy;
			float relZI = relZ*256f*256f / redundancy;
			
			
			int relXI2 = (int)relXI;
			int relYI2 = (int)relYI;
			int relZI2 = (int)relZI;
			

			
			int relXUpper = relXI2/256;
			if (relXUpper == 256) relXUpper = 255;
			
			int relXLower = relXI2-(256*relXUpper);
			
			int relYUpper = relYI2/256;
			if (relYUpper == 256) relYUpper = 255;
			
			int relYLower = relYI2-(256*relYUpper);
			
			int relZUpper = relZI2/256;
			if (relZUpper == 256) relZUpper = 255;
			
			int relZLower = relZI2-(256*relZUpper);
			
			point[p] = (byte) (relXUpper - 128);
			p++;
			point[p] = (byte) (relXLower - 128);
			p++;
			
			point[p] = (byte) (relZUpper - 128);
			p++;
			point[p] = (byte) (relZLower - 128);
			p++;
			
			point[p] = (byte) (relYUpper - 128);
			p++;
			point[p] = (byte) (relYLower - 128);
			p++;
			
			int r2 = (getStyle() >> 16) & 0xFF;
			int g2 = (getStyle() >> 8) & 0xFF;
			int b2 = (getStyle()) & 0xFF;
			
			byte r = (byte) (r2 - 128);
			byte g = (byte) (g2 - 128);
			byte b = (byte) (b2 - 128);
			
							
			point[p] = r;
			p++;
			point[p] = g;
			p++;
			point[p] = b;
			p++;
			
		}  else if (mode.equals(lookupKeys[3])) {
			
			byte[] inject = CollectionUtils.intToBytes(-(int)(this.position.x *1000f));
			
			for (int i = 0; i < 4; i++) {
				point[p + i] = inject[i];
			}
			p += 4;
			
			inject = CollectionUtils.intToBytes((int)(this.position.z *1000f));
			
			for (int i = 0; i < 4; i++) {
				point[p + i] = inject[i];
			}
			p +=4;
			
			inject = CollectionUtils.intToBytes((int)(this.position.y *1000f));
			
			for (int i = 0; i < 4; i++) {
				point[p + i] = inject[i];
			}
			p += 4;
			
			
			
			byte b11 = (byte) (ImageOps.rgbToIndex((getStyle() >> 16) & 0xFF, (getStyle() >> 8) & 0xFF, getStyle() & 0xFF) - 128);
			
			point[p] = b11;
			p++;
			
		}  else if (mode.equals(lookupKeys[4])) {
				
				float relativeX = -position.x;
				float relativeY = position.z;
				float relativeZ = position.y;
				
				float relX = -(this.position.x-relativeX);
				float relY = this.position.y-relativeY;
				float relZ = this.position.z-relativeZ;
				
				float relXI = relX*256f*256f / redundancy;
				float relYI = relY*256f*256f / redundancy;
				float relZI = relZ*256f*256f / redundancy;
				
				
				int relXI2 = (int)relXI;
				int relYI2 = (int)relYI;
				int relZI2 = (int)relZI;
				

				
				int relXUpper = relXI2/256;
				if (relXUpper == 256) relXUpper = 255;
				
				int relXLower = relXI2-(256*relXUpper);
				
				int relYUpper = relYI2/256;
				if (relYUpper == 256) relYUpper = 255;
				
				int relYLower = relYI2-(256*relYUpper);
				
				int relZUpper = relZI2/256;
				if (relZUpper == 256) relZUpper = 255;
				
				int relZLower = relZI2-(256*relZUpper);
				
				point[p] = (byte) (relXUpper - 128);
				p++;
				point[p] = (byte) (relXLower - 128);
				p++;
				
				point[p] = (byte) (relZUpper - 128);
				p++;
				point[p] = (byte) (relZLower - 128);
				p++;
				
				point[p] = (byte) (relYUpper - 128);
				p++;
				point[p] = (byte) (relYLower - 128);
				p++;
				
				int r2 = (getStyle() >> 16) & 0xFF;
				int g2 = (getStyle() >> 8) & 0xFF;
				int b2 = (getStyle()) & 0xFF;
				
				
				byte b11 = (byte) (ImageOps.rgbToIndex(r2, g2, b2) - 128);
				
								
				point[p] = b11;
				p++;
			
		}
		
		
		
		return p;
	}
	
	/**
	 * The buffer is duplicated so the iterator reads with its own position and does not move the
	 * caller's buffer. Only the 20-byte style at lookupKeys[0] is accepted, and a single
	 * SplatPoint instance is passed to the iterator along with the record size and total byte
	 * length.
	 */
	public static Iterator<ColoredPoint> iterator(int size, ByteBuffer input, final String style) {
		
		if (size == 0) throw new IllegalArgumentException(lookupKeys[11]);
		
		if (!lookupKeys[0].equals(style)) throw new UnsupportedOperationException(lookupKeys[15]);
		
		
		final SplatPoint junkPoint = new SplatPoint();
		final int recordLength = sizeOf(style);
		final int length = size*recordLength;
		final byte[] record = new byte[recordLength];
		final ByteBuffer internalBuffer = input.duplicate();
		
		return new PointIterator(internalBuffer, record, recordLength, junkPoint, size, length);
	
	}

	/**
	 * Returns null only when parseInto finds no record. A record at the origin still returns a new
	 * point left at its default values.
	 */
	public static SplatPoint parse(byte[] data, String style, Transform3 measurePosition, int redundancy, int index, int[] statCounter) {
		SplatPoint p = new SplatPoint();
		if (!parseInto(data, style, measurePosition, redundancy, index, statCounter, p)) return null;
		return p;
	}
	
	/**
	 * statCounter[0] is the byte cursor, and index is a sampling stride: only records whose
	 * ordinal (i / l) is a multiple of index are decoded, and the others are skipped by adding l.
	 * For example, with l = 20, index = 3 and cursor 20, records 1 and 2 are skipped, record 3 at
	 * byte 60 is decoded, and the cursor ends at 80. Returns false when fewer than l bytes remain.
	 */
	public static boolean parseInto(byte[] data, String style, Transform3 measurePosition, int redundancy, int index, int[] statCounter, GeometryRenderer pBase) {

		int l = sizeOf(style);
		
		if (statCounter[0]+l > data.length) return false;
		byte[] buffer = new byte[4];
		int ind = statCounter[0];
		if (style.equals(lookupKeys[1])) {

			float x2 = -measurePosition.x;
			float z2 = measurePosition.z;
			float y2 = measurePosition.y;

			for (int i = ind; i < data.length; i++) {
				// Decoding advances the cursor by one record and returns, so each call reads at
				// most one record.
				if ((i/l) % index == 0) {
	
					// Adding 128 undoes the shift in encode, giving each byte a value from 0 to
					// 255.
					int xUpper = data[i + 0] + 128;
					int xLower = data[i + 1] + 128;
					
					int zUpper = data[i + 2] + 128;
					int zLower = data[i + 3] + 128;
					
					int yUpper = data[i + 4] + 128;
					int yLower = data[i + 5] + 128;
					
					
					int r = data[i + 6] + 128;
					int g = data[i + 7] + 128;
					int b = data[i + 8] + 128;
					
					int extra0 = data[i + 9] + 128;
					int extra1 = data[i + 10] + 128;
					int extra = (extra0 & 0xFF) << 8 | (extra1 & 0xFF);
					
					int xRaw = ((xUpper & 0xFF) << 8) | (xLower & 0xFF);
					int yRaw = ((yUpper & 0xFF) << 8) | (yLower & 0xFF);
					int zRaw = ((zUpper & 0xFF) << 8) | (zLower & 0xFF);
					
					// A 24-bit color is exact in a float, whose mantissa has 24 bits, so the int
					// cast gives the bits back. Alpha is zero in the result.
					float c2 = (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
					
					int c3 = (int)c2;
					
					
					// Only all three raw offsets being zero counts as an empty record; the cursor
					// still advances and true is still returned.
					if (xRaw != 0 || yRaw != 0 || zRaw != 0) {
						// Bytes 2-3 give the third coordinate and bytes 4-5 the second. For
						// example, xRaw = 32768 with redundancy 2 gives 32768 * 2 / 65536 = 1.0
						// below -measurePosition.x.
						pBase.vertex3f(x2 - (float) xRaw * redundancy / 65536f,
								z2 + (float) yRaw * redundancy / 65536f,
								y2 + (float) zRaw * redundancy / 65536f);
						pBase.setColor(c3);
						pBase.setExtra(extra);
					}
				
					statCounter[0] += l;
					return true;
				} else {
					statCounter[0] += l;
					// Together with the loop's i++, this moves i to the start of the next record.
					i += l-1;
				}
			}
			
		} else if (style.equals(lookupKeys[6])) {
			
			
			float x2 = -measurePosition.x;
			float z2 = measurePosition.z;
			float y2 = measurePosition.y;
	
			for (int i = ind; i < data.length; i++) {
				if ((i/l) % index == 0) {
					int xUpper = data[i + 0] + 128;
					int xLower = data[i + 1] + 128;
					
					int zUpper = data[i + 2] + 128;
					int zLower = data[i + 3] + 128;
					
					int yUpper = data[i + 4] + 128;
					int yLower = data[i + 5] + 128;
					
					long r = data[i + 6] + 128;
					long g = data[i + 7] + 128;
					long b = data[i + 8] + 128;
				
										
					// Each channel is already 0..255, so the 0xFFFF mask keeps it unchanged.
					long c4 = (r & 0xFFFF) << 16 | (g & 0xFFFF) << 8 | (b & 0xFFFF);
					
					int xRaw = ((xUpper & 0xFF) << 8) | (xLower & 0xFF);
					int yRaw = ((yUpper & 0xFF) << 8) | (yLower & 0xFF);
					int zRaw = ((zUpper & 0xFF) << 8) | (zLower & 0xFF);
	
					
					float c3 = (float)c4;
					
					if (xRaw != 0 || yRaw != 0 || zRaw != 0) {
						pBase.vertex3f(x2 - (float) xRaw * redundancy / 65536f,
								z2 + (float) yRaw * redundancy / 65536f,
								y2 + (float) zRaw * redundancy / 65536f);
						pBase.setColor((int)c3);
						// The 9-byte layout has no extra field, so the target's extra is reset to
						// 0.
						pBase.setExtra(0);
					}
					
					statCounter[0] += l;
					return true;
				} else {
					statCounter[0] += l;
					i += l-1;
				}
			}
			
		} else if (style.equals(lookupKeys[7])) {
			
			for (int i = ind; i < data.length; i++) {
				if ((i/l) % index == 0) {
					
					buffer[0] = data[i + 0];
					buffer[1] = data[i + 1];
					buffer[2] = data[i + 2];
					buffer[3] = data[i + 3];
					
					float x = -CollectionUtils.bytesToInt(buffer)/1000f;
					
					buffer[0] = data[i + 4];
					buffer[1] = data[i + 5];
					buffer[2] = data[i + 6];
					buffer[3] = data[i + 7];
					
					float z = CollectionUtils.bytesToInt(buffer)/1000f;
					
					buffer[0] = data[i + 8];
					buffer[1] = data[i + 9];
					buffer[2] = data[i + 10];
					buffer[3] = data[i + 11];
					
					float y = CollectionUtils.bytesToInt(buffer)/1000f;
					
					buffer[0] = data[i + 12];
					buffer[1] = data[i + 13];
					buffer[2] = data[i + 14];
					buffer[3] = data[i + 15];
					
					float c =  CollectionUtils.bytesToInt(buffer);
					
					int extra = 0;
					
					// Here the cursor moves before the point is set; the result is the same as in
					// the other branches.
					statCounter[0] += l;
					
					if (x != 0 || z != 0 || y != 0) {
						pBase.vertex3f(x,y,z);
						
						pBase.setColor((int)c);
						
						pBase.setExtra(extra);
					}
					
					return true;
				} else {
					statCounter[0] += l;
					i += l-1;
				}
			}
			
		} else if (style.equals(lookupKeys[14])) {
			
			float x2 = -measurePosition.x;
			float z2 = measurePosition.z;
			float y2 = measurePosition.y;
	
			for (int i = ind; i < data.length; i++) {
				if ((i/l) % index == 0) {
					int xUpper = data[i + 0] + 128;
					int xLower = data[i + 1] + 128;
					
					int zUpper = data[i + 2] + 128;
					int zLower = data[i + 3] + 128;
					
					int yUpper = data[i + 4] + 128;
					int yLower = data[i + 5] + 128;
					
					// single grey byte, stored without offset
					long r = data[i + 6];
					
										
					// The single byte is repeated into red, green and blue: stored -1 becomes 255,
					// which gives 0xFFFFFF.
					long c4 = (r & 0xFF) << 16 | (r & 0xFF) << 8 | (r & 0xFF);
					
					int xRaw = ((xUpper & 0xFF) << 8) | (xLower & 0xFF);
					int yRaw = ((yUpper & 0xFF) << 8) | (yLower & 0xFF);
					int zRaw = ((zUpper & 0xFF) << 8) | (zLower & 0xFF);
	
					
					float c3 = (float)c4;
					
					if (xRaw != 0 || yRaw != 0 || zRaw != 0) {
						pBase.vertex3f(x2 - (float) xRaw * redundancy / 65536f,
								z2 + (float) yRaw * redundancy / 65536f,
								y2 + (float) zRaw * redundancy / 65536f);
						pBase.setColor((int)c3);
						pBase.setExtra(0);
					}
					
					statCounter[0] += l;
					return true;
				} else {
					statCounter[0] += l;
					i += l-1;
				}
			}
		} else if (style.equals(lookupKeys[13])) {
			for (int i = ind; i < data.length; i++) {
				if ((i/l) % index == 0) {
					
					buffer[0] = data[i + 0];
					buffer[1] = data[i + 1];
					buffer[2] = data[i + 2];
					buffer[3] = data[i + 3];
					
					float x = -CollectionUtils.bytesToInt(buffer)/1000f;
					
					buffer[0] = data[i + 4];
					buffer[1] = data[i + 5];
					buffer[2] = data[i + 6];
					buffer[3] = data[i + 7];
					
					float z = CollectionUtils.bytesToInt(buffer)/1000f;
					
					buffer[0] = data[i + 8];
					buffer[1] = data[i + 9];
					buffer[2] = data[i + 10];
					buffer[3] = data[i + 11];
					
					float y = CollectionUtils.bytesToInt(buffer)/1000f;
					
					// The 13-byte layout ends in one grey byte, read unsigned and repeated into
					// all three channels.
					int grey = data[i + 12] & 0xFF;
					float c = grey << 16 | grey << 8 | grey;
					
					if (x != 0 || z != 0 || y != 0) {
						pBase.vertex3f(x,y,z);
						pBase.setColor((int)c);
						pBase.setExtra(0);
						
					}
					
					statCounter[0] += l;
					return true;
				} else {
					statCounter[0] += l;
					i += l-1;
				}
			}
		} else {
			// Any style not matched above is read as the 20-byte layout that toBytes writes.
			for (int i = ind; i < data.length; i++) {
				if ((i/l) % index == 0) {
					
					buffer[0] = data[i + 0];
					buffer[1] = data[i + 1];
					buffer[2] = data[i + 2];
					buffer[3] = data[i + 3];
					
					float x = -CollectionUtils.bytesToInt(buffer)/1000f;
					
					buffer[0] = data[i + 4];
					buffer[1] = data[i + 5];
					buffer[2] = data[i + 6];
					buffer[3] = data[i + 7];
					
					float z = CollectionUtils.bytesToInt(buffer)/1000f;
					
					buffer[0] = data[i + 8];
					buffer[1] = data[i + 9];
					buffer[2] = data[i + 10];
					buffer[3] = data[i + 11];
					
					float y = CollectionUtils.bytesToInt(buffer)/1000f;
					
					buffer[0] = data[i + 12];
					buffer[1] = data[i + 13];
					buffer[2] = data[i + 14];
					buffer[3] = data[i + 15];
					
					// The mask clears alpha, so decoded colors are fully transparent in getAlpha
					// terms.
					float c =  CollectionUtils.bytesToInt(buffer) & 0xFFFFFF;
					
					buffer[0] = data[i + 16];
					buffer[1] = data[i + 17];
					buffer[2] = data[i + 18];
					buffer[3] = data[i + 19];
					
					int extra = CollectionUtils.bytesToInt(buffer);
					
					if (x != 0 || z != 0 || y != 0) {
						pBase.vertex3f(x,y,z);
						pBase.setColor((int)c);
						pBase.setExtra(extra);
					}
					
					statCounter[0] += l;
					return true;
				} else {
					statCounter[0] += l;
					i += l-1;
				}
			}
		}
	
		return false;
	}
	/**
	 * Uses the same cursor and stride stepping as parseInto, but copies the chosen record's raw
	 * bytes into temp, which must hold recordLength bytes; redundancy acts as the stride here.
	 */
	public static boolean copyRecord(byte[] data, int recordLength, int redundancy, byte[] temp, int[] statCounter) {
		int ind = statCounter[0];
		if (statCounter[0]+recordLength > data.length) return false;
		for (int i = ind; i < data.length; i++) {
			if ((i/recordLength) % redundancy == 0) {
				for (int j=0; j < recordLength; j++) {
					temp[j] = data[i + j];
				}
				statCounter[0] += recordLength;
				return true;
			} else {
				statCounter[0] += recordLength;
				i += recordLength-1;
			}
		}
		return false;
	}

	public void setAlpha(float alpha) {
		// Truncates when converting from 0..1 to 0..255: 0.5 becomes 127.
		int i = (int)(alpha *255f);
		setAlphaIndex(i);
	}

	@Override
	public void setAlphaIndex(int alpha) {
		// Replaces only the alpha channel and keeps the red, green and blue bits.
		color = ImageOps.withChannel(color, ColorChannel.ALPHA, alpha);
	}

	@Override
	public long getKeyAt(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public long[] getKeys() {
		// Returns one shared zero-length array.
		return EMPTY_LONGS;
	}

	/**
	 * Size is not stored, so thickness() has no effect on this point.
	 */
	public void setSize(float gscale) {

		
	}

	@Override
	public int getIndex() {
		// Always 0; normal() goes through setIndex, which throws.
		return 0;
	}

	public void setIndex(int idx) {
		throw new UnsupportedOperationException();
	}

	public void setLongs(long[] points) {
		throw new UnsupportedOperationException();
	}

	public void setLongAt(long longInt, int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public PointType getUnit() {
		return PointType.STANDARD;
	}

	public void setStyle(PointType unit) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Transforms a copy and returns it; this point's position is left unchanged.
	 */
	@Override
	public ColoredPoint getNext() {
		SplatPoint splat = new SplatPoint();
		splat.set(this.getX(), this.getY(), this.getZ(), this.getStyle(), this.getLayer());
		TransformUtil2.transformPoint3fA(splat.position);
		return splat;
	}

	@Override
	public ColoredPoint getPrevious() {
		SplatPoint splat = new SplatPoint();
		splat.set(this.getX(), this.getY(), this.getZ(), this.getStyle(), this.getLayer());
		TransformUtil2.transformPoint3fE(splat.position);
		return splat;
	}
	
	/**
	 * normal, keys, key and unit delegate to setters that throw UnsupportedOperationException.
	 */
	@Override
	public void normal(int index) {
		setIndex(index);
	}

	@Override
	public void keys(long[] keys) {
		setLongs(keys);
	}

	@Override
	public void key(long key, int index) {
		setLongAt(key, index);
	}

	/**
	 * These delegate to the matching setters, so the interface calls and the direct setters have
	 * the same effect.
	 */
	@Override
	public void style(int color) {
		setColor(color);
	}

	@Override
	public void color(int r, int g, int b, int a) {
		setColorRgba(r, g, b, a);
	}

	@Override
	public void alpha(float alpha) {
		setAlpha(alpha);
	}

	@Override
	public void thickness(float size) {
		setSize(size);
	}

	@Override
	public void layer(int layer) {
		setExtra(layer);
	}

	@Override
	public void unit(PointType unit) {
		setStyle(unit);
	}

	private static final long[] EMPTY_LONGS = new long[0];
}
