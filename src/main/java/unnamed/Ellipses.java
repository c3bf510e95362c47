/*
 * Samples an axis-aligned ellipse centred at the origin and turns it into a flat triangle-fan mesh
 * in the xy plane. ellipsePoints gives the rim, and ellipseMesh wraps 24 of its points around an
 * extra centre vertex.
 */
package unnamed;

import geometry.Plane;

import java.util.ArrayList;
import java.util.List;

public class Ellipses {

   public static List<geometry.Point22> ellipsePoints(double semiMajor, double semiMinor, int sides) {
      boolean showCross = FlowFlags.isSet();
      List<geometry.Point22> points = new ArrayList<>();
      double tau = 2 * Math.PI;

      for (int i = 0; i < sides; i++) {
         // Equal steps in parameter angle, counterclockwise from 0. Four sides give (a,0), (0,b),
         // (-a,0), (0,-b) up to float rounding, and zero sides give an empty list.
         double angle = tau * i / sides;
         float ex = (float)(semiMajor * Math.cos(angle));
         float ey = (float)(semiMinor * Math.sin(angle));
         geometry.Point22 pt = new geometry.Point22(ex, ey);
         points.add(pt);
      }

      return points;
   }

   public static Mesh ellipseMesh(double semiMajor, double semiMinor) {
      Mesh mesh = new Mesh(null);
      List<geometry.Point22> points = ellipsePoints(semiMajor, semiMinor, 24);
      boolean roundEndLoop1 = FlowFlags.isSet();
      int total = points.size();
      mesh.vertices = new geometry.Point3[total + 1];
      int index = 0;

      for (geometry.Point22 pt : points) {
         mesh.vertices[index++] = new geometry.Point3(pt.x, pt.y, 0.0);
      }

      // The centre vertex goes last, at index 24.
      mesh.vertices[index++] = new geometry.Point3(0.0, 0.0, 0.0);
      mesh.normals = new Plane[1];
      mesh.normals[0] = new Plane(0.0F, 0.0F, 1.0F);
      mesh.groups = new ArrayList<>();
      MeshGroup group = new MeshGroup("");
      mesh.groups.add(group);
      int center = mesh.vertices.length - 1;

      // Triangle fan around the center vertex
      for (int i = 0; i < total; i++) {
         IndexGroup vertex = new IndexGroup();
         group.addEntry(vertex);
         vertex.addPrimary(i);
         // The modulo closes the fan, so the last triangle joins vertex 23 back to 0; all three
         // corners use normal 0, the +z one.
         vertex.addPrimary((i + 1) % total);
         vertex.addPrimary(center);
         vertex.addTertiary(0);
         vertex.addTertiary(0);
         vertex.addTertiary(0);
      }

      mesh.computeNormals();
      return mesh;
   }
}
