package unnamed;

/**
 * What a dimension display measures a transform for (see {@link DimensionDisplay#getTarget()}); the display shows it by
 * its {@link Object#toString()}.
 */
public interface TransformTarget {
}
