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

    private Attachment2 site;

    /** The site the project is attached to; null when it is attached to none. */
    public Attachment2 getSite() {
        return site;
    }

    public void setSite(Attachment2 site) {
        this.site = site;
    }

    private ExportableTable root;

    /** The root table of the catalog tree, or null before one is set. */
    /** The table of the tree that lists the station; the root table when none does. */
    public ExportableTable findTable(Candidate2 station) {
        ExportableTable found = findTable(getRoot(), station);
        return found != null ? found : getRoot();
    }

    private static ExportableTable findTable(ExportableTable table, Candidate2 station) {
        if (table == null) {
            return null;
        }
        java.util.List<Candidate2> candidates = table.getCandidates();
        if (candidates != null && candidates.contains(station)) {
            return table;
        }
        java.util.List<?> children = table.getChildren();
        if (children != null) {
            for (Object child : children) {
                ExportableTable found = child instanceof ExportableTable ? findTable((ExportableTable) child, station) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public ExportableTable getRoot() {
        return root;
    }

    public void setRoot(ExportableTable root) {
        this.root = root;
    }

    /** The table of the tree with the given name, or null. */
    public ExportableTable findNode(String name) {
        return findNode(root, name);
    }

    private static ExportableTable findNode(ExportableTable table, String name) {
        if (table == null || name == null) {
            return null;
        }
        if (name.equals(table.getName())) {
            return table;
        }
        for (Object child : table.getChildren()) {
            if (child instanceof ExportableTable) {
                ExportableTable found = findNode((ExportableTable) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The stations of the catalog, in their order. */
    public List<Candidate2> getStations() {
        return java.util.Collections.unmodifiableList(stations);
    }

    /** The station with the given name, or null; as {@link #find(String)}. */
    public Candidate2 findByName(String name) {
        return find(name);
    }

    /** The station with the given key (its file), or null. */
    public Candidate2 findByKey(String key) {
        for (Candidate2 station : stations) {
            if (station.getKey().equals(key)) {
                return station;
            }
        }
        return null;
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

    private final List<ExportableTable> added = new ArrayList<>();

    /** Adds a table to the catalog; it joins the tree that {@link #getTree()} walks. */
    public void add(ExportableTable node) {
        if (node != null && !added.contains(node)) {
            added.add(node);
            modified = true;
        }
    }

    /** The walk over the catalog's tables and stations; an empty one while the catalog has no root table. */
    public CatalogTree getNodes() {
        CatalogTree tree = getTree();
        return tree != null ? tree : new CatalogTree(null, java.util.List.of());
    }

    /** The catalog's tables and their stations to walk, or null while the catalog has no root table. */
    public CatalogTree getTree() {
        return root == null ? null : new CatalogTree(root, added);
    }

    /** The table whose folder holds the file (the deepest such table of the tree), or null. */
    public ExportableTable find(java.nio.file.Path file) {
        return findByFile(root, file);
    }

    private static ExportableTable findByFile(ExportableTable table, java.nio.file.Path file) {
        if (table == null || file == null) {
            return null;
        }
        for (Object child : table.getChildren()) {
            if (child instanceof ExportableTable) {
                ExportableTable found = findByFile((ExportableTable) child, file);
                if (found != null) {
                    return found;
                }
            }
        }
        java.nio.file.Path folder = table.getDirectory();
        return folder != null && file.toAbsolutePath().normalize().startsWith(folder.toAbsolutePath().normalize())
                ? table : null;
    }
}
