package unnamed;

import geometry.Point3;
import geometry.Point3f;
import geometry.Transform2;
import geometry.Tuple3;
import geometry.Vector3;

import annotations.Nullable;

import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;

public abstract class AbstractSurface extends Node2
{
  public static final double baseSize = 5.0;
  
  protected boolean active = false;

  /** Set for every surface marker: it stands for a single point, not for a shape of its own. */
  protected boolean flag;

  /** The name of the kind of surface, shown for it. */
  protected String typeName;
  
  /** The corners of the box the surface was last built in: the origin and its point. */
  protected Bounds lowerBounds;
  protected Bounds upperBounds;
  
  private boolean pinned;
  private boolean snapping;
  private ScopeType scope;
  private long stamp;
  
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
    Point3 gs = Project.project(s, getConfig());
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
    return cp.contains(Project.project(getPosition(), getConfig()));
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
    Point3 wpt = Project.toLocal(r, getConfig());
    alignTo(Alignment.CENTER, wpt, gesture);
  }
  
  /** Whether the surface stays where it is put, whatever its frame does. */
  public boolean isPinned()
  {
    return pinned;
  }
  
  public void setPinned(boolean pinned)
  {
    this.pinned = pinned;
  }
  
  /** Whether points snap onto the surface while it is placed. */
  public boolean isSnapping()
  {
    return snapping;
  }
  
  public void setSnapping(boolean snapping)
  {
    this.snapping = snapping;
  }
  
  /** The frame the surface's point is given in. */
  public ScopeType getScope()
  {
    return scope;
  }
  
  public void setScope(ScopeType scope)
  {
    this.scope = scope;
  }
  
  /** The stamp of the surface's last change; with {@code notify}, the surface counts as modified. */
  public long getStamp()
  {
    return stamp;
  }
  
  public void setStamp(long stamp, boolean notify)
  {
    this.stamp = stamp;
    if (notify)
    {
      setModified(true);
    }
  }
  
  /** Marks the time of the surface's change. */
  public void setTimestamp(Date date)
  {
    setTime(date, false);
    stamp = date != null ? date.getTime() : 0L;
  }
  
  /** Whether the surface is drawn filled and outlined. */
  public void configure(boolean filled, boolean outlined)
  {
    setFilled(filled);
    setOutlined(outlined);
  }
  
  /** Sets the first three flag bits of the surface at once. */
  public void setFlags(boolean first, boolean second, boolean third)
  {
    setIndex(0, first);
    setIndex(1, second);
    setIndex(2, third);
  }
  
  /** Sets the named flag of the surface, kept as its attribute; whether its value changed. */
  public boolean setNamedFlag(String name, boolean value, boolean undoable)
  {
    boolean changed = !Boolean.valueOf(value).equals(getAttribute(name));
    setAttribute(name, value, undoable);
    return changed;
  }
  
  @Override
  public String getTypeName()
  {
    return typeName != null ? typeName : super.getTypeName();
  }
  
  /** Called once the surface was created. */
  public void onCreate()
  {
  }
  
  /** Called when the surface is attached to the context, with the catalog of the stations its lines name. */
  public void onAttach(Object context, Catalog cat)
  {
  }
  
  /** Called when the surface is let go of. */
  public void onRelease()
  {
  }
  
  /** Called when the guarded event happens to the surface's frame. */
  public void onEvent(Guards id, geometry.Transform trans)
  {
  }
  
  /** Takes the input of the pointer over the view; whether the surface changed. */
  public boolean updateFromInput(boolean axisAligned, Element2 element, PointerEvent ep, int dragx, int dragy,
      Point3 wp, boolean firstEvent, boolean snapped)
  {
    return false;
  }
  
  /** The points next to the given one that the surface knows of; none by default. */
  public ArrayList<Point3> findNeighbors(Point3 aptr)
  {
    return new ArrayList<>();
  }
  
  /** The radius of the surface's marker: half its base size, scaled. */
  public double getRadius()
  {
    return 0.5 * baseSize * getScale();
  }
  
  /** What the surface's display values (the radius and scale of its marker) are read from: its attributes. */
  public AbstractSurface getEvaluator()
  {
    return this;
  }
  
  /** The surface's attributes, by key. */
  public PropertyMap getAttributes()
  {
    return new PropertyMap(getAttributeMap());
  }
  
  /** Applies the view's appearance to the scene nodes of the binding; whether that is done. */
  public boolean applyAppearance(SceneBinding nb)
  {
    return true;
  }
  
  /** A binding of a new branch group to the surface, for the view; the kinds add their shapes to it. */
  public SceneBinding buildNode(Element2 element, Object context)
  {
    SceneBinding nb = new SceneBinding();
    nb.anchor = this;
    nb.source = element;
    nb.branchGroup = new BranchGroup();
    nb.branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
    nb.branchGroup.setUserData(this);
    return nb;
  }
  
  /** Whether the binding's pick index belongs to the surface. */
  public boolean acceptsIndex(SceneBinding nb, int id)
  {
    return false;
  }
  
  /** Reads the surface's lines as stored in a file, with the catalog of the stations they name. */
  public void onAttach2(List<String> lines, Catalog cat)
  {
  }
  
  /** The lines that describe the surface's entries. */
  public List<String> describeEntries()
  {
    return new ArrayList<>();
  }
  
  public int getTypeId()
  {
    return getTypeIdValue();
  }
  
  /** Draws the surface's marker over the view; the kinds draw theirs. */
  public void paintMarker(Element2 element, Graphics2D g)
  {
  }
  
  /** The transform handles the surface offers. */
  public TransformMode[] getHandles()
  {
    return Tool2.noTools;
  }
  
  public int getMinCount()
  {
    return 0;
  }
  
  public int getMaxCount()
  {
    return 0;
  }
  
  public int getStepCount()
  {
    return 0;
  }
  
  public int getOffsetCount()
  {
    return 0;
  }
  
  /** Builds the surface's shape again. */
  public void rebuildGeometry()
  {
    buildShape();
  }
  
  /** Writes the surface into the export. */
  public void readFrom(ExportOptions options)
  {
  }
  
  /** Reads the surface from the stream; whether it could be read. */
  public boolean loadFromStream(DataInputStream dis, String set, String ios)
  {
    return false;
  }
  
  /** The labels of the surface's properties. */
  public Map<Property, String> getLabels()
  {
    Map<Property, String> labels = getPropertyLabels();
    return labels != null ? new LinkedHashMap<>(labels) : new LinkedHashMap<>();
  }
  
  /** The longer descriptions of the surface's properties. */
  public Map<Property, String> getExtraLabels()
  {
    Map<Property, String> labels = getPropertyTooltips();
    return labels != null ? new LinkedHashMap<>(labels) : new LinkedHashMap<>();
  }
  
  /** Adds the name of each of the surface's properties that has no label yet. */
  protected void addLabels(Map<Property, String> labels)
  {
    Stream.of(SurfaceProperty.values()).forEach(p -> labels.putIfAbsent(p, String.valueOf(p)));
  }
  
  /** Moves the surface so that its point given by the alignment lies at {@code p}; a single point is its own centre. */
  protected void alignTo(Alignment alignment, Point3 p, boolean gesture)
  {
    setPositionD(p.x, p.y, p.z, false);
    if (!gesture)
    {
      invalidate();
    }
  }
  
  /** Whether any of the surface's flag bits is set. */
  public boolean hasState()
  {
    return getFlags() != 0;
  }
  
  /** Whether the surface is marked (bit 0 of its flags): it is then drawn highlighted. */
  public boolean isIndexed()
  {
    return (getFlags() & 1L) != 0;
  }
  
  /** Sets or clears the given bit of the surface's flags. */
  public void setIndex(int bit, boolean on)
  {
    long mask = 1L << bit;
    setFlags(on ? getFlags() | mask : getFlags() & ~mask, false);
  }
  
  /** The box of side {@link #baseSize} (scaled with the surface) around its point; empty while it is not placed. */
  protected Bounds createBounds()
  {
    Bounds b = new Bounds();
    Point3f p = getPosition();
    if (p != null)
    {
      double half = 0.5 * baseSize * getScale();
      b.include(p);
      b.pad(half, half, half);
    }
    return b;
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
    GeometryRenderer best = (GeometryRenderer) Optimizer.intersectRay(origin, direction, 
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
