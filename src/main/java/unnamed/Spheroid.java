package unnamed;

import geometry.Point3;
import geometry.Tuple3;

import annotations.NotNull2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.Transform3D;

/**
 * Mesh-based representation of a spheroid based the MeshBuilder
 */

public class Spheroid extends Node2 {

    protected static final int ROWS = 2;
    protected static final int DEFAULT_DETAIL = 24;

    public static final int TYPE_ID = 3414;

    protected int stacks;
    protected int slices;

    protected boolean capped = true;

    protected float radius = 0f;
    protected float height = 0f;

    protected float maxExtent;

    public Spheroid() {
    }

    public Spheroid(final AppContext4 appContext, final Config2 config) {
        super(appContext, config);
        setFlags(0L, false);
        updateGeometry();
    }

    @Override
    public void initialize(final AppContext4 appContext, final Config2 config) {
        super.initialize(appContext, config);
        updateGeometry();
    }

    @Override
    public void refresh() {
        rebuild(true);
    }

    @Override
    public void updateGeometry() {
        updateState(false);
    }

    public void rebuild(boolean needFinishUpdate) {
        buildShape();
        setDirty(true);
    }

    @Override
    public void buildShape() {

        geometry.Transform2 t3d = getTransform();
        if (t3d == null) {
            return;
        }

        MeshBuilder m = new MeshBuilder(radius, height, DEFAULT_DETAIL, false);
        slices = m.getSliceCount();
        stacks = m.getStackCount();
        geometry.Point3f[] pts = m.getPoints();

        bounds = new Bounds();
        alternateBounds = new Bounds();

        if (pts != null) {
            for (geometry.Point3f p : pts) {
                bounds.add(p);
                geometry.Point3f t = new geometry.Point3f(p);
                t3d.transform(t);
                alternateBounds.add(t);
            }
        }

        if (alternateBounds.isValid()) {
            float mag = 1.1f * getScale() * (float) Math.min(bounds.getSizeX(), Math.max(bounds.getSizeY(), bounds.getSizeZ()));
            maxExtent = mag;
        }

        onBoundsChanged();
    }

    public List<geometry.Point3> getPoints() {
        return null;
    }

    @Override
    public int getSegmentCount() {
        return 0;
    }

    @Override
    public geometry.Point3f getPoint(int i, boolean pointsOnly) {
        return null;
    }

    @Override
    public Object getTriangles() {
        ArrayList<TriMesh2> tList = new ArrayList<TriMesh2>();
        MeshBuilder m = new MeshBuilder(radius, height, DEFAULT_DETAIL, true);
        if (m.getTriangles() != null) {
            tList.add(m.getTriangles());
        }
        return tList;
    }


    @Override
    protected geometry.Transform2 getDefaultTransform() {

        return Transforms.DEFAULT;
    }

    @Override
    public void loadParameters(List<String> p, Catalog catalog) {
        radius = 0f;
        height = 0f;
        capped = true;
        geometry.Transform2 t2d = new geometry.Transform2();
        t2d.setIdentity();

        for (Iterator<String> it = p.iterator(); it.hasNext(); ) {
            String e = it.next();

            String[] tok = e.split(constants[20]);
            String tag = tok[0];
            String arg = (tok.length == 2) ? tok[1] : "";
            if (tag.equals(constants[5]) || tag.equals(constants[25])
                    || tag.equals(constants[11]) || tag.equals(constants[23])) {
                TransformUtil.parse(tok, t2d);

            } else if (tag.equals(constants[9])) {   //XXX as diameter
                radius = Float.parseFloat(arg.trim());
                radius *= 0.5;

            } else if (tag.equals(constants[24])) {
                height = Float.parseFloat(arg.trim());

            } else if (tag.equals(constants[6])) {
                if (Integer.parseInt(arg.trim()) == 0) {
                    setCappedAndUpdate(false, false, false);
                }
            }

        }

        setTransform(t2d);
        buildShape();
        setDirty(true);
    }

    @Override
    public List<String> describeParameters() {

        List<String> p = TransformUtil.describe(getPlacement());
        p.add(constants[0] + (radius * 2f));
        p.add(constants[4] + height);

        if (!capped) p.add(constants[12]);

        return p;
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean checkPlacement(DimensionDisplay source, Element2 parent) {
        return (source != null && source.isTransforming()) ? false : true;
    }

    @Override
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public float getHeight(boolean world) {

        float d = height * ((world) ? 1.0f : getScale());

        return d;

    }

    public float getDiameter(boolean world) {

        float d = 2 * radius * ((world) ? 1.0f : getScale());

        return d;

    }

    public float getArea(boolean world) {

        float r = 0.5f * getDiameter(world);

        float a = (float) (Math.PI * r * r);

        return a;

    }

    @Override
    public double signedDistance(double x, double y, double z) {

        if (!hasShape()) {
            return 1E10;
        }

        geometry.Point3f q = new geometry.Point3f((float) x, (float) y, (float) z);
        geometry.Transform2 t2d = getInverseTransform();
        t2d.transform(q);

        double r2 = (q.x * q.x + q.y * q.y);

        if (q.z < 0) {
            float dxy = (float) Math.sqrt(r2);
            float d = Math.max(dxy - radius, 0f);
            return getScale() * (Math.sqrt(q.z * q.z + d * d));
        }

        double dr = 0f;
        if (r2 / (radius * radius) + (q.z * q.z) / (height * height) <= 1f) {
            return getScale() * dr;
        }

        double rho2 = r2 + q.z * q.z;
        double rho = Math.sqrt(rho2);

        dr = (1 - Math.pow(q.z / rho, 2.0)) * Math.pow(rho - radius, 2.0) + Math.pow(q.z / rho, 2.0) * Math.pow(rho - height, 2.0);


        return getScale() * dr;
    }

    @Override
    public boolean containsPoint(double x, double y, double z) {

        if (!hasShape()) {
            return false;
        }

        geometry.Point3f q = new geometry.Point3f((float) x, (float) y, (float) z);
        geometry.Transform2 t2d = getInverseTransform();
        t2d.transform(q);

        double r2 = (q.x * q.x + q.y * q.y);

        if (q.z < 0) return false;

        if (r2 / (radius * radius) + (q.z * q.z) / (height * height) <= 1f) return true;

        return false;
    }

    @Override
    public Mesh createMesh(boolean smooth,
                           boolean closeAp,
                           double approx,
                           int fixedSides,
                           double fixedFaceSize,
                           boolean mergeVertices,
                           boolean exact) {
        Mesh m = toMesh(new MeshBuilder(radius, height, DEFAULT_DETAIL, true));

        geometry.Transform t3d = new geometry.Transform(getTransform());
        m.transform(t3d);

        return m;
    }

    @Override
    public int getDimension() {
        return 2;
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    @Override
    public String getName() {
        return getTypeName();
    }

    @Override
    public String getTypeName() {
        return constants[28];
    }

    @Override
    public int getTypeIdValue() {
        return TYPE_ID;
    }

    @Override
    public int getSlices() {
        return slices;
    }

    @Override
    public int getSliceCount() {
        return slices;
    }

    @Override
    public int getStacks() {
        return stacks;
    }

    @Override
    public int getStackCount() {
        return stacks;
    }

    public boolean isCapped() {
        return capped;
    }

    public void setCapped(boolean capped) {
        this.capped = capped;
    }

    public void setCappedAndUpdate(boolean capped, boolean recalculate, boolean refresh) {

        if (this.capped == capped) return;

        setCapped(capped);
        setModified(true);

        if (recalculate) {
            fireChange(Change.RECALCULATE_SHAPE, false);
        }
        if (refresh) refreshView(false);
    }

    @Override
    public Stream<Property> getObservableStream() {
        return Stream.concat(super.getObservableStream(),
                Stream.of(SpheroidProperty.values()));
    }

    @Override
    public Object getProperty(Property property) {
        SpheroidProperty p = property.as(SpheroidProperty.class);
        if (p == null) {
            return super.getProperty(property);
        }

        Amount<Quantity> a = null;
        boolean wold_scale = false;

        switch (p) {
            case DIAMETER:
            case RADIUS:
                a = getDiameterValue(wold_scale).times((p == SpheroidProperty.RADIUS) ? 0.5 : 1.0);
                break;

            case HEIGHT:
                a = getHeightValue(wold_scale);
                break;

            case AREAUV:
                a = getAreaValue(wold_scale);
                break;

            default:
                Log.Log.error(constants[13] + getClass().getSimpleName() + constants[22] + property + "");
                a = null;
        }

        return a;

    }

    public Amount<Quantity> getDiameterValue(boolean wold_scale) {
        return toAmount(Settings.createPivotHandle(getDiameter(wold_scale)));
    }

    private Amount<Quantity> getHeightValue(boolean wold_scale) {
        return toAmount(Settings.createPivotHandle(getHeight(wold_scale)));
    }

    public Amount<Quantity> getAreaValue(boolean wold_scale) {
        return toAmount(Settings.createHandle(AreaUnit.METRE2, getArea(wold_scale)));
    }

    /** The measure as an amount in the same unit. */
    private static Amount<Quantity> toAmount(Measure<Quantity> measure) {
        return new Amount<>(measure.getUnit(), measure.doubleValue());
    }

    @Override
    public AccessMode setProperty(Property property, Object value) {

        SpheroidProperty p = property.as(SpheroidProperty.class);
        if (p == null) {
            return super.setProperty(property, value);
        }

        switch (p) {
            case RADIUS:
            case DIAMETER:
            case HEIGHT:
            case AREAUV:
                return getAccessMode();


            default:
                Log.Log.error(constants[16] + getClass().getSimpleName() + constants[29] + property + "");
                return AccessMode.READ_ONLY;
        }

    }

    @Override
    public boolean applyProperty(Property property, Object value, boolean finished) {
        SpheroidProperty p = property.as(SpheroidProperty.class);
        if (p == null) {
            return super.applyProperty(property, value, finished);
        }

        Amount a = null;

        Amount previous = null;

        Object old_value = getProperty(property);

        boolean wold_scale = false;

        switch (p) {
            case DIAMETER:
            case RADIUS:
                a = Amount.ofLength(value, LengthUnit.METRE);
                if (a == null) return false;
                previous = getAreaValue(wold_scale);

                float d = (float) a.convertTo(LengthUnit.METRE).floatValue();
                setDiameter(((p == SpheroidProperty.RADIUS) ? 2 : 1) * d, wold_scale);

                firePropertyChange(SpheroidProperty.AREAUV, previous, true, finished, finished);

                break;

            case HEIGHT:
                a = Amount.ofLength(value, LengthUnit.METRE);
                if (a == null) return false;
                setHeight(a.floatValue(), wold_scale);
                break;

            case AREAUV:
                a = Amount.ofArea(value, AreaUnit.METRE2);
                if (a == null) return false;

                double r = Math.sqrt(a.floatValue() / Math.PI);
                previous = getDiameterValue(wold_scale);

                setDiameter((float) (2.0 * r), wold_scale);

                firePropertyChange(SpheroidProperty.DIAMETER, previous, true, finished, finished);

                break;
            default:
                Log.Log.error(constants[13] + getClass().getSimpleName() + constants[8] + property + "");
                return false;

        }

        firePropertyChange(property, old_value, true, finished, finished);

        return true;
    }

    public void setHeight(float value, boolean wold_scale) {
        setHeight((wold_scale) ? value : value / getScale());
    }

    public void setHeight(double d) {
        height = (float) d;
    }

    public void setDiameter(float value, boolean wold_scale) {
        setDiameter((wold_scale) ? value : value / getScale());
    }

    public void setDiameter(double diameter) {
        radius = (float) (0.5 * diameter);
    }

    public void setRadius(float value, boolean wold_scale) {
        setRadius((wold_scale) ? value : value / getScale());
    }

    public void setRadius(double d) {
        radius = (float) d;
    }

    @Override
    public Map<Property, String> getPropertyLabels() {
        Map<Property, String> map = super.getPropertyLabels();
        map.put(SpheroidProperty.RADIUS, Message.format(constants[26]));
        map.put(SpheroidProperty.HEIGHT, Message.format(constants[10]));
        map.put(SpheroidProperty.AREAUV, Message.format(constants[3]));

        return map;

    }

    @Override
    public Map<Property, String> getPropertyTooltips() {
        Map<Property, String> map = super.getPropertyTooltips();

        addTooltip(SpheroidProperty.RADIUS, map);
        addTooltip(SpheroidProperty.HEIGHT, map);
        addTooltip(SpheroidProperty.AREAUV, map);

        return map;
    }


    @Override
    public float getMaxExtent() {
        return maxExtent;
    }

    @Override
    public int getHandleCount() {
        return 5;
    }

    @Override
    public List<String> getDescriptions() {
        double dia = 0.5 * getDiameter(false);
        double h = getHeight(false) * 1000.0f;

        dia *= 1000.0;

        List<String> d = new ArrayList<String>();

        String r = constants[14];


        r += String.format(Locale.US, constants[2], dia);
        r += constants[7];
        r += String.format(Locale.US, constants[15], h);
        d.add(r);

        return d;
    }

    @Override
    public List<String> describe(geometry.Transform t3d, boolean silent, String name, String label) {
        if (silent) {
            return null;
        }

        List<String> d = new ArrayList<String>();

        String s = constants[21];
        if (label != null) {
            s += " " + label;
        }
        d.add(s);
        if (!CollectionUtils.isEmpty(getItems())) {
            d.add(constants[27] + FileExporter.formatList(getItems()) + "");
        }

        d.add(constants[1] + formatPosition(getOrigin(), t3d, null));
        d.add(constants[17] + formatOrientation(t3d));

        d.add(constants[18] + FileExporter.formatLength(getDiameter(silent), t3d));
        d.add(constants[19] + FileExporter.formatLength(getHeight(silent), t3d));
        return d;
    }

    @Override
    public Transform3D getBoundingTransform() {

        geometry.Transform2 t3d = getTransform();
        if (t3d == null) return null;

        BaseElement tManipulator = new BaseElement(t3d);

        double LIMIT = 0.5 * getHeight(false);
        tManipulator.translate(tManipulator.transformVector(0.0, 0.0, LIMIT));

        Bounds bounds = computeBounds(tManipulator);
        if (bounds == null || !bounds.isValid()) return null;

        geometry.Point3 low = bounds.getMin(), high = bounds.getMax();

        double sx = Math.max(high.x - low.x, Config4.MIN_EXTENT);
        double sy = Math.max(high.y - low.y, Config4.MIN_EXTENT);
        double sz = Math.max(high.z - low.z, Config4.MIN_EXTENT);

        Transform3D t = new Transform3D();   //BOX
        t.set(tManipulator.getMatrix());
        geometry.Vector s3d = new geometry.Vector(sx, sy, sz);
        t.setScale(s3d);

        return t;
    }

    @Override
    public boolean isPlane() {
        return false;
    }

    @Override
    public void writeData(@NotNull2 ExportOptions exportOptions) {

        try {
            DataOutputStream dos = exportOptions.getStream();
            TransformUtil.write(getTransform(), dos, exportOptions.getVersion(), exportOptions.getFlags());
            dos.writeFloat(radius * 2f);
            dos.writeFloat(height);
            dos.writeBoolean(capped);

        }
        catch (Exception err) {
            Log.Log.debug(Log.stackTrace(err));
        }
    }

    @Override
    public boolean writeBuffer(ByteBuffer buf) {
        buf.putFloat(radius);
        buf.putFloat(height);
        return true;
    }

    @Override
    public boolean readData(DataInputStream dis, String fileFormat, String key) {
        try {
            geometry.Transform2 tl = TransformUtil.read(dis, false);

            setDiameter(dis.readFloat());
            setHeight(dis.readFloat());

            capped = dis.readBoolean();


            setTransform(tl);
            buildShape();
            setDirty(true);
            return true;
        }
        catch (Exception err) {
            Log.Log.debug(Log.stackTrace(err));
            return false;
        }

    }

    private static final String[] constants;

    // decodes the string table from its packed segments
    static {
        String[] table = new String[30];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u000b';
        int position = -1;
        int seed = 49;
        boolean secondPart = false;

        while (true) {
            position++;
            char[] characters = packed.substring(position, position + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                characters[j] = (char) (characters[j] ^ (seed ^ mask));
                j++;
            } while (j < characters.length);

            table[count++] = new String(characters).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }

            packed = "";
            packedLength = "".length();
            segmentLength = '\u0004';
            position = -1;
            seed = 72;
            secondPart = true;
        }
        constants = table;
    }

    /** The builder's triangles as a mesh of one group; an empty mesh when it made none. */
    private static Mesh toMesh(MeshBuilder builder) {
        Mesh mesh = new Mesh("spheroid");
        mesh.vertices = new Point3[builder.getPoints() == null ? 0 : builder.getPoints().length];
        for (int i = 0; i < mesh.vertices.length; i++) {
            mesh.vertices[i] = new Point3(builder.getPoints()[i]);
        }
        MeshGroup group = new MeshGroup("spheroid");
        TriMesh2 triangles = builder.getTriangles();
        if (triangles != null) {
            for (int t = 0; t < triangles.indices.length; t += 3) {
                IndexGroup triangle = new IndexGroup();
                for (int k = 0; k < 3; k++) {
                    triangle.addPrimary(triangles.indices[t + k]);
                }
                group.addEntry(triangle);
            }
        }
        mesh.groups = new ArrayList<>();
        mesh.groups.add(group);
        mesh.finish();
        return mesh;
    }
}
