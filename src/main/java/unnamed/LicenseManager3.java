/*
 * Loads a license4j License by running a SwingWorker off the calling thread and waiting for its
 * result, either with a timeout that grows on each retry or behind a progress dialog. It then
 * reads the edition and feature flags from the license's signed and unsigned custom features.
 * Instance fields hold the key, kind, product and user data, and each worker is handed the manager
 * itself. Static methods set the shared FeatureFlags values and DomainTie, and most lookups try
 * the signed feature before the unsigned one. The static initializer builds the message table for
 * log text and feature keys, so it runs before any lookup.
 */
package unnamed;

import com.license4j.License;

import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingWorker;

public class LicenseManager3 {
	ProductType application = ProductType.MYSURVEYAPPLICATION;

	private EdfMode edition = EdfMode.UNDEFINED;
	/**
	 * Set to null in the static initializer and not assigned anywhere else here.
	 */
	static final Date expiration;
	
	public static int retryCount = 0;
	
	private static final int MAX_RETRIES = 5;
	private static final int DEFAULT_TIMEOUT_SECONDS = 3;

	// Kinds of License
	// =========================================================================
	public static final int LEVEL_1 = 0x01;
	public static final int LEVEL_2 = 0x02;
	public static final int LEVEL_3 = 0x03;
	public static final int LEVEL_4 = 0x04;

	int kind = 0;
	String licenseKey;
	/**
	 * Reset to 0 by setLicenseKey, so a new key starts with a fresh count.
	 */
	private int attempts = 0;

	String productName;
	String userName;
	int validDays = 0;
	String sessionId = null;
	String deviceId = null;
	String serverHost = null;
	String token = null;


	/**
	 * Filled from the message table in the static initializer; it holds the same key detectEdition
	 * uses for its unsigned lookup.
	 */
	public static final String UNSIGNED_FEATURE_KEY;
	
	public LicenseManager3(String key, int kind) {
		this(key, kind, 0, null);
	}

	public LicenseManager3(String key, int kind, int maxInstances,
			ProductType app) {
		// The two-argument constructor first sets kind to LEVEL_1 and productName to null; the
		// lines below then overwrite the key, kind and application.
		this((String) null, (ProductType) null);
		this.licenseKey = key;
		this.kind = kind;
		this.application = (app != null) ? app : ProductType.MYSURVEYAPPLICATION;
	}

	public LicenseManager3(String bundle, ProductType app) {
		this.application = (app != null) ? app : ProductType.MYSURVEYAPPLICATION;
		this.productName = bundle;
		kind = LEVEL_1;
	}

	public LicenseManager3() {
		this(null, null);
	}

	public License loadLicense() {
		return loadLicense(false);
	}

	/**
	 * Load license with async timeout handling
	 * @param autoActivate flag handed to the license check worker
	 * @return License object or null on failure
	 */
	public License loadLicense(boolean autoActivate) {
		return loadLicenseWithTimeout(autoActivate, DEFAULT_TIMEOUT_SECONDS);
	}

	public License loadLicense(int timeoutSeconds) {
		return loadLicenseWithTimeout(false, timeoutSeconds);
	}

	public License loadLicenseWithTimeout(boolean autoActivate, int timeoutSeconds) {
		SwingWorker<License, Integer> worker = new LicenseCheckWorker(this, autoActivate);
		worker.execute();
		return awaitLicense(worker, timeoutSeconds);
	}

	private License awaitLicense(SwingWorker<License, Integer> worker, int timeoutSeconds) {
		return awaitLicenseRetry(worker, timeoutSeconds, 1);
	}

	/**
	 * Recursive wait on one worker; attempt starts at 1 and rises by one on each timeout, and any
	 * failure leaves license null.
	 */
	private License awaitLicenseRetry(SwingWorker<License, Integer> worker, int timeoutSeconds, int attempt) {
		License license = null;

		if (worker == null) {
			Log.logger.error(messages[12]);
			return null;
		}

		try {
			int effectiveTimeout = timeoutSeconds;
			TimeUnit unit = TimeUnit.SECONDS;

			// Scale the timeout by the attempt number on retries
			if (attempt > 1) {
				// Attempts after the first wait longer; with timeoutSeconds 3, attempt 4 waits 12
				// seconds.
				effectiveTimeout = timeoutSeconds * attempt;
				Log.logger.info(messages[13], attempt, effectiveTimeout, unit);
			}

			// Each retry calls get on the same worker again, so the background work is not
			// restarted and keeps running between waits.
			license = worker.get(effectiveTimeout, unit);
		} catch (InterruptedException e) {
			Log.logger.error(messages[14]);
			Log.logger.error(e);
			// Restores the interrupt flag that the catch cleared, so callers can still see the
			// interruption.
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Log.logger.error(messages[5]);
			Log.logger.error(e);
		} catch (TimeoutException e) {
			// Timeouts retry up to attempt 6; with the default 3 seconds the waits are
			// 3+6+9+12+15+18, which is 63 seconds before null is returned.
			if (attempt > MAX_RETRIES) {
				Log.logger.error(messages[2]);
				Log.logger.error(e);
			} else {
				Log.logger.warn(messages[6]);
				return awaitLicenseRetry(worker, timeoutSeconds, attempt + 1);
			}
		}

		return license;
	}

	/**
	 * Load license with modal progress dialog
	 */
	public License loadLicenseWithDialog() {
		License license = null;

		ProgressDialog dialog = new ProgressDialog(null, true);
		// The worker starts before the dialog is shown, because a modal Swing dialog's setVisible
		// does not return until the dialog is hidden.
		SwingWorker<License, Integer> worker = new AutoActivationWorker(this, dialog);
		worker.execute();
		dialog.setVisible(true);

		try {
			// Untimed get, so this blocks until the worker finishes; a worker failure gives null.
			license = worker.get();
		} catch (InterruptedException e) {
			Log.logger.error(e);
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Log.logger.error(e);
		}

		return license;
	}

	/**
	 * Load license with modal progress dialog
	 */
	public License loadLicenseWithProgress() {
		License license = null;

		ProgressDialog dialog = new ProgressDialog(null, true);
		SwingWorker<License, Integer> worker = new ProgressLicenseWorker(this, dialog);
		worker.execute();
		dialog.setVisible(true);

		try {
			license = worker.get();
		} catch (InterruptedException e) {
			Log.logger.error(e);
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Log.logger.error(e);
		}

		return license;
	}

	/**
	 * Load license using the given key, with modal progress dialog
	 * @param key The license key handed to the worker
	 * @return License object or null on failure
	 */
	public License loadLicenseByKey(String key) {
		License license = null;

		ProgressDialog dialog = new ProgressDialog(null, true);
		// The key goes straight to the worker, and the licenseKey field is left unchanged.
		SwingWorker<License, Integer> worker = new KeyLicenseWorker(this, dialog, key);
		worker.execute();
		dialog.setVisible(true);

		try {
			license = worker.get();
		} catch (InterruptedException e) {
			Log.logger.error(e);
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Log.logger.error(e);
		}

		return license;
	}

	public EdfMode getEdition() {
		return edition;
	}

	public void setEdition(EdfMode edition) {
		this.edition = edition;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int level) {
		this.kind = level;
	}

	public String getLicenseKey() {
		return this.licenseKey;
	}

	public void setLicenseKey(String key) {
		licenseKey = key;
		// Changing the key also clears the attempt count and the product name.
		setAttempts(0);
		setProductName(null);
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String product) {
		this.productName = product;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getValidDays() {
		return validDays;
	}

	public void setValidDays(int days) {
		this.validDays = days;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getAttempts() {
		return attempts;
	}

	public void setAttempts(int attempts) {
		this.attempts = attempts;
	}

	// ==============================================
	public static EdfMode detectEdition(License license) {
		String ed = null;
		EdfMode edition = null;
		// Returns null, not UNDEFINED, when the license or its text is missing.
		if (license != null && license.getLicenseText() != null) {
			ed = license.getLicenseText().getCustomSignedFeature(messages[3]);

			if (ed == null) { // Check unsigned features
				ed = license.getLicenseText().getCustomUnsignedFeature(messages[4]);
			}

			if (ed != null) {
				// A value that EdfMode.parse cannot map gives null, which the next check turns
				// into UNDEFINED and logs.
				edition = EdfMode.parse(ed, true);
			}
			if (edition == null) {
				edition = EdfMode.UNDEFINED; // default value
				Log.logger.info(messages[0], edition.getName());
			}
		}
		return edition;
	}

	public static void detectPlatineFeature(License license) {
		boolean hooked = LicenseManager2.getHooks() != null;
		// Reads numbered signed keys, the message prefix plus 1, 2, 3 and so on.
		for (int i = 0; license != null
				&& (license.getLicenseText() != null || hooked);) {
			String ttd;
			i++;
			ttd = license.getLicenseText()
					.getCustomSignedFeature(messages[8] + i);
			if (ttd != null && ttd.equals(FeatureFlags.PLATINE_DETECTION.getName()) ) {
				// This only ever enables the flag; it never turns it off.
				FeatureFlags.PLATINE_DETECTION.setEnabled(true);
				Log.logger.info(messages[11], FeatureFlags.PLATINE_DETECTION);
			}
			// Stops at the first missing key; if keys 1 and 2 exist and 3 does not, key 4 is never
			// read.
			if (ttd == null)
				break;
		}
	}

	public static void applyFeatures(License license, boolean verbose) {
		if (license == null)
			return;
		
		// Runs before the per-flag loop, so the loop's own lookup can still change the
		// PLATINE_DETECTION flag afterwards.
		detectPlatineFeature(license);

		for (FeatureFlags fs : FeatureFlags.values()) {
			applyFeature(license, fs, verbose);
			if (verbose && fs.isEnabled()) {
				Log.logger.debug(messages[10], fs.getName());
			}
		}
	}

	public static void applyFeature(License license, FeatureFlags fs,
			boolean verbose) {
	    boolean empty = LicenseManager2.getHooks() == null;
	    
		if (license.getLicenseText() == null)
			return;

		// Feature keys are flag names with the spaces removed, so a name "A B" is looked up as
		// "AB".
		String name = fs.getName().replace(" ", "");
		String value = license.getLicenseText().getCustomSignedFeature(name);

		if (value == null) { // Check unsigned features
			value = license.getLicenseText().getCustomUnsignedFeature(name);
		}

		// A missing feature leaves the flag's current state unchanged.
		if (value == null) {
			return;
		} else {
			// A match turns the flag off and returns when there are no hooks; with hooks present
			// it falls through and is enabled again.
			if (value.equals(messages[1])) {
				fs.setEnabled(false);
				if (empty)
					return;
			}

			fs.setEnabled(true);
		}

		if (verbose)
			Log.logger.info(messages[9], fs.getName());

		if (fs == FeatureFlags.TieToDomain) {
			// DomainTie receives the raw feature value in lower case.
			DomainTie.setDomain(value.toLowerCase()); // set the value for DomainTie
		}

	}

	/**
	 * The license must not be null; a missing license text or feature gives null, while the name
	 * is logged only when the text exists.
	 */
	public static String getFeatureValue(License license, String name) {
		String value = null;
		// Check Signed features first
		if (license.getLicenseText() != null) {
			String key = name.replace(" ", "");
			value = license.getLicenseText().getCustomSignedFeature(key);

			if (value == null) { // Check unsigned features
				value = license.getLicenseText().getCustomUnsignedFeature(key);
			}

			Log.logger.debug(messages[7], name);

			if (value != null)
				return value;
		}
		return null;
	}




	private static final String[] messages;
	// Decodes the message table from the packed strings
	static {
		// Holds 15 slots, and the indexes 0 to 14 used elsewhere rely on that order.
		String[] decoded = new String[15];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 34;
		int pos = -1;

		outer:
		while (true) {
			int key = 42;
			pos++;
			String segment = packed.substring(pos, pos + segmentLength);
			int stage = -1;
			while (true) {
				char[] chars = segment.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0: mask = 64; break;
					case 1: mask = 30; break;
					case 2: mask = 45; break;
					case 3: mask = 62; break;
					case 4: mask = 46; break;
					case 5: mask = 45; break;
					default: mask = 45; break;
					}
					// Each character is XORed with the pass key combined with one of seven masks,
					// chosen by its position modulo 7.
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();

				if (stage == 0) {
					decoded[count++] = value;
					// Before each segment sits one character whose code gives that segment's
					// length.
					if ((pos += segmentLength) < packedLength) {
						segmentLength = packed.charAt(pos);
					} else {
						break outer;
					}
				} else {
					decoded[count++] = value;
					if ((pos += segmentLength) < packedLength) {
						segmentLength = packed.charAt(pos);
						continue outer;
					}
					// After the first packed string is used up, a second one is read with key 113
					// and a first segment length of 55.
					packed = "";
					packedLength = packed.length();
					segmentLength = 55;
					pos = -1;
				}
				key = 113;
				pos++;
				segment = packed.substring(pos, pos + segmentLength);
				stage = 0;
			}
		}
		// The final fields are assigned only after the table is complete, since
		// UNSIGNED_FEATURE_KEY reads entry 4.
		messages = decoded;
		UNSIGNED_FEATURE_KEY = messages[4];
		expiration = null;
	}
}
