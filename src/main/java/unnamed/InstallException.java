package unnamed;

/** The licence of a site did not validate, so the site cannot be installed. */
public class InstallException extends Exception {

	public InstallException(DeploymentSite site) {
		super(String.valueOf(site));
	}
}
