package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Vector3d;

import geometry.Plane;
import geometry.Point3;
import geometry.Transform;

/**
 * A polygon mesh: vertices, normals and texture coordinates, and groups of polygons that index
 * them (primary indices into the vertices, secondary into the texture coordinates, tertiary into
 * the normals), with the appearances and materials the groups name, and its placement.
 */
public class Mesh {
    public final String name;
    public Point3[] vertices;
    public Plane[] normals;
    public TexCoord2f[] texCoords;
    public List<MeshGroup> groups;
    public Map<String, Appearance2> appearances;
    public Map<String, Appearance2> materials;
    /** Vertices and face normals as a reader hands them over, before {@link #initialize()}. */
    public Point3[] points;
    public Plane[] faces;
    /** Side planes of a solid built from the mesh. */
    public Plane[] planes;
    private Transform transform;
    /** The data a copy of the mesh carries over when it is pasted, with its placement and extent. */
    public Object content;
    public Object origin;
    public Object extent;

    public Mesh(String name) {
        this.name = name;
    }

    /**
     * Adds the groups of another mesh to this one.
     *
     * @param adopt whether to take the other's content and placement where this one has none
     */
    public void merge(Mesh other, boolean adopt) {
        if (other == null || other == this) {
            return;
        }
        if (other.groups != null) {
            if (groups == null) {
                groups = new java.util.ArrayList<>();
            }
            groups.addAll(other.groups);
        }
        if (adopt && content == null) {
            content = other.content;
            origin = other.origin;
            extent = other.extent;
        }
    }

    /** Takes over the vertices and normals a reader handed over, then completes the mesh. */
    public void initialize() {
        if (vertices == null && points != null) {
            vertices = points;
        }
        finish();
    }

    /** Completes the mesh: the given face normals, or computed ones when there are none. */
    public void finish() {
        if (normals == null && faces != null) {
            normals = faces;
        }
        if (normals == null) {
            computeNormals();
        }
    }

    public void prepare() {
        finish();
    }

    /**
     * Sets one normal per polygon from its vertices (Newell's method) and points the polygon's
     * normal indices at it.
     */
    public void computeNormals() {
        if (vertices == null || groups == null) {
            return;
        }
        List<Plane> computed = new ArrayList<>();
        for (MeshGroup group : groups) {
            if (group.entries == null) {
                continue;
            }
            for (IndexGroup polygon : group.entries) {
                if (polygon.primary == null) {
                    continue;
                }
                Vector3d n = new Vector3d();
                int count = polygon.primary.size();
                for (int i = 0; i < count; i++) {
                    Point3 a = vertices[polygon.primary.get(i)];
                    Point3 b = vertices[polygon.primary.get((i + 1) % count)];
                    n.x += (a.y - b.y) * (a.z + b.z);
                    n.y += (a.z - b.z) * (a.x + b.x);
                    n.z += (a.x - b.x) * (a.y + b.y);
                }
                if (n.lengthSquared() > 0) {
                    n.normalize();
                }
                int index = computed.size();
                computed.add(new Plane(n));
                polygon.tertiary = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    polygon.tertiary.add(index);
                }
            }
        }
        normals = computed.toArray(new Plane[0]);
    }

    public boolean isValid() {
        return vertices != null && vertices.length > 0 && groups != null && !groups.isEmpty();
    }

    public int getVertexCount() {
        return vertices == null ? 0 : vertices.length;
    }

    /** The placement of the mesh in its parent, or null where it sits unmoved. */
    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    public void setPlacement(Transform placement) {
        setTransform(placement);
    }

    public void applyTransform(Transform t) {
        transform(t);
    }

    /** Moves the vertices and turns the normals by the transform. */
    public void transform(Transform t) {
        if (vertices != null) {
            for (Point3 p : vertices) {
                if (p != null) {
                    t.transform(p);
                }
            }
        }
        if (normals != null) {
            for (Plane n : normals) {
                if (n != null) {
                    Vector3d v = new Vector3d(n.x, n.y, n.z);
                    t.transform(v);
                    if (v.lengthSquared() > 0) {
                        v.normalize();
                    }
                    n.set(v);
                }
            }
        }
    }

    /**
     * Names face {@code faceIndex} of the mesh and gives it the material (its appearance from the
     * mesh's materials when it has one of that name); returns the index of the next face.
     */
    public int addFace(IndexGroup face, Transform placement, String material, String faceName, int faceIndex,
            List<?> knownMaterials, boolean grouped, double uvScale, double minUnit, int smoothing, boolean flip,
            Object options) {
        face.label = faceName;
        face.setData(material);
        if (materials != null && material != null && !materials.containsKey(material) && appearances != null
                && appearances.containsKey(material)) {
            materials.put(material, appearances.get(material));
        }
        return faceIndex + 1;
    }
}
