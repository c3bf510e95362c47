/*
 * Builds and drives a three-axis translation gizmo for the Java 3D scene graph. The buildAxes
 * overloads place each visible axis in the element's own frame as a coloured line with a cone at
 * each end, widen the line of the axis named by the selection, and tag each line with an axis
 * label from axisLabels. pick compares the pointer pair against the three axis planes and keeps
 * the closest enabled one within reach. It then stores the drag offset along that axis in the
 * measure's normalA and writes it as the translation of the measure's drawable. buildVisual adds a
 * scaled direction to that same normalA, so a later call extends the offset an earlier pick or
 * buildVisual call left behind.
 */
package unnamed;

import geometry.Color3;
import geometry.Plane;
import geometry.Point2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Cone;
import org.jogamp.java3d.utils.geometry.Primitive;

/**
 * Scene builder whose static axis-label table, filled once when the class loads, is used both to
 * tag the axis lines and as the value pick writes into measure.text, so the two stay in step.
 */
public class AxisGizmo2 extends AbstractSceneBuilder
{
   public AxisGizmo2(BaseElement gc, float lineWidth)
   {
      super(gc, lineWidth);

   }

   /**
    * Line widths for an axis line: baseWidth when its label does not match the selection,
    * selectedWidth when it does.
    */
   private static final float baseWidth = 1;
   private static final float selectedWidth = 3;
   /**
    * cosThreshold is cos(1°), about 0.99985. pick leaves an axis out when the absolute dot product
    * of endPath with that axis plane reaches this value; for unit vectors that means the two are
    * within one degree of parallel.
    */
   private static final double degToRad = java.lang.Math.PI/180.0;
   private static final double cosThreshold = java.lang.Math.cos(degToRad);
   /**
    * Thirteen strings filled by the static block below. Indices 1, 0 and 10 are the X, Y and Z
    * identifiers written as shape user data and into measure.text, index 11 prefixes the debug
    * log, and other entries are passed as text to DimensionDisplay.drawVectorFrom.
    */
   private static final String axisLabels[];
   /**
    * Each chunk is sliced out, decoded character by character and stored in order. The character
    * just after a chunk gives the length of the next chunk. A block ends when its string runs out,
    * and the loop runs two blocks before stopping.
    */
   static
   {
      // Holds at most 13 decoded strings; more chunks across both blocks would overrun it.
      String[] buffer = new String[13];
      int k = 0;

      // the labels are stored XOR-encoded in two blocks of length-prefixed chunks
      String sSourceString = "";
      int n = sSourceString.length();
      char n2 = 6;
      int uvkey = -1;
      int cmp = 34;

      while(true)
      {
        // Steps over the length character that ended the previous chunk; on the first pass it
        // moves uvkey from -1 to 0.
        uvkey++;
        char sourceChar[] = sSourceString.substring(uvkey, uvkey+n2).toCharArray();

        int i = 0;
        do
        {
            int xmask;
            // The mask index is the position inside the current chunk, so the seven-value cycle
            // restarts at 0 for every chunk.
            switch (i % 7)
            {
            case 0: xmask = 36; break;
            case 1: xmask = 47; break;
            case 2: xmask = 52; break;
            case 3: xmask = 87; break;
            case 4: xmask = 65; break;
            case 5: xmask = 32; break;
            default: xmask = 3; break;
            }
            // The key is cmp ^ xmask, so the same position decodes differently in the two blocks
            // (cmp is 34 in the first, 4 in the second).
            sourceChar[i] = (char)(sourceChar[i]^(cmp^xmask));
        }
        while (++i < sourceChar.length);

        buffer[k++] = new String(sourceChar).intern();

        // Example: with n2 = 6 the chunk covers indices 0 to 5 and uvkey becomes 6. If 6 < n, the
        // character at 6 is the next length, and the next chunk starts at 7 after the increment at
        // the loop top.
        if ((uvkey += n2) < n)
        {
           n2 = sSourceString.charAt(uvkey);
           continue;
        }
        // cmp is 4 only after the switch to the second block, so this test ends the loop once that
        // block is used up.
        if (cmp == 4)
        {
           break;
        }

        // second block
        sSourceString = "";
        // Resets the cursor for the second block: uvkey -1 so its first chunk starts at 0, with a
        // first chunk length of 18.
        n = sSourceString.length();
        n2 = 18;
        uvkey = -1;
        cmp = 4;
      }

      axisLabels = buffer;
   }

   /**
    * Returns a pickable, detachable BranchGroup with one TransformGroup. That group maps unit
    * geometry into the element's frame, so each axis line spans -1 to 1 and its caps sit at ±0.95
    * before scaling by length. selection is cast to String, so a non-null value of another type
    * throws ClassCastException.
    */
   public static BranchGroup buildAxes(BaseElement bElem, double length, Color3 cX, Color3 cY, Color3 cZ,
         boolean visX, boolean visY, boolean visZ,
         Object selection, Element2 gc)
   {

      BranchGroup bGroup = new BranchGroup();

      Shape3D shape;
      Material m;

      bGroup.setPickable(true);
      bGroup.setCapability(BranchGroup.ALLOW_DETACH);

      Point3 bPos = bElem.getPosition();
      Vector3 bXAxis = bElem.getXAxis();
      Vector3 bYAxis = bElem.getYAxis();
      // Only tested for null. When it is null, a matched axis falls back to the base width, but
      // its dimension vector is still drawn.
      int[] modeOrdinal = TransformMode.getOrdinals();
      Vector3 bZAxis = bElem.getZAxis();

      // Builds the frame from the element position and its three axes; the uniform scale of length
      // then stretches the unit geometry. For example, length 2 makes the -1 to 1 line span four
      // units.
      Transform bXform = TransformUtil.createTransform(bPos, bXAxis, bYAxis, bZAxis);

      Transform3D bXForm3D = new Transform3D();
      bXForm3D.set(bXform);
      bXForm3D.setScale(new Vector3(length, length, length));

      TransformGroup tg = new TransformGroup(bXForm3D);
      // Lets the transform and the child list change after the group is live.
      tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
      tg.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
      bGroup.addChild(tg);

      String selectedAxis;
      if (selection != null)
      {
         selectedAxis = (String) selection;
      }
      else
      {
         selectedAxis = null;
      }


      // Cone radius 0.05 and height 0.2 (capScale * 4), in unit frame coordinates before the
      // length scale.
      float capScale = 0.05f;

      if (visX == true)
      {
         // AXIS

         LineArray lArrayX = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);

         lArrayX.setCapability(2);
         lArrayX.setCapability(3);
         lArrayX.setCoordinate(0, new Point3f(-1, 0, 0));
         lArrayX.setColor(0, cX);
         lArrayX.setCoordinate(1, new Point3f(1, 0, 0));
         lArrayX.setColor(1, cX);

         float width;
         SelectionState state;

         // A null selection makes equals return false, so with nothing selected every axis takes
         // the base width.
         if (axisLabels[1].equals(selectedAxis) == true)
         {
            width = selectedWidth;
            state = SelectionState.SELECTED;
            // The dimension vector is given bGroup rather than tg, together with the unscaled
            // element position and axis.
            DimensionDisplay.drawVectorFrom(bGroup, bPos, bXAxis, AppearanceCache.whiteColor, axisLabels[6], ViewMode.POV, gc, true, true, "");
            if (modeOrdinal == null)
            {
               width = baseWidth;
               state = SelectionState.UNSELECTED;
            }
         }
         else
         {
            width = baseWidth;
            state = SelectionState.UNSELECTED;
         }

            Appearance app2 = new Appearance();

            // The width goes to both the constructor and setLineWidth. The true flag turns on
            // antialiasing.
            LineAttributes la = new LineAttributes(width, LineAttributes.PATTERN_SOLID, true);
            la.setLineWidth(width);
            app2.setLineAttributes(la);
            shape = new Shape3D(lArrayX, app2);
            // The label stored as user data is the same one pick writes into measure.text for this
            // axis.
            shape.setUserData(axisLabels[1]);
            tg.addChild(shape);
         // X AXIS CAPS

         Appearance ap = new Appearance();
         m = new Material();
         m.setAmbientColor(cX);
         // Emissive is zeroed, so how the cap is shaded depends on the scene lights and the
         // ambient, diffuse and specular colours.
         m.setEmissiveColor(0.0f, 0.0f, 0.0f);
         m.setDiffuseColor(cX);
         m.setSpecularColor(cX);
         ap.setMaterial(m);


         Cone cone = new Cone(capScale, capScale * 4f,  Primitive.GENERATE_NORMALS, ap);

         Transform3D xform = new Transform3D();
         // A Java 3D Cone stands along +Y about its centre; rotating +π/2 about Z turns its tip to
         // -X for the negative-end cap at -0.95.
         xform.rotZ(Math.PI / 2);
         Vector3 v = new Vector3(-(1 - capScale), 0.0, 0.0);
         xform.setTranslation(v);

         TransformGroup tGroup = new TransformGroup(xform);
         tGroup.addChild(cone);
         tg.addChild(tGroup);

         // POSITIVE

         cone = new Cone(capScale, capScale * 4f,  Primitive.GENERATE_NORMALS, ap);

         xform = new Transform3D();
         // Rotating -π/2 about Z points the tip along +X. Centred at 0.95 with half-height 0.1,
         // the cap reaches 1.05 in unit coordinates.
         xform.rotZ(-Math.PI / 2);
         v = new Vector3(1 - capScale, 0.0, 0.0);
         xform.setTranslation(v);
         tGroup = new TransformGroup(xform);
         tGroup.addChild(cone);
         tg.addChild(tGroup);

      }

      if (visY == true)
      {
         //AXIS
         LineArray lArrayY = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);

         lArrayY.setCapability(2);
         lArrayY.setCapability(3);
         lArrayY.setCoordinate(0, new Point3f(0, -1, 0));
         lArrayY.setColor(0, cY);
         lArrayY.setCoordinate(1, new Point3f(0, 1, 0));
         lArrayY.setColor(1, cY);

         // Y and Z start from the unselected values and only change on a match, so unlike X they
         // need no else branch.
         float width = baseWidth;
         SelectionState state = SelectionState.UNSELECTED;

         // Y uses label 0 for the match and the user data; Z below uses label 10.
         if (axisLabels[0].equals(selectedAxis) == true)
         {
            width = selectedWidth;
            DimensionDisplay.drawVectorFrom(bGroup, bPos, bYAxis, AppearanceCache.whiteColor, axisLabels[2], ViewMode.POV, gc, true, true, "");
            state = SelectionState.SELECTED;
            if (modeOrdinal == null)
            {
               width = baseWidth;
               state = SelectionState.UNSELECTED;
            }
         }

            Appearance app2 = new Appearance();
            LineAttributes la = new LineAttributes(width, LineAttributes.PATTERN_SOLID, true);
            la.setLineWidth(width);
            app2.setLineAttributes(la);
            shape = new Shape3D(lArrayY, app2);
            shape.setUserData(axisLabels[0]);

            tg.addChild(shape);

         Appearance ap = new Appearance();
         Cone cone;
         Transform3D xform;

         m = new Material();
         m.setAmbientColor(cY);
         m.setEmissiveColor(0.0f, 0.0f, 0.0f);
         m.setDiffuseColor(cY);
         m.setSpecularColor(cY);
         ap.setMaterial(m);

         // Y AXIS CAPS

         cone = new Cone(capScale, capScale * 4f,  Primitive.GENERATE_NORMALS, ap);

         // No rotation is needed, since the cone already points along +Y.
         xform = new Transform3D();
         Vector3 v = new Vector3(0, (1 - capScale), 0.0);
         xform.setTranslation(v);

         TransformGroup tGroup = new TransformGroup(xform);
         tGroup.addChild(cone);
         tg.addChild(tGroup);

         // NEGATIVE

         cone = new Cone(capScale, capScale * 4f,  Primitive.GENERATE_NORMALS, ap);

         xform = new Transform3D();
         // Rotating π about Z turns the cone tip to -Y for the cap at -0.95.
         xform.rotZ(Math.PI);
         v = new Vector3(0.0, -(1 - capScale), 0.0);
         xform.setTranslation(v);

         tGroup = new TransformGroup(xform);
         tGroup.addChild(cone);
         tg.addChild(tGroup);

      }
      if (visZ == true)
      {
         //AXIS
         LineArray lArrayZ = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);

         lArrayZ.setCapability(2);
         lArrayZ.setCapability(3);
         lArrayZ.setCoordinate(0, new Point3f(0, 0, -1));
         lArrayZ.setColor(0, cZ);
         lArrayZ.setCoordinate(1, new Point3f(0, 0, 1));
         lArrayZ.setColor(1, cZ);

         float width = baseWidth;
         SelectionState state = SelectionState.UNSELECTED;

         if (axisLabels[10].equals(selectedAxis) == true)
         {
            width = selectedWidth;
            DimensionDisplay.drawVectorFrom(bGroup, bPos, bZAxis, AppearanceCache.whiteColor, axisLabels[5], ViewMode.POV, gc, true, true, "");
            state = SelectionState.SELECTED;
            if (modeOrdinal == null)
            {
               width = baseWidth;
               state = SelectionState.UNSELECTED;
            }
         }

            Appearance app2 = new Appearance();

            LineAttributes la = new LineAttributes(width, LineAttributes.PATTERN_SOLID, true);
            la.setLineWidth(width);
            app2.setLineAttributes(la);
            shape = new Shape3D(lArrayZ, app2);
            shape.setUserData(axisLabels[10]);
            tg.addChild(shape);

         Appearance ap = new Appearance();
         Cone cone;
         Transform3D xform;

         m = new Material();
         m.setAmbientColor(cZ);
         m.setEmissiveColor(0.0f, 0.0f, 0.0f);
         m.setDiffuseColor(cZ);
         m.setSpecularColor(cZ);
         ap.setMaterial(m);

         // Z AXIS CAPS

         cone = new Cone(capScale, capScale * 4f,  Primitive.GENERATE_NORMALS, ap);

         xform = new Transform3D();
         // Rotating +π/2 about X turns +Y into +Z; the negative cap below uses -π/2 for -Z.
         xform.rotX(Math.PI / 2);
         Vector3 v = new Vector3(0.0, 0.0, (1 - capScale));
         xform.setTranslation(v);

         TransformGroup tGroup = new TransformGroup(xform);
         tGroup.addChild(cone);
         tg.addChild(tGroup);

         // NEGATIVE

         cone = new Cone(capScale, capScale * 4f,  Primitive.GENERATE_NORMALS, ap);

         xform = new Transform3D();
         xform.rotX(-Math.PI / 2);
         v = new Vector3(0.0, 0.0, -(1 - capScale));
         xform.setTranslation(v);

         tGroup = new TransformGroup(xform);
         tGroup.addChild(cone);
         tg.addChild(tGroup);

      }

      return bGroup;
   }

   /**
    * Same construction as the other buildAxes, plus a hidden flag per axis. A hidden axis is drawn
    * from its origin to +1 only, and its negative-end cone is left out.
    */
   @Deprecated
   public static BranchGroup buildAxes(BaseElement bElem, double length,
         Color3 cX, Color3 cY, Color3 cZ,
         boolean visX, boolean visY, boolean visZ,
         boolean hiddenX,boolean hiddenY,boolean hiddenZ,
         Object selection, Element2 gc)
   {
      int[] modeOrdinal = TransformMode.getOrdinals();
      BranchGroup bGroup = new BranchGroup();

      Shape3D shape;
      Material m;

      bGroup.setPickable(true);
      bGroup.setCapability(BranchGroup.ALLOW_DETACH);

      Point3 bPos = bElem.getPosition();
      Vector3 bXAxis = bElem.getXAxis();
      Vector3 bYAxis = bElem.getYAxis();
      Vector3 bZAxis = bElem.getZAxis();

      Transform bXform = TransformUtil.createTransform(bPos, bXAxis, bYAxis, bZAxis);

      Transform3D bXForm3D = new Transform3D();
      bXForm3D.set(bXform);
      bXForm3D.setScale(new Vector3(length, length, length));

      TransformGroup tg = new TransformGroup(bXForm3D);
      tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
      tg.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
      bGroup.addChild(tg);

      String selectedAxis;
      if (selection != null)
      {
         selectedAxis = (String) selection;
      }
      else
      {
         selectedAxis = null;
      }


      float capScale = 0.05f;

      if (visX == true)
      {
         // AXIS

         LineArray lArrayX = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);

         lArrayX.setCapability(2);
         lArrayX.setCapability(3);
         // With hiddenX the line runs from 0 to 1 instead of -1 to 1; for example, with length 3
         // it covers three units on the positive side only.
         lArrayX.setCoordinate(0, new Point3f(hiddenX ? 0 : -1, 0, 0));
         lArrayX.setColor(0, cX);
         lArrayX.setCoordinate(1, new Point3f(1, 0, 0));
         lArrayX.setColor(1, cX);

         float width;
         SelectionState state;

         if (axisLabels[4].equals(selectedAxis) == true)
         {
            width = selectedWidth;
            state = SelectionState.SELECTED;
            DimensionDisplay.drawVectorFrom(bGroup, bPos, bXAxis, AppearanceCache.whiteColor, axisLabels[3], ViewMode.POV, gc, true, true, "");
            if (modeOrdinal == null)
            {
               width = baseWidth;
               state = SelectionState.UNSELECTED;
            }
         }
         else
         {
            width = baseWidth;
            state = SelectionState.UNSELECTED;
         }

            Appearance app2 = new Appearance();

            LineAttributes la = new LineAttributes(width, LineAttributes.PATTERN_SOLID, true);
            la.setLineWidth(width);
            app2.setLineAttributes(la);
            shape = new Shape3D(lArrayX, app2);
            shape.setUserData(axisLabels[1]);
            tg.addChild(shape);
         // X AXIS CAPS

         Appearance ap = new Appearance();
         m = new Material();
         m.setAmbientColor(cX);
         m.setEmissiveColor(0.0f, 0.0f, 0.0f);
         m.setDiffuseColor(cX);
         m.setSpecularColor(cX);
         ap.setMaterial(m);


         // The negative cap sits at -0.95, so it is left out when the line does not reach the
         // negative side.
         if(!hiddenX)
         {
            Cone cone = new Cone(capScale, capScale * 4f,  Primitive.GENERATE_NORMALS, ap);

            Transform3D xform = new Transform3D();
            xform.rotZ(Math.PI / 2);
            Vector3 v = new Vector3(-(1 - capScale), 0.0, 0.0);
            xform.setTranslation(v);

            TransformGroup tGroup = new TransformGroup(xform);
            tGroup.addChild(cone);
            tg.addChild(tGroup);
         }

         // POSITIVE

         Cone cone = new Cone(capScale, capScale * 4f,  Primitive.GENERATE_NORMALS, ap);

         Transform3D xform = new Transform3D();
         xform.rotZ(-Math.PI / 2);
         Vector3 v = new Vector3(1 - capScale, 0.0, 0.0);
         xform.setTranslation(v);
         TransformGroup tGroup = new TransformGroup(xform);
         tGroup.addChild(cone);
         tg.addChild(tGroup);

      }

      if (visY == true)
      {
         //AXIS
         LineArray lArrayY = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);

         lArrayY.setCapability(2);
         lArrayY.setCapability(3);
         lArrayY.setCoordinate(0, new Point3f(0, hiddenY ? 0 : -1, 0));
         lArrayY.setColor(0, cY);
         lArrayY.setCoordinate(1, new Point3f(0, 1, 0));
         lArrayY.setColor(1, cY);

         float width = baseWidth;
         SelectionState state = SelectionState.UNSELECTED;

         if (axisLabels[8].equals(selectedAxis) == true)
         {
            width = selectedWidth;
            DimensionDisplay.drawVectorFrom(bGroup, bPos, bYAxis, AppearanceCache.whiteColor, axisLabels[9], ViewMode.POV, gc, true, true, "");
            state = SelectionState.SELECTED;
            if (modeOrdinal == null)
            {
               width = baseWidth;
               state = SelectionState.UNSELECTED;
            }
         }

            Appearance app2 = new Appearance();
            LineAttributes la = new LineAttributes(width, LineAttributes.PATTERN_SOLID, true);
            la.setLineWidth(width);
            app2.setLineAttributes(la);
            shape = new Shape3D(lArrayY, app2);
            shape.setUserData(axisLabels[0]);

            tg.addChild(shape);

         Appearance ap = new Appearance();
         Cone cone;
         Transform3D xform;
         Vector3 v;
         TransformGroup tGroup;

         m = new Material();
         m.setAmbientColor(cY);
         m.setEmissiveColor(0.0f, 0.0f, 0.0f);
         m.setDiffuseColor(cY);
         m.setSpecularColor(cY);
         ap.setMaterial(m);

         // Y AXIS CAPS

         cone = new Cone(capScale, capScale * 4f,  Primitive.GENERATE_NORMALS, ap);

         xform = new Transform3D();
         v = new Vector3(0, (1 - capScale), 0.0);
         xform.setTranslation(v);

         tGroup = new TransformGroup(xform);
         tGroup.addChild(cone);
         tg.addChild(tGroup);

         // Only the negative Y cap depends on hiddenY; the positive cap above is always added.
         if(!hiddenY)
         {
            cone = new Cone(capScale, capScale * 4f,  Primitive.GENERATE_NORMALS, ap);

            xform = new Transform3D();
            xform.rotZ(Math.PI);
            v = new Vector3(0.0, -(1 - capScale), 0.0);
            xform.setTranslation(v);

            tGroup = new TransformGroup(xform);
            tGroup.addChild(cone);
            tg.addChild(tGroup);
         }
      }
      if (visZ == true)
      {
         //AXIS
         LineArray lArrayZ = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);

         lArrayZ.setCapability(2);
         lArrayZ.setCapability(3);
         lArrayZ.setCoordinate(0, new Point3f(0, 0, hiddenZ ? 0 : -1));
         lArrayZ.setColor(0, cZ);
         lArrayZ.setCoordinate(1, new Point3f(0, 0, 1));
         lArrayZ.setColor(1, cZ);

         float width = baseWidth;
         SelectionState state = SelectionState.UNSELECTED;

         if (axisLabels[7].equals(selectedAxis) == true)
         {
            width = selectedWidth;
            DimensionDisplay.drawVectorFrom(bGroup, bPos, bZAxis, AppearanceCache.whiteColor, axisLabels[12], ViewMode.POV, gc, true, true, "");
            state = SelectionState.SELECTED;
            if (modeOrdinal == null)
            {
               width = baseWidth;
               state = SelectionState.UNSELECTED;
            }
         }

            Appearance app2 = new Appearance();

            LineAttributes la = new LineAttributes(width, LineAttributes.PATTERN_SOLID, true);
            la.setLineWidth(width);
            app2.setLineAttributes(la);
            shape = new Shape3D(lArrayZ, app2);
            shape.setUserData(axisLabels[10]);
            tg.addChild(shape);

         Appearance ap = new Appearance();
         Cone cone;
         Transform3D xform;
         Vector3 v;
         TransformGroup tGroup;

         m = new Material();
         m.setAmbientColor(cZ);
         m.setEmissiveColor(0.0f, 0.0f, 0.0f);
         m.setDiffuseColor(cZ);
         m.setSpecularColor(cZ);
         ap.setMaterial(m);

         // Z AXIS CAPS

         cone = new Cone(capScale, capScale * 4f,  Primitive.GENERATE_NORMALS, ap);

         xform = new Transform3D();
         xform.rotX(Math.PI / 2);
         v = new Vector3(0.0, 0.0, (1 - capScale));
         xform.setTranslation(v);

         tGroup = new TransformGroup(xform);
         tGroup.addChild(cone);
         tg.addChild(tGroup);

         // As with X and Y, the +Z cap stays and only the -Z cap is dropped for a hidden axis.
         if(!hiddenZ)
         {
            cone = new Cone(capScale, capScale * 4f,  Primitive.GENERATE_NORMALS, ap);

            xform = new Transform3D();
            xform.rotX(-Math.PI / 2);
            v = new Vector3(0.0, 0.0, -(1 - capScale));
            xform.setTranslation(v);

            tGroup = new TransformGroup(xform);
            tGroup.addChild(cone);
            tg.addChild(tGroup);
         }
      }

      return bGroup;
   }

   @Override
   public DrawableHolder pick(AngleMeasure measure,
         Element2 gc, Point2 startPt, Point2 endPt,
         boolean xEnabled, boolean yEnabled, boolean zEnabled)
   {
      DrawableHolder dec = new DrawableHolder();
      dec.drawable = new Transform();
      dec.drawable.setIdentity();
// Both early returns give back an identity drawable without touching the measure, so callers still
// get a non-null holder.
if (!measure.loaded) return dec;
      if (gc == null) return dec;
      BaseElement bElem = measure.getBounds();
      float length = measure.scale;

      Point3f center = bElem.getCenter();

      // Note that endPt is passed before startPt. The start pair (startShape, startPath) and the
      // end pair (endShape, endPath) give the points used below.
      EdgePair edgeObs = new EdgePair(gc, endPt, startPt, measure.transform);

      double bestValueX;
      double bestValueY;
      double bestValueZ;

      double bestValue;

      Plane xPlane, yPlane, zPlane, test = null;

      // Infinity marks an axis as not a candidate; it stays there for any axis skipped by the
      // near-parallel test below.
      bestValueX = bestValueY = bestValueZ = Double.POSITIVE_INFINITY;


      xPlane = bElem.getXPlane();
      yPlane = bElem.getYPlane();
      zPlane = bElem.getZPlane();

      // Each axis gets a distance only when endPath is not within about one degree of parallel to
      // that axis plane.
      if (Math.abs(Vectors.dot(edgeObs.endPath, xPlane)) < cosThreshold)
      {
         bestValueX = Vectors.distanceToAxis(edgeObs.endShape, edgeObs.endPath, center, xPlane);
      }
      if (Math.abs(Vectors.dot(edgeObs.endPath, yPlane)) < cosThreshold)
      {
         bestValueY = Vectors.distanceToAxis(edgeObs.endShape, edgeObs.endPath, center, yPlane);
      }
      if (Math.abs(Vectors.dot(edgeObs.endPath, zPlane)) < cosThreshold)
      {
         bestValueZ = Vectors.distanceToAxis(edgeObs.endShape, edgeObs.endPath, center, zPlane);
      }

      String intValue = null;
      bestValue = Double.POSITIVE_INFINITY;
      // The checks run X, then Y, then Z with strict <, so on equal distances the earlier axis
      // wins. Disabled axes are skipped. If none qualifies, intValue and test stay null.
      if (bestValueX < bestValue && xEnabled)
      {
         test           = bElem.getXPlane();
         bestValue = bestValueX;
         intValue  = axisLabels[1];
      }
      if (bestValueY < bestValue && yEnabled)
      {
         test           = bElem.getYPlane();
         bestValue = bestValueY;
         intValue = axisLabels[0];
      }
      if (bestValueZ < bestValue && zEnabled)
      {
         test           = bElem.getZPlane();
         bestValue = bestValueZ;
         intValue = axisLabels[10];
      }
      if (DebugFlags.enabled && intValue != null) Log.logger.debug(axisLabels[11] + intValue);


      boolean updateHit = false;

      // the closest axis only counts as hit when it lies within 0.3 of the gizmo scale
      if (bestValue < 0.3 * length)
      {
         // On a miss measure.text is not changed.
         measure.text = intValue;
         updateHit = true;
      }

      if (updateHit)
      {
         double value1 = 0.0;
         double value2 = 0.0;
         Point3 start;
         Point3 v;

         // value1 - value2 works out to dot(v - start, test), the drag's signed length along the
         // axis. Example: test (1,0,0), start.x 0.2 and v.x 0.7 give 0.5, so normalA becomes
         // (0.5,0,0).
         start = Vectors.closestPoint(edgeObs.startShape,
               edgeObs.startPath, center, test, false);
         value1 = Vectors.dot(Vectors.subtract(center, start), test);

         v = Vectors.closestPoint(edgeObs.endShape,
               edgeObs.endPath, center, test, false);
         value2 = Vectors.dot(Vectors.subtract(center, v), test);

         double x = (value1 - value2) * test.x;
         double y = (value1 - value2) * test.y;
         double z = (value1 - value2) * test.z;
         measure.pointA = v;
         measure.pointB = start;
         measure.normalA = new Vector3(x, y, z);
         // Copies the offset into the translation column, leaving the identity rotation part.
         dec.drawable.m03 = measure.normalA.x;
         dec.drawable.m13 = measure.normalA.y;
         dec.drawable.m23 = measure.normalA.z;

         // A null normalB with angle 0 leaves the measure holding a pure translation.
         measure.normalB = null;
         measure.angle = 0.0;
      }

      // Runs on both hit and miss once the early checks pass; on a miss the drawable is the
      // identity set at the top.
      measure.setDrawable(dec.drawable);
      return dec;
   }

   @Override
   public void buildVisual(SceneObject sceneObject, Vector3 direction,
         double increment, AngleMeasure measure)
   {
      // pointA and pointB both take this position, so the measure carries no span and only the
      // accumulated offset.
      Point3 start = new Point3(sceneObject.getPositionFor(false));
      Vector3 movement = new Vector3(direction);

      Vector3 currentLength = measure.normalA;

      // A measure with no offset yet, for example before any pick hit, starts from zero.
      if (currentLength == null)
      {
         currentLength = new Vector3();
      }

      // Example: normalA (0.5,0,0), direction (0,1,0) and increment 0.25 give a translation of
      // (0.5,0.25,0). That becomes the new normalA, so repeated calls add up.
      movement.scale(increment);
      Transform movementTransform = new Transform();
      movementTransform.setIdentity();
      movementTransform.m03 = currentLength.x + movement.x;
      movementTransform.m13 = currentLength.y + movement.y;
      movementTransform.m23 = currentLength.z + movement.z;

      measure.pointA = start;
      measure.pointB = start;
      measure.normalA = new Vector3(movementTransform.m03, movementTransform.m13, movementTransform.m23);
      measure.normalB = null;
      measure.setDrawable(movementTransform);
      measure.angle = 0.0;

   }
}
