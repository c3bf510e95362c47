/*
 * Models a closed solid prism: a planar base polygon, kept by the superclass and its point store,
 * pushed out by a stored height along the base plane's normal. rebuildGeometry reads the base and
 * derives the bottom and top point lists, their display vertices, the side quads and a local frame
 * per side; drawing, hit testing, picking, dragging, mesh export and binary export all read these
 * cached lists, so they reflect the base and height only as of the last rebuild. Height is stored
 * unscaled: values coming in are divided by getScale() and values going out in scaled units are
 * multiplied by it. Faces are numbered 0 for the base, 1 to n for the sides and n+1 for the top;
 * edges 0 to n-1 are the verticals, n to 2n-1 the bottom ring and 2n to 3n-1 the top ring;
 * vertices count the bottom ring first, then the top.
 */
package unnamed;

import geometry.Plane;
import geometry.Point2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Transform4;
import geometry.Tuple3;
import geometry.Vector3;

import annotations.Exported;
import annotations.NotNull2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javafx.util.Pair;

import lombok.SneakyThrows;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3f;

public class Prism extends Circle {

    /**
     * Returned by getTypeId and passed to localizedTypeName, so the localized name is looked up by
     * this number.
     */
    public static final int TYPE_ID = 3419;

    public static final int FIRST_MODE = 1;
    public static final int SECOND_MODE = 2;
    /**
     * Extrusion distance in unscaled units. A zero height makes getDistance, intersectsBox,
     * containsPoint, computeArea and selectByState fall back to the flat behaviour of the
     * superclass.
     */
    private float height = 0.0F;
    /**
     * Base polygon in model coordinates, read from the point store by rebuildGeometry. It is
     * assigned before the size check there, so it can hold fewer than three points while the other
     * derived lists keep their previous contents.
     */
    private List<Point3f> bottomPoints;
    /**
     * One entry per bottom point, in the same order, each offset by height along the base plane
     * normal; index i of both lists forms vertical edge i.
     */
    private List<Point3f> topPoints;
    /**
     * Bottom points mapped by the display transform; paint draws its handles from this list and
     * selectByState tests it.
     */
    private List<Point3> bottomVertices;
    private List<Point3> topVertices;
    /**
     * Model-coordinate side quads in the order getSideQuad returns them: top, bottom, next bottom,
     * next top.
     */
    private List<List<Point3f>> sideQuads;
    private List<List<Point3>> sideQuadVertices;
    /**
     * One frame per side, or null where the side's direction could not be computed, so positions
     * stay aligned with sideQuads; getSideFrame reads it through reversed indices.
     */
    private List<BaseElement> sideFrames;
    /**
     * Text table filled once by the static initializer and read by fixed index for property keys,
     * tool-state keys, labels, log messages and help lines.
     */
    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        // Room for 151 entries; count advances by one each time a chunk has been decoded.
        String[] decoded = new String[151];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        // Each chunk is preceded in the source by a character holding its length; this is the
        // length of the first chunk.
        char chunkLength = '\u0013';
        int position = -1;
        // One pass of the outer loop reads and decodes one chunk, starting one character past the
        // length character.
        outer: while (true) {
            int key = 82;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int pass = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            // The pass value tells the two sources apart: after the last chunk of
                            // the first source the loop switches to the second source with a new
                            // key, and after the last chunk of the second the table is published
                            // and the loop ends.
                            switch (pass) {
                                case 0:
                                    decoded[count++] = value;
                                    // Moving past the decoded chunk lands on the next length
                                    // character; reading it here sets up the next substring.
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue outer;
                                    }
                                    // The first source is exhausted: position is reset and the
                                    // second source with its own length and key takes over.
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\f';
                                    position = -1;
                                    break;
                            }
                            key = 96;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int stepKey = chunkKey;
                    char[] target = buffer;
                    int at = index;
                    while (true) {
                        char[] out = target;
                        int outAt = at;
                        int xorKey = stepKey;
                        char current = target[at];
                        int salt;
                        // The XOR mask changes with the character's position, cycling through
                        // seven salts so that equal characters at different positions decode
                        // differently.
                        switch (index % 7) {
                            case 0:
                                salt = 127;
                                break;
                            case 1:
                                salt = 18;
                                break;
                            case 2:
                                salt = 31;
                                break;
                            case 3:
                                salt = 83;
                                break;
                            case 4:
                                salt = 117;
                                break;
                            case 5:
                                salt = 86;
                                break;
                            default:
                                salt = 111;
                                break;
                        }
                        // Each character is replaced in place by itself XORed with the chunk key
                        // and the salt of its position.
                        out[outAt] = (char) (current ^ (xorKey ^ salt));
                        index++;
                        // The chunk key is nonzero, so each pass through this inner loop handles
                        // exactly one character before returning to the end-of-chunk check.
                        if (chunkKey != 0) {
                            decoding = 1;
                            break;
                        }
                        stepKey = chunkKey;
                        target = buffer;
                        at = chunkKey;
                    }
                }
            }
        }
    }

    /**
     * Flattening, extruding, subdividing and offsetting are refused for a prism; isSolid reports
     * it as a solid.
     */
    @Override
    public boolean canFlatten() {
        return false;
    }

    @Override
    public boolean canExtrude() {
        return false;
    }

    @Override
    public boolean canSubdivide() {
        return false;
    }

    @Override
    public boolean canOffset() {
        return false;
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    /**
     * With modelCoordinates the stored unscaled height is returned; otherwise it is scaled, so a
     * height of 1.5 at scale 2 reports 3.0.
     */
    public float getHeight(boolean modelCoordinates) {
        return height * (modelCoordinates ? 1.0F : getScale());
    }

    /**
     * Refresh first, then derive the point lists and side data from the refreshed base, and only
     * then send the change notice so listeners see the rebuilt geometry.
     */
    @Override
    public void build() {
        refresh();
        rebuildGeometry();
        notifyChanged(true);
    }

    public Prism() {
        // Both constructors end here, so every prism starts closed, planar, filled, capped and not
        // flat whatever the superclass set.
        initDefaults();
    }

    public Prism(AppContext4 hullSet, Config2 cfg) {
        super(hullSet, cfg);
        initDefaults();
    }

    private void initDefaults() {
        closed = true;
        planar = true;
        filled = true;
        capped = true;
        flat = false;
    }

    /**
     * Builds with no links and the clockwise flag set, so a rectangular base is marked as a
     * rectangle.
     */
    public void buildFromPoints(List<Point3f> sourcePoints, double height) {
        buildFull(sourcePoints, null, height, true);
    }

    /**
     * The flag only decides whether a rectangular base sets the rectangle flag; the points are
     * used as given.
     */
    public void buildFromPointsFlag(List<Point3f> sourcePoints, double height, boolean clockwise) {
        buildFull(sourcePoints, null, height, clockwise);
    }

    public void buildWithLinks(List<Point3f> sourcePoints, List<Polyline> orgPoints, double height) {
        buildFull(sourcePoints, orgPoints, height, true);
    }

    /**
     * An empty or null list returns at once, leaving the points and height untouched.
     */
    public void buildFull(List<Point3f> sourcePoints, List<Polyline> orgPoints, double height, boolean clockwise) {
        if (CollectionUtils.isEmpty(sourcePoints)) {
            return;
        }
        List<Point3f> realPoints = sourcePoints;
        // A negative height reverses the base order through PolygonTools.reverse, which flips the
        // polygon's winding; only the magnitude of the height is kept below.
        if (height < 0.0) {
            realPoints = PolygonTools.reverse(sourcePoints, 0);
        }
        // Points and links go to the superclass first so the rectangle test and later rebuilds see
        // the new base.
        super.setPoints(realPoints, orgPoints);

        // The rectangle flag is only ever set here, never cleared, and only when the caller asked
        // for clockwise handling.
        if (ShapeCheck.isRectangle(realPoints, Config4.MIN_SIZE)) {
            if (clockwise) {
                rectangle = true;
            }
        }

        // The clamp to MIN_SIZE happens before the division, so the minimum applies in scaled
        // units: a height of -0.5 at scale 2 stores 0.25.
        this.height = (float) Math.max(Math.abs(height), Config4.MIN_SIZE) / getScale();
    }

    /**
     * Both radii and the height take their absolute value, are clamped to MIN_SIZE and divided by
     * the scale, the same rule buildFull applies to the height.
     */
    public void setSizes(double rx, double ry, double height) {
        super.setRadii(Math.max(Math.abs(rx), Config4.MIN_SIZE) / getScale(), Math.max(Math.abs(ry), Config4.MIN_SIZE) / getScale());
        this.height = (float) Math.max(Math.abs(height), Config4.MIN_SIZE) / getScale();
    }

    /**
     * Needs at least three points and a computable plane normal, otherwise null.
     */
    public static Prism createOffset(List<Point3f> sourcePoints, double elevation, Config2 config) {
        if (CollectionUtils.isEmpty(sourcePoints) || sourcePoints.size() < 3) {
            return null;
        }
        Vector3 planeNormal = PolygonTools.normal(sourcePoints);
        if (planeNormal == null) {
            return null;
        }
        Collection<Point3f> newPoints = new ArrayList<Point3f>();
        // Each point is moved back along the normal by elevation, and the height below is twice
        // that, so the prism spans from -elevation to +elevation around the source plane:
        // elevation 0.1 moves the base 0.1 back and gives height 0.2.
        for (Point3f point : sourcePoints) {
            Point3 result = Vectors.offset(point, planeNormal, -elevation);
            newPoints.add(new Point3f(result));
        }
        // No application context is passed; the configuration alone sets up the new element, which
        // is built before it is returned.
        Prism newElement = new Prism(null, config);
        newElement.buildFromPoints((List<Point3f>) newPoints, 2.0 * elevation);
        newElement.build();
        return newElement;
    }

    @Deprecated
    @Override
    public boolean applyParameters(String parameterString) {
        // Nothing to apply counts as success, as does a string the parser returns null for.
        if (parameterString == null || "".equals(parameterString)) {
            return true;
        }
        PropertyMap properties = ValueFactory.parse(parameterString);
        boolean success = true;
        if (properties != null) {
            Set set = properties.entries();
            // Negative infinity marks a size that was not given; all three must be present before
            // setSizes runs, so a partial set changes nothing.
            float width = Float.NEGATIVE_INFINITY;
            float depth = Float.NEGATIVE_INFINITY;
            float height = Float.NEGATIVE_INFINITY;
            for (Object item : set) {
                Map.Entry entry = (Map.Entry) item;
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                // Keys compare in lower case, so the size names match in any capitalization; a
                // value Float.parseFloat cannot read throws NumberFormatException out of this
                // method.
                String lowerKey = key.toLowerCase();
                if (lowerKey.equals(STRINGS[121])) {
                    width = Float.parseFloat(value);
                } else if (lowerKey.equals(STRINGS[102])) {
                    depth = Float.parseFloat(value);
                } else if (lowerKey.equals(STRINGS[43])) {
                    height = Float.parseFloat(value);
                } else {
                    // An unknown key makes the result false but does not stop the loop, so the
                    // known sizes that follow are still read.
                    success = false;
                }
            }
            if (width != Float.NEGATIVE_INFINITY && depth != Float.NEGATIVE_INFINITY && height != Float.NEGATIVE_INFINITY) {
                setSizes(width, depth, height);
            }
        }
        return success;
    }

    // Side faces are numbered against the order of the base points.
    private List<Point3f> getSideQuad(int index, boolean modelCoordinates) {
        // Reads the cached lists into locals; a missing list or an index past either list gives
        // null.
        List<Point3f> currentBottomPoints = bottomPoints;
        List<Point3f> currentTopPoints = topPoints;
        if (currentBottomPoints == null || index >= currentBottomPoints.size()) {
            return null;
        }
        if (currentTopPoints == null || index >= currentTopPoints.size()) {
            return null;
        }
        // Side k is built from base points n-1-k and n-1-((k+1) mod n): with four points side 0
        // uses points 3 and 2, and side 3 wraps to points 0 and 3.
        int numPoints = currentBottomPoints.size();
        List<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < numPoints; i++) {
            indices.add(numPoints - 1 - i);
        }
        // Order is top, bottom, next bottom, next top; rebuildGeometry relies on this when it
        // takes entries 0 and 1 for the side's direction and 0 and 2 for its centre.
        List<Point3f> result = new ArrayList<Point3f>();
        result.add(currentTopPoints.get(indices.get(index)));
        result.add(currentBottomPoints.get(indices.get(index)));
        result.add(currentBottomPoints.get(indices.get((index + 1) % numPoints)));
        result.add(currentTopPoints.get(indices.get((index + 1) % numPoints)));
        // Outside model coordinates the points are copied before transforming, so the cached top
        // and bottom lists are never changed; the mesh transform is used here, not the model
        // transform getVertex uses.
        Transform4 transform = getMeshTransform();
        if (!modelCoordinates) {
            for (int i = 0; i < result.size(); i++) {
                Point3f point = new Point3f(result.get(i));
                transform.transform(point);
                result.set(i, point);
            }
        }
        return result;

    }

    /**
     * The result is the outline's edge length at the reversed index, multiplied by the scale
     * unless model coordinates are asked for; with no outline it is zero.
     */
    private double getSideArea(int numSide, boolean modelCoordinates) {
        if (outline == null) {
            return 0.0;
        }
        int numPoints = bottomPoints.size();
        List<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < numPoints; i++) {
            indices.add(numPoints - 1 - i);
        }
        return outline.edgeLength(indices.get(numSide)) * (modelCoordinates ? 1.0F : getScale());
    }

    /**
     * sideFrames is filled in side order by rebuildGeometry, but this reads entry n-1-numSide:
     * with four points side 0 returns the fourth entry.
     */
    private BaseElement getSideFrame(int numSide) {
        if (sideFrames == null) {
            return null;
        }
        int numPoints = bottomPoints.size();
        List<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < numPoints; i++) {
            indices.add(numPoints - 1 - i);
        }
        return sideFrames.get(indices.get(numSide));
    }

    private List<Integer> getSideIndices(int numSide) {
        if (bottomPoints == null) {
            return null;
        }
        int numPoints = bottomPoints.size();
        List<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < numPoints; i++) {
            indices.add(numPoints - 1 - i);
        }
        List<Integer> result = new ArrayList<Integer>();
        result.add(numPoints + indices.get(numSide));
        result.add(indices.get(numSide));
        result.add(indices.get((numSide + 1) % numPoints));
        result.add(numPoints + indices.get((numSide + 1) % numPoints));
        return indices;
    }

    @Override
    public AccessMode getAccess(Property key, Object oldValue) {
        // Area, base area and volume are derived from the shape and can never be edited; other
        // measures, such as height, follow the element's read-only state, and non-measure keys are
        // left to the superclass.
        MeasureKind kind = key.unwrap(MeasureKind.class);
        if (kind != null) {
            switch (kind) {
                case AREA:
                case AREAUV:
                case VOLUME:
                    return AccessMode.READ_ONLY;
                default:
                    return isReadOnly() ? AccessMode.READ_ONLY : AccessMode.ENABLED;
            }
        }
        return super.getAccess(key, oldValue);
    }

    @Override
    public Stream<Property> getPropertyKeys() {
        // Every MeasureKind value is offered after the superclass keys, so panels list height,
        // area, base area and volume for any prism.
        return Stream.concat(super.getPropertyKeys(), Stream.of(MeasureKind.values()));
    }

    @Override
    public Object getValue(Property key) {
        // Keys that are not measures go to the superclass unchanged.
        MeasureKind kind = key.unwrap(MeasureKind.class);
        if (kind == null) {
            return super.getValue(key);
        }
        switch (kind) {
            case HEIGHT:
                // Height is reported as the stored unscaled value in metres, while area and volume
                // come from the computing methods.
                return new Amount<>(LengthUnit.METRE, height);
            case AREA:
                return new Amount<>(AreaUnit.METRE2, getArea());
            case AREAUV:
                return new Amount<>(AreaUnit.METRE2, getBaseArea());
            case VOLUME:
                return new Amount<>(VolumeUnit.METRE3, getVolume());
            default:
                App.Log.error(STRINGS[147] + getClass().getSimpleName() + STRINGS[50] + key);
                return null;
        }
    }

    @Override
    public boolean setValue(Property key, Object newValue, boolean interactive) {
        // Only height can be written; a non-measure key goes to the superclass.
        MeasureKind kind = key.unwrap(MeasureKind.class);
        if (kind == null) {
            return super.setValue(key, newValue, interactive);
        }
        // The old value is read before any change so the event below can carry it.
        Object oldValue = getValue(key);
        switch (kind) {
            case HEIGHT:
                // Only an Amount with a length dimension is accepted; it is converted to metres
                // before setHeight clamps and scales it.
                if (newValue instanceof Amount) {
                    Amount amount = (Amount) newValue;
                    if (amount.hasDimension(PrimaryValue.LENGTH)) {
                        setHeight(amount.convertTo(LengthUnit.METRE).doubleValue(), interactive);
                        firePropertyChange(key, oldValue, true, interactive, interactive);
                        return true;
                    }
                    return false;
                }
                return false;
            case AREA:
            case AREAUV:
            case VOLUME:
                // Derived measures reject writes, matching the read-only access getAccess reports
                // for them.
                return false;
            default:
                App.Log.error(STRINGS[56] + getClass().getSimpleName() + STRINGS[126] + key);
                return false;
        }
    }

    @Override
    public void rebuildGeometry() {
        // The superclass rebuilds the base first; the outline and base plane used below come from
        // that step.
        super.rebuildBase(false);

        // A zero or negative height becomes its absolute value, or MIN_SIZE divided by the scale
        // if that is larger: height 0 with MIN_SIZE 0.001 at scale 2 becomes 0.0005.
        if (this.height <= 0.0F) {
            this.height = (float) Math.max(Math.abs(height), Config4.MIN_SIZE / getScale());
        }
        // The base is read from the point store without a transform, so the derived lists are in
        // model coordinates.
        bottomPoints = pointStore.getPoints(STRINGS[69], (Transform4) null);
        // With fewer than three points nothing else is derived and the earlier top points,
        // vertices and sides stay as they were.
        if (bottomPoints == null || bottomPoints.size() < 3) {
            return;
        }
        Transform4 lty = getModelTransform();
        if (lty == null) {
            return;
        }
        topPoints = new ArrayList<Point3f>();
        Point3f point = new Point3f();
        // One scratch point is reused for the transformed copies, so the cached lists keep
        // untransformed points while the world bounds get transformed ones.
        for (Point3f refPoint : bottomPoints) {
            localBounds.add(refPoint);
            point.set(refPoint);
            lty.transform(point);
            worldBounds.add(point);
            // Without a base plane the top point is a plain copy, giving a zero-height top that
            // coincides with the base.
            Point3f topRef = basePlane != null ? Vectors.offset(refPoint, basePlane.normal(), height) : new Point3f(refPoint);
            topPoints.add(topRef);
            localBounds.add(topRef);
            point.set(topRef);
            lty.transform(point);
            worldBounds.add(point);
        }

        // computeTransforms returns the base transform, the user transform and its inverse in that
        // order, derived from the local bounds just gathered.
        Transform4[] transforms = computeTransforms(lty, localBounds);
        if (transforms != null) {
            baseTransform = transforms[0];
            userTransform = transforms[1];
            userTransformInverse = transforms[2];
        }

        // Display vertices for bottom and top are computed once here and reused by paint and
        // selectByState.
        Transform tube_ty = new Transform(getDisplayTransform());
        bottomVertices = toDisplay(bottomPoints, tube_ty);
        topVertices = toDisplay(topPoints, tube_ty);

        int numPoints = bottomPoints.size();
        sideQuads = new ArrayList<List<Point3f>>(numPoints);
        sideQuadVertices = new ArrayList<List<Point3>>(numPoints);
        sideFrames = new ArrayList<BaseElement>(numPoints);
        int indexCount = bottomPoints.size();
        List<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < indexCount; i++) {
            indices.add(indexCount - 1 - i);
        }
        // getSideQuad reads the bottomPoints and topPoints just assigned, so this loop must stay
        // after the top points are built.
        for (int index = 0; index < numPoints; index++) {
            List<Point3f> sideQuad = getSideQuad(index, true);
            sideQuads.add(sideQuad);
            List<Point3> quadVertices = new ArrayList<Point3>();
            for (Point3f quadPoint : sideQuad) {
                Point3 point2 = new Point3(quadPoint);
                // Each quad point is copied before the display transform so sideQuads keeps model
                // coordinates.
                if (tube_ty != null) {
                    tube_ty.transform(point2);
                }
                quadVertices.add(point2);
            }
            sideQuadVertices.add(quadVertices);
            double dx = Vectors.distance(sideQuad.get(1), sideQuad.get(0));
            // A null direction means the side has no usable direction; null is added so frame
            // positions still match side positions.
            Plane vPlaneBase = Vectors.direction(sideQuad.get(1), sideQuad.get(0));
            if (vPlaneBase == null) {
                sideFrames.add(null);
            } else {
                Plane bottomPlane = basePlane.normal();
                BaseElement baseElement = new BaseElement();
                // The frame sits at the midpoint of the quad's top point and the opposite bottom
                // point, its centre, and is oriented from the side's direction and the base
                // normal.
                baseElement.setOrigin((Tuple3f) Vectors.midpoint(sideQuad.get(0), sideQuad.get(2)));
                baseElement.orient(vPlaneBase, bottomPlane, false, false);
                sideFrames.add(baseElement);
            }
        }

        // Cells are rebuilt last, after every derived list exists.
        rebuildCells();

    }

    /** The prism's scene graph for the view, as {@link #createNode} builds it. */
    @Override
    public BranchGroup createSceneGraph(Element2 element) {
        return createNode(element);
    }

    @Override
    public BranchGroup createNode(Element2 view) {
        // Without a view there is nothing to build. The cached lists are read directly below, so
        // rebuildGeometry must have run.
        if (view == null) {
            return null;
        }

        prepareNode(false);
        DimensionDisplay viewSet = DimensionDisplay.getInstance();
        TransformMode mode = viewSet.mode;
        boolean active = isActive();
        boolean selected = isSelected();
        PickInfo selectInfo = null;
        // Pick information is only used to highlight while the prism is active and the display is
        // in pick mode or the default transform mode.
        if (active && (viewSet == null || viewSet.isPickMode() || mode == TransformMode.DEFAULT)) {
            selectInfo = getPickInfo();
        }

        BranchGroup branchGroup = new BranchGroup();
        Appearance viewAs;
        Shape3D mobile;

        Prism drawElement = this;
        List<Point3f> lowerPoints = bottomPoints;
        List<Point3f> upperPoints = topPoints;

        int numPoints = lowerPoints.size();
        String description = getTextureName(view.isDelayed());

        String line2Style;
        // Each step emits three edges that follow getEdge numbering: vertical edge i, bottom edge
        // i numbered i+n, and top edge i numbered i+2n; only the edge whose number equals the
        // picked index gets a highlight style.
        for (int i = 0; i < numPoints; i++) {
            Point3f p1 = lowerPoints.get(i);
            Point3f p2 = upperPoints.get(i);
            line2Style = selectInfo != null
                    && selectInfo.kind == PickKind.EDGE && selectInfo.index != -1
                    && i == selectInfo.index
                    ? STRINGS[93] : "";
            mobile = ValueFactory.createLine(p1.x, p1.y, p1.z, p2.x, p2.y, p2.z, getColor(), line2Style, isPickable(), 0.0F, true,
                    view, active, selected, description);
            if (mobile != null) {
                branchGroup.addChild(mobile);
            }
            p1 = lowerPoints.get(i);
            p2 = lowerPoints.get((i + 1) % numPoints);
            line2Style = selectInfo != null
                    && selectInfo.kind == PickKind.EDGE && selectInfo.index != -1
                    && i + numPoints == selectInfo.index
                    ? STRINGS[81] : "";
            mobile = ValueFactory.createLine(p1.x, p1.y, p1.z, p2.x, p2.y, p2.z, getColor(), line2Style, isPickable(), 0.0F, true,
                    view, active, selected, description);
            if (mobile != null) {
                branchGroup.addChild(mobile);
            }
            p1 = upperPoints.get(i);
            p2 = upperPoints.get((i + 1) % numPoints);
            line2Style = selectInfo != null
                    && selectInfo.kind == PickKind.EDGE && selectInfo.index != -1
                    && i + 2 * numPoints == selectInfo.index
                    ? STRINGS[81] : "";
            mobile = ValueFactory.createLine(p1.x, p1.y, p1.z, p2.x, p2.y, p2.z, getColor(), line2Style, isPickable(), 0.0F, true,
                    view, active, selected, description);
            if (mobile != null) {
                branchGroup.addChild(mobile);
            }
        }

        // When a face is picked, faces 0 to n+1 are split into the unpicked set and the picked
        // one; with four points and face 2 picked the sets are 0, 1, 3, 4, 5 and 2. Without a face
        // pick both stay null and the full solid is built.
        String faceStyle = STRINGS[47];
        List<Integer> geometryA = new ArrayList<Integer>();
        List<Integer> geometryB = new ArrayList<Integer>();
        int vLengthA = bottomPoints.size();
        int aDistructor = selectInfo != null && selectInfo.kind == PickKind.FACE ? selectInfo.index : -1;
        if (aDistructor != -1) {
            for (int i = 0; i < 2 + vLengthA; i++) {
                if (i != aDistructor) {
                    geometryA.add(i);
                } else {
                    geometryB.add(i);
                }
            }
        } else {
            geometryA = null;
            geometryB = null;
        }
        viewAs = Element2.createAppearance(faceStyle, active, selected, getOpacity(), description, null, getColor(),
                view, true);
        mobile = new Shape3D();

        java.util.List<Geometry> geometries = toGeometry(geometryA);
        Hull.setGeometry(mobile, geometries);

        mobile.setCapability(12);
        mobile.setCapability(15);
        // The prism itself is stored as user data so a pick on this shape leads back to it.
        mobile.setUserData(drawElement);
        mobile.setPickable(isPickable());
        mobile.setAppearance(viewAs);
        branchGroup.addChild(mobile);
        // A second shape with its own appearance is added only when a face was picked.
        if (!CollectionUtils.isEmpty(geometryB)) {
            viewAs = Element2.createAppearance(
                    STRINGS[136], active, selected, getOpacity(), description, null, getColor(),
                    view, true);
            mobile = new Shape3D();
            geometries = toGeometry(geometryB);
            Hull.setGeometry(mobile, geometries);
            mobile.setCapability(12);
            mobile.setCapability(15);
            mobile.setUserData(drawElement);
            mobile.setPickable(isPickable());
            mobile.setAppearance(viewAs);
            branchGroup.addChild(mobile);
        }

        // The inverse of the world transform is copied from a copy, so the world transform stays
        // as it was when the decoration gets the inverse.
        Transform4 lTBS = new Transform4(getWorldTransform());
        Transform4 invLTBS = new Transform4(lTBS);
        invLTBS.invert();
        DimensionDisplay.decorate(branchGroup, view, active, selected, description, getColor(), invLTBS, getPlacement());

        return branchGroup;
    }

    @Override
    public Object createGeometry() {
        return toGeometry(null);
    }

    /**
     * Uses the base face in model coordinates and the unscaled height, so the geometry is in model
     * space.
     */
    private List<Geometry> toGeometry(List<Integer> selectPoints) {
        return createGeometry(getFace(0, true), getLinks(true), getHeight(true), selectPoints);
    }

    @Override
    public List<String> getInfoLines() {
        // Adds one line with the label and the stored unscaled height to the superclass lines.
        List<String> textList = super.getInfoLines();
        textList.add(STRINGS[65] + height);
        return textList;
    }

    @Override
    public void readProperties(List<String> lines, Catalog catalog) {
        // The superclass reads its properties first; this loop only picks out the height line.
        super.readProperties(lines, catalog);
        for (String line : lines) {
            String[] words = line.split(STRINGS[138]);
            String tag = words[0];
            // A line without exactly one separator gives an empty value, which Float.parseFloat
            // rejects with NumberFormatException; when the tag appears more than once the last one
            // wins.
            String value = words.length == 2 ? words[1] : "";
            if (tag.equals(STRINGS[67])) {
                height = Float.parseFloat(value.trim());
            }
        }
        // Derived lists are rebuilt after reading, so a zero height read here becomes the minimum
        // height.
        rebuildGeometry();
    }

    @Override
    public String getTypeName() {
        // The name depends only on whether the attribute is set; getDisplayName returns the same
        // text.
        if (getAttribute(STRINGS[145]) != null) {
            return STRINGS[53];
        }
        return STRINGS[94];
    }

    @Override
    public String getDisplayName() {
        return getTypeName();
    }

    @Override
    @Exported
    public String getLocalizedName() {
        return localizedTypeName(getTypeId());
    }

    @Override
    public double getDistance(double x, double y, double z) {
        // With no height the superclass measures the distance to the flat shape; without a base
        // plane or outline no distance can be found.
        if (height == 0.0F) {
            return super.getDistance(x, y, z);
        }
        if (basePlane == null) {
            return Double.POSITIVE_INFINITY;
        }
        if (outline == null) {
            return Double.POSITIVE_INFINITY;
        }
        // The world point is taken into model space with the inverse transform, using w = 1 so
        // translation applies.
        Transform4 surfaceToModelSpace = getInverseTransform();

        double modelX = TransformUtil.transformX(x, y, z, 1.0, (Matrix4f) surfaceToModelSpace);
        double modelY = TransformUtil.transformY(x, y, z, 1.0, surfaceToModelSpace);
        double modelZ = TransformUtil.transformZ(x, y, z, 1.0, surfaceToModelSpace);
        double modelH = Math.abs(height);

        // elevationLocal is the signed distance above the base plane; horizontalDistance is the
        // distance to the outline.
        double elevationLocal = basePlane.distance(modelX, modelY, modelZ);
        double horizontalDistance = outline.distance(modelX, modelY, modelZ);

        double verticalDistance = 0.0;
        // A vertical part is only added below the base or above the top, measured to the plane
        // through the first bottom or top point.
        if (elevationLocal < 0.0 || elevationLocal > modelH) {
            Point3f basePoint = (elevationLocal > modelH ? topPoints : bottomPoints).get(0);
            Plane baseNormal = basePlane.normal();
            verticalDistance = Vectors.planeDistance(modelX, modelY, modelZ,
                    basePoint.x, basePoint.y, basePoint.z, baseNormal.x, baseNormal.y, baseNormal.z);
        }
        // The parts combine as a right triangle and are then scaled: horizontal 3 and vertical 4
        // give 5 times the scale.
        return Math.sqrt(horizontalDistance * horizontalDistance + verticalDistance * verticalDistance) * getScale();
    }

    @Override
    public Hit hitTest(Point3 eyePoint, Vector3 rayVector) {
        // Gathers forward hits on the base, each side and the top and keeps the one nearest the
        // eye.
        List<Pair<Integer, Hit>> intersections = collectHits(eyePoint, rayVector, true);
        if (CollectionUtils.isEmpty(intersections)) {
            return null;
        }
        Hit nearestHit = null;
        double maxDepth = Double.POSITIVE_INFINITY;
        double depth = 0;
        for (Pair<Integer, Hit> pair : intersections) {
            Hit hit = pair.getValue();
            if (hit == null) {
                continue;
            }
            depth = Vectors.distance(hit.getPoint(), eyePoint);
            if (depth < maxDepth) {
                maxDepth = depth;
                nearestHit = hit;
            }
        }
        if (nearestHit == null) {
            return null;
        }
        // The returned hit carries the prism's colour as RGB, or 0 when no colour is set.
        nearestHit.setColor(getColor() != null ? getColor().getRGB() : 0);
        return nearestHit;
    }

    private List<Pair<Integer, Hit>> collectHits(Point3 eyePoint, Vector3 rayVector, boolean forward) {
        // Non-hittable, non-planar or unbuilt prisms yield null, which hitTest and
        // findNearestVertex both treat as no hit.
        if (!isHittable()) {
            return null;
        }
        if (!planar) {
            return null;
        }
        if (bottomPoints == null || topPoints == null) {
            return null;
        }
        int numPoints = bottomPoints.size();
        Transform4 inverse = getInverseTransform();

        // The eye is transformed with w = 1 and the ray with w = 0, so the ray direction ignores
        // the translation.
        double xs = TransformUtil.transformX(eyePoint.x, eyePoint.y, eyePoint.z, 1.0, (Matrix4f) inverse);
        double ys = TransformUtil.transformY(eyePoint.x, eyePoint.y, eyePoint.z, 1.0, inverse);
        double zs = TransformUtil.transformZ(eyePoint.x, eyePoint.y, eyePoint.z, 1.0, inverse);
        double xe = TransformUtil.transformX(rayVector.x, rayVector.y, rayVector.z, 0.0, (Matrix4f) inverse);
        double ye = TransformUtil.transformY(rayVector.x, rayVector.y, rayVector.z, 0.0, inverse);
        double ze = TransformUtil.transformZ(rayVector.x, rayVector.y, rayVector.z, 0.0, inverse);
        Point3 eye = new Point3(xs, ys, zs);
        Vector3 ray = new Vector3(xe, ye, ze);

        List<Pair<Integer, Hit>> hits = new ArrayList<Pair<Integer, Hit>>();

        // Entry 0 is the base, hit through the outline; its normal is negated before the rotation
        // is derived from it.
        Hit patternHit = outline.hit(eye, ray, forward, Double.POSITIVE_INFINITY);
        if (patternHit != null) {
            Plane normalPlane = patternHit.getNormal();
            if (normalPlane != null) {
                normalPlane.negate();
                Rotation rotation = Rotation.fromDirection(normalPlane.x, normalPlane.y, normalPlane.z, 10);
                patternHit.setRotation(rotation);
            }
            patternHit.setTransform(getMeshTransform());
            hits.add(new Pair<>(0, patternHit));
        }
        // Sides are keyed 1 to n, matching getFace numbering; a side without a frame is skipped.
        for (int i = 0; i < numPoints; i++) {
            double sideArea = getSideArea(i, true);
            BaseElement element = getSideFrame(i);
            if (element != null) {
                Hit frameHit = hit(element, eye, ray, forward, sideArea, height);
                if (frameHit != null) {
                    frameHit.setTransform(getMeshTransform());
                    hits.add(new Pair<>(1 + i, frameHit));
                }
            }
        }
        // The top is tested as a moved copy of the base: the eye is lowered by the height, the
        // outline is hit, and the hit point is raised back. With height 2 and the normal along z,
        // an eye at z 5 tests from z 3, and a hit at z 0 is reported at z 2.
        Point3 base9 = Vectors.offset(eye, new Vector3(basePlane.normal()), -height);
        Hit patternHit2 = outline.hit(base9, ray, forward, Double.POSITIVE_INFINITY);
        if (patternHit2 != null) {
            patternHit2.setPoint(Vectors.offset(patternHit2.getPoint(), new Vector3(basePlane.normal()), height));
            patternHit2.setTransform(getMeshTransform());
            hits.add(new Pair<>(numPoints + 1, patternHit2));
        }
        return hits;
    }

    @Override
    public boolean intersectsBox(Bounds bounds) {
        // Only a box test against the world bounds gathered by rebuildGeometry, not an exact test
        // against the faces; invalid bounds count as no intersection.
        if (height == 0.0F) {
            return super.intersectsBox(bounds);
        }
        if (basePlane == null) {
            return false;
        }
        if (outline == null) {
            return false;
        }
        if (worldBounds != null && worldBounds.isValid()) {
            return worldBounds.intersects(bounds);
        }
        return false;
    }

    @Override
    public boolean containsPoint(double x, double y, double z) {
        // A point is inside when its height above the base plane lies between 0 and the height and
        // it falls inside the outline.
        if (height == 0.0F) {
            return super.containsPoint(x, y, z);
        }
        if (basePlane == null) {
            return false;
        }
        if (outline == null) {
            return false;
        }
        double modelHeight = Math.abs(height);
        Transform4 transform4 = getInverseTransform();
        double modelX = TransformUtil.transformX(x, y, z, 1.0, (Matrix4f) transform4);
        double modelY = TransformUtil.transformY(x, y, z, 1.0, transform4);
        double modelZ = TransformUtil.transformZ(x, y, z, 1.0, transform4);

        double hDist = basePlane.distance(modelX, modelY, modelZ);
        // With height 2 a point 2.5 above the base is outside whatever the outline says.
        if (hDist < 0.0 || hDist > modelHeight) {
            return false;
        }
        return outline.contains(modelX, modelY, modelZ);
    }

    public void setHeight(double h, boolean interactive) {
        // Below three points the height is left as it is.
        if (getPointCount() < 3) {
            return;
        }
        // Old height, area, base area and volume are captured before the change so each
        // notification carries the value it had.
        Amount oldHeight = new Amount<>(LengthUnit.METRE, height);
        Amount baseArea = new Amount<>(LengthUnit.METRE, getArea());
        Amount oldAreaUv = new Amount<>(LengthUnit.METRE, getBaseArea());
        Amount oldCapacity = new Amount<>(LengthUnit.METRE, getVolume());
        // Only the field changes here; the derived top points and sides keep their old shape until
        // rebuildGeometry runs.
        height = (float) Math.max(Math.abs(h), Config4.MIN_SIZE) / getScale();

        notifyProperty(MeasureKind.AREA, baseArea);
        notifyProperty(MeasureKind.AREAUV, oldAreaUv);
        notifyProperty(MeasureKind.VOLUME, oldCapacity);
        firePropertyChange(MeasureKind.HEIGHT, oldHeight, true, interactive, interactive);
    }

    public double getVolume() {
        return computeVolume();
    }

    @Override
    public double computeVolume() {
        // Base area times the scaled height: base area 2, height 1.5 and scale 1 give 3.
        return getScale() * Math.abs(height)
                * getBaseArea();
    }

    @Override
    public double getArea() {
        return computeArea();
    }

    @Override
    public double computeArea() {
        // With no height or no points the superclass area is used.
        if (height == 0.0F || bottomPoints == null) {
            return super.computeArea();
        }
        // Both caps plus each side as edge length times height, both scaled: a unit square base
        // with height 2 at scale 1 gives 2 + 4 × 2 = 10.
        double sumArea = 2.0 * getBaseArea();
        double modelHeight = getScale() * Math.abs(height);
        int numPoints = bottomPoints.size();
        for (int i = 0; i < numPoints; ++i) {
            double length = getScale() * Vectors.distance(bottomPoints.get(i), bottomPoints.get((i + 1) % numPoints));
            sumArea += modelHeight * length;
        }
        return sumArea;
    }

    public double getBaseArea() {
        // Calls the superclass computation directly, bypassing the override above that adds caps
        // and sides.
        return super.computeArea();
    }

    @Override
    public boolean selectByState(DrawState selection) {
        // With height the selection tests all bottom vertices, then all top vertices, then each
        // vertical edge in display coordinates.
        if (height == 0.0F) {
            return super.selectByState(selection);
        }
        if (selection.selects(bottomVertices, true)) {
            return true;
        }
        if (selection.selects(topVertices, true)) {
            return true;
        }
        for (int i = 0; i < bottomVertices.size(); i++) {
            if (selection.selectsSegment(bottomVertices.get(i), topVertices.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<Property, String> getPropertyLabels() {
        // Adds labels for point count, height, base area and volume to the superclass labels.
        Map<Property, String> labels = super.getPropertyLabels();
        labels.put(ShapeProperty.NUM_POINTS, Message.format(STRINGS[60], new Object[0]));
        labels.put(MeasureKind.HEIGHT, Message.format(STRINGS[35], new Object[0]));
        labels.put(MeasureKind.AREAUV, Message.format(STRINGS[90], new Object[0]));
        labels.put(MeasureKind.VOLUME, Message.format(STRINGS[39], new Object[0]));
        return labels;
    }

    @Override
    public Map<Property, String> getPropertyValues() {
        // Height is written in scaled units, unlike getValue which reports the unscaled field.
        Map<Property, String> values = super.getPropertyValues();
        FileExporter.formatInto(ShapeProperty.NUM_POINTS, getPointCount(), values);
        FileExporter.formatInto(MeasureKind.HEIGHT, getHeight(false), values);
        FileExporter.formatInto(MeasureKind.AREAUV, getArea(), values);
        FileExporter.formatInto(MeasureKind.VOLUME, getVolume(), values);
        return values;
    }

    /**
     * With four points the A and C counts are 8, and the B and D counts are 2 × 2 + 8 = 12.
     */
    @Override
    public int getIndexCountA() {
        return 2 * getPointCount();
    }

    @Override
    public int getIndexCountB() {
        return 2 * (getPointCount() - 2) + 2 * getPointCount();
    }

    @Override
    public int getIndexCountC() {
        return 2 * getPointCount();
    }

    @Override
    public int getIndexCountD() {
        return 2 * (getPointCount() - 2) + 2 * getPointCount();
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    public int findVertex(int screenX, int screenY, Element2 view, Point3 surfaceGlobal, double snapRadius) {
        List<Pair<Point3, Point3>> edgePairs = getEdgePairs(new Transform(getDisplayTransform()));
        return NearestPoint.nearestEdge(screenX, screenY, edgePairs, null, view, snapRadius);
    }

    /**
     * Pair i is vertical edge i: bottom point i and top point i; null when either list maps to
     * nothing.
     */
    private List<Pair<Point3, Point3>> getEdgePairs(Transform display) {
        List<Point3> sourceBottomPoints = toDisplay(bottomPoints, display);
        List<Point3> sourceUpperPoints = toDisplay(topPoints, display);
        if (CollectionUtils.isEmpty(sourceBottomPoints)
                || CollectionUtils.isEmpty(sourceUpperPoints)) {
            return null;
        }
        int size = sourceBottomPoints.size();
        List<Pair<Point3, Point3>> result = new ArrayList<Pair<Point3, Point3>>();
        for (int i = 0; i < size; i++) {
            Point3 lowerPoint = sourceBottomPoints.get(i);
            Point3 upperPoint = sourceUpperPoints.get(i);
            if (display != null) {
                lowerPoint = new Point3(lowerPoint);
                display.transform(lowerPoint);
                upperPoint = new Point3(upperPoint);
                display.transform(upperPoint);
            }
            result.add(new Pair<Point3, Point3>(lowerPoint, upperPoint));
        }
        return result;
    }

    @Override
    public int findNearestIndex(int screenX, int screenY, Element2 viewPaint, Point3 surfaceGlobal, double maxRadius) {
        Transform tube_ty = new Transform(getDisplayTransform());
        List<Point3> bList = toDisplay(bottomPoints, tube_ty);
        List<Point3> tList = toDisplay(topPoints, tube_ty);
        if (bList == null || tList == null) {
            return -1;
        }
        int p = bList.size();
        if (p == 0) {
            return -1;
        }
        int c = NearestPoint.nearestPoint(screenX, screenY, bList, null, viewPaint, maxRadius);
        if (c != -1) {
            return c;
        }
        c = NearestPoint.nearestPoint(screenX, screenY, tList, null, viewPaint, maxRadius);
        if (c != -1) {
            return p + c;
        }
        return -1;
    }

    @Override
    public Point3f getVertex(int index, boolean modelCoordinates) {
        if (bottomPoints == null || bottomPoints == null) {
            return null;
        }
        int size = bottomPoints.size();
        if (size == 0) {
            return null;
        }
        Point3f vertex = new Point3f();
        if (index < size) {
            vertex.set(bottomPoints.get(index));
        } else {
            vertex.set(topPoints.get(index - size));
        }
        if (!modelCoordinates) {
            Transform4 transform = getModelTransform();
            transform.transform(vertex);
        }
        return vertex;
    }

    @Override
    public int findNearestVertex(int screenX, int screenY, Element2 viewPaint, Point3 surfaceGlobal, double maxRadius) {
        EdgePair startPair = new EdgePair(viewPaint, null,
                new Point2(screenX, screenY), getPlacement());
        Point3 firstHit = startPair.startShape;

        List<Pair<Integer, Hit>> intersections
                = collectHits(firstHit, startPair.startPath, true);
        if (CollectionUtils.isEmpty(intersections)) {
            return -1;
        }
        double maxDepth = Double.POSITIVE_INFINITY;
        double depth = 0;
        int index = -1;
        for (Pair<Integer, Hit> pair : intersections) {
            int faceIndex = pair.getKey();
            Hit hit = pair.getValue();
            if (hit == null) {
                continue;
            }
            // Depth is measured to the hit's world point, whereas hitTest measures to its plain
            // point.
            depth = Vectors.distance(firstHit, hit.getWorldPoint());
            if (depth < maxDepth) {
                maxDepth = depth;
                index = faceIndex;
            }
        }
        return index;
    }

    @Override
    public boolean startVertexDrag(DimensionDisplay viewSet, Element2 viewPaint, PointerEvent input,
            int displayX, int displayY, Point3 point, boolean fromStateSelection, Candidate2 snapPoint) {

        // The snapshot is taken before anything moves so onPointsChanged can report the prior
        // points.
        PointSnapshot lock = snapshotPoints(false);
        PickInfo selectInfo = getPickInfo();
        // Only a vertex picked in the scene can start this drag.
        if (selectInfo == null
                || selectInfo.kind != PickKind.VERTEX
                || selectInfo.scope != PickScope.SCENE) {
            return false;
        }
        int numPoint = selectInfo.index;
        if (numPoint == -1) {
            return false;
        }
        TransformMode mode = viewSet.mode;
        ToolStore store = ToolStore.getInstance();
        // The tool store is activated before its state is read; dragVertex takes its point
        // snapshot, normal and transforms from that state.
        store.activate(mode, null, this, viewSet.selection);
        ToolState state = store.getState();

        EdgePair startPair = new EdgePair(viewPaint, new Point2(displayX, displayY),
                new Point2(input.x, input.y), getPlacement());
        boolean result = pickVertex(numPoint, state, startPair.startShape, startPair.startPath, startPair.endPath);
        if (result) {
            // Listeners are told only when the drag changed something.
            onPointsChanged(lock);
        }
        return result;
    }

    @Override
    protected void onPointsChanged(PointSnapshot<Point3f> oldPoints) {
        // Area, base area and volume depend on the points, so each is notified with no old value
        // after the superclass handles the change.
        super.onPointsChanged(oldPoints);
        notifyProperty((Property) MeasureKind.AREA, (Object) null);
        notifyProperty((Property) MeasureKind.AREAUV, (Object) null);
        notifyProperty((Property) MeasureKind.VOLUME, (Object) null);
    }

    @Override
    public boolean startEdgeDrag(DimensionDisplay viewSet, Element2 viewPaint, PointerEvent input,
            int displayX, int displayY, Point3 e, boolean fromView, Candidate2 snapPoint) {
        // Edge numbers are passed straight to dragVertex: vertical edges below n move their
        // vertex, and higher numbers move a base edge.
        PointSnapshot lock = snapshotPoints(false);
        PickInfo selectInfo = getPickInfo();
        if (selectInfo == null
                || selectInfo.kind != PickKind.EDGE
                || selectInfo.scope != PickScope.SCENE) {
            return false;
        }
        int side = selectInfo.index;
        if (side == -1) {
            return false;
        }
        TransformMode access = viewSet.mode;
        ToolStore toolChooser = ToolStore.getInstance();
        toolChooser.activate(access, null, this, viewSet.selection);
        ToolState toolSet = toolChooser.getState();

        EdgePair edgePair = new EdgePair(viewPaint, new Point2(displayX, displayY),
                new Point2(input.x, input.y), getPlacement());
        boolean success = dragVertex(side, toolSet,
                edgePair.startShape, edgePair.startPath, edgePair.endPath);

        if (success) {
            onPointsChanged(lock);
        }
        return success;
    }

    @Override
    public boolean startFaceDrag(DimensionDisplay viewSet, Element2 viewPaint, PointerEvent input,
            int displayX, int displayY, Point3 e, boolean fromView, Candidate2 snapPoint) {

        // Face drags read the tool's property map rather than its state object; dragFace takes its
        // points, normal, height and transforms from it.
        PointSnapshot lock = snapshotPoints(false);
        PickInfo selectInfo = getPickInfo();
        if (selectInfo == null
                || selectInfo.kind != PickKind.FACE
                || selectInfo.scope != PickScope.SCENE) {
            return false;
        }
        int side = selectInfo.index;
        if (side == -1) {
            return false;
        }
        TransformMode access = viewSet.mode;
        ToolStore toolChooser = ToolStore.getInstance();
        toolChooser.activate(access, null, this, viewSet.selection);
        PropertyMap toolSet = toolChooser.getProperties();

        EdgePair edgePair = new EdgePair(viewPaint, new Point2(displayX, displayY),
                new Point2(input.x, input.y), getPlacement());
        boolean success = dragFace(side, toolSet,
                edgePair.startShape, edgePair.startPath, edgePair.endPath);
        if (success) {
            onPointsChanged(lock);
        }
        return success;
    }

    /**
     * Top vertex n+i maps to base vertex i, so dragging either end of a vertical edge moves the
     * same base point: with four points index 6 moves vertex 2.
     */
    private boolean pickVertex(int index, ToolState state,
            Point3 startShape, Vector3 ray0, Vector3 ray1) {
        if (index == -1 || state == null) {
            return false;
        }
        if (bottomPoints == null) {
            return false;
        }
        int size = bottomPoints.size();
        int side = index % size;
        return dragVertex(side, state, startShape, ray0, ray1);
    }

    @Override
    public void removeVertex(DimensionDisplay pointSet, int index, boolean interactive) {
        // Rectangles, locked prisms and bases of three or fewer points keep all their vertices.
        if (rectangle || isLocked()) {
            return;
        }
        if (bottomPoints == null) {
            return;
        }
        int numVertices = bottomPoints.size();
        if (numVertices <= 3) {
            return;
        }
        PointSnapshot lock = snapshotPoints(false);
        // Top vertex indices map to their base vertex before removal.
        index = index % numVertices;
        List<Point3f> spec = new ArrayList<Point3f>();
        spec.addAll(bottomPoints);
        spec.remove(index);

        // The prism is rebuilt from the shorter list with the current links and stored height, and
        // the vertex table change carries the snapshot taken before.
        buildWithLinks(spec, getLinks(true), height);
        firePropertyChange(ShapeProperty.VERTEX_TABLE, lock, true, false, false);
    }

    @Override
    public void deleteVertex(DimensionDisplay pointSet, int index, boolean interactive) {
        if (rectangle || isLocked()) {
            return;
        }
        if (bottomPoints == null) {
            return;
        }
        int numVertices = bottomPoints.size();
        if (numVertices <= 3) {
            return;
        }
        if (index < numVertices) {
            removeVertex(pointSet, index, interactive);
        }
    }

    // Indices below the point count move a vertex, higher ones move the edge that starts there.
    private boolean dragVertex(int index, ToolState state,
            Point3 startShape, Vector3 vOldLocal, Vector3 vNewLocal) {
        // Every input must be present; any missing piece returns false without moving anything.
        boolean success = false;

        if (index == -1 || state == null || vNewLocal == null || vOldLocal == null || startShape == null) {
            return false;
        }

        // The point list comes from the tool state captured when the drag started, not from the
        // live base, so each move is measured from the same reference.
        @SuppressWarnings("unchecked") List<Point3f> raySource = (List<Point3f>) state.get(STRINGS[71]);
        if (raySource == null) {
            return false;
        }
        int numVertices = raySource.size();

        if (!planar || raySource.size() < 3) {
            return false;
        }
        Vector3 baseNormal = (Vector3) state.get(STRINGS[9]);
        if (baseNormal == null) {
            return false;
        }
        Plane copyPlaneBase = new Plane(baseNormal);
        Transform4 lpNTcimg = (Transform4) state.get(STRINGS[48]);
        if (lpNTcimg == null) {
            return false;
        }
        Transform4 lpNTimgc = (Transform4) state.get(STRINGS[139]);
        if (lpNTimgc == null) {
            return false;
        }

        // The start point and both ray directions are taken into object space with the second
        // state transform; the first is used to map results back.
        Point3f objectStartShape = new Point3f(startShape);
        lpNTimgc.transform(objectStartShape);

        Plane fromCalc = new Plane(vOldLocal);
        lpNTimgc.transform(fromCalc);
        Plane toCalc = new Plane(vNewLocal);
        lpNTimgc.transform(toCalc);

        // Vertex branch: the target comes from the new ray meeting the plane through the vertex
        // with the base normal, followed by a closest-point step against the old ray.
        if (index < numVertices) {
            Point3f reference = raySource.get(index);
            Plane ry = new Plane(copyPlaneBase);
            Point3f to = Vectors.intersectPlane(objectStartShape, toCalc, reference, ry, false);
            Point3f calculatedH = Vectors.closestOnLine(to, ry, objectStartShape, fromCalc);
            if (to == null || calculatedH == null) {
                return false;
            }

            // The preview may move more than one point, for example to keep a rectangle; entries
            // with index -1 or no point are skipped.
            PropertyMap spec = PointStore.previewMove(raySource, index, new Point3(calculatedH), rectangle, planar, ry, null);
            if (spec != null) {
                List<Point3f> modifiedPoints = new ArrayList<Point3f>();
                modifiedPoints.addAll(raySource);

                Set tmpSet = spec.entries();
                for (Object item : tmpSet) {
                    Map.Entry entry = (Map.Entry) item;
                    int parameter = (Integer) entry.getKey();
                    Point3f point = (Point3f) entry.getValue();
                    if (point == null || parameter == -1) {
                        continue;
                    }
                    modifiedPoints.set(parameter, point);
                }

                Vector3 originalNormal = PolygonTools.normal(raySource);
                Vector3 verifyNormal = PolygonTools.normal(modifiedPoints);
                // The move is kept only if the polygon keeps its winding, shown by the normals
                // before and after pointing the same way; otherwise nothing changes and false is
                // returned.
                if (originalNormal != null && verifyNormal != null && Vectors.dot(originalNormal, verifyNormal) > 0.0) {
                    Point3f result = new Point3f(calculatedH);
                    // The target is mapped back with the first transform before the point store
                    // moves the vertex.
                    lpNTcimg.transform(result);

                    pointStore.movePoint(index, new Point3(result), getModelTransform(), getInverseModelTransform(), isLocked(), rectangle, planar, basePlane);
                    success = true;
                }
            }
            return success;
        }

        // Edge branch: the edge from side to the next point moves along its normal within the base
        // plane, the cross product of the base normal and the edge direction.
        int side = index % numVertices;
        int next = (side + 1) % numVertices;
        Point3f start = raySource.get(side);
        Point3f end = raySource.get(next);
        Plane edgeNormal = Vectors.cross(copyPlaneBase, Vectors.direction(start, end));
        Point3f linePoint = Vectors.closestOnLine(start, edgeNormal, objectStartShape, toCalc);
        // The shift is the signed distance along that normal between where the new and old rays
        // meet the edge's line.
        double shift = Vectors.dot(Vectors.subtract(linePoint,
                Vectors.intersectPlane(objectStartShape, fromCalc, linePoint, edgeNormal, false)), edgeNormal);
        PointStore store = pointStore;
        // Each endpoint is cleared under one key and then set under another, so both ends move by
        // the same shift; this branch returns true with no winding check.
        store.setPoint(side, STRINGS[104], (Point3f) null, (Transform4) null, (String) null);
        Point3f movedStart = Vectors.offset(start, edgeNormal, shift);
        pointStore.setPoint(side, STRINGS[15], movedStart, null, null);
        pointStore.setPoint(next, STRINGS[109], (Point3f) null, (Transform4) null, (String) null);
        Point3f movedEnd = Vectors.offset(end, edgeNormal, shift);
        pointStore.setPoint(next, STRINGS[69], movedEnd, null, null);
        refresh();
        success = true;
        return success;
    }

    // Face 0 is the base, the last face the top, the others the sides.
    private boolean dragFace(int index, PropertyMap state,
            Point3 startShape, Vector3 vOldLocal, Vector3 vNewLocal) {
        boolean success = false;
        if (index == -1 || state == null) {
            return false;
        }

        @SuppressWarnings("unchecked")
        List<Point3f> raySource = (List<Point3f>) state.get(STRINGS[128]);
        if (raySource == null || !planar || raySource.size() < 3) {
            return false;
        }
        Vector3 baseNormal = (Vector3) state.get(STRINGS[46]);
        if (baseNormal == null) {
            return false;
        }
        Plane copyPlaneBase = new Plane(baseNormal);
        // The starting height comes from the tool state, 0 when absent.
        double oldHeight = state.getDouble(STRINGS[1], 0.0);
        if ((Transform4) state.get(STRINGS[99]) == null) {
            return false;
        }
        Transform4 lpNTimgc = (Transform4) state.get(STRINGS[57]);
        if (lpNTimgc == null) {
            return false;
        }

        Point3f objectStartShape = new Point3f(startShape);
        lpNTimgc.transform(objectStartShape);
        Plane fromCalc = new Plane(vOldLocal);
        lpNTimgc.transform(fromCalc);
        Plane toCalc = new Plane(vNewLocal);
        lpNTimgc.transform(toCalc);
        int numVertices = raySource.size();

        Plane faceNormal;
        Point3f facePoint;
        // Base and top use the base normal; the top reference point is the first base point raised
        // by the old height.
        if (index == 0) {
            faceNormal = copyPlaneBase;
            facePoint = raySource.get(0);
        } else if (index == numVertices + 1) {
            faceNormal = copyPlaneBase;
            facePoint = Vectors.offset(raySource.get(0), copyPlaneBase, oldHeight);
        } else {
            // Side faces are read from the live geometry while the points come from the tool
            // state.
            List<Point3f> face = getFace(index, true);
            Vector3 normal = PolygonTools.normal(face);
            if (normal == null) {
                return false;
            }
            faceNormal = new Plane(normal);
            faceNormal.normalize();
            facePoint = face.get(0);
        }
        Point3f linePoint = Vectors.closestOnLine(facePoint, faceNormal, objectStartShape, toCalc);
        Point3f planePoint = Vectors.intersectPlane(objectStartShape, fromCalc, linePoint, faceNormal, false);
        if (linePoint == null || planePoint == null) {
            return false;
        }
        // The shift is the signed distance along the face normal between the new and old ray
        // crossings.
        double shift = Vectors.dot(Vectors.subtract(linePoint, planePoint), faceNormal);
        // Moving the base moves its points and shortens the height by the same shift so the top
        // stays put: old height 2 and shift 0.5 give height 1.5. When the height would fall below
        // MIN_SIZE, the shift is cut to old height minus MIN_SIZE.
        if (index == 0) {
            double newHeight = oldHeight - shift;
            if (newHeight < Config4.MIN_SIZE) {
                newHeight = Config4.MIN_SIZE;
                shift = oldHeight - newHeight;
            }
            List<Point3f> movedPoints = new ArrayList<Point3f>();
            for (int i = 0; i < numVertices; i++) {
                movedPoints.add(Vectors.offset(raySource.get(i), copyPlaneBase, shift));
            }
            buildWithLinks(movedPoints, getLinks(true), newHeight);
            return true;
        }
        // Moving the top only changes the height; the base points are reused as they were.
        if (index == numVertices + 1) {
            double newHeight = oldHeight + shift;
            if (newHeight < Config4.MIN_SIZE) {
                newHeight = Config4.MIN_SIZE;
            }
            buildWithLinks(raySource, getLinks(true), newHeight);
            return true;
        }

        // Side k moves base points n-1-k and n-1-((k+1) mod n) along the face normal, the same
        // reversed numbering getSideQuad uses.
        int side = index - 1;
        List<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < numVertices; i++) {
            indices.add(numVertices - 1 - i);
        }
        int point1 = indices.get(side);
        int point2 = indices.get((side + 1) % numVertices);
        Point3f movedFirst = Vectors.offset(raySource.get(point1), faceNormal, shift);
        Point3f movedSecond = Vectors.offset(raySource.get(point2), faceNormal, shift);
        List<Point3f> modifiedPoints = new ArrayList<Point3f>();
        modifiedPoints.addAll(raySource);
        modifiedPoints.set(point1, movedFirst);
        modifiedPoints.set(point2, movedSecond);
        Vector3 originalNormal = PolygonTools.normal(raySource);
        Vector3 verifyNormal = PolygonTools.normal(modifiedPoints);
        // The side move is kept only if the winding survives; the two points are then set in the
        // store and the prism refreshed.
        if (originalNormal != null && verifyNormal != null && Vectors.dot(originalNormal, verifyNormal) > 0.0) {
            PointStore store = pointStore;
            store.setPoint(point1, STRINGS[109], (Point3f) null, (Transform4) null, (String) null);
            pointStore.setPoint(point1, STRINGS[69], movedFirst, null, null);
            pointStore.setPoint(point2, STRINGS[109], (Point3f) null, (Transform4) null, (String) null);
            pointStore.setPoint(point2, STRINGS[69], movedSecond, null, null);
            refresh();
            success = true;
        }
        return success;
    }

    @Override
    public PropertyMap getProperties() {
        PropertyMap spec = super.getProperties();
        List<Point3f> tmp1, tmp2;
        // Only a built prism adds its data; copies of both point lists go in so the tool state
        // does not follow later edits.
        if (!CollectionUtils.isEmpty(tmp1 = bottomPoints)
                && !CollectionUtils.isEmpty(tmp2 = topPoints)) {
            Vector3 vPlaneBase = new Vector3(basePlane.normal());
            int x = tmp1.size();
            List<Point3f> d1 = new ArrayList<Point3f>();
            List<Point3f> d2 = new ArrayList<Point3f>();
            for (int i = 0; i < x; i++) {
                d1.add(new Point3f((Tuple3f) tmp1.get(i)));
                d2.add(new Point3f((Tuple3f) tmp2.get(i)));
            }
            spec.put(STRINGS[128], d1);
            spec.put(STRINGS[105], d2);
            spec.put(STRINGS[46], vPlaneBase);
            // The height is stored as its absolute unscaled value.
            spec.put(STRINGS[149], Float.valueOf(Math.abs(height)));
        }
        return spec;
    }

    @Override
    public Point3f[] getEdge(int index, boolean modelCoordinates) {
        if (index == -1) {
            return null;
        }
        if (bottomPoints == null || topPoints == null) {
            return null;
        }
        int numVertices = bottomPoints.size();
        if (numVertices == 0) {
            return null;
        }
        Point3f[] source = new Point3f[2];
        source[0] = new Point3f();
        source[1] = new Point3f();
        // With four points edge 2 is vertical edge 2, edge 5 runs bottom 1 to 2, and edge 11 runs
        // top 3 to 0.
        if (index < numVertices) {
            source[0].set(bottomPoints.get(index));
            source[1].set(topPoints.get(index));
        } else if (index < 2 * numVertices) {
            source[0].set(bottomPoints.get(index - numVertices));
            source[1].set(bottomPoints.get((index - numVertices + 1) % numVertices));
        } else {
            source[0].set(topPoints.get(index - numVertices * 2));
            source[1].set(topPoints.get((index - numVertices * 2 + 1) % numVertices));
        }
        // Outside model coordinates the copies are mapped by the model transform.
        if (!modelCoordinates) {
            Transform4 transform = getModelTransform();
            transform.transform(source[0]);
            transform.transform(source[1]);
        }
        return source;
    }

    @Override
    public List<Point3f> getFace(int index, boolean modelCoordinates) {
        if (!planar) {
            return null;
        }
        if (bottomPoints == null || bottomPoints.size() < 3) {
            return null;
        }
        if (topPoints == null || topPoints.size() < 3) {
            return null;
        }
        int numVertices = bottomPoints.size();
        // Face numbers run from 0 to n+1; with four points face 5 is the top and face 3 is side
        // quad 2.
        if (index < 0 || index > numVertices + 1) {
            return null;
        }
        Transform4 transform2 = getModelTransform();
        if (index == 0 || index == numVertices + 1) {
            // Caps are copied point by point so the caller never receives the cached lists.
            List<Point3f> bfw = index == 0 ? bottomPoints : topPoints;
            List<Point3f> dfw = new ArrayList<Point3f>();
            for (Point3f point : bfw) {
                Point3f point2 = new Point3f(point);
                if (!modelCoordinates) {
                    transform2.transform(point2);
                }
                dfw.add(point2);
            }
            return dfw;
        }
        return getSideQuad(index - 1, modelCoordinates);
    }

    @Override
    public void paint(Element2 viewPaint, Graphics2D g) {
        // Without derived points the superclass paints the shape.
        if (CollectionUtils.isEmpty(bottomPoints) || CollectionUtils.isEmpty(topPoints)) {
            super.paint(viewPaint, g);
            return;
        }
        AppContext3 context3D = AppContext3.getInstance();
        boolean delayed = viewPaint.isDelayed();
        boolean active = isHighlighted(delayed, false, true);
        Color activeColor = Element2.resolveColor(SelectionState.SELECTED_VERTEX, "",
                getColor(), null, viewPaint);
        Color shadowColor = Color.DARK_GRAY;
        Color vertexColor = Color.WHITE;
        if (active) {
            vertexColor = getColor();
            shadowColor = activeColor;
        }
        int selectionIndex = getSelectedIndex();
        int numPoints = bottomPoints.size();
        Point3 tuple1 = new Point3();
        Point3 tuple2 = new Point3();
        DimensionDisplay display = DimensionDisplay.getInstance();
        if (isShown() && getPointCount() > 1) {
            if (!display.hideHandles) {
                // The selected bottom vertex is drawn at size 12 with the hovered composite, the
                // rest at 6; top vertices compare with the index shifted by n.
                for (int i = 0; i < numPoints; i++) {
                    Point3 point = bottomVertices.get(i);
                    if (i != selectionIndex) {
                        TextRenderer.drawVertex(point, 6,
                                viewPaint, g, vertexColor, shadowColor, true, true,
                                AppearanceCache.selectedComposite);
                    } else {
                        TextRenderer.drawVertex(point, 12,
                                viewPaint, g, vertexColor, shadowColor, true, true,
                                AppearanceCache.hoveredComposite);
                    }
                }
                for (int i = 0; i < numPoints; i++) {
                    Point3 point = topVertices.get(i);
                    if (i + numPoints != selectionIndex) {
                        TextRenderer.drawVertex(point, 6,
                                viewPaint, g, vertexColor, shadowColor, true, true,
                                AppearanceCache.selectedComposite);
                    } else {
                        TextRenderer.drawVertex(point, 12,
                                viewPaint, g, vertexColor, shadowColor, true, true,
                                AppearanceCache.hoveredComposite);
                    }
                }
            }
            l3:
            {
                double nearVal = Double.POSITIVE_INFINITY;
                int sideIndex = -1;
                // A four-point rectangle shows only the base corner nearest the camera with its
                // two neighbouring base edges, at +1 and +3 modulo 4, and the vertical edge at the
                // top vertex nearest the camera.
                if (rectangle) {
                    if (numPoints == 4) {
                        Point3 cameraPosition = viewPaint.getCameraPosition(null);
                        for (int i = 0; i < numPoints; i++) {
                            double distance = Vectors.distance(cameraPosition, bottomVertices.get(i));
                            if (distance < nearVal) {
                                nearVal = distance;
                                sideIndex = i;
                            }
                        }
                        tuple1 = bottomVertices.get(sideIndex);
                        TextRenderer.drawLine(tuple1, bottomVertices.get((sideIndex + 1) % numPoints), 0.01, Color.white, viewPaint, g);
                        TextRenderer.drawLine(tuple1, bottomVertices.get((sideIndex + 3) % numPoints), 0.01, Color.white, viewPaint, g);

                        nearVal = Double.POSITIVE_INFINITY;
                        sideIndex = -1;
                        for (int i = 0; i < numPoints; i++) {
                            double distance = Vectors.distance(cameraPosition, topVertices.get(i));
                            if (distance < nearVal) {
                                nearVal = distance;
                                sideIndex = i;
                            }
                        }
                        if (sideIndex != -1) {
                            tuple1 = bottomVertices.get(sideIndex);
                            tuple2 = topVertices.get(sideIndex);
                            TextRenderer.drawLine(tuple1, tuple2, 0.01, Color.cyan, viewPaint, g);
                        }
                    }
                    // Rectangles skip the outline drawing below whether or not they have four
                    // points.
                    break l3;
                }
                // Other bases draw the outline as a chain, adding the closing edge only when
                // closed.
                for (int i = 0; i < numPoints - 1; i++) {
                    tuple1 = bottomVertices.get(i);
                    tuple2 = bottomVertices.get((i + 1) % numPoints);
                    TextRenderer.drawLine(tuple1, tuple2, 0.01, Color.white, viewPaint, g);
                }
                if (closed) {
                    tuple1 = bottomVertices.get(numPoints - 1);
                    tuple2 = bottomVertices.get(0);
                    TextRenderer.drawLine(tuple1, tuple2, 0.01, Color.white, viewPaint, g);
                }
            }
            if (getSelectedIndex() != -1) {
                TextRenderer.drawHandle(getHandle(getSelectedIndex()), null, context3D.getSelectionStroke(),
                        getStateColor(SelectionState.SELECTED), viewPaint, g);
            }
        }
        // Superclass handles are painted last in every case.
        super.paintHandles(viewPaint, g);
    }

    @Override
    public int getSnapMode() {
        // Three cases: not planar, planar but not a rectangle, and rectangle.
        if (!planar) {
            return -1;
        }
        if (!rectangle) {
            return 11;
        }
        return 2;
    }

    @Override
    public Transform4 getAnchorTransform() {
        if (!planar) {
            return null;
        }
        // Only rectangles build an anchor frame, positioned at the anchor with the base normal;
        // other planar prisms use the model transform.
        if (!rectangle) {
            return getModelTransform();
        }
        BaseElement frame = new BaseElement();
        Point3 position = getAnchor().getLocation();
        if (position == null) {
            return null;
        }
        frame.setPlane(basePlane.normal(), false);
        frame.setOrigin(position);
        return new Transform4(frame.toTransform());
    }

    @Override
    public List<String> getInfo() {
        if (!planar) {
            return null;
        }

        List<String> result = new ArrayList<String>();
        // Non-rectangles report their feature's info, or an empty list without one.
        if (!rectangle) {
            LineFeature li = getFeature();
            if (li != null) {
                result = li.getInfo();
            }
            return result;
        }

        // Width, depth and height are each taken in scaled units and multiplied by 1000, then
        // formatted with the US locale so the decimal separator is a point.
        double modelX = getWidth(false) * 1000.0F;
        double modelY = getDepth(false) * 1000.0F;
        double modelHeight = getHeight(false) * 1000.0F;
        result.add(STRINGS[103] + String.format(Locale.US, STRINGS[119],
                modelX) + STRINGS[64]
                + String.format(Locale.US, STRINGS[7], modelY)
                + STRINGS[66]
                + String.format(Locale.US, STRINGS[7], modelHeight));
        return result;
    }

    @Override
    public void write(@NotNull2 BinaryOutput output) {
        // After the superclass data come a presence flag and the height; read expects exactly this
        // order.
        super.write(output);
        try {
            output.getStream().writeBoolean(true);
            output.getStream().writeFloat(height);
        } catch (Exception ex) {
            App.Log.error(App.stackTrace(ex));
        }
    }

    @Override
    @SneakyThrows
    public boolean read(DataInputStream input, String name, String modified) {
        super.read(input, name, modified);
        try {
            // Height resets to zero before reading so an absent value leaves no stale height;
            // rebuildGeometry then turns zero into the minimum height.
            height = 0.0F;
            boolean hasHeight = input.readBoolean();
            if (hasHeight) {
                height = input.readFloat();
            }
            rebuildGeometry();
            return true;
        } catch (Exception ex) {
            // Read failures are logged at debug level and reported as false; the superclass result
            // is not checked.
            App.Log.debug(App.stackTrace(ex));
            return false;
        }
    }

    @Override
    public Mesh toMesh(boolean triangulate, boolean groups,
            double uvScale, int curveSmoothFactor, double minUnit, boolean currentLocation, boolean rawCoords) {
        List<Point3f> bens = bottomPoints;
        List<Point3f> domos = topPoints;
        // Without both rings of at least three points and a base plane no mesh is made.
        if (bens == null || bens.size() < 3) {
            return null;
        }
        if (domos == null || domos.size() < 3) {
            return null;
        }
        if (basePlane == null) {
            return null;
        }
        String materialName = getMaterial() != null ? getMaterial().getName() : "";
        List knownMaterials = AppContext5.getMaterials();
        int numPoints = bens.size();
        Mesh mesh = new Mesh(null);
        // Vertices 0 to n-1 are the bottom ring and n to 2n-1 the top; normals 0 to n-1 belong to
        // the sides, n to the base normal and n+1 to its negation. Three points give 6 vertices
        // and 5 normals.
        mesh.vertices = new Point3[2 * numPoints];
        mesh.normals = new Plane[numPoints + 2];
        int faceIndex = 0;
        if (triangulate) {
            // Texture coordinates are only allocated when triangulating, 6n entries.
            mesh.texCoords = new TexCoord2f[2 * numPoints + numPoints * 4];
        }
        Transform4 transform = getMeshTransform();
        mesh.setTransform(new Transform(transform));
        for (int i = 0; i < numPoints; i++) {
            mesh.vertices[i] = new Point3((Tuple3f) bens.get(i));
            mesh.vertices[numPoints + i] = new Point3((Tuple3f) domos.get(i));
        }

        // Side normals come from the quad bottom i, bottom i+1, top i+1, top i.
        for (int i = 0; i < numPoints; i++) {
            List<Point3f> sideFace = new ArrayList<Point3f>();
            sideFace.add(bens.get(i));
            sideFace.add(bens.get((i + 1) % numPoints));
            sideFace.add(domos.get((i + 1) % numPoints));
            sideFace.add(domos.get(i));

            Vector3 referencePlaneNormal = PolygonTools.normal(sideFace);
            mesh.normals[i] = new Plane(referencePlaneNormal);
        }
        mesh.normals[numPoints] = basePlane.normal();
        mesh.normals[numPoints + 1] = new Plane(basePlane.normal());
        mesh.normals[numPoints + 1].negate();

        mesh.groups = new ArrayList<>();
        MeshGroup meshGroup = new MeshGroup("");
        mesh.groups.add(meshGroup);
        // Side groups are added from the last side down to the first, each quad in the order its
        // normal was computed from.
        for (int i = numPoints - 1; i >= 0; i--) {
            IndexGroup group = new IndexGroup();
            meshGroup.add(group);
            group.addVertex(i);
            group.addNormal(i);
            group.addVertex((i + 1) % numPoints);
            group.addNormal(i);
            group.addVertex(numPoints + (i + 1) % numPoints);
            group.addNormal(i);
            group.addVertex(numPoints + i);
            group.addNormal(i);
        }
        IndexGroup topGroup = new IndexGroup();
        meshGroup.add(topGroup);
        // The top group uses the unnegated base normal; the bottom group walks the ring backwards
        // and uses the negated normal.
        for (int i = 0; i < numPoints; i++) {
            topGroup.addVertex(numPoints + i);
            topGroup.addNormal(numPoints);
        }

        IndexGroup bottomGroup = new IndexGroup();
        meshGroup.add(bottomGroup);
        for (int i = 0; i < numPoints; i++) {
            bottomGroup.addVertex(numPoints - 1 - i);
            bottomGroup.addNormal(numPoints + 1);
        }
        // Faces are added to the mesh only when groups are requested, each named with a fresh
        // sequence number.
        if (groups) {
            for (Object item : meshGroup.faces) {
                IndexGroup igroup = (IndexGroup) item;
                String co = STRINGS[143] + String.valueOf(App.nextSequence());
                faceIndex = mesh.addFace(igroup, getPlacement(), materialName, co,
                        faceIndex, knownMaterials, groups, uvScale, minUnit, curveSmoothFactor,
                        false, null);
            }
        }
        mesh.finish();
        return mesh;
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    @Override
    public boolean hasVolume() {
        return true;
    }

    @Override
    public boolean canExportMesh() {
        return true;
    }

    @Override
    public int getDataSize() {
        // Zero for an empty base; four points give 1 + 2 × (17 + 28) + 4 × 45 = 271.
        List<Point3f> points = bottomPoints;
        if (CollectionUtils.isEmpty(points)) {
            return 0;
        }
        int size = points.size();
        return 1 + 2 * (17 + 7 * size) + size * 45;
    }

    @Override
    public boolean writeBinary(ByteBuffer set) {
        List<Point3f> mainPoints = bottomPoints;
        int size = mainPoints.size();
        PolylineShape shape = new PolylineShape(mainPoints, false);
        // An invalid base writes nothing and returns false.
        if (!shape.isValid()) {
            return false;
        }
        // Layout: absolute height, bottom ring, top ring, then each side quad in model coordinates
        // in side order.
        set.putFloat(Math.abs(height));
        PolylineShape.write(set, mainPoints);
        PolylineShape.write(set, topPoints);
        for (int i = 0; i < size; i++) {
            PolylineShape.write(set, getSideQuad(i, true));
        }
        return true;
    }

    public static String buildHelpText() {
        // Base help lines come first, then the prism lines; empty strings become blank lines after
        // joining with newlines.
        List<String> w = new ArrayList<String>();
        w.addAll(getBaseHelpLines());
        w.add(STRINGS[124]);
        w.add("");
        w.add(STRINGS[101]);
        w.add(STRINGS[30]);
        w.add(STRINGS[27]);
        w.add(STRINGS[17]);
        w.add(STRINGS[54]);
        w.add(STRINGS[44]);
        w.add(STRINGS[78]);
        w.add(STRINGS[32]);
        w.add("");
        w.add("");
        w.add("");
        return String.join("\n", w);
    }

    public static List<String> getBaseHelpLines() {
        List<String> w = new ArrayList<String>();
        w.add(STRINGS[84]);
        w.add("");
        w.add(STRINGS[42]);
        w.add(STRINGS[49]);
        w.add(STRINGS[11]);
        w.add(STRINGS[96]);
        w.add(STRINGS[141]);
        w.add(STRINGS[33]);
        w.add(STRINGS[13]);
        w.add(STRINGS[111]);
        w.add(STRINGS[77]);
        w.add(STRINGS[74]);
        w.add(STRINGS[92]);
        w.add(STRINGS[58]);
        w.add(STRINGS[115]);
        w.add(STRINGS[146]);
        w.add(STRINGS[133]);
        w.add(STRINGS[73]);
        w.add(STRINGS[2]);
        w.add(STRINGS[16]);
        w.add(STRINGS[142]);
        w.add(STRINGS[52]);
        w.add(STRINGS[26]);
        w.add(STRINGS[122]);
        w.add(STRINGS[97]);
        w.add(STRINGS[14]);
        w.add(STRINGS[34]);
        w.add(STRINGS[137]);
        w.add(STRINGS[52]);
        w.add(STRINGS[5]);
        w.add(STRINGS[72]);
        w.add(STRINGS[61]);
        w.add(STRINGS[86]);
        w.add(STRINGS[6]);
        w.add(STRINGS[95]);
        w.add(STRINGS[135]);
        w.add(STRINGS[134]);
        w.add(STRINGS[28]);
        w.add(STRINGS[85]);
        w.add(STRINGS[98]);
        w.add(STRINGS[130]);
        w.add(STRINGS[87]);
        w.add(STRINGS[88]);
        w.add(STRINGS[79]);
        w.add(STRINGS[107]);
        w.add(STRINGS[10]);
        w.add(STRINGS[108]);
        w.add(STRINGS[113]);
        w.add(STRINGS[112]);
        w.add(STRINGS[114]);
        w.add(STRINGS[18]);
        w.add(STRINGS[129]);
        w.add(STRINGS[110]);
        w.add(STRINGS[118]);
        w.add(STRINGS[106]);
        w.add(STRINGS[91]);
        w.add(STRINGS[40]);
        w.add(STRINGS[132]);
        w.add(STRINGS[125]);
        w.add(STRINGS[0]);
        w.add(STRINGS[131]);
        w.add(STRINGS[75]);
        w.add(STRINGS[140]);
        w.add(STRINGS[148]);
        w.add(STRINGS[38]);
        w.add(STRINGS[127]);
        w.add(STRINGS[51]);
        w.add(STRINGS[150]);
        w.add(STRINGS[38]);
        w.add(STRINGS[4]);
        w.add("");
        return w;
    }

    public static List<String> getExtraHelpLines() {
        List<String> w = new ArrayList<String>();
        w.add(STRINGS[62]);
        w.add("");
        w.add(STRINGS[100]);
        w.add(STRINGS[63]);
        w.add(STRINGS[36]);
        w.add(STRINGS[80]);
        w.add(STRINGS[3]);
        w.add(STRINGS[116]);
        w.add(STRINGS[20]);
        w.add(STRINGS[70]);
        w.add(STRINGS[83]);
        w.add(STRINGS[8]);
        w.add(STRINGS[37]);
        w.add(STRINGS[23]);
        w.add(STRINGS[21]);
        w.add(STRINGS[68]);
        w.add(STRINGS[22]);
        w.add(STRINGS[76]);
        w.add(STRINGS[25]);
        w.add(STRINGS[51]);
        w.add(STRINGS[41]);
        w.add(STRINGS[123]);
        w.add(STRINGS[82]);
        w.add(STRINGS[148]);
        w.add(STRINGS[38]);
        w.add(STRINGS[24]);
        w.add(STRINGS[45]);
        w.add(STRINGS[144]);
        w.add(STRINGS[51]);
        w.add(STRINGS[59]);
        w.add(STRINGS[31]);
        w.add(STRINGS[123]);
        w.add(STRINGS[120]);
        w.add(STRINGS[117]);
        w.add(STRINGS[12]);
        w.add(STRINGS[89]);
        w.add(STRINGS[148]);
        w.add(STRINGS[55]);
        w.add(STRINGS[19]);
        w.add(STRINGS[38]);
        w.add(STRINGS[29]);
        w.add("");
        return w;
    }

    @Override
    public List<Point2> getOutline() {
        // Every bottom and top point is mapped by the model transform and projected onto x and z,
        // and the hull of these points is returned.
        List<Point2> output = new ArrayList<>();
        Transform4 transform = getModelTransform();
        for (Point3f point : bottomPoints) {
            Point3f p = new Point3f(point);
            transform.transform(p);
            output.add(new Point2(p.x, p.z));
        }
        for (Point3f point : topPoints) {
            Point3f p = new Point3f(point);
            transform.transform(p);
            output.add(new Point2(p.x, p.z));
        }
        return OutlineTools.hull(output);
    }

    @Override
    public Transform4 getTransform() {
        // The field itself is returned, so changes made through the result reach this prism.
        return userTransform;
    }

    @Override
    public void setTransform(Transform4 transform) {
        // The inverse is rebuilt from the new value before use; the copy keeps userTransform
        // unchanged when it is multiplied by the base transform.
        userTransform.set(transform);
        userTransformInverse.set(userTransform);
        userTransformInverse.invert();
        Transform4 t = new Transform4(userTransform);
        t.mul(baseTransform);
        applyTransform(t);
    }

    @Override
    public boolean supportsEdit() {
        // Reports that the prism does not support edit.
        return false;
    }

    /** The values of a prism that its properties panel shows beyond its sizes: the number of its points and its vertex table. */
    public enum ShapeProperty implements Property {
        NUM_POINTS, VERTEX_TABLE
    }

    /** Links the prism to the model node under the name; with {@code notify}, the prism counts as modified. */
    public void link(String name, ModelNode node, boolean notify) {
        setAttribute(name, node, notify);
    }

    /**
     * Where the ray from {@code eye} along {@code ray} meets the side face in the frame's xy plane:
     * {@code area / height} wide along the x axis and {@code height} high along the y axis, from the
     * origin; with {@code forward}, only ahead of the eye. Null when it misses.
     */
    private static Hit hit(BaseElement frame, Point3 eye, Vector3 ray, boolean forward, double area, float height) {
        if (height <= 0) {
            return null;
        }
        // Width is derived from the area and height, so a side of area 6 and height 2 is 3 wide.
        double width = area / height;
        double ex = frame.toLocalX(eye.x, eye.y, eye.z), ey = frame.toLocalY(eye.x, eye.y, eye.z), ez = frame.toLocalZ(eye.x, eye.y, eye.z);
        // Eye plus ray and eye are both mapped and subtracted, so the frame's translation drops
        // out and only the direction remains.
        double fx = frame.toLocalX(eye.x + ray.x, eye.y + ray.y, eye.z + ray.z) - ex;
        double fy = frame.toLocalY(eye.x + ray.x, eye.y + ray.y, eye.z + ray.z) - ey;
        double fz = frame.toLocalZ(eye.x + ray.x, eye.y + ray.y, eye.z + ray.z) - ez;
        // A ray parallel to the face plane cannot cross it.
        if (Math.abs(fz) < 1e-12) {
            return null;
        }
        // t is where local z reaches zero; because the frame mapping is affine, the same t holds
        // on the original ray, which is used for the point below.
        double t = -ez / fz;
        if (forward && t < 0) {
            return null;
        }
        // The crossing must fall inside the rectangle from the origin, 0 to width across and 0 to
        // height up.
        double u = ex + t * fx, v = ey + t * fy;
        if (u < 0 || u > width || v < 0 || v > height) {
            return null;
        }
        Point3 point = new Point3(eye.x + t * ray.x, eye.y + t * ray.y, eye.z + t * ray.z);
        // The hit's normal is the frame's z axis.
        return new Hit(point, new Plane(frame.getZAxis()));
    }

	/**
	 * The geometry of a prism over the face: the face, the face moved by {@code height} along its
	 * normal, and the quads of the sides between them. {@code links} and {@code selected} do not
	 * change the solid. Empty for a face of fewer than three points.
	 */
	private static List<org.jogamp.java3d.Geometry> createGeometry(List<geometry.Point3f> face, List<Polyline> links, float height,
			List<Integer> selected) {
		List<org.jogamp.java3d.Geometry> geometries = new ArrayList<>();
		if (face == null || face.size() < 3) {
			return geometries;
		}
		geometry.Vector3 normal = PolygonTools.normal(face);
		if (normal == null) {
			return geometries;
		}
		// Normalized so the top lies exactly height away from the face.
		normal.normalize();
		int n = face.size();
		geometry.Point3f[] bottom = new geometry.Point3f[n];
		geometry.Point3f[] top = new geometry.Point3f[n];
		for (int i = 0; i < n; i++) {
			geometry.Point3f p = face.get(i);
			// The bottom cap is stored in reverse order so its winding is opposite to the top's:
			// with three points face point 0 becomes bottom entry 2.
			bottom[n - 1 - i] = new geometry.Point3f(p);
			top[i] = new geometry.Point3f((float) (p.x + height * normal.x), (float) (p.y + height * normal.y),
					(float) (p.z + height * normal.z));
		}
		geometries.add(Hull.build(bottom));
		geometries.add(Hull.build(top));
		// Four coordinates per side; side i runs face point i, the next face point, then the
		// raised next point and the raised point i.
		org.jogamp.java3d.QuadArray sides = new org.jogamp.java3d.QuadArray(4 * n, org.jogamp.java3d.GeometryArray.COORDINATES);
		for (int i = 0; i < n; i++) {
			int next = (i + 1) % n;
			sides.setCoordinate(4 * i, face.get(i));
			sides.setCoordinate(4 * i + 1, face.get(next));
			sides.setCoordinate(4 * i + 2, top[next]);
			sides.setCoordinate(4 * i + 3, top[i]);
		}
		geometries.add(sides);
		return geometries;
	}
}
