/*
 * Keeps the shared state of an angle measuring tool in one eager singleton and draws that state.
 * load copies the scene builder's offset and scale and the group's host into the instance, and it
 * does so only once until reset puts every instance field back to its default. paint projects
 * pointA, a copy of pointA moved by the current drawable, and the bounds origin through transform.
 * It then draws an arc with an angle label when normalB is set, and a segment with a length label
 * when normalA is set. drawAngle is a standalone static helper that measures and draws the angle
 * between two rays from one point.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.awt.Graphics2D;

import geometry.Color3;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;

public class AngleMeasure {
    /**
     * Several constants share one cache entry: strokeThin, strokeSolid and fontSmall are all
     * redVector, so they always render alike.
     */
    public static final Color3 strokeThin = AppearanceCache.redVector;
    public static final Color3 strokeThick = AppearanceCache.blueVector;
    public static final Color3 strokeDash = AppearanceCache.greenVector;
    public static final Color3 strokeSolid = AppearanceCache.redVector;
    public static final Color3 strokeDot = AppearanceCache.greenVector;
    public static final Color3 strokeWide = AppearanceCache.blueVector;
    public static final Color normalColor = AppearanceCache.redColor;
    public static final Color hoverColor = AppearanceCache.blueColor;
    public static final Color activeColor = AppearanceCache.greenColor;
    public static final Color3 fontSmall = AppearanceCache.redVector;
    public static final Color3 fontMedium = AppearanceCache.greenVector;
    public static final Color3 fontLarge = AppearanceCache.blueVector;
    public static final Color frameColor = AppearanceCache.redColor;
    public static final Color textColor = AppearanceCache.greenColor;
    public static final Color fillColor = AppearanceCache.blueColor;
    /**
     * Both adapters are built once at class load around a fresh BaseElement with 0f, and they are
     * shared by every user of the class.
     */
    public static AbstractSceneBuilder primaryAdapter = new AxisGizmo2(new BaseElement(), 0f);
    public static AbstractSceneBuilder secondaryAdapter = new AxisGizmo(new BaseElement(), 0f);

    private BaseElement bounds = null;

    public BaseElement getBounds() {
        return bounds;
    }

    /**
     * Stores a new BaseElement built from the argument rather than the caller's object itself.
     */
    public void setBounds(BaseElement bounds) {
        this.bounds = new BaseElement(bounds);
    }

    public ColorScale transform = null;
    public float scale;
    public Object text = null;

    /**
     * load may replace this with whatever createDefaultState returns, including null, so
     * getDrawable, setDrawable and getDocument all check it first.
     */
    @Nullable
    private ToolState state = new ToolState();

    public ToolState getState() {
        return state;
    }

    public boolean loaded = false;
    public TransformMode mode = TransformMode.DEFAULT;
    public Point3 pointA = null;
    public Point3 pointB = null;
    public Vector3 normalA = null;
    public Vector3 normalB = null;
    public double angle = 0;

    /**
     * getInstance always hands out this single instance, so the public fields below are shared by
     * every caller.
     */
    private static final AngleMeasure instance = new AngleMeasure();

    public Transform getDrawable() {
        return state != null ? state.getDrawable() : null;
    }

    public void setDrawable(Transform drawable) {
        if (state != null) {
            state.setDrawable(drawable);
        }
    }

    public static AngleMeasure getInstance() {
        return instance;
    }

    /**
     * Gives state a fresh ToolState instead of null, so a null state left by load does not survive
     * a reset.
     */
    public void reset() {
        bounds = null;
        transform = null;
        scale = .0f;
        text = null;
        state = new ToolState();
        loaded = false;
        mode = TransformMode.DEFAULT;
        pointA = null;
        pointB = null;
        normalA = null;
        normalB = null;
        angle = 0;
    }

    /**
     * Returns false without touching anything when already loaded or when group is null. loaded is
     * set before vrv is checked, so load(m, null, g, e) stores mode and state, returns false, and
     * blocks every later load until reset.
     */
    public boolean load(TransformMode mode, final AbstractSceneBuilder vrv, SceneObject group, PointerEvent pointerEvents) {
        if (loaded || group == null)
            return false;
        this.mode = mode;
        this.state = group.createDefaultState();
        if (null != this.state) {
            // Clears the drawable, so paint draws nothing until setDrawable supplies one.
            this.state.setMode(mode).setHandler(pointerEvents).setDrawable((Transform)null);
        }
        this.loaded = true;
        if (vrv == null)
            return false;
        setBounds(vrv.getOffset());
        this.scale = vrv.getScale();
        this.transform = group.getHost();
        this.pointA = null;
        this.pointB = null;
        this.normalA = null;
        this.normalB = null;
        this.angle = 0;
        return true;
    }

    /**
     * Draws nothing unless there is a drawable, bounds and pointA.
     */
    public void paint(final Element2 container, final Graphics2D g2d) {
        // Whether flags is null decides both the fall-through in the switch and the early return
        // after the angle label.
        final int[] flags = TransformMode.getFlags();
        final Transform trans = this.state != null ? this.state.getDrawable() : null;
        if (trans == null || bounds == null)
            return;
        // text must be a String when set; null is treated as the empty string.
        String suffix = text != null ? (String) text : "";
        Color color = Color.WHITE;
        // The checks run over labelKeys in the order 6, 1, 2, 0, 3, 5. If none match, branch stays
        // -1, no case runs, and the color stays white.
        int branch = -1;
        if (suffix.equals(labelKeys[6]))
            branch = 0;
        else if (suffix.equals(labelKeys[1]))
            branch = 1;
        else if (suffix.equals(labelKeys[2]))
            branch = 2;
        else if (suffix.equals(labelKeys[0]))
            branch = 3;
        else if (suffix.equals(labelKeys[3]))
            branch = 4;
        else if (suffix.equals(labelKeys[5]))
            branch = 5;
        // Each case keeps its own color while flags are present, otherwise it falls through to the next
        switch (branch) {
            // With flags null, every matched branch falls through to case 5; for example, branch 1
            // sets hoverColor, then normalColor, and ends on activeColor.
            case 0:
                color = activeColor;
                if (flags != null)
                    break;
            case 1:
                color = hoverColor;
                if (flags != null)
                    break;
            case 2:
                color = normalColor;
                if (flags != null)
                    break;
            case 3:
                color = normalColor;
                if (flags != null)
                    break;
            case 4:
                color = hoverColor;
                if (flags != null)
                    break;
            case 5:
                color = activeColor;
                break;
        }
        Point3f o = bounds.getOrigin().toPoint3f();
        if (pointA == null)
            return;
        // The second point is pointA moved by the drawable's transform, not pointB. Copies are
        // used so that pointA itself is never changed.
        final Point3 aSnapshot = new Point3(pointA);
        final Point3 bSnapshot = new Point3(aSnapshot);
        trans.transform(bSnapshot);

        // ab1 is the midpoint of the unmoved and moved points, and it is used as the anchor for
        // both labels.
        Point3 o1 = ColorScale.project(new Point3(o), transform);
        Point3 a1 = ColorScale.project(aSnapshot, transform);
        Point3 b1 = ColorScale.project(bSnapshot, transform);
        Point3 ab1 = ColorScale.project(new Point3(Vectors.midpoint(aSnapshot, bSnapshot)), transform);
        // In the angle view, the arc spans o1 to a1 and b1 with the absolute angle, and the label
        // shows the angle to two decimals. With flags present, paint stops here and skips the
        // length segment.
        if (normalB != null) {
            TextRenderer.drawArc(o1, a1, b1, (float) Math.abs(angle),
                    color, container, g2d);
            TextRenderer.drawLabel(ab1,
                    CollectionUtils.formatDecimal(angle, 2), true, true, AppearanceCache.darkGrayColor, AppearanceCache.lightGrayColor,
                    0, 0, 5, null, container, g2d, true);
            if (flags != null)
                return;
        }
        // The normalA components are converted through bounds into three axis values and formatted
        // with labelKeys[4] and the length unit.
        if (normalA != null) {
            String sExp = CollectionUtils.formatMeasurement(
                    bounds.convertX(normalA.x, normalA.y, normalA.z),
                    bounds.convertY(normalA.x, normalA.y, normalA.z),
                    bounds.convertZ(normalA.x, normalA.y, normalA.z),
                    labelKeys[4], PrimaryValue.LENGTH.getUnit());
            TextRenderer.drawSegment(a1.x, a1.y, a1.z, b1.x, b1.y, b1.z, false, true, 0, true, true,
                    AppearanceCache.whiteColor, AppearanceCache.whiteColor, null, null, null, null, container, g2d);
            TextRenderer.drawLabel(ab1, sExp, true, true, AppearanceCache.darkGrayColor, AppearanceCache.lightGrayColor,
                    0, 0, 5, null, container, g2d, true);
        }
    }

    /**
     * Returns silently if any point is null or if either direction cannot be formed. i is how far
     * along each ray from p0 the arc ends are placed, and the label sits midway between those two
     * ends.
     */
    public static void drawAngle(Point3 p0, Point3 p1, Point3 p2, double i, final Color c, ColorScale transform, final Element2 container,final Graphics2D g2d) {
        if (p0 == null || p1 == null || p2 == null)
            return;

        Vector3 v = Vectors.direction(p0, p1);
        if (v == null)
            return;

        Vector3 w = Vectors.direction(p0, p2);
        if (w == null)
            return;

        // The angle comes from the two directions alone, so the lengths of p0-p1 and p0-p2 do not
        // affect it.
        final double angle180 = TransformUtil.angleBetween(v, w);

        Point3 p_v = Vectors.offset(p0, v, i);
        Point3 p_w = Vectors.offset(p0, w, i);
        TextRenderer.drawArc(ColorScale.projectCoordinates(p0.x, p0.y, p0.z, transform),
                ColorScale.projectCoordinates(p_v.x, p_v.y, p_v.z, transform),
                ColorScale.projectCoordinates(p_w.x, p_w.y, p_w.z, transform), (float) Math.abs(angle180), c, container, g2d);
        String label = CollectionUtils.formatDecimal(angle180, 2);
        Point3 mid = Vectors.midpoint(p_v, p_w);
        TextRenderer.drawLabel(ColorScale.projectCoordinates(mid.x, mid.y, mid.z, transform),
                label, true, true, AppearanceCache.darkGrayColor, AppearanceCache.lightGrayColor, 0, 0, 5, null, container, g2d, true);
    }

    /**
     * Returns null when there is no state.
     */
    @Nullable
    public PropertyMap getDocument() {
        if (getState() == null)
            return null;
        return getState().document;
    }

    /**
     * Filled once by the static initializer; paint reads entries 0 to 6.
     */
    private static final String[] labelKeys;

    // Decodes the encrypted lookup strings
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = 6;
        int pos = -1;
        int key = 3;
        boolean secondBlock = false;
        // Reads the first block, then a second block with key 24 and a starting chunk length of 6,
        // and stops after the second block.
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask is picked by position modulo 7 from seven fixed values, and each
                // character is XORed with key ^ mask.
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[index] ^= key ^ mask;
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character right after each chunk gives the length of the next chunk.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock)
                break;
            data = "";
            dataLength = data.length();
            chunkLength = 6;
            pos = -1;
            key = 24;
            secondBlock = true;
        }
        labelKeys = decoded;
    }

}
