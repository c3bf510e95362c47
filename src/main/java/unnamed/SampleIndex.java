package unnamed;

/**
 * Which sample of a scanned image the image settings start from; the settings hold none until one is chosen.
 */
public class SampleIndex {
}
