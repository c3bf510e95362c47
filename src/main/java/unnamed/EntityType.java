package unnamed;

/** Something of a project that can be looked up by name (see {@link Config2#lookup(String)}). */
public interface EntityType {
}
