package unnamed;

import geometry.Point2;

/** Finds the table of the current project that a point of the plan lies in. */
final class Locator {

	private Locator() {
	}

	/** The deepest table of the current project whose stations' box holds the point (in plan), or null. */
	static ExportableTable find(Point2 point) {
		Project project = AppContext5.getInstance().getCurrentProject();
		Catalog catalog = project != null ? project.getCatalog() : null;
		ExportableTable root = catalog != null ? catalog.getRoot() : null;
		return root != null && point != null ? find(root, point) : null;
	}

	private static ExportableTable find(ExportableTable table, Point2 point) {
		if (!holds(table.getBounds(), point)) {
			return null;
		}
		if (table.getChildren() != null) {
			for (Object child : table.getChildren()) {
				if (child instanceof ExportableTable) {
					ExportableTable found = find((ExportableTable) child, point);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return table;
	}

	private static boolean holds(Bounds bounds, Point2 point) {
		return bounds != null && bounds.isValid() && bounds.getMin().x <= point.x && point.x <= bounds.getMax().x
				&& bounds.getMin().y <= point.y && point.y <= bounds.getMax().y;
	}
}
