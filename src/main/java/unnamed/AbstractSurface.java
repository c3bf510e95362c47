package unnamed;

import geometry.Point3;
import geometry.Point3f;
import geometry.Transform2;
import geometry.Tuple3;
import geometry.Vector3;

import annotations.Nullable;

import java.nio.ByteBuffer;
import java.util.stream.Stream;

public abstract class AbstractSurface extends Node2
{
  public static final double baseSize = 5.0;
  
  protected boolean active = false;
  
  public AbstractSurface()
  {
    flag = true;
  }
  
  public AbstractSurface(AppContext4 g, Config2 f)
  {
    super(g, f);
    flag = true;
  }
  
  @Override
  public int hitTest(int p, int q, Element2 element, Point3 r, double rx)
  {
    if (!active)
    {
      return -1;
    }
    Point3f s = getPosition();
    Point3 gs = Project.project(s, cm());
    if (NearestPoint.find(p, q, gs, element, rx) == Double.POSITIVE_INFINITY)
    {
      return -1;
    }
    return 0;
  }
  
  @Override
  public Point3f getOrigin(int pid, boolean absolute)
  {
    return absolute ? new Point3f() : getPosition();
  }
  
  @Override
  public boolean checkBounds(DrawState cp)
  {
    if (!active)
    {
      return false;
    }
    return cp.contains(Project.project(getPosition(), cm()));
  }
  
  @Override
  public boolean allowsInteraction(DimensionDisplay h, Element2 element)
  {
    return !active;
  }
  
  @Override
  public void placeAt(DimensionDisplay h, Element2 element, Point3 r, int modifiers, Candidate2 candidate,
      boolean gesture)
  {
    if (!active)
    {
      return;
    }
    Point3 wpt = Project.unproject(r, cm());
    alignTo(Alignment.CENTER, wpt, gesture);
  }
  
  @Override
  public int getStateCode()
  {
    return hasState() ? 1 : 0;
  }
  
  @Override
  public int getIndexState()
  {
    return isIndexed() ? 0 : -1;
  }
  
  @Override
  public void resetState() 
  {
    super.resetState();
    setIndex(0, false);
  }
  
  @Override
  public boolean isSelectable()
  {
    return false;
  }
  
  @Override
  public boolean isActive()
  {
    return active;
  }
  
  @Override
  public void setVisible(boolean visible)
  {
    
  }
  
  @Override
  public boolean accepts(Bounds b)
  {
    return false;
  }
  
  @Override
  public double computeDistance(double x, double y, double z)
  {
    return distanceTo(x, y, z);
  }
  
  @Override
  public double distanceTo(double x, double y, double z)
  {
    if (!active)
    {
      return 1e10;
    }
    Transform2 trans = getTransform();
    return Vectors.distance(x, y, z, trans.m03, trans.m13, trans.m23);
  }
  
  @Override
  public Bounds getBounds()
  {
    Bounds b = createBounds();
    if (!Bounds.isValid(b))
    {
      return null;
    }
    b.scale(2.5);
    return b;
  }
  
  @Override
  public boolean setPropertyValue(Property id, Object v, boolean undo)
  {
    SurfaceProperty fp = id.as(SurfaceProperty.class);
    if (fp != null)
    {
      Log.LOGGER.error(decodedStrings[0] + getClass().getSimpleName() 
          + decodedStrings[1] + id + "");
      return false;
    }
    invalidate();
    return super.setPropertyValue(id, v, undo);
  }
  
  @Override
  public Object getPropertyValue(Property id)
  {
    SurfaceProperty fp = id.as(SurfaceProperty.class);
    if (fp != null)
    {
      throw new UnsupportedOperationException();
    }
    return super.getPropertyValue(id);
  }
  
  @Override
  public Stream<Property> propertyStream()
  {
    return Stream.concat(
        super.propertyStream(),
        Stream.of(SurfaceProperty.values()));
  }
  
  @Deprecated
  public void setLocation(Point3 val, Candidate2 can, boolean gesture)
  {
    label = can != null ? can.getText() : "";
    if (val == null)
    {
      active = false;
      return;
    }
    active = true;
    alignTo(Alignment.CENTER, val, gesture);
  }
  
  @Override
  @Nullable
  public Point3f getPosition()
  {
    if (!active)
    {
      return null;
    }
    return super.getPosition();
  }
  
  public Point3f getPositionIfActive(boolean empty)
  {
    if (!isActive())
    {
      return null;
    }
    return empty ? new Point3f() : super.getPosition();
  }
  
  @Override
  public boolean setFromSource(Tuple3 v, boolean rescale)
  {
    if (v == null)
    {
      active = false;
      return false;
    }
    return setPositionD(v.getX(), v.getY(), v.getZ(), rescale);
  }
  
  @Override
  public boolean setPositionF(float x, float y, float z, boolean origin)
  {
    active = true;
    return super.setPositionF(x, y, z, origin);
  }
  
  @Override
  public boolean setPositionD(double x, double y, double z, boolean origin)
  {
    active = true;
    return super.setPositionD(x, y, z, origin);
  }
  
  @Override
  public boolean isFixed()
  {
    return false;
  }
  
  @Override
  public int getDimensions()
  {
    return 3;
  }
  
  @Override
  public boolean writeTo(ByteBuffer bb)
  {
    Point3f p = getPosition();
    bb.putFloat(p.x).putFloat(p.y).putFloat(p.z);
    return true;
  }
  
  @Override
  public Mesh createRenderer(boolean highlighted, boolean selected, 
      double mscale, int count, double factor, boolean showVertices, boolean showDirs)
  {
    return null;
  }
  
  @Override
  public boolean isDirty()
  {
    return false;
  }
  
  @Override
  public GeometryRenderer intersect(Point3 origin, Vector3 direction)
  {
    if (!isActive())
    {
      return null;
    }
    GeometryRenderer best = Optimizer.intersectRay(origin, direction, 
        new Point3(getPosition()), 0.1);
    if (best == null)
    {
      return null;
    }
    best.setColor(getColor() != null ? getColor().getRGB() 
        : 0);
    return best;
  }
  
  private static final String[] decodedStrings;
  // Decodes the class's string table
  static
  {
    String[] decoded = new String[2];
    int index = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\n';
    int pos = -1;
    while (true)
    {
      pos++;
      char[] decodedChars = encoded.substring(pos, 
          pos + chunkLength).toCharArray();
      int i = 0;
      do
      {
        decodedChars[i] = 
            ((char)(decodedChars[i] ^ 
            (8 ^ (i % 7 == 5 ? 10 : i % 7 == 4 ? 33 : 
            i % 7 == 3 ? 77 : i % 7 == 0 ? 23 : 
            i % 7 == 6 ? 81 : i % 7 == 2 ? 102 : 39))));
        i++;
      }
      while (i < decodedChars.length);
      decoded[(index++)] = String.valueOf(decodedChars).intern();
      pos += chunkLength;
      if (pos >= encodedLength)
      {
        break;
      }
      chunkLength = encoded.charAt(pos);
    }
    decodedStrings = decoded;
  }
}
