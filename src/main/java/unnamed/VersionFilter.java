package unnamed;

/**
 * Decides which file format versions a reader takes.
 */
@FunctionalInterface
interface VersionFilter {

    boolean accepts(int version);
}
