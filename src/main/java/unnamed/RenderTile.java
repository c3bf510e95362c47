/*
 * Base for a scene-graph tile that holds its distance to the view, its visibility and a shader
 * alpha used for fading. The constructor builds the shader, the appearance, the transform group
 * and the alpha property, in that order. startFade registers the tile with its layer. updateFade
 * then moves alpha from 0 to 1 over FADE_MILLIS, counting from the recorded start time.
 */
package unnamed;

import annotations.NotNull;

import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple2i;

public abstract class RenderTile implements Comparable<RenderTile> {

    /**
     * Fade length in milliseconds; as a float it makes the division in updateFade fractional.
     */
    protected static final float FADE_MILLIS = 800;

    @NotNull
    protected Visibility state = Visibility.HIDDEN;
    public final TransformGroup group;
    /**
     * Set through setDistance and compared in compareTo; GlobeTileRenderer uses Double.MAX_VALUE
     * for hidden tiles.
     */
    protected double distance;
    protected boolean fading = false;
    protected boolean ready;
    protected final ShaderAppearance appearance;
    protected AppearanceFactory shader;
    /**
     * Name of the shader's alpha property, filled once at class load.
     */
    private final static String alphaProperty;
    protected final FloatProperty alpha;
    protected final Renderer2 layer;
    protected long startTime = -1L;
    protected boolean animating = false;

    static {
        // decodes the alpha property name
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 54;
                    break;
                case 4:
                    key = 106;
                    break;
                case 5:
                    key = 103;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (88 ^ key));
            index++;
        } while (index < chars.length);
        alphaProperty = new String(chars).intern();
    }

    @Override
    public final int compareTo(RenderTile o) {
        // Ascending distance, so sorting puts the nearest tile first; Double.compare also gives
        // NaN a fixed place.
        return Double.compare(this.distance, o.distance);
    }

    @Override
    public boolean equals(Object obj) {
        // Identity equality, consistent with the identity hash below.
        return obj == this;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    protected RenderTile(String shaderProperty, Renderer2 layer) {
        this.layer = layer;
        // The order matters here: the appearance comes from the shader, and the alpha property is
        // created on that appearance.
        this.shader = AppearanceFactory.create(shaderProperty);
        appearance = shader.createAppearance(layer.context);
        group = new TransformGroup();
        alpha = shader.createProperty(appearance, alphaProperty, Float.class);
        alpha.set(0f);
    }

    public final void setDistance(double term) {
        distance = term;
    }

    public abstract void setState(@NotNull Visibility state);

    public abstract void update();

    public abstract void setColor(float ambient, float diffuse, float emission, float shininess, float specular);

    public void applyParams(
            Float saturation,
            Float hue,
            Float shadow,
            Float light,
            Tuple2i highlight,
            Float plainOpacity) {

    }

    protected void startFade() {
        boolean debug = RenderState.isRelease();
        // With fading on, the tile starts transparent and is handed to the layer to be advanced by
        // updateFade. With fading off it jumps to full alpha and startTime is set to 0.
        if (Renderer2.fadeEnabled) {
            startTime = System.currentTimeMillis();
            fading = true;
            alpha.set(0f);
            layer.addFadingTile(this);
            if (debug) {
                return;
            }
        }
        startTime = 0;
        alpha.set(1f);
    }

    /**
     * Attempt to anim the tile. If the anim has already been completed, this will return {@code true}
     * and do nothing else. Otherwise it will attempt to set the alpha value of the tile based on the
     * amount of time that has elapsed since {@link #startTime} was set.
     *
     * @param now - The current system time in milliseconds
     * @return <code>true</code> when the anim has run its course
     */
    boolean updateFade(long now) {
        // A tile that is not fading or not animating counts as done.
        if (!fading || !animating) {
            return true;
        }
        // For example, 400 ms after startTime gives 0.5; at 800 ms or later alpha is clamped to 1
        // and fading ends.
        float f = (now - startTime) / FADE_MILLIS;
        float alphaValue = CollectionUtils.clamp(f, 0f, 1f);
        alpha.set(alphaValue);
        if (f >= 1) {
            fading = false;
            return true;
        }
        return false;
    }

    protected void configureTexture(Texture tx) {
        // Boundary modes and filters are set only while the texture is not yet live, since Java 3D
        // restricts changes to live objects.
        if (!tx.isLive()) {
            tx.setBoundaryModeS(4);
            tx.setBoundaryModeT(4);
            tx.setMagFilter(10);
            tx.setMinFilter(3);
        }
    }

}
