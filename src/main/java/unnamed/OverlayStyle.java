/*
 * Describes how an overlay is drawn: shape, two radii, fill and stroke colors, opacity, and timing
 * (speed, lifetime, fade in and out). A style is built from a mode's defaults, from explicit
 * values, by parsing a text line, or by copying another style. setPreset and setTiming fill the
 * defaults, and their switch statements change what they set depending on two global flags.
 * writeTo emits a text line whose fields the string constructor reads back in the same order, and
 * writeBinary packs most fields into a fixed layout.
 */
package unnamed;

import java.awt.Color;
import java.io.PrintWriter;
import java.nio.ByteBuffer;

public class OverlayStyle {
	public static final float UNSET_VALUE = -1f;
	
	protected byte shape;
	protected float innerRadius, outerRadius;
	protected Color fillColor, strokeColor;
	protected float opacity, speed, lifetime;
	protected byte fadeIn, fadeOut;
	protected DemoMode mode;
	
	// Mask applied on top of the per-string key when unpacking the message table
	private static final int[] MASK = { 39, 109, 90, 112, 73, 107, 76 };
	/**
	 * Four messages: index 0 is logged for DISABLED, 3 is put before an unknown preset number, and
	 * 2 and 1 surround the mode name in writeTo.
	 */
	private static final String[] errorMessages;
	
	static {
		final String[] strings = new String[ 4 ];
		final int count = unpackStrings( "", 67, 64, strings, 0 );
		// Continues at the index the first call returned.
		unpackStrings( "", 11, 67, strings, count );
		errorMessages = strings;
	}
	
	// Unpacks chunks laid out as [chars][next length][chars]..., each XOR-masked with the key
	private static int unpackStrings( final String packed, int chunkLength, final int key, final String[] out, int index ) {
		// Same chunk layout as GlobalConfig's unpacker, but uses this class's own MASK.
		int pos = 0;
		while( true ) {
			final char[] chars = packed.substring( pos, pos + chunkLength ).toCharArray();
			int k = 0;
			do {
				chars[ k ] ^= key ^ MASK[ k % MASK.length ];
			} while( ++k < chars.length );
			
			out[ index++ ] = new String( chars ).intern();
			pos += chunkLength;
			if( pos >= packed.length() ) return index;
			
			chunkLength = packed.charAt( pos++ );
		}
	}
	
	/**
	 * Setters return this so calls can be chained, as the copy constructor does.
	 */
	public OverlayStyle setShape( byte shape ) { this.shape = shape; return this; }
	public byte getShape() { return this.shape; }
	
	public OverlayStyle setInnerRadius( float radius ) { this.innerRadius = radius; return this; }
	public float getInnerRadius() { return this.innerRadius; }
	
	public OverlayStyle setOuterRadius( float radius ) { this.outerRadius = radius; return this; }
	public float getOuterRadius() { return this.outerRadius; }
	
	public OverlayStyle setFillColor( Color color ) { this.fillColor = color; return this; }
	public Color getFillColor() { return this.fillColor; }
	
	public OverlayStyle setStrokeColor( Color color ) { this.strokeColor = color; return this; }
	public Color getStrokeColor() { return this.strokeColor; }
	
	public OverlayStyle setOpacity( float opacity ) { this.opacity = opacity; return this; }
	public float getOpacity() { return this.opacity; }
	
	public OverlayStyle setSpeed( float speed ) { this.speed = speed; return this; }
	public float getSpeed() { return this.speed; }
	
	public OverlayStyle setLifetime( float lifetime ) { this.lifetime = lifetime; return this; }
	public float getLifetime() { return this.lifetime; }
	
	public OverlayStyle setFadeIn( byte fadeIn ) { this.fadeIn = fadeIn; return this; }
	public byte getFadeIn() { return this.fadeIn; }
	
	public OverlayStyle setFadeOut( byte fadeOut ) { this.fadeOut = fadeOut; return this; }
	public byte getFadeOut() { return this.fadeOut; }
	
	public OverlayStyle setMode( DemoMode mode ) { this.mode = mode; return this; }
	public DemoMode getMode() { return this.mode; }
	
	public OverlayStyle() {
		this( DemoMode.VIRTUAL );
	}
	
	public OverlayStyle( DemoMode mode ) {
		final boolean flag = Flags.isPrimarySet();
		this.shape = 0;
		this.mode = mode;
		
		// The cases fall through. With the primary flag set, DEMO_PATCH runs on through
		// DEMO_HQ_FLATTEN into DISABLED, which logs and ends with preset 0 and timing
		// 1.2/1.4/2/10. With the flag clear, DEMO_PATCH stops at preset 2 and timing 1.2/1/2/10.
		switch( mode ) {
		case AUGMENT:
			// Passing UNSET_VALUE as alpha leaves opacity at -1.
			setPreset( 0, UNSET_VALUE );
			setTiming( 1.2f, 1.4f, (byte)2, (byte)10 );
			break;
			
		case DEMO_PATCH:
			setPreset( 2, UNSET_VALUE );
			setTiming( 1.2f, 1f, (byte)2, (byte)10 );
			
			if( !flag ) break;
			
		case DEMO_HQ_FLATTEN:
			setPreset( 0, UNSET_VALUE );
			setTiming( 1.3f, 1f, (byte)2, (byte)10 );
			
			if( !flag ) break;
			
		case DISABLED:
			Log.logger.error( errorMessages[0] );
			
			setPreset( 0, UNSET_VALUE );
			setTiming( 1.2f, 1.4f, (byte)2, (byte)10 );
			break;
			
		case VIRTUAL:
			setPreset( 0, UNSET_VALUE );
			setTiming( 1.2f, 1.4f, (byte)2, (byte)10 );
			break;
		}
	}
	
	public OverlayStyle(
			DemoMode mode, 
			byte shape,
			float innerRadius, float outerRadius,
			Color fillColor, Color strokeColor
			) {
		// Opacity, speed, lifetime and fades stay at zero; the colors are stored as given.
		this.mode = mode;
		this.shape = shape;
		this.innerRadius = innerRadius;
		this.outerRadius = outerRadius;
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
	}
	
	public OverlayStyle(
			DemoMode mode,
			String str
			) {
		final boolean flag = Flags.isPrimarySet();
		this.mode = mode;
		
		// Fields are read from just after the first start marker up to the last end marker.
		int startIdx = str.indexOf( startMarker ) + 1;
		int endIdx = str.lastIndexOf( endMarker );
		
		String sub = str.substring( startIdx, endIdx );
		String[] elements = sub.split( subDelimeter );
		
		int idx = 0;
		// Order: opacity, inner radius, outer radius, speed, fade in, fade out, shape, fill RGB,
		// stroke RGB, then an optional lifetime. This is the order writeTo prints.
		opacity = Float.parseFloat( elements[ idx++ ] );
		
		innerRadius = Float.parseFloat( elements[ idx++ ] );
		outerRadius = Float.parseFloat( elements[ idx++ ] );
		
		speed = Float.parseFloat( elements[ idx++ ] );
		
		fadeIn = Byte.parseByte( elements[ idx++ ] );
		fadeOut = Byte.parseByte( elements[ idx++ ] );
		shape = Byte.parseByte( elements[ idx++ ] );
		
		fillColor = new Color( Integer.parseInt( elements[ idx++ ] ) );
		strokeColor = new Color( Integer.parseInt( elements[ idx++ ] ) );
		
		// A line with only nine fields gets lifetime 1.
		lifetime = ( idx < elements.length ) ? Float.parseFloat( elements[ idx++ ] ) : 1f;
		
		if( flag )
			ObservableNode.setPool( new ObservableNode[ 5 ] );
	}
	
	public OverlayStyle( OverlayStyle other ) {
		// other must have non-null colors, since getRGB is called on both.
		this( other.mode, other.shape, other.innerRadius, other.outerRadius, new Color( other.fillColor.getRGB() ), new Color( other.strokeColor.getRGB() ) );
		
		this.setOpacity( other.opacity ).
			setSpeed( other.speed ).
			setLifetime( other.getLifetime() ).
			setFadeIn( other.fadeIn ).
			setFadeOut( other.fadeOut );
	}
	
	public void setPreset( int preset, float alphaValue ) {
		final boolean flagL = Flags.isSecondarySet();
		
		// With the secondary flag set, each case stops after its own colors. With it clear, every
		// case falls through to default, so preset 2 is overwritten by yellow and then red, logs
		// an error, and ends with shape 0. A number outside 0 to 3 always reaches default.
		switch( preset ) {
		case 0:
			// Grey
			fillColor = new Color( 0x40, 0x40, 0x40, 64 );
			strokeColor = new Color( 0x40, 0x40, 0x40, 64 );
			
			if( flagL ) break;
			
		case 1:
			// Green
			fillColor = new Color( 0x10, 0xA0, 0x10, 50 );
			strokeColor = new Color( 0x10, 0x10, 0x10, 16 );
			
			if( flagL ) break;
			
		case 2:
			// Light grey
			fillColor = new Color( 0x40, 0x40, 0x40, 64 );
			strokeColor = new Color( 0xA0, 0xA0, 0xA0, 160 );
			
			if( flagL ) break;
			
		case 3:
			// Yellow
			fillColor = new Color( 0x40, 0x40, 0x40, 64 );
			strokeColor = new Color( 0x99, 0x99, 0x00, 100 );
			
			if( flagL ) break;
			
		default:
			Log.logger.error( errorMessages[3] + preset );
			
			// Red
			fillColor = new Color( 255, 0x00, 0x00, 100 );
			strokeColor = new Color( 255, 0x00, 0x00, 100 );
			
			preset = 0;
		}
		
		// These radii are set for every preset, replacing any earlier values.
		innerRadius = 0.2F;
		outerRadius = 0.05F;
		// Shape records the preset number, or 0 after the default branch.
		shape = (byte)preset;
		opacity = alphaValue;
	}
	
	public void setTiming( float speed, float lifetime, byte fadeIn, byte fadeOut ) {
		this.speed = speed;
		this.lifetime = lifetime;
		this.fadeIn = fadeIn;
		this.fadeOut = fadeOut;
	}
	
	public void writeTo( final PrintWriter pw ) {
		// Writes one line: a message, the mode name, another message, the start marker, the ten
		// values joined by the delimiter, then the end marker.
		pw.print( errorMessages[2] + mode.name() + errorMessages[1] + startMarker );
		pw.print( opacity + subDelimeter +
				  innerRadius + subDelimeter + 
			      outerRadius + subDelimeter + 
				  speed + subDelimeter + 
			      fadeIn + subDelimeter + 
				  fadeOut + subDelimeter + 
			      shape + subDelimeter + 
				  fillColor.getRGB() + subDelimeter + 
			      strokeColor.getRGB() + subDelimeter +
			      lifetime );
		pw.println( endMarker );
	}
	
	public void writeBinary( final ByteBuffer bBuffer ) {
		// Writes 28 bytes: shape, fade in, two zero bytes, then inner radius, outer radius, fill
		// RGB, stroke RGB, opacity and lifetime at 4 bytes each. Speed and fade out are not
		// written. The buffer needs 28 bytes free.
		bBuffer.put( shape ).
				put( fadeIn ).
				put( (byte)0 ).
				put( (byte)0 ).
				putFloat( innerRadius ).
				putFloat( outerRadius ).
				putInt( fillColor.getRGB() ).
				putInt( strokeColor.getRGB() ).
				putFloat( opacity ).
				putFloat( lifetime );
	}
	
	/**
	 * writeTo and the parsing constructor both use these, so changing one changes the format on
	 * both sides.
	 */
	private static final String startMarker = "", endMarker = "", subDelimeter = "";
}
