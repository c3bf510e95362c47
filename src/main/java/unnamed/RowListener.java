package unnamed;

import java.util.EventListener;

/**
 * Listens to the rows of a tree table: changes, selection, removal and repaints.
 */
public interface RowListener extends EventListener {

	void onRowChanged(RowEvent event);

	void onRowSelected(RowEvent event);

	void onRowDeselected(RowEvent event);

	void onRowRemoved(RowEvent event);

	void onRowRepaint(RowEvent event);
}
