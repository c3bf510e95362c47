package image;

/**
 * What a texture source hands its loaded textures to (see TextureSource#apply).
 */
public interface TextureStore {
}
