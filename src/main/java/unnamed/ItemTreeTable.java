package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Have user select an entity from a list or hierarchy.
 * <p>
 * In some cases, check a box yes or no
 */
public class ItemTreeTable extends DraggableTreeTable implements DockEventListener, ModelListener3, ActionListener
{
  private static final String KEY;
  private static final String[] STRINGS;
  private boolean locked = false;
	private int selectedIndex = -1;
	private DockEventHub provider = null;

  // text table: two blobs of length-prefixed chunks, each XOR-ed with its own key
  static
  {
    String[] table = new String[11];
    String[] blobs = { "", "" };
    int[] keys = { 104, 68 };
    int[] mask = { 71, 13, 109, 80, 43, 27, 45 };
    int count = 0;
    for (int b = 0; b < blobs.length; b++)
    {
      String blob = blobs[b];
      int pos = 0;
      int len = 15;
      while (true)
      {
        char[] chars = blob.substring(pos, pos + len).toCharArray();
        for (int k = 0; k < chars.length; k++)
        {
          chars[k] = (char) (chars[k] ^ (keys[b] ^ mask[k % 7]));
        }
        table[count++] = new String(chars).intern();
        pos += len;
        if (pos >= blob.length()) break;
        len = blob.charAt(pos);
        pos++;
      }
    }
    STRINGS = table;
    KEY = STRINGS[9];
  }

  /** Creates the table from property maps and remembers the index of the key column.
  */
  public ItemTreeTable(DockEventHub provider, FilteredTreeTableModel model, String[] key,
		  PropertyMap properties, boolean editable, int keyCode, PropertyMap resizeProp,
      PropertyMap autoCreateProp, ArrayList<PropertyMap> columns, PropertyMap columnPropIndexMap)
  {
    super(model, properties, editable, keyCode,
    		resizeProp, autoCreateProp, columns, columnPropIndexMap);
    this.provider = provider;
  	String[] keys = model.getKeys();
  	for (int i = 0; i < keys.length; i++)
  	{
    	if (keys[i].equals(KEY)) selectedIndex = i;
  	}
  }

  /** Creates the table with a custom cell renderer.
  */
  public ItemTreeTable(DockEventHub provider, FilteredTreeTableModel model, TreeCellRenderer renderer, int keyCode)
  {
    super(model, renderer, keyCode);
  	String[] keys = model.getKeys();
  	for (int i = 0; i < keys.length; i++)
  	{
    	if (keys[i].equals(STRINGS[0])) selectedIndex = i;
  	}
  	this.provider = provider;
  }

  /**
  * Opens a dialog listing the project's groups, each checked when the item belongs to it
  */
  public void showMembers (final Project2 project, final Item3 item)
  {
  	String key = STRINGS[5];
    LayerGroup mx;
  	CheckNode d;
  	boolean tf = false;
    TreeNodeTableModel model = new TreeNodeTableModel(new CheckNode (new LayerGroup(), false, false));
    CheckNode root = model.getRootNode();

    for (int i = 0; i < project.getMembers().size(); i++)
    {
    	mx = (LayerGroup) project.getMembers().get(i);
    	d = new CheckNode(mx, false, false);
      tf = mx.getItems().contains(item);
      root.getChildren().add(new CheckNode (mx, tf, true));
    }

    final String TITLE = key;
    
    
    final TreeDialog dispatcher =
    new TreeDialog((AppContext3.getInstance()!=null)?
    				AppContext3.getInstance().getFrame() : null, model, TITLE);    	
    
    dispatcher.setCloseAction(new WindowExitListener() {
			public void exitWindowAction() {
	      // on close, update the project with this item
				project.itemChanged(item); }});
      	      
    JXTreeTable table = dispatcher.getTable();
  	table.addMouseListener(new TreeMouseListener(this, table, item, project, dispatcher));
    
    dispatcher.setAlwaysOnTop(true);
    dispatcher.setVisible(true);
  }
  
  /**
  * Task: listens to changes in the selected value of a tree table
  * @param e the event is wrapped in a tree selection event object
  */
  @Override
  public void valueChanged(TreeSelectionEvent e)
  {
    selectedPath = e.getNewLeadSelectionPath();
    if (selectedPath == null)
    {
      selectedNode =  null; return;
    }
    selectedNode = (ColumnValueNode) selectedPath.getLastPathComponent();
  }

  @Override
  public void keyPressed(KeyEvent e)
  {
  }

  @Override
  public void keyReleased(KeyEvent e)
  {
  }

  @Override
  public void keyTyped(KeyEvent e)
  {
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
  }

  /**
   * Saves the open file, if there is one.
   */
  @Override
  protected void prepareChange() {
    if (AppContext3.current()!=null) AppContext3.current().saveState();
  }

  /**
   * Reloads the table and clears the selection, unless updates are locked.
   * @param state
   */
  @Override
  public void onRestore(ChangeEvent4 state)
  {
    if (getUpdating()) return;
    BoundingVolume m = provider.captureLayout();
    this.reloadGroup(m, true, true);
    TreeSelectionModel tsm = this.getTreeSelectionModel();
    TreePath[] paths = tsm.getSelectionPaths();
    tsm.removeSelectionPaths(paths);
  }

  /**
   * Repaints the table, unless updates are locked.
   * @param state
   */
  @Override
  public void onClose(ChangeEvent4 state) {
    if (getUpdating()) return;
    this.repaint();
  }

  /**
   * Reloads the table and clears the selection, unless updates are locked.
   * @param state
   */
  @Override
  public void onRead(ChangeEvent4 state)
  {
    if (getUpdating()) return;
    BoundingVolume m = provider.captureLayout();
    this.reloadGroup(m, true, true);
    TreeSelectionModel tsm = this.getTreeSelectionModel();
    TreePath[] paths = tsm.getSelectionPaths();
    tsm.removeSelectionPaths(paths);
  }

  /**
   * Reloads the table and clears the selection, unless updates are locked.
   * @param state
   */
  @Override
  public void onWrite(ChangeEvent4 state)
  {
    if (getUpdating()) return;
    BoundingVolume m = provider.captureLayout();
    this.reloadGroup(m, true, true);
    TreeSelectionModel tsm = this.getTreeSelectionModel();
    TreePath[] paths = tsm.getSelectionPaths();
    tsm.removeSelectionPaths(paths);
  }

  /**
   * Reloads the table and clears the selection, unless updates are locked.
   * @param state
   */
  @Override
  public void onReset(ChangeEvent4 state)
  {
    if (getUpdating()) return;
    BoundingVolume m = provider.captureLayout();
    this.reloadGroup(m, true, true);
    TreeSelectionModel tsm = this.getTreeSelectionModel();
    TreePath[] paths = tsm.getSelectionPaths();
    tsm.removeSelectionPaths(paths);
  }

  @Override
  public boolean getUpdating() { return locked; }

  @Override
  public void setUpdating(boolean updating) { locked = updating; }
  
	public int getSelectedIndex() { return selectedIndex; }

  /**
  * Selects the row holding the given element and switches to its tab
  */
  public void selectItem(AppContext context, Event3 val)
  {
    NodeData record = null;
    ColumnValueNode node; TreePath path; int i;
    HashMap tabIndexes;
    int[] iy = Element4.getIndexMap();

    if (val==null || context==null)
    {
      return;
    }
    
    for (i = 0; i < getRowCount(); i++)
    {
    	path = getPathForRow(i);
    	node = (ColumnValueNode)path.getLastPathComponent();
      
    	record = node.getRecord();

      if ((record.getValue() instanceof Item3) &&
        ((Item3)record.getValue())==val)
      {
        this.setRowSelectionInterval(i, i);
        this.expandPath(path);
        if (iy==null) break;
      }
      if ((record.getValue() instanceof ReportEntry) &&
          ((ReportEntry)record.getValue())==val)
      {
        this.setRowSelectionInterval(i, i);
        this.expandPath(path);
        if (iy==null) break;
      }
    }
    tabIndexes = context.getTabIndexes();
    context.getTabs().setSelectedIndex((Integer)tabIndexes.get(STRINGS[3]));
  }

  /**
   * Moves the selected event towards the date of a date dialog, within the event's start and
   * end limits; shows a message when the move is not possible
   */
  public void shiftEventForward (AppContext context)
  {
    Project2 results = context.getController();
    SelectionState2 selectState = (SelectionState2) context.getMainView().getSelection();
    Calendar calendar = selectState.selectedBusiness.getStart();
    Calendar finishCalendar = selectState.selectedBusiness.getEnd();
    DateTimeDialog dialog;
    int[] iy = Element4.getIndexMap();
    Calendar minStart = selectState.selectedBusiness.getMinStart(),
    span = selectState.selectedBusiness.getMaxEnd(),
    lastStart = selectState.selectedBusiness.getMaxStart(),
    firstFinish = selectState.selectedBusiness.getMinEnd();
    long eventDuration, minutesForward, maxOffset, minOffset, offset;
    dialog = new DateTimeDialog(2, calendar.getTime());
    minutesForward = (dialog.getDate().getTime() - calendar.getTimeInMillis());
    eventDuration = selectState.selectedBusiness.getDuration();
    maxOffset = lastStart.getTimeInMillis()-calendar.getTimeInMillis();
    minOffset = firstFinish.getTimeInMillis()-(calendar.getTimeInMillis()+eventDuration);
    maxOffset = Math.min(maxOffset, minOffset);
    minOffset = Math.max(minutesForward, minStart.getTimeInMillis()-calendar.getTimeInMillis());
    offset = Math.min(minOffset, maxOffset);
    if (lastStart.getTimeInMillis() > calendar.getTimeInMillis()+offset
       && firstFinish.getTimeInMillis() > calendar.getTimeInMillis()+offset+eventDuration
       && minStart.getTimeInMillis() < calendar.getTimeInMillis()+offset)
    {
        calendar.setTimeInMillis(calendar.getTimeInMillis()+offset);
        finishCalendar.setTimeInMillis(calendar.getTimeInMillis()+eventDuration);
        selectState.selectedBusiness.setModified(true);
        if (iy==null)
        {
        results.itemChanged((Item3) selectState.selectedBusiness);
        this.repaint(); return;
        }
    }
    new JOptionPane();
    JOptionPane.showMessageDialog(this, STRINGS[2]+
                                  DateTimes.formatDate(dialog.getDate(), STRINGS[4]) +
                                  "", STRINGS[8], JOptionPane.ERROR_MESSAGE);
    results.itemChanged((Item3) selectState.selectedBusiness);
    this.repaint();
  }

  /**
   * Moves the selected event so that it ends near the date of a date dialog, within the
   * event's start and end limits; shows a message when the move is not possible
   */
  public void shiftEventBackward (AppContext context)
  {
    Project2 results = context.getController();
    SelectionState2 selectState = (SelectionState2) context.getMainView().getSelection();
    Calendar calendar = selectState.selectedBusiness.getEnd(), finishCalendar,
      origStartCalendar = selectState.selectedBusiness.getStart(),
      minStart = selectState.selectedBusiness.getMinStart(),
      span = selectState.selectedBusiness.getMaxEnd(),
      lastStart = selectState.selectedBusiness.getMaxStart();
    int[] iy = Element4.getIndexMap();
    Calendar minEnd = selectState.selectedBusiness.getMinEnd();
    long eventDuration, minutesBackward, maxOffset, offset, i, j;
    DateTimeDialog dialog = new DateTimeDialog(2, calendar.getTime());
    eventDuration = selectState.selectedBusiness.getDuration();
    finishCalendar = Calendar.getInstance();
    finishCalendar.setTimeInMillis(dialog.getDate().getTime()-eventDuration);
    minutesBackward = (finishCalendar.getTimeInMillis() - origStartCalendar.getTimeInMillis());
    i = lastStart.getTimeInMillis()-origStartCalendar.getTimeInMillis();
    j = minEnd.getTimeInMillis()-(origStartCalendar.getTimeInMillis()+eventDuration);
    maxOffset = Math.max(minutesBackward, minStart.getTimeInMillis()-origStartCalendar.getTimeInMillis());
    offset = Math.min(maxOffset, Math.min(i, j));
    if ((lastStart.getTimeInMillis() > origStartCalendar.getTimeInMillis()+offset)
       && (minEnd.getTimeInMillis() > origStartCalendar.getTimeInMillis()+offset+eventDuration)
       && minStart.getTimeInMillis() < origStartCalendar.getTimeInMillis()+offset)
    {
      origStartCalendar.setTimeInMillis(origStartCalendar.getTimeInMillis()+offset);
      calendar.setTimeInMillis(origStartCalendar.getTimeInMillis()+eventDuration);
      selectState.selectedBusiness.setModified(true);
    if (iy==null)
    {
      results.itemChanged((Item3) selectState.selectedBusiness);
      this.repaint(); return;
    }
    }
    new JOptionPane();
    JOptionPane.showMessageDialog(this, STRINGS[1]+
    DateTimes.formatDate(dialog.getDate(), STRINGS[7]) +
                                  "", STRINGS[10], JOptionPane.ERROR_MESSAGE);
    results.itemChanged((Item3) selectState.selectedBusiness);
    this.repaint();
  }

  /**
  * Restores the selected event's start and end to its original times
  */
  public void resetEventTimes (AppContext context)
  {
    Project2 results = context.getController();
    SelectionState2 selection = (SelectionState2)context.getMainView().getSelection();
    Calendar calendar = selection.selectedBusiness.getStart();
    Calendar finishCalendar = selection.selectedBusiness.getOriginalStartTime();
    calendar.set(finishCalendar.get(Calendar.YEAR),
      finishCalendar.get(Calendar.MONTH),
      finishCalendar.get(Calendar.DATE),
      finishCalendar.get(Calendar.HOUR_OF_DAY),
      finishCalendar.get(Calendar.MINUTE),
      finishCalendar.get(Calendar.SECOND));
    calendar = selection.selectedBusiness.getEnd();
    finishCalendar = selection.selectedBusiness.getOriginalEndTime();
    calendar.set(finishCalendar.get(Calendar.YEAR),
      finishCalendar.get(Calendar.MONTH),
      finishCalendar.get(Calendar.DATE),
      finishCalendar.get(Calendar.HOUR_OF_DAY),
      finishCalendar.get(Calendar.MINUTE),
      finishCalendar.get(Calendar.SECOND));
    selection.selectedBusiness.setModified(false);
    results.itemChanged((Item3) selection.selectedBusiness);
  }

  /**
  * Scrolls to the given event, centres the view on its start and selects it
  * @param context
  * @param event
  */
  public void selectEvent (AppContext context, Event3 event)
  {
    Project2 core = context.getController();
    Defaults mainView = context.getMainView();
    Calendar minDate = mainView.cursorCalendar();
    PaymentPlan tableSetup = mainView.getModel();
    SelectionState2  selection = (SelectionState2 )mainView.getSelection();
    HashMap tabs;
    int tabID, zero, time;
    if (event != null)
    {
      // scroll so that the event's row is centred vertically
      time = event.getRowIndex()-Defaults.headerHeight;
      zero = context.getHeight()/2;
      context.getScrollPane().getVerticalScrollBar().setValue(time-zero);
      minDate.setTime(event.getStart().getTime());
      tableSetup.period = ValueConverter.forUnit(FormHelper.largestTimeUnit(event.getDuration()));
      minDate.setTime((mainView.offsetDate(minDate, tableSetup.period, -tableSetup.offset/2)).getTime());
      tabs = context.getTabIndexes();
      tabID = ((Integer)tabs.get(STRINGS[6]));
      context.getTabs().setSelectedIndex(tabID);
      selection.selectedBusiness = event;
    }
  }

@Override
protected Runnable getReloadTask() {
	return () -> {};
}
  
};
