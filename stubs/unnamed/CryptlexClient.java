// Stand-in for the client of the hosted licence service, which cannot be reached here: it always
// refuses, so no key, setting or date gets past the licence check.
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

/**
 * Client of the hosted or on-premises licence service. That service is a licence server outside
 * this tree and none can be reached here, so every activation is refused: the client never becomes
 * valid or activated and grants no edition or feature.
 */
public enum CryptlexClient {
	HOSTED,
	ON_PREMISE;

	private static final String NOT_ACTIVATED = "NOT_ACTIVATED";
	private static final String ACTIVATION_FAILED = "ACTIVATION_FAILED";
	private static final String INVALID = "LICENSE_INVALID";

	private String licenseKey = "";
	private String activationStatus = NOT_ACTIVATED;

	/**
	 * @param key the licence key, or null to keep the current one
	 * @param activate whether to activate the key at once
	 */
	public void initialize(String key, boolean activate) {
		if (key != null) {
			licenseKey = key;
		}
		activationStatus = NOT_ACTIVATED;
		if (activate) {
			activate(licenseKey);
		}
	}

	/** Asks the licence service to activate the key; the service refuses. */
	public void activate(String key) {
		licenseKey = key == null ? "" : key;
		activationStatus = ACTIVATION_FAILED;
	}

	/** Activates the key held in a licence file. */
	public void loadLicenseFile(Path file) throws IOException {
		activate(Files.readString(file).trim());
	}

	/** @return whether the licence service can be reached */
	public boolean isAvailable() {
		return false;
	}

	public boolean isValid() {
		return false;
	}

	public boolean isActivated() {
		return false;
	}

	public boolean isActive() {
		return false;
	}

	public void deactivate() {
		activationStatus = NOT_ACTIVATED;
	}

	public void release(boolean silent) {
		activationStatus = NOT_ACTIVATED;
	}

	/** Fetches the licence's current state from the service; nothing is activated to fetch. */
	public void sync() {
	}

	/** Renews an active licence; none is active. */
	public void renew() {
	}

	public EdfMode getEdition() {
		return EdfMode.UNDEFINED;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public String getLicenseString() {
		return "";
	}

	public String getHolderName() {
		return "";
	}

	public String getLicenseId() {
		return "";
	}

	public String getAttribute(LicenseAttribute attribute) {
		return "";
	}

	public Date getExpiryDate() {
		return null;
	}

	public String getValidationStatus() {
		return INVALID;
	}

	public String getActivationStatus() {
		return activationStatus;
	}

	/** @return "": the service takes no offline requests here */
	public String getActivationRequest() {
		return "";
	}

	/** @return "": the service takes no offline requests here */
	public String getDeactivationRequest() {
		return "";
	}

	/** @return "": an unlicensed client holds no licence metadata */
	public String getValue(String id, ValidationCallback callback) {
		return "";
	}

	/** @return null: no address of the licence service is known here */
	public URL getLicenseUrl(boolean productPage) {
		return null;
	}

	public boolean isFeatureEnabled(String code, int value) {
		return false;
	}

	public boolean isFeatureAllowed(String code, int value) {
		return false;
	}

	public int getFeatureCount(String featureCode) {
		return 0;
	}

	public FeatureInfo getFeature(String featureCode) {
		return null;
	}
}
