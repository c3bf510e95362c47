package unnamed;

/**
 * The textures of a cell of the panorama sphere: its colour and depth, and the mask and the patch colour and depth
 * laid over them.
 */
public enum TextureIndex {
	TEXT_INDEX_COLOR,
	TEXT_INDEX_DEPTH,
	TEXT_INDEX_MASK_Z,
	TEXT_INDEX_PATCH_COLOR_Z,
	TEXT_INDEX_PATCH_DEPTH_Z
}
