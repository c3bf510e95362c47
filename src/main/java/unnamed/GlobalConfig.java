/*
 * Holds process-wide tuning values and two property maps that the rest of the program reads
 * through static fields and getters. The second static block sets the tuning defaults and an empty
 * loaded map. loadConfig then replaces the loaded map, builds userConfig lazily the first time one
 * of its checked keys is present, and overwrites only the tuning values whose keys it finds. Each
 * map key is taken from lookupKeys, a 37-slot table that the first static block unpacks. The user
 * getters return null or a default until loadConfig has created userConfig.
 */
package unnamed;

import java.util.ArrayList;

public class GlobalConfig {
	public static final int KIND_NONE = 0,
							KIND_FIRST = 1,
							KIND_SECOND = 2,
							KIND_THIRD = 3,
							KIND_FOURTH = 4;
	/**
	 * Returned by getUserLimit when there is no user config or no limit entry.
	 */
	public static final int DEFAULT_LIMIT = 18;
	
	/**
	 * Defaults come from the second static block; loadConfig overwrites each one only when its key
	 * is present.
	 */
	public static float gain;
	public static double minDelta, decay, dampening, blendFactor;
	public static boolean enabled;
	public static String[] entries;
	
	// Mask applied on top of the per-string key when unpacking the key table
	private static final int[] MASK = { 47, 106, 66, 104, 52, 75, 22 };
	/**
	 * Every map key used in this class is an index into this table, so each index must stay below
	 * 37.
	 */
	private static final String[] lookupKeys;
	
	static {
		final String[] strings = new String[ 37 ];
		// The second call starts writing at the index the first call returned, so the two runs
		// fill one array back to back.
		final int count = unpackStrings( "", 14, 44, strings, 0 );
		unpackStrings( "", 15, 105, strings, count );
		lookupKeys = strings;
	}
	
	static { 
		gain = 0.02f;
		minDelta = 0.01;
		decay = 0.1;
		dampening = 0.2;
		blendFactor = 0.5;
		enabled = true;
		// Starts non-null so readers see an empty map before loadConfig runs; userConfig stays
		// null until then.
		loadedConfig = new PropertyMap();
	}
	
	public static PropertyMap userConfig; // user config
	public static PropertyMap loadedConfig; // general config
	
	// Unpacks chunks laid out as [chars][next length][chars]..., each XOR-masked with the key
	private static int unpackStrings( final String packed, int chunkLength, final int key, final String[] out, int index ) {
		// The first chunk's length is passed in; each later length is the char right after the
		// previous chunk. Each char is XORed with the key and with MASK[k % 7]; a 14-char chunk
		// runs k from 0 to 13, using the mask twice. packed must hold the whole chunk or substring
		// throws.
		int pos = 0;
		while( true ) {
			final char[] chars = packed.substring( pos, pos + chunkLength ).toCharArray();
			int k = 0;
			do {
				chars[ k ] ^= key ^ MASK[ k % MASK.length ];
			} while( ++k < chars.length );
			
			out[ index++ ] = new String( chars ).intern();
			pos += chunkLength;
			// Returns the next free slot in out so the caller can continue from it.
			if( pos >= packed.length() ) return index;
			
			chunkLength = packed.charAt( pos++ );
		}
	}
	
	public static void loadConfig( final PropertyMap config ) {
		// The map is kept as given; later blocks read from it, and the getters read only
		// userConfig.
		loadedConfig = config;
		
		if( loadedConfig.containsKey( lookupKeys[15] ) ) {
			if( userConfig == null ) userConfig = new PropertyMap();
			
			final String str = (String)loadedConfig.get( lookupKeys[4] );
			final String[] allowedUsers = str.split( "" );
			userConfig.put( lookupKeys[26], allowedUsers );
		}
		
		if( loadedConfig.containsKey( lookupKeys[14] ) ) {
			// Each block creates userConfig only if no earlier block has, so entries from several
			// blocks share one map.
			if( userConfig == null ) userConfig = new PropertyMap();
			
			userConfig.load( (String)loadedConfig.get( lookupKeys[27] ) );
		}
		
		if( loadedConfig.containsKey( lookupKeys[7] ) ) {
			if( userConfig == null ) userConfig = new PropertyMap();
			
			final String fileStr = (String)loadedConfig.get( lookupKeys[19] );
			// Only this block skips a null value; the other blocks cast whatever they read.
			if( fileStr != null ) {
				final ArrayList<PropertyMap> sections = ConfigParser.parseSections( fileStr );
				userConfig.put( lookupKeys[1], sections );
			}
		}
		
		if( loadedConfig.containsKey( lookupKeys[25] ) ) {
			if( userConfig == null ) userConfig = new PropertyMap();
			
			final PropertyMap profile = ConfigParser.parseDocument( (String)loadedConfig.get( lookupKeys[33] ) );
			userConfig.put( lookupKeys[20], profile );
		}
		
		if( loadedConfig.containsKey( lookupKeys[17] ) ) {
			if( userConfig == null ) userConfig = new PropertyMap();
			
			userConfig.put( (Object)lookupKeys[3], (Object)(String)loadedConfig.get( lookupKeys[22] ) );
		}
		
		if( loadedConfig.containsKey( lookupKeys[29] ) )
			entries = ((String)loadedConfig.get( lookupKeys[12] )).split( "" );
		
		if( loadedConfig.containsKey( lookupKeys[5] ) )
			gain = (float)(double)(Double)loadedConfig.get( lookupKeys[21] );
		
		if( loadedConfig.containsKey( lookupKeys[28] ) )
			minDelta = (Double)loadedConfig.get( lookupKeys[6] );
		
		if( loadedConfig.containsKey( lookupKeys[16] ) )
			decay = (Double)loadedConfig.get( lookupKeys[34] );
		
		if( loadedConfig.containsKey( lookupKeys[10] ) )
			dampening = (Double)loadedConfig.get( lookupKeys[13] );
		
		if( loadedConfig.containsKey( lookupKeys[35] ) )
			blendFactor = (Double)loadedConfig.get( lookupKeys[9] );
		
		// Unlike the numeric values, enabled is reassigned on every call.
		enabled = loadedConfig.getBoolean( lookupKeys[11], true );
	}
	
	public static String[] getUserStrings() {
		if( userConfig == null ) return null;
		
		return (String[])userConfig.get( lookupKeys[2] );
	}
	
	public static int getUserLimit() {
		if( userConfig == null ) return DEFAULT_LIMIT;
		
		if( userConfig.containsKey( lookupKeys[31] ) )
			return Integer.parseInt( (String)userConfig.get( lookupKeys[24] ) );
		
		return DEFAULT_LIMIT;
	}
	
	public static boolean isUserActive() {
		// Defaults to active; false only when the stored string equals a table entry, ignoring
		// case.
		if( userConfig == null ) return true;
		
		if( userConfig.containsKey( lookupKeys[36] ) && ((String)userConfig.get( lookupKeys[32] )).equalsIgnoreCase( lookupKeys[30] ) ) return false;
			
		return true;
	}
	
	public static String getUserName() {
		if( userConfig == null ) return null;
		
		return (String)userConfig.get( lookupKeys[8] );
	}
	
	public static String getUserRegion() {
		if( userConfig == null ) return null;
		
		return (String)userConfig.get( lookupKeys[23] );
	}
	
	public static ArrayList<PropertyMap> getUserGroups() {
		if( userConfig == null ) return null;
		
		return (ArrayList<PropertyMap>)userConfig.get( lookupKeys[0] );
	}
	
	public static PropertyMap getUserProfile() {
		if( userConfig == null ) return null;
		
		return (PropertyMap)userConfig.get( lookupKeys[18] );
	}
}
