/*
 * Shows a modal dialog where the user picks a destination path and PNG or JPG format, then writes
 * a given image there. The Save handler turns a directory into a file name that is not yet taken.
 * saveImage then writes the file, stores its location as the owner's default directory, closes the
 * owner and hides this dialog. Showing and hiding both pass through the overridden setVisible,
 * which reports each change to the listener given at construction. Labels and layout constraints
 * come from a table filled by the static initializer, which runs before any constructor reads it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

@Deprecated
public class ImageExportDialog extends JDialog implements KeyFilter {

  /**
   * Filled once by the static initializer with 20 entries, which the constructor and saveImage
   * read by index.
   */
  private static final String[] strings;

  private final JPanel contentPanel = new JPanel();
  private final ButtonGroup formatGroup = new ButtonGroup();
  private PathChooserPanel pathPanel;
  private AnnotationDialog owner;

  /**
   * Registered on the root pane for Escape, so pressing it anywhere in the focused window hides
   * the dialog through close.
   */
  ActionListener escapeAction = this::onEscape;
  private AppContext2 dialogListener;

  protected static final String key;

  public ImageExportDialog(AnnotationDialog owner, BufferedImage image, AppContext2 dialogListener) {
    super(owner);
    this.dialogListener = dialogListener;
    this.owner = owner;
    setModal(true);
    String contextTag = AnnotationDialog.getContextTag();
    // Replaces the modality set by setModal above, blocking input to every other window of the
    // application while shown.
    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
    // Closing the window hides it instead of disposing it, and JDialog does so through
    // setVisible(false), so the listener still hears of the close.
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    getRootPane().registerKeyboardAction(escapeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
    setBounds(100, 100, 450, 247);
    getContentPane().setLayout(new BorderLayout());
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(contentPanel, strings[9]);
    contentPanel.setLayout(new MigLayout("", strings[4], strings[10]));

    JPanel specialPanel = new JPanel();
    pathPanel = new PathChooserPanel(specialPanel, null, null, strings[8], strings[0], strings[2], false, false, true);
    contentPanel.add(pathPanel, strings[17]);

    JPanel formatPanel = new JPanel();
    formatPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
    contentPanel.add(formatPanel, strings[15]);
    formatPanel.setLayout(new MigLayout("", strings[6], strings[13]));

    JLabel formatLabel = new JLabel(strings[11]);
    formatPanel.add(formatLabel, strings[16]);

    JRadioButton pngButton = new JRadioButton(ImageFormat.PNG.toString());
    pngButton.setActionCommand(ImageFormat.PNG.toString());
    formatGroup.add(pngButton);
    // PNG starts selected, so the group has a selection when Save reads it.
    pngButton.setSelected(true);
    formatPanel.add(pngButton, strings[3]);

    JRadioButton jpgButton = new JRadioButton(ImageFormat.JPG.toString());
    jpgButton.setActionCommand(ImageFormat.JPG.toString());
    formatGroup.add(jpgButton);
    formatPanel.add(jpgButton, strings[5]);

    {
      JPanel buttonPane = new JPanel();
      buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
      getContentPane().add(buttonPane, strings[18]);
      {
        JButton cancelButton = new JButton(strings[12]);
        cancelButton.addActionListener(e -> setVisible(false));
        buttonPane.add(cancelButton);
      }
      {
        JButton saveButton = new JButton(strings[1]);
        saveButton.addActionListener(e -> {
          // Each radio button's action command is its format's toString, which forName maps back
          // to the enum constant.
          ImageFormat format = ImageFormat.forName(formatGroup.getSelection()
                                                        .getActionCommand());
          Path path = pathPanel.getPath();
          File file = path.toFile();
          if (file.isDirectory()) {
            // pick the first file name in the directory that does not exist yet
            int count = 0;
            // The first candidate carries no number, and later candidates append the count.
            String countStr = count != 0 ? Integer.toString(count) : "";
            // Tries names until one is free: if the plain name with its extension and the name
            // with 1 appended both exist, the third pass settles on the name with 2 appended.
            do {
              String filename = strings[14] + countStr + format.getExtension();
              file = path.resolve(filename)
                    .toFile();
              count++;
              countStr = Integer.toString(count);
            } while (file.exists());
          }
          saveImage(image, file, format);
        });
        buttonPane.add(saveButton);
        // Makes Enter trigger Save.
        getRootPane().setDefaultButton(saveButton);
      }
    }
    if (contextTag == null) AppContext.disposeWindowPool(new AppContext[1]);
  }

  /**
   * Accepts every key event.
   */
  @Override
  public boolean matches(KeyEvent e) { return true; }

  public void saveImage(BufferedImage image, File file, ImageFormat format) {
    // A failed write is only logged, while the owner's default directory is still updated and both
    // dialogs still close.
    boolean success = ImageOps.write(image, file, format);
    if (!success) Log.LOGGER.error(strings[19]);
    owner.setDefaultDirectory(file.toPath());
    owner.closeDialog();
    this.setVisible(false);
  }

  @Override
  public void setVisible(boolean visible) {
    String contextTag = AnnotationDialog.getContextTag();
    if (visible) {
      setLocationRelativeTo(owner);
      // The listener hears of the open before super.setVisible, which for this modal dialog blocks
      // until it is hidden again.
      dialogListener.dialogOpened(this);
      if (contextTag == null) dialogListener.dialogClosed(this);
    } else {
      // Reached from Cancel, Escape, the window close button and saveImage alike.
      dialogListener.dialogClosed(this);
    }
    super.setVisible(visible);
  }
  static {
    // decodes the string table
    String[] decoded = new String[20];
    int count = 0;
    String encoded = "";
    int length = "".length();
    // The first chunk's length is fixed here, and each later length is read from the character
    // just after the previous chunk.
    char chunkLength = 2;
    int position = -1;
    outer:
    while (true) {
      int xorKey = 60;
      position++;
      String chunk = encoded.substring(position, position + chunkLength);
      int stage = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
          int mask;
          // The mask cycles every seven characters and is XORed with the current pass's key, so
          // the same input character decodes differently by position.
          switch (index % 7) {
            case 0:
              mask = 4;
              break;
            case 1:
              mask = 59;
              break;
            case 2:
              mask = 80;
              break;
            case 3:
              mask = 62;
              break;
            case 4:
              mask = 16;
              break;
            case 5:
              mask = 12;
              break;
            default:
              mask = 57;
              break;
          }
          chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
          index++;
        } while (index < chars.length);
        // Interned so equal decoded values share one instance.
        String value = new String(chars).intern();
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((position += chunkLength) < length) {
              chunkLength = encoded.charAt(position);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if ((position += chunkLength) < length) {
              chunkLength = encoded.charAt(position);
              continue outer;
            }
            encoded = "";
            length = "".length();
            chunkLength = 5;
            position = -1;
            break;
        }
        // Later passes use a different key and take the stage 0 branch, which ends the whole loop
        // once the input is used up.
        xorKey = 21;
        position++;
        chunk = encoded.substring(position, position + chunkLength);
        stage = 0;
      }
    }
    strings = decoded;
    // Taken from the eighth table entry.
    key = strings[7];
  }

  /**
   * Used by the Escape action, and hiding goes through the overridden setVisible so the listener
   * is told.
   */
  private void close() { this.setVisible(false); }

  private void onEscape(ActionEvent e) { close(); }
}
