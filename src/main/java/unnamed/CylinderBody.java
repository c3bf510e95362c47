package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Plane;
import geometry.Point22;
import geometry.Point3;
import geometry.Point3f;
import geometry.Vector3;
import org.jogamp.vecmath.Tuple3f;

/**
 * A solid cylinder built on an axis segment.
 */
public class CylinderBody extends Preview {

  public CylinderBody(SectionFile2 details) {
    super(strings[0], details);
  }

  @Override
  protected Node2 build(AppContext4 ctx, Config2 cfg, boolean mkMesh, boolean copyCfg) {
    Axis axis = null;
    try {
      axis = new Axis(ctx, cfg);
      try {
        if (thickness == 0.0)
          thickness = 0.000001;
      } catch (Exception ex) {
        throw toException(ex);
      }
      // Transform the radius vector and both segment ends into place;
      // the segment runs along the local Z axis.
      Vector3 vx = new Vector3(this.offsetX, 0.0, 0.0);
      transform.transform(vx);
      Point3 px = new Point3(0, 0, -thickness / 2);
      transform.transform(px);
      Point3 px2 = new Point3(0, 0, thickness / 2);
      transform.transform(px2);
      axis.setEndpoints(px, px2, (vx.length()) / 2);
      if (mkMesh)
        axis.refresh();
    } catch (Exception ex) {
      Log.logger.error(strings[1]);
    }
    return axis;
  }

  // Length along the local Z axis, and extent along the local X axis (twice the radius).
  public double thickness, offsetX;

  // Create a closed cylinder with the given parameters
  @Deprecated
  public static Mesh createPrism(float radius, float depth, int sides, boolean[] closure) {
    // Compute a set of 2D points describing the rounded aspect of the figure
    List<Point22> pts = GeometryUtil.unitCircle(sides);
    List<Point3f> bottom = new ArrayList<Point3f>(), top = new ArrayList<Point3f>();
    for (Point22 pt : pts) {
      bottom.add(new Point3f(pt.x * radius, -0.5f * depth, pt.y * radius));
      top.add(new Point3f(pt.x * radius, 0.5f * depth, pt.y * radius));
    }
    Point3f ref = new Point3f(0, -0.5f * depth, 0);
    Plane[] planes = new Plane[sides + 2];
    int ix = 0;
    for (Point3f pt : bottom) {
      planes[ix++] = Vectors.planeBetween(ref, pt);
    }
    planes[sides] = new Plane(0.0F, 1.0F, 0.0F);
    planes[sides + 1] = new Plane(0.0F, -1.0F, 0.0F);
    Point3[] verts = new Point3[sides * 2];
    for (int i = 0; i < sides; i++) {
      verts[i] = new Point3((Tuple3f) top.get(i));
      verts[sides + i] = new Point3((Tuple3f) bottom.get(i));
    }
    Mesh retVal = new Mesh(null);
    retVal.vertices = verts;
    retVal.planes = planes;
    retVal.groups = new ArrayList<MeshGroup>();
    MeshGroup first = new MeshGroup("");
    retVal.groups.add(first);
    for (int i = 0; i < sides; i++) {
      IndexGroup entry = new IndexGroup();
      first.addEntry(entry);
      // Since all faces have four corners, all faces can index this way
      entry.addPrimary(i);
      entry.addTertiary(i);
      entry.addPrimary((i + 1) % sides);
      entry.addTertiary((i + 1) % sides);
      entry.addPrimary(sides + (i + 1) % sides);
      entry.addTertiary((i + 1) % sides);
      entry.addPrimary(sides + i);
      entry.addTertiary(i);
    }

    // Optionally cap each end; both are capped when no closure flags are given
    boolean tcap = (closure != null) ? closure[0] : true;
    boolean bcap = (closure != null) ? closure[1] : true;
    if (tcap) {
      IndexGroup entry = new IndexGroup();
      first.addEntry(entry);
      for (int i = 0; i < sides; i++) {
        entry.addPrimary(sides + i);
        entry.addTertiary(sides + 1);
      }
    }
    if (bcap) {
      IndexGroup entry = new IndexGroup();
      first.addEntry(entry);
      for (int i = 0; i < sides; i++) {
        entry.addPrimary(sides - 1 - i);
        entry.addTertiary(sides);
      }
    }
    retVal.finish();
    return retVal;
  }

  private static java.lang.Exception toException(Exception ex) {
    return ex;
  }

  private static final String strings[];
  static {
    // Decodes the packed string table
    String[] temp = new String[2];
    int i = 0;
    String packed = "";
    int packedLength = ""
        .length();
    char chunkLength = '\b';
    int pos = -1;
    int key = 96;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 12;
            break;
          case 1:
            mask = 84;
            break;
          case 2:
            mask = 126;
            break;
          case 3:
            mask = 37;
            break;
          case 4:
            mask = 15;
            break;
          case 5:
            mask = 75;
            break;
          default:
            mask = 79;
            break;
        }
        chars[k] = (char) (chars[k] ^ (key ^ mask));
        k++;
      } while (k < chars.length);
      temp[i++] = new String(chars).intern();
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      break;
    }
    strings = temp;
  }
}
