package unnamed;

/** Receives what applying a file kind to a file starts. */
public interface ActionHandler {
}
