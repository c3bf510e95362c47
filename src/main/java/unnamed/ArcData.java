package unnamed;

import geometry.Plane;
import geometry.Point3f;

/**
 * The geometry of a swept arc band: rings of four corners along the sweep with their normals,
 * the mid points and normals at its two ends, and its size.
 */
public class ArcData {
   public float halfWidth;
   public float midRadius;
   public byte segments;
   public Point3f[] points;
   public Plane[] normals;
   /** Number of corner points and of indices. */
   public int count;
   public int total;
   public Point3f startPoint;
   public Point3f endPoint;
   public Plane startNormal;
   public Plane endNormal;

   /** The same rings under the names of the elbow code: the corners, the number of segments, the end faces. */
   public Point3f[] vertices;
   public int segmentCount;
   public geometry.FloatPoint centerFace1;
   public geometry.Vector2 normalFace1;
   public geometry.FloatPoint centerFace2;
   public geometry.Vector2 normalFace2;
   public float averageRadius;
   public float radius;
   public int sideCountA;
   public int sideCountB;

   /** The band as a mesh of quads between its rings of four corners; with {@code capped}, its ends closed too. */
   public Mesh toMesh(boolean capped) {
      Mesh mesh = new Mesh("arc");
      mesh.vertices = new geometry.Point3[points.length];
      for (int i = 0; i < points.length; i++) {
         mesh.vertices[i] = new geometry.Point3(points[i]);
      }
      MeshGroup group = new MeshGroup("arc");
      for (int segment = 0; segment < segments; segment++) {
         for (int corner = 0; corner < 4; corner++) {
            int next = (corner + 1) % 4;
            IndexGroup quad = new IndexGroup();
            quad.addPrimary(segment * 4 + corner);
            quad.addPrimary(segment * 4 + next);
            quad.addPrimary((segment + 1) * 4 + next);
            quad.addPrimary((segment + 1) * 4 + corner);
            group.addEntry(quad);
         }
      }
      if (capped) {
         IndexGroup start = new IndexGroup();
         IndexGroup end = new IndexGroup();
         for (int corner = 0; corner < 4; corner++) {
            start.addPrimary(3 - corner);
            end.addPrimary(segments * 4 + corner);
         }
         group.addEntry(start);
         group.addEntry(end);
      }
      mesh.groups = new java.util.ArrayList<>();
      mesh.groups.add(group);
      mesh.finish();
      return mesh;
   }
}
