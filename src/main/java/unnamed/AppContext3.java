package unnamed;

import java.awt.Color;
import java.util.Observer;

/**
 * The running desktop application: the open project, the selection and hover of the views, and the
 * observers of the application's events. The last application made is the one the static
 * accessors answer.
 */
public class AppContext3 extends AppContext2 {
	private static AppContext3 instance;
	private static Config2 config;

	private final ObserverRegistry observers = new ObserverRegistry();
	private Object selected;
	private Object hover;
	private double size = 1;
	private float intensity = 1f;
	private double scale = 1;
	private Color color = Color.WHITE;
	private boolean enabled = true;

	protected AppContext3() {
		instance = this;
	}

	/** Asks for the project to open in the project dialog; null when it is closed without one. */
	@Override
	protected DeploymentSite chooseFile(AppContext appContext, ExecutionContext context, DeploymentSite defState) {
		ProjectDialog dialog = new ProjectDialog(AppSettings.getInstance(), context, defState);
		return dialog.saved ? dialog.getProject() : null;
	}

	/** The width, in pixels, of the lines the views draw their overlays with. */
	public float getStrokeWidth() {
		return strokeWidth;
	}

	private float strokeWidth = 2f;

	/** The format lengths and coordinates are shown in: three decimals. */
	public java.text.NumberFormat getNumberFormat() {
		java.text.NumberFormat format = java.text.NumberFormat.getNumberInstance();
		format.setMinimumFractionDigits(3);
		format.setMaximumFractionDigits(3);
		return format;
	}

	/** The space coordinates are given in: the project the views of the current context show; null without a context. */
	public static ColorScale reference() {
		AppContext3 app = getInstance();
		return app != null ? app.getColorScale() : null;
	}

	/** The project the views show: the current one of the registry, else this context's own. */
	public ColorScale getColorScale() {
		ColorScale current = AppContext5.getInstance().getColorScale();
		return current != null ? current : this;
	}

	/** The OpenCL device the program computes with, or null when there is no OpenCL. */
	public app.opencl.BenchmarkUtil getComputeContext() {
		app.opencl.BenchmarkUtil renderer = app.opencl.BenchmarkUtil.getRenderer();
		return renderer.isAvailable() ? renderer : null;
	}

	public static AppContext3 getInstance() {
		return instance;
	}

	public static AppContext3 current() {
		return instance;
	}

	public static AppContext3 getCurrent() {
		return instance;
	}

	public static AppContext3 instance() {
		return instance;
	}

	public static AppContext3 get() {
		return instance;
	}

	public static AppContext3 getApp() {
		return instance;
	}

	public static AppContext3 getActive() {
		return instance;
	}

	/** The locale of the project: its language and country, else the default one. */
	public java.util.Locale getLocale() {
		return getLanguage().isEmpty() ? java.util.Locale.getDefault() : new java.util.Locale(getLanguage(), getCountry());
	}

	/** The open project, or null. */
	public static Config2 getConfig() {
		return config;
	}

	/** The catalog of the open project; null while none is open. */
	@Override
	public Catalog getCatalog() {
		return config != null ? config.getCatalog() : null;
	}

	/** The item tree of the open project; null while none is open. */
	@Override
	public Counter2 getCounter() {
		return config != null ? config.getCounter() : null;
	}

	/** The selected scene object, in whose coordinates transforms are given; null when none is selected. */
	public static SceneObject getSceneObject() {
		return instance != null && instance.selected instanceof SceneObject ? (SceneObject) instance.selected : null;
	}

	/** The coordinate frame of the project: the origin and axes of its transform; the world frame without one. */
	public static BaseElement getBase(Project project) {
		geometry.Transform transform = project == null ? null : project.getTransform(false);
		return transform == null ? new BaseElement() : new BaseElement(transform);
	}

	/** Makes the project the open one. */
	public static void setConfig(Config2 project) {
		config = project;
	}

	/**
	 * Selects the object in the views and tells the selection's observers; a pick filter set is offered it first,
	 * and a running tool that waits for parameters is offered it as its next one.
	 */
	public void select(Object object) {
		if (filter != null && object instanceof Item && filter.offer((Item) object) && filterAction != null) {
			filterAction.apply(object);
		}
		selected = object;
		observers.notifyObservers(EventType2.SELECTION, object);
		if (object instanceof Item && activeTool != null && activeTool.isActive() && !activeTool.isFinished()) {
			activeTool.addEntity((Item) object);
		}
	}

	private ExportableTable table;
	private BaseFilter filter;
	private java.util.function.Function<Object, Converter> filterAction;

	/** The table the views show, or null. */
	public ExportableTable getTable() {
		return table;
	}

	public void setTable(ExportableTable table) {
		this.table = table;
	}

	/**
	 * Offers the objects picked from now on to the filter; each one it takes is handed to the action.
	 *
	 * @param scope the object the picks are limited to, or null for all
	 */
	public void applyFilter(BaseFilter filter, Object scope, java.util.function.Function<Object, Converter> action) {
		this.filter = filter;
		this.filterAction = action;
	}

	/** Ends the pick filter set with {@link #applyFilter}. */
	public void clearFilter() {
		this.filter = null;
		this.filterAction = null;
	}

	/** Tells the observers of the mouse event, and those of any mouse event, about the object it concerns. */
	public void fireEvent(Object source, Object data, EventType2 type) {
		observers.notifyObservers(type, data);
		if (type != EventType2.MOUSE_ANY) {
			observers.notifyObservers(EventType2.MOUSE_ANY, data);
		}
	}

	/** Selects the object and hands it to the tool as the tool's next parameter. */
	public void select(ToolAction tool, Object object) {
		select(object);
		if (object != null && !tool.getHistory().contains(object)) {
			tool.tryAdd(object, false);
		}
	}

	/** The stroke that selected handles are drawn with. */
	public java.awt.Stroke getSelectionStroke() {
		return new java.awt.BasicStroke(2f);
	}

	/** Makes the object the one that the views and panels follow: it becomes the selection. */
	public void focus(Object object) {
		select(object);
	}

	public void clearSelection() {
		select(null);
	}

	/** The group the selection is in: the selected group, or the group of the selected item; null without one. */
	public static Group2 currentGroup() {
		Object current = instance == null ? null : instance.selected;
		if (current instanceof Group2) {
			return (Group2) current;
		}
		return current instanceof Node2 ? ((Node2) current).getGroup() : null;
	}

	/** The selected node, about which transforms turn; null when the selection is no node. */
	public static Node2 getFocused() {
		return instance != null && instance.selected instanceof Node2 ? (Node2) instance.selected : null;
	}

	/** The frame of the space: its transform into the scene; the world frame for none. */
	public static BaseElement offsetFor(ColorScale space) {
		geometry.Transform transform = space == null ? null : space.getTransform(false);
		return transform == null ? new BaseElement() : new BaseElement(transform);
	}

	/** The selected object, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getSelected() {
		return (T) selected;
	}

	public void setHover(Object object) {
		hover = object;
		observers.notifyObservers(EventType2.HOVER, object);
	}

	public Object getHover() {
		return hover;
	}

	/** The selected object when a tool can take it as a parameter, or null. */
	public Item getSelectedItem() {
		return selected instanceof Item ? (Item) selected : null;
	}

	/** Starts the tool, with the given item as its first parameter, and stops the one that ran before. */
	public void startTool(ToolAction tool, Item selected) {
		startTool(tool, selected, null);
	}

	/** Starts the tool as {@link #startTool(ToolAction, Item)} does; its results are checked by the converter first. */
	public void startTool(ToolAction tool, Object selected, java.util.function.Function<Object, Converter> converter) {
		if (activeTool != null && activeTool != tool) {
			activeTool.reset();
		}
		activeTool = tool;
		tool.start(selected, converter);
	}

	/** The tool running in the current context, or null. */
	public static ToolAction getActiveModule() {
		return instance == null ? null : instance.getActiveTool();
	}

	/** The tool that runs, or null. */
	public ToolAction getActiveTool() {
		return activeTool;
	}

	/** Ends the running tool; unless committed, or while it still waits for parameters, its run is dropped. */
	public void finish(boolean commit) {
		if (activeTool != null) {
			if (!commit || !activeTool.isFinished()) {
				activeTool.reset();
			}
			activeTool = null;
		}
	}

	private ToolAction activeTool;

	public void addListener(Object event, Observer observer) {
		observers.add(event, observer);
	}

	public void removeListener(Object event, Observer observer) {
		observers.remove(event, observer);
	}

	public void addObserver(Object event, Observer observer) {
		observers.add(event, observer);
	}

	public void removeObserver(Object event, Observer observer) {
		observers.remove(event, observer);
	}

	/** Makes the application that the static accessors answer, if none was made yet. */
	public static void ensureReady() {
		synchronized (AppContext3.class) {
			if (instance == null) {
				new AppContext3();
			}
		}
	}

	/** Tells the observers of {@link Change#ITEM_ADDED} about a scene item just made. */
	public void notifyCreated(SceneItem item) {
		observers.notifyObservers(Change.ITEM_ADDED, item);
	}

	// ---- the image effect of the views: its size, intensity, scale, colour and whether it is on

	public double getSize() {
		return size;
	}

	public void setSize(double size, boolean refresh) {
		this.size = size;
		refreshIf(refresh);
	}

	public float getIntensity() {
		return intensity;
	}

	public void setIntensity(float intensity, boolean refresh) {
		this.intensity = intensity;
		refreshIf(refresh);
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale, boolean refresh) {
		this.scale = scale;
		refreshIf(refresh);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color, boolean refresh) {
		this.color = color;
		refreshIf(refresh);
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Turns the effect on for a non-zero value. */
	public void setEnabled(int enabled, boolean refresh) {
		this.enabled = enabled != 0;
		refreshIf(refresh);
	}

	/** Whether the views draw the nodes as wire frames (the stored setting "wireframe"). */
	public boolean getWireframeFlag() {
		return getSettings().getBoolean("wireframe", false);
	}

	/** Whether the views hide their axes (the stored setting "axes.hidden"). */
	public boolean getAxisFlag() {
		return getSettings().getBoolean("axes.hidden", false);
	}

	/** Whether the views clear their labels (the stored setting "labels.hidden"). */
	public boolean getLabelFlag() {
		return getSettings().getBoolean("labels.hidden", false);
	}

	/** The stored settings of the application. */
	public PropertyMap getSettings() {
		return getProperties();
	}

	private void refreshIf(boolean refresh) {
		if (refresh) {
			refresh();
		}
	}
}
