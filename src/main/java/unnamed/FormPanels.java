package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

import geometry.Point3f;

public class FormPanels {
    public static int gap;
    public static int doubleGap;
    public static Dimension smallSize;
    public static Dimension windowSize;
    public static Dimension formSize;
    public static Dimension tableSize;
    public static Dimension listSize;
    public static Dimension formInnerSize;
    public static int rowIndex;
    public static int tallRowHeight;
    public static int rowHeight;
    public static int buttonSize;
    public static int smallMargin;
    private static final Insets labelInsets;
    private static final Insets emptyInsets;
    private static final Insets fieldInsets;
    private static final Insets leadingInsets;
    private static final int labelWidth = 58;
    private static final String fontName;
    private static final int fontSize = 11;
    static Color highlightColor;
    private static final String[] labels;

    static {
        // decodes the packed string table: every chunk is XOR-ed with the block key and a 7-entry mask
        String[] decoded = new String[27];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        int key = 13;
        boolean secondBlock = false;

        while(true) {
            String chunk = packed.substring(++offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;

            do {
                char mask;
                switch(index % 7) {
                case 0:
                    mask = '\'';
                    break;
                case 1:
                    mask = 'F';
                    break;
                case 2:
                    mask = '7';
                    break;
                case 3:
                    mask = 'L';
                    break;
                case 4:
                    mask = 'g';
                    break;
                case 5:
                    mask = '5';
                    break;
                default:
                    mask = 'N';
                }

                chars[index] = (char)(chars[index] ^ key ^ mask);
                ++index;
            } while(index < chars.length);

            decoded[count++] = (new String(chars)).intern();
            if((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }

            if(secondBlock) {
                break;
            }

            packed = "";
            packedLength = "".length();
            chunkLength = '\u0003';
            offset = -1;
            key = 53;
            secondBlock = true;
        }

        labels = decoded;
        fontName = labels[6];
        gap = 5;
        doubleGap = 2 * gap;
        smallSize = new Dimension(150, 200);
        windowSize = new Dimension(600, 500);
        formSize = new Dimension(315, 445);
        formInnerSize = new Dimension(formSize.width, formSize.height - gap);
        rowIndex = 0;
        tallRowHeight = 55;
        rowHeight = 23;
        buttonSize = 22;
        smallMargin = 8;
        labelInsets = new Insets(0, 2, 0, 5);
        emptyInsets = new Insets(0, 0, 0, 0);
        fieldInsets = new Insets(5, 0, 5, 5);
        leadingInsets = new Insets(5, 5, 5, 0);
        highlightColor = null;
    }

    public static JPanel buildStyledLabelRow(PropertyMap propertyMap, String keyFragment, String labelText) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, 0));
        StyledLabel label = new StyledLabel(labelText, 2);
        label.setLabelFont(new Font(labels[6], 0, 11));
        label.setHorizontalTextPosition(2);
        panel.add(label);
        label.setHorizontalAlignment(2);
        label.setBorder(BorderFactory.createCompoundBorder(label.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
        propertyMap.put(labels[14] + keyFragment, panel);
        propertyMap.put(labels[20] + keyFragment, label);
        return panel;
    }

    public static JPanel buildStyledLabelValueRow(PropertyMap propertyMap, String keyFragment, String labelText) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        StyledLabel label = new StyledLabel(labelText, 2);
        label.setLabelFont(new Font(labels[6], 0, 11));
        label.setHorizontalTextPosition(2);
        panel.add(label, gridConstraints(0));
        constraints = gridConstraints(1);
        JLabel valueLabel = new JLabel("", 2);
        valueLabel.setHorizontalAlignment(2);
        valueLabel.setBorder(BorderFactory.createCompoundBorder(valueLabel.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
        panel.add(valueLabel, constraints);
        propertyMap.put(labels[14] + keyFragment, panel);
        propertyMap.put(labels[9] + keyFragment, valueLabel);
        propertyMap.put(labels[20] + keyFragment, label);
        return panel;
    }

    public static JPanel buildLabelRow(PropertyMap propertyMap, String keyFragment, String labelText) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        JLabel label = new JLabel(labelText, 2);
        label.setFont(new Font(labels[6], 0, 11));
        label.setPreferredSize(new Dimension((int)Math.round(87.0D), rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        label.setHorizontalTextPosition(2);
        panel.add(label, gridConstraints(0));
        constraints = gridConstraints(1);
        JLabel valueLabel = new JLabel("", 2);
        valueLabel.setHorizontalAlignment(2);
        valueLabel.setBorder(BorderFactory.createCompoundBorder(valueLabel.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
        panel.add(valueLabel, constraints);
        propertyMap.put(labels[14] + keyFragment, panel);
        propertyMap.put(labels[9] + keyFragment, valueLabel);
        propertyMap.put(labels[20] + keyFragment, label);
        return panel;
    }

    public static JPanel buildLabelPairRow(PropertyMap propertyMap, String keyFragment, String labelText, ProgressPanel providedPanel) {
        JPanel panel = new JPanel(new GridBagLayout());
        ProgressPanel progressPanel = null;
        progressPanel = providedPanel != null?providedPanel:new ProgressPanel();
        GridBagConstraints constraints = new GridBagConstraints();
        JLabel label = progressPanel.getLabel();
        label.setFont(new Font(labels[6], 0, 11));
        label.setPreferredSize(new Dimension(Math.round(174.0F), rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        label.setHorizontalTextPosition(4);
        panel.add(label, gridConstraints(0));
        constraints = gridConstraints(1);
        panel.add(progressPanel.getProgressBar(), constraints);
        constraints = gridConstraints(2);
        panel.add(progressPanel.getActionButton(), constraints);
        propertyMap.put(labels[14] + keyFragment, panel);
        propertyMap.put(labels[2] + keyFragment, progressPanel);
        propertyMap.put(labels[20] + keyFragment, label);
        propertyMap.put(labels[16] + keyFragment, progressPanel.getActionButton());
        return panel;
    }

    public static JPanel buildTextFieldRow(AppContext4 context, PropertyMap propertyMap, String keyFragment, String labelText, boolean copyOption) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        JLabel label = new JLabel(labelText, 2);
        label.setFont(new Font(labels[6], 0, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        label.setMaximumSize(label.getPreferredSize());
        label.setHorizontalTextPosition(2);
        panel.add(label, gridConstraints(0));
        constraints = gridConstraints(1);
        JTextField textField = createTextField(context, true, false, copyOption, 11, (Font)null);
        panel.add(textField, constraints);
        propertyMap.put(labels[14] + keyFragment, panel);
        propertyMap.put(labels[9] + keyFragment, textField);
        propertyMap.put(labels[20] + keyFragment, label);
        return panel;
    }

    public static JPanel buildComboFieldRow(AppContext4 context, PropertyMap propertyMap, String keyFragment, String labelText, boolean containerAssignable) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        JLabel label = new JLabel(labelText, 2);
        label.setFont(new Font(labels[6], 0, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        label.setHorizontalTextPosition(2);
        panel.add(label, gridConstraints(0));
        constraints = gridConstraints(1);
        PointEditor pointEditor = new PointEditor(Message.NONE, false, FormContext.POSITION3, AccessMode.ENABLED, null);
        panel.add(pointEditor, constraints);
        propertyMap.put(labels[14] + keyFragment, panel);
        propertyMap.put(labels[23] + keyFragment, pointEditor);
        propertyMap.put(labels[20] + keyFragment, label);
        return panel;
    }

    public static JTextField createTextField(AppContext4 context, boolean selectOnFocus, boolean multiline, boolean addressedClipboard, int fontStyle, Font centerText) {
        JTextField textField = new JTextField(15);
        if(selectOnFocus) {
            textField.addFocusListener(new FocusSelectListener(textField, context));
        }

        textField.setHorizontalAlignment(fontStyle);
        if(centerText != null) {
            textField.setFont(centerText != null?centerText:new Font(labels[6], 1, 12));
        }

        textField.setBorder(BorderFactory.createCompoundBorder(textField.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
        textField.setEditable(multiline);
        if(addressedClipboard) {
            ClipboardPopups clipboardPopups = new ClipboardPopups(textField, SwingMessage.lookup(labels[8]), "");
        }

        return textField;
    }

    public static JPanel buildHiddenButtonTextRow(PropertyMap propertyMap, String keyFragment, String labelText, boolean addClipboardToTextField) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        JLabel label = new JLabel(labelText, 2);
        label.setFont(new Font(labels[6], 0, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        panel.add(label, gridConstraints(0));
        constraints = gridConstraints(1);
        JTextField textField = createTextField(AppContext4.current(), false, false, addClipboardToTextField, 11, (Font)null);
        panel.add(textField, constraints);
        constraints = gridConstraints(2);
        JButton trailingButton = new JButton("");
        trailingButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
        trailingButton.setMinimumSize(trailingButton.getPreferredSize());
        trailingButton.setMaximumSize(trailingButton.getPreferredSize());
        trailingButton.setVisible(false);
        panel.add(trailingButton, constraints);
        propertyMap.put(labels[14] + keyFragment, panel);
        propertyMap.put(labels[9] + keyFragment, textField);
        propertyMap.put(labels[20] + keyFragment, label);
        propertyMap.put(labels[16] + keyFragment, trailingButton);
        return panel;
    }

    public static JPanel buildToggleTextRow(PropertyMap propertyMap, String keyFragment, String labelText, boolean addClipboardToTextField) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        JLabel label = new JLabel(labelText, 2);
        label.setFont(new Font(labels[6], 0, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        panel.add(label, gridConstraints(0));
        constraints = gridConstraints(1);
        JTextField textField = createTextField(AppContext4.current(), addClipboardToTextField, false, addClipboardToTextField, 11, (Font)null);
        panel.add(textField, constraints);
        constraints = gridConstraints(2);
        JToggleButton trailingButton = new JToggleButton("");
        trailingButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
        trailingButton.setMinimumSize(trailingButton.getPreferredSize());
        trailingButton.setMaximumSize(trailingButton.getPreferredSize());
        trailingButton.setVisible(false);
        panel.add(trailingButton, constraints);
        propertyMap.put(labels[14] + keyFragment, panel);
        propertyMap.put(labels[9] + keyFragment, textField);
        propertyMap.put(labels[20] + keyFragment, label);
        propertyMap.put(labels[16] + keyFragment, trailingButton);
        return panel;
    }

    public static JPanel buildSpinnerRowWithRange(PropertyMap propertyMap, String keyFragment, String labelText, int initialValue, int minValue, int maxValue, int stepSize) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        JLabel label = new JLabel(labelText, 2);
        label.setFont(new Font(labels[6], 0, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        panel.add(label, gridConstraints(0));
        constraints = gridConstraints(1);
        JSpinner spinner = new JSpinner();
        JFormattedTextField textField = ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();
        textField.setHorizontalAlignment(0);
        spinner.setModel(new SpinnerNumberModel(initialValue, minValue, maxValue, stepSize));
        panel.add(spinner, constraints);
        constraints = gridConstraints(2);
        JToggleButton trailingButton = new JToggleButton("");
        trailingButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
        trailingButton.setMinimumSize(trailingButton.getPreferredSize());
        trailingButton.setMaximumSize(trailingButton.getPreferredSize());
        trailingButton.setVisible(false);
        panel.add(trailingButton, constraints);
        propertyMap.put(labels[14] + keyFragment, panel);
        propertyMap.put(labels[9] + keyFragment, spinner);
        propertyMap.put(labels[20] + keyFragment, label);
        propertyMap.put(labels[16] + keyFragment, trailingButton);
        return panel;
    }

    public static JPanel buildSpinnerRow(PropertyMap propertyMap, String keyFragment, String labelText) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        JLabel label = new JLabel(labelText, 2);
        label.setFont(new Font(labels[6], 0, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        panel.add(label, gridConstraints(0));
        constraints = gridConstraints(1);
        JSpinner spinner = new JSpinner();
        JFormattedTextField spinnerText = ((JSpinner.DefaultEditor)spinner.getEditor()).getTextField();
        spinnerText.setHorizontalAlignment(0);
        panel.add(spinner, constraints);
        propertyMap.put(labels[14] + keyFragment, panel);
        propertyMap.put(labels[9] + keyFragment, spinner);
        propertyMap.put(labels[20] + keyFragment, label);
        return panel;
    }

    public static JPanel buildSliderRow(PropertyMap propertyMap, String keyFragment, String labelText) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        JLabel label = new JLabel(labelText, 2);
        label.setFont(new Font(labels[6], 0, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        panel.add(label, gridConstraints(0));
        constraints = gridConstraints(1);
        JSlider slider = new JSlider(1, 10);
        panel.add(slider, constraints);
        propertyMap.put(labels[14] + keyFragment, panel);
        propertyMap.put(labels[9] + keyFragment, slider);
        propertyMap.put(labels[20] + keyFragment, label);
        return panel;
    }

    public static JPanel buildStyledSliderRow(PropertyMap propertyMap, String keyFragment, String labelText, int initialValue) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        JLabel label = new JLabel(labelText, 2);
        label.setFont(new Font(labels[6], 0, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        panel.add(label, gridConstraints(0));
        constraints = gridConstraints(1);
        JSlider slider = new JSlider(1, 100);
        slider.setUI(new ValueSliderUI(slider));
        panel.add(slider, constraints);
        propertyMap.put(labels[14] + keyFragment, Integer.valueOf(initialValue));
        propertyMap.put(labels[9] + keyFragment, slider);
        propertyMap.put(labels[20] + keyFragment, label);
        return panel;
    }

    public static JPanel buildToggleTipTextRow(PropertyMap propertyMap, String keyFragment, String labelText, String tooltip, boolean addClipboardToTextField) {
        JPanel panel = new JPanel(new GridBagLayout());

        try {
            GridBagConstraints jButton = new GridBagConstraints();
            JToggleButton button = new JToggleButton("");
            button.setIconTextGap(0);
            button.setLayout(new BorderLayout());
            JLabel jLabel = new JLabel(labelText);
            jLabel.setFont(new Font(labels[6], 0, 11));
            button.add(jLabel, labels[22]);
            panel.add(button, gridConstraints(0));
            jButton = gridConstraints(1);
            button.setHorizontalAlignment(4);
            button.setToolTipText(tooltip);
            button.setMargin(new Insets(0, 0, 0, 0));
            button.setBorderPainted(false);
            button.setFocusPainted(false);
            button.setContentAreaFilled(false);
            button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            button.setPreferredSize(new Dimension(labelWidth, rowHeight));
            button.setMinimumSize(button.getPreferredSize());
            JTextField jTextField1 = createTextField(AppContext4.current(), addClipboardToTextField, true, addClipboardToTextField, 11, (Font)null);
            panel.add(jTextField1, jButton);
            propertyMap.put(labels[14] + keyFragment, panel);
            propertyMap.put(labels[9] + keyFragment, jTextField1);
            propertyMap.put(labels[10] + keyFragment, button);
        } catch (Exception ex) {
            Log.logger.error(ex.getLocalizedMessage());
        }

        return panel;
    }

    public static JPanel buildMultilineRow(PropertyMap propertyMap, String keyFragment, String labelText, String tooltip, int textFieldHeight, boolean hasClipboardContent) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        JToggleButton button = new JToggleButton("");
        button.setIconTextGap(0);
        button.setLayout(new BorderLayout());
        JLabel label = new JLabel(labelText);
        label.setFont(new Font(labels[6], 0, 11));
        button.add(label, labels[18]);
        button.setHorizontalAlignment(4);
        button.setVerticalAlignment(1);
        button.setVerticalTextPosition(1);
        button.setToolTipText(tooltip);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setContentAreaFilled(false);
        button.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        button.setPreferredSize(new Dimension(labelWidth, rowHeight));
        button.setMinimumSize(button.getPreferredSize());
        panel.add(button, gridConstraintsWithHeight(0, 1));
        constraints = gridConstraintsWithHeight(1, textFieldHeight);
        JTextArea textArea = new JTextArea();
        textArea.setFont(new Font(labels[6], 0, 12));
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setHorizontalScrollBarPolicy(31);
        scrollPane.setPreferredSize(new Dimension(labelWidth, rowHeight * 2));
        textArea.setEditable(true);
        panel.add(scrollPane, constraints);
        if(hasClipboardContent) {
            ClipboardPopups clipboardPopups = new ClipboardPopups(textArea, SwingMessage.lookup(labels[19]), "");
        }

        propertyMap.put(labels[14] + keyFragment, panel);
        propertyMap.put(labels[0] + keyFragment, textArea);
        propertyMap.put(labels[10] + keyFragment, button);
        return panel;
    }

    public static JPanel buildButtonTextRow(PropertyMap propertyMap, String keyFragment, String labelText, String tooltip, boolean addClipboardToTextField) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        JButton button = new JButton(labelText);
        button.setFont(new Font(labels[6], 0, 11));
        button.setHorizontalTextPosition(2);
        button.setHorizontalAlignment(4);
        button.setToolTipText(tooltip);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setContentAreaFilled(false);
        button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        button.setPreferredSize(new Dimension(labelWidth, rowHeight));
        button.setMinimumSize(button.getPreferredSize());
        panel.add(button, gridConstraints(0));
        constraints = gridConstraints(1);
        JTextField textField = createTextField(AppContext4.current(), addClipboardToTextField, true, addClipboardToTextField, 10, (Font)null);
        panel.add(textField, constraints);
        constraints = gridConstraints(2);
        JButton trailingButton = new JButton("");
        trailingButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
        trailingButton.setMinimumSize(trailingButton.getPreferredSize());
        trailingButton.setMaximumSize(trailingButton.getPreferredSize());
        trailingButton.setVisible(false);
        panel.add(trailingButton, constraints);
        propertyMap.put(labels[14] + keyFragment, panel);
        propertyMap.put(labels[9] + keyFragment, textField);
        propertyMap.put(labels[5] + keyFragment, button);
        propertyMap.put(labels[16] + keyFragment, trailingButton);
        return panel;
    }

    public static JPanel buildLabelTextRow(PropertyMap propertyMap, String keyFragment, String labelText, String tooltip, boolean addClipboardToTextField) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        JLabel label = new JLabel(labelText, 2);
        label.setFont(new Font(labels[6], 0, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        panel.add(label, gridConstraints(0));
        constraints = gridConstraints(1);
        JTextField textField = createTextField(AppContext4.current(), addClipboardToTextField, true, addClipboardToTextField, 0, (Font)null);
        panel.add(textField, constraints);
        constraints = gridConstraints(2);
        JButton trailingButton = new JButton("");
        trailingButton.setPreferredSize(new Dimension(rowHeight, rowHeight));
        trailingButton.setMinimumSize(trailingButton.getPreferredSize());
        trailingButton.setMaximumSize(trailingButton.getPreferredSize());
        trailingButton.setVisible(false);
        panel.add(trailingButton, constraints);
        propertyMap.put(labels[14] + keyFragment, panel);
        propertyMap.put(labels[25] + keyFragment, textField);
        propertyMap.put(labels[3] + keyFragment, trailingButton);
        return panel;
    }

    public static JPanel buildComboRow(PropertyMap propertyMap, String keyFragment, String labelText) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        JLabel label = new JLabel(labelText, 2);
        label.setFont(new Font(labels[26], 0, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        panel.add(label, gridConstraints(0));
        constraints = gridConstraints(1);
        String[] comboLabels = new String[]{labels[21], labels[13], labels[24], labels[17], labels[7]};
        JComboBox comboBox = new JComboBox(comboLabels);
        comboBox.setSelectedIndex(0);
        comboBox.setFont(new Font(labels[6], 1, 12));
        panel.add(comboBox, constraints);
        propertyMap.put(labels[15] + keyFragment, panel);
        propertyMap.put(labels[12] + keyFragment, comboBox);
        propertyMap.put(labels[4] + keyFragment, label);
        return panel;
    }

    public static JPanel buildReadOnlyRow(PropertyMap propertyMap, String keyFragment, String labelText) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        JLabel label = new JLabel(labelText, 2);
        label.setFont(new Font(labels[6], 0, 11));
        label.setPreferredSize(new Dimension(labelWidth, rowHeight));
        label.setMinimumSize(label.getPreferredSize());
        panel.add(label, gridConstraints(0));
        constraints = gridConstraints(1);
        JTextField textField = new JTextField();
        textField.setFont(new Font(labels[6], 1, 12));
        textField.setHorizontalAlignment(0);
        textField.setEditable(false);
        panel.add(textField, constraints);
        propertyMap.put(labels[14] + keyFragment, panel);
        propertyMap.put(labels[9] + keyFragment, textField);
        propertyMap.put(labels[20] + keyFragment, label);
        return panel;
    }

    public static GridBagConstraints gridConstraints(int columnIndex) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = columnIndex;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.ipady = 0;
        constraints.ipadx = 0;
        constraints.anchor = columnIndex == 1?13:17;
        constraints.fill = columnIndex == 1?1:1;
        constraints.insets = columnIndex == 0?labelInsets:emptyInsets;
        constraints.weightx = columnIndex == 1?1.0D:0.0D;
        constraints.weighty = 1.0D;
        return constraints;
    }

    public static GridBagConstraints gridConstraintsWithHeight(int columnIndex, int rowHeight) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = columnIndex;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = rowHeight;
        constraints.ipady = 0;
        constraints.ipadx = 0;
        constraints.anchor = columnIndex == 1?13:17;
        constraints.fill = columnIndex == 1?1:1;
        constraints.insets = columnIndex == 0?labelInsets:emptyInsets;
        constraints.weightx = columnIndex == 1?1.0D:0.0D;
        constraints.weighty = 1.0D;
        return constraints;
    }

    public static float refreshResultRows(Axis axis, JTable table, PropertyMap propertyMap) {
        float totalFloat = 0.0F;
        DefaultTableModel tableModel = (DefaultTableModel)table.getModel();
        String clipboardText = Clipboard2.getText();
        int rowIdx = tableModel.getRowCount() - 1;

        while(rowIdx >= 0) {
            tableModel.removeRow(rowIdx);
            --rowIdx;
        }

        int rowSpacing = 20;
        int baseHeight = 34;
        axis.reset();
        Point3f pointA = axis.getPoint(0, false);
        if(pointA != null) {
            AppContext3 appContext = AppContext3.get();
            String textA = TextRenderer.render(pointA, axis.getUnit(), appContext.getLocale());
            String lineIndex = String.valueOf(1);
            String totalText = CollectionUtils.format(Float.valueOf(totalFloat));
            tableModel.addRow(new Object[]{lineIndex, textA, totalText});
            Point3f pointB = axis.getPoint(1, false);
            if(pointB != null) {
                String textB = TextRenderer.render(pointB, axis.getUnit(), appContext.getLocale());
                String segmentLength = CollectionUtils.format(Float.valueOf(Vectors.distance(pointA, pointB)));
                tableModel.addRow(new Object[]{lineIndex, textB, segmentLength});
            }
        }

        JScrollPane scrollPane = (JScrollPane)propertyMap.get(labels[11]);
        JPanel axisPanel = (JPanel)propertyMap.get(labels[1]);
        int contentHeight = baseHeight + rowSpacing * 2;
        Rectangle lastBounds = axisPanel.getBounds();
        axisPanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, contentHeight));
        axisPanel.setMaximumSize(new Dimension(axisPanel.getPreferredSize()));
        axisPanel.setBounds(lastBounds.x, lastBounds.y, lastBounds.width, contentHeight);
        scrollPane.setBounds(lastBounds.x, lastBounds.y, lastBounds.width, contentHeight);
        int anchorIdx = axis.getSelectedIndex();
        if(anchorIdx > -1) {
            table.setRowSelectionInterval(anchorIdx, anchorIdx);
            scrollCellIntoView(table, anchorIdx, 0);
        }

        return totalFloat;
    }

    public static void populateTableFromMap(ResultDocument axisModel, JTable targetTable) {
        String clipboardText = Clipboard2.getText();
        if(targetTable != null) {
            DefaultTableModel tableModel = (DefaultTableModel)targetTable.getModel();
            tableModel.setRowCount(0);
            int rowIdx = 0;
            Iterator axisIterator = axisModel.getTree().getEntries().iterator();

            while(axisIterator.hasNext()) {
                ++rowIdx;
                Map.Entry entry = (Map.Entry)axisIterator.next();
                String pathLabel = (String)entry.getKey();
                PathShape path = (PathShape)entry.getValue();
                boolean hasPoints = false;
                if(path != null) {
                    if(path.describe() != null) {
                        hasPoints = true;
                    }
                }

                if(hasPoints) {
                    String indexDisplay = String.valueOf(rowIdx);
                    tableModel.addRow(new Object[]{indexDisplay, pathLabel, ""});
                }
            }

        }
    }

    public static void scrollCellIntoView(JTable table, int rowIndex, int columnIndex) {
        if(table.getParent() instanceof JViewport) {
            Rectangle cellRectangle = table.getCellRect(rowIndex, columnIndex, true);
            cellRectangle.setLocation(cellRectangle.x, cellRectangle.y);
            table.scrollRectToVisible(cellRectangle);
        }
    }

    public static void applySliderUi(JSlider slider) {
        applySliderUiWithLabels(slider, (Function)null);
    }

    public static void applySliderUiWithLabels(JSlider slider, Function<Integer, String> labels) {
        ValueSliderUI sliderUI = new ValueSliderUI(slider);
        slider.setUI(sliderUI);
        sliderUI.setLabelFormatter(labels);
    }
}
