/*
 * Models a solid sphere that is stored as a center and a radius. Area and volume are derived from
 * the radius and reported as read-only properties, but setProperty still accepts a volume amount
 * by turning it into a radius. Parsing, two-step placement (center, then radius), corner-handle
 * drags and property writes all end up in setRadius or the center setters, and updateGeometry then
 * rebuilds bounds and handles. When the mode field equals MESH_MODE, finished edits rebuild a box
 * Region2 attachment that buildScene renders and addDerivedItem turns into its own item. Every
 * key, label and output line comes from the STRINGS table that the static initializer fills.
 */
package unnamed;

import geometry.Direction;
import geometry.Orientation;
import geometry.Point2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Transform2;
import geometry.Vector3;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix4f;

public class SphereItem extends RoundItem {
   /**
    * Type code returned by getTypeId.
    */
   public static final int TYPE_ID = 3408;
   /**
    * The deprecated string constants below are read from fixed slots of STRINGS when the class
    * loads.
    */
   @Deprecated
   public static final String LEGACY_KEY;
   @Deprecated
   public static final String LEGACY_LABEL;
   @Deprecated
   public static final String LEGACY_TAG;
   @Deprecated
   public static final String LEGACY_TITLE;
   @Deprecated
   public static final String LEGACY_TYPE;
   @Deprecated
   public static final String LEGACY_NAME;
   /**
    * Number of interactive placement steps: step 0 sets the center and step 1 sets the radius,
    * matching the values placementStep passes through.
    */
   private static final int STEP_COUNT = 2;
   private static final String RESERVED_KEY;
   /**
    * Same STRINGS slot (48) that later methods compare mode against to detect mesh mode.
    */
   private static final String MESH_MODE;
   /**
    * Mode text taken from a parsed property entry and compared against STRINGS slots to switch
    * mesh and child behaviour.
    */
   private String mode;
   /**
    * Counts completed placement steps; onPlace advances it from 0 to 1 to 2, and onPlaceStep only
    * replays steps below it.
    */
   private int placementStep = 0;
   /**
    * Lazily built lookup from SphereProperty ordinal to switch case number, filled by
    * propertySwitchMap.
    */
   private static volatile int[] switchMap;
   /**
    * Shared table of 70 strings used as keys, labels and description lines across the class; it is
    * filled once in the static initializer.
    */
   private static final String[] STRINGS;

   static {
      // Each decoded entry is interned and stored in order, so a table index always refers to the
      // same entry.
      String[] strings = new String[70];
      int count = 0;
      // two packed blocks of length-prefixed, XOR-encoded entries
      String packed = "";
      int length = "".length();
      char partLength = '\t';
      int offset = -1;
      // Per-block key; the second block switches it along with the starting part length.
      int key = 65;
      boolean lastBlock = false;
      while (true) {
         char[] chars = packed.substring(++offset, offset + partLength).toCharArray();
         int i = 0;
         do {
            int mask;
            // The mask cycles through seven values by character position, and each character is
            // XORed with the block key combined with that mask.
            switch (i % 7) {
               case 0:
                  mask = 6;
                  break;
               case 1:
                  mask = 35;
                  break;
               case 2:
                  mask = 46;
                  break;
               case 3:
                  mask = 107;
                  break;
               case 4:
                  mask = 33;
                  break;
               case 5:
                  mask = 105;
                  break;
               default:
                  mask = 75;
                  break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
            i++;
         } while (i < chars.length);
         strings[count++] = new String(chars).intern();
         // After a part, offset points at the next length prefix; once the block is used up, the
         // loop either stops or resets its state for the second block.
         if ((offset += partLength) < length) {
            partLength = packed.charAt(offset);
            continue;
         }
         if (lastBlock) {
            break;
         }
         packed = "";
         length = "".length();
         partLength = '\b';
         offset = -1;
         key = 120;
         lastBlock = true;
      }
      STRINGS = strings;
      LEGACY_TYPE = strings[41];
      MESH_MODE = strings[48];
      LEGACY_KEY = strings[26];
      LEGACY_TITLE = strings[4];
      LEGACY_NAME = strings[33];
      LEGACY_TAG = strings[3];
      RESERVED_KEY = strings[25];
      LEGACY_LABEL = strings[2];
   }

   /**
    * Fixed type code for sphere items.
    */
   @Override
   public int getTypeId() {
      return TYPE_ID;
   }

   /**
    * A sphere always counts as a closed solid.
    */
   @Override
   public boolean isSolid() {
      return true;
   }

   /**
    * Adds the sphere-specific properties after those inherited from the parent class.
    */
   @Override
   public Stream<Property> getPropertyKeys() {
      return Stream.concat(super.getPropertyKeys(), Stream.of(SphereProperty.values()));
   }

   /**
    * Overrides the inherited area label and adds labels for sphere area and volume, all formatted
    * through Message with no arguments.
    */
   @Override
   public Map<Property, String> getDisplayNames() {
      Map<Property, String> names = super.getDisplayNames();
      names.put(RoundProperty.AREA, Message.format(STRINGS[24], new Object[0]));
      names.put(SphereProperty.AREA, Message.format(STRINGS[7], new Object[0]));
      names.put(SphereProperty.VOLUME, Message.format(STRINGS[62], new Object[0]));
      return names;
   }

   /**
    * Assigns units for the round area and sphere volume, then sets the volume unit a second time
    * through putUnit.
    */
   @Override
   public Map<Property, String> getDefaultUnits() {
      Map<Property, String> units = super.getDefaultUnits();
      this.putUnits(units, new Property[]{RoundProperty.AREA, SphereProperty.VOLUME});
      this.putUnit(SphereProperty.VOLUME, units);
      return units;
   }

   @Override
   public int getPlacementStep() {
      return placementStep;
   }

   /**
    * No-argument constructor; the fields keep their defaults, with placementStep at 0 and mode
    * null.
    */
   public SphereItem() {
   }

   public SphereItem(AppContext4 context, Config2 space) {
      super(context, space);
   }

   /**
    * Always returns false, whatever the radius.
    */
   @Override
   public boolean isCurved() {
      return false;
   }

   /**
    * A sphere has a usable radius only once defined is set and the radius is non-zero; most
    * geometry methods return early when this is false.
    */
   @Override
   public boolean hasRadius() {
      return defined && radius != 0.0F;
   }

   /**
    * Reapplies the transform, then rebuilds local and world bounds from scratch, so bounds from an
    * earlier radius never linger.
    */
   @Override
   public void updateGeometry() {
      this.setTransform(this.getTransform());
      localBounds = new Bounds();
      worldBounds = new Bounds();
      // A zero radius is raised to Config4.MIN_SIZE here, so hasRadius then depends only on the
      // defined flag.
      if (radius == 0.0F) {
         radius = (float)Config4.MIN_SIZE;
      }

      // Fallback display size used when there is no radius or the world bounds are invalid.
      displaySize = 1.1F * this.getUnitScale() * radius;
      if (this.hasRadius()) {
         // The local bounds form a cube of side 2r centred on the origin of the item's own frame.
         localBounds.extend(-radius, -radius, -radius);
         localBounds.extend(radius, radius, radius);
         Point3f center = this.getCenter();
         double x = center.x;
         double y = center.y;
         double z = center.z;
         float r = this.getRadius(false);
         // The world bounds are the same cube, moved to the current center and sized with the
         // unscaled radius.
         worldBounds.extend(x - r, y - r, z - r);
         worldBounds.extend(x + r, y + r, z + r);
         if (worldBounds.isValid()) {
            // All three local sizes are equal for this cube, so the result is 1.1 × unit scale ×
            // the cube side; with r = 1 and scale 1 it becomes 2.2 if the sizes are the full
            // extents.
            displaySize = 1.1F * this.getUnitScale()
               * (float)Math.min(localBounds.getSizeX(), Math.max(localBounds.getSizeY(), localBounds.getSizeZ()));
         }

         // Handles are refreshed only when there is a radius, which matches getHandlePosition
         // returning null otherwise.
         this.updateHandles();
      }
   }

   /**
    * Reads key/value text. A null or empty string returns true at once, and a text that yields no
    * property map returns true without changing anything.
    */
   @Deprecated
   @Override
   public boolean parseProperties(String text) {
      String[] flags = VoxelGrid2.getStringTable();
      if (text != null && !"".equals(text)) {
         PropertyMap properties = ValueFactory.parse(text);
         boolean recognized = true;
         if (properties != null) {
            Iterator iterator = properties.entries().iterator();
            // with flags set, the first entry is read without a hasNext check and matched entries fall through
            boolean skipCheck = flags != null;
            while (skipCheck || iterator.hasNext()) {
               skipCheck = false;
               Map.Entry entry = (Map.Entry)iterator.next();
               String key = (String)entry.getKey();
               String value = (String)entry.getValue();
               // Keys are compared in lower case, so matching ignores case on the key but not on
               // the value.
               String name = key.toLowerCase();
               boolean isRadius = name.equals(STRINGS[1]);
               boolean isPosition = name.equals(STRINGS[30]);
               boolean isMode = name.equals(STRINGS[46]);
               // When flags is null, each matched key skips the rest of the loop body; an entry
               // that matches no key sets recognized to false, but later entries are still
               // applied.
               if (isRadius) {
                  radius = Float.parseFloat(value);
                  if (flags == null) {
                     continue;
                  }
               }

               if (isRadius || isPosition) {
                  // The value is split on single spaces. Parts 0, 2 and 1 become x, y and z with x
                  // negated, so "1 2 3" sets the center to (-1, 3, 2). Fewer than three parts
                  // throws ArrayIndexOutOfBoundsException.
                  String[] parts = value.split(" ");
                  this.setCenterCoordinates(-Float.parseFloat(parts[0].trim()), Float.parseFloat(parts[2].trim()), Float.parseFloat(parts[1].trim()));
                  if (flags == null) {
                     continue;
                  }
               }

               if (isRadius || isPosition || isMode) {
                  this.mode = value;
                  if (flags == null) {
                     continue;
                  }
               }

               recognized = false;
            }

            // Whenever a property map was parsed, the item is marked changed and its geometry
            // rebuilt before the result is returned.
            this.markChanged();
            this.updateGeometry();
            return recognized;
         }

         return recognized;
      }

      return true;
   }

   /**
    * Properties that are not sphere properties are passed to the parent class. Area and volume are
    * both reported read-only, and an unknown sphere property is logged and also treated as
    * read-only.
    */
   @Override
   public AccessMode getAccessMode(Property key, Object value) {
      SphereProperty property = key.unwrap(SphereProperty.class);
      if (property == null) {
         return super.getAccessMode(key, value);
      } else {
         // The lookup table turns the enum ordinal into a stable case number: AREA becomes 1,
         // VOLUME becomes 2 and anything else 0, which takes the default branch.
         switch (propertySwitchMap()[property.ordinal()]) {
            case 1:
            case 2:
               return AccessMode.READ_ONLY;
            default:
               Log.log
                  .error(
                     new StringBuilder()
                        .append(STRINGS[23])
                        .append(this.getClass().getSimpleName())
                        .append(STRINGS[44])
                        .append(key)
                        .append("")
                        .toString()
                  );
               return AccessMode.READ_ONLY;
         }
      }
   }

   /**
    * Returns area and volume as Amounts in their PIVOT units, computed unscaled. An unknown sphere
    * property is logged and yields null.
    */
   @Override
   public Object getProperty(Property key) {
      SphereProperty property = key.unwrap(SphereProperty.class);
      if (property == null) {
         return super.getProperty(key);
      } else {
         boolean scaled = false;
         switch (propertySwitchMap()[property.ordinal()]) {
            case 1:
               return new Amount<>(AreaUnit.PIVOT, this.getArea(scaled));
            case 2:
               return new Amount<>(VolumeUnit.PIVOT, this.getVolume(scaled));
            default:
               Log.log
                  .error(
                     new StringBuilder()
                        .append(STRINGS[23])
                        .append(this.getClass().getSimpleName())
                        .append(STRINGS[42])
                        .append(key)
                        .append("")
                        .toString()
                  );
               return null;
         }
      }
   }

   /**
    * Area can never be written. A volume Amount sets the radius, and the old value is captured
    * first so that recordChange can report it.
    */
   @Override
   public boolean setProperty(Property key, Object value, boolean notify) {
      String[] flags = VoxelGrid2.getStringTable();
      SphereProperty property = key.unwrap(SphereProperty.class);
      if (property == null) {
         return super.setProperty(key, value, notify);
      } else {
         Object oldValue = this.getProperty(key);
         switch (propertySwitchMap()[property.ordinal()]) {
            case 1:
               return false;
            case 2:
               if (!(value instanceof Amount)) {
                  return false;
               }

               Amount amount = (Amount)value;
               // Only amounts of volume kind are applied. For example, V = 4.18879 m³ divided by
               // 4π/3 gives 1, and its cube root sets r = 1; any other kind returns false.
               if (amount.isKind(PrimaryValue.VOLUME)) {
                  // r = cbrt(V / (4/3 * pi))
                  this.setRadius(Math.pow(amount.valueIn(VolumeUnit.METRE3).doubleValue() / 4.1887902047863905, 0.3333333333333333), notify);
                  if (flags == null) {
                     this.recordChange(key, oldValue, true, notify, notify);
                     return true;
                  }
               }

               return false;
            default:
               Log.log
                  .error(
                     new StringBuilder()
                        .append(STRINGS[50])
                        .append(this.getClass().getSimpleName())
                        .append(STRINGS[14])
                        .append(key)
                        .append("")
                        .toString()
                  );
               return false;
         }
      }
   }

   /**
    * Takes the absolute value, then raises anything below MIN_SIZE / 2 to that floor, so -0.3
    * becomes 0.3 and 0 becomes MIN_SIZE / 2.
    */
   @Override
   public void setRadius(double value, boolean notify) {
      if (value < 0.0) {
         value = -value;
      }

      if (value < Config4.MIN_SIZE / 2.0) {
         value = Config4.MIN_SIZE / 2.0;
      }

      // The old area and volume must be captured before the parent updates the radius, so the
      // change events below carry the previous values.
      Amount oldArea = new Amount<>(AreaUnit.METRE2, this.getArea(false));
      Amount oldVolume = new Amount<>(VolumeUnit.METRE3, this.getVolume(false));
      super.setRadius(value, notify);
      this.firePropertyChanged(SphereProperty.AREA, oldArea);
      this.firePropertyChanged(SphereProperty.VOLUME, oldVolume);
   }

   /**
    * Returns 0 rather than the -1 marker when there is no radius. A scaled result is divided by
    * the square of the unit scale.
    */
   public double getArea(boolean scaled) {
      if (!this.hasRadius()) {
         return 0.0;
      } else {
         double area = this.computeSurfaceArea();
         if (scaled) {
            area /= (double)(this.getUnitScale() * this.getUnitScale());
         }

         return area;
      }
   }

   /**
    * Returns -1 as a marker when there is no radius; otherwise it returns the unscaled surface
    * area.
    */
   public double computeSurfaceArea() {
      if (!this.hasRadius()) {
         return -1.0;
      } else {
         // With r = 2 this gives 4π × 4 ≈ 50.27.
         double r = this.getRadius(false);
         // 4 * pi * r^2
         return 12.566370614359172 * r * r;
      }
   }

   /**
    * Returns 0 without a radius; otherwise the unscaled volume divided by the cube of the unit
    * scale.
    */
   public double getVolume(boolean scaled) {
      return !this.hasRadius() ? 0.0 : this.computeVolume() / (this.getUnitScale() * this.getUnitScale() * this.getUnitScale());
   }

   /**
    * Returns -1 as a marker when there is no radius; otherwise it returns the unscaled volume.
    */
   @Override
   public double computeVolume() {
      if (!this.hasRadius()) {
         return -1.0;
      } else {
         // With r = 2 this gives 4π × 8 / 3 ≈ 33.51.
         double r = this.getRadius(false);
         // 4 * pi * r^3 / 3
         return 12.566370614359172 * r * r * r / 3.0;
      }
   }

   /**
    * Moves the center and fires a CENTER change carrying the previous center. A null point is
    * refused with false.
    */
   public boolean setCenter(Point3 point) {
      if (point == null) {
         return false;
      } else {
         Point3f oldCenter = this.getCenter();
         this.moveCenterTo(point);
         this.firePropertyChanged(ItemProperty.CENTER, oldCenter);
         return true;
      }
   }

   /**
    * First call: moves the center to the clicked point, converted into the item's space. Second
    * call: takes the radius from the screen position of the same point. placementStep records how
    * far the placement has got.
    */
   @Override
   public void onPlace(DimensionDisplay display, Element2 view, Point3 point, Direction direction, Candidate2 candidate, boolean snapped) {
      String[] flags = VoxelGrid2.getStringTable();
      Point3 local = ColorScale.toLocal(point, this.getSpace());
      Log.log.debug(STRINGS[9]);
      if (placementStep == 0) {
         this.setCenter(local);
         ++placementStep;
         // When flags is null, the first click only sets the center; the radius waits for the next
         // click.
         if (flags == null) {
            return;
         }
      }

      if (placementStep == 1) {
         Point2 screen = view.toScreen(point);
         this.placeFromScreen(view, (int)screen.x, (int)screen.y);
         ++placementStep;
         this.markChanged();
      }
   }

   /**
    * Replays one completed step at a new point. Step -1, or a step not yet reached, does nothing,
    * so onPlaceLast with placementStep 0 is ignored.
    */
   @Override
   public void onPlaceStep(DimensionDisplay display, Element2 view, Point3 point, int step, Candidate2 candidate, boolean snapped) {
      if (step != -1 && step < this.getPlacementStep()) {
         Point3 local = ColorScale.toLocal(point, this.getSpace());
         boolean placed = false;
         if (step == 0) {
            this.setCenter(local);
            placed = true;
         } else if (step == 1) {
            Point2 screen = view.toScreen(point);
            this.placeFromScreen(view, (int)screen.x, (int)screen.y);
            placed = true;
         }

         if (placed) {
            this.markChanged();
            // In mesh mode, each replayed step with a radius also rebuilds the region box
            // attachment.
            if (STRINGS[48].equals(this.mode) && this.hasRadius()) {
               this.rebuildMesh();
            }
         }
      }
   }

   /**
    * Keeps a box Region2 attachment fitted around the sphere. It does nothing unless the space has
    * edge-loop geometry. The bounds, element and region are stored as attachments and reused on
    * later calls.
    */
   private void rebuildMesh() {
      double margin = 0.05;
      EdgeLoop edgeLoop = this.getSpace().getEdgeLoop();
      if ((edgeLoop != null ? edgeLoop.getGeometry() : null) != null && this.hasRadius()) {
         Bounds bounds = SpecialLayerItem.computeBounds(margin, this, new Point3(this.getCenter()));
         // The bounds are stored as an attachment even when they turn out unusable.
         this.putAttachment(STRINGS[68], bounds, false);
         if (Bounds.isUsable(bounds)) {
            // Pads each axis by the margin, so a box 2 wide grows to 2.1.
            bounds.grow(margin, margin, margin);
            BaseElement element;
            // An existing BaseElement attachment is reused; otherwise a new one is created and
            // stored under the same key.
            if (this.getAttachment(STRINGS[64]) instanceof BaseElement) {
               element = (BaseElement)this.getAttachment(STRINGS[64]);
            } else {
               element = new BaseElement();
               this.putAttachment(STRINGS[64], element, false);
            }

            element.setPosition(bounds.getCenter());
            element.setOrientation((Orientation)Vectors.defaultOrientation(), false);
            // The half sizes are passed on in X, Z, Y order. Bounds of size 2, 4 and 6 give halves
            // 1, 2 and 3, and the box spans (-1, -3, -2) to (1, 3, 2) in argument order.
            double halfY = 0.5 * bounds.getSizeY();
            double halfX = 0.5 * bounds.getSizeX();
            double halfZ = 0.5 * bounds.getSizeZ();
            Region2 region;
            if (this.getAttachment(STRINGS[40]) instanceof Region2) {
               region = (Region2)this.getAttachment(STRINGS[40]);
            } else {
               // A new region is committed once, with the item's material and line style, and then
               // stored; later calls only resize it.
               region = Region2.create(
                  element, this.getSpace(), halfX, halfZ, halfY, "", this.getMaterial(), false, false, this.getLineColor(), this.getLineWidth(), this.getLineStyle()
               );
               region.commit();
               this.putAttachment(STRINGS[40], region, false);
            }

            region.setBox(element, -halfX, -halfZ, -halfY, halfX, halfZ, halfY);
            region.markChanged();
         }
      }
   }

   @Override
   public void onAttach(Object source, Catalog catalog) {
   }

   /**
    * Handle 0 is the center (the origin in local mode), handle 1 has no position, and handles 2 to
    * 9 are the eight corners of the bounding cube. Without a radius every index returns null.
    */
   @Override
   public Point3f getHandlePosition(int index, boolean local) {
      if (!this.hasRadius()) {
         return null;
      } else if (index == 0) {
         return local ? new Point3f() : this.getCenter();
      } else {
         return index == 1 ? null : this.computeHandle(index - 2, local);
      }
   }

   /**
    * Corners 0–3 lie on the z = -r face and 4–7 on the z = +r face, going round each face in the
    * same order. Any other index leaves the point at the origin. The node transform is applied
    * only for world positions.
    */
   private Point3f computeHandle(int index, boolean local) {
      Transform2 transform = this.getNodeTransform();
      float r = this.radius;
      Point3f corner = new Point3f();
      if (index == 0) {
         corner.set(-r, -r, -r);
      } else if (index == 1) {
         corner.set(r, -r, -r);
      } else if (index == 2) {
         corner.set(r, r, -r);
      } else if (index == 3) {
         corner.set(-r, r, -r);
      } else if (index == 4) {
         corner.set(-r, -r, r);
      } else if (index == 5) {
         corner.set(r, -r, r);
      } else if (index == 6) {
         corner.set(r, r, r);
      } else if (index == 7) {
         corner.set(-r, r, r);
      }

      if (!local && transform != null) {
         transform.transform(corner);
      }

      return corner;
   }

   /**
    * Returns the four corners of one cube face (face 0 at z = -r, any other value at z = +r), in
    * the same order as computeHandle. pickHandle can therefore map list index i to handle 2 + i,
    * or 6 + i for the upper face.
    */
   private List<Point3f> computeCorners(int face, boolean local) {
      Transform2 transform = this.getNodeTransform();
      float r = this.radius;
      float side = face == 0 ? -1.0F : 1.0F;
      List<Point3f> corners = new ArrayList<>();
      Point3f corner = new Point3f(-r, -r, side * r);
      if (!local && transform != null) {
         transform.transform(corner);
      }

      corners.add(corner);
      corner = new Point3f(r, -r, side * r);
      if (!local && transform != null) {
         transform.transform(corner);
      }

      corners.add(corner);
      corner = new Point3f(r, r, side * r);
      if (!local && transform != null) {
         transform.transform(corner);
      }

      corners.add(corner);
      corner = new Point3f(-r, r, side * r);
      if (!local && transform != null) {
         transform.transform(corner);
      }

      corners.add(corner);
      return corners;
   }

   /**
    * Uses the radius in scaled units as the item's scale; createShape uses it as a uniform scale
    * factor.
    */
   @Override
   public float getScale() {
      return this.getRadius(true);
   }

   /**
    * Adds the single child entry unless mode equals STRINGS[69] and a Region2 is attached under
    * STRINGS[35].
    */
   @Override
   public Object getChildren() {
      List children = new ArrayList<>();
      if (!STRINGS[69].equals(this.mode) || !(this.getAttachment(STRINGS[35]) instanceof Region2)) {
         children.add(STRINGS[54]);
      }

      return children;
   }

   /**
    * Builds a Java 3D branch for the attached region. It returns null without a view or a Region2
    * attachment. The inverse of this item's transform is combined with the region's, so the region
    * is placed relative to this item.
    */
   @Override
   public BranchGroup buildScene(Element2 view) {
      if (view == null || !(this.getAttachment(STRINGS[40]) instanceof Region2)) {
         return null;
      } else {
         Region2 region = (Region2)this.getAttachment(STRINGS[40]);
         Transform2 regionTransform = region.getNodeTransform();
         Transform2 inverse = TransformUtil.invert(this.getNodeTransform());
         Transform2 combined = TransformUtil.multiply(new Transform2[]{inverse, regionTransform});
         BranchGroup group = new BranchGroup();
         TransformGroup transformGroup = TransformUtil.createGroup(combined);
         // Raw Java 3D capability bit values, set before the group goes live.
         transformGroup.setCapability(13);
         transformGroup.setCapability(14);
         transformGroup.setCapability(18);
         transformGroup.setCapability(6);
         transformGroup.setUserData(this);
         group.addChild(transformGroup);
         Object geometry = region.getGeometry();
         if (geometry != null) {
            Shape3D shape = new Shape3D();
            Hull.setGeometry(shape, geometry);
            shape.setCapability(13);
            shape.setCapability(15);
            shape.setUserData(this);
            shape.setPickable(this.isPickable());
            boolean transparent = this.isTransparent();
            boolean doubleSided = this.isDoubleSided();
            // A transparency of -1 is passed when the item is not transparent.
            Appearance appearance = Element2.createAppearance(
                  String.valueOf(this.getMaterial()), false, false, transparent ? this.getTransparency() : -1.0F, this.getHighlight(view != null ? view.getSelection() : null), null, this.getColor(), view, true
               );
            // Double-sided items get a deep copy of the appearance with back-face culling turned
            // off, so the change applies only to this shape's copy.
            if (doubleSided) {
               appearance = (Appearance)appearance.cloneNodeComponent(true);
               PolygonAttributes polygons = new PolygonAttributes();
               polygons.setCullFace(PolygonAttributes.CULL_NONE);
               appearance.setPolygonAttributes(polygons);
            }
            shape.setAppearance(appearance);
            transformGroup.addChild(shape);
         }

         return group;
      }
   }

   /**
    * Draws the eight corner handles, the center point and, while a corner is being dragged, a
    * label with the center and diameter. It draws nothing of the sphere in mesh mode or without a
    * radius, but debug and selection overlays are painted in every case.
    */
   @Override
   public void paintOverlay(Element2 view, Graphics2D graphics) {
      AppContext3 app = AppContext3.instance();
      String[] flags = VoxelGrid2.getStringTable();
      boolean selected = this.isSelectedIn(view.getSelection(), false, true);
      Color selectedColor = Element2.colorFor(SelectionState.SELECTED_VERTEX, "", this.getColor(), null, view);
      Color centerFill = Color.DARK_GRAY;
      Color centerOutline = Element2.colorFor(SelectionState.UNSELECTED, "", this.getColor(), null, view);
      DimensionDisplay display = DimensionDisplay.getInstance();
      Config2 space = this.getSpace();
      if (this.isVisible() && this.hasRadius() && !STRINGS[48].equals(this.mode)) {
         Color outline = centerFill;
         Color fill = Color.WHITE;
         if (selected) {
            fill = this.getColor();
            outline = selectedColor;
         }

         if (!display.simpleMode) {
            for (int face = 0; face < 2; face++) {
               // Handle numbers run 2 + base + corner, so face 0 gives handles 2–5 and face 1
               // gives handles 6–9, the same numbering pickHandle returns.
               int base = 4 * face;

               for (int corner = 0; corner < 4; corner++) {
                  Point3 handle = ColorScale.toWorld(this.computeHandle(base + corner, false), space);
                  // The active handle is drawn at size 12 with the hovered composite, and the
                  // others at size 6.
                  if (2 + corner + base != this.getActiveHandle()) {
                     TextRenderer.drawPoint(handle, 6, view, graphics, fill, outline, true, true, AppearanceCache.selectedComposite);
                     if (flags != null) {
                        TextRenderer.drawPoint(handle, 12, view, graphics, fill, outline, true, true, AppearanceCache.hoveredComposite);
                     }
                  } else {
                     TextRenderer.drawPoint(handle, 12, view, graphics, fill, outline, true, true, AppearanceCache.hoveredComposite);
                  }
               }
            }
         }

         Point3 center = ColorScale.toWorld(this.getCenter(), space);
         TextRenderer.drawPoint(center, 3, view, graphics, centerFill, centerOutline, true, true, AppearanceCache.selectedComposite);
         // Handles above 1 are the corners, so the label appears only during a corner drag. It
         // shows the diameter 2r, for example 3.0 when r = 1.5.
         if (this.getActiveHandle() > 1) {
            String position = TextRenderer.formatCoordinates(center, null, app.getNumberFormat());
            String label = STRINGS[5] + position + STRINGS[6];
            label = label + STRINGS[22] + CollectionUtils.format((double)(2.0F * this.getRadius(false)), 3, 0);
            TextRenderer.drawLabel(center, label, true, true, null, null, 0, 0, 5, null, view, graphics, true);
         }
      }

      if (Node2.showDebug) {
         this.paintDebug(view, graphics);
      }

      this.paintSelection(view, graphics);
   }

   /**
    * Reads the sphere from name/value lines. The transform is reset to identity first, so the
    * parsed center is not combined with an earlier transform. At the end the geometry is rebuilt
    * and the item is marked complete.
    */
   @Override
   public void parseSpec(List<String> lines, Catalog catalog) {
      String[] flags = VoxelGrid2.getStringTable();
      this.setTransform(TransformUtil.identity());
      boolean noReference = false;
      Iterator iterator = lines.iterator();
      // with flags set, the first line is read without a hasNext check and matched keys fall through
      boolean skipCheck = flags != null;
      while (skipCheck || iterator.hasNext()) {
         skipCheck = false;
         String[] parts = ((String)iterator.next()).split(STRINGS[59]);
         String name = parts[0];
         String value;
         // A line that does not split into exactly two parts gets an empty value. An empty value
         // on a radius line makes Float.parseFloat throw NumberFormatException.
         if (parts.length == 2) {
            value = parts[1];
            if (flags != null) {
               value = "";
            }
         } else {
            value = "";
         }

         boolean isRadius = name.equals(STRINGS[32]);
         boolean isReferenceFlag = name.equals(STRINGS[17]);
         boolean isPosition = name.equals(STRINGS[19]);
         if (isReferenceFlag) {
            // A blank reference-flag value sets noReference, which makes later position lines
            // parse without looking up the catalog reference.
            noReference = "".equals(value.trim());
            if (flags == null) {
               continue;
            }
         }

         if (isRadius || isReferenceFlag) {
            radius = Float.parseFloat(value.trim());
            if (flags == null) {
               continue;
            }
         }

         if (isRadius || isReferenceFlag || isPosition) {
            // Position values are converted by Exporter, relative to the catalog entry named by
            // catalogRef unless noReference is set.
            this.moveCenterTo(Exporter.parseValue(value, noReference ? null : catalog.find(catalogRef)));
         }
      }

      this.updateGeometry();
      this.setComplete(true);
   }

   /**
    * Produces three lines: a header, the unscaled radius, and the center, using the origin when
    * there is no center.
    */
   @Override
   public List<String> describe() {
      List<String> lines = new ArrayList<>();
      lines.add(STRINGS[43]);
      lines.add(STRINGS[0] + this.getRadius(false));
      Point3f center = this.getCenter();
      Point3f point = center != null ? center : new Point3f();
      lines.add(STRINGS[8] + Catalog.formatPoint(point));
      return lines;
   }

   /**
    * Turns the attached region into an independent item. It detaches the region and its related
    * attachments, copies this sphere's metadata onto it, adds it to this item's group (or the root
    * group), selects it, and finally removes this sphere from the context.
    */
   @Override
   public void addDerivedItem() {
      super.addDerivedItem();
      if (this.getAttachment(STRINGS[40]) instanceof Region2) {
         Region2 region = (Region2)this.getAttachment(STRINGS[40]);
         this.removeAttachment(STRINGS[34], false);
         this.removeAttachment(STRINGS[53], false);
         this.removeAttachment(STRINGS[40], false);
         region.setCreated(new Date());
         // The region's name is set to its current value, and its origin to the same key it was
         // attached under.
         region.setName(region.getName(), false);
         region.setOrigin(STRINGS[40], false);
         AppContext4 context = this.getContext();
         if (context != null) {
            region.setOwner(context.getAuthor());
         }

         region.setMaterial(this.getMaterial(), false);
         if (this.getSpace() != null && this.getLayers() != null) {
            region.setLayer(this.getLayers().getLayer(true), null, this.getLineColor(), this.getLineWidth(), this.getLineStyle(), false);
         }

         region.setAngle(this.getAngle());
         region.setTags(this.getTags(), false);
         if (this.getParentItem() != null) {
            region.setParentItem(this.getParentItem(), true, false);
         }

         Group2 group = this.getGroup();
         // Items without a group go to the space's root group, so a space is needed at this point.
         if (group == null) {
            group = this.getSpace().getRootGroup();
         }

         // The region is committed and marked changed before it joins the group and the add and
         // create events fire.
         region.commit();
         region.markChanged();
         group.addItem(region);
         DataStore store = region.getLayers();
         if (store != null) {
            store.getEvents().fire(Change.ITEM_ADDED, store, false, region);
         }
         AppContext3.instance().select(region);
         if (context != null) {
            context.fire(EventType.CREATE_ITEM, region);
         }

         if (context != null) {
            context.remove(this);
         }
      }
   }

   /**
    * Editing is blocked only in mesh mode once a radius exists.
    */
   @Override
   public boolean isEditable() {
      return !STRINGS[48].equals(this.mode) || !this.hasRadius();
   }

   /**
    * A sphere without a radius counts as empty, whatever the display or view.
    */
   @Override
   public boolean isEmpty(DimensionDisplay display, Element2 view) {
      return !this.hasRadius();
   }

   /**
    * Only edit state 2 finishes an edit. In mesh mode it then refits the region box.
    */
   @Override
   public boolean onFinishEdit(
      String action, DimensionDisplay display, Element2 view, PointerEvent event, int x, int y, Point3 point, boolean snapped, Candidate2 candidate
   ) {
      boolean finished = false;
      if (this.editState == 2) {
         finished = true;
         if (STRINGS[48].equals(this.mode) && this.hasRadius()) {
            this.rebuildMesh();
         }
      }

      return finished;
   }

   /**
    * Passes the ray through the event's screen point on to onPlace, then rebuilds the geometry. It
    * always reports the press as handled.
    */
   @Override
   public boolean onPress(DimensionDisplay display, Element2 view, PointerEvent event, int x, int y, Point3 point, boolean snapped, Candidate2 candidate) {
      Direction ray = view.rayThrough(event.screenX, event.screenY, (ColorScale)null);
      view.rayThrough(x, y, (ColorScale)null);
      this.onPlace(display, view, point, ray, candidate, false);
      boolean handled = true;
      this.updateGeometry();
      return handled;
   }

   /**
    * Replays the most recently completed step at the new point. With placementStep at 2 it redoes
    * the radius step, and at 0 it passes -1, which does nothing.
    */
   @Override
   public boolean onPlaceLast(DimensionDisplay display, Element2 view, PointerEvent event, int x, int y, Point3 point, boolean snapped, Candidate2 candidate) {
      this.onPlaceStep(display, view, point, this.getPlacementStep() - 1, candidate, false);
      boolean handled = true;
      this.updateGeometry();
      return handled;
   }

   /**
    * Dispatches on the active handle. Handles -1 and 1 are refused, handle 0 moves the center
    * (given a point), and corner handles resize through placeHandle with index active - 2.
    */
   @Override
   public boolean placeNext(DimensionDisplay display, Element2 view, PointerEvent event, int x, int y, Point3 point, boolean snapped, Candidate2 candidate) {
      if (this.getActiveHandle() == -1) {
         return false;
      } else if (this.getActiveHandle() == 1) {
         return false;
      } else if (this.getActiveHandle() == 0 && point != null) {
         this.moveCenterTo(ColorScale.toLocal(point, this.getSpace()));
         boolean handled = true;
         this.updateGeometry();
         return handled;
      } else {
         // Handle 0 with a null point also lands here with corner index 0.
         return this.placeHandle(display, view, event, x, y, this.getActiveHandle() >= 2 ? this.getActiveHandle() - 2 : 0);
      }
   }

   /**
    * Resizes from a corner drag, using drag state kept in the display cache. It returns false when
    * there is no display or cache.
    */
   private boolean placeHandle(DimensionDisplay display, Element2 view, PointerEvent event, int x, int y, int handle) {
      PropertyMap cache = display != null ? display.getCache() : null;
      if (cache == null) {
         return false;
      } else {
         Config2 space = this.getSpace();
         Point3 anchor = (Point3)cache.get(STRINGS[37]);
         float startRadius = cache.getFloat(STRINGS[36], 0.0F);
         // When no anchor is cached, the dragged corner's world position and the current scaled
         // radius become the starting point and are stored in the cache.
         if (anchor == null) {
            anchor = new Point3(this.computeHandle(handle, false));
            cache.put(STRINGS[57], anchor);
            startRadius = this.getRadius(true);
            cache.put(STRINGS[58], Float.valueOf(startRadius));
         }

         double factor = ValueFactory.dragFactor(event.screenX, event.screenY, x, y, view, anchor, new Point3(this.getCenter()), space);
         boolean changed = false;
         // The new radius is factor × start radius, so a factor of 1.5 with a start of 2 gives 3.
         // A factor of 0 or less leaves the sphere unchanged.
         if (factor > 0.0) {
            this.setRadius(factor * startRadius, false);
            changed = true;
            this.recordChange(RoundProperty.RADIUS, Float.valueOf(startRadius), true, false, false);
         }

         return changed;
      }
   }

   /**
    * Sets the radius from a screen pixel: it builds the pick ray in space coordinates, finds the
    * point nearest to it on the line through the center along the view direction, and uses that
    * point's distance from the center as the radius.
    */
   private boolean placeFromScreen(Element2 view, int x, int y) {
      Config2 space = this.getSpace();
      Point3 nearPoint = new Point3();
      Point3 farPoint = new Point3();
      Direction nearDirection = new Direction();
      Direction farDirection = new Direction();
      Point3 screenPoint = view.screenToPoint(x, y);
      Vector3 screenDirection = view.screenToDirection(x, y, null);
      // Screen coordinates are converted into the space only when the space exists and reports
      // ready; otherwise the raw view values are used.
      boolean inSpace = space != null && space.isReady();
      nearPoint.set(inSpace ? space.transformPoint(screenPoint, false) : screenPoint);
      nearDirection.set(inSpace ? space.transformVector(screenDirection, false) : screenDirection);
      Direction viewDirection = new Direction();
      Direction upDirection = new Direction();
      view.getViewVectors(viewDirection, new Point3(), upDirection, space);
      Point3 center = new Point3(this.getCenter());
      Point3 hit = Vectors.closestPoint(center, viewDirection, nearPoint, nearDirection);
      boolean changed = false;
      // When no closest point is found, the radius and change record stay untouched and false is
      // returned.
      if (hit != null) {
         double oldRadius = this.getRadius(true);
         this.setRadius(Vectors.distance(center, hit), false);
         changed = true;
         this.recordChange(RoundProperty.RADIUS, Double.valueOf(oldRadius), true, false, false);
      }

      return changed;
   }

   /**
    * Compares squared distances, which avoids a square root, and the surface counts as inside.
    * With center (0,0,0) and r = 2, the point (2,0,0) is contained.
    */
   @Override
   public boolean containsPoint(double x, double y, double z) {
      if (!this.hasRadius()) {
         return false;
      } else {
         Point3f center = this.getCenter();
         double distanceSquared = Vectors.distanceSquared(x, y, z, center.x, center.y, center.z);
         double r = this.getRadius(false);
         return distanceSquared <= r * r;
      }
   }

   /**
    * Signed distance to the surface: the point is moved into the local frame, its distance from
    * the origin is reduced by the radius, and the result is multiplied by the unit scale. With r =
    * 2, a local distance of 5 gives 3 and a distance of 1 gives -1. Without a radius it returns
    * Double.MAX_VALUE.
    */
   @Override
   public double distanceTo(double x, double y, double z) {
      if (!this.hasRadius()) {
         return Double.MAX_VALUE;
      } else {
         Transform2 inverse = this.getInverseTransform();
         double distance = Vectors.distanceBetween(
            TransformUtil.transformX(x, y, z, 1.0, (Matrix4f)inverse),
            TransformUtil.transformY(x, y, z, 1.0, inverse),
            TransformUtil.transformZ(x, y, z, 1.0, inverse),
            0.0,
            0.0,
            0.0
         );
         return this.getUnitScale() * (distance - radius);
      }
   }

   @Override
   public GeometryRenderer intersect(Point3 origin, Direction direction) {
      if (!this.hasRadius()) {
         return null;
      } else {
         // A ray–sphere test around the world center with the unscaled radius. The hit is coloured
         // with the item's RGB value, or 0 when the item has no colour.
         GeometryRenderer hit = (GeometryRenderer) Optimizer.intersectRay(origin, new Vector3(direction), this.getWorldCenter(), this.getRadius(false));
         if (hit == null) {
            return null;
         } else {
            hit.setColor(this.getColor() != null ? this.getColor().getRGB() : 0);
            return hit;
         }
      }
   }

   /**
    * Passes the center and unscaled radius to the optimizer's box test. Without a radius it is
    * always false.
    */
   @Override
   public boolean intersectsBox(Bounds box) {
      if (!this.hasRadius()) {
         return false;
      } else {
         Point3f center = this.getCenter();
         return Optimizer.isInsideBox(box, center.getPosX(), center.getPosY(), center.getPosZ(), this.getRadius(false));
      }
   }

   /**
    * The type name depends only on whether an attachment exists under STRINGS[11].
    */
   @Override
   public String getTypeName() {
      return this.getAttachment(STRINGS[11]) != null ? STRINGS[28] : STRINGS[55];
   }

   /**
    * Builds text lines for export. The detailed form writes two blocks of header, size, center and
    * unit. Otherwise two blocks are written with header, angle (only when the angle is non-zero),
    * center, diameter and radius, plus one closing line. A name, when given, is added after a
    * space.
    */
   @Override
   public List<String> describeDetails(Transform transform, boolean detailed, String prefix, String name) {
      List<String> lines = new ArrayList<>();
      String[] flags = VoxelGrid2.getStringTable();
      String diameter = FileExporter.formatLength(2.0F * this.getRadius(false), transform);
      String radiusText = FileExporter.formatLength(this.getRadius(false), transform);
      if (detailed) {
         String unit = ConfigStrings.debugMode ? STRINGS[21] : STRINGS[39];
         lines.add(STRINGS[20] + (name != null ? " " + name : ""));
         lines.add(STRINGS[65] + diameter + STRINGS[47] + radiusText + STRINGS[18]);
         lines.add(STRINGS[67] + this.describePoint(this.getCenter(), transform, unit));
         lines.add(STRINGS[38] + unit);
         lines.add(STRINGS[61] + (name != null ? " " + name : ""));
         lines.add(STRINGS[29] + diameter + STRINGS[13] + radiusText + STRINGS[12]);
         lines.add(STRINGS[63] + this.describePoint(this.getCenter(), transform, unit));
         lines.add(STRINGS[52] + unit);
         // When flags is null, detailed output stops after its two blocks.
         if (flags == null) {
            return lines;
         }
      }

      lines.add(STRINGS[31] + (name != null ? " " + name : ""));
      if (!CollectionUtils.isZero(this.getAngle())) {
         lines.add(STRINGS[66] + FileExporter.formatDouble(this.getAngle()));
      }

      lines.add(STRINGS[27] + this.describePoint(this.getCenter(), transform, null));
      lines.add(STRINGS[56] + diameter);
      lines.add(STRINGS[45] + radiusText);
      lines.add(STRINGS[51] + (name != null ? " " + name : ""));
      if (!CollectionUtils.isZero(this.getAngle())) {
         lines.add(STRINGS[60] + FileExporter.formatDouble(this.getAngle()));
      }

      lines.add(STRINGS[10] + this.describePoint(this.getCenter(), transform, null));
      lines.add(STRINGS[49] + diameter);
      lines.add(STRINGS[15] + radiusText);
      lines.add(STRINGS[16]);
      return lines;
   }

   /**
    * Fixed index 9 for this type.
    */
   @Override
   public int getTypeIndex() {
      return 9;
   }

   /**
    * The lower face is tested first, so when corners on both faces are within tolerance the lower
    * one wins. Index 1 on the upper face becomes handle 2 + 1 + 4 = 7, and no match returns -1.
    */
   @Override
   public int pickHandle(int x, int y, Element2 view, Point3 point, double tolerance) {
      if (!this.hasRadius()) {
         return -1;
      } else {
         ColorScale space = this.getSpace();
         Transform transform = space != null && space.hasTransform() ? space.getTransform(false) : null;
         int index = NearestPoint.findNearest(x, y, this.computeCorners(0, false), transform, view, tolerance);
         if (index != -1) {
            return 2 + index;
         } else {
            int upperIndex = NearestPoint.findNearest(x, y, this.computeCorners(1, false), transform, view, tolerance);
            return upperIndex != -1 ? 2 + upperIndex + 4 : -1;
         }
      }
   }

   /**
    * Multiplies the item transform by a diagonal scale of getScale on all three axes and attaches
    * it to a new mesh from MeshFactory.
    */
   @Override
   public Mesh createShape() {
      Transform2 transform = this.getTransform();
      float scale = this.getScale();
      Transform2 result = new Transform2(transform);
      Transform2 scaling = TransformUtil.newIdentity();
      scaling.m00 *= scale;
      scaling.m11 *= scale;
      scaling.m22 *= scale;
      result.mul(scaling);
      Mesh mesh = MeshFactory.create(3);
      mesh.setTransform(new Transform(result));
      return mesh;
   }

   /**
    * All tessellation options are ignored; it returns the same mesh as createShape.
    */
   @Override
   public Mesh createShapeWith(
      boolean smooth, boolean closed, double tolerance, int segments, double angle, boolean merge, boolean flip
   ) {
      return this.createShape();
   }

   /**
    * Always reports the shape as closed.
    */
   @Override
   public boolean isClosed() {
      return true;
   }

   /**
    * Copying and mirroring are always supported.
    */
   @Override
   public boolean supportsCopy() {
      return true;
   }

   @Override
   public boolean supportsMirror() {
      return true;
   }

   /**
    * Sets up a fitting run for points near the surface. Points must fall inside a sphere of radius
    * r + shellGap and outside one of radius max(MIN_SIZE, r - shellGap); with r = 1 and a gap of
    * 0.1 these are 1.1 and 0.9. The optimizer starts from the current center and radius.
    */
   @Override
   public AbstractSimulationConfig createShells(
      List<IndexStore> stores, List<AbstractSelection> selections, boolean flag, int mode, Map<CloudMetadata, CloudMetadata> metadata, int limit
   ) {
      SphereItem outer = new SphereItem(null, this.getSpace());
      Point3f center = this.getCenter();
      double r = this.getRadius(false);
      double outerRadius = r + Config4.shellGap;
      outer.placeCenter(center);
      outer.setRadius(outerRadius, false);
      outer.commit();
      List included = new ArrayList<>();
      included.add(new Constraint(outer));
      List excluded = new ArrayList<>();
      // Any selections passed in are also excluded, in addition to the inner sphere.
      if (selections != null) {
         excluded.addAll(selections);
      }

      SphereItem inner = new SphereItem(null, this.getSpace());
      double innerRadius = Math.max(Config4.MIN_SIZE, r - Config4.shellGap);
      inner.placeCenter(center);
      inner.setRadius(innerRadius, false);
      inner.commit();
      excluded.add(new Constraint(inner, IsolationMode.EXCLUDE));
      double[] params = Optimizer.makeParams(center.x, center.y, center.z, r);
      AbstractSimulationConfig config = new Optimizer();
      config.setInitialValues(params);
      config.build(stores, included, excluded, flag, mode, this.getSpace(), (Map) metadata, limit);
      return config;
   }

   /**
    * Returns a new committed sphere with the same node transform and radius + distance × unit
    * scale. setRadius takes the absolute value of the sum and applies the minimum.
    */
   public Node2 createOffset(double distance) {
      double scaled = distance * this.getUnitScale();
      SphereItem offset = new SphereItem(null, this.getSpace());
      offset.setRadius(radius + scaled, true);
      offset.setTransform(this.getNodeTransform());
      offset.commit();
      return offset;
   }

   @Override
   public boolean hasBoundaryCurve() {
      return false;
   }

   /**
    * Builds the ordinal table on first use and caches it in the volatile field. If an enum
    * constant is missing at run time, its NoSuchFieldError is swallowed, so that slot stays 0 and
    * callers take their default branch.
    */
   static int[] propertySwitchMap() {
      try {
         int[] cached = switchMap;
         if (cached != null) {
            return cached;
         }
      } catch (NoSuchFieldError e) {
         throw wrapError(e);
      }

      int[] map = new int[SphereProperty.values().length];

      try {
         map[SphereProperty.AREA.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         map[SphereProperty.VOLUME.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      switchMap = map;
      return map;
   }

   /**
    * Returns the error unchanged so the caller can throw it.
    */
   private static NoSuchFieldError wrapError(NoSuchFieldError error) {
      return error;
   }
}
