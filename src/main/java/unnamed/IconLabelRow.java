/*
 * Renders a tree row as a panel holding a header label with the row's own icon, followed by one
 * icon label per configured key. createCellComponent builds the labels, then updateHeader colours
 * the header from the node's group, addStatusLabel appends a small marker when the node's
 * attachment uses the current config, and attachLabels fills each key's label. setLabelIcon looks
 * each key's value up in that key's property map, and decorateIcon swaps the icon for a badged
 * variant keyed by the node's flags and caches it. configureState picks the font and colour for
 * the row text.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("unchecked")
public class IconLabelRow extends ProgressTreeCellRenderer {
    /**
     * Icon shown in the header label of every row.
     */
    ImageIcon icon = null;
    /**
     * Nine strings used as layout constraints, marker-icon arguments and cache-key suffixes,
     * filled by the static initializer.
     */
    private static final String[] labels;

    static {
        // Decodes the string table.
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first chunk is 10 chars long; the char after each chunk gives the next chunk's
        // length.
        char chunkLength = '\n';
        int offset = -1;
        outer: while (true) {
            int key = 47;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= pos) {
                            String value = new String(chars).intern();
                            switch (phase) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    labels = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\b';
                                    offset = -1;
                                    break;
                            }
                            // The second pass reads its own data with key 95, starting from a
                            // chunk length of 8.
                            key = 95;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int index = pos;
                    while (true) {
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 76;
                                break;
                            case 1:
                                mask = 50;
                                break;
                            case 2:
                                mask = 42;
                                break;
                            case 3:
                                mask = 69;
                                break;
                            case 4:
                                mask = 21;
                                break;
                            case 5:
                                mask = 11;
                                break;
                            default:
                                mask = 25;
                                break;
                        }
                        // Each char is XORed with key ^ mask, and the mask repeats every 7
                        // positions.
                        chars[index] = (char) (chars[index] ^ (key ^ mask));
                        pos++;
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        index = key;
                    }
                }
            }
        }
    }

    /**
     * Keys, the property-map source and the border go to the superclass; only the header icon is
     * kept here.
     */
    public IconLabelRow(DraggableTreeTable dragSource, PropertyMap imageSource, List<String> labelStrings, String cellBorder, ImageIcon icon, int maxIconSize) {
        super(dragSource, imageSource, labelStrings, cellBorder, maxIconSize);
        this.icon = icon;
    }

    @Override
    protected JComponent createCellComponent(NodeData data) {
        // Made opaque while the children are assembled and set non-opaque again before being
        // returned, so the returned component is transparent.
        JComponent component = new JPanel(new BorderLayout());
        component.setOpaque(true);
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        // Index 0 is the header, and the label for key i sits at index i + 1, which attachLabels
        // depends on.
        List<JLabel> list = new ArrayList<JLabel>();
        BorderedLabel borderedLabel = new BorderedLabel(this, this.icon);
        list.add(borderedLabel);
        panel.add(borderedLabel);
        // Every key gets a label that stays hidden until setLabelIcon finds an icon for it.
        this.keys.iterator().forEachRemaining(label -> {
            JLabel jLabel = new JLabel(new ImageIcon());
            jLabel.setVisible(false);
            jLabel.setBorder(new EmptyBorder(2, 0, 0, 0));
            list.add(jLabel);
            panel.add(jLabel);
        });
        component.add(panel, labels[4]);
        // The negative top inset pulls the icon row up by 3 pixels.
        panel.setBorder(new EmptyBorder(-3, 0, 0, 0));
        this.setBorder(this.cellBorder);
        this.updateHeader(data, borderedLabel);
        this.addStatusLabel(data, component);
        this.attachLabels(data, list);
        component.setOpaque(false);
        return component;
    }

    /**
     * Adds a 12-pixel marker at a border position when the node's attachment uses exactly the
     * current application config, compared by identity.
     */
    private void addStatusLabel(NodeData data, JComponent container) {
        Object object;
        if (data != null && (object = data.getNode()) instanceof DataNode2) {
            DataNode2 dataNode2 = (DataNode2)object;
            Object attachment = dataNode2.getAttachment();
            if (attachment instanceof Attachment) {
                Attachment region = (Attachment)attachment;
                Config2 dir = region.getConfig();
                if (AppContext3.getConfig() == dir) {
                    JLabel bullseye = new JLabel(IconLoader3.loadIcon(labels[3], labels[5], 12));
                    container.add(bullseye, labels[1]);
                    bullseye.setVisible(true);
                    bullseye.setBorder(new EmptyBorder(0, 5, 0, 5));
                }
            }
        }
    }

    /**
     * Fills the label for each key in order, reading the label at index + 1 to skip the header.
     */
    private void attachLabels(NodeData data, List<JLabel> labels) {
        String[] lookup = DraggableTreeTable.getLookup();
        int index = 0;
        boolean checkEnd = lookup != null;
        while (true) {
            if (checkEnd) {
                if (index >= this.keys.size()) {
                    return;
                }
                checkEnd = false;
                continue;
            }
            String labelId = this.keys.get(index);
            JLabel label = labels.get(index + 1);
            this.setLabelIcon(data, label, labelId);
            index++;
            checkEnd = true;
        }
    }

    /**
     * The header stays hidden unless the node is a Settings3 with a group; it is sunken when that
     * group is the current group, compared by identity.
     */
    private void updateHeader(NodeData data, BorderedLabel header) {
        header.setVisible(false);
        if (data == null) return;
        Object object = data.getNode();
        if (!(object instanceof Settings3)) return;
        Settings3 node = (Settings3)object;
        Group2 group = node.getGroup();
        if (group == null) return;
        header.setFillColor(group.getColor());
        header.setSunken(AppContext3.currentGroup() == group);
        header.setHighlighted(group.isHighlighted());
        header.setBordered(true);
        header.setVisible(true);
    }

    /**
     * Any exception thrown while reading the property or the cached icon only hides the label,
     * while an exception during decoration is rethrown unchecked.
     */
    @Override
    protected void setLabelIcon(NodeData data, JLabel label, String labelId) {
        try {
            Object value = null;
            boolean loaded;
            ImageIcon loadedIcon = null;
            PropertyMap imageCache = null;
            try {
                value = data.getProperty(labelId);
                loaded = true;
                imageCache = (PropertyMap)this.imageSource.find(labelId);
                try {
                    loadedIcon = imageCache != null ? imageCache.get(value, ImageIcon.class) : null;
                }
                catch (Exception exception) {
                    throw IconLabelRow.wrapException(exception);
                }
            }
            catch (Exception exception) {
                loaded = false;
            }
            try {
                // A null value, a failed lookup or a cache miss all hide the label, so
                // decorateIcon only runs when imageCache is non-null.
                if (value == null || !loaded || loadedIcon == null) {
                    label.setVisible(false);
                    return;
                }
                loadedIcon = this.decorateIcon(data, value, loadedIcon, imageCache);
                label.setIcon(loadedIcon);
                label.setVisible(true);
                return;
            }
            catch (Exception exception) {
                try {
                    throw IconLabelRow.wrapException(exception);
                }
                catch (Exception exception2) {
                    throw IconLabelRow.wrapException(exception2);
                }
            }
        }
        catch (Throwable throwable) {
            throw IconLabelRow.sneakyThrow(throwable);
        }
    }

    /**
     * For Node2 nodes the cache key is the value's text followed by one suffix per set flag, in a
     * fixed order; for example, value A with heatmap and linked set gives A + labels[0] +
     * labels[8]. On a miss, the badged icon is stored under that key and read back, so later rows
     * share the cached instance. Other nodes get the icon unchanged.
     */
    private ImageIcon decorateIcon(NodeData data, Object cacheKey, ImageIcon icon, PropertyMap imageCache) {
        if (data.getNode() instanceof Node2) {
            Node2 node = (Node2)data.getNode();
            boolean heatmap = node.isHeatmap();
            boolean overlay = node.hasOverlay();
            boolean annotated = node.isAnnotated();
            boolean truncated = node.isTruncated();
            boolean linked = node.isLinked();
            if (heatmap) {
                cacheKey = cacheKey + "" + labels[0];
            }
            if (overlay) {
                cacheKey = cacheKey + "" + labels[6];
            }
            if (annotated) {
                cacheKey = cacheKey + "" + labels[7];
            }
            if (truncated) {
                cacheKey = cacheKey + "" + labels[2];
            }
            if (linked) {
                cacheKey = cacheKey + "" + labels[8];
            }
            ImageIcon decorated = imageCache.get(cacheKey, ImageIcon.class);
            if (decorated == null) {
                imageCache.put(cacheKey, IconLoader3.withBadges(icon, cacheKey.toString()));
                decorated = imageCache.get(cacheKey, ImageIcon.class);
            }
            icon = decorated;
        }
        return icon;
    }

    /**
     * Style 1 is bold; a node whose attachment uses the current config ends up bold at 15 points,
     * overriding the earlier font choice.
     */
    @Override
    protected void configureState(TextStyle style, NodeData data) {
        if (data == null) {
            return;
        }
        Object object = data.getNode();
        boolean bold = false;
        Config2 dir = AppContext3.getConfig();
        if (this.applyRowStyle(object, style, bold, dir)) {
            style.font = this.defaultFont.deriveFont(1);
        }
        if (!(object instanceof DataNode2)) return;
        DataNode2 dataNode2 = (DataNode2)object;
        Object attachment = dataNode2.getAttachment();
        if (!(attachment instanceof Attachment)) return;
        if (dir != ((Attachment)attachment).getConfig()) return;
        style.font = this.defaultFont.deriveFont(1, 15.0f);
    }

    /**
     * A marked row is drawn bold in red when its config is the current one and in orange
     * otherwise, and returns early when a lookup table exists. Otherwise the returned flag turns
     * true for modified rows or rows in an inactive group, and the group's decoration and dimming
     * are copied into the style.
     */
    private boolean applyRowStyle(Object object, TextStyle style, boolean bold, Config2 dir) {
        String[] lookup = DraggableTreeTable.getLookup();
        if (!(object instanceof Settings3)) return bold;
        Settings3 settings = (Settings3)object;
        if (settings.isMarked()) {
            style.font = this.defaultFont.deriveFont(1);
            if (settings.getConfig() == dir) {
                style.color = Color.RED;
                if (lookup != null) return bold;
            }
            style.color = Color.ORANGE;
            if (lookup != null) return bold;
        }
        if (settings.isModified()) {
            bold = true;
        }
        if (settings.getGroup() != null && !settings.getGroup().isActive()) {
            bold = true;
        }
        if (settings.getGroup() != null) {
            style.decoration = settings.getGroup().getDecoration();
            style.dimmed = !settings.getGroup().isActive();
        }
        return bold;
    }

    /**
     * Returns the exception it was given, so the throws above rethrow the original exception.
     */
    private static Exception wrapException(Exception exception) {
        return exception;
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, is thrown without
     * being declared. The RuntimeException return type only lets callers write throw; the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
