package unnamed;

/** A node that can be registered with the property views: a marker of the property sources. */
public interface Registration {
}
