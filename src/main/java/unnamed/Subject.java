package unnamed;

/**
 * Someone whose rights an {@link AccessPolicy} decides: a user or a group.
 */
public interface Subject {
}
