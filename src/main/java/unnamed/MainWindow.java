/*
 * Builds an always-on-top Swing window that lists one site's accounts in a read-only table, with
 * one row per account showing id, x/y/z position, angle in degrees, name, formatted duration and
 * status. Column headers, labels and MigLayout constraints come from stringTable, which a static
 * initializer fills once at class load, so it is ready before any constructor runs. The
 * constructor stores the project and site, wires focus and mouse listeners that receive this
 * window, and fills the table model. The two maps and the static text field are only stored and
 * exposed through accessors.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class MainWindow extends JFrame implements KeyFilter, MouseListener {

  private JPanel contentPanel;
  private JTextField searchField;
  private JTable table;
  private Project2 project = null;
  private Attachment2 site = null;
  private DefaultTableModel tableModel;
  /**
   * The getters return these maps themselves, not copies, so callers change this window's contents
   * in place.
   */
  private HashMap<String, LayerGroup> entries = new HashMap<>();
  private HashMap<String, Attachment2> sites = new HashMap<>();

  public static void main(String[] args) {
    EventQueue.invokeLater(new EmptyRunnable());
  }

  public Project2 getProject() {

    return project;
  }


  public void setProject(Project2 proj) {

    project = proj;
  }


  public HashMap<String, LayerGroup> getEntries() {
    return entries;

  }

  public HashMap<String, Attachment2> getSites() {
    return sites;
  }

  /**
   * Hands back the project's own list, so project must be non-null when this is called.
   */
  public ArrayList<GroupNode2> getRecords() {
    return project.getGroupNodes();

  }

  public MainWindow(Project2 proj, Attachment2 site0) {
    this.project = proj;
    this.site = site0;

    setTitle(stringTable[6]);
    setAlwaysOnTop(true);
    setBounds(100, 100, 450, 300);
    this.contentPanel = new JPanel();
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    setContentPane(contentPanel);
    contentPanel.setLayout(new MigLayout("", stringTable[17], stringTable[16]));
    // The focus listener receives both this window and the project passed in.
    this.addWindowFocusListener(new DetailWindowFocusListener(this, proj));
    JPanel panel = new JPanel();
    contentPanel.add(panel, stringTable[9]);
    panel.setLayout(new MigLayout("", stringTable[4], stringTable[15]));

    // site0 must be non-null here, because its name is read for the label.
    JLabel lblRecords = new JLabel(site.getName());
    panel.add(lblRecords, stringTable[0]);

    JScrollPane scrollPane = new JScrollPane();
    contentPanel.add(scrollPane, stringTable[21]);

    Object[] columnNames =
        {stringTable[20], stringTable[19], stringTable[10], stringTable[8], stringTable[7],
            stringTable[13], stringTable[5],
            stringTable[14]};


    // This replaces the EmptyBorder set above with an etched, titled border whose title is empty.
    contentPanel.setBorder(
        new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), "",
            TitledBorder.CENTER,
            TitledBorder.TOP, null, null));

    // A null data argument starts the model with no rows and one column per entry of columnNames,
    // eight in all.
    tableModel = new ReadOnlyCellModel(this, null, columnNames);
    table = new RecordTable(this, tableModel);

    // Rows are added in the order site.getAccounts() yields them.
    for (Account n : site.getAccounts()) {

      int i = n.getId();
      double x = n.getPosition().x;
      double y = n.getPosition().y;
      double z = n.getPosition().z;
      // The angle is multiplied by 180/π for display, so π/2 is shown as 90.0.
      double d = n.getAngle();
      String e = n.getName();
      long ti = n.getDuration();
      String st = n.getStatus();

      // angle is shown in degrees
      Object[] row =
          {i, x, y, z, d * 180 / Math.PI, e, FormHelper.formatDuration(ti), st};



      tableModel.addRow(row);

    }

    scrollPane.setViewportView(table);
    table.addMouseListener(new DetailMouseListener(this));
    JPanel buttonPane = new JPanel();
    contentPanel.add(buttonPane, stringTable[11]);
    JButton cancelButton = new JButton(stringTable[18]);
    // Both buttons only hide the frame rather than dispose of it, so the window and its rows
    // survive and can be shown again.
    cancelButton.addActionListener(e -> setVisible(false));
    buttonPane.setLayout(new MigLayout("", stringTable[12], stringTable[2]));
    buttonPane.add(cancelButton, stringTable[1]);
    JButton expandButton = new JButton(stringTable[22]);
    expandButton.addActionListener(e -> setVisible(false));
    buttonPane.add(expandButton, stringTable[3]);

  }

  /**
   * Returns true for every key, since both switch branches only break.
   */
  @Override
  public boolean matches(KeyEvent event) {

    boolean r = true;
    switch (event.getKeyCode()) {

      case KeyEvent.VK_CONTROL:
        break;

      default:
        break;
    }
    return r;
  }

  @Override
  public void mouseClicked(MouseEvent e) {

  }

  @Override
  public void mouseEntered(MouseEvent e) {

  }

  @Override
  public void mouseExited(MouseEvent e) {

  }

  @Override
  public void mousePressed(MouseEvent e) {


  }

  @Override
  public void mouseReleased(MouseEvent e) {


  }

  /**
   * Static, so every MainWindow shares this one value.
   */
  private static String text;

  public static void setText(String text) {
    MainWindow.text = text;
  }

  public static String getText() {
    return text;
  }

  private static final String[] stringTable;

  // Decodes the string table from length-prefixed chunks of two packed literals.
  static {
    {
      // Holds 23 slots, one per chunk, and index counts filled slots, so the two literals together
      // must supply exactly 23 chunks.
      String[] table = new String[23];
      int index = 0;
      String data = "";
      int charCount = data.length();
      // Only the first chunk's length is fixed here; each later length is read from the character
      // that follows the previous chunk.
      int chunkSize = 22;
      setText("");
      int key = 95;
      // It starts at -1 because the loop increments before reading: the first chunk covers 0–21,
      // offset then becomes 22, the length is read there, and the next pass skips to 23.
      int offset = -1;
      boolean secondPass = false;
      String interned;
      while (true) {
        offset++;
        String chunk = data.substring(offset, offset + chunkSize);
        char[] chars = chunk.toCharArray();
        int len = chars.length;
        int mask = 0;

        int j = 0;
        do {
          // The mask cycles by position modulo 7, so position 8 uses the same mask as position 1.
          switch (j % 7) {
            case 0:
              mask = 108;
              break;
            case 1:
              mask = 119;
              break;
            case 2:
              mask = 31;
              break;
            case 3:
              mask = 47;
              break;
            case 4:
              mask = 112;
              break;
            case 5:
              mask = 32;
              break;
            default:
              mask = 27;
              break;
          }
          // XOR with the same value twice restores a character, so this single step reverses the
          // packing.
          chars[j] = (char) (chars[j] ^ (key ^ mask));
          j++;
        } while (j < len);
        // Interning makes equal decoded strings share one instance.
        interned = new String(chars).intern();
        table[index++] = interned;
        offset += chunkSize;
        if (offset < charCount) {
          chunkSize = data.charAt(offset);
          continue;
        }
        if (secondPass) {
          break;
        }
        // When the first literal runs out, a second pass starts over on the next literal with its
        // own first length and key, and the loop ends when that one runs out too.
        secondPass = true;
        data = "";
        charCount = data.length();
        chunkSize = 13;
        offset = -1;
        key = 29;
      }
      // Assigned only after every chunk is decoded, so the final field is never seen partly
      // filled.
      stringTable = table;
    }
  }
}
