package unnamed;

/** A feature that a hosted licence grants. */
public class FeatureInfo {
}
