package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * Describes a tool or form button (label, tooltip, icons, size, state, kind and action) and builds it;
 * the same description serves as an entry of a drop-down menu. The static methods build the usual
 * toolbar buttons directly.
 */
public class ButtonFactory extends BaseMenuEntry {

    /** The icon names of a button: normal, pressed, rollover and disabled; missing ones repeat the first. */
    protected final List<String> iconNames = new ArrayList<>();
    protected @annotations.Nullable Message toolTip;
    protected @annotations.Nullable String description;
    protected int size;
    protected AccessMode state = AccessMode.ENABLED;
    protected Class<? extends AbstractButton> type = JButton.class;
    protected @annotations.Nullable String actionCommand;
    protected @annotations.Nullable ButtonGroup group;
    protected @annotations.Nullable Action action;
    protected @annotations.Nullable String style;

    public ButtonFactory(Message label, Message tooltip, String iconName, String description, int size,
            AccessMode state, boolean selected, Class<? extends AbstractButton> type, String actionCommand,
            ButtonGroup group, ActionListener listener) {
        this(label, tooltip, iconName == null || iconName.isEmpty() ? null : listOf(iconName), size, state,
                selected, type, actionCommand, group, listener);
        this.description = description;
    }

    public ButtonFactory(Message label, Message tooltip, String iconName, List<String> iconNames, Integer size,
            AccessMode state, boolean selected, Class<? extends AbstractButton> type, String actionCommand,
            ButtonGroup group, ActionListener listener) {
        this(label, tooltip, iconNames, size, state, selected, type, actionCommand, group, listener);
        if (iconName != null && !iconName.isEmpty()) {
            this.iconNames.add(0, iconName);
        }
    }

    public ButtonFactory(Message label, Message tooltip, List<String> iconNames, Integer size, AccessMode state,
            boolean selected, Class<? extends AbstractButton> type, String actionCommand, ButtonGroup group,
            ActionListener listener) {
        this(label, tooltip, iconNames, size, state, selected, type);
        this.actionCommand = actionCommand;
        this.group = group;
        this.action = toAction(listener);
    }

    public ButtonFactory(Message label, Message tooltip, String iconName, int size, AccessMode state,
            boolean selected, Class<? extends AbstractButton> type) {
        this(label, tooltip, iconName == null || iconName.isEmpty() ? null : listOf(iconName), size, state,
                selected, type);
    }

    public ButtonFactory(Message label, Message tooltip, List<String> iconNames, Integer size, AccessMode state,
            boolean selected, Class<? extends AbstractButton> type) {
        withLabel(label);
        this.toolTip = tooltip;
        if (iconNames != null) {
            this.iconNames.addAll(iconNames);
        }
        this.size = size == null ? 0 : size;
        this.state = state == null ? AccessMode.ENABLED : state;
        this.enabled = selected;
        this.selected = this.state == AccessMode.ENABLED;
        this.type = type == null ? JButton.class : type;
    }

    /** A copy of this description whose button runs the given action; this one keeps its own action. */
    public ButtonFactory withAction(Action action) {
        ButtonFactory copy = new ButtonFactory(label, toolTip, iconNames, size, state, enabled, type);
        copy.selected = selected;
        copy.icon = icon;
        copy.handler = handler;
        copy.description = description;
        copy.actionCommand = actionCommand;
        copy.group = group;
        copy.style = style;
        copy.action = action;
        return copy;
    }

    public ButtonFactory withStyle(String style) {
        this.style = style;
        return this;
    }

    @Override
    public SpecAction getAction() {
        return new SpecAction(action);
    }

    /**
     * Builds the button this describes.
     */
    public AbstractButton build() {
        AbstractButton button;
        try {
            button = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            button = new JButton();
        }
        if (action != null) {
            button.setAction(action);
        }
        if (group != null) {
            group.add(button);
        }
        applyTo(button);
        return button;
    }

    /**
     * Gives an existing button the text, tooltip, icons, state and style this describes.
     */
    public void applyTo(AbstractButton button) {
        if (button == null) {
            return;
        }
        String text = getName();
        button.setText(text);
        if (toolTip != null && !toolTip.needsLookup()) {
            button.setToolTipText(toolTip.toString());
        } else if (description != null) {
            button.setToolTipText(description);
        }
        if (actionCommand != null) {
            button.setActionCommand(actionCommand);
        }
        if (style != null) {
            button.putClientProperty("JButton.buttonType", style);
        }
        applyIcons(button, iconNames, size);
        button.setSelected(isChecked());
        button.setEnabled(state == AccessMode.ENABLED);
        button.setVisible(state != AccessMode.HIDDEN);
    }

    @Override
    public JComponent createComponent() {
        return build();
    }

    @Override
    public Icon getIcon() {
        if (icon == null && !iconNames.isEmpty() && size > 0) {
            icon = IconLoader3.loadIcon(iconNames.get(0), size);
        }
        return icon;
    }

    /** The action of a button, also runnable as a menu entry's action. */
    public static class SpecAction extends AbstractAction implements Runnable {
        private static final long serialVersionUID = 1L;
        private final Action delegate;

        SpecAction(Action delegate) {
            this.delegate = delegate;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (delegate != null) {
                delegate.actionPerformed(e);
            }
        }

        @Override
        public void run() {
            actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
        }
    }

    private static void applyIcons(AbstractButton button, List<String> names, int size) {
        if (names == null || names.isEmpty() || size <= 0) {
            return;
        }
        button.setIcon(IconLoader3.loadIcon(names.get(0), size));
        if (names.size() > 1) {
            button.setPressedIcon(IconLoader3.loadIcon(names.get(1), size));
            button.setSelectedIcon(IconLoader3.loadIcon(names.get(1), size));
        }
        if (names.size() > 2) {
            button.setRolloverIcon(IconLoader3.loadIcon(names.get(2), size));
        }
        if (names.size() > 3) {
            button.setDisabledIcon(IconLoader3.loadIcon(names.get(3), size));
        }
    }

    private static AbstractButton setUp(AbstractButton button, Messages text, List<String> icons,
            String actionCommand, ActionListener listener, Messages tooltip, int size) {
        if (text != null && !text.needsLookup()) {
            button.setText(text.toString());
        }
        if (tooltip != null && !tooltip.needsLookup()) {
            button.setToolTipText(tooltip.toString());
        }
        if (actionCommand != null && !actionCommand.isEmpty()) {
            button.setActionCommand(actionCommand);
        }
        if (listener != null) {
            button.addActionListener(listener);
        }
        applyIcons(button, icons, size);
        return button;
    }

    private static List<String> iconList(String icon, String pressed, String rollover, String disabled) {
        List<String> icons = new ArrayList<>();
        for (String name : new String[] {icon, pressed, rollover, disabled}) {
            if (name != null && !name.isEmpty()) {
                icons.add(name);
            }
        }
        return icons;
    }

    public static JButton createButton(Messages text, List<String> icons, String actionCommand, String name,
            ActionListener listener, Messages tooltip, int size) {
        JButton button = (JButton) setUp(new JButton(), text, icons, actionCommand, listener, tooltip, size);
        if (name != null && !name.isEmpty()) {
            button.setName(name);
        }
        return button;
    }

    public static JButton createButton(Messages text, String icon, String pressed, String rollover, String disabled,
            String actionCommand, String name, ActionListener listener, Messages tooltip, int size) {
        return createButton(text, iconList(icon, pressed, rollover, disabled), actionCommand, name, listener, tooltip,
                size);
    }

    public static JButton createButton(List<String> icons, String actionCommand, Messages tooltip, int size,
            ActionListener listener) {
        return createButton(null, icons, actionCommand, null, listener, tooltip, size);
    }

    public static JButton createButton(Messages text, Messages tooltip, Action action) {
        JButton button = new JButton(action);
        button.setText(text == null || text.needsLookup() ? null : text.toString());
        button.setToolTipText(tooltip == null || tooltip.needsLookup() ? null : tooltip.toString());
        return button;
    }

    public static JToggleButton createToggleButton(Messages text, List<String> icons, String actionCommand,
            String name, ActionListener listener, Messages tooltip, int size) {
        JToggleButton button = (JToggleButton) setUp(new JToggleButton(), text, icons, actionCommand, listener,
                tooltip, size);
        if (name != null && !name.isEmpty()) {
            button.setName(name);
        }
        return button;
    }

    /** A toggle button whose listener is added later; {@code enabled} tells whether it can be pressed. */
    public static JToggleButton createToggleButton(Messages text, List<String> icons, String actionCommand,
            Messages tooltip, int size, boolean enabled) {
        JToggleButton button = createToggleButton(text, icons, actionCommand, null, null, tooltip, size);
        button.setEnabled(enabled);
        return button;
    }

    public static JRadioButton createToggleButton(Messages text, String icon, String pressed, String rollover,
            String disabled, String actionCommand, String name, ActionListener listener, Messages tooltip, int size) {
        return createRadioButton(text, iconList(icon, pressed, rollover, disabled), actionCommand, name, listener,
                tooltip, size);
    }

    public static JRadioButton createRadioButton(Messages text, List<String> icons, String actionCommand,
            String name, ActionListener listener, Messages tooltip, int size) {
        JRadioButton button = (JRadioButton) setUp(new JRadioButton(), text, icons, actionCommand, listener,
                tooltip, size);
        if (name != null && !name.isEmpty()) {
            button.setName(name);
        }
        return button;
    }

    public static JRadioButton createRadioButton(Messages text, String icon, String pressed, String rollover,
            String disabled, String actionCommand, String name, ActionListener listener, Messages tooltip, int size) {
        return createRadioButton(text, iconList(icon, pressed, rollover, disabled), actionCommand, name, listener,
                tooltip, size);
    }

    /** @return the given names as a list, as the button methods take them */
    public static List<String> listOf(String... names) {
        return new ArrayList<>(Arrays.asList(names));
    }

    public static List<String> asList(String... names) {
        return listOf(names);
    }

    public static List<String> toList(String... names) {
        return listOf(names);
    }

    public static List<String> iconNames(String... names) {
        return listOf(names);
    }

    public static List<String> loadIcons(String... names) {
        return listOf(names);
    }

    public static List<String> keyList(String... names) {
        return listOf(names);
    }

    public static List<String> createList(String... names) {
        return listOf(names);
    }

    /** @return an action that runs the given code */
    public static Action createAction(Runnable runnable) {
        return new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                runnable.run();
            }
        };
    }

    public static Action actionOf(Runnable runnable) {
        return createAction(runnable);
    }

    public static Action toAction(ActionListener listener) {
        if (listener == null || listener instanceof Action) {
            return (Action) listener;
        }
        return new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                listener.actionPerformed(e);
            }
        };
    }
}
