/*
 * Builds a panel holding a styled text label and a hidden, disabled icon button inside an inner
 * panel. The layout constraints, font family and icon arguments come from a string table that the
 * static initializer fills when the class loads. Callers change the shown text through setInfoText
 * or getInfoField, and may replace the context after construction.
 */
package unnamed;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class InfoPanel extends JPanel {
   private static final long serialVersionUID = 1L;
   private Cancellation presenter = null;
   private AppContext3 context = null;
   private JPanel innerPanel;
   private StyledLabel infoField;
   /**
    * Assigned from labels[7] at the end of the static initializer.
    */
   private static final String titleText;
   private static final int fontSize = 11;

   public Cancellation getPresenter() {
      return this.presenter;
   }

   public StyledLabel getInfoField() {
      return this.infoField;
   }

   public void setInfoText(String text) {
      this.infoField.setText(text);
   }

   public void setContext(AppContext3 context) {
      this.context = context;
   }

   public InfoPanel(AppContext3 context) {
      // Calling getStringTable loads TogglePanel, whose static initializer stores a five-element
      // array, so this is null only if setStringTable(null) has run since.
      String[] table = TogglePanel.getStringTable();
      this.context = context;
      this.setLayout(new MigLayout(labels[4], labels[6], labels[10]));
      this.innerPanel = new JPanel();
      this.add(this.innerPanel, labels[3]);
      this.innerPanel.setLayout(new MigLayout(labels[11], labels[12], labels[8]));
      this.infoField = new StyledLabel("");
      this.infoField.setLabelFont(new Font(labels[9], 0, 11));
      this.innerPanel.add(this.infoField, labels[2]);
      JButton infoButton = new JButton("");
      // The button is disabled, hidden and given an empty listener, so clicks on it do nothing.
      infoButton.setEnabled(false);
      infoButton.setVisible(false);
      infoButton.setSize(30, 50);
      infoButton.setIcon(IconLoader.loadIcon(labels[5], labels[0], 12));
      this.innerPanel.add(infoButton, labels[1]);
      infoButton.addActionListener((event) -> {
      });
      if (table == null) {
         // Replaces the Registry entries with a one-element array whose only slot is null.
         Registry.setEntries(new Registry[1]);
      }
   }

   private static final String[] labels;

   static {
      String[] decoded = new String[13];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      int chunkLength = 16;
      int position = -1;
      int key = 51;
      boolean lastPart = false;

      // two parts of chunks, each followed by the next chunk's length, masked with the part's key and a 7-value cycle
      while (true) {
         ++position;
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 125;
                  break;
               case 1:
                  mask = 8;
                  break;
               case 2:
                  mask = 1;
                  break;
               case 3:
                  mask = 127;
                  break;
               case 4:
                  mask = 70;
                  break;
               case 5:
                  mask = 44;
                  break;
               default:
                  mask = 121;
                  break;
            }

            // Each char is XORed with key ^ mask; for example index 8 gives 8 % 7 = 1, so mask 8,
            // and with key 51 the char is XORed with 59.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         position += chunkLength;
         if (position < encodedLength) {
            // The char after a chunk holds the next chunk's length, and the ++position at the loop
            // top steps past it.
            chunkLength = encoded.charAt(position);
         } else if (lastPart) {
            break;
         } else {
            encoded = "";
            encodedLength = "".length();
            // The second part restarts at position -1, so its first chunk begins at 0, with length
            // 5 and key 77.
            chunkLength = 5;
            position = -1;
            key = 77;
            lastPart = true;
         }
      }

      labels = decoded;
      titleText = labels[7];
   }
}
