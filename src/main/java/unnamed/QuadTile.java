/*
 * A textured quad for one grid cell that changes its texture with its visibility and fades each
 * new texture in. The constructor builds the geometry through TileMesh, binds the mesh texture to
 * slot 0, keeps the per-cell texture as the fallback and loads the placeholder. setState picks a
 * texture, and loadTexture waits on that texture's future. onTextureLoaded then binds the result
 * to slot 1 and starts RenderTile's fade. Both loading methods lock the tile, because the load
 * callback may run on another thread.
 */
package unnamed;

import annotations.NotNull;

import app.image.CacheEntry;
import app.image.Condition;
import app.image.TextureResource;
import geometry.Point3;
import geometry.Vector3;

import java.util.Objects;

import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture;
import org.jogamp.vecmath.Matrix4d;

public class QuadTile extends RenderTile implements Condition<Texture> {

    /**
     * Shared default texture; loading it counts as not animating and empties slot 1.
     */
    private final static TextureResource placeholder;
    /** Shader slot of the loaded texture */
    private static final int SLOT_TEXTURE = 1;

    static final int INDEX_0 = 0;
    static final int INDEX_1 = 1;
    static final int INDEX_2 = 2;
    static final int INDEX_3 = 3;
    static final int INDEX_4 = 4;
    static final int INDEX_5 = 5;

    private static final int SLOT_PLACEHOLDER = 0;
    /**
     * Filled in place by TileMesh.buildQuad in the constructor, and getCorners hands out this same
     * array.
     */
    private final Point3[] corners = new Point3[4];
    private final Point3 center;
    private final TextureResource fallback;

    /** Identity rotated by (0, pi/2, 0) */
    static final Matrix4d ROTATION;

    /**
     * Table filled once at class load; judging by its uses it holds the shader name, the state
     * error prefix and the five lighting property names read by setColor.
     */
    private static final String[] strings;

    static {
        // decodes the string table, stored in two parts
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 11;
        int offset = -1;
        int seed = 107;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 39;
                        break;
                    case 2:
                        key = 123;
                        break;
                    case 3:
                        key = 65;
                        break;
                    case 4:
                        key = 8;
                        break;
                    case 5:
                        key = 57;
                        break;
                    default:
                        key = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 13;
            offset = -1;
            seed = 74;
        }
        strings = decoded;
        placeholder = TextureResource.getDefault();
        ROTATION = TransformUtil.rotate(
                TransformUtil.identity(),
                new Vector3(0,Math.PI/2,0));
    }

    public Point3[] getCorners() {
        return corners;
    }

    public Point3 getCenter() {
        return center;
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to RenderTile, so a tile equals only itself.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Builds the quad of the given cell.
     *
     * @param mesh builder instance
     * @param x cell x coordinate
     * @param y cell y coordinate
     */
    QuadTile(@NotNull TileMesh mesh, int x, int y) {

        // The shader is chosen by a table name; the palette layer supplies the rendering context
        // and later receives fading tiles.
        super(strings[2], mesh.palette);
        QuadArray model = mesh.buildQuad(x,y,this.corners);
        // The center comes from corners 0 and 2, so buildQuad must have filled the array before
        // this line.
        this.center = new Point3(Vectors.midpoint(this.corners[0], this.corners[2]));

        final Shape3D shape = new Shape3D(model);

        // The mesh texture goes to slot 0 and this tile listens for its updates, leaving slot 1
        // for the state texture.
        this.shader.setTexture(appearance, SLOT_PLACEHOLDER, mesh.resolveTexture().addListener(this));
        this.fallback = mesh.resolveTextureAt(x,y);
        // The tile starts fully transparent until a fade raises alpha.
        alpha.set(0f);

        PolygonAttributes atts = new PolygonAttributes();
        // Culling is off, so the quad renders from both sides.
        atts.setCullFace(PolygonAttributes.CULL_NONE);

        appearance.setPolygonAttributes(atts);
        shape.setAppearance(appearance);
        this.group.addChild(shape);

        // The initial placeholder load changes nothing in onTextureLoaded, because animating is
        // already false.
        loadTexture(placeholder);

    }

    /**
     * Set tile state. The state can be one of {@link Visibility}.
     *
     * @see Visibility#HIDDEN
     * @see Visibility#SHOWN
     * @see Visibility#DEBUG
     * @param state the new visibility
     */
    @Override
    public final void setState(@NotNull Visibility state) {
        TextureResource texture;
        switch (state) {
            case HIDDEN:
                texture = placeholder;
                break;
            // SHOWN uses the per-cell fallback from resolveTextureAt.
            case SHOWN:
                texture = fallback;
                break;
            case DEBUG:
                texture = ImageLayer.debugTexture;
                break;
            default:
                throw new IllegalArgumentException(strings[3] + state);
        }

        this.loadTexture(texture);
    }

    private synchronized void loadTexture(@NotNull TextureResource texture) {
        // The callback runs when the texture's future completes, or at once if it already has.
        texture.addListener(this).future().thenAccept((loaded)->this.onTextureLoaded(texture, loaded));
    }
    private synchronized void onTextureLoaded(TextureResource resource, Texture loaded) {

        String root = TileMesh.getResourceRoot();
        Objects.requireNonNull(resource);
        Objects.requireNonNull(loaded);
        // Any texture other than the placeholder counts as animating. When that flag does not
        // change the call returns early, so a DEBUG load after a SHOWN one leaves slot 1 as it
        // was.
        boolean newAnimState = resource != placeholder;
        if(newAnimState == this.animating) return;
        this.animating = newAnimState;
        if(this.animating) {
            this.shader.setTexture(appearance, SLOT_TEXTURE, resource);
            startFade();
            if (root != null) {
                return;
            }
        }
        // Placeholder path: slot 1 is emptied and the tile is made transparent.
        this.shader.setTexture(appearance, SLOT_TEXTURE, null);
        this.startTime = 0L;
        this.alpha.set(0f);
    }

    @Override
    public synchronized void update() {
        this.ready = true;
    }

    @Override
    public void setColor(float ambient, float diffuse, float emission, float shininess, float specular) {
        shader.setProperty(appearance, strings[1], ambient, false);
        shader.setProperty(appearance, strings[6], diffuse, false);
        shader.setProperty(appearance, strings[5], emission, false);
        shader.setProperty(appearance, strings[0], shininess, false);
        shader.setProperty(appearance, strings[4], specular, false);
    }

    @Override
    public boolean matches(CacheEntry<? extends Texture> key) {
        // The answer depends only on whether the tile's group is in a live scene graph, whatever
        // the key.
        return this.group.isLive();
    }

}
