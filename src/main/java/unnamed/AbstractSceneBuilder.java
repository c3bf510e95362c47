/*
 * Builds Java 3D manipulator geometry, either translation axes or rotation handles, for an
 * editable scene object, and routes pointer commands back to that object as transforms. buildGroup
 * checks the object and takes its position. It then asks computeOffset for a frame placed there;
 * that call also stores the frame and the object's radius as this builder's offset and scale, and
 * buildGroup hands both to the axis or handle builder. dispatchCommand reads the current mode from
 * the shared display instance and has the context's builder load that mode into the shared angle
 * tool. It then picks a drawable between two screen points and passes its transform to
 * attachResource, which applies it to the object.
 */
package unnamed;

import geometry.Point2;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;
import org.jogamp.java3d.BranchGroup;

public abstract class AbstractSceneBuilder
{
    public static final float UNIT_SCALE = 1.0f;
    public static final float LARGE_SCALE = 3.0f;
    public static final double DEGREE_TO_RADIAN = Math.PI/180.0;
    /**
     * Cosine of one degree, about 0.99985.
     */
    public static final double COS_ONE_DEGREE = Math.cos(DEGREE_TO_RADIAN);

    /**
     * setOffsetAndScale calls set on this instance instead of replacing the field, so the same
     * object is kept across calls and a reference from getOffset sees later updates.
     */
    private BaseElement offset = new BaseElement();

    /**
     * Zero until setOffsetAndScale runs; computeOffset sets it to the object's radius.
     */
    private float scale;

    /**
     * Per-axis switches changed by the setters below; all are true at construction and after
     * enableAllAxes.
     */
    protected boolean xEnabled = true;
    protected boolean yEnabled = true;
    protected boolean zEnabled = true;

    public void enableAllAxes()
    {
        xEnabled = true;
        yEnabled = true;
        zEnabled = true;
    }

    public void setXEnabled(boolean yn)
    {
        xEnabled = yn;
    }

    public void setYEnabled(boolean yn)
    {
        yEnabled = yn;
    }

    public void setZEnabled(boolean yn)
    {
        zEnabled = yn;
    }

    public BaseElement getOffset()
    {
        return offset;
    }

    public float getScale()
    {
        return scale;
    }

    /**
     * Leaves the offset as a freshly built BaseElement and the scale at zero.
     */
    public AbstractSceneBuilder()
    {}

    /**
     * Goes through setOffsetAndScale, so the given offset is written into the field's own element
     * rather than stored by reference.
     */
    public AbstractSceneBuilder(BaseElement offset, float scale)
    {
        setOffsetAndScale(offset, scale);
    }

    public void setOffsetAndScale(BaseElement offset, float scale)
    {
        this.offset.set(offset);
        this.scale = scale;
    }

    /**
     * Returns null when the object is missing, not editable, or does not support the mode for this
     * element, or when the angle tool is absent (that case is logged). Only TRANSLATE and ROTATE
     * produce a frame; any other mode leaves relative false and returns null without touching the
     * stored offset and scale.
     */
    public BaseElement computeOffset(SceneObject vr, Point3f pos, Element2 ec, TransformMode f)
    {
        if(vr == null)
        {
            return null;
        }

        if(!vr.isEditable())
        {
            return null;
        }

        if(!vr.supportsMode(f,ec))
        {
            return null;
        }

        AngleMeasure sel = AngleMeasure.getInstance();

        if(sel == null)
        {
            Log.logger.debug(lookupTable[0]);

            return null;
        }

        float scale = (float) vr.getRadius();           // base scale on vr

        BaseElement offset = null;                    // set offset to position & align

        // Set only by a handled mode, so setOffsetAndScale is never reached with a null offset.
        boolean relative = false;

        switch(f)
        {
            case TRANSLATE:

                if(!vr.isAligned(ec))            // if not align
                {
                    // Unaligned objects take their frame from the center, which is cast to
                    // ColorScale; a center of another type throws ClassCastException.
                    offset = AppContext3.offsetFor((ColorScale) vr.getCenter());       //   get offset from vobject center
                }
                else                            //   else (align)
                {
                    offset = vr.copyScaled();   //   copy scaled element if avail, otherwise copy element
					
                    // Wrapping in a new BaseElement makes setPosition below act on the new element
                    // rather than on the one copyScaled returned, and DEFAULT is used when
                    // copyScaled returns null.
                    offset = new BaseElement((offset != null) ? offset : BaseElement.DEFAULT);
                }

                offset.setPosition(pos);                     //   set offset position to point
                relative = true;
                break;

            case ROTATE:

                // Rotation always starts from the scaled copy, whether or not the object is
                // aligned.
                offset = vr.copyScaled();

                offset = new BaseElement((offset != null) ? offset : BaseElement.DEFAULT);

                offset.setPosition(pos);

                relative = true;
                break;
        }

        if(!relative){return null;}

        // After this, the stored offset and scale describe this object; buildGroup reads the scale
        // back through getScale.
        setOffsetAndScale(offset,scale);

        return offset;
    }

    /**
     * Returns null if the object is missing, does not support the mode, has no position, or
     * computeOffset declines; on success the group's user data points back to the scene object.
     */
    public BranchGroup buildGroup(SceneObject vr, Element2 ec, TransformMode f, Object flags)
    {
        BranchGroup out = null;

        if(vr == null)
        {
            return null;
        }

        if(!vr.supportsMode(f,ec))
        {
            return null;
        }

        Point3f pos = vr.getPositionFor(false);

        if(pos == null)
        {
            return null;
        }

        BaseElement offset = computeOffset(vr,pos,ec,f);

        if(offset == null)
        {
            return null;
        }

        // Indices 0, 1 and 2 give the per-axis permission that becomes xn, yn and zn.
        boolean xn = vr.isModeAllowed(f,0);
        boolean yn = vr.isModeAllowed(f,1);
        boolean zn = vr.isModeAllowed(f,2);

        switch(f)
        {
            case TRANSLATE:

                // cos(10°) is about 0.985, which marks a 10 degree cone around the view axis; an
                // axis inside it would project to nearly a point on screen.
                double axisFudgeCos = Math.cos(Vectors.toRadians(10.0));

                Vector3 ecz = ec.getViewAxis();
                // hide axes that point along the view direction
                if(Vectors.isParallel(ecz,offset.getXAxis(),axisFudgeCos,true))
                {
                    xn = false;
                }

                if(Vectors.isParallel(ecz,offset.getYAxis(),axisFudgeCos,true))
                {
                    yn = false;
                }

                if(Vectors.isParallel(ecz,offset.getZAxis(),axisFudgeCos,true))
                {
                    zn = false;
                }

                // Translation passes the possibly reduced axis flags; the ROTATE branch below
                // never hides axes by view direction.
                out = AxisGizmo2.buildAxes(offset,getScale(),AngleMeasure.strokeThin,AngleMeasure.strokeThick,AngleMeasure.strokeDash,xn,yn,zn,flags,ec);

                out.setUserData(vr);

                break;

            case ROTATE:

                out = AxisGizmo.buildHandles(offset,getScale(),AngleMeasure.strokeThin,AngleMeasure.strokeThick,AngleMeasure.strokeDash,xn,yn,zn,flags,ec);

                out.setUserData(vr);

                break;
        }

        return out;
    }

    /**
     * Four strings filled once in the static block; slot 0 is the debug message in computeOffset
     * and slots 1 to 3 are the only commands dispatchCommand accepts.
     */
    private static final String[] lookupTable;

    static
    {
        // The second unpack continues at the count the first returns; more than four segments in
        // total throw ArrayIndexOutOfBoundsException, and fewer leave trailing slots null.
        String[] fields = new String[4];
        int fieldCount = 0;
        fieldCount = unpack("", ' ', 33, fields, fieldCount);
        fieldCount = unpack("", '\005', 105, fields, fieldCount);
        lookupTable = fields;
    }

    // splits a packed string into segments, each prefixed by its length char, and decodes them
    private static int unpack(String fieldValue, int tokenSize, int key, String[] fields, int fieldCount)
    {
        int idx = 0;
        while(true)
        {
            fields[fieldCount++] = decode(fieldValue.substring(idx, idx + tokenSize), key);
            idx += tokenSize;
            if(idx >= fieldValue.length())
            {
                return fieldCount;
            }
            tokenSize = fieldValue.charAt(idx);
            idx++;
        }
    }

    // xors each char with a key that rotates over seven values
    private static String decode(String token, int key)
    {
        // Each char is XORed with key ^ mask, with the mask chosen by position modulo 7; XOR
        // undoes itself, so decoding twice with the same key returns the input. Interning makes
        // equal results share one instance.
        char[] chars = token.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int mask;
            switch(i % 7)
            {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Returns silently when the object, the application context or the angle tool is missing, or
     * when cmd is not one of lookupTable slots 1 to 3; cmd must be non-null because equals is
     * called on it.
     */
    public static void dispatchCommand(SceneObject vr, String cmd, Element2 ec, int x0, int y0, int x1, int y1)
    {
        if(vr == null)
        {
            return;
        }

        AppContext5 pl = AppContext5.getInstance();

        if(pl == null)
        {
            return;
        }

        AngleMeasure sel = AngleMeasure.getInstance();

        if(sel == null)
        {
            return;
        }

        DimensionDisplay dm = DimensionDisplay.getInstance();

        TransformMode f = dm.mode;

        // The points are swapped: p0 holds (x1,y1) and p1 holds (x0,y0), and pick receives p1
        // first, so its first point is (x0,y0).
        Point2 p0 = new Point2(x1,y1);
        Point2 p1 = new Point2(x0,y0);

        boolean xn = vr.isModeAllowed(f,0);
        boolean yn = vr.isModeAllowed(f,1);
        boolean zn = vr.isModeAllowed(f,2);

        if(!cmd.equals(lookupTable[1]) && !cmd.equals(lookupTable[3]) && !cmd.equals(lookupTable[2]))
        {
            return;
        }

        // The builder comes from the application context because this static method has no
        // instance of its own.
        AbstractSceneBuilder pb = (pl != null) ? pl.getSceneBuilder() : null;

        if(pb != null)
        {
            // Loading the mode, builder and object into the angle tool comes before pick, so pick
            // sees the current state.
            pb.applyMode(vr,f,dm.pointerEvent);

            DrawableHolder fs = pb.pick(sel,ec,p1,p0,xn,yn,zn);

            if((fs == null) || (fs.drawable == null))
            {
                return;
            }

            Transform ea = fs.drawable;

            // commit is false, so the transform is applied without marking the object's structure
            // modified.
            attachResource(vr,ea,false);
        }
    }

    /**
     * Does nothing when either argument is null or the angle tool is absent. applyTransform
     * receives the tool state's document, or null when there is no state, and commit true
     * additionally marks the structure modified.
     */
    public static void attachResource(SceneObject vr, Transform ea, boolean commit)
    {
        if((ea == null) || (vr == null))
        {
            return;
        }

        AngleMeasure sel = AngleMeasure.getInstance();

        if(sel == null)
        {
            return;
        }

        ToolState state = sel.getState();
        vr.applyTransform(ea, state != null ? state.getDocument() : null, true, commit, true, false);

        if(commit)
        {
            vr.markStructureModified();
        }
    }

    /**
     * A missing application context or angle tool makes this a no-op; otherwise the tool is loaded
     * with the mode, this builder, the object and the pointer event.
     */
    public void applyMode(SceneObject vr, TransformMode f, PointerEvent ey)
    {
        AppContext5 pl = AppContext5.getInstance();

        if(pl == null)
        {
            return;
        }

        AngleMeasure sel = AngleMeasure.getInstance();

        if(sel == null)
        {
            return;
        }

        sel.load(f,this,vr,ey);
    }

    public abstract void buildVisual(SceneObject vr, Vector3 eye, double dist, AngleMeasure sel);

    /**
     * The default picks nothing, so dispatchCommand returns before applying any transform unless a
     * subclass overrides this.
     */
    public DrawableHolder pick(AngleMeasure sel, Element2 ec, Point2 position0, Point2 position1, boolean xn, boolean yn, boolean zn){return null;}
}
