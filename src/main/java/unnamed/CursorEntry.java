package unnamed;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

/**
 * A named mouse cursor of the {@link CursorLibrary}: its image and hot spot, and the AWT cursor made of them (the
 * default cursor when there is no image).
 */
public class CursorEntry {

    public static final CursorEntry DEFAULT = new CursorEntry((Image) null, new Point(), "");

    private static ObservableNode[] nodes;

    private final Image image;
    private final Point hotSpot;
    private final String name;
    private Cursor cursor;

    public CursorEntry(Image image, Point hotSpot, String name) {
        this.image = image;
        this.hotSpot = hotSpot;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized Cursor getCursor() {
        if (cursor == null) {
            if (image == null) {
                cursor = Cursor.getDefaultCursor();
            } else {
                cursor = Toolkit.getDefaultToolkit().createCustomCursor(image, hotSpot, name);
            }
        }
        return cursor;
    }

    public static ObservableNode[] getNodes() {
        return nodes;
    }

    public static ObservableNode[] getObservableNodes() {
        return nodes;
    }

    public static void setNodes(ObservableNode[] value) {
        nodes = value;
    }
}
