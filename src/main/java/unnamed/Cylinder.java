package unnamed;

import geometry.Direction;
import geometry.Point2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;

import annotations.Exported;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import javax.imageio.ImageIO;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3f;

/**
 * Cylinder element whose circle is fitted through its outline points.
 */
public class Cylinder extends Base5 {

	public static final int TYPE_ID = 3504;

	private static final float ARROW_RATIO = 0.15f;

	/**
	 * Number of segments used to approximate a circle.
	 */
	public static final int SEGMENTS = 32;

	private static final String KEY_BASE;
	private static final String KEY_PREFIX;

	private static final Map<String, String> readOnlyKeys;

	private static final Map<String, String> keyAliases;

	/**
	 * Circle of {@link #radius} around {@link #frame}, fitted through the
	 * outline points.
	 */
	private List<Point3f> curvePoints = new ArrayList<>();

	/**
	 * Circle of half the diameter around the base frame.
	 */
	private List<Point3f> ringPoints = new ArrayList<>();

	private GridBounds curveShape;
	private GridBounds ringShape;

	private Point3f apex = null;
	private double radius = 0.0;
	private BaseElement frame = null;
	private Gizmo gizmo = null;
	private String label = null;

	private static final String[] strings;

	static {
		// Decode the string table
		String[] decoded = new String[185];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = ' ';
		int position = -1;
		int key = 45;
		boolean lastPass = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 39;
						break;
					case 1:
						mask = 25;
						break;
					case 2:
						mask = 21;
						break;
					case 3:
						mask = 14;
						break;
					case 4:
						mask = 66;
						break;
					case 5:
						mask = 83;
						break;
					default:
						mask = 20;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (lastPass) {
				break;
			}
			// Continue with the second block
			packed = "";
			packedLength = packed.length();
			segmentLength = '\r';
			position = -1;
			key = 67;
			lastPass = true;
		}
		strings = decoded;

		KEY_PREFIX = strings[154];
		KEY_BASE = strings[107];

		readOnlyKeys = new HashMap<>();
		readOnlyKeys.put(strings[61], strings[26]);
		readOnlyKeys.put(strings[140], strings[68]);
		readOnlyKeys.put(strings[159], strings[74]);
		readOnlyKeys.put(strings[138], strings[173]);
		readOnlyKeys.put(strings[157], strings[82]);
		readOnlyKeys.put(strings[130], strings[30]);
		readOnlyKeys.put(strings[148], strings[81]);
		readOnlyKeys.put(strings[105], strings[149]);
		readOnlyKeys.put(strings[112], strings[22]);
		readOnlyKeys.put(strings[133], strings[123]);

		keyAliases = new HashMap<>();
		keyAliases.put(strings[69], strings[165]);
		keyAliases.put(strings[151], strings[97]);
		keyAliases.put(strings[127], strings[119]);
		keyAliases.put(strings[80], strings[113]);
		keyAliases.put(strings[122], strings[17]);
		keyAliases.put(strings[121], strings[180]);
		keyAliases.put(strings[106], strings[38]);
		keyAliases.put(strings[152], strings[86]);
		keyAliases.put(strings[128], strings[78]);
		keyAliases.put(strings[14], strings[70]);
	}

	/**
	 * Default constructor.
	 */
	public Cylinder() {
	}

	/**
	 * Full constructor.
	 *
	 * @param context the context.
	 * @param config  the configuration.
	 */
	public Cylinder(AppContext4 context, Config2 config) {
		super(context, config);
	}

	public List<Point3f> getRingPoints() {
		return ringPoints;
	}

	public List<Point3f> getCurvePoints() {
		return curvePoints;
	}

	@Override
	public BaseElement getFrame(int index) {
		return frame;
	}

	@Override
	public void configure(AppContext4 context, Config2 config) {
		super.configure(context, config);
	}

	@Override
	public void build(SectionFile2 document) {
		super.build(document);

		// If no document, do not build scene stuff
		if (this.document == null) {
			return;
		}

		// Build default gizmo along the element axis
		double elementWidth = Settings5.defaultWidth;
		double elementHeight = Settings5.defaultHeight;
		double radius = 0.5 * diameter;
		this.gizmo = new Gizmo(null, getProject());
		gizmo.setName(strings[139], false);
		Point3 p1 = base.toGlobalPoint(0, 0, -height);
		Point3 p2 = base.toGlobalPoint(0, 0, 0);
		gizmo.setColor(Color.YELLOW, false, false);
		gizmo.setStyleKey(strings[162]);
		gizmo.setAxis(p1, p2, radius);
		gizmo.setCaps(new boolean[]{false, false});
		gizmo.rebuild();
		gizmo.setVisible(true);

		ringPoints = Arrays.asList(MeshBuilder.circle(base, 0.5 * diameter, SEGMENTS));
		ringShape = new PolylineShape(ringPoints, false);

		// Set label
		String label = (String) this.document.get(strings[11]);
		if (getValueText() == null || getValueText().isEmpty()) {
			setValueText(label, false);
		}
		this.label = label;
	}

	@Override
	public PropertyMap getProperties() {
		PropertyMap map = new PropertyMap();

		// Base name, diameter, length and frame
		addDimensionProperties(map, -1, getBaseName(), base, diameter, length, frame, getProject());

		Base5 connection = Settings5.findPartner(this);
		BaseElement connectedElement = (connection != null ? connection.getFrame(1) : null);

		if (connectedElement != null && frame != null) {

			Point3 from = (isReversed() ? frame.getJointPoint() : connectedElement.getJointPoint());
			Point3 to = (isReversed() ? connectedElement.getJointPoint() : frame.getJointPoint());
			BaseElement ecsFrom = (isReversed() ? base : connection.base);
			Vector3 transVector = Vectors.difference(from, to);

			// Get offsets in element coordinate system
			Vector3 vect = ecsFrom.toLocalVector(transVector.x, transVector.y, transVector.z);
			double dx = Math.abs(vect.x);
			double dy = Math.abs(vect.y);
			map.put(PropertyRef.key(strings[83], -1, -1, false, false, false, false, false),
					dx);
			map.put(PropertyRef.key(strings[15], -1, -1, false, false, false, false, false),
					dy);
		}
		return map;
	}

	/**
	 * Gets the effective coupling distance of this element.
	 *
	 * @return the effective coupling distance.
	 */
	@Override
	public double getDistance() {

		if (this.frame == null || this.base == null) {
			return 0;
		}

		Base5 connection = Settings5.findPartner(this);
		if (connection == null) {
			return 0;
		}

		// Return zero if not connected
		BaseElement connectedElement = connection != null ? connection.getFrame(1) : null;
		if (connectedElement == null) {
			return 0;
		}

		// Get coupling distance
		Point3 from = (isReversed() ? frame.getJointPoint() : connectedElement.getJointPoint());
		Point3 to = (isReversed() ? connectedElement.getJointPoint() : frame.getJointPoint());
		BaseElement ecsFrom = isReversed() ? base : connection.base;
		Vector3 couplingVector = Vectors.difference(from, to);
		Vector3 vect = ecsFrom.toLocalVector(couplingVector.x, couplingVector.y, couplingVector.z);

		// Use only the axial component
		double dy = Math.abs(vect.z);
		return Math.min(Settings5.gapFactor * dy, Settings5.maxGap);
	}

	/**
	 * Gets a value indicating whether the element may be selected.
	 *
	 * @return true if the element may be selected.
	 */
	@Override
	public boolean isSelectable(DimensionDisplay result, Element2 e) {
		if (isHidden()) {
			return false;
		}
		return true;
	}

	/**
	 * Moves an outline point by dragging.
	 *
	 * @param result    the current result (may be null).
	 * @param e         the active element in view.
	 * @param p         the pointer event.
	 * @param mouseOx   the mouse origin x (screen).
	 * @param mouseOy   the mouse origin y (screen).
	 * @param intOp     the intersection point.
	 * @param isBottom  true if picking bottom values vs. top.
	 * @param candidate current best candidate point.
	 * @return true if a point was changed.
	 */
	@Override
	public boolean pickPoint(DimensionDisplay result, Element2 e, PointerEvent p, int mouseOx, int mouseOy,
							 Point3 intOp, boolean isBottom, Candidate2 candidate) {
		// Pick context
		PickContext pc = new PickContext(e);
		int mode = pc.mode;
		BaseElement cs = (pc.hasFrame() ? pc.frameFor(this) : frame);

		// Drag start and end points
		EdgePair ecp = new EdgePair(
				e, new Point2(mouseOx, mouseOy), new Point2(p.x, p.y),
				getProject());
		Point3 op1 = ecp.getStart();
		Point3 op2 = ecp.getEnd();

		boolean changed = false;
		PropertyMap map = (result != null ? result.getDragState() : null);
		if (map == null) {
			return changed;
		}

		// Mode 2 does not move points
		if (mode != 2) {
			List<Point3f> displacements = (ArrayList<Point3f>) map
					.get(strings[3]);
			int moveIndex = map.getInt(strings[21], -1);

			// Build displacements from the current outline on first use
			if (displacements == null) {
				Log.logger.debug(strings[64]);
				displacements = new ArrayList<>();
				map.put(strings[116], displacements);
				for (Point3f p0 : points) {
					displacements.add(new Point3f(p0));
				}
				moveIndex = indexOfHandle(getActiveHandle());
				map.put(strings[104], moveIndex);
			}

			// Convert to cs at base level
			Point3 rp1 = cs.toLocalPoint(op1);
			Point3 rp2 = cs.toLocalPoint(op2);
			Vector3 vdp = cs.toGlobalVector(rp2.x - rp1.x, rp2.y - rp1.y, 0);

			// Get point at move index
			if (moveIndex != -1) {
				Point3f p0 = displacements.get(moveIndex);
				Point3 intPoint = Vectors.offset(
						p0.x, p0.y, p0.z, vdp.x, vdp.y, vdp.z);

				if (result.options != null && result.options.direct) {
					// Move the single point
					movePoint(intPoint, moveIndex, candidate, false, false);
				} else {
					// Move all points by the drag vector
					points = PointListUtils.translate(displacements, new Direction(
							vdp));
				}

				changed = true;
			}
		}

		if (changed) {
			// Propagate to features
			propagateChanges();

			markModified();
			updateGeometry();
		}
		return changed;
	}

	/**
	 * Gets the handles of the element to be used for handle-based point selection.
	 * @param e the active element in view.
	 * @return the handles.
	 */
	@Override
	public FileImporter[] getHandles(Element2 e) {
		return DefaultHandles.ALL;
	}

	@Override
	public void updateGeometry() {
		super.updateGeometry();

		apex = null;
		frame = null;
		curvePoints = null;
		curveShape = null;
		if (points == null || points.size() <= 2 || !generated) {
			return;
		}

		curveShape = new PolylineShape(points, false);

		// Center of the circle through the first three outline points
		Point3f center = new Point3f(GeometryUtil.circumcenter(
				points.get(0), points.get(1), points.get(2)));
		apex = center;

		// Derive radius
		radius = Vectors.distance(center, points.get(0));

		// Create frame at the center
		frame = new BaseElement();
		frame.setOrigin((Tuple3f) center);

		// Align frame axes with the base axes projected onto the outline plane
		Vector3 normal = PointListUtils.normal(points);
		Vector3 xAxis = Vectors.projectOntoPlane(base.getXAxis(), normal, false);
		xAxis.normalize();
		Vector3 yAxis = Vectors.projectOntoPlane(base.getYAxis(), normal, false);
		yAxis.normalize();
		frame.setAxes(xAxis,
				yAxis, false, false);

		// Circle through the outline at the fitted radius
		curvePoints = Arrays.asList(MeshBuilder.circle(frame, radius, SEGMENTS));

		// Label arrow size at 15% of the radius
		scale = ARROW_RATIO * (float) radius;

		updateLabels();
	}

	@Override
	public void addToScene(BranchGroup sceneGroup, Element2 element,
						   SceneBinding options) {

		boolean showHelper = Settings5.showHelper;
		buildScene(sceneGroup, element, showHelper, true, true, true, false, false, true);
		addDecorations(sceneGroup, element);
	}

	/**
	 * Builds the scene group of the element.
	 *
	 * @param sceneGroup the branchgroup to populate.
	 * @param element    the element being viewed.
	 * @param showGizmo  if true, show the gizmo.
	 * @param showHelper if true, show the helper.
	 * @param showLines  unused.
	 * @param showSquare if true, show the fitted circle.
	 * @param invisible  if true, skip active and transparency state.
	 * @param gray       if true, use no scene id for the lines.
	 * @param showSnaps  if true, show snaps.
	 * @return true if geometry was created.
	 */
	private boolean buildScene(BranchGroup sceneGroup, Element2 element,
							   boolean showGizmo, boolean showHelper, boolean showLines, boolean showSquare,
							   boolean invisible, boolean gray, boolean showSnaps) {

		// Sanity check
		if (element == null) {
			return false;
		}
		boolean highlight = false;
		boolean isActiveThread = (invisible ? false : isActive());
		boolean applyTransparencyLevel = (invisible ? false : isTransparent());

		String id = (gray ? "" : getSceneId(element.getViewId()));
		PickContext pc = new PickContext(element);
		if (pc.hasFrame()) {
			highlight = addRingScene(sceneGroup, curvePoints, ringPoints, base, element,
					showGizmo, showHelper, false, showSquare, getStyleKey(),
					getSceneId(element.getViewId()), showSnaps, isActiveThread, applyTransparencyLevel,
					getOverallState(true), getLayer(), -1);
			return highlight;
		}

		int segmentColorKey = getOverallState(true);
		String colorKey = (segmentColorKey == 1 ? strings[45] : segmentColorKey == 0 ? strings[19] : strings[35]);
		Color color = AppearanceCache.toColor(Element2.appearanceFor(
				SelectionState.UNSELECTED, colorKey, null, element));

		// Draw gizmo
		if (showGizmo && gizmo != null) {

			org.jogamp.java3d.Node gizmoVisualization = gizmo.build(element, this).node;
			if (gizmoVisualization != null) {
				sceneGroup.addChild(gizmoVisualization);
			}

			// Ring at the base
			List<Point3f> lines = ringPoints;

			PolylineRenderer.addLines(sceneGroup, lines, color,
					strings[184], true, false, 0, false,
					element, isActiveThread, applyTransparencyLevel,
					id);

			// Draw a representative square
			int textureAxis = 1;
			double diagonalLength = 0.3 * Math.min(getDiameterValue(), getDepthValue());
			addSquare(sceneGroup, element, base, diagonalLength,
					textureAxis, strings[91], getLayer(), isActiveThread, applyTransparencyLevel,
					getSceneId(element.getViewId()));

			highlight = true;
		}

		// Draw the fitted circle
		if (generated && curvePoints != null && curvePoints.size() >= 3 && showSquare) {
			PolylineRenderer.addLines(sceneGroup, curvePoints, color,
					colorKey, true, false, 0, false, element,
					isActiveThread, applyTransparencyLevel, id);
			highlight = true;
		}
		return highlight;
	}

	/**
	 * Paints the outline points and labels.
	 *
	 * @param element the active element in view.
	 * @param g2d     the graphics2D object to use for drawing.
	 */
	@Override
	public void paintOverlay(Element2 element, Graphics2D g2d) {
		RenderContext.prepare();
		Color color = Element2.colorFor(SelectionState.SELECTED_VERTEX, "", getLayer(), null, element);
		DimensionDisplay.resetHighlight();
		List<Point3> viewPoints = toViewPoints(points);
		if (!CollectionUtils.isEmpty(viewPoints) && base != null && getPointCount() > 1) {
			if (new PickContext(element).hasFrame() || isActive()) {
				for (int i = 0; i < viewPoints.size(); i++) {
					// The selected point is drawn larger
					int size = i != getSelectedIndex() ? 6 : 12;
					Composite composite = i != getSelectedIndex() ? AppearanceCache.normalComposite
							: AppearanceCache.selectedComposite;
					PointPainter.paint(viewPoints.get(i), size, element, g2d, getLayer(), color, true, true,
							composite, false);
				}
			}
			paintLabels(element, g2d);
			return;
		}
		paintLabels(element, g2d);
	}

	@Override
	public List<String> getDescriptions() {
		List<String> ringDescriptions = super.getDescriptions();

		return ringDescriptions;
	}

	@Override
	public void load(List<String> lines, Catalog g) {
		super.load(lines, g);

		// Build scene
		build((SectionFile2) null);

		// Reload properties
		updateGeometry();
		refresh();
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	@Override
	public double distanceTo(double x, double y, double z) {

		// Change depending on geometry stage
		BaseElement baseElement = (generated ? frame : base);
		double radius = (generated ? this.radius : 0.5 * diameter);

		double dist = GeometryUtil.distanceToCircle(
				baseElement.toLocalX(x, y, z),
				baseElement.toLocalY(x, y, z), 0, 0, radius);

		// Return gizmo distance if less
		if (gizmo != null) {
			double d = gizmo.distanceTo(x, y, z);
			if (Math.abs(d) < Math.abs(dist)) {
				return d;
			}
		}

		return dist;
	}

	@Override
	public Bounds getBounds() {
		Bounds bounds = new Bounds();

		// Add gizmo bounds
		if (gizmo != null) {
			bounds.add(gizmo.getBounds());
		}
		if (!CollectionUtils.isEmpty(curvePoints)) {
			bounds.add(PlanarityCheck.boundsOf(curvePoints));
		}

		return bounds;
	}

	@Override
	public List<Point3> getPathPoints(Point3 nodalPoint) {
		return null;
	}

	@Override
	public ArrayList<String> getMenuItems(int targetLevel, SectionFile2 doc) {
		Catalog g = getCatalog();

		ArrayList<String> targets = null;
		String featureLevelKey = (String) getValue(strings[53]);
		if (featureLevelKey != null) {
			targets = new ArrayList<>();
			targets.add(featureLevelKey);
		}

		Point3f nodal = new Point3f(base.getOrigin());

		ArrayList<String> segmentOptions = Settings5.getTargets(getIdentifier(),
				nodal, base.getZAxis(), targets, targetLevel, g, doc);

		return segmentOptions;
	}

	/**
	 * Checks if the labels in the given values differ from the current labels.
	 *
	 * @param properties the new values.
	 * @return true if the values have changed.
	 */
	@Override
	public boolean hasChanged(PropertyMap properties) {
		boolean hasChanged = false;

		if (properties == null) {
			return hasChanged;
		}
		ArrayList<String> labels = (ArrayList<String>) properties
				.get(strings[143]);
		if (labels == null) {
			return hasChanged;
		}

		// Check membership
		if (this.labels == null || this.labels.size() != labels.size()) {
			hasChanged = true;
		} else {
			for (String label : labels) {
				if (!this.labels.contains(label)) {
					hasChanged = true;
					break;
				}
			}
		}
		return hasChanged;
	}

	/**
	 * Gets the value display text.
	 *
	 * @param prefType the preferred value type.
	 * @return the value display text.
	 */
	@Override
	public String getDisplayValue(String prefType) {
		return getValueText();
	}

	@Override
	public String getValueText() {
		return (CollectionUtils.isEmpty(labels) ? (label != null ? label : "") : labels.get(0));
	}

	@Override
	public PropertyMap getItemSpecs(int targetLevel, String refLabel, SectionFile2 document) {
		PropertyMap itemSpecs = new PropertyMap();

		ArrayList<String> targets = getMenuItems(targetLevel, document);
		itemSpecs.put(strings[9],
				targets);

		// Type
		if (targets != null && targets.size() > 0) {
			itemSpecs.put(strings[95], targets.get(0));
		}
		return itemSpecs;
	}

	@Override
	public boolean isValid(String types) {
		if (this.frame != null && this.base != null) {
			return false;
		}
		return true;
	}

	/**
	 * Gets the ranking value for ordering joints.
	 *
	 * @return the ranking value, -1 if the element is not built.
	 */
	@Override
	public int getSortOrder() {
		if (!isBuilt()) {
			return -1;
		}

		Base5 connection = Settings5.findPartner(this);
		boolean topmost = (connection != null ? connection.isTopmost() : false);

		List<String> typeNames = Settings5.getJointTypes(getDefaultName());
		if (typeNames != null) {
			int result = 1;
			for (String typeName : typeNames) {

				// Check against each joint type
				int rank = getState(PropertyRef.normalize(typeName));
				if (rank == 0) {
					return rank;
				} else if (rank == -1 && topmost) {
					result = -1;
					continue;
				}
			}
			return result;
		}

		int result = getState(PropertyRef.normalize(strings[20]));
		if (result != 1) {
			return result;
		}
		result = getState(PropertyRef.normalize(strings[93]));
		if (result != 1) {
			return result;
		}
		result = getState(PropertyRef.normalize(strings[160]));
		if (result != 1) {
			return result;
		}
		result = getState(PropertyRef.normalize(strings[60]));
		if (result != 1) {
			return result;
		}
		result = getState(PropertyRef.normalize(strings[136]));
		if (result != 1) {
			return result;
		}
		result = getState(PropertyRef.normalize(strings[73]));
		if (result != 1) {
			return result;
		}
		result = getState(PropertyRef.normalize(strings[179]));
		if (result != 1) {
			return result;
		}
		return 1;
	}

	/**
	 * Gets the label for the element.
	 *
	 * @return the label for the element.
	 */
	@Override
	public String getLabel() {
		return super.getLabel();
	}

	/**
	 * Gets the default name of the element.
	 *
	 * @return the default name of the element.
	 */
	@Override
	@Deprecated
	public String getDefaultName() {
		String label = getBaseName();
		String value = getAttributeValue(strings[13]);
		if (value != null && strings[170].equalsIgnoreCase(value)) {
			return strings[59];
		}
		return label;
	}

	/**
	 * Gets the creation date.
	 *
	 * @return the current date if built and reversed, else null.
	 */
	@Override
	public Date getCreated() {
		return (isBuilt() && isReversed() ? new Date() : null);
	}

	/**
	 * Gets the modification date.
	 *
	 * @return the current date if built and not reversed, else null.
	 */
	@Override
	public Date getModified() {
		return (isBuilt() && !isReversed() ? new Date() : null);
	}

	public boolean isReversed() {
		return getCode().endsWith(strings[58]);
	}

	/**
	 * Gets the state of the referenced property.
	 *
	 * @param index the property reference.
	 * @return the property state, -1 if not available.
	 */
	@Override
	public int getIndex(String index) {
		PropertyRef ref = new PropertyRef(index);

		Settings5.findPartner(this);

		if (ref.stateQuery) {
			return getOverallState(false);
		}
		if (!ref.valid) {
			return -1;
		}

		PropertyRef resolvedRef = resolve(ref);
		if (resolvedRef == null) {
			return -1;
		}
		return getState(resolvedRef.path);
	}

	/**
	 * Resolves the property reference relative to the connection
	 * direction.
	 */
	private PropertyRef resolve(PropertyRef ref) {
		if (ref == null) {
			return null;
		}
		boolean inverted = isReversed();

		PropertyRef resolvedRef = null;

		// Aliased keys apply only when not reversed
		String aliased = keyAliases.get(ref.key);
		if (aliased != null) {
			resolvedRef = (inverted ? null : new PropertyRef(ref.path
					.replace(ref.key, aliased)));
		} else if (readOnlyKeys.containsKey(ref.key)) {
			// Listed keys apply only when reversed
			resolvedRef = (inverted ? ref : null);
		} else {
			resolvedRef = ref;
		}
		return (resolvedRef == null ? null : resolvedRef);
	}

	/**
	 * Gets the value of the referenced property.
	 *
	 * @param ref the property reference.
	 * @return the property value.
	 */
	@Override
	public Object getProperty(String ref) {
		PropertyRef propRef = new PropertyRef(ref);
		if (propRef.stateQuery) {
			int index = getOverallState(false);
			if (index == 0) {
				return (propRef.compact ? strings[166] : strings[126]);
			} else if (index == -1) {
				return (propRef.compact ? "" : "");
			}
			return (propRef.compact ? "" : strings[102]);
		}

		propRef = resolve(propRef);
		return (propRef == null ? null : getPropertyValue(propRef.path));
	}

	/**
	 * Combines the display names of this element and its partner.
	 *
	 * @return the combined text.
	 */
	@Override
	public String getInfoText() {
		Base5 feature = Settings5.findPartner(this);
		String fromText = getDisplayName();
		String toText = (feature != null ? feature.getDisplayName() : null);
		boolean inverted = isReversed();

		return combine(fromText, toText, inverted,
				strings[96]);
	}

	/**
	 * Combines the notes of this element and its partner, one per line.
	 *
	 * @return the combined notes.
	 */
	@Override
	public String getHelpText() {
		boolean inverted = isReversed();

		Base5 feature = Settings5.findPartner(this);
		String fromText = (feature != null ? feature.getNotes() : null);
		String toText = getNotes();
		if (inverted) {
			String temp = fromText;
			fromText = toText;
			toText = temp;
		}

		if (fromText == null && toText == null) {
			return null;
		}
		if ("".equals(fromText) && "".equals(toText)) {
			return "";
		}
		String text = "";
		if (!CollectionUtils.isBlank(fromText)) {
			text = fromText;
		}

		if (!CollectionUtils.isBlank(toText)) {
			text = (!CollectionUtils.isBlank(text) ? text + "\n" + toText : toText);
		}

		return text;
	}

	@Override
	public String getCommentText() {
		Base5 feature = Settings5.findPartner(this);
		return combine(getComment(), feature != null ? feature.getComment() : null, isReversed(), "");
	}

	/**
	 * Joins two texts with a separator.
	 *
	 * @param fromText  the text of this element.
	 * @param toText    the text of the partner.
	 * @param flipped   true to keep this element's text first.
	 * @param separator the separator.
	 * @return the joined text.
	 */
	private static String combine(String fromText, String toText,
								  boolean flipped, String separator) {

		// Order by direction
		String fr = (flipped ? fromText : toText);
		String to = (flipped ? toText : fromText);

		// If none, add nothing
		if (fr == null && to == null) {
			return null;
		}
		if ("".equals(fr) && "".equals(to)) {
			return "";
		}

		// Convert no value to empty string
		if (CollectionUtils.isBlank(fr)) {
			fr = "";
		}
		if (CollectionUtils.isBlank(to)) {
			to = "";
		}
		return fr + separator + to;
	}

	@Override
	public void save(Catalog2 catalog, Transform t) {

		BranchGroup sceneGroup = new BranchGroup();
		boolean isSaveWall = buildScene(sceneGroup, null, false, false, false, false, true, true, false);
		if (!isSaveWall) {
			return;
		}
		Transform aligner = Project.createTransform(getProject(), true);

		try {
			catalog.write(sceneGroup, aligner);
		} catch (InterruptedIOException e) {
			Log.logger.debug(Log.describe(e));
		} catch (IOException e) {
			Log.logger.debug(Log.describe(e));
		}
	}

	@Override
	public Object evaluate(String expression) {
		return Evaluator.evaluate(expression, this);
	}

	@Override
	public String evaluateToString(String message) {
		Object value = evaluate(message);
		if (value == null) {
			return "";
		}
		return value.toString();
	}

	@Override
	public String getBaseName() {
		return (String) getValue(strings[8]);
	}

	@Override
	@Exported
	public String getClassName() {
		return strings[89];
	}

	@Override
	@Exported
	public String getLocalizedName() {
		return Messages.format(strings[90], new Object[0]);
	}

	@Override
	@Exported
	public String getIconKey() {
		if (properties != null && properties.containsKey(strings[56])
				&& properties.get(strings[18]).equals("")) {
			return strings[49];
		}

		if (generated) {
			return strings[57];
		}

		return strings[79];
	}

	@Override
	@Exported
	public String getTooltip() {
		return super.getTooltip();
	}

	@Override
	public PropertyMap createExportSettings(String name, PropertyMap properties) {
		if (base == null) {
			return null;
		}
		PropertyMap map = super.createExportSettings(name, properties);

		ImageScanSettings blender = (ImageScanSettings) map.get(strings[65]);
		blender.exportEnabled = true;
		blender.preview = false;

		Path outputDir = Paths.get(App.getInstance().getOutputDirectory(), Long
				.toString(getId()));
		blender.outputPath = outputDir;
		blender.name = getIdentifier();
		blender.prefix = strings[42];
		blender.suffix = strings[2];
		blender.workingPath = outputDir;

		// Frame at half the height below the base
		BaseElement baseElement = new BaseElement(base);
		baseElement.placeAt(base.toGlobalPoint(0, 0, -0.5 * height));
		blender.frame = baseElement;

		blender.center = new Point3(baseElement.getOrigin());
		blender.axis = new Vector3(baseElement.getZAxis());

		blender.sizeX = Settings5.exportSizeX;
		blender.sizeY = Settings5.exportSizeY;
		blender.sizeZ = Settings5.exportSizeZ;
		blender.step = Settings5.exportStep;
		blender.includeAll = true;
		blender.smooth = (isSmoothable() ? Settings5.smoothExport : false);
		blender.fillHoles = Settings5.fillHoles;
		blender.mergeVertices = Settings5.mergeVertices;
		blender.simplify = Settings5.simplifyMesh;

		blender.fillMode = 2;

		return map;
	}

	public static PropertyMap toRecord(Node2 node2) {
		PropertyMap properties = new PropertyMap();
		properties.put(strings[84], (int) node2.getId());
		properties.put(strings[12], node2.getClass().getName());

		// Get the owning project
		Project toolbar = AppContext5.findProject(node2);
		if (toolbar == null) {
			Log.logger.error(strings[181] + node2.getIdentifier() + strings[16]);
			return null;
		}

		properties.put(strings[36],
				toolbar.getModel().getVersion());
		properties.put(strings[142], -1);
		properties.put(strings[171], (int) node2.getLevel());
		properties.put(strings[67], 0);

		properties.put(strings[10], node2.getValueText());
		properties.put(strings[145],
				node2.getColorIndex());
		properties.put(strings[6], node2.getOwner());
		properties.put(strings[66],
				new java.sql.Date(node2.getCreatedDate().getTime()));
		if (node2.getModifiedDate() == null) {
			properties.put(strings[115],
					new java.sql.Date(node2.getCreatedDate().getTime()));
		} else {
			properties.put(strings[172],
					new java.sql.Date(node2.getModifiedDate().getTime()));
		}
		properties.put(strings[169], node2.getIdentifier());
		properties.put(strings[4], node2.isVisible() ? 1
				: 0);
		properties.put(strings[120], node2.isLocked() ? 1
				: 0);
		properties.put(strings[174], node2.isSelected() ? 1
				: 0);
		properties.put(strings[155], node2.isFrozen() ? 1
				: 0);
		properties.put(strings[27], node2.isPrintable() ? 1
				: 0);
		properties.put(strings[114], node2.getNotes());
		properties.put(strings[168], node2.getRemarks());
		properties.put(strings[5], node2.isShared() ? 1
				: 0);
		properties.put(strings[48], node2.getGroupName());
		properties.put(strings[39], node2.getSource());
		properties.put(strings[34], node2.getCategory());
		properties.put(strings[132], new Timestamp(
				node2.getCreatedDate().getTime()));
		if (node2.getModifiedDate() == null) {
			properties.put(strings[163], new Timestamp(
					node2.getCreatedDate().getTime()));
		} else {
			properties.put(strings[51],
					new Timestamp(node2.getModifiedDate().getTime()));
		}

		// Style key, empty when unset
		String zuluKey = node2.getStyle().getKey();
		if (zuluKey == null) {
			zuluKey = "";
		}
		properties.put(strings[23], zuluKey);

		// Type id
		properties.put(strings[137],
				node2.getTypeId());

		return properties;
	}

	@Override
	public boolean create() {

		// Sanity check
		if (base == null) {
			return false;
		}
		BaseElement cs = getPlacementFrame();
		if (cs == null) {
			return false;
		}

		// Define three outline points on the circle and build
		double diameter = getDiameterValue();
		getHeightValue();
		double radius = 0.5 * diameter;
		points = new ArrayList<>();
		points.add(new Point3f(cs.toGlobalPoint(
				radius * Math.cos(0), radius * Math.sin(0), 0)));
		points.add(new Point3f(cs.toGlobalPoint(radius
				* Math.cos(2 * Math.PI / 3), radius
				* Math.sin(2 * Math.PI / 3), 0)));
		points.add(new Point3f(cs.toGlobalPoint(radius
				* Math.cos(4 * Math.PI / 3), radius
				* Math.sin(4 * Math.PI / 3), 0)));
		generated = true;
		updateGeometry();

		// Load texture and update after
		loadTexture();
		updateGeometry();

		state = style;
		generated = true;
		setChanged(true);

		return true;
	}

	/**
	 * Refits the outline points to the circle found in the scan image.
	 * @return true if the outline was refitted.
	 */
	@Override
	public boolean loadTexture() {

		// Check state
		if (!isBuilt() || frame == null) {
			return false;
		}

		// Get scan image spec
		int textureIndex = 1;
		ImageSpec mapDef = getImageSpec(textureIndex);
		if (mapDef == null) {
			return false;
		}

		// Get image frame
		BaseElement mapBase = getImageFrame(textureIndex);

		// Get image
		BufferedImage image = null;
		String fileName = mapDef.path;
		if (fileName != null) {
			try {
				image = ImageIO.read(new File(fileName));
			} catch (IOException e) {
				Log.logger.error(strings[135] + fileName);
			}
		}
		if (image == null) {
			return false;
		}

		// Fit the circle within a band around the nominal radius
		int imageW = image.getWidth();
		double pixelSize = (mapDef.width / imageW);
		double candidateRadius = 0.5 * diameter;
		Fit ellipse = Fit.fit(ImageScanSettings.trace(image, pixelSize,
				mapBase, Settings5.imageThreshold, null, 2.5 * candidateRadius, 1.5 * candidateRadius),
				Config4.defaultFit, true);
		if (!(ellipse.error > 1e-05) && ellipse.axis != null) {

			// Move the outline points onto the fitted axis
			List<Point3f> points = new ArrayList<>();
			for (Point3f p : this.points) {
				Point3 displacement = Vectors.intersectLine(ellipse.origin,
						ellipse.axis, p, ellipse.axis);
				if (displacement == null) {
					return false;
				}
				points.add(new Point3f(displacement));
			}
			this.points = points;

			updateGeometry();

			state = style;
			generated = true;
			setChanged(true);

			markModified();
			return true;
		}
		return false;
	}

	@Override
	public int findNearest(int mouseOx, int mouseOy, Element2 element,
						   Point3 intOp, double spacing) {
		if (CollectionUtils.isEmpty(points)) {
			return -1;
		}
		return NearestPoint.find(mouseOx, mouseOy, toViewPoints(points), null,
				element, spacing);
	}

	@Override
	public boolean isFixed() {
		return false;
	}

	@Override
	public void dispose() {
		Colors.getInstance().clear();

		super.dispose();
	}

	@Override
	public PropertyMap toSaveMap() {
		PropertyMap map = super.toSaveMap();
		List<Point3f> outlinePoints = new ArrayList<>(points.size());
		for (Point3f p : points) {
			outlinePoints.add(new Point3f(p));
		}
		map.put(strings[156], outlinePoints);
		Edges aabb = getEdges();
		if (aabb != null) {
			map.put(strings[75], indexOfEdge(aabb.first()));
		}
		return map;
	}

	@Override
	public double getRadius() {
		return scale;
	}

	@Override
	public boolean accepts(FileImporter specs, int stage) {
		return true;
	}

	@Override
	public Point3f[] getPoints(int component, boolean zOffset) {
		return null;
	}

	@Override
	public ArrayList<Point3f> getPointList(int component, boolean zOffset) {
		return null;
	}

	@Override
	public void restore(ToolState state, Transform w2GuTransform) {
		if (w2GuTransform != null && state != null) {
			ArrayList outlineCanvasPoints = (ArrayList) state
					.get(strings[62]);
			if (outlineCanvasPoints == null) {
				return;
			}
			int saveIndex = state.getInt(strings[103],
					-1);
			int pointIndex = -1;
			PointerEvent p = state.getPointerEvent();
			boolean hasPointState = state.getPoint() != null;
			if (!hasPointState) {
				return;
			}
			boolean isRestored = Circle.restorePoints(
					outlineCanvasPoints, w2GuTransform, saveIndex,
					pointIndex, !p.shiftDown, null, points);
			if (isRestored) {
				markModified();
				updateGeometry();
				propagateChanges();
			}
		}
	}

	@Override
	public boolean hasBase() {
		if (base != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public BaseElement getBaseFrame() {
		return base;
	}

	@Override
	public boolean read(DataInputStream ds, String filename,
						String encoding) {
		super.read(ds, filename, encoding);
		(filename != null ? filename : strings[144])
				.trim().toLowerCase();

		try {

			build((SectionFile2) null);
			updateGeometry();
			refresh();
			return true;
		} catch (Exception e1) {
			Log.logger.debug(Log.describe(e1));
			return false;
		}
	}

	@Override
	public double distanceAlongAxis(Point3 intPoint, int macroSuppressed) {
		if (frame == null) {
			return Double.POSITIVE_INFINITY;
		}
		return frame.toLocalZ(intPoint.x, intPoint.y, intPoint.z);
	}

	@Override
	public Map<Property, String> getAttributes() {
		Map<Property, String> values = super.getAttributes();

		values.put(Attribute.CENTER_X, strings[110]);
		values.put(Attribute.CENTER_Y, strings[153]);
		values.put(Attribute.CENTER_Z, strings[31]);
		values.put(Attribute.DIAMETER, strings[44]);
		values.put(Attribute.DIR_X_X, strings[125]);
		values.put(Attribute.DIR_X_Y, strings[147]);
		values.put(Attribute.DIR_X_Z, strings[85]);
		values.put(Attribute.DIR_Y_X, strings[182]);
		values.put(Attribute.DIR_Y_Y, strings[33]);
		values.put(Attribute.DIR_Y_Z, strings[158]);
		values.put(Attribute.DIR_Z_X, strings[94]);
		values.put(Attribute.DIR_Z_Y, strings[108]);
		values.put(Attribute.DIR_Z_Z, strings[161]);
		return values;
	}

	@Override
	public Map<Property, String> getFrameValues() {
		Map<Property, String> values = super.getFrameValues();

		// Add values from the frame if set
		Project units = getProject();
		BaseElement cs = getFrame(1);
		if (cs == null) {
			return values;
		}
		Point3 center = units.toDisplayPoint(cs.getOrigin(), true);
		Direction e1 = cs.getXAxis();
		Direction e2 = cs.getYAxis();
		Direction axis = cs.getZAxis();

		Vector3 e1Scaled = units.toDisplayVector(e1, true);
		Vector3 e2Scaled = units.toDisplayVector(e2, true);
		Vector3 axisUnitVec = units.toDisplayVector(axis, true);

		FileExporter.putValue(CenterAttribute.CENTER_X,
				Double.valueOf(center.x), values);
		FileExporter.putValue(CenterAttribute.CENTER_Y,
				Double.valueOf(center.y), values);
		FileExporter.putValue(CenterAttribute.CENTER_Z,
				Double.valueOf(center.z), values);

		FileExporter.putValue(Attribute.DIAMETER,
				Double.valueOf(2 * radius), values);

		FileExporter.putValue(Attribute.DIR_X_X,
				Double.valueOf(e1Scaled.x), values);
		FileExporter.putValue(Attribute.DIR_X_Y,
				Double.valueOf(e1Scaled.y), values);
		FileExporter.putValue(Attribute.DIR_X_Z,
				Double.valueOf(e1Scaled.z), values);

		FileExporter.putValue(Attribute.DIR_Y_X,
				Double.valueOf(e2Scaled.x), values);
		FileExporter.putValue(Attribute.DIR_Y_Y,
				Double.valueOf(e2Scaled.y), values);
		FileExporter.putValue(Attribute.DIR_Y_Z,
				Double.valueOf(e2Scaled.z), values);

		FileExporter.putValue(Attribute.DIR_Z_X,
				Double.valueOf(axisUnitVec.x), values);
		FileExporter.putValue(Attribute.DIR_Z_Y,
				Double.valueOf(axisUnitVec.y), values);
		FileExporter.putValue(Attribute.DIR_Z_Z,
				Double.valueOf(axisUnitVec.z), values);

		return values;
	}

	@Override
	public String getOrientationName() {
		Vector3 axis = getDirection();
		if (axis == null) {
			return "";
		}
		return (axis.y > 0.9999 ?
				strings[76] :
				axis.y < -0.9999 ?
						strings[63] :
						strings[111]);
	}

	@Override
	public Stream<Property> getAttributeStream() {
		return Stream.concat(super.getAttributeStream(),
				Stream.of(Attribute.values()));
	}

	@Override
	public Object getAttribute(Property key) {
		Attribute attr = key.as(Attribute.class);

		// Check extension
		if (attr == null) {
			return super.getAttribute(key);
		}

		// No attribute of this class is handled here
		switch (attr) {

		}

		// Log and fail (should not happen)
		Log.logger.error(strings[87]
				+ getClass().getSimpleName() + strings[28]
				+ key + "");
		return null;
	}

	@Override
	public boolean setAttribute(Property key, Object value, boolean redraw) {

		Attribute attr = key.as(Attribute.class);

		// Check extension
		if (attr == null) {
			return super.setAttribute(key, value, redraw);
		}

		// No attribute of this class is handled here
		switch (attr) {

		}

		// Log and fail (should not happen)
		Log.logger.error(strings[150]
				+ getClass().getSimpleName() + strings[167]
				+ key + "");
		return false;
	}

	@Override
	public Mesh createMesh(boolean isTertiary,
						   boolean buildConnector, double layerOffset, int depth, double angularOffset,
						   boolean shouldDeleteVertices, boolean deleteFaces) {

		// Use the fitted circle if present, else the base ring
		List<Point3f> ringPointsForHull = (curvePoints != null ? curvePoints : ringPoints);
		return fromRing(ringPointsForHull, null);
	}

	public Mesh getPairedFrame() {

		// Partner must be a cylinder too
		Base5 connection = Settings5.findPartner(this);
		if (!(connection instanceof Cylinder)) {
			return null;
		}
		Cylinder nextSegment = (Cylinder) connection;

		// Get frame copies for both elements and flip the second
		BaseElement cs1 = new BaseElement(frame != null ? frame
				: base);
		BaseElement cs2 = new BaseElement(
				nextSegment.frame != null ? nextSegment.frame : nextSegment.base);
		cs2.flip();

		List<BaseElement> frames = new ArrayList<>();
		frames.add(cs1);
		frames.add(cs2);

		double radius1 = (isBuilt() ? radius : 0.5 * diameter);
		double radius2 = (nextSegment.isBuilt() ? nextSegment.radius
				: 0.5 * nextSegment.diameter);

		List<Double> radii = new ArrayList<>();
		radii.add(radius1);
		radii.add(radius2);

		// Mesh between the two circles
		return loft(frames, radii, SEGMENTS, false);
	}

	/**
	 * Gets the effective radius value.
	 *
	 * @return the effective radius value.
	 */
	public double getEffectiveRadius() {
		return (generated ? radius : 0.5 * diameter);
	}

	@Override
	public List<Pair<String, String>> getDetails(String field) {

		Base5 feature = Settings5.findPartner(this);
		String jointType = getDefaultName();

		List<Pair<String, String>> detailItems = new ArrayList<>();
		detailItems.add(new Pair<String, String>(strings[71],
				getSummary()));
		String key = strings[46];
		detailItems.add(new Pair<String, String>(key, getAttributeValue(key)));
		key = strings[118];
		detailItems.add(new Pair<String, String>(key, getAttributeValue(key)));
		detailItems.add(new Pair<String, String>(strings[24],
				getHelpText()));

		// Height and diameter in thousandths
		int y = (int) (1000 * height);
		int radius = (int) (1000 * diameter);
		String gap = y + "" + radius;
		detailItems.add(new Pair<String, String>(
				strings[109], gap));

		// Initialize to element values
		String label = getFormattedValue(strings[0]);

		// Clear the value when nothing is built
		if ((!generated && field.equals("")) || (feature != null && !feature
				.isBuilt() && field.equals(strings[29]))) {
			label = "";
		}
		detailItems.add(new Pair<String, String>(strings[98],
				label));

		// Dispatch on the field name
		switch (field.hashCode()) {

			case 80:
				if (!field.equals("")) {
					return detailItems;
				}

				detailItems.add(new Pair<String, String>(
						strings[101], getDisplayName()));

				detailItems.add(new Pair<String, String>(
						strings[55],
						getFormattedValue(strings[50])));

				detailItems.add(new Pair<String, String>(
						strings[43],
						getFormattedValue(strings[117])));

				detailItems.add(new Pair<String, String>(
						strings[178],
						getFormattedValue(strings[177])));

				detailItems.add(new Pair<String, String>(
						strings[92],
						getFormattedValue(strings[37])));

				detailItems.add(new Pair<String, String>(
						strings[100],
						getFormattedValue(strings[183])));

				detailItems.add(new Pair<String, String>(
						strings[32],
						getFormattedValue(strings[25])));

				return detailItems;

			case 2622:
				if (!field.equals(strings[54])) {
					return detailItems;
				}
				detailItems.add(new Pair<String, String>(strings[164], feature != null ? feature.getDisplayName() : ""));
				detailItems.add(new Pair<String, String>(strings[175], feature != null ? feature
						.getFormattedValue(strings[52]) : ""));
				detailItems.add(new Pair<String, String>(strings[88], feature != null ? feature
						.getFormattedValue(strings[47]) : ""));
				detailItems.add(new Pair<String, String>(strings[40], feature != null ? feature
						.getFormattedValue(strings[72]) : ""));
				detailItems.add(new Pair<String, String>(strings[7], feature != null ? feature
						.getFormattedValue(strings[131]) : ""));
				detailItems.add(new Pair<String, String>(strings[41], feature != null ? feature
						.getFormattedValue(strings[134]) : ""));
				detailItems.add(new Pair<String, String>(strings[77],
						feature != null ? feature.getFormattedValue(strings[1]) : ""));
				return detailItems;

			case 2044322:
				if (!field.equals(strings[99])) {
					return detailItems;
				}
				break;

			default:
				return detailItems;
		}

		if (strings[141].equals(jointType)) {
			detailItems.add(new Pair<String, String>(strings[164],
					getInfoText()));

			detailItems.add(new Pair<String, String>(
					strings[146],
					getFormattedValue(strings[129])));

			detailItems.add(new Pair<String, String>(
					strings[124],
					getFormattedValue(strings[176])));
		}

		return detailItems;
	}

	/**
	 * Gets the helper renderer for the element, if applicable.
	 * @param nodal the nodal point.
	 * @param nodalCS the nodal direction.
	 * @return the helper renderer, or null if not editable or no gizmo.
	 */
	@Override
	public GeometryRenderer getHelperRenderer(Point3 nodal, Vector3 nodalCS) {
		if (!isEditable()) {
			return null;
		}
		GeometryRenderer operation = null;
		if (gizmo != null) {
			operation = gizmo.createRenderer(nodal, nodalCS);
		}
		return operation;
	}

	/** The values that a cylinder reports about its frame: its centre, diameter and the directions of its axes. */
	public enum Attribute implements Property {
		CENTER_X, CENTER_Y, CENTER_Z, DIAMETER,
		DIR_X_X, DIR_X_Y, DIR_X_Z, DIR_Y_X, DIR_Y_Y, DIR_Y_Z, DIR_Z_X, DIR_Z_Y, DIR_Z_Z
	}

	/** The centre of the cylinder's frame, in display coordinates. */
	public enum CenterAttribute implements Property {
		CENTER_X, CENTER_Y, CENTER_Z
	}

	/** The flat face inside the closed ring of points as a mesh, placed by the transform when one is given. */
	private static Mesh fromRing(List<geometry.Point3f> ring, geometry.Transform placement) {
		Mesh mesh = new Mesh("ring");
		mesh.vertices = new geometry.Point3[ring.size()];
		IndexGroup face = new IndexGroup();
		for (int i = 0; i < ring.size(); i++) {
			mesh.vertices[i] = new geometry.Point3(ring.get(i));
			face.addPrimary(i);
		}
		MeshGroup group = new MeshGroup("ring");
		group.addEntry(face);
		mesh.groups = new ArrayList<>();
		mesh.groups.add(group);
		if (placement != null) {
			mesh.setPlacement(placement);
		}
		mesh.finish();
		return mesh;
	}

	/**
	 * The tube through the circles of the radii in the frames (each in its frame's xy plane), as a
	 * mesh of quads between successive circles of {@code segments} points; with {@code capped}, the
	 * first and the last circle are closed too.
	 */
	private static Mesh loft(List<BaseElement> frames, List<Double> radii, int segments, boolean capped) {
		Mesh mesh = new Mesh("loft");
		int rings = frames.size();
		mesh.vertices = new geometry.Point3[rings * segments];
		for (int r = 0; r < rings; r++) {
			List<geometry.Point3> circle = MeshBuilder.createCircle(frames.get(r), radii.get(r), segments);
			for (int s = 0; s < segments; s++) {
				mesh.vertices[r * segments + s] = circle.get(s);
			}
		}
		MeshGroup group = new MeshGroup("loft");
		for (int r = 0; r + 1 < rings; r++) {
			for (int s = 0; s < segments; s++) {
				int next = (s + 1) % segments;
				IndexGroup quad = new IndexGroup();
				quad.addPrimary(r * segments + s);
				quad.addPrimary(r * segments + next);
				quad.addPrimary((r + 1) * segments + next);
				quad.addPrimary((r + 1) * segments + s);
				group.addEntry(quad);
			}
		}
		if (capped && rings > 0) {
			IndexGroup first = new IndexGroup();
			IndexGroup last = new IndexGroup();
			for (int s = 0; s < segments; s++) {
				first.addPrimary(segments - 1 - s);
				last.addPrimary((rings - 1) * segments + s);
			}
			group.addEntry(first);
			group.addEntry(last);
		}
		mesh.groups = new ArrayList<>();
		mesh.groups.add(group);
		mesh.finish();
		return mesh;
	}
}
