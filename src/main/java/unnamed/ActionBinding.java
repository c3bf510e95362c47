package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import geometry.Point3;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jogamp.vecmath.Tuple3f;

/**
 * Binds an {@link ActionType} to one {@link ViewMode} and adds the menu entries that this combination offers for a
 * scene object.
 * <p>
 * {@link #addBindings(List, SceneObject, Object)} builds one menu group per action type, filled by the bindings of all
 * views.
 */
public record ActionBinding(ViewMode viewMode, ActionType action, List<MenuItem> entries, SceneObject element, Component component, boolean enabled) {

    /** Encoded text table, looked up by index for labels, tooltips and log messages. */
    private static final String[] STRINGS;

    static {
        String[] table = new String[35];
        int count = decodeBlock("", '&', 121, table, 0);
        decodeBlock("", ' ', 67, table, count);
        STRINGS = table;
    }

    /**
     * Decodes a block of length-prefixed chunks into the table, starting at the given slot.
     *
     * @return the next free slot of the table
     */
    private static int decodeBlock(String block, char firstLength, int key, String[] table, int count) {
        int[] masks = {112, 111, 22, 126, 95, 70, 120};
        int chunkLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = block.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= block.length()) {
                return count;
            }
            chunkLength = block.charAt(pos);
        }
    }

    public ActionBinding(ViewMode viewMode, ActionType action, List<MenuItem> entries, SceneObject element, Component component, boolean enabled) {
        Objects.requireNonNull(viewMode);
        Objects.requireNonNull(action);
        Objects.requireNonNull(entries);
        Objects.requireNonNull(element);
        this.enabled = enabled;
        this.component = component;
        this.action = action;
        this.viewMode = viewMode;
        this.element = element;
        this.entries = entries;
    }

    public ActionBinding(ViewMode eView, ActionType eAction, List<MenuItem> entries, SceneObject element, Component comp, ViewMode eFromView) {
        this(eView, eAction, entries, element, comp, matchesView(eAction, eView, eFromView));
    }

    public boolean apply() {
        switch (action) {
            case LOCATE:
                return locateInView();
            case SHOW:
                return showInView();
            case HIDE:
                return hideInView();
            case ISOLATE:
                return isolateInView();
            default:
                Log.logger.debug(STRINGS[26], action);
                return false;
        }
    }

    private boolean locateInView() {
        switch (viewMode) {
            case POV:
                return addDefault();
            case TOP_VIEW:
                return ProjectionRenderer.addFrameAction(element, enabled, entries);
            case VIEW3D:
                return addSelectionItem();
            case GROUP_BROWSER:
                return addNothing();
            case ALL:
                return addClearItem();
        }
        return false;
    }

    private boolean showInView() {
        switch (viewMode) {
            case POV:
                return addItem(STRINGS[20], STRINGS[10], () -> element().setFlag(ColorKind.DRAWN, true, true));
            case TOP_VIEW:
                return addItem(STRINGS[8], STRINGS[33], () -> element().setFlag(ColorKind.DRAWN_IN_MAP, true, true));
            case VIEW3D:
                return appContext().isActive() && addItem(STRINGS[18], STRINGS[11], () -> element().setFlag(ColorKind.DRAWN_IN_3D, true, true));
            case ALL:
                return addItem(STRINGS[2], STRINGS[10], () -> element().setAllDrawn(true, true));
        }
        return false;
    }

    private boolean hideInView() {
        switch (viewMode) {
            case POV:
                return addItem(STRINGS[32], STRINGS[29], () -> element().setFlag(ColorKind.DRAWN, false, true));
            case TOP_VIEW:
                return addItem(STRINGS[19], STRINGS[3], () -> element().setFlag(ColorKind.DRAWN_IN_MAP, false, true));
            case VIEW3D:
                return appContext().isActive() && addItem(STRINGS[27], STRINGS[15], () -> element().setFlag(ColorKind.DRAWN_IN_3D, false, true));
            case ALL:
                return addItem(STRINGS[1], STRINGS[24], () -> element().setAllDrawn(false, true));
        }
        return false;
    }

    private boolean isolateInView() {
        switch (viewMode) {
            case POV:
                return addItem(STRINGS[22], STRINGS[14], () -> element.setFlagState(ColorKind.DRAWN, true));
            case TOP_VIEW:
                return addItem(STRINGS[6], STRINGS[10], () -> element.setFlagState(ColorKind.DRAWN_IN_MAP, true));
            case VIEW3D:
                return appContext().isActive() && addItem(STRINGS[30], STRINGS[10], () -> element.setFlagState(ColorKind.DRAWN_IN_3D, true));
            case ALL:
                return addItem(STRINGS[25], STRINGS[10], () -> {
                    element.setFlagState(ColorKind.DRAWN, true);
                    element.setFlagState(ColorKind.DRAWN_IN_MAP, true);
                    element.setFlagState(ColorKind.DRAWN_IN_3D, true);
                });
        }
        return false;
    }

    private boolean addSelectionItem() {
        Scene3DManager document = appContext().getDocument();
        if (!(document != null && appContext().isActive())) {
            return false;
        }
        String label = STRINGS[0];
        String tooltip = STRINGS[7];
        if (element instanceof Node2 node) {
            return addNodeItem(node, this.entries, tooltip, label, this.enabled);
        }
        return addItem(label, tooltip, () -> appContext().select(element, document, null));
    }

    private boolean addNothing() {
        return false;
    }

    private boolean addClearItem() {
        return addItem(STRINGS[17], STRINGS[13], () -> {
            Scene3DManager document = appContext().getDocument();
            if (document != null && appContext().isActive()) {
                appContext().select(element, document, null);
            }
            appContext().select(element, null, false, OptionsManager.useCustomUnits);
            element.markStructureModified();
        });
    }

    /**
     * Returns the shared application context.
     *
     * @return the application context
     */
    @Deprecated
    private static AppContext5 appContext() {
        return AppContext5.getInstance();
    }

    /**
     * Adds a menu item to the entries list.
     *
     * @param selector Label text of the item
     * @param info Tooltip text of the item
     * @param action Action run by the item, or null
     */
    private boolean addItem(@NotNull2 String selector, @Nullable String info, @Nullable Runnable action) {
        MenuItem item = new ButtonMenuEntry(new Message(selector), enabled, info, action);
        entries().add(item);
        return true;
    }

    static boolean applyBinding(@NotNull2 ActionBinding binding) {
        return binding.apply();
    }

    /**
     * Adds one menu group per action type, each filled with the entries of all views. Groups without entries are
     * left out; a default entry is appended at the end.
     *
     * @param list Aggregation, will be appended with each of the following entries
     * @param element The SceneObject
     * @param comp Component object, or NULL
     * @return true if at least one group was added
     */
    public static boolean addBindings(@NotNull2 List<MenuItem> list, @NotNull2 SceneObject element, @Nullable Object comp) {
        Component co = null;
        boolean areUnknownAllowed = SelectionUtil.isUnknownAllowed();
        ViewMode invokeCategory;
        if (comp instanceof Component c) {
            co = c;
            invokeCategory = SelectionUtil.viewOf(co);
        } else {
            invokeCategory = SelectionUtil.viewOfState(appContext().getViewState());
        }
        boolean success = false;
        for (ActionType action : ActionType.values()) {
            if (action != ActionType.UNKNOWN || !areUnknownAllowed) {
                SubMenuEntry group = new SubMenuEntry(action.getLabel(), action.getIcon());
                List<MenuItem> subEntries = new ArrayList<>();
                applyBinding(new ActionBinding(ViewMode.POV, action, subEntries, element, co, invokeCategory));
                applyBinding(new ActionBinding(ViewMode.TOP_VIEW, action, subEntries, element, co, invokeCategory));
                applyBinding(new ActionBinding(ViewMode.VIEW3D, action, subEntries, element, co, invokeCategory));
                applyBinding(new ActionBinding(ViewMode.GROUP_BROWSER, action, subEntries, element, co, invokeCategory));
                applyBinding(new ActionBinding(ViewMode.ALL, action, subEntries, element, co, invokeCategory));
                if (action == ActionType.LOCATE) {
                    SelectionUtil.addLocateItems(subEntries, element, co);
                    group.withEnabled(true);
                }
                if (!subEntries.isEmpty()) {
                    group.addChildren(subEntries);
                    list.add(group);
                    success = true;
                }
            }
        }
        list.add(new SeparatorMenuEntry());
        return success;
    }

    /**
     * Checks whether a binding of the given action and view is enabled when invoked from another view.
     *
     * @param action Action type of the binding
     * @param view View of the binding
     * @param invokeAt View the menu was invoked from
     * @return TRUE if the binding is enabled
     */
    public static boolean matchesView(ActionType action, ViewMode view, ViewMode invokeAt) {
        boolean genericVal = action != ActionType.LOCATE && invokeAt == ViewMode.GROUP_BROWSER;
        boolean povVal = action == ActionType.LOCATE || invokeAt == ViewMode.POV && !genericVal;
        return switch (view) {
            case POV -> povVal;
            case TOP_VIEW, VIEW3D -> invokeAt == view && !povVal && !genericVal;
            case GROUP_BROWSER -> false;
            case ALL -> genericVal;
            default -> false;
        };
    }

    /**
     * Adds the selection entries for a node; a visible circle also gets a group with its start and end points.
     *
     * @param entries List the entries are added to
     */
    protected static boolean addNodeItem(@NotNull2 Node2 node, @NotNull2 List<MenuItem> entries, String tip, String label, boolean enabled) {
        AppContext5 ctx = appContext();
        boolean isInteractive = SelectionUtil.isInteractive();
        Scene3DManager document = ctx.getDocument();
        if (document == null) {
            return false;
        }
        if (node instanceof Circle circle && !circle.isHidden()) {
            SubMenuEntry circleGroup = new SubMenuEntry(new Message(label), tip);
            addCircleItems(circle, document, circleGroup);
            if (circleGroup.isEmpty()) {
                return true;
            }
            entries.add(circleGroup);
            if (!isInteractive) {
                return true;
            }
        }
        Runnable runnable = () -> ctx.select(node, document, null);
        entries.add(new ButtonMenuEntry(new Message(label), enabled, tip, runnable));
        return true;
    }

    protected static void addCircleItems(@NotNull2 Circle circle, @Nullable Scene3DManager doc, @NotNull2 SubMenuEntry group) {
        List<? extends Tuple3f> coords = circle.getPoints(false);
        if (CollectionUtils.isEmpty(coords) || coords.size() < 2) {
            return;
        }
        List<MenuItem> temp = new ArrayList<>();
        AppContext5 ctx = appContext();
        String info = STRINGS[28];
        temp.add(new ButtonMenuEntry(new Message(STRINGS[5]), true, info, () -> ctx.select(circle, doc, null)));
        Point3 startCoord = new Point3(coords.get(0));
        Message mlang = new Message(STRINGS[9]);
        temp.add(new ButtonMenuEntry(mlang, false, info, () -> ctx.select(circle, doc, startCoord)));
        Point3 endCoord = new Point3(coords.get(coords.size() - 1));
        mlang = new Message(STRINGS[31]);
        temp.add(new ButtonMenuEntry(mlang, false, info, () -> ctx.select(circle, doc, endCoord)));
        group.addChildren(temp);
    }

    /**
     * Adds the default entry of this binding; nodes are handled by {@link #addNode}.
     *
     * @return status OK
     */
    protected boolean addDefault() {
        String label = STRINGS[12];
        String tooltip = STRINGS[34];
        if (element instanceof Node2 node) {
            return addNode(node, entries, label, tooltip, enabled);
        }
        return addItem(label, tooltip, () -> appContext().select(element, null, false, OptionsManager.useCustomUnits));
    }

    /**
     * Adds the entry for a node; a visible circle gets a group with its start and end points instead.
     *
     * @param list List the entries are added to
     */
    protected static boolean addNode(Node2 node, List<MenuItem> list, String label, String tooltip, boolean enabled) {
        var appContext = appContext();
        if (node instanceof Circle circle && !circle.isHidden()) {
            return addCircleEntries(circle, list, new SubMenuEntry(new Message(label), tooltip));
        }
        Runnable runnable = () -> appContext.select(node, null, false, OptionsManager.useCustomUnits);
        list.add(new ButtonMenuEntry(new Message(label), enabled, tooltip, runnable));
        return true;
    }

    protected static boolean addCircleEntries(Circle circle, List<MenuItem> entries, SubMenuEntry group) {
        List<? extends Tuple3f> coords = circle.getPoints(false);
        if (CollectionUtils.isEmpty(coords) || coords.size() < 2) {
            return false;
        }
        AppContext5 app = appContext();
        List<MenuItem> temp = new ArrayList<>();
        group.withEnabled(true);
        String info = STRINGS[4];
        temp.add(new ButtonMenuEntry(new Message(STRINGS[21]), true, info, () -> app.select(circle, null, false, OptionsManager.useCustomUnits)));
        Point3 startCoord = new Point3(coords.get(0));
        temp.add(new ButtonMenuEntry(new Message(STRINGS[23]), false, info, () -> app.select(circle, startCoord, false, OptionsManager.useCustomUnits)));
        Point3 endCoord = new Point3(coords.get(coords.size() - 1));
        temp.add(new ButtonMenuEntry(new Message(STRINGS[16]), false, info, () -> app.select(circle, endCoord, false, OptionsManager.useCustomUnits)));
        group.addChildren(temp);
        entries.add(group);
        return true;
    }
}
