package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The stations of a project, found by name or by their layer number, and whether the list has
 * changed since it was saved.
 */
public class Catalog {
    private final Config2 config;
    private final List<Candidate2> stations;
    private boolean modified;

    public Catalog(Config2 config, List<Candidate2> stations) {
        this.config = config;
        this.stations = new ArrayList<>(stations);
    }

    /** The point as "x y z", each rounded to three decimals, as the page files store corners. */
    public static String formatPoint(geometry.Point3f point) {
        return round3(point.x) + " " + round3(point.y) + " " + round3(point.z);
    }

    private static float round3(float value) {
        return Math.round(value * 1000.0) / 1000.0f;
    }

    public Config2 getConfig() {
        return config;
    }

    /** The station with the given name, or null. */
    public Candidate2 find(String name) {
        for (Candidate2 station : stations) {
            if (station.getName().equals(name)) {
                return station;
            }
        }
        return null;
    }

    /** The station on the given layer (its position in the catalog), or null. */
    public Candidate2 find(int layer) {
        return layer >= 0 && layer < stations.size() ? stations.get(layer) : null;
    }

    /**
     * The station with the given name, ignoring case and surrounding blanks; when there is none,
     * the one named {@code fallback}, or null.
     */
    public Candidate2 findCandidate(String name, String fallback) {
        String wanted = name.trim();
        for (Candidate2 station : stations) {
            if (station.getName().equalsIgnoreCase(wanted)) {
                return station;
            }
        }
        return fallback == null || fallback.isEmpty() ? null : find(fallback);
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
