package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Mesh content copied from an editor window: its index groups, the mesh data and its placement,
 * ready to be pasted into another window; also the way to the system clipboard's text.
 */
public class Clipboard2 {

    public List<MeshGroup> groups = new ArrayList<>();
    public Object content;
    public Object origin;
    public Object extent;

    /**
     * Adds the groups of another copy to this one.
     *
     * @param other  the copy to take in
     * @param adopt  whether to take the other's content and placement where this one has none
     */
    public void merge(Clipboard2 other, boolean adopt) {
        if (other == null || other == this) {
            return;
        }
        if (other.groups != null) {
            groups.addAll(other.groups);
        }
        if (adopt && content == null) {
            content = other.content;
            origin = other.origin;
            extent = other.extent;
        }
    }

    /**
     * @return the text on the system clipboard, or null
     */
    public static String getText() {
        return Clipboards.getClipboardText();
    }

    public static String getContents() {
        return getText();
    }
}
