/*
 * Wraps one optional child Node2 as a composite node that has no geometry of its own: size, scale,
 * hit tests and picking all defer to the child, while the wrapper holds the transform and the
 * appearance. A child is set by setChild, fromLines or readData, and both loaders then call
 * updateBounds, which rebuilds the child and derives the wrapper's bounds, alternate bounds and
 * pick radius from it. createSceneGraph and paint read that state, and text and binary persistence
 * write the transform before the child.
 */
package unnamed;

import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Transform2;
import geometry.Tuple3;

import annotations.NotNull2;
import annotations.Nullable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;

public abstract class WrappedElement extends Node2 {
   protected static final String keyA;
   protected static final String keyB;
   protected static final String keyC;
   protected static final String keyD;
   protected static final String keyE;
   protected static final String keyF;
   protected static final String keyG;
   protected static final String keyH;
   /**
    * Filled only by the static initializer; its indices pick the keywords, separators and log
    * prefixes used by fromLines, toLines, writeData and readData.
    */
   private static final String[] lookupTable;
   @Nullable
   protected Node2 child;
   /**
    * Pick radius derived in updateBounds; it stays at its previous value, 0 before any update,
    * whenever the alternate bounds are not valid.
    */
   protected float boundSize;

   /**
    * Subclasses return false to keep the transform group in the scene graph but leave out the
    * child's Shape3D.
    */
   protected boolean shouldShowShape() {
      return true;
   }

   @Nullable
   protected Node2 getChild() {
      return this.child;
   }

   /**
    * Null without a child; otherwise multiplies the wrapper's base transform with the child's
    * current transform.
    */
   protected Transform2 getBoundsTransform() {
      return this.child == null ? null : TransformUtil.multiply(new Transform2[]{this.getBaseTransform(), this.child.getTransform()});
   }

   /**
    * The mirror of getBoundsTransform: multiplies the child's base transform with the wrapper's
    * own transform, or returns null without a child.
    */
   protected Transform2 getAlternateTransform() {
      return this.child == null ? null : TransformUtil.multiply(new Transform2[]{this.child.getBaseTransform(), this.getTransform()});
   }

   protected WrappedElement() {
   }

   /**
    * Uses the same relative size of 0.2 that setChild forces on every child, so wrapper and child
    * agree.
    */
   protected WrappedElement(@Deprecated @Nullable AppContext4 context, @Deprecated @Nullable Config2 config) {
      super(context, config);
      this.setFlags(0L, false);
      this.setRelativeSize(0.2F, false);
   }

   @Override
   public void refresh() {
      super.refresh();
      this.getChild().refresh();
   }

   /**
    * Setting null clears both the child and the wrapper's transform; a non-null child is resized
    * to 0.2 and its transform seeds the wrapper's transform.
    */
   protected final void setChild(@Nullable Node2 newChild) {
      this.child = newChild;
      if (this.child != null) {
         this.child.setRelativeSize(0.2F, false);
      }

      this.setTransform(this.child == null ? null : new Transform2(this.child.getTransform()));
   }

   @Override
   public boolean hasOwnGeometry() {
      return false;
   }

   public boolean hasChild() {
      if (this.child != null) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   public Point3f getCenter() {
      return !this.hasContent() ? null : super.getCenter();
   }

   @Override
   public boolean hasContent() {
      return this.hasChild();
   }

   @Override
   public void updateBounds() {
      // Reapplies the current transform through setTransform before reading it back for the
      // alternate bounds.
      this.setTransform(this.getTransform());
      Transform2 transform = this.getTransform();
      // Both bounds are cleared first, so a wrapper without content ends with null bounds, which
      // paint tests through Bounds.isUsable.
      this.bounds = null;
      this.alternateBounds = null;
      if (!this.hasContent()) {
         return;
      }

      this.bounds = new Bounds();
      this.alternateBounds = new Bounds();
      if (this.child != null) {
         // The child is rebuilt and its bounds refreshed before they are read, so the union never
         // uses stale child bounds.
         this.child.rebuild();
         this.child.updateBounds();
         this.bounds.union(this.child.getBounds());
         // Alternate bounds are the child's bounds carried through the wrapper's transform; a null
         // transform is passed on as null.
         this.alternateBounds = Bounds.transform(this.bounds, transform == null ? null : new Transform(transform));
      } else {
         Point3f origin = new Point3f(0.0F, 0.0F, 0.0F);
         this.bounds.add(origin);
         transform.transform(origin);
         this.alternateBounds.add(origin);
      }

      if (this.alternateBounds.isValid()) {
         // Example: size 1, width 4, height 2, depth 3 gives max(2, 3) = 3, min(4, 3) = 3, so
         // boundSize = 1.1 × 3 = 3.3.
         this.boundSize = 1.1F * this.getSize() * (float)Math.min(this.bounds.getWidth(), Math.max(this.bounds.getHeight(), this.bounds.getDepth()));
      }

      this.onBoundsChanged();
   }

   @Override
   public void recompute() {
      this.updateBounds();
      this.setDirty(true);
   }

   @Override
   public float getScale() {
      // Without a child the scale is neutral at 1.
      return this.child != null ? this.child.getScale() : 1.0F;
   }

   @Override
   public BranchGroup createSceneGraph(Element2 element) {
      // Returns null when there is no element or no child, so callers must handle a missing
      // branch.
      if (element != null && this.child != null) {
         Transform2 childTransform = this.child.getDisplayTransform();
         // Multiplying the inverse of the wrapper's display transform with the child's display
         // transform places the child relative to the wrapper.
         Transform2 inverse = TransformUtil.invert(this.getDisplayTransform());
         Transform2 combined = TransformUtil.multiply(new Transform2[]{inverse, childTransform});
         BranchGroup group = new BranchGroup();
         TransformGroup transformGroup = TransformUtil.toTransformGroup(combined);
         transformGroup.setCapability(13);
         transformGroup.setCapability(14);
         transformGroup.setCapability(18);
         transformGroup.setCapability(6);
         // User data on both the group and the shape points back at the wrapper, not the child, so
         // a pick on either one resolves to this node.
         transformGroup.setUserData(this);
         group.addChild(transformGroup);
         if (this.shouldShowShape()) {
            Object geometry = this.child.getGeometry();
            if (geometry != null) {
               Shape3D shape = new Shape3D();
               Hull.setGeometry(shape, geometry);
               shape.setCapability(13);
               shape.setCapability(15);
               shape.setUserData(this);
               // Pickability follows the child, while the appearance below comes from the
               // wrapper's colour, fill, outline, transparency and layer.
               shape.setPickable(this.child.isPickable());
               boolean filled = this.isFilled();
               boolean outlined = this.isOutlined();
               shape.setAppearance(
                  Element2.createAppearance(
                     String.valueOf(this.getColor()),
                     filled,
                     outlined,
                     this.getTransparency(),
                     this.getHighlight(element != null ? element.getSelection() : null),
                     null,
                     this.getLayer(),
                     element,
                     true
                  )
               );
               transformGroup.addChild(shape);
            }
         }

         return group;
      } else {
         return null;
      }
   }

   @Override
   public void paint(Element2 element, Graphics2D graphics) {
      AppContext3.ensureReady();
      // Stroke width depends on whether this node is in the element's selection: 1.5 when it is,
      // 0.5 otherwise.
      boolean selected = this.isSelectedIn(element.getSelection(), false, true);
      Element2.updateSelectionInfo(SelectionState.SELECTED_VERTEX, "", this.getLayer(), null, element);
      Color color = Color.DARK_GRAY;
      int dashLength = 5;
      int markerSize = 8;
      DimensionDisplay display = DimensionDisplay.getInstance();
      boolean hideAxes = display.flagV;
      // Axes are drawn only for a selected node in the default transform mode with usable bounds,
      // and the display's flagV hides all three.
      if (this.isSelected() && display.mode == TransformMode.DEFAULT && Bounds.isUsable(this.bounds)) {
         Transform placement = this.getPlacement();
         // Each axis runs from minus half to plus half of the matching bounds extent, centred on
         // the local origin, and is then mapped through the placement transform.
         Point3 xEnd = new Point3(0.5 * this.bounds.getWidth(), 0.0, 0.0);
         Point3 xStart = new Point3(-0.5 * this.bounds.getWidth(), 0.0, 0.0);
         Point3 yEnd = new Point3(0.0, 0.5 * this.bounds.getHeight(), 0.0);
         Point3 yStart = new Point3(0.0, -0.5 * this.bounds.getHeight(), 0.0);
         Point3 zEnd = new Point3(0.0, 0.0, 0.5 * this.bounds.getDepth());
         Point3 zStart = new Point3(0.0, 0.0, -0.5 * this.bounds.getDepth());
         float[] dash = new float[]{5.0F};
         // Butt caps, miter joins with limit 5, and a dash pattern of 5 units on and 5 off
         // starting at phase 0.
         BasicStroke stroke = new BasicStroke(selected ? 1.5F : 0.5F, 0, 0, 5.0F, dash, 0.0F);
         Composite composite = null;
         if (!hideAxes) {
            Point3 from = TransformUtil.apply(placement, xStart);
            Point3 to = TransformUtil.apply(placement, xEnd);
            TextRenderer.drawLine(
               from.x,
               from.y,
               from.z,
               to.x,
               to.y,
               to.z,
               false,
               false,
               0.0,
               true,
               true,
               Color.RED,
               Color.RED,
               null,
               stroke,
               null,
               composite,
               element,
               graphics
            );
         }

         if (!hideAxes) {
            Point3 from = TransformUtil.apply(placement, yStart);
            Point3 to = TransformUtil.apply(placement, yEnd);
            TextRenderer.drawLine(
               from.x,
               from.y,
               from.z,
               to.x,
               to.y,
               to.z,
               false,
               false,
               0.0,
               true,
               true,
               Color.GREEN,
               Color.GREEN,
               null,
               stroke,
               null,
               composite,
               element,
               graphics
            );
         }

         if (!hideAxes) {
            Point3 from = TransformUtil.apply(placement, zStart);
            Point3 to = TransformUtil.apply(placement, zEnd);
            TextRenderer.drawLine(
               from.x,
               from.y,
               from.z,
               to.x,
               to.y,
               to.z,
               false,
               false,
               0.0,
               true,
               true,
               Color.BLUE,
               Color.BLUE,
               null,
               stroke,
               null,
               composite,
               element,
               graphics
            );
         }
      }

      super.paint(element, graphics);
   }

   @Override
   public void fromLines(List<String> lines, Catalog catalog) {
      // Starts from a default transform and no child, so lines missing a transform keyword leave
      // the default in place.
      Transform2 transform = TransformUtil.createDefault();
      this.child = null;
      List childLines = new ArrayList();
      boolean inChild = false;
      Iterator iterator = lines.iterator();

      while (iterator.hasNext()) {
         String line = (String)iterator.next();
         // The first token of each split line is the keyword; the other tokens are passed to
         // TransformUtil.parse for transform lines.
         String[] parts = line.split(lookupTable[14]);
         String keyword = parts[0];
         // One keyword opens the child block and another closes it; the close parses every child
         // line gathered so far into the new child.
         if (keyword.equals(lookupTable[9])) {
            inChild = true;
         } else if (keyword.equals(lookupTable[3])) {
            inChild = false;
            this.child = FileParser.parse(childLines, this.host);
         } else if (keyword.equals(lookupTable[12])
            || keyword.equals(lookupTable[17])
            || keyword.equals(lookupTable[6])
            || keyword.equals(lookupTable[19])) {
            // transform lines inside the child block are skipped
            if (!inChild) {
               TransformUtil.parse(parts, transform);
            }
         } else if (inChild) {
            // Lines inside the block that are not transform keywords are kept verbatim for
            // FileParser.
            childLines.add(line);
         }
      }

      // Transform and bounds are set only after every line is consumed, so the bounds reflect the
      // parsed child.
      this.setTransform(transform);
      this.updateBounds();
      this.setDirty(true);
   }

   @Override
   public List<String> toLines() {
      // Starts from the transform description and, when a child exists, appends header lines with
      // the child's type name, the child's own lines, and two closing lines.
      List lines = TransformUtil.describe(this.getOwnTransform());
      if (this.child != null) {
         lines.add(lookupTable[11]);
         lines.add(lookupTable[2] + this.child.getTypeName());
         lines.add(lookupTable[10]);
         List childLines = this.child.toLines();
         if (childLines != null) {
            lines.addAll(childLines);
         }

         lines.add(lookupTable[16]);
         lines.add(lookupTable[5]);
      }

      return lines;
   }

   @Override
   public void writeData(@NotNull2 ExportOptions options) {
      try {
         DataOutputStream stream = options.getStream();

         boolean childPresent;
         try {
            // The field order here (transform, transparency float, child-present boolean, child
            // data) is exactly what readData reads back, so both must change together.
            TransformUtil.write(this.getTransform(), stream, options.getVersion(), options.getFlags());
            stream.writeFloat(this.getTransparency());
            childPresent = this.child != null;
         } catch (Exception e) {
            throw passThrough(e);
         }

         // The presence flag lets readData know whether child data follows.
         stream.writeBoolean(childPresent);
         if (this.child != null) {
            this.child.write(options);
         }
      } catch (Exception e) {
         // Failures are logged with their stack trace and not rethrown, so a caller cannot tell
         // that the stream is incomplete.
         Log.logger.error(lookupTable[7] + Log.stackTrace(e));
      }
   }

   @Override
   public boolean readData(DataInputStream stream, String basePath, String version) {
      label52: {
         Transform2 transform = null;

         try {
            try {
               // A null transform read leaves the current transform unchanged.
               transform = TransformUtil.read(stream, false);
            } catch (Exception e) {
               throw passThrough(e);
            }

            try {
               if (transform != null) {
                  this.setTransform(transform);
               }
            } catch (Exception e) {
               throw passThrough(e);
            }

            try {
               this.setTransparency(stream.readFloat());
               // The child is cleared before the presence flag is read, so a false flag leaves the
               // wrapper empty.
               this.child = null;
               if (stream.readBoolean()) {
                  this.setChild(FileParser.parse(stream, this.host, basePath, version, false));
                  // The new child takes the wrapper's layer as its material.
                  this.child.setMaterial(this.getLayer(), false, false);
               }
            } catch (Exception e) {
               throw passThrough(e);
            }

            this.updateBounds();
            this.setDirty(true);
            // Returns true only when every field was read; any exception is logged and the method
            // returns false.
            return true;
         } catch (Exception e) {
            Log.logger.error(lookupTable[8] + e.toString());
            Log.logger.error(Log.stackTrace(e));
            break label52;
         }
      }

      return false;
   }

   @Override
   public void resetVertices() {
   }

   @Override
   public void setVertexMode(boolean enabled) {
   }

   @Override
   public boolean isComposite() {
      return true;
   }

   @Override
   public boolean contains(double x, double y, double z) {
      // With no child, contains is false, distanceTo is positive infinity, and intersects is
      // false, so an empty wrapper is never hit.
      return this.child == null ? false : this.child.contains(x, y, z);
   }

   @Override
   public double distanceTo(double x, double y, double z) {
      return this.child == null ? Double.POSITIVE_INFINITY : this.child.distanceTo(x, y, z);
   }

   @Override
   public boolean intersects(Bounds area) {
      // The area must also pass Bounds.isUsable before the child is asked.
      return this.child != null && Bounds.isUsable(area) ? this.child.intersects(area) : false;
   }

   @Override
   public boolean isSelectable() {
      return this.hasContent();
   }

   @Override
   public float getPickRadius() {
      // Returns the value updateBounds last stored rather than computing a new one.
      return this.boundSize;
   }

   /**
    * Returns the exception unchanged, so each throw passThrough(e) rethrows the original exception
    * to the enclosing catch.
    */
   private static Exception passThrough(Exception e) {
      return e;
   }

   static {
      // decodes the string table from its encoded segments
      String[] table = new String[20];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      // Segment lengths are stored as chars: the first one is given here, and each later one is
      // read from the encoded text just after the segment before it.
      char segmentLength = '\f';
      int position = -1;
      int key = 127;
      boolean lastPart = false;

      while (true) {
         position++;
         String segment = encoded.substring(position, position + segmentLength);
         char[] chars = segment.toCharArray();
         int index = 0;

         do {
            int mask;
            // The mask cycles over seven values by position inside the segment and is XORed with
            // the current key.
            switch (index % 7) {
               case 0:
                  mask = 113;
                  break;
               case 1:
                  mask = 71;
                  break;
               case 2:
                  mask = 2;
                  break;
               case 3:
                  mask = 66;
                  break;
               case 4:
                  mask = 109;
                  break;
               case 5:
                  mask = 17;
                  break;
               default:
                  mask = 14;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         // Each decoded segment fills the next table slot, and intern makes equal keywords share
         // one String instance.
         table[count++] = new String(chars).intern();
         if ((position += segmentLength) < encodedLength) {
            segmentLength = encoded.charAt(position);
         } else if (!lastPart) {
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\n';
            position = -1;
            key = 27;
            lastPart = true;
         } else {
            break;
         }
      }

      lookupTable = table;
      // The named keys are aliases of fixed table slots; keyG and keyH share slots 5 and 11 with
      // toLines.
      keyA = lookupTable[15];
      keyC = lookupTable[13];
      keyD = lookupTable[1];
      keyE = lookupTable[4];
      keyF = lookupTable[18];
      keyB = lookupTable[0];
      keyG = lookupTable[5];
      keyH = lookupTable[11];
   }
}
