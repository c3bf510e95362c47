package unnamed;

/** A limit a fit or a point search keeps to, such as a {@link Constraint}. */
public interface Limit {
}
