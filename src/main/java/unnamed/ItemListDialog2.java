/*
 * Shows the items of a Node2 model in a sortable table inside a modal dialog, lets the user add or
 * remove rows, and writes the rows back to the model on save. The constructor builds the layout,
 * copies model.getItems() into a ResultTable2 and restores the model's row index. Selection
 * changes drive which buttons are enabled. save() maps table rows onto the model by position,
 * updates its counters and sets the flag read by isSaved(). The dialog registers with AppContext2
 * on construction and unregisters in dispose(), so any state event in between resets the table.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

/**
 * As a KeyFilter the dialog accepts every key event; as a StateListener it resets its table on
 * every state change.
 */
@SuppressWarnings("rawtypes")
public class ItemListDialog2 extends JDialog implements StateListener, KeyFilter
{
    private static final long serialVersionUID = 2627537664082565699L;
    private final JPanel contentPanel = new JPanel();
    private JPanel tablePanel;
    private JLabel hintLabel;
    private JButton addButton;
    private JButton editButton;
    private JLabel countLabel;
    /**
     * Holds the row under the current selection, as set by onSelectionChanged; when it is null the
     * edit button stays disabled.
     */
    private UnitOption selectedItem;
    private Node2             model;
    private ResultTable2      table;
    /**
     * Bound to Escape in the constructor, so Escape behaves like the cancel button and leaves
     * success false.
     */
    ActionListener escapeListener = event -> cancel();
    private JButton saveButton;
    private JButton cancelButton;
    private JPanel buttonPanel;
    /**
     * Stays false unless save() finishes; closing the window or cancelling never sets it.
     */
    private boolean success;

    
    /**
     * @return whether the dialog was closed by saving
     */
    public boolean isSaved()
    {
        return success;
    }

   
    /**
     * Launch the application.
     */
    public static void main(String[] args)
    {
        EventQueue.invokeLater(new WindowLauncher());
    }
    
    
    /**
     * Create the dialog.
     */
    public ItemListDialog2(@NotNull2 Node2 mdl, @Nullable Window owner)
    {
        // Application modality makes setVisible(true) block the caller until dispose(), so the
        // caller can read isSaved() afterwards.
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        // A null flags array changes both the loading loop below and the record handling in
        // save().
        int[] flags = ColumnIds.getFlags();
        success = false;
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        final String title = SwingMessage.lookup(stringTable[4]);
        setTitle(title);
        // An exception is only logged with its message and is not rethrown, so the constructor
        // still returns.
        try 
        {
            this.model = mdl;            
            KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);            
            // WHEN_IN_FOCUSED_WINDOW lets Escape fire whichever child component has focus.
            getRootPane().registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

            setSize(666, 418);
            getContentPane().setLayout(new MigLayout(stringTable[14], stringTable[19], stringTable[17]));
            {
                contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                getContentPane().add(contentPanel, stringTable[24]);
                contentPanel.setLayout(new MigLayout(stringTable[13], stringTable[23], stringTable[18]));
                hintLabel = new JLabel(SwingMessage.lookup(stringTable[12]));
                hintLabel.setFont(new Font(stringTable[20], Font.BOLD, 12));
                contentPanel.add(hintLabel, stringTable[0]);
                {
                    editButton = new JButton(SwingMessage.lookup(stringTable[11]));
                    // This button removes the selected row. The view index is converted to a model
                    // index because the row sorter can reorder rows, and it becomes -1 when
                    // nothing is selected. The row is removed only when the Node2 model reports
                    // ENABLED for that model index. The count label is refreshed either way.
                    editButton.addActionListener(event -> {
                        int viewRow = table.getTable().getSelectedRow();
                        int rowNr = viewRow < 0 ? -1 : table.getTable().convertRowIndexToModel(viewRow);
                        if (model.getAccessMode(rowNr) == AccessMode.ENABLED)
                        {
                            ResultRowModel2<UnitOption, ColumnIds> drm = table.getModel();                    
                            drm.removeRow(rowNr);                             
                        }
                        updateCountLabel();
                    });
                    {
                        editButton.setIcon(IconLoader3.loadIcon(stringTable[9], stringTable[22], 24));
                    }
                    contentPanel.add(editButton, stringTable[10]);
                }
                {
                    // The leading space separates the text from the icon.
                    addButton = new JButton(" " + SwingMessage.lookup(stringTable[26])); //$NON-NLS-1$
                    addButton.setIcon(IconLoader3.loadIcon(stringTable[6], stringTable[25], 16));
                    // Appends an empty UnitOption as the last model row, then finds where the
                    // sorter shows it. For example, with 4 model rows the new row has model index
                    // 4, which may sit at view row 0 under a descending sort. The name column is
                    // converted to its view index too, and the row is then selected and opened for
                    // editing.
                    addButton.addActionListener(event -> {                      
                        UnitOption rowData = new UnitOption();
                        table.addRow(rowData);                        
                        updateCountLabel();                 
                        JXTable t = table.getTable();
                        int rowIndex = t.convertRowIndexToView(t.getModel().getRowCount() - 1);
                        int nameColumn = t.convertColumnIndexToView(ColumnIds.nameColumn.getIndex());
                        table.getTable().setRowSelectionInterval(rowIndex, rowIndex);
                        editCell(t, rowIndex, nameColumn);                            
                    });
                    contentPanel.add(addButton, stringTable[8]);
                }               
                {                   
                    tablePanel = new JPanel();
                    tablePanel.setBounds(0, 115, 584, 326);
                    contentPanel.add(tablePanel, stringTable[31]);
                    tablePanel.setLayout(new MigLayout(stringTable[13], stringTable[17], stringTable[27]));
                    {
                        JScrollPane tabelScrollPane = new JScrollPane();
                        tablePanel.add(tabelScrollPane, stringTable[1]);
                        this.table = new ResultTable2();
                        tabelScrollPane.setViewportView(table.getTable());
                    }
                }                
                countLabel = new JLabel(stringTable[34]);
                contentPanel.add(countLabel, stringTable[2]);
                // Any change to the table selection refreshes the button states through
                // onSelectionChanged.
                table.getTable().getSelectionModel().addListSelectionListener(createSelectionListener());
                table.hideColumn(ColumnIds.idColumn.getIndex());
                table.hideColumn(ColumnIds.editModeColumn.getIndex());
                TableColumnModel columnModel = table.getTable().getColumnModel();
                columnModel.getColumn(ColumnIds.activeColumn.getIndex()).setPreferredWidth(10);
                columnModel.getColumn(ColumnIds.idColumn.getIndex()).setPreferredWidth(20);
                columnModel.getColumn(ColumnIds.nameColumn.getIndex()).setPreferredWidth(100);                
                columnModel.getColumn(ColumnIds.XColumn.getIndex()).setPreferredWidth(70);
                columnModel.getColumn(ColumnIds.YColumn.getIndex()).setPreferredWidth(70);
                columnModel.getColumn(ColumnIds.ZColumn.getIndex()).setPreferredWidth(70);
                columnModel.getColumn(ColumnIds.commentColumn.getIndex()).setPreferredWidth(200);                
                // Once the user sorts, view and model row indices differ, which is why every
                // handler converts between them.
                table.getTable().setAutoCreateRowSorter(true);   
                setLocationRelativeTo(owner);
                {
                    Iterator<UnitOption> iter = model.getItems().iterator();
                    // without flags the first hasNext() check is skipped
                    boolean skipCheck = (flags == null);
                    // When flags is non-null this is an ordinary iteration, so an empty item list
                    // adds no rows.
                    while (skipCheck || iter.hasNext()) 
                    {
                        skipCheck = false;
                        UnitOption node = iter.next();
                        table.addRow(node);
                    }
                }
                // Restoring the row index must follow the loading loop so that the index refers to
                // rows that exist.
                table.setRowIndex(model.getRowIndex());
                // Stays disabled until a selection makes onSelectionChanged enable it.
                editButton.setEnabled(false);
                buttonPanel = new JPanel();
                contentPanel.add(buttonPanel, stringTable[32]);
                buttonPanel.setLayout(new MigLayout(stringTable[13], stringTable[21], stringTable[17]));
                {
                    cancelButton = new JButton(SwingMessage.lookup(stringTable[30]));
                    cancelButton.addActionListener(event -> cancel());
                    cancelButton.setIcon(IconLoader3.loadIcon(stringTable[6], stringTable[28], 16));
                    buttonPanel.add(cancelButton, stringTable[15]);
                }
                {
                    saveButton = new JButton(SwingMessage.lookup(stringTable[33]));
                    saveButton.addActionListener(event -> save());
                    saveButton.setIcon(IconLoader3.loadIcon(stringTable[6], stringTable[16], 16));
                    buttonPanel.add(saveButton, stringTable[29]);
                }                
            }
            // Paired with removeListener in dispose(), so the AppContext2 instance stops notifying
            // the dialog once it is closed.
            AppContext2.getInstance().addListener(this);
        } 
        catch(Exception e)
        {
            Log.Log.error(stringTable[3], e.getMessage());
        }   
    }
    
    
    /**
     * Ignores intermediate events while a selection is still adjusting, such as during a drag, so
     * buttons update once per final selection.
     */
    private ListSelectionListener createSelectionListener()
    {
        return event -> {
            if (!event.getValueIsAdjusting()) 
            {
                onSelectionChanged();
            }
        };
    }
    
    
    /**
     * Scrolls the cell into view, selects it and starts the editor. If the editor is a text field,
     * it fills in a default text made of a table prefix and the 1-based view row (view row 4 gives
     * 5), then selects it all so typing replaces it.
     */
    private void editCell(final JXTable table, int rowIndex, int columnIndex) 
    {               
        table.scrollRectToVisible(new Rectangle(table.getCellRect(rowIndex, columnIndex, true)));
        table.changeSelection(rowIndex, columnIndex, false, false);
        table.editCellAt(rowIndex, columnIndex);        
        Component editorComp = table.getEditorComponent();
        
        if (editorComp instanceof JTextField) 
        {
            editorComp.requestFocusInWindow();
            JTextField tf = (JTextField)editorComp;
            tf.setText(stringTable[5] + (rowIndex + 1));
            tf.selectAll();
        }
    }
    
    
    /**
     * Maps the selected view row to a model row, or -1 if none, and fetches that item. Editing
     * needs a non-null item and both the model and the item to be editable. Adding depends only on
     * the model being editable.
     */
    protected void onSelectionChanged() 
    {
          int selectedIndex       = table.getTable().getSelectedRow();
          this.selectedItem       = table.getCurrentModel().getRow(selectedIndex < 0 ? -1 : table.getTable().convertRowIndexToModel(selectedIndex)); 
          boolean isEditable      = ((selectedItem != null) && (model.isEditable()) && selectedItem.isEditable()); 
          addButton.setEnabled(model.isEditable());
          editButton.setEnabled(isEditable);
    }
    


    /**
     * Clears success before disposing so isSaved() reports false.
     */
    public void cancel()
    {
        success = false;
        dispose();
    }

    
    /**
     * Walks the table rows in model order and matches them to model items by position. For
     * example, with 3 original items and 5 rows, rows 0–2 are copied into items 0–2 when those
     * items are editable, and rows 3–4 are appended as new records. It then stores the count of
     * user-defined rows, the table's row index and a cleared modified flag, and sets success
     * before disposing.
     */
    public void save()
    {
        @SuppressWarnings("unchecked")
        List<UnitOption> items = table.getRows(); 
        int[] flags = ColumnIds.getFlags();
        
        // Attention: this is ok, in case we are only adding items!
        int originalCount      = model.getItemCount();
        int numRows            = items.size();
        int userCount = 0;
        // without flags the first bound check is skipped
        boolean skipCheck = false;
        if (flags == null)
        {
            Marker.apply(new Marker[3]);
            skipCheck = true;
        }
                
        for (int ix=0; skipCheck || ix<numRows; ix++)
        {
            skipCheck = false;
            UnitOption item = items.get(ix);

            if (ix < originalCount)
            {                
                // handle update
                UnitOption original = model.getItem(ix);
                
                if (original.isEditable())
                {
                    original.copyFrom(item);                    
                    // Without flags, an updated editable item is also passed to addRecord after
                    // being copied.
                    if (flags == null)
                    {
                        model.addRecord(item.toRecord());
                    }
                }                
            }
            else
            {
                // handle insert
                model.addRecord(item.toRecord());
            }
            
            // Counts every row of kind USER_DEFINED, including rows whose original item was not
            // editable and so was not updated.
            if (item.getKind() == ItemKind.USER_DEFINED)
            {
                userCount++;
            }            
        }
        
        model.setUserDefinedCount(userCount);
        model.setRowIndex(table.getRowIndex(), true);
        model.setModified(false);        
                
        this.success = true;
        dispose();
    }
    
    
    @Override
    public void onStateChanged(StateEvent event) 
    {
        // The event's content is ignored; every state change resets the table.
        table.reset();            
    }
    
    
    private void updateCountLabel()
    {
        // JTable.getRowCount() counts view rows, so the label shows the rows as displayed after a
        // row is added or removed.
        countLabel.setText(stringTable[7] + table.getTable().getRowCount());
    }
    
    
    @Override
    public boolean matches(KeyEvent e) 
    {
        // Accepts every key event without inspecting it.
        return true;
    }

    @Override
    public void dispose()
    {
        // Runs for cancel(), save() and window close, because DISPOSE_ON_CLOSE calls this
        // overridden method.
        AppContext2.getInstance().removeListener(this);
        super.dispose();
    }      
    
    /**
     * Filled once by the static block below. It supplies the layout constraints, message keys,
     * icon names and label prefixes used throughout the dialog.
     */
    private static final String[] stringTable;
    // decodes the string table from its two encoded parts
    static {
        // Each part is read as consecutive segments. The character after a segment gives the next
        // segment's length, and the first length of each part is preset. Each character is XORed
        // with the part's seed combined with a mask chosen by its position in the segment.
        String[] decoded = new String[35];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 8;
        int pos = -1;
        int seed = 77;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles every seven characters, so positions 0 and 7 in a segment use
                // the same mask.
                switch (index % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // pos now points at the length character of the next segment, and the pos++ at the top
            // of the loop skips past it.
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // After the first part is used up, the loop switches to the second part with its own
            // seed and first length. It sets lastPart so that the next time it runs out of data it
            // stops.
            data = "";
            dataLength = data.length();
            partLength = '2';
            pos = -1;
            seed = 21;
            lastPart = true;
        }
        stringTable = decoded;
    }
}
