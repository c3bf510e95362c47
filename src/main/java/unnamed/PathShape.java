/*
 * Holds a path as a list of 2D angle pairs and derives its 3D geometry from an attached site.
 * Either setFromCircle or setFromLocations fills the 2D list and then calls rebuild. rebuild
 * projects each pair onto a sphere, applies the site transform and builds one plane per point plus
 * an envelope plane from the site position. The path is saved and restored as text
 * (describe/parse) and as binary (write/read). parse and read only restore the 2D list, so
 * positions, segments and envelope keep their old values until rebuild runs again.
 */
package unnamed;

import geometry.Plane;
import geometry.GridPoint;
import geometry.Point2;
import geometry.Point22;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PathShape
{

  /**
   * Source coordinates as angle pairs; every derived field below is computed from these by rebuild
   * and is otherwise left as it was.
   */
  private List<Point22> points;
  private List<Point3f> positions;
  private Plane envelope;
  private List<Plane> segments;
  private Candidate2 site;
  private String name;

  public List<Point3f> getPoints()
  {
    return positions;
  }

  public double getLength()
  {
    // The value comes from PolygonTools.computeArea over the rebuilt 3D positions, so it reflects
    // the last rebuild rather than the current points.
    return !CollectionUtils.isEmpty(positions) ? PolygonTools.computeArea(positions) : 0.0;
  }

  public List<Plane> getSegments()
  {
    return segments;
  }

  /**
   * Stored by ordinal in write and read, so reordering the Quality constants changes what saved
   * streams mean.
   */
  private Quality quality = Quality.LOC_QUALITY_NONE;

  /**
   * Static and shared by all instances; SectionBuilder reads it, and a non-null value there
   * disables several of its skip and filter checks.
   */
  private static int[] flags;

  private static final String[] strings;

  static
  {
    // decodes the obfuscated string table
    String[] values = new String[3];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    setFlags(null);
    int chunkLength = 33;
    int pos = -1;
    while (true)
    {
      ++pos;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do
      {
        int mask;
        switch (index % 7)
        {
          case 0:
            mask = 106;
            break;
          case 1:
            mask = 94;
            break;
          case 2:
            mask = 125;
            break;
          case 3:
            mask = 49;
            break;
          case 4:
            mask = 89;
            break;
          case 5:
            mask = 5;
            break;
          default:
            mask = 87;
            break;
        }
        chars[index] = (char) (chars[index] ^ (8 ^ mask));
        ++index;
      }
      while (index < chars.length);
      values[count++] = new String(chars).intern();
      if ((pos += chunkLength) < dataLength)
      {
        chunkLength = data.charAt(pos);
        continue;
      }
      break;
    }
    strings = values;
  }

  public void setQuality(Quality asl)
  {
    quality = asl;
  }


  public Quality getQuality()
  {
    return quality;
  }

  /**
   * Requires a site; unlike getName, there is no null check before the call.
   */
  public String getSiteName()
  {
    return site.getName();
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public Candidate2 getSite()
  {
    return site;
  }

  /**
   * An explicit name wins over the site name; note that rebuild overwrites name with the site
   * label.
   */
  public String getName()
  {
    String result = name;
    if (result == null && site != null)
    {
      result = site.getName();
    }
    return result;
  }


  public PathShape()
  {
    points = null;
    positions = null;
    site = null;
    name = null;
    segments = null;
  }


  /**
   * Maps grid cells to angles: u = 2π(side-1-i)/side and v = π(0.5 - j/half). With side 8 and half
   * 4, i=0 gives u = 1.75π, and j=0, 2 and 4 give v = π/2, 0 and -π/2. A null list leaves points
   * null, so rebuild then produces empty positions.
   */
  public void setFromCircle(List<GridPoint> list, int side, Candidate2 sit)
  {
    site = sit;
    points = null;
    if (list != null)
    {
      // Integer division: an odd side such as 7 gives half 3.
      int half = side / 2;
      points = new ArrayList<>();
      for (GridPoint pxy1 : list)
      {
        int i1 = pxy1.x;
        int j1 = pxy1.y;
        double u = 2 * Math.PI * (side - 1 - i1) / side;
        double v = Math.PI * (0.5 - (double) j1 / half);
        Point22 p2 = new Point22((float) u, (float) v);
        points.add(p2);
      }
    }
    rebuild();
  }


  /**
   * Each grid point goes through sit.locate, so sit must be non-null whenever the list has
   * entries.
   */
  public void setFromLocations(List<GridPoint> list, Candidate2 sit)
  {
    site = sit;
    points = null;
    if (list != null)
    {
      points = new ArrayList<>();
      for (GridPoint pxy : list)
      {
        Point2 p = sit.locate(pxy.x, pxy.y);
        Point22 q = new Point22(p);
        points.add(q);
      }
    }
    rebuild();
  }


  /**
   * Without a site, every derived field and the name are cleared. With a site, the name is
   * replaced by the site label, so a setName made before this call is lost. Each point then passes
   * through toSphere, transformWithA and the optional site transform, in that order.
   */
  public void rebuild()
  {
    if (site == null)
    {
      name = null;
      positions = null;
      envelope = null;
      segments = null;
      return;
    }

    Transform tfo = site.getTransform();
    name = site.getLabel();
    segments = new ArrayList<>();
    positions = new ArrayList<>();

    if (points != null)
    {
      for (Point22 p2 : points)
      {
        Point3 p3 = TransformUtil.toSphere(new Point2(p2));
        Point3f p3t = new Point3f(TransformUtil2.transformWithA(p3.x, p3.y, p3.z));
        if (tfo != null)
        {
          tfo.transform(p3t);
        }
        positions.add(p3t);
        // One plane per point, running from the site position to that point, kept index-aligned
        // with positions.
        segments.add(Vectors.makePlane(new Point3f(site.getPosition()), p3t));
      }

      // The envelope plane points from the site toward the centre of all transformed positions.
      Point3 ploc = PolygonTools.computeCenter(positions);
      envelope = Vectors.makePlane(new Point3f(site.getPosition()), new Point3f(ploc));
    }
  }


  public Plane getEnvelope()
  {
    return envelope;
  }

  public Point3f getOrigin()
  {
    return site != null ? new Point3f(site.getPosition()) : null;
  }

  /**
   * Builds the text form: a fixed prefix, then the site name and name, then each point as "x y",
   * then the quality name. It returns null when there are no points and needs a site otherwise.
   */
  public String describe()
  {
    if (points != null && !points.isEmpty())
    {
      String sname = site.getName();

      String str = strings[1] + sname + "" + (name != null ? name : "") + "";

      boolean first = true;
      for (Point22 p2 : points)
      {
        str = str + (first ? "" : "") + p2.x + " " + p2.y;
        first = false;
      }

      return str + "" + quality.toString();
    }
    return null;
  }

  public void parse(String[] sa, Catalog cat)
  {
    String key = sa[0];
    String value = sa.length == 2 ? sa[1] : "";
    // The hashCode switch is backed by an equals check, so a different key with the same hash
    // still falls through to break.
    switch (key.hashCode())
    {
      case 82810:
      {
        if (!key.equals(strings[2]))
        {
          break;
        }
        // Field order is site name, path name, coordinate list and quality name. The site is
        // looked up in the catalog and rebuild is not called. An unknown quality name makes
        // valueOf throw to the caller.
        String[] fields = value.split("");

        site = cat.findCandidate(fields[0].trim(), "");
        name = fields[1].trim();

        String[] coords = fields[2].trim().split("");
        points = new ArrayList<>();

        for (int i = 0; i < coords.length; i++)
        {
          String[] xy = coords[i].trim().split(" ");
          Point22 p2 = new Point22(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
          points.add(p2);
        }
        quality = Quality.valueOf(fields[3].trim());
        return;
      }
      default:
        break;
    }
  }


  /**
   * The write order must match read: name or site name, name or empty, point count, x/y float
   * pairs, quality ordinal. Any exception is logged at debug level, so the stream may be left
   * partly written.
   */
  public void write(DataOutputStream dos, String label, String group)
  {
    try
    {
      String siteName = getName();
      try
      {
        dos.writeUTF(siteName);
        dos.writeUTF(name != null ? name : "");
        dos.writeInt(points != null ? points.size() : 0);
      }
      catch (Exception e)
      {
        throw wrap(e);
      }

      if (points != null && !points.isEmpty())
      {
        for (Point22 p2 : points)
        {
          dos.writeFloat(p2.x);
          dos.writeFloat(p2.y);
        }
      }

      dos.writeInt(quality.ordinal());
    }
    catch (Exception exc)
    {
      Log.Log.debug(Log.stackTrace(exc));
    }
  }


  /**
   * A null catalog leaves the site null. An ordinal outside Quality.values() throws inside the
   * try, and by then site, name and points have already been replaced.
   */
  public void read(DataInputStream dis, String label, String group, Catalog cat)
  {
    try
    {
      String sname = dis.readUTF();

      Candidate2 found;
      try
      {
        found = (cat != null) ? cat.findCandidate(sname, "") : null;
      }
      catch (Exception e)
      {
        throw wrap(e);
      }
      site = found;

      name = dis.readUTF();
      points = new ArrayList<>();
      int n = dis.readInt();
      for (int i = 0; i < n; i++)
      {
        Point22 p2 = new Point22(dis.readFloat(), dis.readFloat());
        points.add(p2);
      }
      quality = Quality.values()[dis.readInt()];
    }
    catch (Exception exc)
    {
      Log.Log.error(strings[0]);
    }
  }

  public static void setFlags(int[] value)
  {
    PathShape.flags = value;
  }



  public static int[] getFlags()
  {
    return flags;
  }



  /**
   * Returns the exception unchanged, so "throw wrap(e)" rethrows the original to the outer catch.
   */
  private static Exception wrap(Exception ex)
  {
    return ex;
  }
}
