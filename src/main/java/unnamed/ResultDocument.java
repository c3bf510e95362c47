package unnamed;

import java.util.List;

import javax.swing.Icon;

/**
 * The result of a search that a tree node holds: the candidates it found, the labels that may
 * be chosen, the chosen candidate and option, and the node and source it belongs to.
 */
public interface ResultDocument extends Entity {
	AppContext5 getAppContext();

	/** The id of the resource node the result belongs to. */
	long getNodeId();

	/** The object the result was found for. */
	Object getSource();

	List<Candidate2> getCandidates();

	/** The labels of the candidates that may be chosen. */
	List<String> getAllowedLabels();

	Catalog getCatalog();

	/** The name of the chosen candidate; blank when none is chosen. */
	String getSelectedName();

	String getSelectedOption();

	/** Chooses an option of the result. */
	void select(String option);

	void setMode(int mode);

	/** The paths of the result by their labels. */
	PropertyMap getTree();

	Icon getIconFor(byte state);
}
