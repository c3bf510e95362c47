package unnamed;

import java.util.List;

/** Gives the check entries of a file by category. */
public interface EntryProvider {
	/** The entries of the category, in their order; empty when there are none. */
	List<FileEntry2> getChecks(CheckStatus category);
}
