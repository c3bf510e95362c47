/*
 * Builds a settings panel for the 3D overlay and exposes its values through a keyed get and set
 * interface whose keys come from SettingId. getValue and setValue look up the first 3D view's
 * overlay through findView3D on each call and fall back to fixed defaults when none exists. A few
 * keys live on static RenderFlags, UpdateContext or OverlayManager state and work without an
 * overlay. While enabled, refresh re-arms itself through MouseDispatcher, telling PERF and HISTO
 * observers to re-read their values and redrawing the preview icon from the ratio and highlighted
 * fields.
 */
package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.Observer;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class GraphSettingsPanel implements Alignment2 {

    /**
     * Filled once by the static block and then read by fixed index for the panel title, labels,
     * the layout arguments and the PERF format.
     */
    private static final String[] STRINGS;

    static {
        // decodes the packed string table, read in two parts with different keys
        String[] decoded = new String[26];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk length is set here; every later length is read from the packed character
        // that follows the previous chunk.
        int chunkLength = 10;
        int offset = -1;
        int key = 40;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                // Each character is XORed with the part's key combined with a mask chosen by its
                // position modulo 7, so the masks repeat every seven characters.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // The chunk just read ended at offset, so a character there means another chunk
            // follows and gives that chunk's length.
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // The first part is done, so the second part runs next with its own text, first length
            // and key, and the loop ends after it.
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 6;
            offset = -1;
            key = 82;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    private static int mode = 1;
    private boolean enabled = false;
    /**
     * Clamped to 0..1 in setValue and passed to the icon render as a fraction.
     */
    private double ratio = 0;
    private boolean highlighted = false;
    /**
     * True while a refresh callback is pending, so setEnabled does not schedule a second chain.
     */
    private boolean scheduled = false;
    private final ObserverRegistry observers = new ObserverRegistry();
    JLabel iconLabel = new JLabel("");

    /**
     * Clearing scheduled first and re-arming only while enabled means setEnabled(false) stops the
     * chain at its next run, with no separate cancel.
     */
    private void refresh() {
        this.scheduled = false;
        this.observers.notifyObservers(SettingId.PERF, "");
        this.observers.notifyObservers(SettingId.HISTO, "");
        if (this.enabled) {
            this.updateIcon();
            this.scheduled = true;
            MouseDispatcher.scheduleRepeating(
                () -> this.refresh(), 1_000_000_000L, 1_000_000L
            );
        }
    }

    /**
     * Does nothing when no 3D overlay exists; otherwise renders with the overlay's current point
     * limit, so a later limit change shows only after the next redraw.
     */
    private void updateIcon() {
        this.findView3D().ifPresent(
            (OverlayManager manager) -> this.iconLabel.setIcon(
                new ImageIcon(
                    manager.getRenderer().render(
                        150,
                        null,
                        this.highlighted,
                        3,
                        this.ratio,
                        0L,
                        manager.getProgress().getLimit(),
                        false
                    )
                )
            )
        );
    }

    @Override
    public void addObserver(Property key, Observer observer) {
        this.observers.addObserver(key, observer);
    }

    @Override
    public void removeObserver(Property key, Observer observer) {
        this.observers.removeObserver(key, observer);
    }

    /**
     * @return the display mode that windows take up at first; 0 lists their first entry unchecked
     */
    public static int defaultMode() {
        return mode;
    }

    /**
     * Enabling starts the refresh chain at once unless one is already pending; disabling only
     * clears the flag, and refresh sees it on its next run.
     */
    public void setEnabled(boolean mode) {
        this.enabled = mode;
        if (this.enabled && !this.scheduled) {
            this.refresh();
        }
    }

    @Override
    public String getTitle() {
        return STRINGS[10];
    }

    @Override
    public ComponentNode[] getSettings() {
        // Every node is bound to this panel, so the UI reads and writes all its entries through
        // getValue and setValue.
        GraphSettingsPanel value = this;
        // One builder is shared by all three collapsible groups.
        LayoutBuilder builder = new LayoutBuilder(STRINGS[16], STRINGS[21], STRINGS[7]);
        ComponentNode[] nodes = new ComponentNode[]{
            new EnumProperty<UpdateMode>(new RawMessage(STRINGS[20]), SettingId.METHOD, value, UpdateMode::values, UpdateMode::name, null),
            new EnumProperty<Strategy>(new RawMessage(STRINGS[25]), SettingId.WALK_METHOD, value, Strategy::values, Strategy::name, null),
            new ActionItem(new RawMessage(STRINGS[23]), SettingId.OLD_SORT, value),
            new ActionItem(new RawMessage(STRINGS[5]), SettingId.RANGE_START, value),
            new ActionItem(new RawMessage(STRINGS[3]), SettingId.RANGE_END, value),
            new CollapsibleGroup(
                new RawMessage(STRINGS[17]),
                0,
                builder,
                new ActionItem(new RawMessage(STRINGS[2]), SettingId.OVERLAP, value),
                new ActionItem(new RawMessage(STRINGS[11]), SettingId.INFLATE, value),
                new ActionItem(new RawMessage(STRINGS[15]), SettingId.GO_BEHIND, value),
                new ActionItem(new RawMessage(STRINGS[24]), SettingId.BY_TAN, value)
            ),
            new ActionItem(new RawMessage(STRINGS[19]), SettingId.MAX_POINTS, value),
            new CollapsibleGroup(
                new RawMessage(STRINGS[9]),
                0,
                builder,
                new ActionItem(new RawMessage(STRINGS[4]), SettingId.HISTO_POINTS, value),
                new ActionItem(new RawMessage(STRINGS[0]), SettingId.HISTO_SPIKES, value)
            ),
            new ToggleProperty(this, new RawMessage(STRINGS[18]), SettingId.HISTO, value),
            new CollapsibleGroup(
                new RawMessage(STRINGS[8]),
                0,
                builder,
                new ActionItem(new RawMessage(STRINGS[1]), SettingId.FREEZE_UPDATE, value),
                new ActionItem(new RawMessage(STRINGS[6]), SettingId.SHOW_FRUSTUM, value),
                new ActionItem(new RawMessage(STRINGS[14]), SettingId.SHOW_BB, value),
                new ActionItem(new RawMessage(STRINGS[22]), SettingId.COLORIZE_NODES, value)
            ),
            new ActionItem(new RawMessage(STRINGS[13]), SettingId.PERF, value),
        };
        return nodes;
    }

    @Override
    public Stream<Property> getKeys() {
        return Stream.of(SettingId.values());
    }

    @Override
    public Object getValue(Property key) {
        // Keys that are not SettingId values go to the interface's default handling.
        final SettingId type = SettingId.from(key);
        Optional<OverlayManager> view3d = this.findView3D();
        if (type == null) {
            return Alignment2.super.getValue(key);
        }
        switch (type) {
            case METHOD: {
                return view3d.map(OverlayManager::getUpdateMode).orElse(UpdateMode.BOUNDING_BOX_INTERSECTS_FRUSTUM);
            }
            case OLD_SORT: {
                return view3d.map(OverlayManager::isOldSort).orElse(false);
            }
            case WALK_METHOD: {
                return view3d.map(OverlayManager::getWalkMethod).orElse(Strategy.DEFAULT);
            }
            case FREEZE_UPDATE: {
                return OverlayManager.FREEZE_UPDATE.get();
            }
            case SHOW_FRUSTUM: {
                return OverlayManager.isShowFrustum();
            }
            case COLORIZE_NODES: {
                return OverlayManager.isColorizeNodes();
            }
            case MAX_POINTS: {
                // Without an overlay the limit reads as 10_000_000, which setValue turns into a
                // budget of 10.
                return view3d.map(OverlayManager::getProgress).map(ProgressState::getLimit).orElse(10_000_000L);
            }
            case RANGE_START: {
                return view3d.map(OverlayManager::getRangeStart).orElse(0);
            }
            case RANGE_END: {
                // Without an overlay the range reads as 0 to 15.
                return view3d.map(OverlayManager::getRangeEnd).orElse(15);
            }
            case SHOW_BB: {
                return view3d.isPresent() ? view3d.get().getProgress().isBoundingBoxVisible() : false;
            }
            case HISTO_POINTS: {
                return this.highlighted;
            }
            case HISTO_SPIKES: {
                return this.ratio;
            }
            case GO_BEHIND: {
                return RenderFlags.goBehind();
            }
            case INFLATE: {
                return UpdateContext.inflate();
            }
            case OVERLAP: {
                return RenderFlags.overlap();
            }
            case BY_TAN: {
                return RenderFlags.byTan();
            }
            case PERF: {
                // Without an overlay both averages are NaN and are formatted as such.
                double updateAverage = view3d.map(OverlayManager::getUpdateTimes).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
                double drawAverage = view3d.map(OverlayManager::getDrawTimes).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
                double frameAverage = Association.getFrameStats().getAverage();
                // fps is 1000 divided by the scaled frame average that is printed; a scaled value
                // of 16 gives 62.5.
                double fps = 1_000 / frameAverage / 1_000_000;
                double otherAverage = Association.getOtherStats().getAverage();
                double fps2 = 1_000 / otherAverage / 1_000_000;
                String format = STRINGS[12];
                return String.format(format, updateAverage, drawAverage, frameAverage * 1_000_000, fps, otherAverage * 1_000_000, fps2);
            }
        }
        return Alignment2.super.getValue(key);
    }

    @Override
    public boolean setValue(Property key, Object value, boolean isAdjusting) {
        // The value is cast to the type the key expects, so a wrong type raises ClassCastException
        // before any rebuild.
        final SettingId type = SettingId.from(key);
        Optional<OverlayManager> optional = this.findView3D();
        if (type == null) {
            return false;
        }
        switch (type) {
            case BY_TAN: {
                RenderFlags.setByTan((boolean) value);
                break;
            }
            case HISTO_SPIKES: {
                // Out-of-range input is clamped, so 1.4 stores 1 and -0.2 stores 0, and then the
                // icon is redrawn with the new value.
                this.ratio = CollectionUtils.clamp(((Number) value).doubleValue(), 0, 1);
                this.updateIcon();
                break;
            }
            case HISTO_POINTS: {
                this.highlighted = (boolean) value;
                this.updateIcon();
                break;
            }
            case GO_BEHIND: {
                RenderFlags.setGoBehind(((Number) value).doubleValue());
                break;
            }
            case OVERLAP: {
                RenderFlags.setOverlap(((Number) value).doubleValue());
                break;
            }
            case INFLATE: {
                UpdateContext.setInflate(((Number) value).doubleValue());
                break;
            }
            case OLD_SORT: {
                optional.ifPresent((OverlayManager manager) -> manager.setOldSort((boolean) value));
                break;
            }
            case SHOW_BB: {
                if (optional.isPresent()) {
                    optional.get().getProgress().setBoundingBoxVisible(true);
                }
                break;
            }
            case FREEZE_UPDATE: {
                OverlayManager.FREEZE_UPDATE.set((boolean) value);
                break;
            }
            case SHOW_FRUSTUM: {
                OverlayManager.setShowFrustum((boolean) value);
                break;
            }
            case COLORIZE_NODES: {
                OverlayManager.setColorizeNodes((boolean) value);
                break;
            }
            case WALK_METHOD: {
                optional.ifPresent((OverlayManager manager) -> manager.setWalkMethod((Strategy) value));
                break;
            }
            case RANGE_START: {
                int start = ((Number) value).intValue();
                optional.ifPresent((OverlayManager m) -> m.setRangeStart(start));
                break;
            }
            case RANGE_END: {
                int end = ((Number) value).intValue();
                optional.ifPresent((OverlayManager m) -> m.setRangeEnd(end));
                break;
            }
            case MAX_POINTS: {
                // The point count is divided by a million and the budget is kept at least 1;
                // 3_000_000 sets 3, while 500_000 gives 0.5 and sets 1.
                double ratio = ((Number) value).doubleValue() / 1e6;
                if (ratio > 1) {
                    AppContext4.currentEditor().ifPresent(context -> context.setPointBudget(ratio, true));
                } else {
                    AppContext4.currentEditor().ifPresent(context -> context.setPointBudget(1, true));
                }
                break;
            }
            case METHOD: {
                // A value of another type is ignored, but the call still returns true and
                // rebuilds.
                if (value instanceof UpdateMode && optional.isPresent()) {
                    optional.get().setUpdateMode((UpdateMode) value, true);
                }
                break;
            }
            // Keys such as HISTO and PERF cannot be set; they return false and skip the rebuild.
            default:
                return false;
        }
        // Every handled key rebuilds and repaints the overlay, including keys whose state is
        // static, and true is returned even when no overlay exists.
        optional.ifPresent(OverlayManager::rebuild);
        optional.ifPresent(OverlayManager::repaint);
        return true;
    }

    @Override
    public AccessMode getState(Property key, Object value) {
        return AccessMode.ENABLED;
    }

    /**
     * Empty when no editor is current or no 3D view has an overlay, because Optional.map turns the
     * null from orElse into an empty Optional.
     */
    private Optional<OverlayManager> findView3D() {
        return AppContext4.currentEditor().map(manager -> manager.getViews(ViewMode.VIEW3D).stream()
            .map((DebugFlags s) -> s.getCanvas().getSceneManager().getOverlay())
            .filter(o -> o != null)
            .findFirst().orElse(null));
    }
}
