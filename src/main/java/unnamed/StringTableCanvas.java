/*
 * StringTableCanvas is a Canvas3D that only passes its configuration and offscreen choice to the
 * superclass, and keeps one static string array for all instances, which defaults to four empty
 * slots when none is set.
 */
package unnamed;

import java.awt.GraphicsConfiguration;

import org.jogamp.java3d.Canvas3D;

public class StringTableCanvas extends Canvas3D {
    private static String[] stringTable;

    public StringTableCanvas(GraphicsConfiguration config) {
        super(config);
    }

    public StringTableCanvas(GraphicsConfiguration config, boolean offscreen) {
        super(config, offscreen);
    }

    static {
    	// Runs once at class load and gives a four-element array of nulls unless one was already
    	// set.
    	if (getStringTable() == null) {
    		setStringTable(new String[4]);
    	}
    }

	public static void setStringTable(String[] stringTable) {
		// Replaces the array for every instance at once, since the field is static.
		StringTableCanvas.stringTable = stringTable;
	}

	public static String[] getStringTable() {
		return stringTable;
	}
}
