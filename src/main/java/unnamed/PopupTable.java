/*
 * A table listing the properties of a Document3 source's schema as columns. It attaches selection
 * and mouse handlers that open a popup menu for a clicked row. Each row maps by index to an
 * element of the source's list content, and getRowData turns a ConfigNode element into a
 * ComponentGroup by letting it fill the group through populateMenu.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class PopupTable extends JTable {
    private static final long serialVersionUID = 214361953553552250L;
    /**
     * Used both for the column names, taken from its schema, and for the row objects, taken from
     * its content.
     */
    Document3 source;
    private static final String[] strings;

    // Decodes the string constants.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char chunkLength = 5;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (82 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public PopupTable(Document3 source) {
        this.source = source;
        initColumns();
    }

    private void initColumns() {
        String data = LabelBuilder.getText();
        // The model starts with no rows, and only the columns come from the schema.
        StringTableModel model = new StringTableModel(this, new Object[][]{}, getColumnNames());
        setModel(model);
        DefaultTableCellRenderer r = new DefaultTableCellRenderer();
        r.setHorizontalAlignment(SwingConstants.LEFT);
        // Only cells whose column class is String use this left-aligned renderer.
        setDefaultRenderer(String.class, r);
        DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer();
        headerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        if (getColumnModel().getColumnCount() > 0)
            getColumnModel().getColumn(0).setPreferredWidth(160);
        boolean checkBound = data != null;
        for (int i = 1; !checkBound || i < getColumnModel().getColumnCount(); i++) {
            checkBound = true;
            getColumnModel().getColumn(i).setPreferredWidth(50);
            getColumnModel().getColumn(i).setCellRenderer(headerRenderer);
        }
        addSelectionListener();
        addMouseHandlers();
    }

    /**
     * This returns one name per schema property, in schema order.
     */
    protected String[] getColumnNames() {
        String data = LabelBuilder.getText();
        List<Property> keys = source.getSchema().getProperties();
        String[] columnNames = new String[keys.size()];
        boolean checkBound = data != null;
        for (int i = 0; !checkBound || i < columnNames.length; i++) {
            checkBound = true;
            columnNames[i] = keys.get(i).name();
        }
        return columnNames;
    }

    private void addSelectionListener() {
        getSelectionModel().addListSelectionListener(new SelectionHandler(this, null, strings[0], this));
    }

    /**
     * The returned group is always new, and it is filled only when the row resolves to a
     * ConfigNode.
     */
    public ComponentGroup getRowData(int row) {
        String data = LabelBuilder.getText();
        ComponentGroup model = new ComponentGroup();
        ConfigNode item = getRowItem(row);
        if (item == null) {
            Log.logger.debug(strings[1]);
            if (data != null)
                return model;
        }
        item.populateMenu(model);
        return model;
    }

    /**
     * This returns null unless the source content is a PropertyValue whose value is a List and the
     * element at this row is a ConfigNode. An index outside the list makes List.get throw
     * IndexOutOfBoundsException.
     */
    public ConfigNode getRowItem(int row) {
        if (!(source.getContent() instanceof PropertyValue pv))
            return null;
        if (!(pv.value instanceof List<?>))
            return null;
        Alignment2 v = ((List<Alignment2>) pv.value).get(row);
        return (v instanceof ConfigNode c) ? c : null;
    }

    protected void addMouseHandlers() {
        addMouseListener(new ClickHandler(this));
        // Each table gets its own counter, shared only with its MotionHandler, starting at -1.
        AtomicInteger dragging = new AtomicInteger(-1);
        addMouseMotionListener(new MotionHandler(this, dragging));
    }

    /**
     * translatePoint changes the event itself, so any listener that reads it afterwards sees a
     * point 20 pixels higher.
     */
    public void handleRowClick(int row, MouseEvent event) {
        event.translatePoint(0, -20);
        DebugFlags.showPopup(getRowData(row), this, event.getX(), event.getY());
    }

    private boolean isPointInside(MouseEvent event) {
        return contains(event.getX(), event.getY());
    }

}
