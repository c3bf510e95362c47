package unnamed;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

public class ItemTablePanel extends JPanel implements TaskObserver, TaskListener {

  private static int itemCount;
  private static int minItems;
  private static int maxItems;
  private static int minScale;
  private static int maxScale;
  private static final String[] strings;
  private static final String defaultName;
  private static final ImageIcon icon;

  // Decodes the string table: chunks are length-prefixed and XOR-masked with a seed and a 7-step key.
  static {
    String[] decoded = new String[23];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0004';
    int offset = -1;
    int seed = 52;
    boolean lastPart = false;
    while (true) {
      ++offset;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0: {
            mask = 49;
            break;
          }
          case 1: {
            mask = 47;
            break;
          }
          case 2: {
            mask = 50;
            break;
          }
          case 3: {
            mask = 7;
            break;
          }
          case 4: {
            mask = 124;
            break;
          }
          case 5: {
            mask = 85;
            break;
          }
          default: {
            mask = 81;
          }
        }
        chars[pos] = (char)(chars[pos] ^ (seed ^ mask));
        ++pos;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0004';
      offset = -1;
      seed = 57;
      lastPart = true;
    }
    strings = decoded;
    defaultName = strings[11];
    itemCount = 3;
    minItems = 0;
    maxItems = 3;
    minScale = 1;
    maxScale = 2;
    icon = new ImageIcon();
  }

  public DefaultTableModel getModel() {
    return this.model;
  }

  public ResultTable getTable() {
    return this.table;
  }
  private AppContext4 host = null;
  private DefaultTableModel model = new DefaultTableModel();
  private ResultTable table = new ResultTable();
  private String[] columnNames = null;
  private String[] columnKeys = null;
  private boolean[] columnFlags = null;
  private TaskRunner loader = null;
  ArrayList<Integer> multiColumns = new ArrayList();
  PropertyMap renderers = new PropertyMap();
  private PropertyMap spare = new PropertyMap();
  PropertyMap labelsByKey = new PropertyMap();

  public ItemTablePanel(AppContext4 host, String[] columnSpecs, PropertyMap buttons) {
    this.host = host;
    this.columnNames = new String[columnSpecs.length + 1];
    this.columnNames[0] = strings[21];
    this.multiColumns = new ArrayList();
    this.columnKeys = new String[columnSpecs.length + 1];
    this.columnKeys[0] = "";
    for (int column = 1; column < this.columnKeys.length; ++column) {
      this.columnKeys[column] = "";
    }
    this.columnFlags = new boolean[columnSpecs.length + 1];
    this.columnFlags[0] = false;
    for (int column = 1; column < this.columnFlags.length; ++column) {
      this.columnFlags[column] = false;
    }
    // Each spec holds key/value entries describing one column.
    for (int spec = 0; spec < columnSpecs.length; ++spec) {
      String[] entries = columnSpecs[spec].trim().split("");
      for (int entry = 0; entry < entries.length; ++entry) {
        String[] pair = entries[entry].trim().split("");
        if (pair.length != 2) {
          continue;
        }
        String key = pair[0].trim();
        String value = pair[1].trim();
        switch (key.hashCode()) {
          case -1671889922: {
            if (key.equals(strings[17]) && value.equalsIgnoreCase(strings[7])) {
              this.columnFlags[spec + 1] = true;
            }
            break;
          }
          case -1221270899: {
            if (key.equals(strings[10])) {
              this.columnNames[spec + 1] = value;
            }
            break;
          }
          case 97427706: {
            if (key.equals(strings[14])) {
              this.columnKeys[spec + 1] = value;
              if (this.columnKeys[spec + 1].equals(strings[6])) {
                this.multiColumns.add(spec + 1);
              }
            }
            break;
          }
        }
      }
    }
    this.table.initTable(this.columnNames);
    this.model = this.table.getTableModel();
    int[] hiddenColumns = new int[1];
    this.table.setModel(this.model);
    this.table.hideColumns(hiddenColumns);
    Iterator<Integer> iterator = this.multiColumns.iterator();
    while (iterator.hasNext()) {
      Integer column = iterator.next();
      ProgressCellRenderer2 renderer = new ProgressCellRenderer2(this);
      this.table.getColumnModel().getColumn(column).setCellRenderer(renderer);
    }
    this.renderers = new PropertyMap();
    if (buttons != null) {
      for (int index = 0; index < buttons.size(); ++index) {
        String name = (String)buttons.keyAt(index);
        JButton jButton = (JButton)buttons.get(name);
        if (jButton != null) {
          for (int column = 0; column < this.columnNames.length - 1; ++column) {
            if (this.columnNames[column + 1].equals(name)) {
              ButtonCellRenderer buttonCellRenderer = new ButtonCellRenderer(this);
              this.table.getColumnModel().getColumn(column + 1).setCellRenderer(buttonCellRenderer);
              this.renderers.put(Integer.valueOf(column + 1), jButton);
              break;
            }
          }
        }
      }
    }
    this.table.setVisible(true);
    this.add(this.table);
    this.setVisible(true);
  }

  public void populate(TaskRunner taskRunner) {
    this.loader = taskRunner;
    this.loader.addListener(this);
    for (int row = this.model.getRowCount() - 1; row >= 0; --row) {
      this.model.removeRow(row);
    }
    this.labelsByKey = new PropertyMap();
    Iterator iterator = this.loader.getTasks().iterator();
    while (iterator.hasNext()) {
      ProgressWorker progressWorker = (ProgressWorker)iterator.next();
      boolean rowValid = true;
      Object[] rowData = new Object[this.columnKeys.length];
      rowData[0] = progressWorker;
      for (int column = 1; column < this.columnKeys.length; ++column) {
        String columnKey = this.columnKeys[column];
        Evaluator evaluator = new Evaluator(columnKey, progressWorker);
        try {
          rowData[column] = evaluator.evaluate();
          if (this.columnFlags[column] && (rowData[column] == null || rowData[column].toString().equals(""))) {
            rowValid = false;
          }
        }
        catch (Exception e) {
          rowValid = false;
          Log.logger.error(String.valueOf(columnKey) + strings[16] + progressWorker.getTitle());
        }
      }
      if (rowValid) {
        this.model.addRow(rowData);
        for (Integer column : this.multiColumns) {
          ProgressPanel progressPanel = new ProgressPanel();
          progressPanel.setOpaque(true);
          progressPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
          this.labelsByKey.put(String.valueOf(progressWorker.getTitle()) + "" + column, progressPanel);
        }
      }
      progressWorker.addListener(this);
    }
  }

  private void refreshRow(int row) {
    ProgressWorker progressWorker = (ProgressWorker)this.model.getValueAt(row, 0);
    for (int column = 1; column < this.columnKeys.length; ++column) {
      Evaluator evaluator = new Evaluator(this.columnKeys[column], progressWorker);
      try {
        this.model.setValueAt(evaluator.evaluate(), row, column);
      }
      catch (Exception e) {
        Log.logger.error(String.valueOf(this.columnKeys[column]) + strings[5] + progressWorker.getTitle());
      }
    }
  }

  public static void main(String[] args) {
    ArrayList<String> names = new ArrayList<String>();
    ArrayList workers = new ArrayList();
    long seed = 553819060L;
    for (int number = 1; number <= itemCount; ++number) {
      names.add(String.valueOf(strings[3]) + number);
    }
    Random random = new Random(seed);
    int upperBound = 10000;
    int lowerBound = 1000;
    for (int index = 0; index < names.size(); ++index) {
      String name = names.get(index);
      String target = null;
      if (index < names.size() - 1) {
        int step = Math.max(1, random.nextInt(names.size() - index - 1));
        target = names.get(index + step);
      }
      int workerCount = minItems + random.nextInt(maxItems - minItems);
      for (int worker = 0; worker < workerCount; ++worker) {
        int percent = random.nextInt(100) + 1;
        int delay = 10 * (random.nextInt(maxScale - minScale) + minScale);
        ProgressWaitWorker progressWaitWorker = new ProgressWaitWorker(null, percent, delay, null, 0);
        String title = String.valueOf(strings[18]) + (worker + 1) + strings[15] + name + strings[0];
        if (target != null) {
          title = String.valueOf(title) + target + "";
        } else {
          title = String.valueOf(title) + strings[20];
        }
        progressWaitWorker.setTitle(title);
        progressWaitWorker.setDescription(name);
        progressWaitWorker.setStatus(target);
        workers.add(progressWaitWorker);
      }
    }
    TaskRunner taskRunner = new TaskRunner(workers, names, 4);
    EventQueue.invokeLater(new ModelLoadTask(taskRunner));
  }

  @Override
  public void onItemChanged(ChangeEvent5 event) {
    ProgressWorker progressWorker = (ProgressWorker)event.getProperties().get(strings[13]);
    if (progressWorker == null) {
      return;
    }
    if (this.multiColumns.size() == 0) {
      return;
    }
    int rowCount = this.model.getRowCount();
    int row = -1;
    for (int index = 0; index < rowCount; ++index) {
      if (this.model.getValueAt(index, 0) == progressWorker) {
        row = index;
        break;
      }
    }
    if (row == -1) {
      return;
    }
    for (Integer column : this.multiColumns) {
      this.model.setValueAt(progressWorker.currentProgress(), row, column);
    }
  }

  @Override
  public void onItemRemoved(ChangeEvent5 event) {
    ProgressWorker progressWorker = (ProgressWorker)event.getProperties().get(strings[4]);
    if (progressWorker == null) {
      return;
    }
    int rowCount = this.model.getRowCount();
    int row = -1;
    for (int index = 0; index < rowCount; ++index) {
      if (this.model.getValueAt(index, 0) == progressWorker) {
        row = index;
        break;
      }
    }
    if (row == -1) {
      return;
    }
    this.refreshRow(row);
  }

  @Override
  public void onItemUpdated(ChangeEvent5 event) {
    ProgressWorker progressWorker = (ProgressWorker)event.getProperties().get(strings[4]);
    if (progressWorker == null) {
      return;
    }
    int rowCount = this.model.getRowCount();
    int row = -1;
    for (int index = 0; index < rowCount; ++index) {
      if (this.model.getValueAt(index, 0) == progressWorker) {
        row = index;
        break;
      }
    }
    if (row == -1) {
      return;
    }
    this.refreshRow(row);
  }

  @Override
  public void onItemCancelled(ChangeEvent5 event) {
    ProgressWorker progressWorker = (ProgressWorker)event.getProperties().get(strings[4]);
    if (progressWorker == null) {
      return;
    }
    if (!progressWorker.isCancelled()) {
      Log.logger.debug(String.valueOf(progressWorker.getTitle()) + strings[9]);
    }
  }

  @Override
  public void onItemStarted(ChangeEvent5 event) {
    ProgressWorker progressWorker = (ProgressWorker)event.getProperties().get(strings[4]);
    if (progressWorker == null) {
      return;
    }
    Log.logger.debug(String.valueOf(progressWorker.getTitle()) + strings[8]);
  }

  @Override
  public void onItemFinished(ChangeEvent5 event) {
    ProgressWorker progressWorker = (ProgressWorker)event.getProperties().get(strings[4]);
    if (progressWorker == null) {
      return;
    }
    Log.logger.debug(String.valueOf(progressWorker.getTitle()) + strings[1]);
  }

  @Override
  public void onItemRetried(ChangeEvent5 event) {
    ProgressWorker progressWorker = (ProgressWorker)event.getProperties().get(strings[4]);
    if (progressWorker == null) {
      return;
    }
    Log.logger.debug(String.valueOf(progressWorker.getTitle()) + strings[22]);
  }

  @Override
  public void onFailure(ErrorEvent errorEvent) {
    Log.logger.debug(String.valueOf(strings[12]) + errorEvent.getDetail() + strings[2] + TaskRunner.describeEvent(errorEvent));
    if (errorEvent.isFatal()) {
      Log.logger.debug(strings[19]);
    }
  }

}
