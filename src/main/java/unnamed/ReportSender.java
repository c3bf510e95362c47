package unnamed;

import java.util.HashSet;
import java.util.Set;

/** The deployment sites whose report was sent in this session. */
public final class ReportSender {
	private static final Set<DeploymentSite> sent = new HashSet<>();

	private ReportSender() {
	}

	public static synchronized boolean isSent(DeploymentSite site) {
		return sent.contains(site);
	}

	public static synchronized void setSent(DeploymentSite site) {
		sent.add(site);
	}
}
