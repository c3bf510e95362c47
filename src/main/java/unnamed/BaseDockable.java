/*
 * Provides a dockable panel with a content panel built at construction and an action source placed
 * on the dockable's left. Subclasses drive setup through the hook methods. `initFrame` sets the
 * title and icon, `initComponents` lays out the content pane, and `refreshContent` rebuilds it as
 * a scroll pane around the panel holding the toolbar. The property map is set by
 * `attachProperties`, which must run before `initialize` reads from it. `initialize` may set the
 * success color, then registers every configured sequence type once, guarded by a class-wide flag.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.util.Path;

import annotations.NotNull2;

import geometry.Color3;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public abstract class BaseDockable extends ControlledDockable {
    protected boolean active = false;
    protected PropertyMap properties;
    @NotNull2
    protected StringSettingsPanel view;
    protected JToolBar toolBar;

    /**
     * Static, so registration happens once per class load across all instances.
     */
    private static boolean initialized;
    @NotNull2
    private final JPanel panel;
    @Deprecated
    protected JRadioButton radioButton = null;
    private static final String[] strings;

    public BaseDockable(@NotNull2 PanelContext panelContext, @NotNull2 Path path, @NotNull2 PropertyMap properties) {
        super(panelContext, path);

        // Built in the constructor and final, so `getPanel` and `createComponent` return the same
        // panel for the dockable's whole life.
        this.panel = this.createPanel();
        this.setActionOffers(this.createActionSource());
    }

    protected final JPanel createPanel() {
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new LayoutBuilder(strings[1], strings[5], strings[0]).build());
        return jPanel;
    }

    /** Readies the dockable before its content is built: its title and its icon. */
    protected void prepareDockable() {
        refreshTitle();
        updateTitleIcon();
    }

    protected void initFrame() {
        prepareDockable();
    }

    /** Lays the content pane out for the scroll pane of the content. */
    protected void prepareLayout() {
        getContentPane().setLayout(new java.awt.BorderLayout());
    }

    protected void initComponents() {
        prepareLayout();
    }

    protected void addActions(DefaultDockActionSource defaultDockActionSource) {
        addButtons(defaultDockActionSource);
    }

    protected StringSettingsPanel attachProperties(@NotNull2 PropertyMap properties) {
        if (properties == null) {
            // A null map is logged but still stored, and a view is created anyway.
            Log.Log.error(strings[2]);
        }

        this.properties = properties;
        // Each call builds a new view around the same panel.
        return createView();
    }

    protected void refreshContent() {
        getContentPane().removeAll();
        getPanel().removeAll();
        // The panel is wrapped in a scroll pane, and the toolbar is added inside the panel.
        // `toolBar` must already be set, since `createToolBar` only returns a new bar.
        Component scrollPane = new JScrollPane(getPanel());
        getContentPane().add(scrollPane);
        getPanel().add(this.toolBar);
    }

    protected JToolBar createToolBar() {
        // 0 is `SwingConstants.HORIZONTAL`. The bar is fixed in place.
        JToolBar toolBar = new JToolBar(0);
        toolBar.setFloatable(false);
        return toolBar;
    }

    /**
     * Returns `SKIP` once the flag is set. Otherwise it registers each sequence type with both
     * registries, then sets the flag even when there were no types.
     */
    protected static AddResult initializeOnce() {
        if (isInitialized()) {
            return AddResult.SKIP;
        }

        Config2 config2 = AppContext3.getConfig();
        Object x = config2.getSequenceTypes();

        if (x != null) {
            config2.getSequenceTypes().each(sequenceType -> {
                ActionRegistry.getInstance().register(sequenceType);
                OpenClOcclusionSolver.getInstance().register(sequenceType);
            });
        }

        initialized = true;
        return AddResult.SUCCESS;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public AddResult initialize() {
        if (isInitialized()) {
            return AddResult.SKIP;
        }

        // The color is read only when the first key is present, from a second key, with a green
        // default. `Color` rejects channels outside 0 to 1.
        if (this.properties.has(strings[3])) {
            Color3 color = this.properties.getOrDefault(strings[4], Color3.class, new Color3(0.0F, 0.5882353F, 0.0F));
            StringSettingsPanel.successColor = new Color(color.getX(), color.getY(), color.getZ());
        }

        Object d = initializeOnce();
        return (AddResult) d;
    }

    public PropertyMap getProperties() {
        return this.properties;
    }

    public StringSettingsPanel createView() {
        return new StringSettingsPanel(getPanel());
    }

    /**
     * Creates a new {@link DefaultDockActionSource} with a location hint for
     * the left side of the dockable.
     *
     * @return an action source, not <code>null</code>
     */
    @Override
    @NotNull2
    protected final DefaultDockActionSource createActionSource() {
        // The action list starts empty.
        return new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT),
                new DockAction[0]);
    }

    @Override
    public Component createComponent() {
        return getPanel();
    }

    /**
     * Returns the content panel.
     *
     * @return Panel, not <code>null</code>
     */
    @NotNull2
    public JPanel getPanel() {
        return this.panel;
    }

    // decodes the string table from two length-prefixed sources
    static {
        String[] values = new String[6];
        int stringsIndex = 0;
        String source = "";
        int i4 = source.length();
        char c = '\r';
        int i = -1;
        boolean secondPart = false;

        while (true) {
            i += 1;
            String str = source.substring(i, i + c);
            char[] chars = str.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (3 ^ mask));
                index++;
            } while (index < chars.length);
            values[stringsIndex] = (new String(chars)).intern();
            stringsIndex += 1;
            i += c;
            if (i < i4) {
                c = source.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            source = "";
            i4 = source.length();
            c = '\u0014';
            i = -1;
            secondPart = true;
        }
        strings = values;
        // The registration flag starts cleared each time the class is loaded.
        initialized = false;
    }

}
