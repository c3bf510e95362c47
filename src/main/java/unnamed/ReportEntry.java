package unnamed;

import java.util.ArrayList;

/**
 * An entry of the timeline's report: a row with its items and sub items,
 * shown when it is enabled or when all rows are shown.
 */
public interface ReportEntry extends Describable {

	boolean isEnabled();

	boolean isActive();

	ArrayList<Item3> getItems();

	ArrayList<Item3> getSubItems();
}
