package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A walk over the tables of a catalog, depth first from its root, and over the stations that
 * those tables hold. A visitor answers false to stop the walk.
 */
public class CatalogTree {
    /** A station of the tree. */
    public static class Node {
        private final Candidate2 candidate;

        Node(Candidate2 candidate) {
            this.candidate = candidate;
        }

        public Candidate2 getCandidate() {
            return candidate;
        }

        public String getTitle() {
            return candidate.getTitle();
        }

        public boolean isActive() {
            return candidate.isActive();
        }
    }

    private final List<ExportableTable> tables = new ArrayList<>();

    public CatalogTree(ExportableTable root, List<?> added) {
        collect(root);
        for (Object node : added) {
            if (node instanceof ExportableTable && !tables.contains(node)) {
                collect((ExportableTable) node);
            }
        }
    }

    private void collect(ExportableTable table) {
        if (table == null) {
            return;
        }
        tables.add(table);
        List<?> children = table.getChildren();
        if (children != null) {
            for (Object child : children) {
                if (child instanceof ExportableTable) {
                    collect((ExportableTable) child);
                }
            }
        }
    }

    /** Visits every table; false when the visitor stopped the walk. */
    public boolean visitTables(Predicate<ExportableTable> visitor) {
        for (ExportableTable table : tables) {
            if (!visitor.test(table)) {
                return false;
            }
        }
        return true;
    }

    /** Visits every station of every table; false when the visitor stopped the walk. */
    public boolean visitNodes(Predicate<Node> visitor) {
        for (ExportableTable table : tables) {
            List<Candidate2> candidates = table.getCandidates();
            if (candidates == null) {
                continue;
            }
            for (Candidate2 candidate : candidates) {
                if (!visitor.test(new Node(candidate))) {
                    return false;
                }
            }
        }
        return true;
    }
}
