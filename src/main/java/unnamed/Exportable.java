/*
 * Interface adding a refresh call, group links and lazy entries to ColorScale.
 */
package unnamed;

import java.util.List;

public interface Exportable extends ColorScale {
	void refresh();
	List<GroupNode> getLinks();
	List<LazyItemSpec> getEntries();
}
