/*
 * Builds a Swing panel for editing image settings held in an application context: a color swatch
 * that opens a modal color chooser, a quality preset combo, intensity and size sliders and an
 * enabled checkbox. Each control's listener goes through an apply method that updates the shared
 * CustomQuality, mirrors the value in its control, reselects the combo with the resolved quality
 * and writes the value to the context. A shared updating flag keeps the programmatic control
 * changes those steps cause from re-entering the apply methods. The constructor builds both
 * sub-panels before syncFromSettings reads the context and pushes its values into the controls, so
 * every control exists by then. Two helpers map between a 1-based option index and a 0 to 1
 * progress, either linearly or squared depending on the configured curve mode.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * 图像选项面板
 */
public class ImageOptionsPanel extends JPanel 
{

    private static final long serialVersionUID = -6616527905946889856L;

    /**
     * Source and sink of every setting; each apply method writes through it and syncControls reads
     * back from it.
     */
    private AppContext3 appContext;

    /**
     * Mutable level tracking the values currently shown in the controls; its resolve() result is
     * what the combo gets reselected to after any change.
     */
    private CustomQuality customQuality = new CustomQuality();
    private LevelHolder levelHolder = new LevelHolder();

    private JButton colorButton;
    
    private JSlider intensitySlider;
    private JSlider sizeSlider;
    private JCheckBox enabledBox;
    
    private JComboBox<QualityLevel> qualityCombo;
    private JColorChooser colorChooser;

    // 防抖标志，避免递归更新
    private boolean updating = false;

    /**
     * Upper bound of the size slider, whose lower bound is 2.
     */
    public static final int MAX_SIZE = 50;
    
    // 缩放系数
    public static final double SCALE_FACTOR = 0.2;

    // 质量预设列表
    private List<QualityLevel> qualities = CollectionUtils.asList(new QualityLevel[] { 
        customQuality, 
        QualityPreset.SMALL, 
        QualityPreset.MEDIUM, 
        QualityPreset.POWERFUL });

    /**
     * Filled once by the static block and indexed for layout constraints, label and tooltip texts,
     * format patterns and the settings key read in syncFromSettings.
     */
    private static final String[] STRINGS;

    // 解码字符串表
    static {
        String[] decoded = new String[30];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0013';
        int position = -1;
        int key = 53;
        boolean secondPart = false;
        // Each pass cuts a chunk, transforms it and stores it; the char after a chunk gives the
        // next chunk's length, and after the first data run ends a second run with its own key and
        // start length is processed.
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                // Every char is XORed with the run's key combined with one of seven masks, chosen
                // by position within the chunk modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Advancing past the chunk also points at the length char of the next chunk when more
            // data remains.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The second run sets secondPart, so reaching the end of its data ends the loop.
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '"';
            position = -1;
            key = 82;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    /**
     * 构造图像选项面板
     */
    public ImageOptionsPanel(AppContext6 context)
    {
        // 直接使用传入的 context
        this.appContext = context.getContext();
        
        // 使用自定义布局
        LayoutBuilder layout = new LayoutBuilder();
        // The root layout arranges the color panel and the settings panel, added in that order
        // below.
        setLayout(layout.withLayout(STRINGS[1]).withColumns(STRINGS[10]).withRows(
            STRINGS[20]).build());
        
        // 创建颜色选择面板
        add(createColorPanel());
        
        // 创建设置面板
        add(createSettingsPanel());
        
        // 初始化控件值
        syncFromSettings();
    }

    /**
     * 创建颜色选择面板
     */
    private JPanel createColorPanel() {
        // 颜色选择事件处理
        ActionListener colorOk = event -> {
            // Runs when OK is pressed in the chooser dialog; a null color is ignored, otherwise it
            // is applied and written to the context.
            Color newColor = colorChooser.getColor();
            if (newColor != null) {
                applyColor(newColor, true);
            }
        };
        
        // Cancel only logs, leaving the swatch and context unchanged.
        ActionListener colorCancel = event -> Log.logger.info(STRINGS[29]);
        
        JPanel panel = new JPanel();
        LayoutBuilder layout = new LayoutBuilder();
        panel.setLayout(layout.withLayout(STRINGS[9]).withColumns(STRINGS[0]).withRows(STRINGS[14]).build());
        
        // 颜色标签
        JLabel colorLabel = new JLabel(Localizer.translate(STRINGS[25]));
        colorLabel.setToolTipText(Localizer.translate(STRINGS[3]));
        panel.add(colorLabel);
        
        // 颜色选择器
        colorChooser = ColorChooserFactory.create();
        
        // 颜色按钮
        colorButton = new JButton();
        // Fixed-size swatch whose background shows the current color, set by applyColor and
        // syncControls.
        colorButton.setPreferredSize(new Dimension(60, 25));
        colorButton.setToolTipText(Localizer.translate(STRINGS[26]));
        colorButton.setVisible(true);
        colorButton.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.BLACK));
        colorButton.setMargin(new Insets(0, 0, 0, 0));
        colorButton.setFocusPainted(false);
        colorButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        
        // 颜色按钮点击事件 - 打开对话框
        colorButton.addActionListener(event -> {
            // The same colorChooser instance is handed to every dialog, so the chooser opens on
            // the last color picked; the dialog is modal, so setVisible blocks until OK or Cancel.
            final JDialog dialog = JColorChooser.createDialog(this, 
                Localizer.translate(STRINGS[11]), true, colorChooser, colorOk, colorCancel);
            dialog.setVisible(true);
        });
        
        panel.add(colorButton);
        return panel;
    }
    
    /**
     * 创建设置面板
     */
    private JPanel createSettingsPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), 
            Localizer.translate(STRINGS[17]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        panel.setLayout(new MigLayout("", STRINGS[22], STRINGS[28]));
        
        // 质量标签
        JLabel qualityLabel = new JLabel(Localizer.translate(STRINGS[4]));
        qualityLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(qualityLabel, STRINGS[19]);
        
        // 质量下拉框
        qualityCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(qualities)));
        panel.add(qualityCombo, STRINGS[21]);
        
        // 创建当前的 CustomQuality
        QualityLevel currentQuality = new CustomQuality(
            appContext.getSize(),
            (int) (appContext.getIntensity() * 100.0F),
            appContext.isEnabled()).resolve();
        // The resolved level is stored and selected before the listener is attached, so this
        // initial selection does not fire applyQuality.
        levelHolder.setLevel(currentQuality);
        qualityCombo.setSelectedItem(currentQuality);
        qualityCombo.addActionListener(this::onQualitySelected);
        
        // 强度标签
        JLabel intensityLabel = new JLabel(Localizer.translate(STRINGS[24]));
        intensityLabel.setToolTipText(Localizer.translate(STRINGS[8]));
        intensityLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(intensityLabel, STRINGS[23]);
        
        // 强度滑块
        intensitySlider = new JSlider(-100, 100);
        // Set before the change listener is added, so this does not write 0 back to the context.
        intensitySlider.setValue(0);
        LabelBinder.bind(intensitySlider, value -> String.format(STRINGS[12], value));
        // Slider range -100 to 100 maps to an intensity of -1.0 to 1.0 in applyIntensity.
        intensitySlider.addChangeListener(event -> applyIntensity(intensitySlider.getValue(), true));
        panel.add(intensitySlider, STRINGS[15]);
        
        // 大小标签
        JLabel sizeLabel = new JLabel(Localizer.translate(STRINGS[18]));
        panel.add(sizeLabel, STRINGS[6]);

        // 大小滑块
        sizeSlider = new JSlider(2, MAX_SIZE);
        LabelBinder.bind(sizeSlider, value -> String.format(STRINGS[5], value));
        // The slider's int value is widened to double for applySize, which truncates it again.
        sizeSlider.addChangeListener(event -> applySize(sizeSlider.getValue(), true));
        sizeSlider.setToolTipText(Localizer.translate(STRINGS[27]));
        panel.add(sizeSlider, STRINGS[7]);

        // 启用复选框
        enabledBox = new JCheckBox(Localizer.translate(STRINGS[2]), appContext.isEnabled());
        // Reads the box state after the click, so the new state is what gets applied.
        enabledBox.addActionListener(event -> applyEnabled(enabledBox.isSelected(), true));
        panel.add(enabledBox, STRINGS[13]);

        return panel;
    }

    /**
     * 处理质量选择
     */
    private void onQualitySelected(ActionEvent event) {
        int selectedIndex = qualityCombo.getSelectedIndex();
        // Passes the chosen preset to applyQuality, which ignores it while a programmatic update
        // is in progress.
        applyQuality(qualityCombo.getItemAt(selectedIndex));
    }

    /**
     * 应用质量预设
     */
    private void applyQuality(QualityLevel quality)
    {
        // Reselecting the combo inside an apply method fires this path again; the flag makes that
        // nested call return.
        if (updating) {
            return;
        }

        // 依次更新所有设置
        applyIntensity(quality.getIntensity(), true);
        // Each call sets and clears the flag on its own, so the three run one after another and
        // each writes its value to the context.
        applyEnabled(quality.isEnabled(), true);
        applySize(quality.getSize(), true);
    }

    /**
     * 应用强度设置
     */
    private void applyIntensity(int value, boolean updateQualityCombo)
    {
        if (updating) return;
        updating = true;
        
        // For example a slider value of 35 gives 0.35 and -100 gives -1.0.
        float floatValue = value / 100f;
        customQuality.setIntensity(value);
        // Moving the slider fires its change listener, which re-enters applyIntensity and returns
        // at the flag check.
        intensitySlider.setValue(value);
        
        if (updateQualityCombo) {
            // Selecting the resolved level fires the combo's listener, which the flag also stops.
            qualityCombo.setSelectedItem(customQuality.resolve());
        }
        // The flag is forwarded so the context knows whether this change came from the user or
        // from syncing.
        appContext.setIntensity(floatValue, updateQualityCombo);
        
        updating = false;
    }

    /**
     * 应用缩放设置
     */
    private void applyScale(double value, boolean updateQualityCombo)
    {
        if (updating) return;
        updating = true;
        
        // The value is scaled before being stored, so 5.0 becomes 1.0 in the context.
        value = value * SCALE_FACTOR;
        appContext.setScale(value, updateQualityCombo);
        
        updating = false;
    }
    
    /**
     * 应用颜色设置
     */
    private void applyColor(Color color, boolean updateQualityCombo)
    {
        // Done before the flag check so the swatch follows the color even during a programmatic
        // update.
        colorButton.setBackground(color);

        if (updating) return;
        updating = true;
        
        appContext.setColor(color, updateQualityCombo);
        
        updating = false;
    }

    /**
     * 始终返回 false
     */
    public static boolean isDisabled(String[] args)
    {
        return false;
    }

    /**
     * 应用大小设置
     */
    private void applySize(double value, boolean updateQualityCombo)
    {
        if (updating) return;
        updating = true;
        
        // The double is truncated for the quality and slider, so 12.7 becomes 12, while the
        // context receives the untruncated value.
        customQuality.setSize((int) value);
        sizeSlider.setValue((int) value);
        
        if (updateQualityCombo) {
            qualityCombo.setSelectedItem(customQuality.resolve());
        }
        appContext.setSize(value, updateQualityCombo);
        
        updating = false;
    }

    /**
     * 应用启用状态
     */
    private void applyEnabled(boolean enabled, boolean updateQualityCombo)
    {
        if (updating) return;
        updating = true;
        
        customQuality.setEnabled(enabled);
        enabledBox.setSelected(enabled);
        
        if (updateQualityCombo) {
            qualityCombo.setSelectedItem(customQuality.resolve());
        }
        // The context takes the enabled state as 1 or 0.
        appContext.setEnabled(enabled ? 1 : 0, updateQualityCombo);
        
        updating = false;
    }

    /**
     * 从设置同步到控件
     */
    public void syncFromSettings()
    {
        try
        {
            // 从设置读取值
            double scale = 0;
            // A missing or non-Double entry throws on the cast or unboxing and lands in the catch,
            // skipping the remaining steps.
            scale = (Double) appContext.getSettings().get(STRINGS[16]);

            // 先设置缩放值
            appContext.setScale(scale, false);
            
            // 应用到控件
            applyColor(appContext.getColor(), false);
            // Passing false keeps the combo selection unchanged while loading, and each call still
            // mirrors its value in the controls.
            applySize(appContext.getSize(), false);
            applyEnabled(appContext.isEnabled(), false);
            // Intensity is only recorded in the quality here; syncControls moves the slider
            // afterwards.
            customQuality.setIntensity((int) (appContext.getIntensity() * 100.0F));
        }
        catch (Exception e)
        {
            Log.logger.debug(Log.stackTrace(e));
        }
        finally
        {
            // Clears the flag even if an apply method threw after setting it, so later user
            // changes are not silently ignored.
            updating = false;
        }

        // 同步控件显示
        syncControls();
    }

    /**
     * 同步所有控件的显示
     */
    private void syncControls()
    {
        // Holding the flag while the controls are set keeps their listeners from writing the same
        // values back to the context.
        if (updating) return;
        updating = true;
        
        try
        {
            // Returns when the settings panel has not been built yet; the finally block still
            // clears the flag.
            if (intensitySlider == null) return;
            
            // 计算强度值
            int intensityValue = (int) (appContext.getIntensity() * 100.0);
            // Intensity 0.35 from the context becomes slider value 35.
            intensitySlider.setValue(intensityValue);
            // 获取颜色
            Color color = appContext.getColor();
            colorButton.setBackground(color);
            // 计算大小值
            int sizeValue = (int) Math.round((double) appContext.getSize());
            sizeSlider.setValue(sizeValue);
            // 获取启用状态
            boolean enabled = appContext.isEnabled();
            enabledBox.setSelected(enabled);
        }
        finally
        {
            updating = false;
        }
    }

    /**
     * 计算归一化位置
     */
    private double normalizedPosition(int totalOptions, int index)
    {
        // Maps a 1-based index to 0..1; in LEGACY mode the result is squared, so with 5 options
        // index 3 gives 0.5 squared = 0.25, and in other modes 0.5.
        if (Config2.getCurveMode() == CurveMode.LEGACY)
        {
            // 转换为 0 到 1 范围
            double normalized = (double) (index - 1) / (double) (totalOptions - 1);
            
            // With the offset at 0, the formula below reduces to the square of the normalized
            // index.
            double logarithmicOffset = 0.0; 
            
            // 应用二次变换：offset + t² × (1 - offset)
            return logarithmicOffset + normalized * normalized * (1.0 - logarithmicOffset);
        }
        else
        {
            return (double) (index - 1) / (double) (totalOptions - 1);
        }
    }

    /**
     * 根据数量和进度计算大小
     */
    private int sizeForScale(int totalOptions, double progress)
    {
        if (Config2.getCurveMode() == CurveMode.LEGACY)
        {
            // 二次逆运算
            double logarithmicOffset = 0.0;
            double factor = 1.0 - logarithmicOffset;
            
            // 逆变换
            double normalized = (progress - logarithmicOffset) / factor;
            // Undoes the squaring: with progress 0.25 the root is 0.5, times 5 options gives 2.5.
            double sqrt = Math.sqrt(normalized);
            
            // 转换回整数
            double scaledIndex = sqrt * totalOptions;
            // The scaled index goes through CollectionUtils.clamp with bounds 0 and 99, is
            // truncated and gets 1 added, so 2.5 gives 3, matching index 3 from
            // normalizedPosition.
            return 1 + (int) CollectionUtils.clamp(scaledIndex, 0.0, 99.0);
        }
        else
        {
            // Linear inverse: progress 0.5 with 5 options gives 1 + 0.5 * 4 = 3, then the result
            // is held to 1..totalOptions.
            int rv = (int) (1.0 + progress * (totalOptions - 1));
            if (rv < 1)
                rv = 1;
            if (rv > totalOptions) 
                rv = totalOptions;
            return rv;
        }
    }
    
}
