/*
 * Swing action that lets the user pick one file through a chooser limited to
 * AppContext.reportFilter, reads it as a ByteInput and passes it with the shared Catalog to
 * owner.controller.load. The view is then reset from the Defaults values. Dialog texts, the popup
 * argument and the log prefix all come from the strings table that the static initializer fills.
 * Read errors are logged, and the owner is shown again whether or not loading succeeded.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;

import javax.swing.AbstractAction;

class LoadProjectAction extends AbstractAction {
  final AppContext owner;
  private final AppContext parent;

  LoadProjectAction(AppContext owner, String label, AppContext parent) {
    super(label);
    this.owner = owner;
    this.parent = parent;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    Project2.getRoots();
    Catalog catalog = AppContext3.getInstance().getCatalog();
    CustomFileChooser chooser = new CustomFileChooser();
    String[] strings = LoadProjectAction.strings;
    chooser.setDialogTitle(Message.format(strings[1], new Object[0]));
    chooser.setFileSelectionMode(0);
    chooser.setAcceptAllFileFilterUsed(false);
    chooser.addChoosableFileFilter(AppContext.reportFilter);
    chooser.setFileFilter(AppContext.reportFilter);
    // Nothing below runs unless the user approves a file.
    if (chooser.showDialog(parent, Message.format(strings[2], new Object[0])) == CustomFileChooser.APPROVE_OPTION) {
      String path = chooser.getSelectedFile().getAbsolutePath();
      try {
        try (FileInputStream fis = new FileInputStream(path)) {
          ByteInput bi = new ByteInput(fis);
          // Without a main view, the file is opened and closed but never read.
          if (owner.mainView != null) {
            TaskButton tb = TaskButton.getInstance();
            tb.showPopupFor(tb.registerFromArgs(strings[3]));
            // The flag takes load's result, so a failed load leaves it as load reports.
            owner.initialized = owner.controller.load(bi, null, catalog);
            // The view is reset only after load has returned.
            owner.controller.updateView(Defaults.viewBounds, Defaults.viewPosition, Defaults.viewOrientation,
                Defaults.viewZoom, Defaults.viewStart, Defaults.viewEnd);
          }
        }
      } catch (Exception e) {
        Log.Log.error(new StringBuilder(strings[0]).append(Log.describe(e)).toString());
      }
      owner.setVisible(true);
    }
  }

  private static final String[] strings;
  static {
    String[] decoded = new String[4];
    int idx = 0;
    String line = "";
    int limit = line.length();
    int sep = 33;
    int pos = -1;
    int key = 126;
    boolean lastLine = false;
    while (true) {
      pos++;
      // Each entry is sep characters long and starts one past pos.
      String token = line.substring(pos, pos + sep);
      char[] chars = token.toCharArray();
      int len = chars.length;
      int i2 = 0;
      // every character is xored, the first one always
      do {
        // Characters are xored with key and a mask that repeats every seven positions; index 8
        // uses case 1.
        chars[i2] ^= key ^ switch (i2 % 7) {
          case 0 -> 70;
          case 1 -> 57;
          case 2 -> 2;
          case 3 -> 123;
          case 4 -> 12;
          case 5 -> 23;
          default -> 16;
        };
        i2++;
      } while (len > i2);
      decoded[idx++] = new String(chars).intern();
      pos += sep;
      if (pos < limit) {
        // The character after an entry gives the length of the next entry.
        sep = line.charAt(pos);
        continue;
      }
      if (lastLine) {
        break;
      }
      // the remaining strings come from a second line with another key
      line = "";
      limit = line.length();
      sep = 27;
      pos = -1;
      key = 110;
      lastLine = true;
    }
    strings = decoded;
  }
}
