package unnamed;

/**
 * A filter handed on with the records of an index or the jobs of a texture; the stores and
 * textures take it as given and pass it on.
 */
public interface Filter {
}
