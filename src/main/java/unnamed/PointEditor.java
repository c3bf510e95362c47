/*
 * A Swing panel that edits one Point3 through a row of bound fields, one per coordinate, plus an
 * optional pick button that lets the user take a point from mouse events in the scene. Values
 * enter through setPoint or setValue, which write the shared point, tell per-key observers through
 * the dispatcher and then pass a copy to the Consumer listeners in stateChanged. The updating flag
 * holds back that listener fan-out while several coordinates are written together, so a
 * whole-point update reaches listeners once. The button starts a pick session (activate), during
 * which hover and click events are turned into points, transformed and written back. Enter keeps
 * the picked value and Escape restores the snapshot taken at activation.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;

import geometry.ClickData;
import geometry.Coordinates2;
import geometry.Point3;
import geometry.Transform;

/**
 * Holds the edited value in point and mirrors it into rows; selectedPoint is non-null only between
 * activate and the end of a pick session, and holds the value that Escape restores.
 */
public class PointEditor extends JPanel
    implements ChangeListener, Alignment2, KeyFilter
{
    private static final long serialVersionUID = 1L;

    /**
     * The point size evaluates to 11.
     */
    private final Font font = new Font(strings[9], Font.PLAIN, 51 - 40);

    protected JPanel contentPanel = null;

    /**
     * Set once in the constructor: 2 when the context supports Tuple2d, else 3 for Tuple3d, else
     * 1; it fixes both the number of layout columns and the number of rows built.
     */
    protected final byte dimensionCount;
    /**
     * Sized for the largest case; only the first dimensionCount slots are filled by createRows.
     */
    BoundField[] rows = new BoundField[3];

    protected final Point3 point;
    protected AbstractButton button;
    protected Tuple3d selectedPoint;

    /**
     * Kept as one field so that deactivate removes the same reference that activate registered; a
     * fresh method reference would not match.
     */
    protected final Observer observer = this::onObservableChanged;
    /**
     * Copy-on-write lets a listener add or remove listeners while stateChanged is iterating,
     * because the iterator walks a snapshot.
     */
    protected final List<Consumer<Point3>> listeners =
        new CopyOnWriteArrayList<>();

    public boolean active = true;
    /**
     * Starts true so stateChanged ignores calls until the first setPoint clears the flag in its
     * finally block.
     */
    protected AtomicBoolean updating = new AtomicBoolean(true);

    /**
     * Per-key observer registry fed by notifyValue; separate from the Consumer listeners, which
     * only receive whole points.
     */
    protected final ObserverRegistry dispatcher = new ObserverRegistry();
    protected LayoutBuilder layoutBuilder;

    protected AccessMode state = AccessMode.ENABLED;
    protected final FormContext type;
    protected Message title;
    private KeyHandler pendingSelection = null;
    /**
     * Records the context's selected item at the moment a pick session starts.
     */
    private Item registration = null;

    /**
     * Optional hooks run before activate and deactivate do their own work; null means no hook.
     */
    @Nullable
    private Runnable onActivate;
    @Nullable
    private Runnable onDeactivate;

    /**
     * Returns this so calls can be chained.
     */
    public PointEditor setContentPanel(JPanel contentPanel)
    {
        this.contentPanel = contentPanel;
        return this;
    }

    public boolean hasSelection()
    {
        return selectedPoint != null;
    }

    public FormContext getType()
    {
        return type;
    }

    public PrimaryValue getUnit()
    {
        return type.getUnit();
    }

    public AccessMode getState() {
        return state;
    }

    /**
     * Returns false here, so commitClick ends the pick session after each committed click; a
     * subclass that returns true keeps picking.
     */
    public boolean isSelectable()
    {
        return false;
    }

    /**
     * Only stores the mode; callers must call updateEnabledState afterwards for the components to
     * reflect it.
     */
    public void setState(AccessMode state)
    {
        this.state = state;
    }

    @Override
    public String getDisplayName()
    {
        return strings[27];
    }

    /**
     * Ignores the key and context, so every property reports the editor-wide mode.
     */
    @Override
    public AccessMode resolveState(
        Property key, Object contextObj)
    {
        return state;
    }

    /**
     * The order matters: type must be set before dimensionCount is derived, and both before
     * initialize, because buildLayout divides by dimensionCount and createRows loops over it. The
     * title must be non-null since toString is called on it.
     */
    public PointEditor(
        Message title, boolean active, FormContext type,
        AccessMode state, JPanel contentPanel
    )
    {
        this.active = active;
        this.point = new Point3();
        this.state = state;
        this.type = type;
        dimensionCount =
            (byte) (type.supports(Tuple2d.class) ? 2 :
                type.supports(Tuple3d.class) ? 3 : 1);

        this.contentPanel = contentPanel;
        this.title = title;
        this.setTitle(this.title.toString());
        initialize();
    }

    /**
     * Layout comes first because createRows adds components with layout constraints; the rows must
     * exist before setPoint pushes the starting coordinates into them.
     */
    public void initialize()
    {
        buildLayout();
        setupComponents();
        setPoint(new Point3(500480.123, 600879.345, 7000.678));
    }

    protected void buildLayout()
    {
        // Integer division: 1 dimension gives 100, 2 give 50, 3 give 33, so three columns fill 99
        // percent.
        double space = 100 / dimensionCount;
        final String rowLayoutPattern = String.format(strings[8], (int) space);

        StringBuilder rowLayoutBuilder = new StringBuilder();
        int columnIndex = 0;
        while (columnIndex < dimensionCount)
        {
            rowLayoutBuilder.append(rowLayoutPattern);
            columnIndex++;
        }

        // The extra column is reserved only when canEdit holds, matching createButton, which adds
        // no button otherwise.
        if (canEdit())
        {
            rowLayoutBuilder.append(strings[2]);
        }

        String[] strings2 = strings;
        layoutBuilder = new LayoutBuilder(
            strings2[18], rowLayoutBuilder.toString(),
            strings2[12]);
        setLayout(layoutBuilder.createLayout());
    }

    /**
     * Wraps the key, this editor and the shared cell layout in an ActionItem whose name comes from
     * buildPropertyName, then binds it into a field.
     */
    protected BoundField createRow(
        FormContext formContext, LabelBuilder cellLayout,
        CoordinateKey key)
    {
        ActionItem pointProperty =
            new ActionItem(
                buildPropertyName(formContext, key), key, this, cellLayout);
        return new BoundField(pointProperty);
    }

    /**
     * One cell layout is built and shared by all rows. keys must hold at least dimensionCount
     * entries or the loop reads past its end.
     */
    protected void createRows(CoordinateKey[] keys)
    {
        LayoutBuilder builder = new LayoutBuilder();
        String[] strings = this.strings;
        LabelBuilder cellLayout =
            builder.withLayout(strings[3])
                .withColumns(strings[6])
                .withRows(strings[10]);

        int columnIndex = 0;
        while (columnIndex < dimensionCount)
        {
            rows[columnIndex] = createRow(type, cellLayout, keys[columnIndex]);
            BoundField boundField = rows[columnIndex];
            boundField.setActive(active);
            boundField.setFont(font);
            // The constraint is prefix, column index and suffix, so row 0 and row 1 land in
            // distinct cells.
            add(boundField.getComponent(), 
                new StringBuilder(strings[11]).append(columnIndex)
                    .append(strings[22]).toString());
            columnIndex++;
        }
    }

    /**
     * Builds the name as prefix + role + lowercased key, where the role depends on the unit and
     * some contexts add an extra piece; for example a LENGTH context with key X ends in "x" after
     * its role text.
     */
    private static Message buildPropertyName(
        FormContext formContext, Property key)
    {
        String role;
        switch (formContext.getUnit())
        {
            case LENGTH:
                role = strings[21];
                // Only the two literal displacement contexts get the extra suffix on the length
                // role.
                if (formContext == FormContext.DISPLACEMENT3_LITERAL ||
                    formContext == FormContext.DISPLACEMENT2_LITERAL)
                {
                    role += strings[5];
                }
                break;
            case ANGLE:
                role = strings[17];
                break;
            case NONE:
                if (formContext == FormContext.TUPLE2_INT)
                {
                    role = strings[14];
                }
                else
                {
                    role = strings[25];
                }
                break;
            default:
                role = strings[23];
                break;
        }

        // Three-dimensional displacement and direction contexts, plain or invariant, get a further
        // prefix before the role.
        if (formContext == FormContext.DISPLACEMENT3 ||
            formContext == FormContext.DISPLACEMENT3_INVARIANT ||
            formContext == FormContext.DIRECTION3 ||
            formContext == FormContext.DIRECTION3_INVARIANT ||
            formContext == FormContext.DISPLACEMENT3_LITERAL)
        {
            role = strings[30] + role;
        }

        String[] parts = {strings[28], role,
            key.toString().toLowerCase()};

        return new Message(String.join("", parts));
    }

    /**
     * Picks the coordinate keys from the unit: three angles, three lengths, or for unitless
     * contexts either two pixel keys (TUPLE2_INT) or three direction keys. Any other unit throws
     * before any row is built.
     */
    public void setupComponents()
    {
        PrimaryValue unit = getUnit();
        final CoordinateKey[] keys;

        if (unit == PrimaryValue.ANGLE)
        {
            keys = new CoordinateKey[] {
                CoordinateKey.THETA,
                CoordinateKey.PHI,
                CoordinateKey.PSI };
        }
        else if (unit == PrimaryValue.LENGTH)
        {
            keys = new CoordinateKey[] {
                CoordinateKey.X,
                CoordinateKey.Y, CoordinateKey.Z };
        }
        else if (unit == PrimaryValue.NONE)
        {
            if (getType() == FormContext.TUPLE2_INT)
            {
                keys = new CoordinateKey[] { CoordinateKey.PIXELX,
                    CoordinateKey.PIXELY };
            }
            else
            {
                keys = new CoordinateKey[] {
                    CoordinateKey.DIRX,
                    CoordinateKey.DIRY, CoordinateKey.DIRZ };
            }
        }
        else
        {
            throw new IllegalArgumentException(
                strings[26]
                    + unit);
        }
        createRows(keys);
        createButton();
        updateEnabledState();
    }

    /**
     * Only ENABLED turns the components on; every other mode disables the panel tree and the
     * button.
     */
    public void updateEnabledState()
    {
        boolean enabled = (state == AccessMode.ENABLED);
        UiStyles.setEnabledRecursive(this, enabled);
        if (button != null)
        {
            button.setEnabled(enabled);
        }
    }

    public boolean addListener(Consumer<Point3> consumer)
    {
        return listeners.add(consumer);
    }

    public boolean removeListener(Consumer<Point3> consumer)
    {
        return listeners.remove(consumer);
    }

    /**
     * The event is ignored. One copy of the point is made and that same instance is handed to each
     * listener in turn, so a listener that mutates it changes what later listeners see.
     */
    @Override
    public void stateChanged(ChangeEvent e)
    {
        if (!updating.get())
        {
            Point3 point = getPosition();
            Iterator<Consumer<Point3>> iterator = listeners.iterator();

            while (iterator.hasNext())
            {
                Consumer<Point3> listener = iterator.next();
                listener.accept(point);
            }
        }
    }

    /**
     * Editing by picking needs a non-read-only mode and a context that Types accepts as a point
     * type.
     */
    public boolean canEdit()
    {
        return state != AccessMode.READ_ONLY &&
            Types.isPointType(type);
    }

    /**
     * Does nothing when editing is not allowed, leaving button null; updateEnabledState checks for
     * that. The button's action starts a pick session.
     */
    protected void createButton()
    {
        if (!canEdit())
        {
            return;
        }

        final String displayId = strings[15];
        List labelMessage = ButtonFactory.listOf(strings[16],
            strings[1], strings[29]);
        Action action = ButtonFactory.createAction(
            this::activate);
        button = ButtonFactory.createButton(labelMessage, displayId,
            new Message(strings[20]), 16, action);
        this.add(button);
    }

    /**
     * Snapshots the current point for a later Escape, marks the panel with an orange border,
     * registers with the current editor, subscribes to all mouse events and attaches the table
     * selection listener.
     */
    protected void activate()
    {
        if (onActivate != null)
        {
            onActivate.run();
        }

        selectedPoint = (Tuple3d) point.clone();
        JLabel label = new JLabel(title.toString());
        Border selectionBorder = BorderFactory
            .createLineBorder(Color.ORANGE, 1);
        this.setBorder(new LabelBorder(label, this, selectionBorder));
        AppContext4.currentEditor().ifPresent(ctx -> ctx.register(this));
        AppContext3 context = AppContext3.getInstance();
        context.addObserver(EventType2.MOUSE_ANY, observer);
        registration = context.getSelectedItem();
        attachSelectionListener();
    }

    /**
     * Only runs when the context has a table. The filter callback acts only during a pick session:
     * the first hit, if any, is handled as a click, and restoring the filter and table is deferred
     * with invokeLater so it happens after the current callback returns.
     */
    public void attachSelectionListener()
    {
        AppContext3 context = AppContext3.getInstance();

        ExportableTable table = context.getTable();
        if (table != null)
        {
            BaseFilter filter = new BaseFilter();
            context.applyFilter(filter, null, value ->
            {
                if (hasSelection())
                {
                    if (!CollectionUtils.isEmpty((Collection) filter.getResults()))
                    {
                        OctreeItem target = filter.getFirstHit();
                        if (target != null)
                            handleClick(target);
                    }

                    SwingUtilities.invokeLater(() ->
                    {
                        context.clearFilter();
                        context.setTable(table);
                    });
                }
                // Reports success whether or not a hit was handled.
                return Converter.SUCCESS;
            });
        }
    }

    /**
     * Ends the session without restoring the snapshot, so the last picked value stays.
     */
    protected void deselect()
    {
        deactivate(false);
    }

    /**
     * Reverses activate: runs the hook, drops the border, removes the mouse observer and
     * unregisters from the current editor.
     */
    protected void deactivate(boolean isCancel)
    {
        if (onDeactivate != null)
        {
            onDeactivate.run();
        }

        this.setBorder(null);
        AppContext3.getInstance().removeObserver(EventType2.MOUSE_ANY, observer);
        AppContext4.currentEditor().ifPresent(ctx -> ctx.unregister(this));
    }

    /**
     * Only OctreeItem arguments are forwarded; other notifications are ignored.
     */
    protected void onObservableChanged(Observable observable, Object arg)
    {
        if (arg instanceof OctreeItem)
        {
            OctreeItem target = (OctreeItem) arg;
            handleEvent(target);
        }
    }

    /**
     * Dispatches on the item's event type; null items and types other than click and hover return
     * false.
     */
    protected boolean handleEvent(OctreeItem item)
    {
        if (item == null)
        {
            return false;
        }

        if (item.type == EventType2.MOUSE_CLICK)
        {
            return handleClick(item);
        }
        else if (item.type == EventType2.MOUSE_HOVER)
        {
            return handleHover(item);
        }
        return false;
    }

    /**
     * Only for pixel-selectable items with pixel coordinates: column becomes x, row becomes y and
     * z is 0, so column 12, row 7 gives (12, 7, 0). Otherwise returns null and resolvePoint falls
     * back to scene points.
     */
    @Nullable
    public Point3 pickPoint(OctreeItem item)
    {
        if (!isPixelSelectable(item))
        {
            return null;
        }

        if (item.getLocation() instanceof Coordinates2 pixel)
        {
            return new Point3(pixel.getColumn(), pixel.getRow(), 0.0);
        }

        return null;
    }

    /**
     * Returns true once the item is pixel-selectable, whether or not it carried pixel coordinates
     * to write.
     */
    public boolean trySelect(OctreeItem item)
    {
        if (!isPixelSelectable(item))
        {
            return false;
        }

        if (item.getLocation() instanceof Coordinates2 pixel)
        {
            Point3 point = new Point3(pixel.getColumn(), pixel.getRow(), 0.0);
            setValue(CoordinateKey.POINT3, point, true);
        }
        return true;
    }

    /**
     * A hover only previews: it writes the resolved point without the commit steps of commitClick.
     */
    protected final boolean handleHover(@Nullable OctreeItem item)
    {
        return handleSelection(new SceneNode2().setTarget(item));
    }

    /**
     * Returns false when no point can be resolved, leaving the current value unchanged.
     */
    protected boolean handleSelection(@Nullable SceneNode2 context)
    {
        if (context == null)
        {
            return false;
        }

        Point3 point = resolvePoint(context);
        if (point == null)
        {
            return false;
        }

        return setValue(CoordinateKey.POINT3, point, true);
    }

    protected final boolean handleClick(OctreeItem item)
    {
        return commitClick(new SceneNode2().setTarget(item));
    }

    /**
     * Writes the resolved point, ends the session unless the editor is selectable, sends COMMITTED
     * with true to its observers and then fires a click event for the target item through the
     * context.
     */
    protected boolean commitClick(SceneNode2 context)
    {
        if (context == null)
        {
            return false;
        }

        handleSelection(context);
        OctreeItem item = context.getTarget();
        if (!isSelectable())
        {
            deselect();
        }
        notifyValue(
            Alignment2.COMMITTED, true);
        AppContext3.getInstance().fireEvent(null, item,
            EventType2.MOUSE_CLICK);
        return true;
    }

    /**
     * Tries pixel coordinates first; failing that, it uses the origin of the context's entity
     * frame if there is one, else the item's own point, and passes the result through
     * transformPoint. Returns null only when no raw point exists.
     */
    @Nullable
    private Point3 resolvePoint(SceneNode2 context)
    {
        OctreeItem item = context.getTarget();
        Point3 point = pickPoint(item);

        if (point == null)
        {
            Entity2 entity = context.style;
            Point3 rawPoint;
            if (entity != null)
            {
                Point3 origin = entity.getFrame().getOrigin();
                rawPoint = origin;
            }
            else
            {
                rawPoint = item.getPoint();
            }
            if (rawPoint == null)
            {
                return null;
            }

            point = transformPoint(rawPoint);
        }

        return point;
    }

    public boolean isPixelSelectable(OctreeItem item)
    {
        // Pixel picking applies only to the integer 2-tuple context and to items of the
        // pixel-select kind.
        return type == FormContext.TUPLE2_INT &&
            item.getKind() == EventKind.PIXEL_SELECT;
    }

    /**
     * Invariant and literal types skip the current transform and only go through the conversion;
     * other types get the configured transform first.
     */
    protected Point3 transformPoint(Point3 point)
    {
        if (isVectorType())
        {
            TransformUtil2.convert(point);
            return point;
        }

        point = applyCurrentTransform(point);
        return point;
    }

    /**
     * Lists the contexts that transformPoint treats as not needing the current transform.
     */
    public boolean isVectorType()
    {
        switch (type)
        {
            case POSITION3_INVARIANT:
            case DISPLACEMENT3_INVARIANT:
            case DIRECTION3_INVARIANT:
            case ANGLE3_INVARIANT:
            case TUPLE2_LITERAL:
            case TUPLE2_INT:
                return true;
            default:
                return false;
        }
    }

    /**
     * With no config or no transform, only the conversion is applied.
     */
    private Point3 applyCurrentTransform(Point3 point)
    {
        Config2 config = AppContext3.getConfig();
        Transform transform = config == null ? null : config.getTransform(false);
        if (transform != null)
        {
            transform.transform(point);
        }

        return TransformUtil2
            .convert(point);
    }

    /**
     * Enter clears selectedPoint before deselecting, so the picked value is kept and hasSelection
     * turns false. Escape restores the snapshot through finishEditing. Only these two keys count
     * as handled.
     */
    @Override
    public boolean matches(KeyEvent e)
    {
        int keyCode = e.getKeyCode();
        switch (keyCode)
        {
            case KeyEvent.VK_ENTER:
            {
                selectedPoint = null;
                deselect();
                break;
            }
            case KeyEvent.VK_ESCAPE:
            {
                finishEditing(true);
                break;
            }
            default:
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Already consumed events are ignored. While a session is active, releases are consumed so
     * they go no further, and clicks are committed and consumed; outside a session nothing is
     * handled.
     */
    @Override
    public boolean matchesEvent(PointerEvent event)
    {
        if (event.isConsumed())
        {
            return false;
        }

        if (event.type == MouseEventType.MOUSE_RELEASED)
        {
            if (hasSelection())
            {
                return event.consume();
            }
        }
        else if (event.type == MouseEventType.MOUSE_CLICKED)
        {
            if (!hasSelection())
            {
                return false;
            }
            commitClick(event.context);
            return event.consume();
        }
        return false;
    }

    /**
     * Restores the snapshot before deactivating, then asks the context to refresh.
     */
    protected void finishEditing(boolean cancelled)
    {
        resetPoint();
        deactivate(cancelled);
        AppContext3.getInstance().refresh();
    }

    /**
     * Writes the snapshot back with notification and then clears it, which also ends hasSelection.
     */
    protected void resetPoint()
    {
        setValue(CoordinateKey.POINT3, selectedPoint, true);
        selectedPoint = null;
    }

    /**
     * A blank title removes the border; otherwise a titled border is set. revalidate makes the
     * layout account for the border change.
     */
    public void setTitle(String title)
    {
        if (CollectionUtils.isBlank(title))
        {
            this.setBorder(null);
        }
        else
        {
            this.setBorder(BorderFactory.createTitledBorder(
                null, title, TitledBorder.LEADING,
                TitledBorder.TOP, null, null));
        }
        this.revalidate();
    }

    /**
     * Maps each coordinate key to x, y or z by position, so X, THETA, DIRX and PIXELX all read x.
     * Whole-point keys return a clone so callers cannot change point. Unmatched keys log a warning
     * and yield a scalar zero.
     */
    @Override
    public Object getValue(Property key)
    {
        CoordinateKey pointKey =
            key.unwrap(CoordinateKey.class);
        switch (pointKey)
        {
            case X:
            case THETA:
            case DIRX:
            case PIXELX:
                return Settings.valueOf(pointKey, point.x);
            case Y:
            case PHI:
            case DIRY:
            case PIXELY:
                return Settings.valueOf(pointKey, point.y);
            case Z:
            case PSI:
            case DIRZ:
                return Settings.valueOf(pointKey, point.z);
            case POINT3:
            case ANGLE3:
            case DIR3:
                return point.clone();
        }
        Log.logger.warn(strings[19] + key);
        return new Amount<>(AmountKind.SCALAR, 0);
    }

    /**
     * Returns false for an unwrap that yields no coordinate key, for NaN values and for unlisted
     * keys. Single-coordinate keys write one component, notify observers with the previous Amount
     * and call stateChanged only when no bulk update is running.
     */
    @Override
    public boolean setValue(
        Property key, Object value, boolean notify)
    {
        CoordinateKey keyEnum = key.unwrap(CoordinateKey.class);

        if (keyEnum == null)
        {
            Log.logger.error(strings[4] + this.getClass().getSimpleName()
                + strings[24] + key + "");
            return false;
        }

        switch (keyEnum)
        {
            case POINT3:
            case ANGLE3:
            case DIR3:
            {
                // The flag is raised around setPoint so its inner per-coordinate writes skip
                // listener fan-out; observers then receive the previous whole point.
                if (value instanceof ClickData)
                {
                    ClickData previous = (ClickData) getValue(key);
                    ClickData newPoint = (ClickData) value;
                    updating.set(true);
                    setPoint(newPoint);
                    updating.set(false);
                    notifyValue(key, previous);
                    break;
                }

                // A whole-point key with a value that is not ClickData is logged, and true is
                // still returned.
                Log.logger.warn(MessageFormat.format(strings[0],
                    key.getClass().getSimpleName()));
                break;
            }

            case X:
            case Y:
            case Z:
            case DIRX:
            case DIRY:
            case DIRZ:
            case THETA:
            case PHI:
            case PSI:
            {
                // During setPoint the flag is set, so the three writes for X, Y and Z cause no
                // listener call here; setPoint fires once at the end.
                double val = extractValue(value, key);
                if (Double.isNaN(val))
                {
                    return false;
                }
                Amount amount = (Amount) getValue(key);
                if (key == CoordinateKey.X ||
                    key == CoordinateKey.DIRX ||
                    key == CoordinateKey.THETA ||
                    key == CoordinateKey.PIXELX)
                {
                    point.setX(val);
                }
                else if (key == CoordinateKey.Y ||
                    key == CoordinateKey.DIRY ||
                    key == CoordinateKey.PHI ||
                    key == CoordinateKey.PIXELY)
                {
                    point.setY(val);
                }
                else
                {
                    point.setZ(val);
                }
                notifyValue(key, amount);
                if (!updating.get())
                {
                    stateChanged(null);
                }
                break;
            }

            case PIXELX:
            case PIXELY:
            {
                double val = extractValue(value, key);
                if (Double.isNaN(val))
                {
                    return false;
                }
                Amount amount = (Amount) getValue(key);
                if (key == CoordinateKey.PIXELX)
                {
                    point.setX(val);
                }
                else if (key == CoordinateKey.PIXELY)
                {
                    point.setY(val);
                }
                else
                {
                    point.setZ(val);
                }
                notifyValue(key, amount);
                if (!updating.get())
                {
                    stateChanged(null);
                }
                break;
            }

            default:
            {
                Log.logger.warn(MessageFormat.format(strings[31], key));
                return false;
            }
        }

        return true;
    }

    /**
     * Amounts are converted to the unit's base unit only when compatible; plain Numbers are taken
     * as they are; null, incompatible amounts and other types log an error and give NaN, which
     * setValue treats as a rejection.
     */
    private double extractValue(Object value, Property key)
    {
        PrimaryValue unit = getUnit();

        if (value == null)
        {
            Log.logger.error(
                MessageFormat.format(strings[32],
                    key, unit));
            return Double.NaN;
        }

        if (value instanceof Amount)
        {
            Amount amount = (Amount)value;
            if (amount.isCompatible(unit))
            {
                return amount.valueIn(unit.getBaseUnit()).doubleValue();
            }
            Log.logger.error(
                MessageFormat.format(strings[13],
                key, amount.getKind(), unit));
        }
        else if (value instanceof Number)
        {
            Number number = (Number)value;
            return number.doubleValue();
        }

        Log.logger.error(
            MessageFormat.format(strings[7],
            key, value.getClass().getSimpleName(), unit));

        return Double.NaN;
    }

    /**
     * Returns a copy of the point edited by this editor.
     * 
     * @return the point
     */
    public synchronized Point3 getPosition()
    {
        return (Point3) point.clone();
    }

    /**
     * Observers are kept per key in the dispatcher and are called by notifyValue.
     */
    @Override
    public void addObserver(Property key, Observer o)
    {
        dispatcher.add(key, o);
    }

    @Override
    public void removeObserver(Property key, Observer o)
    {
        dispatcher.remove(key, o);
    }

    @Override
    public void notifyValue(Property key, Object value)
    {
        dispatcher.fire(key, value);
    }

    /**
     * A null point becomes the origin. The unit decides which keys receive the three components,
     * and the finally block clears updating and fires listeners once, even if a write throws.
     */
    public synchronized void setPoint(ClickData newPoint)
    {
        try
        {
            updating.set(true);
            if (newPoint == null)
            {
                newPoint = new Point3(0.0, 0.0, 0.0);
            }

            PrimaryValue unit = getUnit();

            if (unit == PrimaryValue.LENGTH)
            {
                setValue(CoordinateKey.X, newPoint.first(), false);
                setValue(CoordinateKey.Y, newPoint.second(), false);
                setValue(CoordinateKey.Z, newPoint.third(), false);
            }
            else if (unit == PrimaryValue.NONE)
            {
                setValue(CoordinateKey.DIRX, newPoint.first(), false);
                setValue(CoordinateKey.DIRY, newPoint.second(), false);
                setValue(CoordinateKey.DIRZ, newPoint.third(), false);
                setValue(CoordinateKey.PIXELX, newPoint.first(), false);
                setValue(CoordinateKey.PIXELY, newPoint.second(), false);
            }
            else
            {
                setValue(CoordinateKey.THETA, newPoint.first(), false);
                setValue(CoordinateKey.PHI, newPoint.second(), false);
                setValue(CoordinateKey.PSI, newPoint.third(), false);
            }
        }
        finally
        {
            updating.set(false);
            stateChanged(null);
        }
    }

    /**
     * Reports every CoordinateKey, including keys for which this editor built no row.
     */
    @Override
    public Stream<Property> getKeys()
    {
        return Stream.of(CoordinateKey.values());
    }

    /**
     * Stored as given; null turns the hook off.
     */
    public void setOnActivate(Runnable onActivate)
    {
        this.onActivate = onActivate;
    }

    public void setOnDeactivate(Runnable onDeactivate)
    {
        this.onDeactivate = onDeactivate;
    }

    /**
     * Filled once by the static initializer below and read by index for layout constraints,
     * property names and log messages.
     */
    private static final String[] strings;

    // Decodes the string table: two blocks of length-prefixed chunks, each XOR-ed with its own key
    static
    {
        String[] decoded = new String[33];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '0';
        int offset = -1;
        int key = 55;
        boolean secondBlock = false;

        while (true)
        {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int pos = 0;
            do
            {
                int mask;
                switch (pos % 7)
                {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            }
            while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength)
            {
                chunkLength = data.charAt(offset);
                continue;
            }

            // The first time the data runs out, the loop switches to the second block with its own
            // key; the second time, it stops.
            if (secondBlock)
            {
                break;
            }

            data = "";
            dataLength = ""
                    .length();
            chunkLength = '(';
            offset = -1;
            key = 24;
            secondBlock = true;
        }

        strings = decoded;
    }
}
