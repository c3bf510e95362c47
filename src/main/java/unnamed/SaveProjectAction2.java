/*
 * Swing action that asks for a target file under a log or image filter, adds an extension chosen
 * by the active filter, and writes the controller's data to it through a DataOutputStream. The
 * metadata map is written first, through FormHelper.writeSortedMap, and then each TextRecord from
 * the record map in iteration order, so a reader has to take them back in that order. A task popup
 * is shown once per record. Errors are logged, and the owner is shown again afterwards.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;

class SaveProjectAction2 extends AbstractAction {
  final AppContext owner;
  private final AppContext parent;

  SaveProjectAction2(AppContext owner, String label, AppContext parent) {
    super(label);
    this.owner = owner;
    this.parent = parent;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    CustomFileChooser chooser = new CustomFileChooser();
    String[] strings = SaveProjectAction2.strings;
    chooser.setDialogTitle(Message.format(strings[6], new Object[0]));
    chooser.setFileSelectionMode(0);
    chooser.setAcceptAllFileFilterUsed(false);
    String[] roots = Project2.getRoots();
    chooser.addChoosableFileFilter(AppContext.logFilter);
    chooser.addChoosableFileFilter(AppContext.imageFilter);
    chooser.setFileFilter(AppContext.logFilter);
    if (chooser.showDialog(parent, Message.format(strings[5], new Object[0])) == CustomFileChooser.APPROVE_OPTION) {
      String base = new StringBuilder(String.valueOf(chooser.getSelectedFile().getAbsolutePath()))
          .append("")
          .toString();
      // The extension is strings[3] when the active filter's description equals strings[2],
      // otherwise strings[4].
      boolean matchesDescription = chooser.getFileFilter().getDescription().equals(strings[2]);
      String ext = matchesDescription ? strings[3] : strings[4];
      String path = new StringBuilder(base).append(ext).toString();
      try {
        try (FileOutputStream fos = new FileOutputStream(path)) {
          DataOutputStream dos = new DataOutputStream(fos);
          // The metadata is written before any record.
          FormHelper.writeSortedMap(dos, this.owner.controller.getMetadata());
          Iterator<Map.Entry<String, TextRecord>> iterator = this.owner.controller
              .getRecordMap()
              .entrySet()
              .iterator();
          boolean loop = roots != null;
          while (loop ? iterator.hasNext() : true) {
            loop = false;
            Map.Entry<String, TextRecord> entry = iterator.next();
            entry.getKey();
            // Each record writes itself to the same stream.
            entry.getValue().write(dos);
            TaskButton tb = TaskButton.getInstance();
            tb.showPopupFor(tb.registerFromArgs(strings[0]));
            loop = true;
          }
          // Buffered output is flushed before closing, and try-with-resources then closes the file
          // stream.
          dos.flush();
          dos.close();
        }
      } catch (Exception e) {
        // Failures are logged and not rethrown, so the owner is still made visible.
        Log.Log.error(new StringBuilder(strings[1]).append(Log.describe(e)).toString());
      }
      owner.setVisible(true);
    }
  }

  private static final String[] strings;
  static {
    String[] decoded = new String[7];
    int idx = 0;
    String line = "";
    int limit = line.length();
    int sep = 42;
    int pos = -1;
    int key = 43;
    boolean lastLine = false;
    while (true) {
      pos++;
      String token = line.substring(pos, pos + sep);
      char[] chars = token.toCharArray();
      int len = chars.length;
      int i2 = 0;
      // every character is xored, the first one always
      do {
        // Same cycle-of-seven xor as the first table, with its own mask values and key.
        chars[i2] ^= key ^ switch (i2 % 7) {
          case 0 -> 78;
          case 1 -> 100;
          case 2 -> 29;
          case 3 -> 99;
          case 4 -> 102;
          case 5 -> 95;
          default -> 73;
        };
        i2++;
      } while (len > i2);
      decoded[idx++] = new String(chars).intern();
      pos += sep;
      if (pos < limit) {
        // The character after an entry gives the next entry's length.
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
      key = 37;
      lastLine = true;
    }
    strings = decoded;
  }
}
