/*
 * Models a band swept about the local z axis: a four-corner cross-section spanning the inner to
 * outer radius and the thickness, carried through a wrapped sweep angle. rebuild() passes the
 * angle, radii and thickness to ArcSweep.build and copies the returned end-face centres and
 * normals, mid-radius and side counts into fields that distanceTo2 and writeBuffer later read.
 * Those fields go stale unless rebuild runs after any change to the radii, angle, thickness or
 * transform, so parseParameters and readData set the transform first and then rebuild.
 * getParameters and createMesh call ArcSweep.build again on each call to make display geometry and
 * a mesh. Parameters travel as text lines, as a binary stream, and through a property interface
 * that exposes only the height.
 */
package unnamed;

import geometry.Plane;
import geometry.Point3f;
import geometry.Transform;
import geometry.Transform2;
import geometry.Tuple3;

import annotations.NotNull2;
import annotations.Nullable;

import app.opencl.BenchmarkUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.utils.geometry.GeometryInfo;

/**
 * Adds the band's thickness and mid-radius to the radii, angle, capping flag and end-face data
 * that it assigns here but does not declare.
 */
public class ArcBend extends PipeElbow {

    /**
     * getTypeCode returns this value.
     */
    public static final int TYPE_ID = 3412;

    /**
     * Serves both as the number of corners in each cross-section ring and as the number of quads
     * per segment: corner c of ring r sits at vertex index r * 4 + c.
     */
    private static final int SEGMENTS = 4;
    /**
     * The static initializer fills this table once, and every label, key and format below reads it
     * by a fixed index.
     */
    private static final String[] stringTable;
    /**
     * Stored in world units: getThickness(false) multiplies by the unit scale and
     * updateThickness(…, false) divides by it.
     */
    private float thickness = 0f;
    /**
     * The mid-radius from the last rebuild; distanceTo2 measures radial overshoot against it.
     */
    private float radius;

    static {
        String[] table = new String[35];
        // The first call fills the table from slot 0 and returns the next free slot, and the
        // second call appends starting at that slot.
        int count = decodeStrings("", 6, 75, table, 0);
        decodeStrings("", 8, 113, table, count);
        stringTable = table;
    }

    // Reads length-prefixed, masked strings from the blob; the first one has the given length.
    private static int decodeStrings(String blob, int firstLength, int key, String[] table, int count) {
        // Only the first chunk's length comes from the argument; each later length is read from
        // the single char that comes before its chunk.
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters and is combined with the key by XOR, so
                // running the same routine twice gives back the input.
                switch (index % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal decoded strings share one instance.
            table[count++] = new String(chars).intern();
            pos += length;
            // Returns the next free index so that a following call can continue filling the same
            // table.
            if (pos >= blob.length()) {
                return count;
            }
            length = blob.charAt(pos);
            pos++;
        }
    }

    public void setThickness(double thickness) {
        // Stores the value as given, with no unit conversion.
        this.thickness = (float) thickness;
    }

    public void updateThickness(double thickness, boolean inMetres) {
        if (!inMetres) {
            // The value is divided by the unit scale before it is stored: with scale 2, an input
            // of 0.2 is stored as 0.1.
            thickness /= getUnitScale();
        }
        this.thickness = (float) thickness;
    }

    public float getThickness(boolean worldUnits) {
        // With a stored value of 0.5 and a unit scale of 2, false gives 1.0 and true gives 0.5.
        return thickness * (worldUnits ? 1 : getUnitScale());
    }

    public ArcBend() {
    }

    public ArcBend(AppContext4 context, Config2 config) {
        super(context, config);
        setId(0L, false);
        initialize();
    }

    @Override
    public void rebuild() {
        Transform2 t = getTransform();
        // With no transform the method returns at once, so every derived field keeps its value
        // from the previous build.
        if (t == null) {
            return;
        }

        // Ensure it's not zero in size
        final double eps = 0.0001d;
        // A zero thickness or zero radial width would give a flat band, so each is widened by
        // 0.0001 divided by the unit scale; at scale 1 the added amount is exactly 0.0001.
        if (thickness == 0f) {
            thickness = (float) (eps / getUnitScale());
        }
        if (outerRadius == innerRadius) {
            outerRadius = (float) (outerRadius + eps / getUnitScale());
        }

        // Java's % keeps the sign of the dividend, so negative angles are shifted up into [0, 2π):
        // -π/2 becomes 3π/2, and exactly 2π wraps to 0.
        double angleModded = angle % (2 * Math.PI);
        if (angleModded < 0) {
            angleModded += 2 * Math.PI;
        }

        // sweep step of roughly pi / 24
        ArcData arcData = ArcSweep.build(
                (float) angleModded,
                innerRadius, outerRadius,
                0.1308997f,
                thickness);
        // These copies are what distanceTo2 and writeBuffer read, so they must be refreshed here
        // on every rebuild.
        centerFace1 = arcData.centerFace1;
        normalFace1 = arcData.normalFace1;
        centerFace2 = arcData.centerFace2;
        normalFace2 = arcData.normalFace2;
        averageRadius = arcData.averageRadius;
        sideCountA = arcData.sideCountA;
        sideCountB = arcData.sideCountB;
        radius = arcData.radius;

        // bounds gathers the untransformed vertices and alternateBounds gathers the same vertices
        // mapped through the transform.
        bounds = new Bounds();
        alternateBounds = new Bounds();
        for (Point3f p : arcData.vertices) {
            bounds.add(p);
            Point3f world = new Point3f(p);
            t.transform(world);
            alternateBounds.add(world);
        }
        // The padding only changes when the transformed bounds are valid; otherwise the earlier
        // value stays. With local extents 2, 1 and 0.5 at scale 1, the padding is 1.1 × 2 = 2.2.
        if (alternateBounds.isValid()) {
            // Padding taken from the extents of the untransformed bounds
            boundsPadding = 1.1f * getUnitScale() *
                    (float)Math.max(
                            bounds.getSizeX(),
                            Math.max(bounds.getSizeY(), bounds.getSizeZ()));
        }
        // Runs last, so listeners see the new bounds and face data together.
        onBoundsChanged();
    }

    @Override
    public Object getParameters() {
        // Collects up to three GeometryArrays: a cap for each end when capped, then the side
        // quads.
        List<Object> objects = new ArrayList<>();

        double angleModded = angle % (2 * Math.PI);
        if (angleModded < 0) {
            angleModded += 2 * Math.PI;
        }

        float inner = innerRadius;
        float outer = outerRadius;
        // Because the factor is zero, the clearance is zero and the check radii equal the real
        // ones; the only difference is that a negative inner radius is clamped to 0.
        final float PROFILE_CLEARANCE = 0.0f;
        float clearance = PROFILE_CLEARANCE * (0.5f * (outer - inner));
        float innerCheck = inner - clearance;
        if (innerCheck < 0) {
            innerCheck = 0f;
        }
        float outerCheck = outer + clearance;
        ArcData arcData = ArcSweep.build(
                (float) angleModded,
                innerCheck, outerCheck,
                0.1308997f,
                thickness);

        if (capped) {

            // Cap on the first face
            Point3f[] edgeIn = new Point3f[SEGMENTS];
            for (int i = 0; i < SEGMENTS; i++) {
                // The first ring occupies vertices 0 to 3.
                edgeIn[i] = new Point3f(arcData.vertices[0 + i]);
            }
            GeometryArray hull = Hull.build(edgeIn);
            if (hull != null) {
                objects.add(hull);
            }

            // Cap on the last face
            Point3f[] edgeOut = new Point3f[SEGMENTS];
            for (int i = 0; i < SEGMENTS; i++) {
                // Reverse while copying
                edgeOut[i] = new Point3f(arcData.vertices[arcData.segmentCount * SEGMENTS + SEGMENTS - 1 - i]);
            }
            GeometryArray hull2 = Hull.build(edgeOut);
            if (hull2 != null) {
                objects.add(hull2);
            }
        }

        // Each segment contributes four quads of four indices. With 12 segments that gives 48
        // polygons and 192 indices.
        final int faceCount = arcData.segmentCount * SEGMENTS;
        final int finalIndexCount = faceCount * SEGMENTS;

        int[] stripCounts = new int[faceCount];
        // Every polygon in the POLYGON_ARRAY is a quad, so each strip count is 4.
        for (int i = 0; i < stripCounts.length; i++) {
            stripCounts[i] = SEGMENTS;
        }

        int[] coordinateIndices = new int[finalIndexCount];
        int[] normalIndices = new int[finalIndexCount];

        // Create normals for face *sides*
        Plane[] normals = new Plane[arcData.normals.length + 2];
        for (int n = 0; n < arcData.normals.length; n++) {
            normals[n] = arcData.normals[n];
        }
        final int right = arcData.normals.length - 1 + 1;
        final int left = arcData.normals.length - 1 + 2;
        normals[right] = Vectors.sideNormal();
        normals[left] = Vectors.sideNormal();
        normals[left].negate();

        // Each segment joins ring face to ring face + 1. Corners 0 and 1 form the left side, 2 and
        // 3 the right side, 0 and 3 the top, and 1 and 2 the bottom.
        for (int face = 0; face < arcData.segmentCount; face++) {

            // Left
            coordinateIndices[face * SEGMENTS * SEGMENTS + 0] = face * SEGMENTS + 0;
            coordinateIndices[face * SEGMENTS * SEGMENTS + 1] = (face + 1) * SEGMENTS + 0;
            coordinateIndices[face * SEGMENTS * SEGMENTS + 2] = (face + 1) * SEGMENTS + 1;
            coordinateIndices[face * SEGMENTS * SEGMENTS + 3] = face * SEGMENTS + 1;
            // Each side quad uses one flat normal for all four corners.
            normalIndices[face * SEGMENTS * SEGMENTS + 0] = left;
            normalIndices[face * SEGMENTS * SEGMENTS + 1] = left;
            normalIndices[face * SEGMENTS * SEGMENTS + 2] = left;
            normalIndices[face * SEGMENTS * SEGMENTS + 3] = left;

            // Right
            coordinateIndices[face * SEGMENTS * SEGMENTS + 4] = face * SEGMENTS + 3;
            coordinateIndices[face * SEGMENTS * SEGMENTS + 5] = face * SEGMENTS + 2;
            coordinateIndices[face * SEGMENTS * SEGMENTS + 6] = (face + 1) * SEGMENTS + 2;
            coordinateIndices[face * SEGMENTS * SEGMENTS + 7] = (face + 1) * SEGMENTS + 3;
            normalIndices[face * SEGMENTS * SEGMENTS + 4] = right;
            normalIndices[face * SEGMENTS * SEGMENTS + 5] = right;
            normalIndices[face * SEGMENTS * SEGMENTS + 6] = right;
            normalIndices[face * SEGMENTS * SEGMENTS + 7] = right;

            // Top
            coordinateIndices[face * SEGMENTS * SEGMENTS + 8] = face * SEGMENTS + 0;
            coordinateIndices[face * SEGMENTS * SEGMENTS + 9] = face * SEGMENTS + 3;
            coordinateIndices[face * SEGMENTS * SEGMENTS + 10] = (face + 1) * SEGMENTS + 3;
            coordinateIndices[face * SEGMENTS * SEGMENTS + 11] = (face + 1) * SEGMENTS + 0;
            // Top and bottom quads look up per-vertex normals by vertex index, so arcData.normals
            // must line up one-to-one with arcData.vertices.
            normalIndices[face * SEGMENTS * SEGMENTS + 8] = face * SEGMENTS + 0;
            normalIndices[face * SEGMENTS * SEGMENTS + 9] = face * SEGMENTS + 3;
            normalIndices[face * SEGMENTS * SEGMENTS + 10] = (face + 1) * SEGMENTS + 3;
            normalIndices[face * SEGMENTS * SEGMENTS + 11] = (face + 1) * SEGMENTS + 0;

            // Bottom
            coordinateIndices[face * SEGMENTS * SEGMENTS + 12] = (face + 1) * SEGMENTS + 1;
            coordinateIndices[face * SEGMENTS * SEGMENTS + 13] = (face + 1) * SEGMENTS + 2;
            coordinateIndices[face * SEGMENTS * SEGMENTS + 14] = face * SEGMENTS + 2;
            coordinateIndices[face * SEGMENTS * SEGMENTS + 15] = face * SEGMENTS + 1;
            normalIndices[face * SEGMENTS * SEGMENTS + 12] = (face + 1) * SEGMENTS + 1;
            normalIndices[face * SEGMENTS * SEGMENTS + 13] = (face + 1) * SEGMENTS + 2;
            normalIndices[face * SEGMENTS * SEGMENTS + 14] = face * SEGMENTS + 2;
            normalIndices[face * SEGMENTS * SEGMENTS + 15] = face * SEGMENTS + 1;
        }

        GeometryInfo gi = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
        // If any setter throws, the failure is logged with the element's name and the geometry
        // array is still requested.
        try {
            gi.setCoordinates(arcData.vertices);
            gi.setNormals(normals);
            gi.setStripCounts(stripCounts);
            gi.setCoordinateIndices(coordinateIndices);
            gi.setNormalIndices(normalIndices);
        } catch (Exception ex) {
            Log.LOGGER.error(stringTable[21] + getName());
        }
        if (gi != null) {
            GeometryArray quad = gi.getGeometryArray(true, true, false);
            if (quad != null) {
                objects.add(quad);
            }
        }

        return objects;
    }

    @Override
    public void parseParameters(List<String> lines, Catalog catalog) {
        // The radii and angle are reset so that missing keys leave them at zero; thickness and the
        // capped flag are not reset and keep their current values.
        innerRadius = 0f;
        outerRadius = 0f;
        angle = 0f;

        Transform2 instanceTransform = new Transform2();
        instanceTransform.setIdentity();
        for (String line : lines) {
            // The value is filled only when the split gives exactly two tokens. Otherwise it stays
            // empty, and a numeric key then makes parseDouble throw NumberFormatException, which
            // leaves this method.
            String[] tokens = line.split(stringTable[17]);
            String key = tokens[0];
            String value = "";
            if (tokens.length == 2) {
                value = tokens[1];
            }

            // All four transform keys pass the whole token array to TransformUtil.parse, and each
            // one builds on the same instanceTransform.
            if (key.equals(stringTable[3]) || key.equals(stringTable[6]) || key.equals(stringTable[8])
                    || key.equals(stringTable[34])) {
                TransformUtil.parse(tokens, instanceTransform);
            } else if (key.equals(stringTable[30])) {
                innerRadius = (float) Double.parseDouble(value.trim());
            } else if (key.equals(stringTable[15])) {
                outerRadius = (float) Double.parseDouble(value.trim());
            } else if (key.equals(stringTable[23])) {
                angle = (float) Double.parseDouble(value.trim());
            } else if (key.equals(stringTable[31])) {
                thickness = (float) Double.parseDouble(value.trim());
            } else if (key.equals(stringTable[25])) {
                int capperInteger = Integer.parseInt(value.trim());
                // Only 0 switches capping off; any other integer leaves the current setting
                // unchanged.
                if (capperInteger == 0) {
                    setCapped(false, false, false);
                }
            }
        }

        // The transform must be set before rebuild, which returns early when there is none.
        setTransform(instanceTransform);
        rebuild();
        setModified(true);
    }

    @Override
    public List<String> describeParameters() {
        // Starts from the world transform lines and then appends the four numeric keys; a capping
        // line is added only when the band is uncapped.
        List<String> lines = TransformUtil.describe(getWorldTransform());
        lines.add(stringTable[24] + innerRadius);
        lines.add(stringTable[12] + outerRadius);
        lines.add(stringTable[16] + angle);
        lines.add(stringTable[33] + thickness);
        if (!capped) {
            lines.add(stringTable[20]);
        }
        return lines;
    }

    @Override
    public double distanceTo2(double x, double y, double z) {
        Point3f target = new Point3f((float) x, (float) y, (float) z);
        // Works in local space, with the sweep about the z axis and the thickness along z.
        getInverseTransform().transform(target);

        // For a point on the axis, radial is 0 and dirX and dirY become NaN. Every comparison
        // below is then false, so the point falls to the end-face branch and uses face 2.
        float radial = (float) Math.sqrt(target.x * target.x + target.y * target.y);
        float dirX = target.x / radial;
        float dirY = target.y / radial;
        // acos gives [0, π], and the angle is negated for negative y and then shifted into [0,
        // 2π): the point (0, -1) gives π/2, then -π/2, then 3π/2.
        float angleTarget = (float) Math.acos(dirX);
        if (dirY < 0f) {
            angleTarget = -angleTarget;
        }
        if (angleTarget < 0f) {
            angleTarget += 2f * Math.PI;
        }
        if (angleTarget > 2f * Math.PI) {
            angleTarget -= 2f * Math.PI;
        }

        float angleModded = (angle % (float)(2 * Math.PI));
        if (angleModded < 0) {
            angleModded += (2 * Math.PI);
        }

        float distance = 0f;
        float centreDistance;
        float radiusMid = radius;
        float halfThickness = thickness / 2f;
        if (angleTarget >= 0f && angleTarget <= angleModded) {
            // inside the swept angle
            Point3f centralPoint = new Point3f(averageRadius * dirX, averageRadius * dirY, 0f);
            Plane delta = new Plane(target.x - centralPoint.x, target.y - centralPoint.y, target.z - centralPoint.z);
            // delta2D is how far the point lies beyond half the thickness along z, and
            // centreDistance is how far it lies beyond the mid-radius in the plane; each is
            // negative or zero when the point is within that limit.
            float delta2D = Math.abs(delta.z) - halfThickness;
            centreDistance = (float) Math.sqrt(delta.x * delta.x + delta.y * delta.y) - radiusMid;
            // With mid-circle radius 2, radius 0.5, thickness 0.4 and target (3, 0, 0.5): delta2D
            // = 0.3 and centreDistance = 0.5, so the distance is √0.34 ≈ 0.583. When both values
            // are within their limits the result is 0.
            if (centreDistance <= 0f) {
                if (delta2D > 0f) {
                    distance = delta2D;
                } else {
                    return 0.0;
                }
            } else {
                if (delta2D > 0f) {
                    distance = (float) Math.sqrt(delta2D * delta2D + centreDistance * centreDistance);
                } else {
                    distance = centreDistance;
                }
            }
        } else {
            Plane normal;
            Point3f centralPoint;
            // Angles at or beyond the direction opposite the sweep's midpoint measure from face 1,
            // and the rest measure from face 2. For a sweep of π/2 the split is at 5π/4.
            if (angleTarget >= angleModded / 2f + Math.PI) {
                normal = normalFace1;
                centralPoint = centerFace1;
            } else {
                normal = normalFace2;
                centralPoint = centerFace2;
            }
            // outside the swept angle: measure from an end face
            Plane delta = new Plane(target.x - centralPoint.x, target.y - centralPoint.y, target.z - centralPoint.z);
            // dotProduct is the signed offset along the face normal. Removing the z part and the
            // normal part of delta leaves the in-plane offset, which is then compared with the
            // mid-radius.
            float dotProduct = delta.dot(normal);
            Plane projection = new Plane(0f, 0f, delta.z);
            Plane difference = new Plane(delta);
            Plane adjacentPoint = new Plane(normal);
            adjacentPoint.scale(dotProduct);
            difference.sub(projection);
            difference.sub(adjacentPoint);
            centreDistance = difference.length() - radiusMid;
            float delta2D = Math.abs(delta.z) - halfThickness;
            // The offsets that exceed their limits are combined as a Euclidean length, and the
            // offset along the normal always counts.
            if (centreDistance <= 0f) {
                if (delta2D <= 0f) {
                    distance = Math.abs(dotProduct);
                } else {
                    distance = (float) Math.sqrt(delta2D * delta2D + dotProduct * dotProduct);
                }
            } else {
                if (delta2D <= 0f) {
                    distance = (float)Math.sqrt(centreDistance * centreDistance + dotProduct * dotProduct);
                } else {
                    distance = (float)Math.sqrt(centreDistance * centreDistance + delta2D * delta2D + dotProduct * dotProduct);
                }
            }
        }

        // The local distance is sent through the world transform as an x-axis vector, and the
        // length of that vector is returned.
        Plane asPlane = new Plane(distance, 0f, 0f);
        Transform tWorld = getWorldTransform();
        tWorld.transform(asPlane);
        return asPlane.length();
    }

    @Override
    public String getTypeName() {
        return stringTable[4];
    }

    @Override
    public int getTypeCode() {
        return TYPE_ID;
    }

    @Override
    public Stream<Property> streamProperties() {
        return Stream.concat(super.streamProperties(),
                Stream.of(PropertyKey2.values()));
    }

    @Override
    public Object getPropertyValue(Property property) {
        // A null result means the property is not one of this class's keys, so the superclass
        // handles it.
        PropertyKey2 key = property.as(PropertyKey2.class);
        if (key == null) {
            return super.getPropertyValue(property);
        }
        switch (key) {
            case HEIGHT:
                // Reported through getThickness(false), so the unit scale is applied.
                return Settings.toAmount(getThickness(false));
            default:
                Log.LOGGER.error(stringTable[19] + getClass().getSimpleName() + stringTable[1] + property + "");
                return null;
        }
    }

    @Override
    public boolean setPropertyValue(Property property, Object value, boolean validate) {
        PropertyKey2 key = property.as(PropertyKey2.class);
        if (key == null) {
            return super.setPropertyValue(property, value, validate);
        }
        // The old value is read before the change so the change event can carry it.
        Object previousValue = getPropertyValue(property);
        switch (key) {
            case HEIGHT:
                // Only an Amount with a length dimension is accepted. It is converted to metres
                // and then divided by the unit scale: 0.2 m at scale 2 is stored as 0.1, and
                // getThickness(false) gives 0.2 back.
                if (value instanceof Amount) {
                    Amount a = (Amount) value;
                    if (a.hasDimension(PrimaryValue.LENGTH)) {
                        double valueMetres = a.to(LengthUnit.METRE).doubleValue();
                        updateThickness(valueMetres, false);
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
                break;
            default:
                Log.LOGGER.error(stringTable[27] + getClass().getSimpleName() + stringTable[7] + property + "");
                return false;
        }
        // The event fires only after a successful set; every rejected value has already returned
        // false.
        firePropertyChange(property, previousValue, true, validate, validate);
        return true;
    }

    @Override
    public Map<Property, String> getPropertyLabels() {
        Map<Property, String> labels = super.getPropertyLabels();
        labels.put(PropertyKey2.HEIGHT, Message.format(stringTable[11], new Object[0]));
        return labels;
    }

    @Override
    public Map<Property, String> getPropertyUnits() {
        Map<Property, String> units = super.getPropertyUnits();
        addUnit(PropertyKey2.HEIGHT, units);
        return units;
    }

    @Override
    protected Transform2 getDefaultTransform() {
        return Transforms.DEFAULT;
    }

    @Nullable
    @Override
    public List<String> getInfoLines(@Nullable Transform t, boolean forReport, String tableCellOpen, String tableCellClose) {
        // Report output gets null instead of lines.
        if (forReport) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        // The closing cell text, when given, is appended after a single space.
        String labelCell = stringTable[13] + (tableCellClose != null ? " " + tableCellClose : "");
        lines.add(labelCell);
        // The items line is added only when there are items.
        if (!CollectionUtils.isEmpty(getItems())) {
            lines.add(stringTable[32] + FileExporter.formatList(getItems()) + "");
        }
        String positionCart = TransformUtil.formatPosition(getPosition(), t, null);
        lines.add(stringTable[0] + positionCart);
        String direction = describeDirection(t);
        lines.add(stringTable[18] + direction);
        String innerValue = FileExporter.formatLength(getInnerRadius(false), t);
        lines.add(stringTable[29] + innerValue);
        String outerValue = FileExporter.formatLength(getOuterRadius(false), t);
        lines.add(stringTable[5] + outerValue);
        String heightValue = FileExporter.formatLength(getThickness(false), t);
        lines.add(stringTable[10] + heightValue);
        String angleValue = FileExporter.formatAngle(getAngle());
        lines.add(stringTable[9] + angleValue);
        return lines;
    }

    @Override
    public void writeData(@NotNull2 ExportOptions config) {
        try {
            DataOutputStream stream = config.getStream();
            // The field order here is the format readData expects: transform, inner radius, outer
            // radius, angle, thickness, capped flag. Any failure is logged and not rethrown, so
            // the stream may be left partly written.
            TransformUtil.write(getTransform(), stream, config.getVersion(), config.getOptions());
            stream.writeFloat(innerRadius);
            stream.writeFloat(outerRadius);
            stream.writeFloat(angle);
            stream.writeFloat(thickness);
            stream.writeBoolean(capped);
        } catch (Exception ex) {
            Log.LOGGER.error(Log.stackTrace(ex));
        }
    }

    @Override
    public boolean readData(DataInputStream dataInputStream, String fileVersion, String options) {
        try {
            // Reads the fields in the same order writeData writes them. If a read fails partway,
            // the fields read before the failure keep their new values and the method returns
            // false.
            Transform2 tI = TransformUtil.read(dataInputStream, false);
            setTransform(tI);

            innerRadius = dataInputStream.readFloat();
            outerRadius = dataInputStream.readFloat();
            angle = dataInputStream.readFloat();
            thickness = dataInputStream.readFloat();
            capped = dataInputStream.readBoolean();

            // Recomputes the face data, bounds and padding from the fields just read.
            rebuild();
            setModified(true);
            return true;
        } catch (Exception ex) {
            Log.LOGGER.debug(Log.stackTrace(ex));
            return false;
        }
    }

    @Override
    public Mesh createMesh(
            boolean split,
            boolean noClustering,
            double lodSize,
            int sides,
            double radiusFactor,
            boolean invert,
            boolean interpolation
    ) {
        // Uses the same angle wrapping as rebuild, so the mesh and the derived fields agree.
        double angleModded = angle % (2 * Math.PI);
        if (angleModded < 0) {
            angleModded += 2 * Math.PI;
        }

        Mesh mesh = ArcSweep.build(
                (float)angleModded,
                innerRadius,
                outerRadius,
                0.1308997f,
                thickness)
                .toMesh(capped);

        // The mesh is built in local space and then moved by the element's own transform, not by
        // the world transform.
        mesh.applyTransform(new Transform(getTransform()));
        return mesh;
    }

    @Override
    public int getStorageId() {
        return 16;
    }

    @Override
    public boolean writeBuffer(ByteBuffer buffer) {
        // Writes four floats (the raw angle, the mid-radius, the half width and the half
        // thickness) and then four tuples. With inner radius 1, outer radius 3 and thickness 0.4,
        // the floats after the angle are 2, 1 and 0.2.
        buffer.putFloat(angle);
        float center = (innerRadius + outerRadius) / 2f;
        float halfWidth = (outerRadius - innerRadius) / 2f;
        float halfThickness = thickness / 2f;
        buffer.putFloat(center);
        buffer.putFloat(halfWidth);
        buffer.putFloat(halfThickness);
        // The face tuples come from the last rebuild, so rebuild must have run before this is
        // called.
        BenchmarkUtil.putTuple(buffer, normalFace1);
        BenchmarkUtil.putTuple(buffer, centerFace1);
        BenchmarkUtil.putTuple(buffer, normalFace2);
        BenchmarkUtil.putTuple(buffer, centerFace2);
        return true;
    }

    @Override
    public int getSubtype() {
        return 3;
    }

    @Override
    public List<String> getDimensionLines() {
        // Lengths are converted to millimetres, so 0.025 becomes 25; the angle is formatted as
        // stored, without scaling.
        double innerMm = getInnerRadius(false) * 1000.f;
        double outerMm = getOuterRadius(false) * 1000f;
        double heightMm = getThickness(false) * 1000f;
        List<String> text = new ArrayList<>();
        // Locale.US keeps a dot as the decimal separator whatever the default locale is.
        String section = stringTable[14] + String.format(Locale.US, stringTable[2], innerMm) + stringTable[22] +
                String.format(Locale.US, stringTable[26], outerMm) + stringTable[28] +
                String.format(Locale.US, stringTable[26], heightMm) + stringTable[28] +
                String.format(Locale.US, stringTable[26], angle);

        text.add(section);
        return text;
    }

    /** The padding of the band's bounds, from its extent when it was built. */
    private float boundsPadding;

    @Override
    public float getMaxExtent() {
        // Stays 0 until a rebuild with valid transformed bounds sets it.
        return boundsPadding;
    }

    /** The sizes of a band that it offers beyond those of an elbow: its height across the sweep. */
    public enum PropertyKey2 implements Property {
        /**
         * Maps to the band's thickness; getPropertyValue and setPropertyValue convert it through
         * the unit scale.
         */
        HEIGHT
    }
}
