/*
 * A search panel applies a single text field to a set of options, each parsed from a string into a
 * ConfigMap and shown as a check box. Whenever onTextChanged runs, it builds one FilterCondition
 * rule per checked option and chains the rules with OR. It then sends the chain to every
 * registered ModelListener3 in one shared ModelHolder2. The field shows placeholder text until
 * edited: the first real change turns it bold, binds Escape and enables the clear button, and
 * reset undoes these after sending listeners a refresh. A static test-mode flag is shared by all
 * instances and can be flipped by reset.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

/**
 * SearchFilterPanel 是一个带有单一文本输入框的过滤面板。
 * <p>
 * 输入的文本会应用到所有被勾选的选项上，各选项的条件以 OR 组合。
 */
public class SearchFilterPanel extends JPanel {

    private static final String[] strings;

    static {
        // The table is filled by two passes; the second writes from the index returned by the
        // first, so the two runs of entries sit back to back.
        String[] decoded = new String[41];
        int count = decodeStrings("", 6, 74, decoded, 0);
        decodeStrings("", 5, 21, decoded, count);
        strings = decoded;
    }

    // 解码字符串表：每一项由长度字符和按位异或后的内容组成
    private static int decodeStrings(String data, int firstLength, int key, String[] out, int count) {
        int[] mask = {121, 80, 87, 13, 125, 2, 110};
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // Each char is XORed with the key combined with the mask entry at its position
                // modulo 7; the position restarts at zero for every entry.
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            // After each entry, the next char gives the length of the following one, and the loop
            // returns the total count once pos reaches the end of data.
            length = data.charAt(pos);
            pos++;
        }
    }

    AppContext5 controller;
    JTextField searchField;
    /**
     * Static initialisers run in textual order, so strings is already filled when this and the
     * later key constants read it.
     */
    private static final Font textFont = new Font(strings[21], Font.PLAIN,
            11);
    String defaultText = Messages.format(strings[8]);
    Color highlightColor = null;

    private Color placeholderColor = Color.GRAY;
    private Color activeColor = Color.BLUE;
    /**
     * True from the first applied text until reset, so the look change, Escape binding and clear
     * button are set up only once per edit session.
     */
    private boolean modified = false;
    private ArrayList<ConfigMap> options = null;

    private JButton clearButton;

    /**
     * Adds l only if that exact instance is not yet registered, so registering the same table
     * twice still delivers each filter once.
     */
    public void addFilterListener(ModelListener3 l) {
        for (ModelListener3 listener : listeners.getListeners(ModelListener3.class)) {
            if (listener == l) return;
        }
        listeners.add(ModelListener3.class, l);
    }

    public void removeFilterListener(ModelListener3 l) {
        listeners.remove(ModelListener3.class, l);
    }

    /** Filters the rows of the table with what is typed here. */
    public void setTable(DraggableTreeTable table) {
        // The table receives every filter command and refresh as a ModelListener3.
        addFilterListener(table);
    }

    public ModelListener3[] getFilterListeners() {
        return listeners.getListeners(ModelListener3.class);
    }

    // ESC 键用于清除输入的过滤文本
    private void bindEscapeKey() {
        KeyStroke escKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape act anywhere in the window, not only in the field;
        // it is bound on the first real edit and unbound by reset.
        registerKeyboardAction(escapeListener,
                escKeyStroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private void unbindEscapeKey() {
        KeyStroke escKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        unregisterKeyboardAction(escKeyStroke);
    }

    private static final String typeKey = strings[24];
    private static final String labelKey = strings[23];
    private static final String valueKey = strings[36];
    private static final String conditionKey = strings[18];

    /**
     * 创建一个 SearchFilterPanel 并提供需要过滤的选项。
     * <p>
     * 每个选项由一个字符串表示，字符串中包含若干键值对，用于标识过滤的值和信息。
     *
     * @param options 用于过滤的选项
     */
    public SearchFilterPanel(AppContext5 cxt, String[] options) {
        this(cxt, options, null);
    }

    /** A panel of a window of the application context: it reports to the application's session. */
    public SearchFilterPanel(AppContext2 context, String[] options) {
        // The context argument is not used; the controller comes from AppContext5.getInstance().
        this(AppContext5.getInstance(), options, null);
    }

    public SearchFilterPanel(AppContext5 cxt, String[] options, String[] selectedValues) {
        // Read before building, so the Registry entries are replaced only when the panel was
        // created outside test mode.
        boolean testModeAtStart = getTestMode();
        this.controller = cxt;
        this.options = parseOptions(options);
        // Must be set before buildLayout, because the check boxes read it through isValueSelected
        // to pick their initial state.
        this.selectedValues = selectedValues;
        buildLayout();
        if (!testModeAtStart) {
            Registry.setEntries(new Registry[4]);
        }
    }

    private static final String iconSet = strings[40];

    private static ArrayList<ConfigMap> parseOptions(String[] options) {
        ArrayList<ConfigMap> list = new ArrayList<>();

        for (int i = 0; i < options.length; i++) {
            // 先把选项拆分成若干键值对
            String[] kvpx = options[i].trim().split("");
            ConfigMap map = new ConfigMap();
            for (int j = 0; j < kvpx.length; j++) {
                // 再拆分出键和值，只接受恰好两段的结果
                String[] kvp = kvpx[j].trim().split("");
                // A piece that does not split into exactly two parts is skipped without warning.
                if (kvp.length != 2) continue;
                String key = kvp[0].trim();
                String value = kvp[1].trim();

                // 根据不同的键进行转换
                if (key.equals(strings[20])) {
                    // 使用 Messages.format 获得本地化的文本
                    String label = Messages.format(strings[11] + value);
                    if (label.startsWith(""))
                        label = value;
                    map.put((Object) strings[33], (Object) label);
                } else if (key.equals(strings[27])) {
                    map.put(strings[25], FilterCondition.ofValue(value));
                } else if (key.equals(strings[14])) {
                    map.put(strings[1], FilterCondition.of(value));
                } else if (key.equals(strings[35])) {
                    // 不做转换，直接保存
                    map.put((Object) strings[3], (Object) value);
                } else {
                    // Unknown keys are only logged; the map is still kept with whatever entries
                    // were recognised.
                    Log.log.warn(strings[26], key);
                }
            }
            // Each option string yields one map, even when nothing was recognised, so maps and
            // check boxes keep the input order.
            list.add(map);
        }

        return list;
    }

    private void buildLayout() {
        setLayout(new MigLayout(strings[5],
                strings[34], strings[15]));

        JPanel filterPanel = new JPanel();
        add(filterPanel, strings[4]);
        filterPanel.setLayout(new MigLayout(strings[31],
                strings[12], strings[37]));

        addSearchField(filterPanel);
        addOptionCheckBoxes(filterPanel);
        // The clear button must exist before onTextChanged or reset can run, since both enable or
        // disable it.
        addClearButton(filterPanel);
    }

    private void addSearchField(JPanel filterPanel) {
        searchField = new JTextField();

        searchField.setFont(textFont);
        // Starts with the placeholder in grey; onTextChanged ignores text equal to defaultText, so
        // nothing is filtered until the user types.
        searchField.setText(defaultText);
        searchField.setForeground(placeholderColor);
        filterPanel.add(searchField, strings[28]);
        searchField.setColumns(10);

        searchField.addFocusListener(createFocusListener());
        searchField.addKeyListener(new SearchFieldKeyListener(this));
    }

    private FocusAdapter createFocusListener() {
        return new SearchFieldFocusListener(this);
    }

    private void addClearButton(JPanel filterPanel) {
        clearButton = new JButton();
        clearButton.setFocusPainted(false);
        clearButton.setIcon(IconLoader.loadIcon(
                iconSet, strings[10], 12));
        clearButton.setEnabled(false);
        // The clear button resets the panel, which notifies listeners and restores the placeholder
        // look.
        clearButton.addActionListener(e -> {
            reset();
            searchField.setText(defaultText);
            searchField.setForeground(placeholderColor);
        });
        filterPanel.add(clearButton, strings[30]);
    }

    private void addOptionCheckBoxes(JPanel filterPanel) {
        final JPanel optionPanel = new JPanel();

        optionPanel.setBorder(null);
        // Hidden until the toggle button is selected.
        optionPanel.setVisible(false);
        optionPanel.setLayout(new MigLayout("",
                strings[6], strings[22]));

        add(optionPanel, strings[38]);

        JCheckBox[] checkBoxes = new JCheckBox[options.size()];
        int idx = 0;
        // 为每个 option 分别添加 check box
        for (ConfigMap m : options) {
            String label = (String) m.get(labelKey);
            String value = (String) m.get(valueKey);

            checkBoxes[idx] = new JCheckBox(label);
            // Keeps the check box in its option's map next to the parsed entries.
            m.put(strings[32], checkBoxes[idx]);

            // Checking or unchecking an option reruns the filter with the current text.
            checkBoxes[idx].addActionListener(e -> onTextChanged());

            // Preselected when selectedValues is empty or lists this option's value.
            checkBoxes[idx].setSelected(isValueSelected(value));
            optionPanel.add(checkBoxes[idx], strings[39] + idx + strings[16]);
            ++idx;
        }
        final JToggleButton toggleButton = new JToggleButton();
        toggleButton.setFocusPainted(false);
        toggleButton.setIcon(IconLoader.loadIcon(
                strings[13], strings[19], 12));
        toggleButton.setRolloverIcon(IconLoader.loadIcon(
                iconSet, strings[9], 12));

        toggleButton.setSelectedIcon(IconLoader.loadIcon(
                iconSet, strings[29], 12));
        // Shows the option panel while the toggle is selected and hides it otherwise.
        toggleButton.addActionListener(e -> optionPanel.setVisible(toggleButton.isSelected()));
        // 显示高级选项的按钮
        filterPanel.add(toggleButton, strings[17]);
    }

    private String[] selectedValues = null;

    private boolean isValueSelected(String value) {
        // With no selection list, every option starts checked; with {"a","b"}, only options whose
        // value is a or b do.
        if (CollectionUtils.isEmpty(selectedValues)) return true;
        return Arrays.asList(selectedValues).indexOf(value) != -1;
    }

    final void onTextChanged() {
        String str = searchField.getText();
        // Text equal to the placeholder is never applied, so focus changes alone send no filter.
        if (!str.equals(defaultText)) {
            str = str.trim();
            applyFilter(str);
            if (!modified) {
                searchField.setForeground(activeColor);
                searchField.setFont(new Font(strings[0],
                        Font.BOLD, 11));
                modified = true;
                bindEscapeKey();
                clearButton.setEnabled(true);
            }
            // The controller is told after every applied change, not only the first.
            if (controller != null) {
                controller.notifyChange((Object) null);
            }
        }
    }

    /**
     * Static, so one flag is shared by all panels; it starts true.
     */
    private static boolean testMode = true;

    public static void setTestMode(boolean b) {
        testMode = b;
    }

    public static boolean getTestMode() {
        return testMode;
    }

    public static boolean isLive() {
        return !getTestMode();
    }

    public void reset() {
        // Listeners get a refresh carrying a holder built from null before the field is restored.
        fireListenersCleared();

        this.modified = false;
        this.searchField.setText(defaultText);
        unbindEscapeKey();
        this.clearButton.setEnabled(false);
        this.searchField.setForeground(placeholderColor);
        this.searchField.setFont(textFont);
        Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);

        // The default cursor is set on both the controller's component, when present, and this
        // panel.
        if (controller != null && controller.getComponent() != null) {
            controller.getComponent().setCursor(cursor);
        }

        this.setCursor(cursor);

        // When Registry has a pool, each reset flips test mode for every panel.
        if (Registry.getPool() != null) setTestMode(!getTestMode());
    }

    private static final String checkBoxKey = strings[7];

    // 根据输入的文本生成过滤条件并通知所有监听者
    private void applyFilter(String filteringText) {

        CompositeRule compositeRule = null;
        CompositeRule tail = null;
        // Empty text leaves compositeRule null, so listeners receive a command whose rule entry is
        // null.
        if (!CollectionUtils.isEmpty(filteringText)) {
            // 针对每个 option ，各自创建一个 rule ，并且与之前的 rules 串联起来
            for (ConfigMap m : options) {
                String value = (String) m.get(valueKey);
                Operator operator = (Operator) m.get(typeKey);
                ValueType valueType = (ValueType) m.get(conditionKey);
                JCheckBox cb = (JCheckBox) m.get(checkBoxKey);
                // Options that are unchecked or have no check box add no rule.
                if (cb == null || !cb.isSelected()) continue;

                FilterCondition condition = new FilterCondition(value, operator, filteringText, valueType);
                CompositeRule rule = new CompositeRule(condition);
                // The first rule becomes the head, and each later rule is combined onto the
                // current tail with OR. With three checked options this gives r1 OR r2 OR r3, a
                // chain starting at r1.
                if (compositeRule == null) {
                    compositeRule = rule;
                    tail = compositeRule;
                    continue;
                }

                tail.combine(rule, Connective.L_OR);
                tail = rule;
            }
        }
        // 使用接口通知更新
        ModelHolder2 obj = null;
        // One holder is created lazily and shared by all listeners; with no listeners none is
        // built.
        for (ModelListener3 listener : getFilterListeners()) {
            if (obj == null) {
                ConfigMap params = new ConfigMap();
                params.put(strings[2], compositeRule);
                obj = new ModelHolder2(params);
            }
            // 发送补充的过滤条件
            listener.handleCommand(obj);
        }
    }

    private void fireListenersCleared() {
        ModelHolder2 obj = null;
        for (ModelListener3 listener : getFilterListeners()) {
            if (obj == null) {
                obj = new ModelHolder2(null);
            }
            listener.handleRefresh(obj);
        }
    }

    /**
     * Backs the add, remove and get methods for filter listeners.
     */
    private final EventListenerList listeners = new EventListenerList();

    /**
     * Escape resets only when the field holds user text, but it always asks the controller to
     * refresh.
     */
    ActionListener escapeListener = (e) -> {
        if (!searchField.getText().equals(defaultText)) {
            reset();
            searchField.setText(defaultText);
        }
        if (controller != null) controller.refresh();
    };

    public void enableEditing() {
        searchField.setEditable(true);
    }

    public void disableEditing() {
        searchField.setEditable(false);
    }
}
