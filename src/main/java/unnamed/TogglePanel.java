/*
 * Builds a bar of three toggle buttons, each beside a read-only text field, plus a button that
 * opens an ItemListDialog and a combo box of TransformOption values. The toggles mirror the X, Y
 * and Z axis-lock flags of the shared DimensionDisplay: refreshState copies the flags into the
 * buttons, and onToggle writes a clicked button back. While the display reports visible, all three
 * toggles are cleared and disabled. setupModel and reloadModel fill the combo box from
 * AppContext4, and selectMatchingItem aligns it with AppContext4's selected option.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class TogglePanel extends JPanel {
   private static final Color redColor;
   private static final Color greenColor;
   private static final Color blueColor;
   private static final Color grayColor;
   private static final long serialVersionUID = 1L;
   private AppContext3 context = null;
   private DimensionDisplay settings;
   private JToggleButton firstToggle;
   private JToggleButton secondToggle;
   private JToggleButton thirdToggle;
   JComboBox<TransformOption> comboBox;
   private JButton mainButton;
   private JPanel controlPanel;
   private JTextField firstField;
   private JTextField secondField;
   private JTextField thirdField;
   private JPanel togglePanel;
   private ItemListDialog dialog;
   private static final Border matteBorder;
   private static final Border emptyBorder;
   private static final Font plainFont;
   private static final Font boldFont;
   /**
    * Shared by all instances and read by InfoPanel; the static initializer sets it to a
    * five-element array, and onToggle, applyFieldState and selectMatchingItem return early only
    * while it is non-null.
    */
   private static String[] stringTable;

   public DimensionDisplay getSettings() {
      return this.settings;
   }

   public void setSettings(DimensionDisplay settings) {
      this.settings = settings;
   }

   public JToggleButton getFirstToggle() {
      return this.firstToggle;
   }

   public JToggleButton getSecondToggle() {
      return this.secondToggle;
   }

   public JToggleButton getThirdToggle() {
      return this.thirdToggle;
   }

   public void setContext(AppContext3 context) {
      this.context = context;
   }

   public JTextField getFirstField() {
      return this.firstField;
   }

   public JTextField getSecondField() {
      return this.secondField;
   }

   public JTextField getThirdField() {
      return this.thirdField;
   }

   /**
    * Flips selection only while the toggle is enabled. setSelected fires no action event, so
    * onToggle does not run and the DimensionDisplay lock flag is not changed here.
    */
   public void toggleFirst() {
      if (this.firstToggle.isEnabled()) {
         this.firstToggle.setSelected(!this.firstToggle.isSelected());
      }

   }

   public void toggleSecond() {
      if (this.secondToggle.isEnabled()) {
         this.secondToggle.setSelected(!this.secondToggle.isSelected());
      }

   }

   public void toggleThird() {
      if (this.thirdToggle.isEnabled()) {
         this.thirdToggle.setSelected(!this.thirdToggle.isSelected());
      }

   }

   public void setFirstText(String text) {
      this.firstToggle.setText(text);
   }

   public void setSecondText(String text) {
      this.secondToggle.setText(text);
   }

   public void setThirdText(String text) {
      this.thirdToggle.setText(text);
   }

   public TogglePanel(AppContext3 context) {
      this.settings = DimensionDisplay.getInstance();
      this.context = context;

      // Any exception while building is logged and the constructor still completes, so components
      // not yet created at that point stay null.
      try {
         this.setLayout(new MigLayout(labels[22], labels[7], labels[31]));
         this.setPreferredSize(new Dimension(465, 48));
         this.togglePanel = new JPanel();
         this.togglePanel.setLayout(new MigLayout(labels[5], labels[19], labels[3]));
         String color = labels[34];
         List<String> onIcons = ButtonFactory.iconNames(labels[13], labels[17]);
         this.firstToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, onIcons, color, new Messages(labels[32], ""), 20, true);
         this.firstToggle.addActionListener((event) -> {
            this.onToggle(this.firstToggle);
         });
         this.togglePanel.add(this.firstToggle, labels[29]);
         onIcons = ButtonFactory.iconNames(labels[25], labels[12]);
         this.secondToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, onIcons, color, new Messages(labels[23], ""), 20, true);
         this.secondToggle.addActionListener((event) -> {
            this.onToggle(this.secondToggle);
         });
         this.togglePanel.add(this.secondToggle, labels[33]);
         onIcons = ButtonFactory.iconNames(labels[30], labels[4]);
         // The third toggle uses the same Messages key, labels[23], as the second.
         this.thirdToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, onIcons, color, new Messages(labels[23], ""), 20, true);
         this.thirdToggle.addActionListener((event) -> {
            this.onToggle(this.thirdToggle);
         });
         this.togglePanel.add(this.thirdToggle, labels[27]);
         this.controlPanel = new JPanel();
         this.add(this.controlPanel, labels[18]);
         this.controlPanel.setLayout(new MigLayout("", labels[26], labels[15]));
         String icon = labels[24];
         this.mainButton = new JButton();
         // The main button opens the dialog; its normal, selected and rollover icons come from the
         // same icon name with different variant labels, all at size 20.
         this.mainButton.addActionListener((event) -> {
            this.showDialog();
         });
         this.mainButton.setIcon(IconLoader.loadIcon(icon, labels[1], 20));
         this.mainButton.setSelectedIcon(IconLoader.loadIcon(icon, labels[28], 20));
         this.mainButton.setRolloverIcon(IconLoader.loadIcon(icon, labels[9], 20));
         this.controlPanel.add(this.mainButton, labels[8]);
         // Stays empty until setupModel or reloadModel installs a model.
         this.comboBox = new JComboBox<>();
         this.comboBox.setEditable(false);
         this.controlPanel.add(this.comboBox, labels[6]);
         this.comboBox.setRenderer(new HighlightRenderer());
         String text = labels[11];
         this.firstField = new JTextField(text);
         this.styleField(this.firstField);
         this.togglePanel.add(this.firstField, labels[16]);
         this.secondField = new JTextField(text);
         this.styleField(this.secondField);
         this.togglePanel.add(this.secondField, labels[2]);
         this.thirdField = new JTextField(text);
         this.styleField(this.thirdField);
         this.togglePanel.add(this.thirdField, labels[10]);
         // The fields are read-only here; their text is changed through the getters.
         this.firstField.setEditable(false);
         this.secondField.setEditable(false);
         this.thirdField.setEditable(false);
         this.add(this.togglePanel, labels[20]);
      } catch (Exception e) {
         Log.logger.error(e);
      }

   }

   private void showDialog() {
      // The dialog is kept in the field only until showDialog() returns, so reloadModel refreshes
      // it only while the field is set.
      javax.swing.JFrame frame = this.context.getFrame();
      this.dialog = new ItemListDialog(frame, Messages.format(labels[0], new Object[0]), true);
      this.dialog.showDialog();
      this.dialog = null;
   }

   private void styleField(JTextField field) {
      field.setFont(plainFont);
      // 4 is SwingConstants.RIGHT, so values are right-aligned; the compound border pairs a
      // zero-size empty border with the shared gray 1-pixel matte border.
      field.setHorizontalAlignment(4);
      field.setMargin(new Insets(20, 0, 0, 30));
      field.setBorder(new CompoundBorder(emptyBorder, matteBorder));
   }

   /**
    * Does nothing without a context. A toggle is enabled unless both other toggles are selected:
    * with X and Y locked, Z is disabled while X and Y stay enabled so either can be released, and
    * if all three flags are set all three toggles are disabled.
    */
   public void refreshState() {
      if (this.context != null) {
         DimensionDisplay hh = DimensionDisplay.getInstance();
         // While the display is visible the toggles are cleared and disabled, but the
         // DimensionDisplay lock flags are left as they are.
         if (hh.isVisible()) {
            this.firstToggle.setSelected(false);
            this.secondToggle.setSelected(false);
            this.thirdToggle.setSelected(false);
            this.firstToggle.setEnabled(false);
            this.secondToggle.setEnabled(false);
            this.thirdToggle.setEnabled(false);
         } else {
            this.firstToggle.setSelected(hh.isXAxisLocked());
            this.secondToggle.setSelected(hh.isYAxisLocked());
            this.thirdToggle.setSelected(hh.isZAxisLocked());
            this.applyFieldState(this.firstField, this.firstToggle.isSelected(), redColor);
            this.applyFieldState(this.secondField, this.secondToggle.isSelected(), greenColor);
            this.applyFieldState(this.thirdField, this.thirdToggle.isSelected(), blueColor);
            this.firstToggle.setEnabled(!this.secondToggle.isSelected() || !this.thirdToggle.isSelected());
            this.secondToggle.setEnabled(!this.firstToggle.isSelected() || !this.thirdToggle.isSelected());
            this.thirdToggle.setEnabled(!this.firstToggle.isSelected() || !this.secondToggle.isSelected());
         }
      }

   }

   /**
    * Runs from a toggle's action listener, after Swing has already flipped that toggle's
    * selection. It updates only the other two toggles' enabled states, writes the clicked toggle's
    * state to the matching axis flag, and restyles its field.
    */
   private void onToggle(JToggleButton source) {
      String[] settings = getStringTable();
      if (this.context != null) {
         DimensionDisplay hh = DimensionDisplay.getInstance();
         if (hh.isVisible()) {
            this.firstToggle.setSelected(false);
            this.secondToggle.setSelected(false);
            this.thirdToggle.setSelected(false);
            this.firstToggle.setEnabled(false);
            this.secondToggle.setEnabled(false);
            this.thirdToggle.setEnabled(false);
            hh.setXAxisLocked(false);
            hh.setYAxisLocked(false);
            hh.setZAxisLocked(false);
         } else {
            if (source == this.firstToggle) {
               this.thirdToggle.setEnabled(!this.firstToggle.isSelected() || !this.secondToggle.isSelected());
               this.secondToggle.setEnabled(!this.firstToggle.isSelected() || !this.thirdToggle.isSelected());
               hh.setXAxisLocked(this.firstToggle.isSelected());
               this.applyFieldState(this.firstField, this.firstToggle.isSelected(), redColor);
               // With the shared table non-null, the method ends after handling its source;
               // otherwise the later source checks run, but they cannot match the same button.
               if (settings != null) {
                  return;
               }
            }

            if (source == this.secondToggle) {
               this.thirdToggle.setEnabled(!this.secondToggle.isSelected() || !this.firstToggle.isSelected());
               this.firstToggle.setEnabled(!this.secondToggle.isSelected() || !this.thirdToggle.isSelected());
               hh.setYAxisLocked(this.secondToggle.isSelected());
               this.applyFieldState(this.secondField, this.secondToggle.isSelected(), greenColor);
               if (settings != null) {
                  return;
               }
            }

            if (source == this.thirdToggle) {
               this.firstToggle.setEnabled(!this.thirdToggle.isSelected() || !this.secondToggle.isSelected());
               this.secondToggle.setEnabled(!this.thirdToggle.isSelected() || !this.firstToggle.isSelected());
               hh.setZAxisLocked(this.thirdToggle.isSelected());
               this.applyFieldState(this.thirdField, this.thirdToggle.isSelected(), blueColor);
            }

         }
      }
   }

   /**
    * A selected field gets boldFont and a 2-pixel matte border in the given color; returning while
    * the shared table is non-null keeps that style, and the lines below set the plain font and
    * gray border.
    */
   private void applyFieldState(JTextField field, boolean active, Color color) {
      String[] table = getStringTable();
      if (active) {
         field.setFont(TogglePanel.boldFont);
         field.setBorder(new CompoundBorder(emptyBorder, BorderFactory.createMatteBorder(2, 2, 2, 2, color)));
         if (table != null) {
            return;
         }
      }

      field.setFont(plainFont);
      field.setBorder(new CompoundBorder(emptyBorder, matteBorder));
   }

   /**
    * The listener is added before the model is installed, so the setSelectedIndex(0) call below
    * reaches it as an action event. Each call adds another ComboSelectionListener.
    */
   public void setupModel(AppContext5 context) {
      ComboSelectionListener listener = new ComboSelectionListener(this);
      this.comboBox.addActionListener(listener);
      TransformOption[] options = AppContext4.getOptions(true);
      DefaultComboBoxModel<TransformOption> model = new DefaultComboBoxModel<>(options);
      this.comboBox.setModel(model);
      this.comboBox.setSelectedIndex(0);
   }

   /**
    * Replaces the model with a fresh option list, which selects its first entry. It then refreshes
    * any dialog held in the field and moves the selection back to the item matching AppContext4's
    * selected option.
    */
   public void reloadModel() {
      TransformOption[] options = AppContext4.getOptions(true);
      DefaultComboBoxModel<TransformOption> model = new DefaultComboBoxModel<>(options);
      this.comboBox.setModel(model);
      if (this.dialog != null) {
         this.dialog.refreshAll();
      }

      this.selectMatchingItem();
   }

   /**
    * Scans from index 0 for the first item that the selected option matches. If that item is
    * already selected, nothing changes; otherwise it is selected and, with the shared table
    * non-null, the scan ends. checkIndex skips the bounds test only on the first pass while the
    * table is null; from then on the scan stops at getItemCount().
    */
   public void selectMatchingItem() {
      TransformOption selected = AppContext4.getInstance().getSelectedOption();
      String[] table = getStringTable();
      int currentIndex = this.comboBox.getSelectedIndex();
      int index = 0;
      boolean checkIndex = table != null;

      while(true) {
         if (checkIndex && index >= this.comboBox.getItemCount()) {
            return;
         }

         if (selected.matches(this.comboBox.getItemAt(index))) {
            if (currentIndex == index) {
               return;
            }

            this.comboBox.setSelectedIndex(index);
            if (table != null) {
               return;
            }
         }

         ++index;
         checkIndex = true;
      }
   }

   private static final String[] labels;

   static {
      // Holds 35 entries, read by index in the constructor and for the font names.
      String[] decoded = new String[35];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      // Set before the loop so the shared table exists as soon as the class has loaded.
      setStringTable(new String[5]);
      int chunkLength = 31;
      int position = -1;
      int key = 101;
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
                  mask = 119;
                  break;
               case 1:
                  mask = 52;
                  break;
               case 2:
                  mask = 107;
                  break;
               case 3:
                  mask = 75;
                  break;
               case 4:
                  mask = 126;
                  break;
               case 5:
                  mask = 119;
                  break;
               default:
                  mask = 2;
                  break;
            }

            // For example, index 10 gives 10 % 7 = 3, so mask 75, and with key 101 the char is
            // XORed with 101 ^ 75 = 46.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         position += chunkLength;
         if (position < encodedLength) {
            // The char after each chunk gives the next chunk's length, and the ++position at the
            // loop top steps past it.
            chunkLength = encoded.charAt(position);
         } else if (lastPart) {
            break;
         } else {
            encoded = "";
            encodedLength = "".length();
            // The second part starts again at position -1, with a 35-char first chunk and key 95;
            // when it runs out, the loop breaks.
            chunkLength = 35;
            position = -1;
            key = 95;
            lastPart = true;
         }
      }

      labels = decoded;
      redColor = Color.RED;
      greenColor = Color.GREEN;
      blueColor = Color.BLUE;
      grayColor = Color.GRAY;
      // These borders and fonts read the colors and labels, so they must stay after both are
      // assigned.
      matteBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, grayColor);
      emptyBorder = new EmptyBorder(0, 0, 0, 0);
      // Style 0 is Font.PLAIN and 1 is Font.BOLD, both at size 11.
      plainFont = new Font(labels[21], 0, 11);
      boldFont = new Font(labels[14], 1, 11);
   }

   public static void setStringTable(String[] stringTable) {
      TogglePanel.stringTable = stringTable;
   }

   public static String[] getStringTable() {
      return stringTable;
   }

}
