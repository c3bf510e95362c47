package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The entries that the deployment sites of this session keep in step with their remote stores. */
public class EntryRegistry {
	private static final EntryRegistry instance = new EntryRegistry();
	private final List<SiteEntry> entries = new ArrayList<>();

	public static EntryRegistry getInstance() {
		return instance;
	}

	public synchronized void register(SiteEntry entry) {
		if (!this.entries.contains(entry)) {
			this.entries.add(entry);
		}
	}

	/**
	 * The entries of the site.
	 *
	 * @param pendingOnly only the entries that are not up to date
	 * @param sameFolder  only the entries of a site in the same folder (else those of the same survey)
	 */
	public synchronized List<SiteEntry> findEntries(DeploymentSite site, boolean pendingOnly, boolean sameFolder) {
		List<SiteEntry> found = new ArrayList<>();
		for (SiteEntry entry : this.entries) {
			DeploymentSite other = entry.getSite();
			boolean match = sameFolder ? other != null && other.getBasePath() != null && other.getBasePath().equals(site.getBasePath())
					: site.equals(other);
			if (match && !(pendingOnly && entry.getState() == ItemState.UP_TO_DATE)) {
				found.add(entry);
			}
		}
		return found;
	}
}
