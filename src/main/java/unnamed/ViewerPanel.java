/*
 * A dockable panel that hosts one 3D walk viewer, puts toolbar actions next to it, tears the
 * viewer down when the panel is hidden and builds a fresh one when it is shown again. createViewer
 * builds a viewer and registers it with the layout, and destroyViewer undoes that registration and
 * empties the content pane. updateViewer reads the camera transform, view settings and scale from
 * the current viewer, builds a new viewer and puts those values back into it. hideDockable and
 * showDockable share the busy flag, so a call that arrives while another is still running returns
 * at once. Labels, icon names, message keys and log texts all come from a static string table that
 * is filled once, when the class loads.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;

import geometry.Transform;
import geometry.Point2;

public class ViewerPanel extends ControlledDockable {
    /**
     * Camera transform read from the viewer before it is destroyed and applied again to the next
     * viewer; it stays null until a viewer has been read.
     */
    private Transform transform = null;
    /**
     * View settings, saved and restored together with the transform.
     */
    private Point2 viewSettings = null;
    /**
     * Zoom scale given to each new viewer, narrowed to float when applied; it keeps the value 20
     * until a viewer has been read.
     */
    private double scale = 20f;
    /**
     * Boxed so that null means there is no auto-refresh state to restore; updateViewer then skips
     * the refresh callback.
     */
    private Boolean autoRefresh = true;
    WalkViewPanel viewer = null;
    /**
     * Guard shared by showDockable and hideDockable; while it is true, both return without doing
     * anything.
     */
    private boolean busy = false;
    SimpleSelectableAction toggleAction = null;
    private String iconOn;
    private String iconOff;
    /**
     * Table of 26 strings filled by the static initializer and read by index throughout the class.
     */
    private static final String[] strings;

    static {
        // The initializer works through two encoded parts in turn, each with its own key and first
        // segment length, and interns every decoded segment into the next free slot of the table.
        final String[] decoded = new String[26];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\u001f';
        int position = -1;
        int key = 27;
        boolean secondPart = false;
        // Each segment is preceded by its length and XOR-encoded with a rotating mask
        while (true) {
            position++;
            final char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                // Each character is XORed with the part's key combined with a mask chosen by its
                // position modulo 7, so the mask pattern repeats every seven characters.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            // The character after a segment holds the next segment's length; once the end of the
            // part is reached, control falls through to the switch to the second part.
            if (position < length) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            // The flag makes the loop switch parts exactly once and then stop after the second
            // part.
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            length = encoded.length();
            segmentLength = ',';
            position = -1;
            key = 48;
        }
        strings = decoded;
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        // The location hint places this panel's actions to the right of every other action.
        return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.RIGHT_OF_ALL));
    }

    public WalkViewPanel getViewer(){
        return this.viewer;

    }

    public WalkViewPanel getCurrentViewer(){
        return getViewer();
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * The icon names must be set before addActions runs, because addToggleAction loads the toggle
     * icons from them; the panel registers with Commands last, after the viewer and the actions
     * exist.
     */
    public ViewerPanel(PanelContext controller, String controllerId, String uiTheme, int colorTheme, String id) {
        super(controller, new Path(id));
        this.iconOn = strings[5];
        this.iconOff = strings[20];

        this.reload();
        DefaultDockActionSource actionSource = createActionSource();
        setActionOffers(actionSource);

        setLayout(new BorderLayout());

        // The viewer field is still null at this point, so the destroyViewer call inside
        // createViewer does nothing.
        viewer = createViewer(controllerId, uiTheme, colorTheme);

        this.addActions(actionSource);
        Commands.addViewer(this);
    }

    /** Docks the viewer panel in the main window. */
    public void dock() {
        this.showDockable();
    }

    /** Takes the viewer panel out of the main window. */
    public void undock() {
        this.hideDockable();
    }

    private void addActions(DefaultDockActionSource defaultActions) {
        this.addPrimaryButton(defaultActions);
        this.addToggleAction(defaultActions);
        this.addInfoButton(defaultActions);
        final String[] p1 = strings;
        // The lambda reads the viewer field when the button is clicked, so it resets whichever
        // viewer is current after any rebuilds.
        DockActions.addButtonAction(defaultActions, p1[14], p1[6], 18, event -> viewer.resetView());
        this.addPopupButton(defaultActions);
        this.addButtons(defaultActions);
    }
    
    private void addPrimaryButton(DefaultDockActionSource defaultActions) {
        final SimpleButtonAction action = new SimpleButtonAction();
        final String[] p1 = strings;
        action.setText(SwingMessage.lookup(p1[24]));
        action.setIcon(IconLoader3.loadIcon("", p1[13], 18));
        action.addActionListener(e -> {
            ViewerPanel.this.getLayout().openPrimaryView();
        });
        defaultActions.add(new DockAction[] { action });
    }
    
    private void addToggleAction(DefaultDockActionSource defaultActions) {
        this.toggleAction = new SimpleSelectableAction.Check();
        this.toggleAction.setText(SwingMessage.lookup(strings[11]));
        this.toggleAction.setIcon(IconLoader3.loadIcon("", this.iconOff, 18));
        this.toggleAction.setSelectedIcon(IconLoader3.loadIcon("", this.iconOn, 18));
        this.toggleAction.addSelectableListener(new SelectionListener(this));
        defaultActions.add(new DockAction[] { this.toggleAction });
    }
    
    final void updateToggleText() {
        // This needs addToggleAction to have run first; the text is chosen from the action's
        // current selection state.
        this.toggleAction.setText(this.toggleAction.isSelected() ? SwingMessage.lookup(strings[3]) : SwingMessage.lookup(strings[15]));
    }
    
    private void addPopupButton(DefaultDockActionSource defaultActions) {
        final SimpleButtonAction action = new SimpleButtonAction();
        final String[] p1 = strings;
        action.setText(SwingMessage.lookup(p1[1]));
        action.setIcon(IconLoader3.loadIcon(p1[10], p1[12], 18));
        action.addActionListener(e -> {
            final SettingsDialog dialog = ViewerPanel.this.getController2().getSettingsDialog();
            // Each click opens the dialog on page 2 and places it relative to the root window;
            // because visibility is flipped, a second click hides the dialog.
            dialog.selectPage(2);
            dialog.setLocationRelativeTo(ViewerPanel.this.getController().findRootWindow());
            dialog.setVisible(!dialog.isVisible());
        });
        defaultActions.add(new DockAction[] { action });
    }
    
    private void addInfoButton(DefaultDockActionSource defaultActions) {
        final SimpleButtonAction action = new SimpleButtonAction();
        final String[] p1 = strings;
        action.setText(SwingMessage.lookup(p1[8]));
        action.setIcon(IconLoader3.loadIcon(p1[23], p1[2], 18));
        // Each click builds a new dialog bound to the viewer that is current at that moment.
        action.addActionListener(e -> new AnnotationDialog(this.getLayout().getFrame(), this.viewer, this.getLayout()).setVisible(true));
        defaultActions.add(new DockAction[] { action });
    }

    @Override
    public synchronized void hideDockable() {
        if (this.isBusy()) {
            return;
        }
        this.setBusy(true);
        // The hide is deferred to the Swing event thread, and busy stays true until that deferred
        // work ends, so any show or hide call made in between is ignored.
        SwingUtilities.invokeLater(() -> {
            try {
                super.hideDockable();
            } catch (Exception e) {
                Log.logger.error(ViewerPanel.strings[9]);
                return;
            }
            // Only an active viewer is torn down. It is deactivated, its state is captured for the
            // next show, its resources are released and then it is destroyed, so the state is read
            // before the viewer is gone.
            if (this.viewer != null && this.viewer.isActive()) {
                this.viewer.setActive(false);
                this.loadViewState();
                this.viewer.releaseResources();
                this.destroyViewer();
            }
            this.getController2().setDockableShown(this, false);
            this.setBusy(false);
        });
    }

    public void loadViewState() {
        this.autoRefresh = this.viewer.getAutoRefresh();
        final Transform3D transform = this.viewer.getViewControl().getTransform();
        // A new Transform is allocated on each call, and the view control's transform is copied
        // into it.
        this.transform = new Transform();
        transform.get(this.transform);
        this.viewSettings = this.viewer.getViewControl().getViewSettings((ColorScale)null);
        this.scale = this.viewer.getViewControl().getScale();
    }
    
    @Override
    public void showDockable() {
        if (this.isBusy()) {
            return;
        }
        // Showing does nothing when the layout reports no viewer available, and busy is not set in
        // that case.
        if (!this.getLayout().isViewerAvailable()) {
            return;
        }
        this.setBusy(true);
        super.showDockable();
        // The viewer is rebuilt with the saved state before it is activated; the config is applied
        // after that.
        this.updateViewer();
        this.viewer.setActive(true);
        final Config2 properties = AppContext3.getConfig();
        this.viewer.setConfig(properties);
        this.refreshDockable();
        this.getController2().setDockableShown(this, true);
        this.getLayout().fireEvent(EventType.UPDATE_3DVIEW, null);
        this.setBusy(false);
    }

    public boolean isReady() {
        // This is false between a hide and the next show, because hiding deactivates the viewer.
        return this.viewer.isActive();
    }
    
    @Override
    public String getTitle() {
        return this.buildTitle((List<String>)null);
    }
    
    @Override
    public String getTitleText() {
        // Takes the model holder of any colour scale that has one, not a particular scale.
        ModelHolder activeModelHolder = AppContext5.getInstance().getColorScales()
            .stream()
            .map(ColorScale::getModelHolder)
            .filter(Objects::nonNull)
            .findAny()
            .orElse(null);
        WalkViewPanel viewer = this.getViewer();
        List<String> items = null;
        // With no holder, or a finished one, the viewer's title modifiers are used. With no holder
        // at all, the last two entries are dropped and one fixed entry is added, so the list needs
        // at least two entries.
        if (activeModelHolder == null || activeModelHolder.isComplete()) {
            items = viewer.getTitleModifiers();
            if (activeModelHolder == null) {
                items.remove(items.size() - 1);
                items.remove(items.size() - 1);
                items.add(ViewerPanel.strings[17]);
            }
        } else {
            items = new ArrayList<>();
            // Progress is shown as a percentage: a progress of 0.25 is formatted as 25.
            items.add(MessageFormat.format(SwingMessage.lookup(ViewerPanel.strings[19]), activeModelHolder.getProgress() * 100f));
        }
        return this.buildTitle(items);
    }
    
    public String buildTitle(List<String> modifiers) {
        // The UI theme name is the base title; a formatted default is used when the theme is null.
        // Modifiers are appended after one separator and joined with another, for example base,
        // separator, then "a", joiner, "b".
        String defaultTitle = this.getViewer().getUiTheme() != null ? this.getViewer().getUiTheme() : Message.format(ViewerPanel.strings[21], new Object[0]);
        if (!CollectionUtils.isEmpty(modifiers)) {
            defaultTitle = new StringBuilder(String.valueOf(defaultTitle)).append(ViewerPanel.strings[18]).append(String.join(ViewerPanel.strings[16], modifiers)).toString();
        }
        return defaultTitle;
    }
    
    @Override
    protected boolean isEnabledByDefault() {
        if (!super.isEnabledByDefault()) {
            return false;
        }
        // Enabled only when the superclass allows it, the detail level is above VERY_LOW and a
        // viewer is available.
        final boolean detailCheck = this.getLayout().getDetail() != Detail.VERY_LOW;
        final boolean optionalViewer = this.getLayout().isViewerAvailable();
        return detailCheck && optionalViewer;
    }
    
    @Override
    protected boolean isDraggable() {
        // Draggable when a viewer is available, or when DomainTie is not active.
        return this.getLayout().isViewerAvailable() || !DomainTie.isActive();
    }
    
    @Override
    protected java.nio.file.Path getIconPath() {
        final String[] p1 = ViewerPanel.strings;
        return Paths.get(p1[25], p1[4]);
    }
    
    @Override
    protected String getLabel() {
        // The VERY_LOW label wins first; next comes the unavailable-viewer label outside
        // DomainTie, which takes the edition name as its format argument.
        if (this.getLayout().getDetail() == Detail.VERY_LOW) {
            return Message.format(ViewerPanel.strings[0], new Object[0]);
        }
        if (!this.getLayout().isViewerAvailable() && !DomainTie.isActive()) {
            return Message.format(ViewerPanel.strings[7], AppSettings.getInstance().getCurrent().getEdition().getName());
        }
        return super.getLabel();
    }
    
    private synchronized WalkViewPanel createViewer(String controllerId, String uiTheme, int colorTheme) {
        this.destroyViewer();
        // The viewer is created in automatic sync mode and then configured through setters before
        // initialize is called.
        final WalkViewPanel walkViewPanel = new WalkViewPanel(this.getLayout(), SyncMode.AUTOMATIC, true, null);
        this.viewer = walkViewPanel;
        final WalkViewPanel newViewer = walkViewPanel;
        this.viewer.setDocked(true);
        this.viewer.setInteractive(true);
        this.viewer.setFilter(FilterItem.SCAN, true, true);
        this.viewer.setFilter(FilterItem.UHD, true, true);
        this.viewer.setFilter(FilterItem.SCANUHD, true, true);
        this.viewer.setStandalone(false);
        this.viewer.setToolbarVisible(false);
        this.viewer.setMinimumSize(new Dimension(20, 20));
        this.viewer.setControllerId(controllerId);
        this.viewer.setUiTheme(uiTheme);
        this.viewer.setColorTheme(colorTheme);
        this.viewer.initialize();
        // After initialize, the viewer is registered with the layout as a viewer and as an item
        // listener, its view control is attached, and it is added to the panel; destroyViewer
        // undoes the first three steps.
        this.getLayout().addViewer(newViewer);
        this.getLayout().addItemUpdateListener((ItemUpdateListener)newViewer);
        newViewer.getViewControl().attach();
        this.add(newViewer);
        return newViewer;
    }
    
    public void updateViewer() {
        if (this.viewer != null) {
            // The transform object is allocated once and reused, and each call copies the current
            // camera into it.
            if (this.transform == null) {
                this.transform = new Transform();
            }
            this.viewer.getViewControl().getTransform().get(this.transform);
            this.viewSettings = this.viewer.getViewControl().getViewSettings((ColorScale)null);
            this.scale = this.viewer.getViewControl().getScale();
        }
        // With no current viewer, the new one gets null ids and colour theme -1.
        this.createViewer((this.viewer != null) ? this.viewer.getControllerId() : null, (this.viewer != null) ? this.viewer.getUiTheme() : null, (this.viewer != null) ? this.viewer.getColorTheme() : -1);
        if (this.transform != null) {
            this.viewer.getViewControl().setTransform(this.transform, null, false);
        }
        if (this.viewSettings != null) {
            this.viewer.getViewControl().setViewSettings(this.viewSettings, null);
        }
        // The scale is always applied, even when it still holds its starting value of 20.
        this.viewer.getViewControl().setScale((float)this.scale);
        if (this.autoRefresh != null) {
            // Auto-refresh is restored only in the refresh completion callback, after the refresh
            // has finished.
            this.viewer.getViewControl().refresh(true, () -> this.viewer.setAutoRefresh(this.autoRefresh));
        }
    }
    
    private synchronized void destroyViewer() {
        if (this.viewer == null) {
            return;
        }
        this.getLayout().removeViewer(this.viewer);
        this.getLayout().removeItemUpdateListener((ItemUpdateListener)this.viewer);
        this.viewer.getViewControl().detach();
        try {
            // A failure while clearing the panel is logged instead of thrown, so the
            // unregistration above still stands; the viewer field is not cleared here, and
            // createViewer replaces it.
            this.getContentPane().removeAll();
        } catch (Exception e) {
            Log.logger.error(ViewerPanel.strings[22]);
        }
    }
    
    @Override
    public Component createComponent() {
        // Returns the viewer current at call time, which changes after each updateViewer.
        return this.getCurrentViewer();
    }
}
