/*
 * Implements a point-like surface marker whose position is set through setFromSource, which also
 * makes it active, while pointer input, placeAt, line parsing and stream loading are the ways it
 * gets placed. Once active, rebuildGeometry records its box, buildNode adds a textured quad that
 * faces the eye to the scene, and paintMarker draws a point in the 2D view. Either constructor
 * path ends with the shared defaults, and initialize applies them again. Lines produced by
 * describeEntries are read back by onAttach2.
 */
package unnamed;

import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector3;

import annotations.NotNull2;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3f;

public class SurfaceNode extends AbstractSurface
{
  public static final int TYPE_ID = 3204;
  
  /**
   * Sets only the pinned, editable and scope defaults; the stamp, snapping and fill settings that
   * initDefaults also sets are left as they are.
   */
  public SurfaceNode()
  {
    setPinned(false);
    setEditable(true);
    typeName = decodedStrings2[1];
    setScope(ScopeType.LOCAL);
  }
  
  public SurfaceNode(AppContext4 g, Config2 f)
  {   
    super(g, f);
    typeName = decodedStrings2[1];
    initDefaults();
  }
  
  @Override
  public void initialize(AppContext4 g, Config2 f)
  {
    super.initialize(g, f);
    initDefaults();
  }
  
  /**
   * Shared by the two-argument constructor and initialize. The stamp is reset with notify false,
   * so the reset does not mark the surface modified, and configure(false, false) draws it neither
   * filled nor outlined.
   */
  private void initDefaults()
  {
    setPinned(false);
    setEditable(true);
    setScope(ScopeType.LOCAL);
    setStamp(0L, false);
    setSnapping(true);
    configure(false, false);
  }
  
  @Override
  public void onCreate()
  {
    
  }
  
  @Override
  public void onAttach(Object context, Catalog cat)
  {
    // Sets bit 0 and clears bits 1 and 2, so isIndexed becomes true and paintMarker then uses its
    // fixed size of 12.
    setFlags(true, false, false);
    super.onAttach(context, cat);
  }
  
  @Override
  public boolean setNamedFlag(String name, boolean v, boolean undoable)
  {
    // A null or empty name is replaced by a default name from the string table; the result tells
    // whether the stored value differed.
    return super.setNamedFlag(name != null && 
        !name.equals("") ? name : decodedStrings2[6], v, undoable);
  }
  
  @Override
  public boolean isLocked()
  {
    return false;
  }

  @Override
  public void onRelease()
  {
    
  }
  
  @Override
  public boolean allowsInteraction(DimensionDisplay h, Element2 element)
  {
    // A null display allows interaction; only a display that is transforming refuses it.
    if (h != null && h.isTransforming())
    {
      return false;
    }
    return true;
  }
  
  @Override
  public boolean updateFromInput(boolean axisAligned, Element2 element, 
      PointerEvent ep, int dragx, int dragy, Point3 wp, boolean firstEvent, 
      boolean snapped)
  {
    // The result reflects only allowsInteraction, not whether the position moved. Only the first
    // event places the surface; later drag events change nothing. rebuildGeometry must follow
    // setFromSource, because it returns early while the surface is inactive.
    DimensionDisplay h = DimensionDisplay.getInstance();
    boolean changed = allowsInteraction(h, element);
    if (firstEvent)
    {
      setTimestamp(new Date());
      Point3 wpt = Project.toLocal(wp, getConfig());
      setFromSource(wpt, false);
      invalidate();
      rebuildGeometry();
      setDirty(true);
      fireChange(Change.STRUCTURE_MODIFIED, true);
    }
    return changed;
  }
  
  @Override
  public void setVisible(boolean visible)
  {
    
  }
  
  @Override
  public ArrayList<Point3> findNeighbors(Point3 aptr)
  {
    // Returns null rather than the base's empty list, so callers must handle null.
    return null;
  }
  
  @Override
  public void onEvent(Guards id, Transform trans)
  {
    
  }
  
  @Override
  public double getRadius()
  {
    // The attribute must exist and hold a Double; otherwise the cast or the unboxing throws.
    return (Double) getEvaluator().getAttributes().getValue(decodedStrings2[10]);
  }
  
  @Override
  public boolean applyAppearance(SceneBinding nb)
  {
    // Returns true on every path, including when the binding, its payload or the looked-up shape
    // is missing.
    if (nb == null)
    {
      return true;
    }
    PropertyMap pm = (PropertyMap) nb.getPayload();
    if (pm == null)
    {
      return true;
    }
    Shape3D sphere = (Shape3D) pm.get(decodedStrings2[11]);
    if (sphere == null)
    {
      return true;
    }
    Element2 element = nb.source;
    Appearance aa = AppearanceRegistry.createAppearance(decodedStrings2[15], element);
    sphere.setAppearance(aa);
    return true;
  }
  
  @Override
  public SceneBinding buildNode(Element2 element, Object context)
  {
    SceneBinding nb = super.buildNode(element, context);
    BranchGroup bg = nb.branchGroup;
    Appearance aa = AppearanceRegistry.createAppearance(decodedStrings2[16], element);
    // r is half the side of the quad. Without a render state the binding is returned with no
    // shape. The surface must be active, since getPosition is null otherwise.
    double r = (Double) getEvaluator().getAttributes().getValue(decodedStrings2[10]);
    Point3 wp = element.getEyePosition(getConfig());
    double r1 = r;
    double r2 = r;
    RenderState rs = element.getRenderState();
    if (rs == null)
    {
      return nb;
    }
    Candidate2 cd = rs.getSecondaryGw();
    Vector3 cn = cd != null ? cd.getNormal() : Vectors.up();
    Point3f city = getPosition();
    // cv points from the eye to the surface; crossing it with the up normal gives a sideways axis,
    // so the quad lies in the plane spanned by that axis and the normal and so faces the viewer.
    Vector3 cv = new Vector3(city.x - wp.x, city.y - wp.y, city.z - wp.z);
    cv.normalize();
    Vector3 _sx = Vectors.cross(cv, cn);
    BaseElement base = new BaseElement();
    base.setOrigin((Tuple3f) city);
    base.setAxes(_sx, cn, false, false);
    QuadArray qa = new QuadArray(4, QuadArray.COORDINATES | QuadArray.TEXTURE_COORDINATE_2);
    // The corners run counter-clockwise in that plane; with r = 2 they are (-2,-2), (2,-2), (2,2)
    // and (-2,2), matching texture corners (0,0) through (0,1).
    qa.setCoordinate(0, base.toWorld(-r1, -r2, 0.0));
    qa.setCoordinate(1, base.toWorld(r1, -r2, 0.0));
    qa.setCoordinate(2, base.toWorld(r1, r2, 0.0));
    qa.setCoordinate(3, base.toWorld(-r1, r2, 0.0));
    qa.setTextureCoordinate(0, 0, new TexCoord2f(0, 0));
    qa.setTextureCoordinate(0, 1, new TexCoord2f(1, 0));
    qa.setTextureCoordinate(0, 2, new TexCoord2f(1, 1));
    qa.setTextureCoordinate(0, 3, new TexCoord2f(0, 1));
    Shape3D sb = new Shape3D(qa, aa);
    sb.setCapability(15);
    bg.addChild(sb);
    PropertyMap pm = new PropertyMap();
    // The quad is kept in the binding's payload so it can be found by key later.
    pm.put(decodedStrings2[8], sb);
    nb.setPayload(pm);
    return nb;
  }
  
  @Override
  public boolean acceptsIndex(SceneBinding nb, int id)
  {
    return false;
  }
  
  @Override
  public void placeAt(DimensionDisplay h, Element2 element, Point3 r, int modifiers, Candidate2 candidate,
      boolean gesture)
  {
    // Unlike the base, this places the surface even while it is inactive, because setFromSource
    // makes it active.
    Point3 wpt = Project.toLocal(r, getConfig());
    setFromSource(wpt, false);
    invalidate();
  }
  
  @Override
  public boolean isFixed()
  {
    return false;
  }
  
  @Override
  public void onAttach2(List<String> lines, Catalog cat)
  {
    // Each line is split into a key and a value. The value is kept only when there are exactly two
    // parts, and it is cleared while translation is disabled.
    boolean ignore = Messages.isTranslationDisabled();
    boolean isZero = false;
    Iterator<String> iterator = lines.iterator();
    // when the flag is set, the first element is read without checking hasNext()
    boolean checkNext = !ignore;
    while (!checkNext || iterator.hasNext())
    {
      checkNext = true;
      String line = iterator.next();
      String[] parts = line.split(decodedStrings2[7]);
      String key = parts[0];
      String value = "";
      if (parts.length == 2)
      {
        value = parts[1];
        value = ignore ? "" : value;
      }
      // A blank value under this key makes the lines after it parse the position without a catalog
      // station. Outside the disabled mode the line is then skipped; in that mode it falls through
      // and is parsed as a position.
      if (key.equals(decodedStrings2[13]))
      {
        isZero = "".equals(value.trim());
        if (!ignore)
        {
          continue;
        }
      }
      else if (!key.equals(decodedStrings2[5]))
      {
        continue;
      }
      // The point is resolved against the catalog station named by label unless isZero is set;
      // each matching line overwrites the previous position, so the last one wins.
      Point3 wp = Exporter.parseValue(value, 
          isZero ? null : cat.find(label));
      setFromSource(wp, false);
    }
    // Runs once after all lines, so the box reflects the final position.
    rebuildGeometry();
    setDirty(true);
  }
  
  @Override
  public List<String> describeEntries()
  {
    List<String> lines = new ArrayList<>();
    // The header entry is always written; the position line follows only while the surface is
    // active.
    lines.add(decodedStrings2[9]);
    Point3f pos = getPosition();
    if (pos != null)
    {
      lines.add(decodedStrings2[17] + Catalog.formatPoint(pos));
    }
    return lines;
  }
  
  @Override
  public int getTypeId()
  {
    return TYPE_ID;
  }

  @Override
  public boolean checkBounds(DrawState cp)
  {
    // Tests the projected point without the base's check of the active flag.
    return cp.contains(Project.project(getPosition(), getConfig()));
  }
  
  @Override
  public void paintMarker(Element2 element, Graphics2D G)
  {
    Color c = Element2.colorFor(SelectionState.SELECTED_VERTEX, "", getColor(), 
        null, element);
    boolean ignore = Messages.isTranslationEnabled();
    Point3 center = Project.project(getPosition(), getConfig());
    double cz = element.measure(center, null);
    double scale = (Double) getEvaluator().getAttributes().getValue(decodedStrings2[3]);
    // An indexed marker is always 12 pixels; otherwise the size is the view measure times the
    // scale attribute, truncated, for example 40 × 0.25 = 10. A size of 0 becomes 1, so a marker
    // is always drawn.
    int size = isIndexed() ? 12 : (int) (cz * scale);
    int fs = size != 0 ? size : 1;
    Composite comp = isIndexed() ? AppearanceCache.hoveredComposite : 
        AppearanceCache.selectedComposite;
    TextRenderer.drawPoint(center.x, center.y, center.z, fs, element, G, 
        getColor(), c, true, isIndexed(), comp);
    super.paintMarker(element, G);
    if (ObservableNode.getPool() != null)
    {
      Messages.setTranslationEnabled(!ignore);
    }
  }
  
  @Override
  public TransformMode[] getHandles()
  {
    return Tool2.noTools;
  }
  
  @Override
  public int getMinCount()
  {
    return 0;
  }
  
  @Override
  public int getMaxCount()
  {
    return 0;
  }
  
  @Override
  public int getStepCount()
  {
    return 0;
  }
  
  @Override
  public int getOffsetCount()
  {
    return 0;
  }
  
  @Override
  public void rebuildGeometry()
  {
    // While the surface is inactive, the previous bounds are kept. The dirty flag follows
    // isModified.
    if (!active)
    {
      return;
    }
    setDirty(isModified());
    lowerBounds = new Bounds();
    upperBounds = new Bounds();
    // The box spans from the origin to the position; for a point (3,-1,2) it runs from (0,0,0) to
    // (3,-1,2).
    lowerBounds.set(0, 0, 0);
    upperBounds.set((Tuple3) getPosition());
  }
  
  @Override
  public void readFrom(@NotNull2 ExportOptions options)
  {
    try
    {
      // Export failures are logged and not rethrown, so the caller cannot tell that the write
      // failed.
      Exporter.export(getPosition(), null, options.getStream());
    }
    catch (Exception e)
    {
      Log.LOGGER.error(Messages.format(decodedStrings2[4]));
    }
  }
  
  @Override
  public boolean loadFromStream(DataInputStream dis, String set, String ios)
  {
    try
    {
      // A fresh point receives the read values. If reading throws, the position is left unchanged
      // and false is returned; on success the surface becomes active and dirty.
      Point3f pos = new Point3f();
      Exporter.load(dis, set, null, pos);
      setFromSource(new Point3(pos), false);
      setDirty(true);
      return true;
    }
    catch (Exception e)
    {
      Log.LOGGER.error(Messages.format(decodedStrings2[18]));
      return false;
    }
  }
  private static final String labelKey;
  @Override
  public String getName()
  {
    // Returns a fixed entry of the string table, which getDisplayName also returns.
    return decodedStrings2[0];
  }

  @Override
  public String getDisplayName()
  {
    return getName();
  }
  @Override
  public Map<Property, String> getLabels()
  {
    // The base returns a new map, so adding the three centre labels leaves the source labels
    // unchanged.
    Map<Property, String> r = super.getLabels();
    r.put(Alignment.CENTER_X, Messages.format(decodedStrings2[14]));
    r.put(Alignment.CENTER_Y, Messages.format(decodedStrings2[2]));
    r.put(Alignment.CENTER_Z, Messages.format(decodedStrings2[12]));
    return r;
  }
  @Override
  public Map<Property, String> getExtraLabels()
  {
    Map<Property, String> r = super.getExtraLabels();
    // Each surface property that has no tooltip gets its own name as one.
    addLabels(r);
    return r;
  }
  private static final int defaultLimit = 3;
  private static final String[] decodedStrings2;
  // Decodes the class's string table, stored as two parts with different seeds
  static
  {
    // Fills the 19 slots in order from two encoded parts. Each chunk is preceded by its length,
    // and each character is XORed with the current seed combined with a value chosen by its
    // position modulo 7.
    String[] decoded = new String[19];
    int index = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\b';
    int pos = -1;
    int seed = 41;
    boolean secondPart = false;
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
            (seed ^ (i % 7 == 5 ? 41 : i % 7 == 4 ? 45 : 
            i % 7 == 3 ? 98 : i % 7 == 0 ? 125 : 
            i % 7 == 6 ? 48 : i % 7 == 2 ? 110 : 74))));
        i++;
      }
      while (i < decodedChars.length);
      decoded[(index++)] = String.valueOf(decodedChars).intern();
      pos += chunkLength;
      if (pos < encodedLength)
      {
        chunkLength = encoded.charAt(pos);
        continue;
      }
      // When the first part runs out, decoding restarts on the second part with its own seed and
      // first chunk length; it stops after the second part.
      if (secondPart)
      {
        break;
      }
      secondPart = true;
      encoded = "";
      encodedLength = "".length();
      chunkLength = '\t';
      pos = -1;
      seed = 107;
    }
    decodedStrings2 = decoded;
    // labelKey can only be read once the table is filled, so it is assigned last.
    labelKey = decodedStrings2[1];
  }
}
