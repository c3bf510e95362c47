package unnamed;

/** An argument that the settings loops share; {@link Measure#getSharedArgs()} holds none unless set. */
public interface SharedArg {
}
