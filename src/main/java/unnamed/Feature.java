package unnamed;

/**
 * A feature that a content source offers for a restriction (see {@link VoxelGrid#getFeatures(Object)}).
 */
public interface Feature {
}
