/*
 * Base class for drawable items tied to a file path. The constructor splits the given path into a
 * bare file name and, only when the file exists, an absolute parent directory written with forward
 * slashes. Subclasses supply draw. A static array of ObservableNode, shared by all instances, is
 * read on each construction and can be replaced through setPool.
 */
package unnamed;

import geometry.Direction2f;
import geometry.Point22;
import geometry.Point3;
import geometry.Point3f;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.File;

public abstract class FileItem {
    // full path, including name
    private String name;
    // path without filename
    private String parentPath;
    // filename, without parent directory
    private String fileName;

    public String getName() {
        return this.name;
    }

    public String getParentPath() {
        return this.parentPath;
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * Static, so one array serves every FileItem: the static block and the constructor read it,
     * and setPool replaces it for all instances.
     */
    private static ObservableNode[] pool;

    static {
        if (getPool() != null) {
            setPool(new ObservableNode[2]);
        }
    }

    public FileItem(String name) {
        var currentPool = (getPool());

        this.name = name;
        File file = new File(name);
        // The file name is taken from the path text alone, so it is set even when the file does
        // not exist.
        this.fileName = file.getName();
        // parentPath stays null when the file does not exist, so callers of getParentPath must
        // allow for null. On Windows, "C:\a\b.txt" gives the parent "C:/a" after the backslash
        // replacement.
        if (file != null && file.exists()) {
            this.parentPath = file.getAbsoluteFile().getParentFile().getAbsolutePath();
            this.parentPath = this.parentPath.replace("\\", "/");
        }

        // While the shared pool is set, each new item gives ObservableNode a fresh five-slot pool.
        if (currentPool != null) {
            ObservableNode.setPool(new ObservableNode[5]);
        }
    }

    public abstract void draw(
            Graphics2D g, Point3f viewPos, Point22 viewDim, Direction2f viewDir,
            float xScaleCompensate, float yScaleCompensate, AffineTransform transNorm, Point3 translation);

    public static void setPool(ObservableNode[] pool) {
        FileItem.pool = pool;
    }

    public static ObservableNode[] getPool() {
        return pool;
    }
}
