package unnamed;

public class Marker {

    /** Marks a point of the code path; the markers carry nothing and nothing is done. */
    public static void mark(Marker[] markers) {
    }

    /** The same as {@link #mark(Marker[])}. */
    public static void apply(Marker[] markers) {
        mark(markers);
    }
}
