package unnamed;

/**
 * How occlusion is computed: by rendering with Java 3D, through an octree, or through an octree read from a file.
 */
public enum AccelerationMode {
    JAVA3D,
    OCTREE,
    OCTREEFILE
}
