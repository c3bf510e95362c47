// Stand-in for the licence library com.license4j, which no registry serves. It plays a licence
// server that always refuses: validation answers an invalid status, activation fails.
package com.license4j;

import java.util.Date;

/** The answer of the licence server to a validation, activation or deactivation request. */
public class License {
	private final String licenseString;
	private final ValidationStatus validationStatus;
	private final ActivationStatus activationStatus;

	License(String licenseString, ValidationStatus validationStatus, ActivationStatus activationStatus) {
		this.licenseString = licenseString;
		this.validationStatus = validationStatus;
		this.activationStatus = activationStatus;
	}

	public ValidationStatus getValidationStatus() {
		return validationStatus;
	}

	public ActivationStatus getActivationStatus() {
		return activationStatus;
	}

	public boolean isActivationCompleted() {
		return activationStatus == ActivationStatus.ACTIVATION_COMPLETED;
	}

	public boolean isActivationRequired() {
		return activationStatus != ActivationStatus.ACTIVATION_NOT_REQUIRED;
	}

	/** @return the licence string or key the request was made with */
	public String getLicenseString() {
		return licenseString;
	}

	public LicenseKey getLicenseKey() {
		return licenseString == null ? null : new LicenseKey(licenseString);
	}

	/** @return null: no licence text is signed for a refused licence */
	public LicenseText getLicenseText() {
		return null;
	}

	/** @return the days left to activate; a refused licence has none */
	public int getLicenseActivationDaysRemaining(Date now) {
		return 0;
	}

	/** @return null: the refusing server takes no manual activation requests */
	public String getManualActivationRequestString() {
		return null;
	}

	/** @return null: the refusing server takes no manual deactivation requests */
	public String getManualDeactivationRequestString() {
		return null;
	}
}
