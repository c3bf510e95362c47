/*
 * Builds a wrapping row of radio buttons for choosing a creation mode and keeps their selection
 * and enabled state in step with the controller. In limited mode it builds a fixed set of buttons
 * in code, each joined to one ButtonGroup and asking the controller for its mode through canSelect
 * when clicked. Otherwise, and also in limited mode under the alternate flow, buttons are read
 * from a settings list into four index-aligned lists. updateVisibility, setSelectedCommand,
 * updateSelection and resetSelection then branch on limited mode to work on whichever set was
 * built.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class LC extends BasePanel3 {
    private static final long serialVersionUID = 1L;
    /**
     * Copied from the controller's limited mode in the constructor; it decides which button set
     * initialize builds and which branch the update methods take.
     */
    protected boolean disabled = false;
    /**
     * Stays null unless initialize runs in limited mode or removeAll replaces it;
     * createRadioButton adds every button to it, so one of those must happen before a button is
     * created.
     */
    @Nullable
    private ButtonGroup buttonGroup = null;
    /**
     * Set by createDefaultButton and read by selectDefault and refreshButtons.
     */
    private JRadioButton defaultButton;
    /**
     * buttons, keys, codes and extras are filled together by loadButtons, so one index refers to
     * the same entry in all four; selectButton relies on that.
     */
    @Deprecated
    private List<JRadioButton> buttons = new ArrayList<>();
    @Deprecated
    private List<String> keys = new ArrayList<>();
    @Deprecated
    private List<Integer> codes = new ArrayList<>();
    @Deprecated
    private List<String> extras = new ArrayList<>();
    /**
     * Starts as the default command, the same one the default button carries, and
     * setSelectedCommand replaces it with other non-null commands.
     */
    public String currentCommand = strings[13];
    /**
     * Filled once by the static initializer with 62 entries.
     */
    private static final String[] strings;

    public boolean isDisabled() {
        return this.disabled;
    }

    LC(PanelContext panelDependencies, int id) {
        super(panelDependencies, id);
        // Limited mode must be read before initialize runs, since initialize branches on it.
        this.disabled = this.getController().isLimitedMode();
        this.initialize();
        this.setLayout(new WrapFlowLayout(0));
    }

    @Override
    public final boolean initialize() {
        // Read once; under the alternate flow, limited mode builds both button sets.
        boolean alternateFlow = BasePanel3.isAlternateFlow();
        if (this.disabled) {
            // Only limited mode gets a group here, because only createButtons joins buttons to a
            // group.
            this.buttonGroup = new ButtonGroup();
        }

        this.getController().fireEvent(EventType.SET_ITEM_CREATE_MODE_CLASS, null);

        // Any exception while building is logged and swallowed and the method still returns true,
        // so a partly built panel is kept.
        try {
            if (this.isDisabled()) {
                Log.logger.info(strings[10]);
                this.createButtons();
                // In the standard flow limited mode stops here; the alternate flow goes on to load
                // the configured buttons as well.
                if (!alternateFlow) {
                    return true;
                }
            }

            this.loadButtons();
        } catch (Exception e) {
            Log.logger.error(strings[20]);
            Log.logger.error(e.getLocalizedMessage());
        }

        return true;
    }

    @Deprecated
    private void loadButtons() {
        // In the standard flow malformed entries are dropped; outside it, an entry whose number
        // fails to parse is kept with code -1.
        boolean skipInvalid = BasePanel3.isStandardFlow();
        // Each entry's fields are key, command, extra name, tooltip text, an optional number and
        // an optional text identifier.
        List<String> listActions = (List) this.listener.getSettings().getProperty(strings[38]);
        Iterator iterator = listActions.iterator();

        while (iterator.hasNext()) {
            String temp = (String) iterator.next();
            String[] actionArr = temp.split("");
            // entries with too few fields are skipped
            if (actionArr == null || actionArr.length < 4 && skipInvalid) {
                continue;
            }

            String key = actionArr[0].trim();
            String command = actionArr[1].trim();
            String extra = actionArr[2].trim();
            Message tooltip = new Message((String) null, actionArr[3].trim());
            // Stays -1 without a fifth field; canSelect never treats a non-positive code as
            // matching a node type.
            int code = -1;

            try {
                if (actionArr.length >= 5) {
                    code = Integer.parseInt(actionArr[4].trim());
                }
            } catch (Exception e) {
                if (skipInvalid) {
                    continue;
                }
            }

            String customTextIdentifier = "";
            if (actionArr.length >= 6) {
                customTextIdentifier = actionArr[5].trim();
            }

            // The extra field and two suffixed forms of it become the button's dependency list.
            List buttonDependencies = ButtonFactory.toList(extra, extra + strings[32], extra + strings[28]);
            JRadioButton button = ButtonFactory.createRadioButton(Message.NONE, buttonDependencies, this.getButtonStyle(), command, null, tooltip, this.getButtonContext());

            // These buttons use the panel's shared listener, while those from createRadioButton
            // carry their own lambda.
            button.addActionListener(this.listener);
            // Only the entry whose command is the default one starts selected.
            button.setSelected(command.equals(strings[13]));
            // The four lists are appended together here, keeping their indexes aligned.
            this.buttons.add(button);
            this.keys.add(key);
            this.codes.add(code);
            this.extras.add(customTextIdentifier);

            // An entry with code 3425 stays in the lists but is only put on the panel while the
            // RFTAG flag is on.
            if (code != 3425 || FeatureFlags.RFTAG.isEnabled()) {
                this.add(button);
            }
        }

    }

    @Override
    public void removeAll() {
        // A fresh group is made before clearing, so buttons created afterwards have a group even
        // if none existed.
        this.buttonGroup = new ButtonGroup();
        super.removeAll();
    }

    private void createButtons() {
        // Call order is the order buttons are added, which sets their order in the wrapping
        // layout; the default button comes first and is selected before the rest exist.
        this.createDefaultButton();
        this.selectDefault();
        this.addFirstOption();
        this.addSecondOption();
        this.addThirdOption();
        this.addFourthOption();
        this.addFifthOption();
        this.addSixthOption();
        this.addSeventhOption();
        this.addEighthOption();
        this.addNinthOption();
        this.addTenthOption();
        this.addEleventhOption();
        this.addTwelfthOption();
        this.addThirteenthOption();
        this.addFourteenthOption();
        this.addFifteenthOption();
        this.addSixteenthOption();
        this.addSeventeenthOption();
        this.addEighteenthOption();
    }

    public void createDefaultButton() {
        // Code 0 is not positive, so canSelect never refuses it and choosing the default goes
        // straight to the controller.
        this.defaultButton = this.createRadioButton(strings[56], strings[13], 0);
    }

    public void addFirstOption() {
        // In limited mode this and every option with the same guard add nothing; only the fourth,
        // fifth, sixteenth and, in extended mode, eighteenth options appear there besides the
        // default.
        if (!this.disabled) {
            this.createRadioButton(strings[31], strings[8], 3202);
        }

    }

    public void addSecondOption() {
        if (!this.disabled) {
            this.createRadioButton(strings[45], strings[16], 3204);
        }

    }

    public void addThirdOption() {
        if (!this.disabled) {
            this.createRadioButton(strings[34], strings[43], 3203);
        }

    }

    public void addFourthOption() {
        this.createRadioButton(strings[60], strings[54], 3201);
    }

    public void addFifthOption() {
        // The fifth to eighth options share code 3105 and differ by text identifier, with the
        // sixth passing none.
        this.createRadioButton(strings[39], strings[5], 3105, strings[52]);
    }

    public void addSixthOption() {
        if (!this.disabled) {
            this.createRadioButton(strings[25], strings[61], 3105);
        }

    }

    public void addSeventhOption() {
        if (!this.disabled) {
            this.createRadioButton(strings[9], strings[44], 3105, strings[53]);
        }

    }

    public void addEighthOption() {
        if (!this.disabled) {
            this.createRadioButton(strings[14], strings[22], 3105, strings[6]);
        }

    }

    public void addNinthOption() {
        if (!this.disabled) {
            this.createRadioButton(strings[2], strings[36], 3306);
        }

    }

    public void addTenthOption() {
        // Needs both full mode and the VolumeObjectCreation flag.
        if (!this.disabled && FeatureFlags.VolumeObjectCreation.isEnabled()) {
            this.createRadioButton(strings[21], strings[7], 3430, strings[17]);
        }

    }

    public void addEleventhOption() {
        if (!this.disabled) {
            this.createRadioButton(strings[19], strings[57], 3430, strings[55]);
        }

    }

    public void addTwelfthOption() {
        if (!this.disabled) {
            this.createRadioButton(strings[11], strings[26], 3430, strings[33]);
        }

    }

    public void addThirteenthOption() {
        if (!this.disabled && FeatureFlags.VolumeObjectCreation.isEnabled()) {
            this.createRadioButton(strings[59], strings[24], 3408);
        }

    }

    public void addFourteenthOption() {
        if (!this.disabled) {
            this.createRadioButton(strings[41], strings[58], 3424, strings[49]);
        }

    }

    public void addFifteenthOption() {
        // Needs both full mode and the RFTAG flag.
        if (!this.disabled && FeatureFlags.RFTAG.isEnabled()) {
            this.createRadioButton(strings[42], strings[40], 3425, strings[1]);
        }

    }

    public void addSixteenthOption() {
        this.createRadioButton(strings[47], strings[15], 1005);
    }

    public void addSeventeenthOption() {
        if (!this.disabled) {
            // Shares code 3408 with the thirteenth option but passes a text identifier.
            if (this.getController().isExtendedMode()) {
                this.createRadioButton(strings[50], strings[51], 3408, strings[27]);
            }

        }
    }

    public void addEighteenthOption() {
        // Unlike the seventeenth, this one ignores limited mode and depends only on extended mode.
        if (this.getController().isExtendedMode()) {
            this.createRadioButton(strings[18], strings[3], 1002);
        }
    }

    /** Enables the buttons while the context is not locked; the default button stays enabled. */
    private void refreshButtons() {
        boolean locked = this.getController().isLocked();
        // Walks the panel's children rather than a list, so it covers whatever createRadioButton
        // added and skips non-radio components.
        for (java.awt.Component component : this.getComponents()) {
            if (component instanceof JRadioButton) {
                component.setEnabled(!locked || component == this.defaultButton);
            }
        }
    }

    public void selectDefault() {
        // Throws a NullPointerException if createDefaultButton has not run yet.
        this.defaultButton.setSelected(true);
    }

    @NotNull2
    public JRadioButton createRadioButton(@NotNull2 String labelName, @NotNull2 String actionCommand, int typeCode) {
        // The null identifier is passed on by canSelect to the controller unchanged.
        return this.createRadioButton(labelName, actionCommand, typeCode, null);
    }

    @NotNull2
    public JRadioButton createRadioButton(@NotNull2 final String labelName, @NotNull2 final String actionCommand, final int typeCode, @Nullable String customTextIdentifier) {
        // Tooltip text is a fixed prefix plus the action command.
        Message message = new Message(strings[35] + actionCommand);
        List dependencies = ButtonFactory.toList(labelName, labelName + strings[12], labelName + strings[0]);
        JRadioButton button = ButtonFactory.createRadioButton(Message.NONE, dependencies, this.getButtonStyle(), actionCommand, null, message, this.getButtonContext());
        // On each click the selected node's type code, or -1 with no node, is checked against this
        // button's code; the result is ignored here.
        button.addActionListener(event -> {
            Node2 selectedNode = this.getController().getSelectedNode();
            this.canSelect(selectedNode != null ? selectedNode.getTypeCode() : -1, typeCode, customTextIdentifier);
        });
        // Joining the group makes selecting one button clear the others.
        this.buttonGroup.add(button);
        this.add(button);
        return button;
    }

    @Override
    public boolean updateVisibility() {
        // Limited mode only refreshes enabled state by lock; the feature-flag checks below are not
        // applied to its buttons.
        if (this.disabled) {
            this.refreshButtons();
            return true;
        }

        Iterator iterator = this.buttons.iterator();

        while (iterator.hasNext()) {
            JRadioButton button = (JRadioButton) iterator.next();
            String actionCommand = button.getActionCommand();
            // Each check below overwrites show, so when a command matches several prefixes the
            // last matching check decides.
            boolean show = true;
            if (actionCommand.startsWith(strings[48])) {
                show = FeatureFlags.CloudSegmentation.isEnabled();
            }

            if (actionCommand.startsWith(strings[4])) {
                show = FeatureFlags.VolumeObjectCreation.isEnabled();
            }

            if (actionCommand.startsWith(strings[46])) {
                show = FeatureFlags.VolumeObjectCreation.isEnabled();
            }

            if (actionCommand.startsWith(strings[23])) {
                show = FeatureFlags.VolumeObjectCreation.isEnabled();
            }

            if (actionCommand.startsWith(strings[29])) {
                show = this.getController().isExtendedMode();
            }

            if (actionCommand.startsWith(strings[37])) {
                show = this.getController().isExtendedMode();
            }

            // A hidden button is also disabled, and a shown one is re-enabled, overriding any
            // disabling from updateSelection.
            button.setVisible(show);
            button.setEnabled(show);
        }

        return true;
    }

    @Deprecated
    public void setSelectedCommand(String actionCommand) {
        int selectedNodeType = -1;
        Node2 selectedNode = this.getController().getSelectedNode();
        if (selectedNode != null) {
            selectedNodeType = selectedNode.getTypeCode();
        }

        for (int i = 0; i < this.buttons.size(); ++i) {
            JRadioButton selectedButton = this.buttons.get(i);
            // A match is selected and the controller asked for its mode; if refused, the command
            // is replaced, and later buttons are compared with the replacement.
            if (actionCommand.equals(selectedButton.getActionCommand()) && !this.selectButton(selectedNodeType, i, selectedButton)) {
                actionCommand = strings[30];
            }
        }

        // Runs with the final command, so a refused choice selects the replacement's button
        // instead.
        this.updateSelection(actionCommand);
        // The default command is never stored, so currentCommand keeps the last non-default
        // choice.
        if (actionCommand != null && !actionCommand.equals(strings[13])) {
            this.currentCommand = actionCommand;
        }

    }

    @Deprecated
    public boolean selectButton(int selectedNodeType, int i, JRadioButton selectedButton) {
        selectedButton.setSelected(true);
        // Index i is valid in codes and extras only because loadButtons keeps the four lists
        // aligned.
        int code = this.codes.get(i);
        String extra = this.extras.get(i);
        return this.canSelect(selectedNodeType, code, extra);
    }

    public boolean canSelect(int selectedNodeType, int code, String extra) {
        // A positive code equal to the selected node's type is refused without asking the
        // controller: code 3202 with a node of type 3202 gives false, while code -1 with no node
        // (-1) still goes to selectCreateMode because -1 is not positive.
        return code > 0 && code == selectedNodeType ? false : this.getController().selectCreateMode(code, extra);
    }

    public void updateSelection(String actionCommand) {
        boolean alternateFlow = BasePanel3.isAlternateFlow();
        // In limited mode only the default command has an effect, reselecting the default button;
        // other commands leave the group as it is.
        if (this.disabled) {
            if (strings[13].equals(actionCommand)) {
                this.selectDefault();
            }

            return;
        }

        DimensionDisplay dimensions = DimensionDisplay.getInstance();
        // Translating or rotating only count while some module is active.
        boolean moduleActivated = AppContext3.getActiveModule() != null;
        boolean isTranslating = false;
        boolean isRotating = false;
        if (dimensions != null) {
            switch (dimensions.mode) {
                case TRANSLATE:
                    isTranslating = moduleActivated;
                    break;
                case ROTATE:
                    isRotating = moduleActivated;
                    // Under the alternate flow, rotating also counts as translating.
                    if (alternateFlow) {
                        isTranslating = moduleActivated;
                    }
                    break;
                default:
                    break;
            }
        }

        // A null command returns after the display mode is read, leaving every button untouched.
        if (actionCommand == null) {
            return;
        }

        // All buttons stay usable only when choosing the default while unlocked and neither
        // rotating nor translating; choosing a non-default command X leaves only X enabled, plus
        // the default in the standard flow.
        boolean setSelection = !this.getController().isLocked() && !isRotating && !isTranslating && actionCommand.equals(strings[13]);
        Iterator iterator = this.buttons.iterator();

        while (iterator.hasNext()) {
            JRadioButton button = (JRadioButton) iterator.next();
            button.setSelected(button.getActionCommand().equals(actionCommand));
            // In the standard flow the default button is kept enabled and skipped; under the
            // alternate flow it falls through and is enabled by the same rule as the others.
            if (button.getActionCommand().equals(strings[13])) {
                button.setEnabled(true);
                if (!alternateFlow) {
                    continue;
                }
            }

            button.setEnabled(setSelection || button.getActionCommand().equals(actionCommand));
        }
    }

    @Deprecated
    public void resetSelection() {
        boolean standardFlow = BasePanel3.isStandardFlow();
        this.buttons.forEach((button) -> {
            if (button.getActionCommand().equals(strings[13])) {
                button.setSelected(true);
                // The return acts as a continue for this button; outside the standard flow the
                // default falls through and ends deselected and enabled like the rest.
                if (standardFlow) {
                    return;
                }
            }

            button.setSelected(false);
            button.setEnabled(true);
        });
    }

    static {
        // count tracks how many of the 62 slots are filled.
        String[] decoded = new String[62];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 2;
        // Key for the first block; the second block uses 123 and starts with a part length of 5
        // instead of 2.
        int key = 17;
        boolean lastBlock = false;
        int position = -1;

        // each block holds length-prefixed parts, masked with the block key and a seven-step table
        while (true) {
            ++position;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;

            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = '|';
                        break;
                    case 1:
                        mask = '\u001e';
                        break;
                    case 2:
                        mask = 'r';
                        break;
                    case 3:
                        mask = '\n';
                        break;
                    case 4:
                        mask = '5';
                        break;
                    case 5:
                        mask = '+';
                        break;
                    default:
                        mask = '+';
                }

                // Each char is XORed with the key combined with the mask for its index modulo 7;
                // indexes 5 and 6 share a mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);

            // Interning makes equal strings share one instance.
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                // The char after a part is read as the next part's length, and the increment at
                // the loop top moves past it.
                partLength = data.charAt(position);
                continue;
            }

            // When the data runs out the loop ends if this was the second block, otherwise it
            // switches to that block.
            if (lastBlock) {
                break;
            }

            data = "";
            dataLength = data.length();
            partLength = 5;
            key = 123;
            position = -1;
            lastBlock = true;
        }

        strings = decoded;
    }
}
