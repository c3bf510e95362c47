package unnamed;

import java.nio.file.Paths;

/**
 * Builds the tiles of a cube map or panorama mesh, and knows where their resources lie.
 */
public class TileMesh {

	/** The folder the tiles' resources are read from: the program's working folder. */
	public static String getResourceRoot() {
		return Paths.get("").toAbsolutePath().toString();
	}
}
