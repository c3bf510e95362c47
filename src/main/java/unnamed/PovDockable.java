/*
 * Wraps a PovWindow in a dockable panel. The panel's toolbar actions flip the image, switch its
 * color type, toggle camera tracking and the overlay, step through history, select all, open the
 * current locator and edit annotations. The constructor builds the actions and then binds a fresh
 * window through setView. setView registers this object as the window's pair listener and copies
 * window state into selectedState, colorMode, tabState and optionState. refreshActions copies
 * those fields onto the check actions while the updating flag is set. Window events reach handle,
 * which either rewrites the history buttons or resyncs every action, and showWindow and
 * runOnEventThread show and hide the panel.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public class PovDockable extends ControlledDockable implements PairListener, NodeVisitable {

    private static final String EMPTY_PREFIX = "";
    private static final String EMPTY_SUFFIX = "";
    /**
     * These four key fields are assigned at the end of the static initializer from entries of
     * STRINGS, once the table is built.
     */
    private static final String titleKey;
    private static final String hintKey;
    private static final String labelKey;
    private static final String tooltipKey;
    // fields
    @Nullable
    private PovWindow view = null;
    /**
     * Check action whose selection mirrors selectedState; setSelected turns that state into a
     * flipped or unflipped image format.
     */
    private SimpleSelectableAction    selectAction = null;
    private boolean                   selectedState = false;
    SimpleSelectableAction colorAction = null;
    /**
     * True when the window's current channel type is COLOR; updateColorAction sets it and
     * refreshActions copies it onto colorAction.
     */
    private boolean                   colorMode  = false;
    /**
     * Whether the bound locator offers COLOR_Z; refreshActions enables colorAction only when this
     * is true and the window is not navigable.
     */
    private boolean                   colorAvailable = false;
    SimpleSelectableAction   tabAction = null;
    private boolean                   tabState = false;
    SimpleSelectableAction   optionAction = null;
    /**
     * Holds the inverse of overlay visibility: true means the overlay is hidden, and optionAction
     * is shown selected when this is false.
     */
    private boolean                   optionState = true;
    /**
     * Raised around programmatic changes to action state; the select action's listener ignores
     * selection events while it is true.
     */
    boolean                   updating = false;
    private SimpleButtonAction previousButton;
    private SimpleButtonAction        nextButton;
    /**
     * Locator stashed by reload; showWindow uses it instead of fetching a new candidate when it
     * asks for data.
     */
    private Candidate2            pendingItem;
    private String                    panelName;
    private static final String[] STRINGS;

    @Override
    @Nullable
    public PovWindow getHandle() {
        return view;
    }

    protected boolean hasView() {
        if(getHandle() != null) {
            return true;
        } else {
            return false;
        }
    }

    public PovWindow getViewInstance() {
        return getHandle();
    }

    /**
     * The dock path joins a table entry with the number, so each number gives its own path. The
     * actions must exist before setView runs, because setView ends in refreshActions, which writes
     * to them.
     */
    public PovDockable(@NotNull PanelContext state, int number, String panelName) {
        super(state, new Path(STRINGS[10] + number));
        this.panelName = panelName;
        setLayout(new BorderLayout());
        updateTitleIcon();
        DefaultDockActionSource source = createActionSource();
        addActions(source);
        setActionOffers(source);
        setView(new PovWindow(null, getLayout(), false, false));
    }

    private void addActions(DefaultDockActionSource source) {
        // Under the touch screen flag no action is created and every action field stays null;
        // refreshActions skips them under the same flag. Otherwise the order of these calls is the
        // order the actions appear in the source.
        if(FeatureFlags.TOUCH_SCREEN.isEnabled()) {
            return;
        }
        addOptionAction(source);
        addTabAction(source);
        addColorAction(source);
        addSelectAction(source);
        addNavigationActions(source);
        addLayerActions(source);
        addSettingsAction(source);
        addButtons2(source);
    }

    /**
     * Creates the {@link DefaultDockActionSource} whose actions are placed
     * left of the action guard.
     */
    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT));
    }

    /**
     * Stashes the current locator and detaches it from the window, then hides the panel on the
     * event thread; a later showWindow(true) binds the stashed locator again. With no view the
     * call only logs before hiding.
     */
    public void reload() {
        if(!hasView()) {
            Log.LOGGER.error(STRINGS[9]);
        } else {
            pendingItem = getHandle().getLocator();
            getHandle().setLocator((Candidate2) null);
        }
        runOnEventThread();
    }

    /**
     * Removes the old window from both this listener and the layout before binding the new one, so
     * events from a replaced window no longer reach this panel. After the swap the update calls
     * pull the new window's state into the fields, and refreshActions applies it to the actions.
     */
    public void setView(@Nullable PovWindow view) {
        if(hasView()) {
            getHandle().removeListener(this);
            getLayout().removeViewer(getHandle());
        }
        if(view != null) {
            view.addListener(this);
            getLayout().addViewer(view);
            add(view);
        }
        this.view = view;
        updateTitle();
        updateColorAction();
        updateTabAction();
        updateOptionAction();
        refreshActions();
    }

    /**
     * Changes the text of the panel title by querying necessary information of the
     * currently bound {@link PovWindow}.
     */
    public void updateTitle() {
        if(!hasView()) {
            setTitleText(EMPTY_PREFIX);
        } else {
            // Without a locator the title is just the window number and separator.
            Candidate2 candidate = getHandle().getLocator();
            if(candidate == null) {
                setTitleText(getHandle().getWindowNumber() + STRINGS[4] + EMPTY_PREFIX);
            } else {
                ExportableTable table = candidate.getConfig().getCatalog().findTable(candidate);
                // The title grows outward: table title and candidate name first, then the source
                // label in front when several sources exist, then the window number in front, then
                // the TITLE_INFO property appended if set. For example, window 2 with table T and
                // candidate c gives 2, separator, T, separator, c.
                String title = table.getTitle() + STRINGS[28] + candidate.getName();
                if(AppContext5.hasMultipleSources()) {
                    String lang = String.valueOf(AppContext5.sourceOf((Object) candidate).getLabel());
                    title = lang + STRINGS[22] + title;
                }
                title = getHandle().getWindowNumber() + STRINGS[4] + title;
                Object fitsObj = candidate.getProperties().getStringOrDefault(ItemKey2.TITLE_INFO, null);
                if(fitsObj != null) {
                    title = title + STRINGS[17] + fitsObj + EMPTY_SUFFIX;
                }
                String closed = getHandle().isClosed() ? EMPTY_SUFFIX : EMPTY_SUFFIX;
                title += " " + closed;
                setTitleText(title);
            }
        }
    }

    private void runNextAction() {
        if(hasView()) {
            getHandle().stepNext();
        }
    }

    private void runPreviousAction() {
        if(hasView()) {
            getHandle().stepPrevious();
        }
    }

    /**
     * Updates the state of the color action.
     */
    public void updateColorAction() {
        // Returns early with no locator, leaving colorAvailable and colorMode as they were. This
        // method only changes the fields and the enabled state; refreshActions applies the
        // selection.
        PovWindow view = getHandle();
        Candidate2 candidate = view != null ? view.getLocator() : null;
        if(candidate == null) {
            return;
        }
        updating = true;
        colorAvailable = candidate.hasType(ImageFormat2.COLOR_Z);
        if(!colorAvailable) {
            if(colorAction != null) {
                colorAction.setEnabled(false);
            }
            colorMode = false;
            updating = false;
            return;
        }
        if(colorAction != null) {
            colorAction.setEnabled(true);
        }
        // With COLOR_Z available, colorMode follows the channel type currently shown, so a COLOR
        // image makes it true.
        colorMode = view.getImageFormat().getChannelType() == ChannelType.COLOR;
        updating = false;
    }

    public void updateTabAction() {
        // tabState mirrors whether the window is animating; the action picks it up on the next
        // refreshActions.
        boolean animating = getHandle().isAnimating();
        updating = true;
        if(animating) {
            tabState = true;
        } else {
            tabState = false;
        }
        updating = false;
    }

    public void updateOptionAction() {
        // Skipped when no actions were created. Otherwise a visible overlay gives optionState
        // false and a hidden one gives true.
        if(optionAction != null) {
            updating = true;
            boolean s = true;
            if(getHandle().isOverlayVisible()) {
                s = false;
            }
            optionState = s;
            updating = false;
        }
    }

    /**
     * Refreshes the state of all available actions.
     */
    public void refreshActions() {
        // Every setSelected here runs while updating is true, so listeners that check the flag
        // skip these changes. The reset sits after the catch, so it runs whether or not an
        // exception was logged.
        updating = true;
        try {
            if(!FeatureFlags.TOUCH_SCREEN.isEnabled()) {
                selectAction.setSelected(selectedState);
                colorAction.setSelected(colorMode);
                // While the window is navigable, the flip and color actions are disabled; the
                // color action also needs colorAvailable.
                boolean navigable = getHandle().isNavigable();
                selectAction.setEnabled(!navigable);
                colorAction.setEnabled(!navigable && colorAvailable);
                optionAction.setSelected(!optionState);
                tabAction.setSelected(tabState);
            }
            updateTitle();
        } catch(Exception e) {
            Log.LOGGER.error(e.getStackTrace());
        }
        updating = false;
    }

    private void addButtons2(DefaultDockActionSource source) {
        ActionListener back = e -> runNextAction();
        ActionListener forward = e -> runPreviousAction();
        // Both history buttons start with fixed texts; handle rewrites their text, tooltip and
        // enabled state on each history change.
        previousButton = DockActions.addButtonAction(source, STRINGS[0],  STRINGS[2], 18, back);
        nextButton = DockActions.addButtonAction(source, STRINGS[19],      STRINGS[13], 18, forward);
    }

    private void addNavigationActions(DefaultDockActionSource source) {
        ActionListener selectAll = e -> getHandle().selectAll();
        DockActions.addButtonAction(source, STRINGS[8], STRINGS[21], 18, selectAll);
    }

    private void addLayerActions(DefaultDockActionSource source) {
        // The button's icon name comes from the preferences, with a default when the entry is
        // missing.
        PropertyMap pref = getLayout().getPreferences();
        String picture = pref.getString((Object) STRINGS[40], STRINGS[7]);
        ActionListener listener = e -> openSelected();
        DockActions.addButtonAction(source, picture, STRINGS[34], 18, listener);
    }

    /**
     * Does nothing when no window or locator is bound; otherwise the layout opens the current
     * locator.
     */
    private void openSelected() {
        PovWindow view = getHandle();
        Candidate2 candidate = view != null ? view.getLocator() : null;
        if(candidate != null) {
            getLayout().open(candidate, true, true);
        }
    }

    private void addSelectAction(DefaultDockActionSource source) {
        selectAction = new SimpleSelectableAction.Check();
        selectAction.setText(SwingMessage.lookup(STRINGS[20]));
        selectAction.setIcon(IconLoader3.loadIcon(STRINGS[14], STRINGS[24], 18));
        selectAction.setSelectedIcon(IconLoader3.loadIcon(STRINGS[14], STRINGS[3], 18));
        updating = true;
        selectAction.setSelected(false);
        updating = false;
        // User toggles go to setSelected; selection changes made inside refreshActions are ignored
        // through the updating flag.
        selectAction.addSelectableListener((action, select) -> {
            if(!updating) {
                setSelected(selectAction.isSelected());
            }
        });
        source.add(selectAction);
    }

    public void setSelected(boolean selected) {
        // While navigable, the request is dropped and refreshActions resets the action to the
        // stored state, undoing the click.
        if(getHandle().isNavigable()) {
            refreshActions();
            return;
        }
        selectedState = selected;
        ImageFormat2 f = getHandle().getImageFormat();
        ImageFormat2
                result;
        // The format is flipped only when its flipped flag differs from the request. Requesting
        // true on an unflipped format toggles it, while requesting true on a flipped one keeps it
        // as is.
        if(selectedState == f.isFlipped())
            result = f;
        else                                 result = f.toggleFlipped();
        // The actions are refreshed before the image is shown, so the check state already matches
        // the format being displayed.
        refreshActions();
        getHandle().showImage(result, true, false);
    }

    public void toggleSelected() {
        setSelected(!selectedState);
    }

    private void addColorAction(DefaultDockActionSource source) {
        colorAction = new SimpleSelectableAction.Check();
        colorAction.setText(SwingMessage.lookup(STRINGS[35]));
        colorAction.setIcon(IconLoader3.loadIcon(STRINGS[14], STRINGS[25], 18));
        colorAction.setSelectedIcon(IconLoader3.loadIcon(STRINGS[14], STRINGS[31], 18));
        colorAction.addSelectableListener(new ProfileToggleListener(this));
        source.add(colorAction);
    }

    /**
     * Changes the color mode by switching the format of the bound
     * {@link PovWindow}.
     *
     * @param update
     *         mode to set
     */
    public void setColorMode(boolean update) {
        // Same navigable guard as setSelected: the actions are reset and the format is left alone.
        if(getHandle().isNavigable()) {
            refreshActions();
            return;
        }
        colorMode = update;
        ImageFormat2 original = getHandle().getImageFormat();
        // A missing format is logged and COLOR_Z is used in its place before toggling its type.
        if(original == null) {
            Log.LOGGER.error(STRINGS[16]);
            original = ImageFormat2.COLOR_Z;
        }
        ImageFormat2 modified = null;
        modified = original.toggleType();
        refreshActions();
        if(modified != null) {
            getHandle().showImage(modified, true, false);
        }
    }

    /**
     * Reapplies the current color mode.
     */
    public void reapplyColorMode() {
        setColorMode(colorMode);
    }

    private void addTabAction(DefaultDockActionSource source) {
        tabAction = new SimpleSelectableAction.Check();
        tabAction.setText(SwingMessage.lookup(STRINGS[5]));
        tabAction.setIcon(IconLoader3.loadIcon(STRINGS[14], STRINGS[38], 18));
        tabAction.setSelectedIcon(IconLoader3.loadIcon(STRINGS[14], STRINGS[23], 18));
        tabAction.addSelectableListener(new SelectionSyncListener(this));
        source.add(tabAction);
    }

    public void setTabMode(boolean update) {
        // tabState is not set here; refreshActions shows whatever value updateTabAction last
        // stored.
        getHandle().setCameraTracking(update);
        refreshActions();
    }

    public void toggleTab() {
        setTabMode(!tabState);
    }

    private void addOptionAction(DefaultDockActionSource source) {
        optionAction = new SimpleSelectableAction.Check();
        optionAction.setText(SwingMessage.lookup(STRINGS[27]));
        optionAction.setIcon(IconLoader3.loadIcon(STRINGS[26], STRINGS[12], 18));
        optionAction.setSelectedIcon(IconLoader3.loadIcon(STRINGS[14], STRINGS[33], 18));
        optionAction.addSelectableListener(new ViewToggleListener(this));
        source.add(optionAction);
    }

    private void addSettingsAction(DefaultDockActionSource source) {
        SimpleButtonAction optionButton = new SimpleButtonAction();
        optionButton.setText(SwingMessage.lookup(STRINGS[11]));
        optionButton.setIcon(IconLoader3.loadIcon(STRINGS[14], STRINGS[37], 18));
        ActionListener listener = (e) -> {
            // Each click builds a new AnnotationDialog for the current window and layout.
            AnnotationDialog dialog = new AnnotationDialog(getLayout().getFrame(), getHandle(), getLayout());
            dialog.setVisible(true);
        };
        optionButton.addActionListener(listener);
        source.add(optionButton);
    }

    /**
     * Changes the overlay visibility of the {@link PovWindow}
     * bound by this instance.
     *
     * @param old
     *         the new state
     */
    public void setOptionState(boolean old) {
        // true hides the overlay, and refreshActions then shows the option action deselected.
        optionState = old;
        getHandle().setOverlayVisible(!optionState);
        refreshActions();
    }

    public void toggleOption() {
        setOptionState(!optionState);
    }

    @Override
    public synchronized void hideDockable() {
        super.hideDockable();
        // Closes the window only when it is open, and marks it closed before onClose, so repeated
        // hides run onClose once per open.
        if(hasView()) {
            if(getHandle().isOpen()) {
                getHandle().setOpen(false);
                getHandle().onClose();
            }
        }
    }

    @Override
    public void showDockable() {
        // Always asks for data, so a panel without a stashed locator takes the first available
        // candidate.
        showWindow(true);
    }

    /**
     * Tries to show the dockable. For this, the last {@link Candidate2} is
     * retrieved, or a new one is fetched.
     *
     * @param fetchData
     *         whether to bind data or not
     *
     * @return <code>true</code> if the dockable was shown,
     * <code>false</code> if not
     */
    public synchronized boolean showWindow(boolean fetchData) {
        // With fetchData and no stashed locator, the first candidate from the application context
        // is used; with none available nothing is shown and false is returned. Without fetchData
        // the window keeps its current locator and pendingItem is not read.
        Candidate2 candidate = pendingItem;
        // Fetch a candidate if none was set before
        if((candidate == null) && fetchData) {
            candidate = AppContext5.getInstance().getCandidates(true).stream().findFirst().orElse(null);
            if(candidate == null) {
                Log.LOGGER.error(STRINGS[29]);
                return false;
            }
            Log.LOGGER.warn(STRINGS[30] + candidate.getName());
        }
        // The locator is bound only after the panel is shown, marked open, brought to front and
        // announced with SHOW_POV_WINDOW.
        super.showDockable();
        getHandle().setOpen(true);
        getDockParent().setFrontDockable(this);
        getLayout().dispatch(EventType.SHOW_POV_WINDOW, this);
        if(fetchData) {
            getHandle().setLocator(candidate);
        }
        return true;
    }

    @Override
    public void handle(TypedPair chamber) {
        String nextLabel = SwingMessage.lookup(STRINGS[15]);
        String previousLabel = SwingMessage.lookup(STRINGS[32]);
        // Image-ok and finished events break out to a full resync of the actions; history changes
        // only rewrite the two history buttons and return; every other kind is ignored.
        switch(chamber.getKind()) {
            case EVT_TYPE_IMAGE_OK:
            case EVT_TYPE_FINISHED:
                break;
            case EVT_TYPE_HISTORY_CHANGE: {
                // Update the history buttons
                String[] previous = getHandle().getBackHistoryNames();
                // The first name in each history list labels its button. An empty list disables
                // the button, restores its plain label and clears its tooltip.
                if(previous.length == 0) {
                    previousButton.setEnabled(false);
                    previousButton.setText(previousLabel);
                    previousButton.setTooltip(null);
                } else {
                    previousButton.setEnabled(true);
                    previousButton.setText(previousLabel + STRINGS[1] + previous[0]);
                    previousButton.setTooltip(previousLabel + STRINGS[4] + previous[0]);
                }
                String[] next = getHandle().getForwardHistoryNames();
                if(next.length == 0) {
                    nextButton.setEnabled(false);
                    nextButton.setText(nextLabel);
                    nextButton.setTooltip(null);
                } else {
                    nextButton.setEnabled(true);
                    nextButton.setText(nextLabel + STRINGS[4] + next[0]);
                    nextButton.setTooltip(nextLabel + STRINGS[4] + next[0]);
                }
                return;
            }
            default:
                return;
        }
        updateOptionAction();
        updateColorAction();
        updateTabAction();
        refreshActions();
    }

    /**
     * Returns false only when no window is bound. After restoring, an open window is shown without
     * fetching data, so it keeps the restored locator; a closed one is hidden on the event thread.
     * Both of these paths return true.
     */
    public boolean loadState(Element state, ProgressWorker entry) {
        PovWindow view = getHandle();
        if(view != null) {
            view.loadState(state, entry);
            updateTitle();
            updateColorAction();
            updateTabAction();
            updateOptionAction();
            if(view.isOpen()) {
                showWindow(false);
                return true;
            }
        } else {
            return false;
        }
        runOnEventThread();
        return true;
    }

    /**
     * Hides the window on the event thread
     */
    private void runOnEventThread() {
        // On the event thread the panel hides directly, since invokeAndWait must not be called
        // from it; elsewhere the call blocks until the hide has run.
        if(SwingUtilities.isEventDispatchThread()) {
            hideDockable();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(this::hideDockable);
        } catch(InvocationTargetException e) {
            Log.LOGGER.error(e.toString());
        } catch(InterruptedException e) {
            Log.LOGGER.error(e.toString());
            // Restores the interrupt flag so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    public String getDescription() {
        PovWindow view = getHandle();
        // Empty unless a locator is bound; otherwise a fixed prefix is joined to the locator's
        // name.
        if(view != null && view.getLocator() != null)
            return STRINGS[36] + view.getLocator().getName() + EMPTY_SUFFIX;
        else                  return EMPTY_PREFIX;
    }

    @Override
    protected java.nio.file.Path getIconPath() {
        // The preference key is the panel name plus a fixed suffix; a missing entry gives null,
        // and otherwise the stored value's text is read as a file path.
        Object dat = getLayout().getPreferences().get(getPanelName() +
                                                              STRINGS[6]);
        if(dat == null) {
            return null;
        } else {
            return Paths.get(dat.toString());
        }
    }

    private String getPanelName() {
        return panelName;
    }

    @Override
    public Component createComponent() {
        // Returns the current window, which is null when none is bound.
        return getViewInstance();
    }

    static {
        // Decodes the string table from two XOR-masked parts made of length-prefixed chunks
        String[] decoded = new String[41];
        // Each pass takes chunkLength characters from the current part and changes every character
        // with key combined with a mask chosen by its index mod 7. The result is interned into the
        // next table slot. The character after each chunk gives the next chunk's length. When the
        // first part runs out, the second part starts with its own key and first chunk length, and
        // the loop ends once that part is used up.
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 4;
        int key = 80;
        boolean lastPart = false;
        int pos = -1;
        while(true) {
            // pos starts at -1 and is advanced at each pass, which skips the length character in
            // front of every chunk after the first; the first chunk's length comes from
            // chunkLength instead.
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch(index % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if(pos < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if(lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = 24;
            key = 20;
            pos = -1;
        }
        // The key fields are read from the table only after both parts have been fully processed.
        STRINGS = decoded;
        hintKey = STRINGS[32];
        titleKey = STRINGS[15];
        tooltipKey = STRINGS[39];
        labelKey = STRINGS[18];
    }
}
