package unnamed;

import geometry.Plane;
import geometry.Point2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;

import annotations.NotNull2;
import annotations.Exported;

import app.image.PointType;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import javax.imageio.ImageIO;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3f;

/**
 * A four-sided planar shape with a perpendicular thickness level. Supports fitting to a frame.
 */
public class FacetShape extends BaseShape {

	public static final int TYPE_ID = 3501;
	private static final float HANDLE_RATIO = 0.15f;
	private boolean autoSized = true;

	/**
	 * Perpendicular offset level, multiplied with the base spacing.
	 */
	private int thicknessLevel = 1;

	/**
	 * Corners shifted along the facet normal by the offset.
	 */
	private List<Point3f> offsetPoints = new ArrayList<Point3f>();

	private List<Point3f> basePoints = new ArrayList<Point3f>();
	private List<Point3f> initialCorners = null;

	// defines the plane through the initial corners
	private GridBounds planeBounds;
	private String label = null;

	// frame of the placed facet
	private BaseElement frame = null;

	private double edgeLengthA = 0; // length of the first edge
	private double edgeLengthB = 0; // length of the second edge

	private List<Point3> cornerPoints = null;
	private BaseElement localFrame = null;

	/** The frame of the corners stored with the shape; null before they were read. */
	public BaseElement getCornerFrame() {
		return localFrame;
	}

	public BaseElement getLocalFrame() {
		return localFrame;
	}

	public List<Point3f> getInitialCorners() {
		return initialCorners;
	}

	@Override
	public BaseElement getFrame(int index) {
		return frame;
	}

	private static final String[] strings;
	static {
		String[] stringArray = new String[172];
		int stringIndex = 0;
		String encodedString = "";
		int modifiedStringLength = "".length();
		char chunkSize = '\t';
		int lengthChk = -1;
		int key = 67;
		boolean secondPart = false;
		while (true) {
			lengthChk++;
			String currentChunk = encodedString.substring(lengthChk, lengthChk + chunkSize);
			char[] charArray = currentChunk.toCharArray();
			int charArrayCount = 0;
			do {
				int modKey;
				switch (charArrayCount % 7) {
				case 0:
					modKey = 78;
					break;
				case 1:
					modKey = 22;
					break;
				case 2:
					modKey = 38;
					break;
				case 3:
					modKey = 32;
					break;
				case 4:
					modKey = 125;
					break;
				case 5:
					modKey = 96;
					break;
				default:
					modKey = 68;
					break;
				}
				charArray[charArrayCount] = (char) (charArray[charArrayCount] ^ (key ^ modKey));
				charArrayCount++;
			} while (charArrayCount < charArray.length);
			stringArray[stringIndex++] = new String(charArray).intern();
			if ((lengthChk += chunkSize) < modifiedStringLength) {
				chunkSize = encodedString.charAt(lengthChk);
				continue;
			}
			if (secondPart) {
				break;
			}
			// switch to the second encoded block
			encodedString = "";
			modifiedStringLength = "".length();
			chunkSize = '\u0006';
			lengthChk = -1;
			key = 109;
			secondPart = true;
		}

		strings = stringArray;
	}

	/**
	 * No-arg constructor for 'newInstance' invocation
	 */
	public FacetShape() {
	}

	public FacetShape(AppContext4 context, Config2 config) {
		super(context, config);
	}

	@Override
	public void init(AppContext4 context, Config2 config) {
		super.init(context, config);
	}

	@Override
	public void load(Candidate2 dd) {
		super.load(dd);

		if (properties == null) {
			return;
		}

		String planeLabel = (String) properties.get(strings[110]);

		if (getLabel() == null || getLabel() == "") {
			setLabelInternal(planeLabel, false);
		}

		label = planeLabel;

		if (baseFrame != null) {
			initialCorners = baseFrame.sampleCorners(0.0d, 0.0d, 0.0d, width, height);
			Point3f A = initialCorners.get(0);
			Point3f B = initialCorners.get(1);
			Point3f C = initialCorners.get(2);

			planeBounds = new PlaneBounds(A.x, A.y, A.z, B.x, B.y, B.z, C.x, C.y, C.z);

			List<Point3f> outputMesh = new ArrayList<Point3f>();

			for (Point3f offsetPoint : initialCorners) {
				outputMesh.add(new Point3f(offsetPoint.x, 0, offsetPoint.z));
			}

		}

	}

	@Override
	public void recalculate() {
		super.recalculate();

		edgeLengthA = 0;
		edgeLengthB = 0;
		cornerPoints = null;
		localFrame = null;

		if (!isEditable()) {
			return;
		}

		String cornerPointString = (String) config.get(strings[71]);

		cornerPoints = new ArrayList<Point3>();

		// each corner is stored as "-x z y"
		String[] cornerCoords = cornerPointString.trim().split(" ");
		int cornerCoordIndex = 0;
		Point3 oppositeCornerA = new Point3(-Double.parseDouble(cornerCoords[cornerCoordIndex].trim()),
				Double.parseDouble(cornerCoords[cornerCoordIndex + 2].trim()),
				Double.parseDouble(cornerCoords[cornerCoordIndex + 1].trim()));

		cornerPoints.add(oppositeCornerA);

		cornerCoordIndex += 3;
		Point3 adjCornerA = new Point3(-Double.parseDouble(cornerCoords[cornerCoordIndex].trim()),
				Double.parseDouble(cornerCoords[cornerCoordIndex + 2].trim()),
				Double.parseDouble(cornerCoords[cornerCoordIndex + 1].trim()));

		cornerPoints.add(adjCornerA);

		cornerCoordIndex += 3;
		Point3 adjCornerB = new Point3(-Double.parseDouble(cornerCoords[cornerCoordIndex].trim()),
				Double.parseDouble(cornerCoords[cornerCoordIndex + 2].trim()),
				Double.parseDouble(cornerCoords[cornerCoordIndex + 1].trim()));

		cornerPoints.add(adjCornerB);

		cornerCoordIndex += 3;
		Point3 oppositeCornerB = new Point3(-Double.parseDouble(cornerCoords[cornerCoordIndex].trim()),
				Double.parseDouble(cornerCoords[cornerCoordIndex + 2].trim()),
				Double.parseDouble(cornerCoords[cornerCoordIndex + 1].trim()));

		cornerPoints.add(oppositeCornerB);

		edgeLengthA = Vectors.distance(cornerPoints.get(0), cornerPoints.get(1));
		edgeLengthB = Vectors.distance(cornerPoints.get(1), cornerPoints.get(2));

		localFrame = new BaseElement();

		Vector3 avec = new Vector3(cornerPoints.get(1).x - cornerPoints.get(0).x, cornerPoints.get(1).y - cornerPoints.get(0).y, cornerPoints.get(1).z - cornerPoints.get(0).z);
		avec.normalize();

		Vector3 gvec = new Vector3(cornerPoints.get(2).x - cornerPoints.get(1).x, cornerPoints.get(2).y - cornerPoints.get(1).y, cornerPoints.get(2).z - cornerPoints.get(1).z);
		gvec.normalize();

		Vector3 bvec = Vectors.cross(avec, gvec);

		Vector3 vaproject = Vectors.cross(bvec, avec);

		localFrame.setAxes(avec, vaproject, false, false);
		localFrame.setOrigin(Vectors.difference(new Point3(cornerPoints.get(0)), new Point3(cornerPoints.get(2))));
	}

	@Override
	public PropertyMap collectProperties() {
		PropertyMap pmap = new PropertyMap();
		addProperties(pmap, -1, getType(), baseFrame, width, height, frame, getConfig());

		if (frame != null) {
			frame.getAxisX();
			frame.getAxisY();

			Vector3 wEdge = frame.vectorAt(width, 0, 0);
			Vector3 vEdge = frame.vectorAt(0, height, 0);

			double betaAngle = baseFrame.distanceTo(wEdge.x, wEdge.y, wEdge.z);
			double deltaAngle = baseFrame.distanceTo(vEdge.x, vEdge.y, vEdge.z);

			pmap.put(PropertyKeys.buildKey(strings[142], -1, -1, false, false, false, false, false), betaAngle);
			pmap.put(PropertyKeys.buildKey(strings[154], -1, -1, false, false, false, false, false), deltaAngle);
		}

		if (strings[158].equals(getType())) {
			BaseShape partner = Settings5.findPartner(this);

			if (partner != null && partner instanceof FacetShape) {
				if (strings[158].equals(partner.getType())) {
					FacetShape gFacet = (FacetShape) partner;
					PropertyMap dpmap = TrianglePairMetrics.computeMetrics(baseFrame, gFacet.getCornerFrame(), frame, gFacet.getFrame(1), width, height, gFacet.getSpanX(), gFacet.getSpanY(), getConfig());

					if (dpmap != null) {
						pmap.putAll(dpmap);
					}

				}
			}
		}

		return pmap;
	}

	/**
	 * Returns 1 when valid, 0 when the side lengths fail the check, -1 otherwise.
	 *
	 * @return validity code
	 */
	@Override
	public int getValidity() {
		if (isFlagSet()) {
			// Side length constraint check
			if (!Contours.check(width, height, edgeLengthA, edgeLengthB, Settings5.gridTolerance, null)) {
				return 0;
			}
		} else {
			if (getStateCode() == 0) {
				return 1;
			}

			return -1;
		}

		return 1;
	}

	/**
	 * Moves the shape onto the corners of the given frame, choosing the rotation closest to the initial corners.
	 */
	@Override
	public void fitToFrame(BaseElement frame, double wPitch, double vPitch, Candidate2 candidate) {
		if (initialCorners.size() != 4) {
			return;
		}

		double spanX = getSpanX();
		double spanY = getSpanY();

		List<Point3f> outputFrame = frame.sampleCorners(0, 0, 0, spanX, spanY);
		int bestOffsetIndex = 0;

		// Check square frames
		if (spanX == spanY) {
			double[] L2Metrics = new double[4];

			for (int row = 0; row < 4; row++) {
				L2Metrics[row] = 0;

				for (int col = 0; col < 4; col++) {
					double dist = Vectors.distance(outputFrame.get((col + row) % 4), initialCorners.get(col));
					L2Metrics[row] += dist * dist;
				}

				L2Metrics[row] /= 4.0;
			}

			// check all offsets
			double L2Min = L2Metrics[0];

			for (int outerIndex = 1; outerIndex < 4; outerIndex++) {
				if (L2Metrics[outerIndex] < L2Min) {
					L2Min = L2Metrics[outerIndex];
					bestOffsetIndex = outerIndex;
				}
			}
		} else {
			// Check opposite side pairs for best shift (offset)
			double[] L2Metrics = new double[2];

			for (int offsetIndex = 0; offsetIndex < 2; offsetIndex++) {
				L2Metrics[offsetIndex] = 0;

				for (int col = 0; col < 4; col++) {
					double dist = Vectors.distance(outputFrame.get((col + 2 * offsetIndex) % 4), initialCorners.get(col));
					L2Metrics[offsetIndex] += dist * dist;
				}

				L2Metrics[offsetIndex] /= 4.0;
			}

			bestOffsetIndex = 0;

			if (L2Metrics[1] < L2Metrics[0]) {
				bestOffsetIndex = 2;
			}

		}

		vertices = new ArrayList<Point3f>();

		for (int row = 0; row < 4; row++) {
			vertices.add(outputFrame.get((row + bestOffsetIndex) % 4));
		}

		thicknessLevel = 1;

		rebuildGeometry();
		stage = STAGE_DONE;
		useVertices = true;
		setChanged(true);
	}

	/**
	 * Returns true if the shape is not busy.
	 */
	@Override
	public boolean canEdit(DimensionDisplay tool, Element2 ni) {
		if (isBusy()) {
			return false;
		}

		return true;
	}

	@Override
	public boolean handleClick(boolean pressed, Element2 ni, PointerEvent ey, int sx, int sy, Point3 WP, boolean ctrlPossible, boolean shiftPossible) {
		if (pressed) {
			stage++;
		}

		RenderState k = null;
		if (ni != null) {
			k = ni.getRenderState();
		}

		Candidate2 additions = null;

		if (k != null) {
			additions = k.getSecondaryGw();
		}

		DimensionDisplay tool = DimensionDisplay.getInstance();
		boolean canEdit = canEdit(tool, ni);
		String style = "";
		TransformMode toggle = TransformMode.DEFAULT;

		if (tool != null) {
			toggle = tool.mode;
		}

		if (tool == null || tool.isIdle() || toggle == TransformMode.DEFAULT) {
			if (!ctrlPossible && canEdit) {
				return canEdit;
			}
			setModified(new Date());

			if (getHitInfo().getStartIndex() != -1) {
				applyEdit(strings[168], tool, ni, ey, sx, sy, WP, additions);
			} else if (getHitInfo().getEndIndex() != -1) {
				applyEdit(strings[160], tool, ni, ey, sx, sy, WP, additions);
			} else if (getHitInfo().getCornerIndex() != -1) {
				applyEdit(strings[84], tool, ni, ey, sx, sy, WP, additions);
			} else {
				boolean ctrlPressed = isConstrained();
				updateFlags(shiftPossible);

				if (ctrlPressed) {
					applyEdit(strings[107], tool, ni, ey, sx, sy, WP, additions);
				} else {
					applyEdit(strings[6], tool, ni, ey, sx, sy, WP, additions);
				}

				if (stage == STAGE_DONE) {
					rebuildGeometry();
					setChanged(true);
				}
			}

			fireChange(Change.STRUCTURE_MODIFIED, true);

			return canEdit;

		}

		switch (toggle) {

		case TRANSLATE:
			applyEdit(strings[0], tool, ni, ey, sx, sy, WP, additions);
			fireChange(Change.STRUCTURE_MODIFIED, true);
			return canEdit;

		case ROTATE:
			applyEdit(strings[157], tool, ni, ey, sx, sy, WP, additions);
			fireChange(Change.STRUCTURE_MODIFIED, true);
			return canEdit;

		default:
			break;
		}

		return canEdit;
	}

	protected void applyEdit(String style, DimensionDisplay tool, Element2 ni, PointerEvent ey, int sx, int sy, Point3 WP, Candidate2 additionalCandidate) {
		if (ni == null) {
			return;
		}

		Catalog2 mutableCandidates = new Catalog2(ni);
		int a = mutableCandidates.kind;
		BaseElement gc = frame;

		if (mutableCandidates.isActive()) {
			gc = mutableCandidates.frameFor(this);
		}

		EdgePair ed = new EdgePair(ni, new Point2(sx, sy), new Point2(ey.x, ey.y), getConfig());
		Point3 H = ed.getEndCombined();
		Point3 J = ed.getStartCombined();

		List<Point3f> origPoly = vertices;

		List<Point3f> updates;

		if (style.equals(strings[85])) {
			PropertyMap cache = null;

			if (tool != null) {
				cache = tool.getCache();
			}

			if (cache == null) {
				return;
			}

			// drag vector in the frame's plane
			Point3 start = gc.toLocal(H);
			Point3 end = gc.toLocal(J);
			Vector3 delta = gc.vectorAt(end.x - start.x, end.y - start.y, 0);
			ArrayList<Point3f> basePoly = (ArrayList<Point3f>) cache.get(strings[22]);
			boolean modified = false;

			// restore
			if (basePoly == null) {
				basePoly = new ArrayList<Point3f>();
				cache.put(strings[57], basePoly);

				for (Point3f oldPoint : vertices) {
					basePoly.add(new Point3f(oldPoint));
				}
			}

			if (a == 2) {
				updates = PolygonTools.offsetVertices(basePoly, delta);

				if (updates != null) {
					vertices = updates;
					modified = true;
				}
			} else if (tool.rotateOption == null || !tool.rotateOption.enabled) {
				updates = PolygonTools.offsetVertices(basePoly, delta);
				if (updates != null) {
					vertices = updates;
					modified = true;
				}
			} else {
				int pivotIndex = getPivotIndex();

				if (pivotIndex != -1) {
					updates = PolygonTools.rotateAbout(basePoly, pivotIndex, (pivotIndex + 2) % 4, delta);
					if (updates != null) {
						vertices = updates;
						modified = true;
					}
				}
			}

			if (modified) {
				notifyEdited();
				recalculateBounds();
				rebuildGeometry();
			}
		}

		Element2Edits.dispatchCommand(this, style, ni, ey.x, ey.y, sx, sy);
	}

	@Override
	public void rebuildGeometry() {
		super.rebuildGeometry();

		offsetPoints.clear();
		basePoints.clear();
		frame = null;

		double offset = getBaseSpacing();
		if (vertices == null || vertices.size() <= 3) {
			return;
		}

		// Facet is in the plane of the polygon
		List<Point3f> equation = new ArrayList<Point3f>();

		equation.add(getVertex(0));
		equation.add(getVertex(1));
		equation.add(getVertex(2));

		Vector3 u = PolygonTools.computeNormal(equation);
		Plane planeNormal = null;

		if (u != null) {
			planeNormal = new Plane(u);
		}

		// Align facet normal with the base frame normal
		if (Vectors.dot(planeNormal, baseFrame.getAxisZ()) < 0) {
			planeNormal.negate();
		}

		Plane ai = Vectors.normalPlane(getVertex(0), getVertex(1));
		Plane bi = Vectors.normalPlane(getVertex(1), getVertex(2));

		offset = offset * thicknessLevel;

		for (int i = 0; i < 4; i++) {
			offsetPoints.add(new Point3f((float) (getVertex(i).x - offset * planeNormal.x), (float) (getVertex(i).y - offset * planeNormal.y), (float) (getVertex(i).z - offset * planeNormal.z)));
		}

		for (int i = 0; i < 4; i++) {
			basePoints.add(new Point3f(getVertex(i).x, getVertex(i).y, getVertex(i).z));
		}

		frame = null;

		if (ai != null && bi != null) {
			Plane aci = baseFrame.getPlaneX();
			Plane bci = baseFrame.getPlaneY();

			if (Vectors.dot(ai, aci) < 0 || Vectors.dot(bi, bci) < 0) {
				ai.negate();
				bi.negate();
			}

			frame = new BaseElement();
			frame.setAxes(ai, bi, false, false);
			frame.setOrigin((Tuple3f) Vectors.midpoint(getVertex(0), getVertex(2)));
		}

		// compute 3D bounds min and max
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double minZ = Double.POSITIVE_INFINITY;

		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		double maxZ = Double.NEGATIVE_INFINITY;

		for (Point3f point : vertices) {
			Point3f rPoint = frame.toLocal(point);

			if (rPoint.x < minX) {
				minX = rPoint.x;
			}

			if (rPoint.y < minY) {
				minY = rPoint.y;
			}

			if (rPoint.z < minZ) {
				minZ = rPoint.z;
			}

			if (rPoint.x > maxX) {
				maxX = rPoint.x;
			}

			if (rPoint.y > maxY) {
				maxY = rPoint.y;
			}

			if (rPoint.z > maxZ) {
				maxZ = rPoint.z;
			}
		}

		float maxSpan = (float) Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
		float radialFactor = HANDLE_RATIO; // fraction of span is handle size

		thicknessValue = radialFactor * maxSpan;
		refreshBounds();
	}

	@Override
	public void addToScene(BranchGroup bg, Element2 ni, SceneOptions option) {
		addGeometry(bg, ni, Settings5.showFrameGuides, true, true, true, false, false, true);
		addOverlays(bg, ni);
	}

	/**
	 * Adds geometry to a branch group object.
	 */
	private boolean addGeometry(BranchGroup bg, Element2 ni, boolean showPlane, boolean fullOpacity, boolean show3D, boolean doApertures, boolean up, boolean strip, boolean addLabel) {
		if (ni == null && !strip) {
			return false;
		}

		boolean highlight = up ? false : isHighlighted();
		boolean selectedForEdit = up ? false : isSelectedForEdit();
		String l = strip ? "" : labelFor(ni.getViewId());

		return addGeometry(bg, baseFrame, frame, width, height, depth, width, height, depth, ni, showPlane, fullOpacity, show3D, doApertures, getRenderFlags(), l, addLabel, highlight, selectedForEdit, getMode(true), getColor(), getPivotIndex(), getType(), thicknessLevel);
	}

	@Override
	public void addOverlays(BranchGroup bg, Element2 ni, int extent, int techFilter) {
		super.addOverlays(bg, ni, extent, techFilter);
		if (ni == null) {
			return;
		}
		String style = strings[9];

		if (getMode(true) == 1) {
			style = strings[163];
		}

		boolean HL = isHighlighted();
		boolean dp = isSelectedForEdit();
		String l = labelFor(ni.getViewId());

		Layer.addPolyline(bg, vertices, getColor(), style, true, false, 0, false, ni, HL, dp, l);

		if (initialCorners != null && Settings5.showFrameGuides) {
			style = strings[90];
			boolean showOrientation = false;

			if (HL || dp) {
				style = strings[95];
				showOrientation = true;
			}

			Layer.addPolyline(bg, initialCorners, getColor(), style, true, false, 0, showOrientation, ni, HL, dp, l);

			double arcRadius = 0.3d * Math.min(getSpanX(), getSpanY());
			drawAngle(bg, ni, baseFrame, arcRadius, thicknessLevel, strings[83], getColor(), HL, dp, labelFor(ni.getViewId()));
		}

		addOverlays(bg, ni);
	}

	/**
	 * Returns a corner of the facet frame in world coordinates.
	 *
	 * @param index
	 *            corner index 0..3
	 * @return corner point, null if no frame or index out of range
	 */
	private Point3 getCornerPoint(int index) {
		if (frame == null) {
			return null;
		}

		if (index == 0) {
			return frame.toWorld(-0.5d * width, -0.5d * height, 0.0d);
		}

		if (index == 1) {
			return frame.toWorld(0.5d * width, -0.5d * height, 0.0d);
		}

		if (index == 2) {
			return frame.toWorld(0.5d * width, 0.5d * height, 0.0d);
		}

		if (index == 3) {
			return frame.toWorld(-0.5d * width, 0.5d * height, 0.0d);
		}

		return null;
	}

	/**
	 * Draws the selection handles for the facet.
	 */
	@Override
	public void paintSelection(Element2 ni, Graphics2D g2d) {
		AppContext3 context = AppContext3.current();
		Color orange = Element2.colorFor(SelectionState.SELECTED_VERTEX, "", getColor(), null, ni);
		DimensionDisplay tool = DimensionDisplay.getInstance();
		List<Point3> points = toPoint3(vertices);

		if (CollectionUtils.isEmpty(points) || baseFrame == null) {
			paintHandles(ni, g2d);
			return;
		}

		Catalog2 mutableCandidates = new Catalog2(ni);
		int a = mutableCandidates.kind;
		int index = mutableCandidates.index;
		int count = mutableCandidates.count;

		if (mutableCandidates.isActive()) {
			// show all available handles
			for (int i = 0; i < points.size(); i++) {
				int shapeMarker = 6;
				Composite paintAlpha = AppearanceCache.selectedComposite;

				if (i == getPivotIndex()) {
					shapeMarker = 12;
					paintAlpha = AppearanceCache.hoveredComposite;
				}

				TextRenderer.drawPoint(points.get(i), shapeMarker, ni, g2d, getColor(), orange, true, true, paintAlpha);
			}

			switch (a) {

			case 1:
				if (!tool.previewMode) {
					if (strings[158].equals(getType())) {
						TextRenderer.drawLine(points.get(0), points.get(1), 0.01d, Color.white, ni, g2d);
					} else {
						for (int i = 0; i < points.size(); i++) {
							if (i < points.size() - 1 || points.size() == 4) {
								TextRenderer.drawLine(points.get(i), points.get(((i + 1) % vertices.size())), 0.01d, Color.white, ni, g2d);
							}
						}
					}

					if (getSelectedIndex() != -1) {
						TextRenderer.drawMarker(getSelectionPoint(getSelectedIndex()), null, context.getStrokeWidth(), getStateColor(SelectionState.SELECTED), ni, g2d);
					}

					// guides from the frame corners to the initial corners
					if (baseFrame != null && Settings5.showFrameGuides) {
						for (int i = 0; i < vertices.size(); i++) {
							if (!strings[158].equals(getType()) || i == 0 || i == 1) {
								Point3 H = getCornerPoint(i);
								Point3f V = initialCorners.get(i);

								Point3 localH = baseFrame.toLocal(H);
								Point3 globalPoint = baseFrame.toWorld(localH.x, localH.y, 0.0d);

								drawSegment(new Point3f(globalPoint), V, baseFrame, ni, g2d, Color.cyan);
							}
						}

						if (initialCorners != null && useVertices && vertices.size() > 2 && !strings[158].equals(getType())) {
							Point3f A = Vectors.midpoint(vertices.get(0), vertices.get(2));
							Point3f I = Vectors.midpoint(initialCorners.get(0), initialCorners.get(2));

							Point3 localH = baseFrame.toLocal(new Point3(A));
							Point3 globalPoint = baseFrame.toWorld(localH.x, localH.y, 0.0d);

							drawSegment(new Point3f(globalPoint), I, baseFrame, ni, g2d, Color.cyan);
						}

					}
				}

				break;

			case 2:
				// cyan for bounds
				if (!tool.previewMode && baseFrame != null && Settings5.showFrameGuides) {
					Bounds data = Bounds.create(frame, baseFrame, width, height);

					if (Bounds.isValid(data)) {
						double minX = data.getMin().x;
						double minY = data.getMin().y;
						double minZ = data.getMin().z;
						double maxX = data.getMax().x;
						double maxY = data.getMax().y;
						double maxZ = data.getMax().z;

						if (!strings[158].equals(getType())) {
							Point3 lowerPoint = baseFrame.toWorld(minX, minY, minZ);
							Point3 topPoint = baseFrame.toWorld(minX, minY, maxZ);
							drawSegment(new Point3f(lowerPoint), new Point3f(topPoint), baseFrame, ni, g2d, Color.cyan);

							lowerPoint = baseFrame.toWorld(minX, maxY, minZ);
							topPoint = baseFrame.toWorld(minX, maxY, maxZ);
							drawSegment(new Point3f(lowerPoint), new Point3f(topPoint), baseFrame, ni, g2d, Color.cyan);

							lowerPoint = baseFrame.toWorld(maxX, maxY, minZ);
							topPoint = baseFrame.toWorld(maxX, maxY, maxZ);
							drawSegment(new Point3f(lowerPoint), new Point3f(topPoint), baseFrame, ni, g2d, Color.cyan);

							lowerPoint = baseFrame.toWorld(maxX, minY, minZ);
							topPoint = baseFrame.toWorld(maxX, minY, maxZ);
							drawSegment(new Point3f(lowerPoint), new Point3f(topPoint), baseFrame, ni, g2d, Color.cyan);
						} else {
							Point3 lowerPoint = baseFrame.toWorld(minX, minY, minZ);
							Point3 topPoint = baseFrame.toWorld(minX, minY, maxZ);
							drawSegment(new Point3f(lowerPoint), new Point3f(topPoint), baseFrame, ni, g2d, Color.cyan);

							lowerPoint = baseFrame.toWorld(maxX, maxY, minZ);
							topPoint = baseFrame.toWorld(maxX, maxY, maxZ);
							drawSegment(new Point3f(lowerPoint), new Point3f(topPoint), baseFrame, ni, g2d, Color.cyan);
						}
					}
				}

				break;

			default:
				break;
			}

			paintHandles(ni, g2d);
			return;
		}

		/*
		 * Hovered shape in a multiple selection: vertex markers and edges.
		 */
		if (isHighlighted() && getSelectionCount() > 1) {
			for (int i = 0; i < points.size(); i++) {
				int shapeMarker = 6;
				Composite paintAlpha = AppearanceCache.selectedComposite;

				if (i == getPivotIndex()) {
					shapeMarker = 12;
					paintAlpha = AppearanceCache.hoveredComposite;
				}

				TextRenderer.drawPoint(points.get(i), shapeMarker, ni, g2d, getColor(), orange, true, true, paintAlpha);

				if (tool.previewMode) {
					continue;
				}

				if (i < points.size() - 1 || points.size() == 4) {
					TextRenderer.drawLine(points.get(i), points.get(((i + 1) % vertices.size())), 0.01d, Color.white, ni, g2d);
				}
			}

			if (!tool.previewMode) {
				if (getSelectedIndex() != -1) {
					TextRenderer.drawMarker(getSelectionPoint(getSelectedIndex()), null, context.getStrokeWidth(), getStateColor(SelectionState.SELECTED), ni, g2d);
				}
			}
		}

		paintHandles(ni, g2d);
	}

	@Deprecated
	@Override
	public void paintOverlay(Element2 ni, Graphics2D g2d, int x, int y) {
		return;
	}

	/**
	 * Returns an array of strings for info panel.
	 */
	@Override
	public List<String> getInfoLines() {

		List<String> lines = super.getInfoLines();
		lines.add(strings[38] + thicknessLevel);

		lines.add(strings[17] + (autoSized ? "" : ""));

		return lines;
	}

	@Override
	public void readState(List<String> stateStrings, Catalog mapping) {
		super.readState(stateStrings, mapping);
		String perpendicularOffset;
		autoSized = true;

		for (String e : stateStrings) {
			String[] e0 = e.split(strings[135]);
			perpendicularOffset = e0[0];

			String val = "";
			if (e0.length == 2) {
				val = e0[1];
			}

			if (perpendicularOffset.equals(strings[75])) {
				thicknessLevel = Integer.parseInt(val.trim());
			} else if (perpendicularOffset.equals(strings[134])) {
				if (val.trim().equals("")) {
					autoSized = true;
				} else {
					autoSized = false;
				}

				thicknessLevel = Integer.parseInt(val.trim());
			}
		}
		load((Candidate2) null);
		rebuildGeometry();
		recalculate();
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	@Override
	public double getDistance(double relX, double relY, double relZ) {
		if (useVertices) {
			return super.getEdgeDistance(relX, relY, relZ);
		}

		if (planeBounds == null || !planeBounds.isValid()) {
			return Double.POSITIVE_INFINITY;
		}

		return planeBounds.distance(relX, relY, relZ);
	}

	@Override
	public double getDistanceFromSurface(double relX, double relY, double relZ) {
		if (useVertices) {
			return super.getDistanceFromSurface(relX, relY, relZ);
		}

		if (planeBounds == null || !planeBounds.isValid()) {
			return Double.POSITIVE_INFINITY;
		}

		return planeBounds.distance(relX, relY, relZ);
	}

	@Override
	public Bounds getBounds() {
		if (useVertices && !CollectionUtils.isEmpty(vertices)) {
			return Bounds.fromVertices(vertices);
		}

		// otherwise use the initial corners
		return Bounds.fromVertices(initialCorners);
	}

	@Override
	public List<Point3> getVertices(Point3 origin) {
		if (useVertices) {
			return super.getVertices(origin);
		}

		List<Point3> vertexList = new ArrayList<Point3>();
		for (Point3f A : initialCorners) {
			Point3 W = new Point3(A);

			vertexList.add(W);
		}

		return vertexList;
	}

	@Override
	public boolean intersects(Bounds range) {
		if (useVertices) {
			return super.intersects(range);
		}

		if (planeBounds == null || !planeBounds.isValid()) {
			return false;
		}

		return planeBounds.intersect(range);
	}

	@Override
	public ArrayList<String> getSnapTargets(int level, Candidate2 additionalCandidate) {
		Catalog locs = getCatalog();
		String parentTag = (String) getAttribute(strings[26]);
		ArrayList<String> carrierLocs = null;

		if (parentTag != null) {
			carrierLocs = new ArrayList<String>();
			carrierLocs.add(parentTag);
		}
		return Settings5.buildCandidates(getMode(), baseFrame.getOrigin(), baseFrame.getAxisZ(), carrierLocs, level, locs, additionalCandidate);
	}

	@Override
	public boolean hasChanged(PropertyMap dbCache) {
		boolean result = true;

		if (dbCache == null) {
			return false;
		}

		ArrayList<String> savedLabels = (ArrayList<String>) dbCache.get(strings[97]);

		if (savedLabels == null) {
			return false;
		}

		if (labels == null || labels.size() != savedLabels.size()) {
			return result;
		}

		for (String label : savedLabels) {
			if (!labels.contains(label)) {
				return result;
			}
		}

		result = false;
		return result;
	}

	@Override
	public String resolveLabel(String tag) {
		return getLabel();
	}

	/**
	 * Returns the primary label (first label in case of multiples), else the stored label.
	 */
	@Override
	public String getLabel() {
		String primaryLabel = "";

		if (CollectionUtils.isEmpty(labels)) {
			if (label != null) {
				primaryLabel = label;
			}
		} else {
			primaryLabel = labels.get(0);
		}

		return primaryLabel;
	}

	@Override
	public PropertyMap populateProperties(int valueCode, String attribute, Candidate2 additionalCandidate) {
		PropertyMap pmap = new PropertyMap();
		ArrayList<String> plist = getSnapTargets(valueCode, additionalCandidate);

		pmap.put(strings[5], plist);

		if (plist != null && plist.size() > 0) {
			pmap.put(strings[161], plist.get(0));
		}

		return pmap;
	}

	@Override
	public boolean allowsRemoval(String type) {
		if (frame != null && baseFrame != null) {
			return false;
		}

		return true;
	}

	@Override
	public int getValidityCode() {
		List<String> groupKeys = Settings5.getGroup(getKind());
		int status = 1;

		if (groupKeys != null) {
			for (String floor : groupKeys) {
				String key = PropertyKeys.prefixFor(floor);

				status = getValidity(key);
				if (status != 1) {
					return status;
				}
			}

			return 1;
		}

		String key = PropertyKeys.prefixFor(strings[29]);
		status = getValidity(key);

		if (status != 1) {
			return status;
		}

		key = PropertyKeys.prefixFor(strings[11]);
		status = getValidity(key);

		if (status != 1) {
			return status;
		}

		key = PropertyKeys.prefixFor(strings[8]);
		status = getValidity(key);

		if (status != 1) {
			return status;
		}

		key = PropertyKeys.prefixFor(strings[36]);
		status = getValidity(key);

		if (status != 1) {
			return status;
		}

		key = PropertyKeys.prefixFor(strings[77]);
		status = getValidity(key);

		if (status != 1) {
			return status;
		}

		key = PropertyKeys.prefixFor(strings[146]);
		status = getValidity(key);

		if (status != 1) {
			return status;
		}

		key = PropertyKeys.prefixFor(strings[87]);
		status = getValidity(key);

		if (status != 1) {
			return status;
		}

		key = PropertyKeys.prefixFor(strings[35]);
		status = getValidity(key);

		if (status != 1) {
			return status;
		}

		key = PropertyKeys.prefixFor(strings[42]);
		status = getValidity(key);

		if (status != 1) {
			return status;
		}

		key = PropertyKeys.prefixFor(strings[159]);
		status = getValidity(key);

		if (status != 1) {
			return status;
		}

		return status;
	}

	@Override
	public String getDescriptor() {
		return super.getDescriptor();
	}

	@Override
	public void export(SceneExporter z, Transform global) {
		BranchGroup bg = new BranchGroup();

		boolean showHelper = false;
		boolean built = addGeometry(bg, null, false, false, false, false, true, true, showHelper);

		if (!built) {
			return;
		}

		Transform local = Project.createTransform(getConfig(), true);

		try {
			z.save(bg, local);
		} catch (InterruptedIOException exc) {
			Log.logger.debug(Log.stackTraceOf(exc));
		} catch (IOException exc) {
			Log.logger.debug(Log.stackTraceOf(exc));
		}
	}

	@Override
	public Object getProperty(String key) {
		return PropertyResolver.resolve(key, this);
	}

	/**
	 * Returns a property value as text, empty if missing.
	 */
	@Override
	public String getPropertyString(String key) {
		Object value = getProperty(key);
		if (value != null) {
			return value.toString();
		}

		return "";
	}

	/**
	 * Returns the object type.
	 */
	@Override
	public String getType() {
		return (String) getAttribute(strings[56]);
	}

	/**
	 * Returns a shortened type name for the shape (for table, menu use)
	 */
	@Override
	@Exported
	public String getDisplayName() {
		String type = getType();

		if (type.equals(strings[158])) {
			return strings[69];
		}

		if (type.equals(strings[127])) {
			return strings[48];
		}

		return super.getDisplayName();
	}

	/**
	 * Returns descriptive name of type of shape element
	 */
	@Override
	@Exported
	public String getDescription() {
		String type = getType();

		if (type.equals(strings[158])) {
			return Message.format(strings[105]);
		}

		if (type.equals(strings[127])) {
			return Message.format(strings[149]);
		}

		return Message.format(strings[7]);
	}

	/**
	 * Returns help text for the shape.
	 */
	@Override
	@Exported
	public String getHelpText() {
		String path = strings[114];

		if (config != null && config.containsKey(strings[80]) && config.get(strings[94]).equals("")) {
			path = strings[92];
		} else if (useVertices) {
			path = strings[141];
		}

		return path;
	}

	@Override
	@Exported
	public String getTooltip() {
		return super.getTooltip();
	}

	/**
	 * Sets the image scan settings in the property map for this shape type.
	 *
	 * @param label
	 * @param map
	 * @return the property map from the base class
	 */
	@Override
	public PropertyMap populateProperties(String label, PropertyMap map) {
		PropertyMap map2 = super.populateProperties(label, map);
		ImageScanSettings input = (ImageScanSettings) map2.get(strings[122]);
		double DEFAULT_INSET = 2;

		// override sampling pitches for patch.
		if (this.getType().equals(strings[158])) {
			input.sidePitchX = Settings5.patchSidePitchX;
			input.sidePitchY = Settings5.patchSidePitchY;
			input.diagonalPitchX = Settings5.patchDiagonalPitchX;
			input.diagonalPitchY = Settings5.patchDiagonalPitchY;
			input.diagonalSweep = true;
			input.edgeSweep = false;

			input.edgeMode = 2;
			input.pointType = PointType.STANDARD;

			input.sweepProfile = true;
			input.smoothing = this.isSmoothEnabled() ? Settings5.patchSmoothing : false;
			input.filterSize = Settings5.patchFilterSize;
			input.filterPasses = Settings5.patchFilterPasses;
			input.filterThreshold = Settings5.patchFilterThreshold;

			input.transferToAxes = false;

			return map2;
		}

		input.diagonalPitchX = Settings5.plateDiagonalPitchX;
		input.diagonalPitchY = Settings5.plateDiagonalPitchY;

		input.sidePitchX = Settings5.plateSidePitchX;
		input.sidePitchY = Settings5.plateSidePitchY;

		String unusedClass = (String) this.getAttribute(strings[73]);

		if (unusedClass != null) {
			List<BaseShape> sourceList = Settings5.getItems(unusedClass);

			if (sourceList != null) {
				boolean isFullSpan = true;
				// span the collection
				Bounds unionRect = new Bounds(baseFrame);

				for (BaseShape facet : sourceList) {
					if (!(facet instanceof FacetShape)) {
						isFullSpan = false;
						break;
					}

					if (facet == this || ((FacetShape) facet).getCornerFrame().isNear(baseFrame, Settings5.frameTolerance, 0.05d)) {
						unionRect.add(((FacetShape) facet).getInitialCorners());
					} else {
						isFullSpan = false;
						break;
					}
				}

				if (isFullSpan && unionRect.isEmpty()) {
					double unionWidth = DEFAULT_INSET * unionRect.getWidth();
					double unionHeight = DEFAULT_INSET * unionRect.getHeight();

					input.sidePitchX = Math.max(unionWidth / width, Settings5.plateSidePitchX);
					input.sidePitchY = Math.max(unionHeight / height, Settings5.plateSidePitchY);
				}

			}

		}

		input.baseOffset = 0;

		input.diagonalSweep = false;
		input.edgeSweep = true;

		input.edgeMode = 3;
		input.pointType = PointType.STANDARD;

		input.smoothing = this.isSmoothEnabled() ? Settings5.plateSmoothing : false;

		input.filterSize = Settings5.plateFilterSize;
		input.filterPasses = Settings5.plateFilterPasses;
		input.filterThreshold = Settings5.plateFilterThreshold;

		input.transferToAxes = false;

		return map2;
	}

	public static PropertyMap describe(ProjectRecord projectData) {
		PropertyMap pmap = new PropertyMap();

		pmap.put(strings[109], (int) projectData.getId());
		pmap.put((Object) strings[104], (Object) projectData.getClass().getName());

		Project project = AppContext5.findProject(projectData);

		if (project == null) {
			Log.logger.error(strings[156] + projectData.getName() + strings[24]);
			return null;
		}

		pmap.put(strings[123], project.getSite().getId());
		pmap.put(strings[164], -1);
		pmap.put(strings[155], (int) projectData.getRevision());
		pmap.put(strings[96], 0);
		pmap.put((Object) strings[27], (Object) projectData.getLabel());
		pmap.put(strings[91], projectData.getStatus());
		pmap.put((Object) strings[79], (Object) projectData.getOwner());

		pmap.put(strings[47], new java.sql.Date(projectData.getCreated().getTime()));

		if (projectData.getModified() == null) {
			pmap.put(strings[86], new java.sql.Date(projectData.getCreated().getTime()));
		} else {
			pmap.put(strings[32], new java.sql.Date(projectData.getModified().getTime()));
		}

		pmap.put((Object) strings[171], (Object) projectData.getName());

		pmap.put(strings[129], projectData.isLocked() ? 1 : 0);
		pmap.put(strings[147], projectData.isShared() ? 1 : 0);
		pmap.put(strings[45], projectData.isArchived() ? 1 : 0);
		pmap.put(strings[60], projectData.isTemplate() ? 1 : 0);
		pmap.put(strings[23], projectData.isPublished() ? 1 : 0);
		pmap.put((Object) strings[167], (Object) projectData.getNotes());
		pmap.put((Object) strings[15], (Object) projectData.getComment());
		pmap.put(strings[138], projectData.isReadOnly() ? 1 : 0);

		pmap.put((Object) strings[169], (Object) projectData.getPath());
		pmap.put((Object) strings[62], (Object) projectData.getSource());
		pmap.put((Object) strings[119], (Object) projectData.getFormat());

		pmap.put(strings[49], new Timestamp(projectData.getCreated().getTime()));

		if (projectData.getModified() == null) {
			pmap.put(strings[31], new Timestamp(projectData.getCreated().getTime()));
		} else {
			pmap.put(strings[136], new Timestamp(projectData.getModified().getTime()));
		}

		String category = projectData.getCategory().getName();

		if (category == null) {
			category = "";
		}

		pmap.put((Object) strings[12], (Object) category);

		pmap.put(strings[88], projectData.getTypeId());

		return pmap;
	}

	/**
	 * Fits the shape to the local frame, choosing the rotation closest to the initial corners.
	 *
	 * @return true if fitted
	 */
	@Override
	public boolean computeFit() {
		if (initialCorners.size() != 4) {
			return false;
		}

		BaseElement outputFrame = getLocalFrame();

		if (outputFrame == null) {
			return false;
		}

		double spanX = getSpanX();
		double spanY = getSpanY();
		List<Point3f> worldCorners = outputFrame.sampleCorners(0.0d, 0.0d, 0.0d, getSpanX(), getSpanY());

		int bestOffsetIndex = 0;

		if (spanX == spanY) {
			// get which pairings match based on L2 minimum for square
			double[] L2Metrics = new double[4];

			// check all variants for square frames
			for (int col = 0; col < 4; col++) {
				L2Metrics[col] = 0.0d;

				for (int row = 0; row < 4; row++) {
					// L2 distance between matched vertices
					double d = Vectors.distance(worldCorners.get((row + col) % 4), initialCorners.get(row));

					// sum over the 4 terms
					L2Metrics[col] += d * d;

				}

				L2Metrics[col] /= 4.0d;
			}

			// check all 4 offsets
			double L2Min = L2Metrics[0];

			for (int col = 1; col < 4; col++) {
				if (L2Metrics[col] < L2Min) {
					L2Min = L2Metrics[col];
					bestOffsetIndex = col;
				}
			}

		} else {
			// check pairs matching either AC or BD
			double[] L2Metrics = new double[2];

			// for opposed edges only
			for (int col = 0; col < 2; col++) {
				L2Metrics[col] = 0.0d;

				for (int row = 0; row < 4; row++) {
					// L2 distance between matched vertices
					double d = Vectors.distance(worldCorners.get((row + col * 2) % 4), initialCorners.get(row));

					// sum over the 4 terms
					L2Metrics[col] += d * d;
				}

				L2Metrics[col] /= 4.0d;
			}

			if (L2Metrics[1] < L2Metrics[0]) {
				bestOffsetIndex = 2;
			} else {
				bestOffsetIndex = 0;
			}
		}

		vertices = new ArrayList<Point3f>();

		for (int row = 0; row < 4; row++) {
			vertices.add(worldCorners.get((row + bestOffsetIndex) % 4));
		}

		thicknessLevel = 1;
		useVertices = true;

		rebuildGeometry();
		stage = STAGE_DONE;
		setChanged(true);

		return true;
	}

	@Override
	public int getIndexAt(int x, int y, Element2 ni, Point3 P, double threshold) {
		if (CollectionUtils.isEmpty(vertices)) {
			return -1;
		}

		return (NearestPoint.findInRange(x, y, toPoint3(vertices), null, true, ni, threshold));
	}

	@Override
	public int getNearestIndex(int x, int y, Element2 ni, Point3 P, double threshold) {
		if (CollectionUtils.isEmpty(vertices)) {
			return -1;
		}

		return (NearestPoint.findClosest(x, y, toPoint3(vertices), null, ni, threshold));
	}

	/**
	 * Faces do not support rotation routines.
	 */
	@Override
	public boolean supportsRotation() {
		return false;
	}

	@Override
	public void dispose() {
		AngleMeasure m = AngleMeasure.getInstance();
		m.reset();
		super.dispose();
	}

	@Override
	public PropertyMap getAttributes() {
		PropertyMap oldAttributes = super.getAttributes();

		if (vertices == null) {
			return oldAttributes;
		}

		List<Point3f> poly = new ArrayList<Point3f>();

		for (int row = 0; row < vertices.size(); row++) {
			poly.add(new Point3f(getVertex(row)));
		}

		oldAttributes.put(strings[51], poly);

		return oldAttributes;
	}

	@Override
	public float getThickness() {
		return thicknessValue;
	}

	@Override
	public boolean isTransformable(TransformMode mode, int extent) {
		return true;
	}

	@Override
	public Point3f[] getHandlePoints(int index, boolean isWorldPoint) {
		return null;
	}

	@Override
	public ArrayList<Point3f> getHandleList(int index, boolean isWorldPoint) {
		return null;
	}

	/**
	 * Apply the transform to each cached vertex, and update the surface bounds
	 */
	@Override
	public void applyTransform(ToolState mr, Transform yt) {
		if (yt == null || mr == null) {
			return;
		}

		List<Point3f> caches = (List<Point3f>) mr.getProperty(strings[40]);

		if (caches == null) {
			return;
		}

		for (int i = 0; i < vertices.size(); i++) {
			Point3f G0 = caches.get(i);

			Point3f P = new Point3f(G0);
			yt.transform(P);

			vertices.get(i).set(P);
		}

		recalculateBounds();
		rebuildGeometry();
		notifyEdited();
	}

	@Override
	public boolean hasFrame() {
		if (baseFrame != null) {
			return true;
		}

		return false;
	}

	@Override
	public BaseElement getBaseFrame() {
		return baseFrame;
	}

	@Override
	public void writeState(@NotNull2 StateWriter options) {
		super.writeState(options);

		try {
			options.getStream().writeInt(thicknessLevel);
			options.getStream().writeBoolean(autoSized);
		} catch (Exception ex) {
			Log.logger.error(Log.stackTraceOf(ex));
		}

	}

	@Override
	public boolean readStateFrom(DataInputStream dio, String title, String orMode) {
		super.readStateFrom(dio, title, orMode);
		String name = title;

		if (name == null) {
			name = strings[89];
		}

		name.trim().toLowerCase();

		try {
			thicknessLevel = dio.readInt();
			autoSized = dio.readBoolean();

			load((Candidate2) null);
			rebuildGeometry();
			recalculate();
			return true;
		} catch (Exception ex) {
			Log.logger.debug(Log.stackTraceOf(ex));
			return false;
		}
	}

	@Override
	public double getDistanceTo(Point3 p, int style) {
		if (frame == null) {
			return Double.POSITIVE_INFINITY;
		}

		return frame.signedDistance(p.x, p.y, p.z);
	}

	@Override
	public Map<Property, String> getHandleNames() {
		Map<Property, String> htext = super.getHandleNames();
		htext.put(Alignment.CENTER_X, strings[139]);
		htext.put(Alignment.CENTER_Y, strings[55]);
		htext.put(Alignment.CENTER_Z, strings[13]);

		htext.put(FrameProperty.DIR_X_X, strings[162]);
		htext.put(FrameProperty.DIR_X_Y, strings[144]);
		htext.put(FrameProperty.DIR_X_Z, strings[54]);
		htext.put(FrameProperty.DIR_Y_X, strings[170]);
		htext.put(FrameProperty.DIR_Y_Y, strings[117]);
		htext.put(FrameProperty.DIR_Y_Z, strings[72]);
		htext.put(FrameProperty.DIR_Z_X, strings[132]);
		htext.put(FrameProperty.DIR_Z_Y, strings[10]);
		htext.put(FrameProperty.DIR_Z_Z, strings[37]);

		htext.put(FrameProperty.WIDTH, strings[14]);
		htext.put(FrameProperty.DEPTH, strings[128]);
		htext.put(FrameProperty.HEIGHT, strings[124]);

		return htext;
	}

	@Override
	public Map<Property, String> getFrameHandles() {
		Map<Property, String> kmap = super.getFrameHandles();

		BaseElement gc = getFrame(1);

		if (gc != null) {
			Point3f origin = gc.getOrigin().toPoint3f();
			Point3 corigin = getConfig().transform(origin, true);

			Plane avec = gc.getPlaneX();
			Plane bvec = gc.getPlaneY();
			Plane cvec = gc.getPlaneZ();

			Vector3 avec1 = getConfig().transform(avec, true);
			Vector3 bvec1 = getConfig().transform(bvec, true);
			Vector3 cvec1 = getConfig().transform(cvec, true);

			MapValues.put(Alignment.CENTER_X, corigin.x, kmap);
			MapValues.put(Alignment.CENTER_Y, corigin.y, kmap);
			MapValues.put(Alignment.CENTER_Z, corigin.z, kmap);

			MapValues.put(FrameProperty.DIR_X_X, avec1.x, kmap);
			MapValues.put(FrameProperty.DIR_X_Y, avec1.y, kmap);
			MapValues.put(FrameProperty.DIR_X_Z, avec1.z, kmap);

			MapValues.put(FrameProperty.DIR_Y_X, bvec1.x, kmap);
			MapValues.put(FrameProperty.DIR_Y_Y, bvec1.y, kmap);
			MapValues.put(FrameProperty.DIR_Y_Z, bvec1.z, kmap);

			MapValues.put(FrameProperty.DIR_Z_X, cvec1.x, kmap);
			MapValues.put(FrameProperty.DIR_Z_Y, cvec1.y, kmap);
			MapValues.put(FrameProperty.DIR_Z_Z, cvec1.z, kmap);

			MapValues.put(FrameProperty.WIDTH, width, kmap);
			MapValues.put(FrameProperty.HEIGHT, height, kmap);
			MapValues.put(FrameProperty.DEPTH, extent, kmap);
		}

		return kmap;
	}

	@Override
	public boolean buildFromImage() {
		String type = getType();
		if (!strings[127].equals(type) && !strings[158].equals(type)) {
			return false;
		}

		if (!isBoundsValid()) {
			return false;
		}

		if (frame == null) {
			return false;
		}

		int planeIndex = 1;
		RecordData snap = getRecordData(planeIndex);

		if (snap == null) {
			return false;
		}

		BaseElement gc = getFrame(planeIndex);

		BufferedImage grayMap = null;

		String imgPath = snap.description;

		if (imgPath != null) {
			try {
				grayMap = ImageIO.read(new File(imgPath));
			} catch (IOException exc) {
				Log.logger.error(strings[126] + imgPath);
			}
		}

		if (grayMap == null) {
			return false;
		}

		int imgWidth = grayMap.getWidth();
		double wPitch = snap.width / imgWidth;

		boolean ok = fitImage(grayMap, wPitch, gc, frame, vertices, width, height, type);
		if (!ok) {
			return false;
		}

		if (cornerPoints != null && config != null && getStateCode() == 1) {
			Point3 rel = new Point3(frame.getCenter());
			Vector3 windowZ = frame.getNormal();
			Vector3 planeZ = gc.getNormal();

			List<Point3f> updates = new ArrayList<Point3f>();

			for (Point3 P : cornerPoints) {
				updates.add(new Point3f(P));
			}

			ImageScanSettings.buildPlaneFrame(windowZ, rel, planeZ, updates, edgeLengthA, edgeLengthB);

			cornerPoints.clear();

			for (Point3f P : updates) {
				cornerPoints.add(new Point3(P));
			}

			// store rounded to three decimals as "-x z y"
			double scale = 1000;
			String outputString = "";

			for (Point3 P : cornerPoints) {
				double x = Math.round(P.x * scale) / scale;
				double y = Math.round(P.y * scale) / scale;
				double d = Math.round(P.z * scale) / scale;

				String update = -x + " " + d + " " + y;

				if (outputString.equals("")) {
					outputString = update;
				} else {
					outputString += " " + update;
				}
			}

			config.put((Object) strings[65], (Object) outputString);

			recalculate();
		}

		recalculateBounds();
		rebuildGeometry();

		return true;
	}

	/**
	 * Returns true if the image fit.
	 */
	private static boolean fitImage(BufferedImage img, double wPitch, BaseElement substratePlane, BaseElement gc, List<Point3f> dashes, double width, double height, String type) {
		double DEFAULT_INSET_MM = Settings5.plateInset;
		Point2 corner = null;
		Point2 offset = null;

		if (gc != null && substratePlane != null && dashes != null && img != null) {
			if (strings[158].equals(type)) {
				corner = new Point2(0.5d * width + Settings5.patchInset + Settings5.patchMargin, 0.5d * height + Settings5.patchInset + Settings5.patchMargin);
				offset = new Point2(0.5d * width + Settings5.patchInset, 0.5d * height + Settings5.patchInset);
			} else {
				// minimum size check
				if (width < 2.0d * DEFAULT_INSET_MM) {
					return false;
				}

				if (height < 2.0d * DEFAULT_INSET_MM) {
					return false;
				}

				corner = new Point2(0.5d * width - DEFAULT_INSET_MM, 0.5d * height - DEFAULT_INSET_MM);
				offset = null;
			}

			if (corner == null) {
				return false;
			}

			return ImageScanSettings.fitPlaneToImage(img, wPitch, substratePlane, Settings5.imageThreshold, gc, dashes, width, height, corner, offset);
		} else {
			return false;
		}
	}

	/**
	 * Returns the type, with a separate kind when a partner exists.
	 */
	@Override
	@Deprecated
	public String getKind() {
		String type = getType();
		if (strings[158].equals(type)) {
			if (Settings5.findPartner(this) != null) {
				type = strings[125];
			}
		}

		return type;
	}

	@Override
	public String getSizeLabel() {
		String sizeLabel = "";
		String kind = getKind();

		if (kind.equals(strings[82])) {
			sizeLabel = strings[100];
		} else if (kind.equals(strings[112])) {
			if (width == height) {
				int wInt = (int) Math.max(1000 * width, 1000 * height);

				sizeLabel = "" + String.valueOf(wInt);
			} else {
				int wInt = (int) Math.min(1000 * width, 1000 * height);
				sizeLabel = strings[28] + String.valueOf(wInt);
			}
		} else if (kind.equals(strings[34])) {
			sizeLabel = strings[25];
		}

		return sizeLabel;
	}

	/**
	 * Returns simple, readable description of the shape orientation.
	 */
	@Override
	public String getOrientationLabel() {
		Vector3 dx = getNormalVector();

		if (dx == null) {
			return "";
		}

		if (dx.y > 0.9999) {
			return strings[53];
		}

		if (dx.y < -0.9999) {
			return strings[3];
		}

		return strings[103];
	}

	@Override
	public Stream<Property> getKeys() {
		return Stream.concat(super.getKeys(), Stream.of(FrameProperty.values()));
	}

	@Override
	public Object getValue(Property key) {
		FrameProperty p = key.as(FrameProperty.class);

		if (p == null) {
			return super.getValue(key);
		}

		Log.logger.error(strings[133] + getClass().getSimpleName() + strings[143] + key + "");
		return null;
	}

	@Override
	public boolean setValue(Property key, Object value, boolean echo) {
		FrameProperty p = key.as(FrameProperty.class);

		if (p == null) {
			return super.setValue(key, value, echo);
		}

		Log.logger.error(strings[58] + getClass().getSimpleName() + strings[78] + key + "");
		return false;
	}

	/**
	 * Returns descriptive attribute-value pairs for the shape.
	 */
	@Override
	public List<Pair<String, String>> getAttributePairs(String model) {
		List<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();

		pairs.add(new Pair<String, String>(strings[63], getPrimaryValue()));

		List<String> valueKeys = new ArrayList<String>();

		valueKeys.add(strings[20]);
		valueKeys.add(strings[19]);

		for (String valueKey : valueKeys) {
			String value = findValue(valueKey);
			pairs.add(new Pair<String, String>(valueKey, value != null ? value : ""));
		}

		String key, value;

		pairs.add(new Pair<String, String>(strings[4], getSecondaryValue()));
		pairs.add(new Pair<String, String>(strings[165], getTertiaryValue()));

		value = "";

		String type = getType();

		if (type.equals(strings[127])) {
			value = (int) (1000 * width) + "" + (int) (1000 * height);
		} else if (type.equals(strings[158])) {
			value = (int) (1000 * width) + "" + (int) (1000 * height) + "" + (int) (1000 * depth);
		}

		key = strings[16];
		pairs.add(new Pair<String, String>(key, value));

		key = strings[46];
		value = getValueText(strings[61]);
		pairs.add(new Pair<String, String>(key, value));

		type = getType();

		if (type.equals(strings[127])) {
			pairs.add(new Pair<String, String>(strings[137], getValueText(strings[67])));
			pairs.add(new Pair<String, String>(strings[68], getValueText(strings[18])));
			pairs.add(new Pair<String, String>(strings[76], getValueText(strings[50])));
			pairs.add(new Pair<String, String>(strings[130], getValueText(strings[98])));
			pairs.add(new Pair<String, String>(strings[33], getValueText(strings[118])));
			pairs.add(new Pair<String, String>(strings[93], getValueText(strings[166])));
			pairs.add(new Pair<String, String>(strings[41], getValueText(strings[106])));
			pairs.add(new Pair<String, String>(strings[150], getValueText(strings[108])));
			pairs.add(new Pair<String, String>(strings[140], getValueText(strings[111])));
		} else if (type.equals(strings[158])) {
			pairs.add(new Pair<String, String>(strings[70], getValueText(strings[115])));
			pairs.add(new Pair<String, String>(strings[151], getValueText(strings[99])));
			pairs.add(new Pair<String, String>(strings[64], getValueText(strings[44])));
			pairs.add(new Pair<String, String>(strings[148], getValueText(strings[120])));
			pairs.add(new Pair<String, String>(strings[1], getValueText(strings[121])));
			pairs.add(new Pair<String, String>(strings[101], getValueText(strings[81])));
			pairs.add(new Pair<String, String>(strings[74], getValueText(strings[116])));
			pairs.add(new Pair<String, String>(strings[43], getValueText(strings[113])));
			pairs.add(new Pair<String, String>(strings[39], getValueText(strings[59])));
			pairs.add(new Pair<String, String>(strings[2], getValueText(strings[30])));
			pairs.add(new Pair<String, String>(strings[152], getValueText(strings[131])));
			pairs.add(new Pair<String, String>(strings[52], getValueText(strings[66])));
			pairs.add(new Pair<String, String>(strings[21], getValueText(strings[153])));
			pairs.add(new Pair<String, String>(strings[145], getValueText(strings[102])));
		}

		return pairs;
	}
}
