package unnamed;

/** Something a tree table can search in: it keeps the filter text that its rows are matched with. */
public interface Entity {
	/** The filter text typed so far. */
	String getSearchText();

	/** Sets the filter text; the flags tell whether the matches are updated and shown. */
	void setFilterText(String text, boolean update, boolean show);

	/** The model records of the entity, that its placements may turn about; none by default. */
	default java.util.List<ItemRecord> getModels() {
		return java.util.Collections.emptyList();
	}
}
