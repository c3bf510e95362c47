package app.image;

/**
 * Holds the shared default texture, made when it is first asked for.
 */
class Registry {
	static final TextureResource defaultTexture = TextureResource.createDefaultLoader();
}
