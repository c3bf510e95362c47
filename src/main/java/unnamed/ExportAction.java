/*
 * Exports the roots of the owner's controller as a text file. The flow runs from a file chooser,
 * through a check that the chosen folder is writable, to trimming the file suffix, writing the
 * file, logging, and finally a dialog offering to open the folder. All labels, formats, messages
 * and the suffix are entries of the static strings table, which the static block fills through
 * unpack and unscramble before any action can run.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

/**
 * Writes a header line and one line per root node of the owner's controller
 * to a chosen file, then offers to open the folder holding it.
 */
class ExportAction extends AbstractAction {

    ExportAction(MainWindow2 parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Registry[] selected = MainWindow2.getSessionArgs();

        // Without a controller there is nothing to export, so the chooser is never shown.
        if (this.owner.controller == null) {
            return;
        }

        Path parent = null;

        parent = CustomFileChooser.chooseFileFiltered(
            Message.format(strings[6]),
            null,
            strings[2],
            AppContext4.getInstance().getMainComponent(),
            0,
            null,
            true
        );

        // A path whose parent folder is not writable is handled exactly like a cancelled choice.
        if (parent != null && !Environment.isWritable(parent.getParent())) {
            parent = null;
        }

        if (parent == null) {
            return;
        }

        String filePath = parent.toFile().getAbsolutePath();
        String ext = strings[18];

        if (filePath.endsWith(ext)) {
            filePath = filePath.substring(0, filePath.length() - ext.length());
        }

        // The insertion order of the LinkedHashMap fixes the column order of the header. A
        // repeated key would keep its first position but take the later value. The values are
        // joined with no separator, so any delimiter must already be part of the texts.
        Map<String,String> headers = new LinkedHashMap<>();
        headers.put(strings[19], strings[16]);
        headers.put(strings[12],  strings[7]);
        headers.put(strings[3], strings[13]);
        headers.put(strings[17], strings[15]);
        headers.put(strings[1], strings[8]);

        File file = new File(filePath + ext);

        // FileWriter replaces an existing file, and try-with-resources closes the writer even when
        // a write fails.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
            out.write((String.join("", headers.values()) + "\n"));

            List<Node2> rootset = this.owner.controller.getRoots();
            // When the root list is reported empty, the file holds only the header line.
            if (!CollectionUtils.isEmpty(rootset)) {
                for (Node2 root : rootset) {
                    List<String> elements = new ArrayList<>();
                    String name = root.getName();
                    // A null name becomes an empty cell; otherwise String.join would write the
                    // word null.
                    elements.add(name != null ? name : "");
                    // Shares are turned into percentages before formatting, so a share of 0.25
                    // prints as 25.0 under this format.
                    elements.add(String.format(strings[0], 100.0 * root.getShare()));
                    // The secondary and tertiary shares use a different format from the primary
                    // share.
                    elements.add(String.format(strings[14], 100.0 * root.getSecondaryShare()));
                    elements.add(String.format(strings[14], 100.0 * root.getTertiaryShare()));
                    String description = root.describe(false);
                    elements.add(description != null ? description : "");
                    out.write((String.join("", elements) + "\n"));
                }
            }

        } catch (IOException ioe) {
            // The method returns here, so the confirmation dialog appears only after a complete
            // write.
            Logger log = Log.Log;
            log.error(strings[5] + Log.describe(ioe));
            return;
        }

        Logger log = Log.Log;
        log.info(strings[10] + file);

        Path scoped = file.toPath().getParent();
        String message = Message.format(strings[11]) + scoped + "\n" + Message.format(strings[9]);
        int result = JOptionPane.showConfirmDialog(this.owner, message, strings[4], JOptionPane.YES_NO_OPTION);

        // Only Yes opens the folder; No or closing the dialog leaves it unopened.
        if (result == JOptionPane.YES_OPTION) {
            Annotation.openPath(scoped);
        }

        return;
    }

    final MainWindow2 owner;

    /**
     * Holds 20 slots, read by index in actionPerformed.
     */
    private static final String[] strings;

    // The texts are stored scrambled in two packed blocks and restored once when the class loads.
    static {
        String[] decoded = new String[20];
        // The second block starts filling at the index returned by the first, so the two blocks
        // form one continuous table that must fit in 20 slots.
        int count = unpack("", 4, 66, decoded, 0);
        unpack("", 4, 57, decoded, count);
        strings = decoded;
    }

    /**
     * Splits a packed block into pieces, where every piece after the first is
     * preceded by a character holding its length, and stores each unscrambled
     * piece.
     * @return The next free index in the target array
     */
    private static int unpack(String packed, int firstLength, int seed, String[] target, int count) {
        // The first piece has a length given by the caller. Each later length is read from the
        // character that comes just before that piece.
        int position = 0;
        int pieceLength = firstLength;
        while (true) {
            target[count++] = unscramble(packed.substring(position, position + pieceLength), seed);
            position += pieceLength;
            // The loop stops once the position reaches the end of the block, so the last piece
            // must end exactly at the block's length.
            if (position >= packed.length()) {
                return count;
            }
            // The numeric value of the character is used as the length; a character with code 5
            // means the next 5 characters form one piece.
            pieceLength = packed.charAt(position);
            position++;
        }
    }

    private static String unscramble(String scrambled, int seed) {
        char[] chars = scrambled.toCharArray();
        // The mask repeats every seven positions; position 8 uses the same mask as position 1.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 62;
                    break;
            }
            // Because XOR undoes itself, the same key applied twice gives back the stored
            // character.
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        // Interning returns the canonical instance, so equal texts share one object.
        return new String(chars).intern();
    }
}
