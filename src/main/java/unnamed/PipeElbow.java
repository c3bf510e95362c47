package unnamed;

import geometry.FloatPoint;
import geometry.Transform;
import geometry.Point3;
import geometry.Transform2;
import geometry.Vector2;
import geometry.Vector3;

import annotations.NotNull2;

import app.opencl.BenchmarkUtil;

import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Tuple3f;

public class PipeElbow extends Node2 {

    public static final int TYPE_CODE = 3410;
    private static final int FORMAT_VERSION = 3;

    private static int circleSides;

    protected boolean capped = true;
    protected float innerRadius = 0;
    protected float outerRadius = 0;
    protected float angle = 0;
    protected float cosAngle;
    protected float sinAngle;
    protected float tubeRadius;
    protected float averageRadius;
    protected FloatPoint centerFace1 = null;
    protected Vector2 normalFace1 = null;
    protected FloatPoint centerFace2 = null;
    protected Vector2 normalFace2 = null;
    protected float area;
    protected float volume;

    protected int sideCountA = 0;
    protected int sideCountB = 0;
    protected float extent;
    /** The box around the elbow's points, in its own frame and placed in the model. */
    protected BoundsBox localBounds;
    protected BoundsBox worldBounds;
    private static volatile int[] propertyKindOrder;
    private static volatile int[] quantityKindOrder;
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] table = new String[34];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 34;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            position = -1;
            key = 73;
        }
        strings = table;
        circleSides = 24;
    }

    public float getTubeRadius(boolean scaled) {
        return scaleValue(this.tubeRadius, scaled);
    }

    public float getAverageRadius(boolean scaled) {
        return scaleValue(this.averageRadius, scaled);
    }

    public FloatPoint getCenterFace1(boolean scaled) {
        return scalePoint(this.centerFace1, scaled);
    }

    public FloatPoint getCenterFace2(boolean scaled) {
        return scalePoint(this.centerFace2, scaled);
    }

    public Vector2 getNormalFace1(boolean scaled) {
        return scaleVector(this.normalFace1, scaled);
    }

    public Vector2 getNormalFace2(boolean scaled) {
        return scaleVector(this.normalFace2, scaled);
    }

    public void setInnerRadius(double radius) {
        this.innerRadius = (float) radius;
    }

    public void setOuterRadius(double radius) {
        this.outerRadius = (float) radius;
    }

    public void setAngle(double angle) {
        this.angle = (float) angle;
    }

    public float getInnerRadius(boolean scaled) {
        return scaleValue(this.innerRadius, scaled);
    }

    public float getOuterRadius(boolean scaled) {
        return scaleValue(this.outerRadius, scaled);
    }

    public float getAngle() {
        return this.angle;
    }

    public float getArcLength(boolean scaled) {
        return getAngle() * getAverageRadius(scaled);
    }

    public void setInnerRadiusChecked(double radius, boolean scaled) {
        if (!scaled) {
            radius /= this.getScale();
        }
        this.innerRadius = (float) Math.min(Math.max(Config4.minRadius, Math.abs(radius)), this.outerRadius);
        this.notifyPropertyChanged(PropertyKind.RADIUS_AVE, null);
        this.notifyPropertyChanged(PropertyKind.RADIUS_TUBE, null);
    }

    public void setOuterRadiusChecked(double radius, boolean scaled) {
        if (!scaled) {
            radius /= this.getScale();
        }
        this.outerRadius = (float) Math.max(Math.max(Config4.minRadius, Math.abs(radius)), this.innerRadius);
        this.notifyPropertyChanged(PropertyKind.RADIUS_AVE, null);
        this.notifyPropertyChanged(PropertyKind.RADIUS_TUBE, null);
    }

    public void setAngleChecked(double angle) {
        this.angle = (float) Math.max(Config4.minAngle, Math.abs(angle));
        this.notifyPropertyChanged(PropertyKind.CENTER_FACE1, null);
        this.notifyPropertyChanged(PropertyKind.CENTER_FACE2, null);
        this.notifyPropertyChanged(PropertyKind.NORMAL_FACE1, null);
        this.notifyPropertyChanged(PropertyKind.NORMAL_FACE2, null);
    }

    @Override
    public FloatPoint getPointAt(int index, boolean s) {
        return null;
    }

    @Override
    public int getEndType() {
        return 0;
    }

    @Override
    public void refresh() {
        this.updateGeometry(true);
    }

    public void updateGeometry(boolean change) {
        this.invalidate();
        this.computeShape();
        this.markDirty(true);
    }

    public PipeElbow() {
    }

    public PipeElbow(AppContext4 ctx, Config2 cfg) {
        super(ctx, cfg);
        this.initState(0L, false);
        this.resetShape();
    }

    @Override
    public void init(final AppContext4 ctx, final Config2 cfg) {
        super.init(ctx, cfg);
        this.resetShape();
    }

    @Override
    public Stream<Property> streamProperties() {
        return Stream.concat(super.streamProperties(), Stream.of(PropertyKind.values()));
    }

    @Deprecated
    @Override
    public String formatProperty(final Property property, final FieldFormatter fmt) {
        final String[] lang = VoxelGrid2.getStringTable();
        final PropertyKind kind = property.as(PropertyKind.class);
        if (kind != null) {
            String value = PipeElbow.strings[5];
            switch (propertyKindOrdinals()[kind.ordinal()]) {
                case 1:
                case 2:
                case 3:
                case 5: {
                    value = Objects.toString(this.getPropertyValue(kind));
                    if (lang != null) {
                        value = this.formatPropertyKind(kind);
                    }
                    break;
                }
                case 6:
                case 7:
                case 8:
                case 9: {
                    value = this.formatPropertyKind(kind);
                    break;
                }
            }
            return fmt.formatField(property.toString(), value);
        }
        return super.formatProperty(property, fmt);
    }

    @Override
    public Object getPropertyValue(final Property property) {
        final boolean s = false;
        final QuantityKind quantityKind = property.as(QuantityKind.class);
        if (quantityKind != null) {
            switch (quantityKindOrdinals()[quantityKind.ordinal()]) {
                case 1: {
                    return MeasuredValues.length(2.0f * this.getTubeRadius(s));
                }
                case 3: {
                    return MeasuredValues.length(this.getArcLength(s));
                }
            }
        }
        final PropertyKind propertyKind = property.as(PropertyKind.class);
        if (propertyKind == null) {
            return super.getPropertyValue(property);
        }
        switch (propertyKindOrdinals()[propertyKind.ordinal()]) {
            case 1: {
                return MeasuredValues.length(this.getInnerRadius(s));
            }
            case 2: {
                return MeasuredValues.length(this.getOuterRadius(s));
            }
            case 3: {
                return MeasuredValues.length(this.getAverageRadius(s));
            }
            case 4: {
                return MeasuredValues.length(this.getTubeRadius(s));
            }
            case 5: {
                return MeasuredValues.angle(this.getAngle());
            }
            case 6: {
                return this.getCenterFace1(s);
            }
            case 7: {
                return this.getCenterFace2(s);
            }
            case 8: {
                return this.getNormalFace1(s);
            }
            case 9: {
                return this.getNormalFace2(s);
            }
            default: {
                AppLog.LOGGER.error(new StringBuilder(PipeElbow.strings[27]).append(this.getClass().getSimpleName()).append(PipeElbow.strings[8]).append(property).append("").toString());
                return null;
            }
        }
    }

    @Override
    public boolean setPropertyValue(final Property property, final Object value, final boolean notify) {
        final String[] lang = VoxelGrid2.getStringTable();
        final PropertyKind kind = property.as(PropertyKind.class);
        if (kind != null) {
            final boolean s = false;
            final Object old = this.getPropertyValue(property);
            switch (propertyKindOrdinals()[kind.ordinal()]) {
                case 1: {
                    if (value instanceof MeasuredValue) {
                        final MeasuredValue amount = (MeasuredValue) value;
                        if (amount.hasDimension(DimensionKind.LENGTH)) {
                            this.setInnerRadiusChecked(amount.toLength(LengthUnit.METRE).doubleValue(), s);
                            if (lang == null) {
                                break;
                            }
                        }
                        return false;
                    }
                    return false;
                }
                case 2: {
                    if (value instanceof MeasuredValue) {
                        final MeasuredValue amount = (MeasuredValue) value;
                        if (amount.hasDimension(DimensionKind.LENGTH)) {
                            this.setOuterRadiusChecked(amount.toLength(LengthUnit.METRE).doubleValue(), s);
                            if (lang == null) {
                                break;
                            }
                        }
                        return false;
                    }
                    return false;
                }
                case 5: {
                    if (value instanceof MeasuredValue) {
                        final MeasuredValue amount = (MeasuredValue) value;
                        if (amount.hasDimension(DimensionKind.ANGLE)) {
                            this.setAngleChecked(amount.toAngle(AngleUnit.RADIAN).doubleValue());
                            if (lang == null) {
                                break;
                            }
                        }
                        return false;
                    }
                    return false;
                }
                default: {
                    AppLog.LOGGER.error(new StringBuilder(PipeElbow.strings[7]).append(this.getClass().getSimpleName()).append(PipeElbow.strings[22]).append(property).append("").toString());
                    return false;
                }
            }
            this.addPropertyValue(property, old, true, notify, notify);
            return true;
        }
        return super.setPropertyValue(property, value, notify);
    }

    @Override
    public AccessMode getPropertyAccess(final Property property, final Object value) {
        final PropertyKind kind = property.as(PropertyKind.class);
        if (kind != null) {
            final AccessMode access = this.isLocked() ? AccessMode.READ_ONLY : AccessMode.ENABLED;
            switch (propertyKindOrdinals()[kind.ordinal()]) {
                case 1:
                case 2: {}
                case 5: {
                    return access;
                }
            }
            return AccessMode.READ_ONLY;
        }
        return super.getPropertyAccess(property, value);
    }

    @Override
    public boolean allowsReflection() {
        return false;
    }

    @Override
    public void resetShape() {
        this.resetState(false);
    }

    @Override
    public void computeShape() {
        final String[] lang = VoxelGrid2.getStringTable();
        final Transform2 tm = this.getTransform();
        if (tm == null) {
            return;
        }
        double angle = this.angle % (2 * Math.PI);
        if (angle < 0.0) {
            angle += 2 * Math.PI;
        }
        this.cosAngle = (float)Math.cos(angle);
        this.sinAngle = (float)Math.sin(angle);
        final ElbowData elbow = ElbowFactory.build((float)angle, this.innerRadius, this.outerRadius, PipeElbow.circleSides, 0.1308997F);
        this.tubeRadius = elbow.radius;
        this.averageRadius = elbow.averageRadius;
        this.sideCountA = elbow.sideCountA;
        this.sideCountB = elbow.sideCountB;
        this.centerFace1 = elbow.centerFace1;
        this.normalFace1 = elbow.normalFace1;
        this.centerFace2 = elbow.centerFace2;
        this.normalFace2 = elbow.normalFace2;
        this.area = elbow.area;
        this.volume = elbow.volume;
        this.localBounds = new BoundsBox();
        this.worldBounds = new BoundsBox();
        if (elbow.faces != null) {
            final FloatPoint[] faces;
            final int count = (faces = elbow.faces).length;
            int index = 0;
            boolean checkBound = lang == null;
            while (!checkBound || index < count) {
                final FloatPoint pFace = faces[index];
                this.localBounds.add(pFace);
                final FloatPoint pFaceT = new FloatPoint(pFace);
                tm.transform(pFaceT);
                this.worldBounds.add(pFaceT);
                ++index;
                checkBound = true;
            }
        }
        if (this.worldBounds.isValid()) {
            this.extent = 1.1f * this.getScale() * (float)Math.min(this.localBounds.getSizeX(), Math.max(this.localBounds.getSizeY(), this.localBounds.getSizeZ()));
        }
        this.onShapeChanged();
    }

    @Override
    public Object getParameters() {
        return ElbowParameters.of(this.innerRadius, this.outerRadius, this.angle, PipeElbow.circleSides, this.capped);
    }

    @Override
    public FloatPoint[] getPoints(final int i, final boolean scale) {
        return null;
    }

    @Override
    public ArrayList<FloatPoint> getPointList(final int i, final boolean scale) {
        return null;
    }

    @Override
    public float getExtent() {
        return this.extent;
    }

    @Override
    public void paint(final Element2 elem, final Graphics2D g) {
        super.paint(elem, g);
    }

    @Override
    public void parseParameters(final List<String> dataList, final Catalog ctx) {
        this.innerRadius = 0.0f;
        final String[] lang = VoxelGrid2.getStringTable();
        this.outerRadius = 0.0f;
        final String[] lang2 = lang;
        this.angle = 0.0f;
        final Transform2 tm = new Transform2();
        tm.setIdentity();
        final Iterator<String> iterator = dataList.iterator();
        boolean checkNext = lang2 == null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            final String entry = iterator.next();
            final String[] elements = entry.split(PipeElbow.strings[33]);
            final String key = elements[0];
            String value = "";
            if (elements.length == 2) {
                value = elements[1];
                if (lang2 != null) {
                    value = "";
                }
            }
            final String s = key;
            int action = -1;
            switch (key.hashCode()) {
                case -1080687544: {
                    if (s.equals(PipeElbow.strings[3])) {
                        action = 4;
                    }
                    break;
                }
                case -656682698: {
                    if (s.equals(PipeElbow.strings[29])) {
                        action = 1;
                    }
                    break;
                }
                case -392480883: {
                    if (s.equals(PipeElbow.strings[20])) {
                        action = 2;
                    }
                    break;
                }
                case 62423219: {
                    if (s.equals(PipeElbow.strings[23])) {
                        action = 3;
                    }
                    break;
                }
                case 312313489: {
                    if (s.equals(PipeElbow.strings[18])) {
                        action = 0;
                    }
                    break;
                }
                case 1944420249: {
                    if (s.equals(PipeElbow.strings[15])) {
                        action = 0;
                    }
                    break;
                }
                case 1944420250: {
                    if (s.equals(PipeElbow.strings[25])) {
                        action = 0;
                    }
                    break;
                }
                case 1944420251: {
                    if (s.equals(PipeElbow.strings[2])) {
                        action = 0;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            switch (action) {
                case 0:
                    TransformUtil.parseTransformEntry(elements, tm);
                    if (lang2 == null) {
                        break;
                    }
                case 1:
                    this.innerRadius = Float.parseFloat(value.trim());
                    if (lang2 == null) {
                        break;
                    }
                case 2:
                    this.outerRadius = Float.parseFloat(value.trim());
                    if (lang2 == null) {
                        break;
                    }
                case 3:
                    this.angle = Float.parseFloat(value.trim());
                    if (lang2 == null) {
                        break;
                    }
                case 4:
                    if (Integer.parseInt(value.trim()) == 0) {
                        this.setCapped(false);
                        if (lang2 == null) {
                            break;
                        }
                    }
                    this.setCapped(true);
                    break;
                default:
                    break;
            }
        }
        this.setTransform(tm);
        this.computeShape();
        this.markDirty(true);
    }

    @Override
    public List<String> describeParameters() {
        List<String> descr = TransformUtil.describe(new Transform(this.getMatrix()));
        descr.add(PipeElbow.strings[21] + this.innerRadius);
        descr.add(PipeElbow.strings[6] + this.outerRadius);
        descr.add(PipeElbow.strings[13] + this.angle);
        if (!this.capped) {
            descr.add(PipeElbow.strings[26]);
        }
        return descr;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isPlacementValid(final DimensionDisplay display, final Element2 parent) {
        return display == null || !display.isActive();
    }

    @Override
    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean containsPoint(final double x, final double y, final double z) {
        if (!this.isEnabled()) {
            return false;
        }
        final Transform2 matr = this.getInverseMatrix();
        final double x2 = TransformUtil.transformZ(x, y, z, 1.0, matr);
        if (Math.abs(x2) > this.tubeRadius) {
            return false;
        }
        final double ry = TransformUtil.transformX(x, y, z, 1.0, (Matrix4f) matr);
        final double rz = TransformUtil.transformY(x, y, z, 1.0, matr);
        final double r = Math.sqrt(ry * ry + rz * rz);
        final double cos = ry / r;
        final double sin = rz / r;
        if (this.sinAngle >= 0.0f) {
            if (sin < 0.0 || cos < this.cosAngle) {
                return false;
            }
        }
        else if (sin < 0.0 && cos > this.cosAngle) {
            return false;
        }
        final double d = cos * ry + sin * rz;
        return (d - this.averageRadius) * (d - this.averageRadius) + x2 * x2 <= this.tubeRadius * this.tubeRadius;
    }

    @Override
    public double distanceTo(final double x, final double y, final double z) {
        final String[] lang = VoxelGrid2.getStringTable();
        final FloatPoint pt = new FloatPoint((float)x, (float)y, (float)z);
        final Transform2 m = this.getInverseMatrix();
        final String[] lang2 = lang;
        m.transform(pt);
        final float s = (float)Math.sqrt(pt.x * pt.x + pt.y * pt.y);
        final float xs = pt.x / s;
        final float ys = pt.y / s;
        double phi = Math.acos(xs);
        if (ys < 0.0f) {
            phi = -phi;
        }
        if (phi < 0.0) {
            phi += 2 * Math.PI;
        }
        if (phi > 2 * Math.PI) {
            phi -= 2 * Math.PI;
        }
        float angle = 0.0f;
        angle = this.angle % 6.2831855f;
        if (angle < 0.0f) {
            angle += 2 * Math.PI;
        }
        float dist;
        if (phi >= 0.0 && phi <= angle) {
            dist = Vectors.distance(pt, new FloatPoint(this.averageRadius * xs, this.averageRadius * ys, 0.0f)) - this.tubeRadius;
            if (lang2 == null) {
                return this.getScale() * dist;
            }
        }
        Vector2 normal = null;
        FloatPoint point = null;
        if (phi < 0.0) {
            normal = this.normalFace1;
            point = this.centerFace1;
        }
        else {
            normal = this.normalFace2;
            point = this.centerFace2;
        }
        final FloatPoint proj = Vectors.projectOntoPlane(pt, point, normal, false);
        if ((double) Vectors.distance(proj, point) <= this.tubeRadius) {
            dist = Vectors.distance(proj, pt);
            if (lang2 == null) {
                return this.getScale() * dist;
            }
        }
        final Vector2 vec = new Vector2(proj.x - point.x, proj.y - point.y, proj.z - point.z);
        vec.normalize();
        final FloatPoint px = new FloatPoint(point.x + this.tubeRadius * vec.x, point.y + this.tubeRadius * vec.y, point.z + this.tubeRadius * vec.z);
        dist = Vectors.distance(px, pt);
        return this.getScale() * dist;
    }

    @Override
    public String getTypeName() {
        return PipeElbow.strings[17];
    }

    @Override
    public int getSideCountA() {
        return this.sideCountA;
    }

    @Override
    public int getSideCountB() {
        return this.sideCountB;
    }

    @Override
    public int getSideCountAlt() {
        return this.sideCountA;
    }

    @Override
    public int getSideCountBAlt() {
        return this.sideCountB;
    }

    @Override
    public int getTypeCode() {
        return TYPE_CODE;
    }

    public boolean isCapped() {
        return this.capped;
    }

    public void setCapped(final boolean capped) {
        if (this.capped == capped) {
            return;
        }
        this.capped = capped;
        this.invalidate();
    }

    /** Closes or opens the ends as {@link #setCappedUpdate} does. */
    public void setCapped(final boolean capped, final boolean updateMesh, final boolean transform) {
        this.setCappedUpdate(capped, updateMesh, transform);
    }

    public void setCappedUpdate(final boolean capped, final boolean updateMesh, final boolean transform) {
        if (this.capped == capped) {
            return;
        }
        this.capped = capped;
        this.invalidate();
        if (updateMesh) {
            this.fireChange(Change.RECALCULATE_SHAPE, false);
        }
        if (transform) {
            this.updateTransform(false);
        }
    }

    @Override
    public Map<Property, String> getPropertyLabels() {
        final Map<Property, String> labels = super.getPropertyLabels();
        labels.put(PropertyKind.RADIUS_OUTER, Localizer.get(PipeElbow.strings[4], new Object[0]));
        labels.put(PropertyKind.RADIUS_INNER, Localizer.get(PipeElbow.strings[24], new Object[0]));
        labels.put(PropertyKind.ANGLE, Localizer.get(PipeElbow.strings[31], new Object[0]));
        return labels;
    }

    @Override
    public Map<Property, String> getPropertyUnits() {
        final Map<Property, String> units = super.getPropertyUnits();
        this.putUnit(PropertyKind.RADIUS_OUTER, units);
        this.putUnit(PropertyKind.RADIUS_INNER, units);
        this.putUnit(PropertyKind.ANGLE, units);
        return units;
    }

    @Override
    protected Transform2 getDefaultTransform() {
        return TransformUtil2.ordinalMapCh;
    }

    @Override
    public List<String> getInfoLines(final Transform range, final boolean isHeader, final String prefix, final String symmetry) {
        if (isHeader) {
            return null;
        }
        final List<String> lines = new ArrayList<String>();
        lines.add(PipeElbow.strings[32] + ((symmetry != null) ? (" " + symmetry) : ""));
        if (!Checks.isEmpty(this.getNote())) {
            lines.add(PipeElbow.strings[16] + FileExporter.escape(this.getNote()) + "");
        }
        lines.add(PipeElbow.strings[14] + this.formatPosition(this.getPosition(), range, null));
        lines.add(PipeElbow.strings[0] + this.formatDetails(range));
        lines.add(PipeElbow.strings[12] + FileExporter.formatLength(this.getInnerRadius(false), range));
        lines.add(PipeElbow.strings[1] + FileExporter.formatLength(this.getOuterRadius(false), range));
        lines.add(PipeElbow.strings[11] + FileExporter.formatAngle(this.getAngle()));
        return lines;
    }

    @Override
    public Mesh createMesh(final boolean shared, final boolean smooth, final double primary, final int shapeId, final double tolerance, final boolean textured, final boolean recalc) {
        double angle = this.angle % (2 * Math.PI);
        if (angle < 0.0) {
            angle += 2 * Math.PI;
        }
        final Mesh mesh = ElbowFactory.build((float)angle, this.innerRadius, this.outerRadius, PipeElbow.circleSides, 0.1308997F).toMesh(this.capped);
        mesh.setPlacement(new Transform(this.getMatrix()));
        return mesh;
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    public List<FloatPoint> getTransformedVertices() {
        final Transform2 m = this.getMatrix();
        final String[] lang = VoxelGrid2.getStringTable();
        final List<FloatPoint> srcPoints = ElbowFactory.buildVertices(this.angle, this.innerRadius, this.outerRadius, 0.1308997F);
        final List<FloatPoint> res = new ArrayList<FloatPoint>();
        final int count = srcPoints.size();
        int i = 0;
        boolean checkBound = lang == null;
        while (!checkBound || i < count) {
            res.add(srcPoints.get(count - 1 - i));
            ++i;
            checkBound = true;
        }
        if (m != null) {
            final Iterator<FloatPoint> iterator = res.iterator();
            boolean checkNext = lang == null;
            while (!checkNext || iterator.hasNext()) {
                m.transform(iterator.next());
                checkNext = true;
            }
        }
        return res;
    }

    public static Transform2 buildTransform(final FloatPoint center, final Vector2 normal, final int zSp) {
        final BaseElement bse = new BaseElement();
        bse.setOrigin((Tuple3f)center);
        bse.setNormal(normal, true);
        Vector3 xSp = null;
        Vector3 ySp = null;
        Vector3 nmlSp = null;
        switch (zSp) {
            case 0: {
                xSp = bse.getZAxis();
                ySp = bse.getXAxis();
                nmlSp = bse.getYAxis();
                break;
            }
            case 1: {
                xSp = bse.getYAxis();
                ySp = bse.getZAxis();
                nmlSp = bse.getXAxis();
                break;
            }
            default: {
                xSp = bse.getXAxis();
                ySp = bse.getYAxis();
                nmlSp = bse.getZAxis();
                break;
            }
        }
        return new Transform2(TransformUtil.fromAxes(center, xSp, ySp, nmlSp));
    }

    @Override
    public int getSubtype() {
        return 4;
    }

    @Override
    public List<String> getDimensionLines() {
        final double ri = this.getInnerRadius(false) * 1000.0f;
        final double ro = this.getOuterRadius(false) * 1000.0f;
        final double rm = (ro - ri) / 2.0;
        final double rma = ro - rm;
        final List<String> lines = new ArrayList<String>();
        lines.add(PipeElbow.strings[30] + String.format(Locale.US, PipeElbow.strings[28], rma) + PipeElbow.strings[10] + String.format(Locale.US, PipeElbow.strings[19], rm) + PipeElbow.strings[9] + String.format(Locale.US, PipeElbow.strings[19], this.angle));
        return lines;
    }

    @Override
    public void writeData(@NotNull2 final ExportOptions opts) {
        try {
            final DataOutputStream dos = opts.getStream();
            TransformUtil.write(this.getTransform(), dos, opts.getVersion(), opts.getFlags());
            dos.writeFloat(this.innerRadius);
            dos.writeFloat(this.outerRadius);
            dos.writeFloat(this.angle);
            dos.writeBoolean(this.capped);
        }
        catch (Exception e) {
            AppLog.LOGGER.error(AppLog.describe(e));
        }
    }

    @Override
    public boolean readData(final DataInputStream stream, final String formatId, final String geoHint) {
        try {
            final Transform2 tm = TransformUtil.read(stream, false);
            this.setTransform(tm);
            this.innerRadius = stream.readFloat();
            this.outerRadius = stream.readFloat();
            this.angle = stream.readFloat();
            this.capped = stream.readBoolean();
            this.computeShape();
            this.markDirty(true);
            return true;
        }
        catch (Exception e) {
            AppLog.LOGGER.debug(AppLog.describe(e));
            return false;
        }
    }

    @Override
    public int getStorageId() {
        return 15;
    }

    @Override
    public boolean writeBuffer(final ByteBuffer buf) {
        buf.putFloat(this.angle).putFloat(this.averageRadius).putFloat(this.tubeRadius);
        BenchmarkUtil.putVector(buf, this.normalFace1);
        BenchmarkUtil.putPoint(buf, this.centerFace1);
        BenchmarkUtil.putVector(buf, this.normalFace2);
        BenchmarkUtil.putPoint(buf, this.centerFace2);
        return true;
    }

    public double getScaledArea(final boolean scaled) {
        double area = this.getArea();
        if (scaled) {
            area /= this.getScale() * this.getScale();
        }
        return area;
    }

    @Override
    public double getArea() {
        return this.area;
    }

    public double getScaledVolume(final boolean scaled) {
        double volume = this.getVolume();
        if (scaled) {
            volume /= this.getScale() * this.getScale() * this.getScale();
        }
        return volume;
    }

    @Override
    public double getVolume() {
        return this.volume;
    }

    static int[] propertyKindOrdinals() {
        final int[] order = PipeElbow.propertyKindOrder;
        if (order != null) {
            return order;
        }
        final int[] order2 = new int[PropertyKind.values().length];
        try {
            order2[PropertyKind.ANGLE.ordinal()] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            order2[PropertyKind.CENTER_FACE1.ordinal()] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            order2[PropertyKind.CENTER_FACE2.ordinal()] = 7;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        try {
            order2[PropertyKind.NORMAL_FACE1.ordinal()] = 8;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            order2[PropertyKind.NORMAL_FACE2.ordinal()] = 9;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        try {
            order2[PropertyKind.RADIUS_AVE.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try {
            order2[PropertyKind.RADIUS_INNER.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
        try {
            order2[PropertyKind.RADIUS_OUTER.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError8) {}
        try {
            order2[PropertyKind.RADIUS_TUBE.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError9) {}
        return PipeElbow.propertyKindOrder = order2;
    }

    static int[] quantityKindOrdinals() {
        final int[] order = PipeElbow.quantityKindOrder;
        if (order != null) {
            return order;
        }
        final int[] order2 = new int[QuantityKind.values().length];
        try {
            order2[QuantityKind.DIAMETER.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            order2[QuantityKind.LENGTH.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            order2[QuantityKind.LIST_ELBOWS.ordinal()] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        try {
            order2[QuantityKind.RADIUS.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            order2[QuantityKind.VOLUME.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        return PipeElbow.quantityKindOrder = order2;
    }

    /** The sizes and faces of an elbow that it offers as properties. */
    public enum PropertyKind implements Property {
        RADIUS_INNER, RADIUS_OUTER, RADIUS_AVE, RADIUS_TUBE, ANGLE, CENTER_FACE1, CENTER_FACE2, NORMAL_FACE1, NORMAL_FACE2
    }

    /** The measures of an elbow: the tube's diameter and radius, its length along the bend, its volume and the list of elbows. */
    public enum QuantityKind implements Property {
        DIAMETER, RADIUS, LENGTH, VOLUME, LIST_ELBOWS
    }

    /** Takes the boxes of the built shape as the node's bounds and tells that they changed. */
    protected void onShapeChanged() {
        this.bounds = this.localBounds;
        this.alternateBounds = this.worldBounds;
        this.onBoundsChanged();
    }

    /** The value of the property as text: an amount with three decimals and its unit, else as it is. */
    protected String formatPropertyKind(final PropertyKind kind) {
        final Object value = this.getPropertyValue(kind);
        return value instanceof Amount ? ((Amount<?>) value).format(3) : Objects.toString(value, "");
    }
}
