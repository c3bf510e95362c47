/*
 * Builds a 3D camera view panel that can walk or fly. The constructor reads window, light and
 * camera settings from the frame's property map and sets up the canvas. It then calls setMode,
 * which resets the camera, so the canvas must be laid out before the mode is set. loadSettings and
 * saveSettings move the camera pose to and from XML text, with x negated and y and z swapped.
 * buildSceneGraph draws a marker of this camera for another map panel, and ground snapping
 * combines a scene-manager ray hit with a 3x3 grid of picks. The panel also acts as a scene
 * element whose properties are its property map and whose matrix is the camera's view transform.
 */
package unnamed;

import annotations.Exported;
import annotations.NotNull2;
import annotations.Nullable;

import app.opencl.BenchmarkUtil;

import geometry.ClickData;
import geometry.Color3;
import geometry.Plane;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Transform2;
import geometry.Vector3;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GraphicsContext3D;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.java3d.utils.geometry.Stripifier;
import org.jogamp.java3d.utils.geometry.Triangulator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WalkViewPanel extends DebugFlags implements ActionListener, Element3, EventHandler {

	/**
	 * Filled once by the static block; keys, labels and log texts across the class are read from
	 * it by fixed index, so the indices must keep their positions.
	 */
	private static final String[] strings3D;
	private String masterView = "";
	private Color3 lightColor = new Color3(1.0f, 1.0f, 1.0f);
	private int[] windowPosition = new int[2];
	private int windowWidth = 500;
	private int windowHeight = 500;
	private double[] initialOffset = { 2, 2, 2 };
	List<Point3f> shapes = new ArrayList<>();
	private PropertyMap properties = new PropertyMap();
	private boolean active;
	/**
	 * Shared by every instance and handed out as is by getToolModes; the order set in the static
	 * block is the order of the entries, with SEPARATOR between the camera modes and the display
	 * toggles.
	 */
	private static final List<NavMode> toolModes;
	private ViewMode2 mode;

	static {
		// Decodes the string table from two encoded corpora, the first with key 53, the second with key 39.
		// Each corpus holds an 8-char first entry, then entries prefixed by their length char.
		String[] out = new String[45];
		int pos = 0;
		String corpus = "";
		int close = corpus.length();
		char cc = (char) 8;
		int loc = -1;
		int comma = 53;
		boolean lastCorpus = false;
		while (true) {
			loc++;
			final char[] work = corpus.substring(loc, loc + cc).toCharArray();
			int i = 0;
			do {
				final int mask;
				switch (i % 7) {
				case 0: {
					mask = 19;
					break;
				}
				case 1: {
					mask = 94;
					break;
				}
				case 2: {
					mask = 23;
					break;
				}
				case 3: {
					mask = 28;
					break;
				}
				case 4: {
					mask = 33;
					break;
				}
				case 5: {
					mask = 73;
					break;
				}
				default: {
					mask = 108;
					break;
				}
				}
				// The mask cycles through seven values by position (i % 7) and is XORed with the
				// corpus key first, so how a character changes depends on both its index and the
				// corpus it came from.
				work[i] = (char) (work[i] ^ (comma ^ mask));
				i++;
			} while (i < work.length);
			out[pos++] = new String(work).intern();
			// Steps past the entry just read; the char found there sets the next entry's length,
			// and at the end of the first corpus the second one is loaded, after which lastCorpus
			// stops the loop.
			loc += cc;
			if (loc < close) {
				cc = corpus.charAt(loc);
				continue;
			}
			if (lastCorpus) {
				break;
			}
			corpus = "";
			close = corpus.length();
			cc = (char) 8;
			loc = -1;
			comma = 39;
			lastCorpus = true;
		}
		strings3D = out;
		toolModes = new ArrayList<>();
		toolModes.add(NavMode.MOVE_AROUND);
		toolModes.add(NavMode.MOVE_LEGACY);
		toolModes.add(NavMode.FLY_WALK);
		toolModes.add(NavMode.HUMAN_HEIGHT);
		toolModes.add(NavMode.PROJECTION_CAMERA);
		toolModes.add(NavMode.RESET_VIEW);
		toolModes.add(NavMode.SEPARATOR);
		toolModes.add(NavMode.DISPLAY_POINT_CLOUD);
		toolModes.add(NavMode.DISPLAY_STATIONS);
		toolModes.add(NavMode.DISPLAY_AUTOLOAD);
	}

	/**
	 * Only resumes the canvas; turning the view inactive does not suspend it here,
	 * releaseResources does that.
	 */
	public void setActive(boolean newActive) {
		this.active = newActive;
		if (this.isNavigable()) {
			this.canvas.setSuspended(false);
		}
	}

	@Override
	public boolean isActive() {
		return this.active;
	}

	/**
	 * Stores Boolean true under the key, which isFlagged reads back; put with false would turn the
	 * flag off again.
	 */
	public void flagProperty(String key) {
		this.properties.put(key, true);
	}

	@Override
	public String getLabel() {
		return this.masterView;
	}

	@Override
	@Exported
	public String getTypeName() {
		return strings3D[4];
	}

	@Override
	public void setNavigating(boolean isNavigating) {
		final boolean b = false;
		if (this.overlay != null) {
			this.overlay.setEnabled(b);
		}
		super.setNavigating(isNavigating);
	}

	/**
	 * The metric option and navigability are both required before anything else is checked; then
	 * either the superclass accepts the panel or a top view does, so with metric off no panel is
	 * ever accepted.
	 */
	@Override
	public boolean acceptsView(DebugFlags ppc) {
		if (!OptionsManager.useMetric) {
			return false;
		} else if (!isNavigable()) {
			return false;
		} else if (super.acceptsView(ppc)) {
			return true;
		} else if (ppc.getViewMode() == ViewMode.TOP_VIEW) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only a MapPanel gets a scene graph; for any other panel the result is null.
	 */
	@Override
	public BranchGroup buildBranchGroup(DebugFlags ppc, BranchGroup branchgroup) {
		final BranchGroup bg = null;
		if (ppc instanceof MapPanel) {
			return this.buildSceneGraph((MapPanel) ppc, branchgroup);
		} else {
			return bg;
		}
	}

	/**
	 * Returns null when the panel has no display settings, isn't accepted, fails the projection
	 * test, has a zero-sized canvas or gets no arc points; otherwise it returns a pickable group
	 * that marks where this camera stands.
	 */
	public BranchGroup buildSceneGraph(MapPanel s, BranchGroup branchgroup) {
		final BranchGroup bg = null;
		final DisplaySettings displaySettings = s.getDisplaySettings();
		if (displaySettings == null) {
			return bg;
		} else if (!this.acceptsView(s)) {
			return bg;
		} else if ((OptionsManager.useMetric) & ((this.getProjection() == ProjectionType.ORTHOGRAPHIC) || this.isVisible() || !this.isDetached())) {
			// Marker size defaults to the property at index 31, or 25.0, and any display size
			// other than -1 overrides it; e.g. a display size of 10 gives 10, while -1 keeps 25.
			final double m = AppContext4.current().getProperties().getDouble(WalkViewPanel.strings3D[31], 25.0);
			double size = m;
			if (displaySettings.getSize() != -1.0f) {
				size = displaySettings.getSize();
			}
			final Plane p = Vectors.defaultPlane();
			// Both canvas dimensions must be non-zero; e.g. a 0x300 canvas builds nothing and
			// returns null.
			if ((this.getCanvas().getWidth() != 0) & (this.getCanvas().getHeight() != 0)) {
				final BranchGroup bg2 = new BranchGroup();
				bg2.setCapability(17);
				final Vector3 dir = new Vector3();
				final Point3 loc = new Point3();
				final Vector3 up = new Vector3();
				this.getCanvas().getCameraFrame(dir, loc, up, null);
				final double mag = this.getCanvas().getPixelScale();
				// Normalizing (0, 0, size) keeps only the sign of size, so for any positive size
				// the plane normal is the z axis.
				final Vector3 vec2 = new Vector3(0.0, 0.0, size);
				vec2.normalize();
				final Vector3 perp3 = Vectors.perpendicularOn(p, vec2);
				final Color yellow = Color.yellow;
				final Color white = new Color(255, 255, 0);
				final Appearance ap = Element2.createAppearance(SelectionState.UNSELECTED, WalkViewPanel.strings3D[6], "", null, yellow, s.getCanvas(), true);
				final Appearance ap2 = Element2.createAppearance(SelectionState.UNSELECTED,
						WalkViewPanel.strings3D[32], "", null, white, s.getCanvas(), true);
				final Appearance ap3 = Element2.createAppearance(SelectionState.UNSELECTED, "", "", null, yellow, s.getCanvas(), false);
				final Point3f[] coords = MeshBuilder.createArcPoints(new Point3f(), true, new Plane(vec2),
						new Plane(perp3), (float) (0.5 * mag), (float) size, 180);
				if (coords == null) {
					return bg;
				} else {
					final String s2 = WalkViewPanel.strings3D[24];
					final Shape3D go = Hull.createShape(Hull.load(s2), ap2);
					final TransformGroup pickGroup = new TransformGroup();
					pickGroup.addChild(go);
					final Transform3D tin = new Transform3D();
					tin.setScale(0.25);
					pickGroup.setTransform(tin);
					final Shape3D shape = new Shape3D();
					// Type 5 is GeometryInfo's polygon array, and a single strip count covering
					// all the points makes the arc one polygon.
					final GeometryInfo geom = new GeometryInfo(5);
					geom.setCoordinates(coords);
					final int cs = coords.length;
					final int[] stripCounts = { cs };
					geom.setStripCounts(stripCounts);
					// The order matters: triangulation turns the polygon into triangles, normals
					// are generated on those triangles, and stripify then packs them, each step
					// working on the previous step's output.
					new Triangulator().triangulate(geom);
					new NormalGenerator().generateNormals(geom);
					new Stripifier().stripify(geom);
					shape.addGeometry(geom.getGeometryArray());
					final Shape3D poly = shape;
					poly.setAppearance(ap);
					final Shape3D cloud = new Shape3D(MeshBuilder.createOutline(coords, true, new Color3(yellow), 0.0f));
					cloud.setAppearance(ap3);
					// The marker's frame takes up × dir as its first axis and the camera's up
					// vector as its second, and it sits 100 units above the camera in y.
					final Vector3 startDir = Vectors.cross(up, dir);
					final BaseElement node = new BaseElement();
					final Point3 loc2 = new Point3(loc.x, loc.y + 100.0, loc.z);
					node.setLocation(loc2);
					node.setOrientation(startDir, up, false, false);
					final Transform2 localToVworld = node.getTransform();
					final TransformGroup trgActualView = new TransformGroup();
					trgActualView.setTransform(new Transform3D(localToVworld));
					trgActualView.addChild(poly);
					trgActualView.addChild(cloud);
					trgActualView.addChild(pickGroup);
					// The user data lets a pick on the marker lead back to this view.
					trgActualView.setUserData(this);
					bg2.setPickable(true);
					bg2.addChild(trgActualView);
					// Station markers are added only when both the static overlay switch and the
					// config's label option are on.
					if (WalkViewPanel.overlaysEnabled) {
						final Timer2 stations = AppContext4.current().getMarkerFactory();
						final Point3 wgs84 = Config.instance.origin;
						final boolean loadInfoText = Config.instance.showLabels;
						if (loadInfoText) {
							bg2.addChild(stations.createMarkers(yellow, this.getCanvas().getReferenceFrame(null), wgs84));
						}
					}
					return bg2;
				}
			} else {
				return bg;
			}
		} else {
			return bg;
		}
	}

	/**
	 * Without a frame the settings come from an empty map, so every default applies: white light,
	 * position (0, 0), 500x500, view distance 500, and eye and base height 1.6.
	 */
	public WalkViewPanel(AppContext4 vFrame, SyncMode icontrol, boolean doAllViewsRender, String label) {
		super(vFrame, false, doAllViewsRender, ViewMode.VIEW3D);
		this.getCanvas().setDirectRendering(true);
		this.setHighlighted(false);
		super.mode = icontrol;
		this.masterView = label;
		PropertyMap pm;
		if (vFrame != null) {
			pm = this.getFrame().getProperties();
		} else {
			pm = new PropertyMap();
		}
		if (pm.has(WalkViewPanel.strings3D[12])) {
			this.lightColor = pm.getAs(WalkViewPanel.strings3D[1], Color3.class);
		}
		if (pm.has(WalkViewPanel.strings3D[36])) {
			this.windowPosition = pm.getAs(WalkViewPanel.strings3D[10], int[].class);
		}
		if (pm.has(WalkViewPanel.strings3D[21])) {
			this.initialOffset = pm.getAs(WalkViewPanel.strings3D[40], double[].class);
		}
		if (pm.has(WalkViewPanel.strings3D[37])) {
			this.setOverlayEnabled((Boolean) pm.getValue(WalkViewPanel.strings3D[22]));
		}
		this.windowWidth = pm.getInt(WalkViewPanel.strings3D[35], 500);
		this.windowHeight = pm.getInt(WalkViewPanel.strings3D[18], 500);
		double znear = 500.0;
		final String key = WalkViewPanel.strings3D[20];
		znear = pm.getDouble(key, znear);
		this.getCanvas().setViewDistance(znear);
		// The canvas's own mouse navigator is switched off; on the panel, rotation and zoom are
		// enabled while pan and picking are off.
		this.getCanvas().getNavigator().setEnabled(false);
		final Double value = 1.6;
		final double baseHeight = pm.getOrDefault(WalkViewPanel.strings3D[5], double.class, value).doubleValue();
		this.getCanvas().setEyeHeight(baseHeight);
		this.getCanvas().setBaseHeight(baseHeight);
		this.getCanvas().setCollisionEnabled(false);
		this.setRotationEnabled(true);
		this.setZoomEnabled(true);
		this.setPanEnabled(false);
		this.setPickingEnabled(false);
		this.setRenderPhase(RenderPhase.CHANGE_CAMERA_POSITION);
		this.getCanvas().refreshState(false);
		this.getCanvas().refreshState(false);
		// initLayout sets up the canvas before setBounds and setMode run; setMode calls resetView,
		// which reads the camera frame from that canvas.
		this.initLayout();
		this.setBounds(this.windowPosition[0], this.windowPosition[1], this.windowWidth, this.windowHeight);
		this.setMode(ViewMode2.FLY);
		if (ObservableNode.getPool() != null) {
			ViewEvent.setMarker("");
		}
	}

	/**
	 * Returns the shared static list, so any change a caller makes to it shows in every view.
	 */
	@Override
	protected List<NavMode> getToolModes() {
		return WalkViewPanel.toolModes;
	}

	/**
	 * The GL lookup only feeds the debug log; with no current context GLContext throws
	 * GLException, which is ignored and leaves gl null.
	 */
	private void initLayout() {
		this.getCanvas().setBorderVisible(false);
		this.getCanvas().setup();
		final BorderLayout bord = new BorderLayout();
		this.setLayout(bord);
		this.add(WalkViewPanel.strings3D[13], this.getCanvas());
		if (this.getToolbar() != null) {
			this.getToolbar().setVisible(false);
		}
		GL gl = null;
		try {
			gl = GLContext.getCurrentGL();
		} catch (GLException ex) {
			// no current GL context
		}
		final GraphicsContext3D gc = this.getCanvas().getGraphicsContext3D();
		Log.Log
				.debug(WalkViewPanel.strings3D[2] + gc + WalkViewPanel.strings3D[16] + gl);
	}

	/**
	 * +y is up for this view, which matches the ground probes that cast along -y.
	 */
	@Override
	public Vector3 getUpVector() {
		return new Vector3(0.0, 1.0, 0.0);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * The outer | doesn't short-circuit, so refreshState runs for every event, even when the left
	 * side is already true.
	 */
	@Override
	protected boolean acceptsEvent(ViewEvent e) {
		return (super.acceptsEvent(e) || AppState.get().isBusy())
				| this.canvas.refreshState(BenchmarkUtil.current());
	}

	/**
	 * Each setting is optional and a missing one leaves that part of the view as it was; a null
	 * element changes nothing. Vectors are stored as three space-separated numbers in the order -x
	 * z y, so x is negated and the last two are swapped back. Fewer than three fields, or a
	 * non-number in them, throws.
	 */
	public void loadSettings(Element e, @Nullable ProgressWorker progress) {
		if (e == null) {
			return;
		}
		final String isNav = XmlUtil.getValue(e, WalkViewPanel.strings3D[11]);
		if (isNav != null) {
			this.setNavigating(isNav.equals(WalkViewPanel.strings3D[3]));
		}
		final String levelProp = XmlUtil.getValue(e, WalkViewPanel.strings3D[25]);
		if (levelProp != null) {
			this.setFlag(levelProp, true);
		}
		Vector3 newDir = null;
		final String sdir = XmlUtil.getValue(e, WalkViewPanel.strings3D[14]);
		if (sdir != null) {
			final String[] parts = sdir.split(" ");
			final double x = -Double.parseDouble(parts[0].trim());
			double y = Double.parseDouble(parts[2].trim());
			double z = Double.parseDouble(parts[1].trim());
			// A direction nearly straight up or down is tilted to y 0.9 and z = sqrt(1 - 0.81) ≈
			// 0.436; e.g. "0 0 1" becomes (0, 0.9, 0.436), and a y of -1 also ends up at +0.9.
			if (Math.abs(y) > 0.99) {
				y = 0.8999999761581421;
				z = Math.sqrt(1.0 - y * y);
			}
			newDir = new Vector3(x, y, z);
			newDir.normalize();
		}
		Point3 localOrigin = null;
		final String sorigin = XmlUtil.getValue(e, WalkViewPanel.strings3D[27]);
		if (sorigin != null) {
			final String[] parts = sorigin.split(" ");
			final double x = -Double.parseDouble(parts[0].trim());
			final double y = Double.parseDouble(parts[2].trim());
			final double z = Double.parseDouble(parts[1].trim());
			localOrigin = new Point3(x, y, z);
		}
		// lookAt needs both values; far lies one direction step past the origin, so only its
		// direction from the origin counts.
		if ((localOrigin != null) & (newDir != null)) {
			final Point3 far = new Point3(localOrigin.x + newDir.x, localOrigin.y
					+ newDir.y, localOrigin.z + newDir.z);
			this.getCanvas().lookAt(localOrigin, null, far, null,
					true, true);
		}
		final String sangle = XmlUtil.getValue(e, WalkViewPanel.strings3D[0]);
		if (sangle != null) {
			final String[] parts = sangle.split(" ");
			final double x = -Double.parseDouble(parts[0].trim());
			final double y = Double.parseDouble(parts[2].trim());
			final double z = Double.parseDouble(parts[1].trim());
			this.getCanvas().setTargetPoint(x, y, z, null);
		}
		// Only the parse of this last field is caught: a bad number logs an error and leaves the
		// view distance unchanged.
		final String sy = XmlUtil.getValue(e, WalkViewPanel.strings3D[33]);
		if (sy == null) {
			return;
		}
		try {
			final float yaw = (float) Double.parseDouble(sy.trim());
			this.getCanvas().setViewDistance(yaw);
		} catch (NumberFormatException e2) {
			Log.Log.error(WalkViewPanel.strings3D[26]);
			Log.Log.error(Log.getStackTrace(e2));
			return;
		}
	}

	/**
	 * Appends one child element to parent. It holds the view id, the label when non-empty, the
	 * navigable flag, the direction, the location, the target point when there is one, and the
	 * view distance. Coordinates are rounded to three decimals, e.g. 0.12345 → 123 / 1000 = 0.123,
	 * and written as -x z y, the order loadSettings reads.
	 */
	public void saveSettings(Document doc, Element parent) {
		final float flip = 1000.0f;
		final Element flight = doc.createElement(WalkViewPanel.strings3D[17]);
		parent.appendChild(flight);
		final Element elem = doc.createElement(WalkViewPanel.strings3D[42]);
		elem.appendChild(doc.createTextNode(String.valueOf(this.viewId)));
		flight.appendChild(elem);
		if ((this.getLabel() != null) && (!this.getLabel().equals(""))) {
			final Element level = doc.createElement(WalkViewPanel.strings3D[8]);
			level.appendChild(doc.createTextNode(String.valueOf(this.getLabel())));
			flight.appendChild(level);
		}
		String isNav = WalkViewPanel.strings3D[30];
		if (this.isNavigable()) {
			isNav = WalkViewPanel.strings3D[39];
		}
		final Element elem2 = doc.createElement(WalkViewPanel.strings3D[28]);
		elem2.appendChild(doc.createTextNode(isNav));
		flight.appendChild(elem2);
		final Vector3 dir = new Vector3();
		final Vector3 up = new Vector3();
		final Point3 loc = new Point3();
		this.getCanvas().getCameraFrame(dir, loc, up, null);
		final float x = Math.round(dir.x * flip) / flip;
		float y = Math.round(dir.y * flip) / flip;
		float z = Math.round(dir.z * flip) / flip;
		// A rounded z beyond ±0.99 becomes 0.9, with y = sqrt(1 - 0.81) ≈ 0.436, so a straight up
		// or down direction is stored tilted.
		if (Math.abs(z) > 0.99) {
			z = 0.9f;
			y = (float) Math.sqrt(1.0f - z * z);
		}
		final String sdir = -x + " " + z + " " + y;
		final Element elem3 = doc.createElement(WalkViewPanel.strings3D[15]);
		elem3.appendChild(doc.createTextNode(sdir));
		flight.appendChild(elem3);
		final float x2 = Math.round(loc.x * flip) / flip;
		final float y2 = Math.round(loc.y * flip) / flip;
		final float z2 = Math.round(loc.z * flip) / flip;
		final String sorigin = -x2 + " " + z2 + " " + y2;
		final Element elem4 = doc.createElement(WalkViewPanel.strings3D[43]);
		elem4.appendChild(doc.createTextNode(sorigin));
		flight.appendChild(elem4);
		final Point3 loc2 = this.getCanvas().getTargetPoint((Config2) null);
		if (loc2 != null) {
			final float xi = Math.round(loc2.x * flip) / flip;
			float yi = Math.round(loc2.y * flip) / flip;
			float zi = Math.round(loc2.z * flip) / flip;
			String sorigini = -xi + " " + zi + " " + yi;
			final Element elem5 = doc.createElement(WalkViewPanel.strings3D[44]);
			elem5.appendChild(doc.createTextNode(sorigini));
			flight.appendChild(elem5);
		}
		// The view distance gets the same three-decimal rounding: 12.34567 → 12346 / 1000 =
		// 12.346.
		String sangle = String.valueOf(Math.round(this.getCanvas().getViewDistance() * 1000.0) / flip);
		final Element elem6 = doc.createElement(WalkViewPanel.strings3D[38]);
		elem6.appendChild(doc.createTextNode(sangle));
		flight.appendChild(elem6);
	}

	/**
	 * False when the map is null or the flag has no Boolean set; flagProperty is what sets it to
	 * true.
	 */
	@Override
	public boolean isFlagged(String flag) {
		final boolean a = false;
		if (this.properties == null) {
			return a;
		} else {
			return this.properties.getBoolean(flag, a);
		}
	}

	/**
	 * Binds the view, the current mouse position and the given point under three keys, then runs a
	 * stored script through an Evaluator on the icon provider, and the script's result is the
	 * menu. Returns null when there is no provider or the evaluation yields null.
	 */
	@Override
	public List<MenuItem> queryEntities(Object pointXY) {
		final ArrayList<MenuItem> menu = null;
		final PropertyMap bindings = new PropertyMap();
		bindings.put(WalkViewPanel.strings3D[41], this);
		final Point point = new Point();
		point.setLocation(this.getMousePosition());
		bindings.put(WalkViewPanel.strings3D[19], point);
		bindings.put(WalkViewPanel.strings3D[23], pointXY);
		final String script = WalkViewPanel.strings3D[9];
		final ActionMenuFactory container = AppContext4.current().getIconProvider();
		ActionMenuFactory pm = container;
		if (pm == null) {
			return menu;
		} else {
			final Evaluator eval = new Evaluator(script, pm);
			if (eval.evaluate(pm, bindings) != null) {
				return (ArrayList<MenuItem>) eval.getResult(bindings);
			} else {
				return menu;
			}
		}
	}

	/** Whether the walk views draw the markers of the stations. */
	static boolean overlaysEnabled = true;

	/** The view keeps its flags with its other properties. */
	@Override
	protected PropertyMap getFlagMap() {
		return this.properties;
	}

	// ---- the view as an element of the scene: its properties are those it keeps, its transform the camera's

	@Override
	public long getId() {
		return this.viewId;
	}

	@Override
	public PropertyMap getPropertyMap() {
		return this.properties;
	}

	/**
	 * Kept apart from properties; captureState fills a new map from it, so later puts here don't
	 * change a state already captured.
	 */
	private final ConfigMap configMap = new ConfigMap();

	@Override
	public ConfigMap getConfigMap() {
		return this.configMap;
	}

	@Override
	public ConfigMap captureState() {
		final ConfigMap state = new ConfigMap();
		state.putAll(this.configMap);
		return state;
	}

	/** Moves the camera by the transform; {@code state} keeps the camera's new pose. */
	@Override
	public void applyTransform(Transform transform, PropertyMap state, boolean notify, boolean record,
			boolean updateView, boolean force) {
		// Without a canvas nothing moves and state isn't written. The new pose is the given
		// transform multiplied with the current view transform, and state keeps it under the
		// view's name.
		if (this.canvas == null) {
			return;
		}
		final Transform pose = new Transform(transform);
		pose.mul(this.canvas.getViewTransform());
		this.canvas.applyTransform(pose, null, notify);
		if (state != null) {
			state.put(getName(), pose);
		}
		if (updateView) {
			this.updateView();
		}
	}

	/** The pose of the camera in the world. */
	@Override
	public Transform getPlacement() {
		// Falls back to an identity transform when there is no canvas, so callers always get a
		// transform.
		if (this.canvas != null) {
			return this.canvas.getViewTransform();
		}
		final Transform identity = new Transform();
		identity.setIdentity();
		return identity;
	}

	@Override
	public Transform2 getMatrix() {
		return this.canvas != null ? new Transform2(this.canvas.getViewTransform()) : new Transform2();
	}

	@Override
	public Transform2 getWorldMatrix() {
		return getMatrix();
	}

	@Override
	public Object resolveReference(String key) {
		return this.properties.get(key);
	}

	@Override
	public Object get(String key) {
		return this.properties.get(key);
	}

	/**
	 * get, getProperty and resolveReference all read this same map; a repaint follows only when
	 * notify is set.
	 */
	@Override
	public void put(String key, Object value, boolean notify) {
		this.properties.put(key, value);
		if (notify) {
			this.repaint();
		}
	}

	@Override
	public Object getProperty(String key) {
		return this.properties.get(key);
	}

	@Override
	public void setProperty(String key, Object value, boolean notify) {
		put(key, value, notify);
	}

	/** Whether the camera keeps to the ground when it moves. */
	private boolean snapped;

	public boolean isSnapped() {
		return this.snapped;
	}

	/** Keeps the camera to the ground or lets it fly; with {@code update} it goes down to the ground at once. */
	public void setSnapped(boolean snapped, boolean update) {
		this.snapped = snapped;
		// Turning snap off, or on without update, only stores the flag; snapToGround's result is
		// ignored here, so when no ground is found the camera stays where it is.
		if (snapped && update) {
			this.snapToGround();
		}
	}

	/** The mouse navigation of the view's canvas. */
	public Canvas3D2.Navigator getNavigator() {
		return this.getCanvas().getNavigator();
	}

	public boolean isWalking() {
		if (this.mode == ViewMode2.WALK) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Any mode other than WALK counts as flying, so the toggle always lands on FLY or WALK, which
	 * setMode accepts, and each toggle resets the view.
	 */
	public void toggleMode() {
		if (this.isWalking()) {
			this.setMode(ViewMode2.FLY);
		} else {
			this.setMode(ViewMode2.WALK);
		}
	}

	public boolean isLocked() {
		return false;
	}

	public static boolean isMetricEnabled() {
		return OptionsManager.useMetric;
	}

	/**
	 * A static switch shared by all views; every view of every frame gets an orient-change event,
	 * and the path resolver is refreshed once per frame.
	 */
	public static void setMetricEnabled(boolean v) {
		OptionsManager.useMetric = v;
		AppContext4.forEach((Consumer<AppContext4>) (frame) -> {
			frame.forEachView(view -> view.fireEvent(EventType3.EVT_TYPE_ORIENT_CHANGE), true);
			PathResolver.getInstance().refresh();
		});
	}

	/**
	 * Needs a canvas. Re-applies the current mode through the superclass, restores the default
	 * view distance, and moves the target point that distance ahead of the camera along its view
	 * direction.
	 */
	public void resetView() {
		this.canvas.setCollisionEnabled(false);
		this.renderPhase = RenderPhase.CHANGE_CAMERA_POSITION;
		if (this.isWalking()) {
			super.applyNavigationMode(ViewMode2.WALK);
		} else {
			super.applyNavigationMode(ViewMode2.FLY);
		}
		this.canvas.setViewDistance((float) this.canvas.getDefaultViewDistance());
		final Vector3 dir = new Vector3();
		final Point3 loc = new Point3();
		this.canvas.getCameraFrame(dir, loc, null, null);
		final Point3 newLoc = Vectors.translate(loc, dir, this.canvas.getViewDistance());
		this.canvas.setTargetPoint(newLoc.x, newLoc.y, newLoc.z, null);
		this.canvas.setBaseHeight(this.getCanvas().getBaseHeight());
		this.updateView();
	}

	/**
	 * Only FLY and WALK are accepted, and anything else throws before the field changes; each call
	 * that succeeds resets the view.
	 */
	public void setMode(ViewMode2 mode) {
		if ((mode != ViewMode2.FLY) & (mode != ViewMode2.WALK)) {
			throw new UnsupportedOperationException(WalkViewPanel.strings3D[7]);
		}
		this.mode = mode;
		this.resetView();
	}

	/**
	 * Returns false and leaves the camera alone when no ground is found. Otherwise it keeps x and
	 * z, sets the height to the ground plus PathResolver's scale along +y, and applies the pose
	 * with notification; e.g. ground at 2.0 with scale 1.6 puts the eye at y 3.6.
	 */
	public boolean snapToGround() {
		final Element2 canvas = this.getCanvas();
		final Transform trans = canvas.getViewTransform();
		final Point3 sensorLoc = TransformUtil.getPosition(trans);
		final Float groundOffset = findGroundHeight(sensorLoc, canvas);
		if (groundOffset == null) {
			return false;
		} else {
			final float scale = PathResolver.getScale();
			final Point3 groundLoc = new Point3(sensorLoc.x, groundOffset.floatValue(),
					sensorLoc.z);
			final ClickData groundTrans = (ClickData) Vectors.translate(groundLoc, new Vector3(0.0, 1.0, 0.0), scale);
			trans.setTranslation(groundTrans.asVector());
			canvas.applyTransform(trans, null, true);
			return true;
		}
	}

	/**
	 * Casts straight down from mid in two ways: the scene manager's intersection, which gives the
	 * hit node's centre y, and probeHeight's averaged picks. With both present the one nearer
	 * mid.y wins, and a tie goes to the node centre; e.g. mid.y 10, scan 1.6 and centre 2.0 give
	 * differences of 8.4 and 8.0, so 2.0 is used.
	 */
	public static Float findGroundHeight(@NotNull2 Point3 mid, @NotNull2 Element2 canvas) {
		final Vector3 coord = new Vector3(0.0, -1.0, 0.0);
		final OctreeItem block = canvas.getSceneManager().intersect(mid, coord);
		final Float fy = ((block != null) ? new Float(block.getNode().getCenter().y) : null);
		final Float scan = probeHeight(mid, coord, canvas);
		Float roiHeight = null;
		if ((scan == null) & (fy == null)) {
			Log.Log.warn(WalkViewPanel.strings3D[29] + Format2.format(mid));
			return null;
		}
		if (scan == null) {
			roiHeight = fy;
		} else if (fy == null) {
			roiHeight = scan;
		} else {
			final double diff1 = Math.abs(scan.floatValue() - mid.y);
			final double diff2 = Math.abs(fy.floatValue() - mid.y);
			if (diff1 < diff2) {
				roiHeight = scan;
			} else {
				roiHeight = fy;
			}
		}
		Log.Log.debug(String.format(WalkViewPanel.strings3D[34], roiHeight));
		return roiHeight;
	}

	@Override
	protected void moveViewTo(Point3 loc, ViewPoint trans, boolean setLoc) {
		// The superclass gets no pose and setLoc false, and this method does the positioning
		// itself. Without a pose the eye goes 1.5 times the direction from loc toward the current
		// eye and looks back at loc; with one, the pose is applied directly. centerOn runs either
		// way.
		super.moveViewTo(loc, null, false);
		if (setLoc) {
			if (trans == null) {
				final Vector3 dir = Vectors.direction(loc, this.getCanvas().getEyePoint());
				dir.scale(1.5);
				final Point3 newLoc = Vectors.translate(loc, dir);
				this.getCanvas().lookAt(newLoc, null, loc, null, false,
						false);
			} else {
				this.getCanvas().applyTransform(trans.getPosition(), trans.getOrientation(), false);
			}
		}
		this.getCanvas().centerOn(loc, null);
	}

	// Averages the pick heights over a 3x3 grid around the pivot; null if nothing was hit.
	@Nullable
	public static Float probeHeight(@NotNull2 Point3 pivot, @NotNull2 Vector3 up,
			@NotNull2 Element2 canvas) {
		// ix and iz each run -1, 0, 1, so nine rays along the given direction start at offsets of
		// -0.15, 0 and +0.15 in x and z. Only picks with a hit count; e.g. hits at 1.0, 1.2 and
		// 1.4 out of nine give 3.6 / 3 = 1.2.
		final int nx = 2;
		final int nz = 2;
		final float dx = 0.15f;
		final float dz = 0.15f;
		float sy = 0;
		int m = 0;
		for (int ix = -1; ix < nx; ++ix) {
			for (int iz = -1; iz < nz; ++iz) {
				final double x = pivot.x + ix * dx;
				final double z = pivot.z + iz * dz;
				final Point3 orig = new Point3(x, pivot.y, z);
				final OctreeItem block = canvas.pick(new EdgePair(orig, up), 2, false,
						0, false);
				if ((block != null) && (block.getHit() != null)) {
					sy += block.getHit().getHeight();
					++m;
				}
			}
		}
		if (m == 0) {
			return null;
		}
		return sy / m;
	}

	@Override
	protected boolean handleDrop(DropTargetDropEvent e) {
		// Returns false when the transfer can't be read as NodeData, isn't valid, or there is no
		// active frame; otherwise it returns true, even when the node isn't a LayerNode and
		// nothing loads.
		final Transferable t = e.getTransferable();
		NodeData data;
		try {
			data = (NodeData) t.getTransferData(NodeData.FLAVOR);
		} catch (Exception ex) {
			Log.Log.debug(Log.getStackTrace(ex));
			return false;
		}
		if (!data.isValid()) {
			return false;
		} else {
			final AppContext4 frame = AppContext4.getActive();
			if (frame == null) {
				return false;
			} else {
				final Wrappable w = data.getNode();
				if (w instanceof LayerNode) {
					((LayerNode) w).loadWith(this);
				}
				return true;
			}
		}
	}

	// ---- the view as a docked panel of the main window

	/** Whether the view draws again by itself when the scene changes. */
	private Boolean autoRefresh = true;
	/** The project whose frame the view shows its scene in. */
	private Config2 config;
	private String controllerId;
	/** The title the view goes by, or null for the default one. */
	private String uiTheme;
	/**
	 * Stays -1 until a theme is set.
	 */
	private int colorTheme = -1;
	private boolean docked;
	private boolean interactive = true;
	private boolean standalone = true;

	/** The camera control of the view: its canvas. */
	public Canvas3D2 getViewControl() {
		return this.getCanvas();
	}

	public Boolean getAutoRefresh() {
		return this.autoRefresh;
	}

	public void setAutoRefresh(Boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
		// Only Boolean.TRUE triggers a refresh; null or false just store the value.
		if (Boolean.TRUE.equals(autoRefresh)) {
			this.requestRefresh();
		}
	}

	public Config2 getConfig() {
		return this.config;
	}

	public void setConfig(Config2 config) {
		// Each call refreshes, even when the same config is set again.
		this.config = config;
		this.requestRefresh();
	}

	public String getControllerId() {
		return this.controllerId;
	}

	public void setControllerId(String controllerId) {
		this.controllerId = controllerId;
	}

	public String getUiTheme() {
		return this.uiTheme;
	}

	public void setUiTheme(String uiTheme) {
		this.uiTheme = uiTheme;
	}

	public int getColorTheme() {
		return this.colorTheme;
	}

	public void setColorTheme(int colorTheme) {
		this.colorTheme = colorTheme;
	}

	public boolean isDocked() {
		return this.docked;
	}

	/** The view stands docked in the main window (or in a window of its own). */
	public void setDocked(boolean docked) {
		this.docked = docked;
	}

	public boolean isInteractive() {
		return this.interactive;
	}

	/** Lets the user work the view with the keyboard and its popup menu, or not. */
	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
		// Keyboard and popup both follow this flag; setEditable can later turn the popup off
		// again.
		this.setKeyboardEnabled(interactive);
		this.setPopupEnabled(interactive);
	}

	// ---- the settings of a detail view that shows the nodes another window selects

	private boolean editable = true;
	private boolean legendVisible = true;
	private boolean tooltipsVisible = true;
	private String primaryLabel;
	private String secondaryLabel;
	@Nullable
	private Bounds2 shownBounds;

	public boolean isEditable() {
		return editable;
	}

	/** Lets the user change the nodes shown in the view, or only look at them. */
	public void setEditable(boolean editable) {
		this.editable = editable;
		// The popup needs both editable and interactive, so with editable false it is off whatever
		// interactive says.
		this.setPopupEnabled(editable && this.interactive);
	}

	public boolean isLegendVisible() {
		return legendVisible;
	}

	public void setLegendVisible(boolean visible) {
		this.legendVisible = visible;
		repaint();
	}

	public boolean isTooltipsVisible() {
		return tooltipsVisible;
	}

	public void setTooltipsVisible(boolean visible) {
		this.tooltipsVisible = visible;
		// Hiding also clears any current tooltip text; showing them again sets no text until new
		// text comes.
		if (!visible) {
			setToolTipText(null);
		}
	}

	public String getPrimaryLabel() {
		return primaryLabel;
	}

	/** The caption of the nodes the other window selected. */
	public void setPrimaryLabel(String label) {
		this.primaryLabel = label;
		repaint();
	}

	public String getSecondaryLabel() {
		return secondaryLabel;
	}

	/** The caption of the nodes shown around the selected ones. */
	public void setSecondaryLabel(String label) {
		this.secondaryLabel = label;
		repaint();
	}

	public boolean isAutoFit() {
		return autoFit;
	}

	/** Whether the view centres on the bounds it is given. */
	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	/** A value of the session changed: the view is drawn again. */
	@Override
	public void onEvent(ValueHolder event) {
		requestRefresh();
	}

	/** The view the nodes are drawn in: this panel. */
	public WalkViewPanel getMapView() {
		return this;
	}

	/** How the mouse drives the camera of the view. */
	public void setDisplayMode(ViewMode mode) {
		if (canvas != null) {
			canvas.setInteraction(mode);
		}
	}

	/** Remembers the bounds of the shown data; with auto fit the view centres on them. */
	public void applyBounds(Bounds2 bounds) {
		// Bounds are kept even without auto fit, so a later setCentreZoom(true) can still use
		// them.
		this.shownBounds = bounds;
		if (autoFit) {
			setCentreZoom(true);
		}
	}

	/** With {@code centre}, turns the camera to the centre of the shown bounds and resets the zoom. */
	public void setCentreZoom(boolean centre) {
		// Does nothing when centre is false, there's no canvas or there are no bounds; invalid
		// bounds also leave the camera and the zoom unchanged.
		if (!centre || canvas == null || shownBounds == null) {
			return;
		}
		Bounds box = shownBounds.getBounds(false);
		if (Bounds.isValid(box)) {
			canvas.centerOn(box.getCenter(), null);
			resetZoom();
		}
	}

	/** Shows the views of the given application context. */
	public void setContext(AppContext4 context) {
		this.context = context;
		requestRefresh();
	}

	/** Shows the selection of the nodes in the view, in the frame of the first one; {@code replace} drops the earlier one. */
	public void showNodes(java.util.Set<Node2> nodes, AppContext4 context, boolean replace) {
		// A null context keeps the current one. The config comes from the first node, in the set's
		// iteration order, that has one; otherwise the view's own config is used.
		if (context != null) {
			this.context = context;
		}
		Config2 config = getConfig();
		for (Node2 node : nodes) {
			if (node.getConfig() != null) {
				config = node.getConfig();
				break;
			}
		}
		applySelection(nodes, config, replace);
	}

	public boolean isStandalone() {
		return this.standalone;
	}

	public void setStandalone(boolean standalone) {
		this.standalone = standalone;
	}

	/** Ends the setting up of the view once its options are set: the canvas gets ready and the view is drawn. */
	public void initialize() {
		this.finishSetup();
	}

	/** Lets go of what the view holds once it is no longer shown: its canvas stops drawing and its worker ends. */
	public void releaseResources() {
		if (this.canvas != null) {
			// The canvas is suspended before disposal; setActive on a navigable view resumes it.
			this.canvas.setSuspended(true);
		}
		this.onDispose();
	}

	/**
	 * What the title of the view tells of it: the navigation mode and the projection, then whether the point
	 * cloud and the stations are shown.
	 */
	public List<String> getTitleModifiers() {
		// Always four entries in this order; the last two end in " +" when shown and " -" when
		// hidden.
		final List<String> items = new ArrayList<>();
		items.add(String.valueOf(this.isWalking() ? ViewMode2.WALK : ViewMode2.FLY));
		items.add(String.valueOf(this.getProjection()));
		items.add(String.valueOf(FilterItem.SCAN) + (this.isPointCloudVisible() ? " +" : " -"));
		items.add(String.valueOf(NavMode.DISPLAY_STATIONS) + (this.areStationsVisible() ? " +" : " -"));
		return items;
	}
}
