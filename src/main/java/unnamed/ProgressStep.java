package unnamed;

/**
 * A step that follows a finished progress, with the progress it runs under.
 */
public interface ProgressStep {

    AbstractProgress getProgress();
}
