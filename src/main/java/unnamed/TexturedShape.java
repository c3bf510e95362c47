/*
 * A Shape3D drawn with an appearance that AppearanceFactory makes for the given canvas. It stays
 * fully transparent and untextured until its TextureResource delivers a texture. The constructor
 * registers the shape as a listener on the resource and chains applyTexture onto the resource's
 * future. applyTexture sets boundary and filter modes on a texture that is not yet live, clears
 * the transparency and installs the resource in texture unit 0. As a Condition, the shape reports
 * a match whenever its appearance is live.
 */
package unnamed;

import annotations.NotNull2;

import java.util.Objects;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransparencyAttributes;

import app.image.CacheEntry;
import app.image.Condition;
import app.image.TextureResource;

/**
 * Canvas3D is used just as context
 */
class TexturedShape extends Shape3D implements Condition<Texture> {

    /**
     * Initialized after the super constructor, so it holds the appearance passed there;
     * construction fails if there is none.
     */
    private final Appearance appearance = Objects.requireNonNull(this.getAppearance());
    private final TextureResource textureSource;
    private static final String logPrefix = decode("");

    public TexturedShape(@NotNull2 GeometryArray geometry, @NotNull2 TextureResource texture, @NotNull2 Canvas3D gl) {
        super(geometry, AppearanceFactory.instance.createAppearance(gl));
        // Both capabilities let applyTexture change the texture and transparency after the shape
        // is live.
        appearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
        appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
        // fully transparent until the texture is applied
        appearance.setTransparencyAttributes(
                new TransparencyAttributes(TransparencyAttributes.FASTEST, 1));
        textureSource = Objects.requireNonNull(texture);
        AppearanceFactory.instance.setTexture(appearance, 0, null);
        // applyTexture runs when the future completes, which may be after the shape has become
        // live.
        textureSource.addListener(this)
                .future()
                .thenAccept(this::applyTexture);
    }

    private void applyTexture(@NotNull2 Texture texture) {
        try {
            if (!texture.isLive()) { // not yet part of a live scene graph
                texture.setBoundaryModeS(Texture.CLAMP_TO_EDGE);
                texture.setBoundaryModeT(Texture.CLAMP_TO_EDGE);
                texture.setMagFilter(10);
                texture.setMinFilter(Texture.BASE_LEVEL_LINEAR);
            }
            // makes image visible
            appearance.setTransparencyAttributes(null);
            AppearanceFactory.instance.setTexture(appearance, 0, textureSource);
        } catch (Exception e) {
            Log.logger.debug(logPrefix + Log.describe(e));
        }
    }

    @Override
    public boolean matches(CacheEntry<? extends Texture> candidate) {
        // The candidate entry is not examined; only the liveness of this shape's appearance
        // decides the result.
        return getAppearance().isLive();
    }

    /**
     * Decodes an encoded string constant
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 89;
                    break;
                case 4:
                    key = 31;
                    break;
                case 5:
                    key = 119;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (108 ^ key));
        }
        return new String(chars).intern();
    }
}
