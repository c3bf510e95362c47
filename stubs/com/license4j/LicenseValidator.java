// Stand-in for the licence library com.license4j, which no registry serves. It plays a licence
// server that always refuses: validation answers an invalid status, activation fails.
package com.license4j;

import java.net.InetAddress;
import java.util.Date;

/** Validates, activates and deactivates licences; this stand-in refuses every request. */
public final class LicenseValidator {

	private LicenseValidator() {
	}

	private static License refuse(String licenseString) {
		return new License(licenseString, ValidationStatus.LICENSE_INVALID, ActivationStatus.ACTIVATION_REQUIRED);
	}

	/** Validates a licence key offline. */
	public static License validate(String key, String product, String version, String company, String email,
			Date expiration, Date issued) {
		return refuse(key);
	}

	/** Validates against a floating licence server. */
	public static License validate(String product, String version, String company, String email,
			Date expiration, Date issued, InetAddress server, int validDays, String text,
			DefaultFloatingLicenseInvalidHandlerImpl invalidHandler,
			DefaultFloatingLicenseServerConnectionErrorHandlerImpl connectionErrorHandler) {
		return refuse(null);
	}

	/** Validates a key against a hosted licence service. */
	public static License validate(String key, String product, String clientId, String token, String tokenKey,
			int retryCount) {
		return refuse(key);
	}

	/** Validates a key online, rechecked by a timer. */
	public static License validate(String key, String product, String version, String company, String email,
			Date expiration, Date issued, String serverHost, DefaultOnlineLicenseKeyCheckTimerHandlerImpl timerHandler) {
		return refuse(key);
	}

	public static License autoActivate(License license) {
		return autoActivate(license, null);
	}

	public static License autoActivate(License license, String sessionId) {
		return new License(license == null ? null : license.getLicenseString(), ValidationStatus.LICENSE_INVALID,
				ActivationStatus.ACTIVATION_FAILED);
	}

	public static License autoDeactivate(License license) {
		return new License(license == null ? null : license.getLicenseString(), ValidationStatus.LICENSE_INVALID,
				ActivationStatus.DEACTIVATION_FAILED);
	}
}
