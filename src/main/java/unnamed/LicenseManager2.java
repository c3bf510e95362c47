/*
 * Routes every licence query to one of two back ends: a LicenseManager4 store holding license4j
 * License objects, or a CryptlexClient, either hosted or on premises. The licenseType field
 * decides which back end answers. The public two-argument constructor sets it by inspecting files,
 * while the key-taking constructors fix it to CRYPTLEX. Most queries switch on that field and
 * return "", null, false or UNDEFINED when the type is UNDEFINED or the client is null. activate,
 * setEdition and setLicense can change the type after construction, and a 24-entry string table
 * built once in the static initializer supplies log texts, a path suffix, a date pattern and fixed
 * URLs.
 */
package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.LicenseKey;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import annotations.NotNull2;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class LicenseManager2
{
	private AppSettings appSettings;
	/**
	 * Created in the private constructor, through which every public constructor passes, so it is
	 * set before any other method runs.
	 */
	private LicenseManager4 manager;
	/**
	 * Stays null until a key-taking constructor, validate or activate assigns it, which is why the
	 * CRYPTLEX branches below mostly test for null.
	 */
	private CryptlexClient cryptlex;
	/**
	 * Starts as UNDEFINED and selects the branch taken by nearly every method. It can be
	 * reassigned by loadLicense, validate, activate, setEdition and setLicense.
	 */
	private LicenseType licenseType = LicenseType.UNDEFINED;

	public LicenseManager2(AppSettings appSettings, ProductType productType)
	{
		// Passes true so that loadLicense runs and detects which licence type is already present.
		this(appSettings, productType, true);
	}

	/**
	 * Creates a Cryptlex hosted license manager.
	 *
	 * @param appSettings the application settings needed to find the license.
	 */
	public LicenseManager2(AppSettings appSettings, ProductType productType, String licenseKey)
	{
		// Passes false to skip file detection, because the type is forced to CRYPTLEX just below.
		this(appSettings, productType, false);
		licenseType = LicenseType.CRYPTLEX;
		cryptlex = CryptlexClient.HOSTED;
		cryptlex.initialize(licenseKey, true);
		// licenseType is already CRYPTLEX here, so this call reaches cryptlex.release(false)
		// rather than the LICENSE4J branch.
		releaseLicense(false);
	}

	/**
	 * Creates an on premises Cryptlex license manager.
	 *
	 * @param appSettings the application settings needed to find the license.
	 */
	public LicenseManager2(AppSettings appSettings, String licenseKey)
	{
		// The product is fixed to MYSURVEYAPPLICATION, which loadLicense also treats as the only
		// product that may use Cryptlex.
		this(appSettings, ProductType.MYSURVEYAPPLICATION, false);
		licenseType = LicenseType.CRYPTLEX;
		cryptlex = CryptlexClient.ON_PREMISE;
		cryptlex.initialize(licenseKey, false);
		releaseLicense(false);
	}

	private LicenseManager2(AppSettings appSettings, ProductType productType, boolean cryptlexCheck)
	{
		this.appSettings = appSettings;
		manager = new LicenseManager4(productType);
		if (cryptlexCheck) loadLicense(productType);
	}

	/**
	 * Under CRYPTLEX, a missing client is replaced by the hosted one with an empty key. The manual
	 * dialog is shown before the activation check, and activation is read again after syncing. Any
	 * other type, UNDEFINED included, becomes LICENSE4J, and the result comes from
	 * manager.checkLicense.
	 */
	public boolean validate(boolean manual)
	{
		Log.logger.info(STRINGS[17], licenseType);
		if (licenseType == LicenseType.CRYPTLEX)
		{
			if (cryptlex == null)
			{
				//fall back to cryptlex hosted.
				cryptlex = CryptlexClient.HOSTED;
				cryptlex.initialize("", false);
			}
			if (manual)
			{
				LicenseDialogs.show(null, appSettings);
			}
			if (cryptlex.isActivated())
			{
				syncLicense();
			}
			return (cryptlex.isActivated());
		}

		//if it isn't cryptlex we just re-load the license and validate it
		licenseType = LicenseType.LICENSE4J;
		if (manager.checkLicense(appSettings, manual))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean check(boolean manual)
	{
		return validate(manual);
	}

	/** @return whether the licence is valid, activated, unexpired and allowed in this domain */
	public boolean isLicensed()
	{
		return isFullyValid();
	}

	/** @return whether the program may start under this licence: only a fully valid one lets it */
	public boolean isAccepted()
	{
		return isFullyValid();
	}

	/** Gives the licence back when the program ends. */
	public void release()
	{
		releaseLicense(true);
	}

	/**
	 * Detection order: first the key file at logPath/(basePath + STRINGS[10]), which is the same
	 * file getActivationFile returns for non-LICENSE4J types; then the store's own licence file;
	 * then, for MYSURVEYAPPLICATION only, a probe of the hosted service.
	 */
	private void loadLicense(ProductType productType)
	{
		licenseType = LicenseType.UNDEFINED;
		String basePath = appSettings.getBasePath();
		Log.logger.debug(STRINGS[21] + basePath);
		Path path = appSettings.getLogPath();
		File file = path.resolve(basePath + STRINGS[10]).toFile();
		licenseType = detectType(file);

		if (licenseType == LicenseType.UNDEFINED)
		{
			if (manager.hasLicenseFile(appSettings))
			{
				licenseType = LicenseType.LICENSE4J;
			}
			else if (productType == ProductType.MYSURVEYAPPLICATION)
			{
				//check the hosted licenses...
				if (checkHostedLicense())
				{
					licenseType = LicenseType.CRYPTLEX;
				}
			}
		}
		// For any other product a detected type collapses to LICENSE4J. For example, a key file
		// that reads as CRYPTLEX still yields LICENSE4J, while UNDEFINED stays UNDEFINED.
		if (productType != ProductType.MYSURVEYAPPLICATION && licenseType != LicenseType.UNDEFINED)
		{
			licenseType = LicenseType.LICENSE4J;
		}
	}

	private boolean checkHostedLicense()
	{
		// This local variable shadows the field, so the probe initializes the shared HOSTED client
		// without storing it in this manager.
		CryptlexClient cryptlex = CryptlexClient.HOSTED;
		cryptlex.initialize(null, false);
		if (cryptlex.isAvailable()) return true;
		return false;
	}

	/**
	 * Returns UNDEFINED when the file is missing or cannot be read; a read failure is logged, not
	 * thrown.
	 */
	private LicenseType detectType(File file)
	{
		try
		{
			if (file.exists())
			{
				// readFileToString without a charset argument decodes the file with the platform
				// default encoding.
				String key = FileUtils.readFileToString(file);
				return LicenseType.fromKey(stripPrefix(key));
			}
		}
		catch (IOException e)
		{
			Log.logger.error(Log.stackTrace(e));
		}
		return LicenseType.UNDEFINED;
	}

	/**
	 * A key starting with STRINGS[5] is cut to the text beginning four characters after the last
	 * occurrence of STRINGS[12]. If that marker sits at index 10, the result starts at index 14,
	 * and a key of length 14 or less gives "". An absent marker gives -1, so the cut starts at
	 * index 3.
	 */
	private String stripPrefix(String key)
	{
		if (key == null) return "";
		if (key.startsWith(STRINGS[5]))
		{
			String str = STRINGS[12];
			int i = key.lastIndexOf(str);
			if (key.length() <= i + 4) return "";
			return key.substring(i + 4);
		}
		return key;
	}

	public boolean hasLicense()
	{
		switch (licenseType)
		{
			case LICENSE4J:
				if (manager.getLicense() != null) return true;
				return false;
			case CRYPTLEX:
				// A CRYPTLEX type with a null client falls through to the default and returns
				// false; isValid, isActivated and several other switches below rely on the same
				// fall-through.
				if (cryptlex != null)
				{
					//a valid or activated cryptlex license counts.
					if (cryptlex.isValid() || cryptlex.isActivated()) return true;
					return false;
				}
			default:
				return false;
		}

	}

	public boolean isValid()
	{
		switch (licenseType)
		{
			case LICENSE4J:
				License license = manager.getLicense();
				if (license == null) return false;
				if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID) return true;
				return false;
			case CRYPTLEX:
				if (cryptlex != null) return cryptlex.isValid();
			default:
				return false;
		}
	}

	public boolean isActivated()
	{
		switch (licenseType)
		{
			case LICENSE4J:
				License license = manager.getLicense();
				if (license == null) return false;
				// ACTIVATION_NOT_REQUIRED counts as activated, so a licence that needs no
				// activation passes this check.
				ActivationStatus activation = license.getActivationStatus();
				if (activation == ActivationStatus.ACTIVATION_COMPLETED ||
					activation == ActivationStatus.ACTIVATION_NOT_REQUIRED)
				{
					return true;
				}
				return false;
			case CRYPTLEX:
				if (cryptlex != null) return cryptlex.isActivated();
			default:
				return false;
		}
	}

	public ProductType getProduct()
	{
		return manager.getProduct();
	}

	/** @return the edition of the licence, which the program's description names */
	public EdfMode getLicense()
	{
		return getEdition();
	}

	public LicenseManager4 getStore()
	{
		return manager;
	}

	public EdfMode getEdition()
	{
		switch (licenseType)
		{
			case LICENSE4J:
				// The LICENSE4J edition comes from the store's validated status, whereas
				// getEditionType reads manager.getStatus() instead.
				return manager.getValidatedStatus();
			case CRYPTLEX:
				if (cryptlex != null) return cryptlex.getEdition();
			default:
				return EdfMode.UNDEFINED;
		}
	}

	public String getLicenseString()
	{
		if (licenseType == LicenseType.LICENSE4J)
		{
			return getEdition().getLabel();
		}
		// Reached for CRYPTLEX and also for UNDEFINED; without a client, the result is "".
		if (cryptlex != null) return cryptlex.getLicenseString();
		return "";
	}

	/** The profile the licence is used under: the profile of the running program. */
	public ColorScale getProfile()
	{
		return ServiceLocator.instance().getProfile();
	}

	/** The kind of the licence, as the usage log names it. */
	public String getKind()
	{
		return licenseType.name();
	}

	public String getHolderName()
	{
		if (licenseType == LicenseType.LICENSE4J)
		{
			return manager.getUserFullName();
		}
		if (cryptlex != null) return cryptlex.getHolderName();
		return "";
	}

	public String getActivationCode()
	{
		if (licenseType == LicenseType.LICENSE4J)
		{
			// For LICENSE4J the "code" returned is the store's licence path; other types get "".
			return manager.getLicensePath();
		}
		return "";
	}

	public boolean isStoreReady()
	{
		if (manager != null) return manager.isLicenseNewer();
		return false;
	}

	public String getValidationStatus()
	{
		switch (licenseType)
		{
			case LICENSE4J:
				License license = manager.getLicense();
				if (license == null) return "";
				ValidationStatus status = license.getValidationStatus();
				if (status == null) return "";
				return status.toString();
			case CRYPTLEX:
				if (cryptlex != null)
				{
					return cryptlex.getValidationStatus();
				}
			default:
				return "";
		}
	}

	public String getActivationStatus()
	{
		switch (licenseType)
		{
			case LICENSE4J:
				License license = manager.getLicense();
				if (license == null) return "";
				ActivationStatus status = license.getActivationStatus();
				if (status == null) return "";
				return status.toString();
			case CRYPTLEX:
				if (cryptlex != null) return cryptlex.getActivationStatus();
			default:
				return "";
		}
	}

	/**
	 * null means no expiry is known, and isExpired and getExpiryDateText both treat that as no
	 * expiry.
	 */
	public Date getExpiryDate()
	{
		switch (licenseType)
		{
			case LICENSE4J:
				LicenseText licenseText = getLicenseText2();
				if (licenseText == null) return null;
				return licenseText.getLicenseExpireDate();
			case CRYPTLEX:
				if (cryptlex != null) return cryptlex.getExpiryDate();
			default:
				return null;
		}
	}

	private LicenseText getLicenseText2()
	{
		if (manager.getLicense() == null) return null;
		return manager.getLicense().getLicenseText();
	}

	public String getExpiryDateText()
	{
		Date expiry = getExpiryDate();
		if (expiry == null) return "";
		SimpleDateFormat format = new SimpleDateFormat(STRINGS[18]);
		return format.format(expiry);
	}

	/**
	 * The comparison is strict: an expiry equal to the current instant is not yet expired, and a
	 * null date never is.
	 */
	public boolean isExpired()
	{
		Date expire = getExpiryDate();
		if (expire == null)
		{
			return false;
		}
		else
		{
			Date now = new Date();
			return expire.before(now);
		}
	}

	/**
	 * All four checks run without short-circuiting so each failing one logs its own warning. For
	 * example, a valid licence whose activation is not required, with no expiry date and an
	 * allowed domain, yields true.
	 */
	public boolean isFullyValid()
	{
		boolean valid = isValid();
		if (!valid)
		{
			Log.logger.warn(STRINGS[1]);
		}
		boolean activated = isActivated() || isActivationNotRequired();
		if (!activated)
		{
			Log.logger.warn(STRINGS[9]);
		}
		boolean expired = isExpired();
		if (expired)
		{
			Log.logger.warn(STRINGS[22]);
		}
		boolean domainAllowed = isDomainAllowed(appSettings.getClientDomain());
		if (!domainAllowed)
		{
			Log.logger.warn(STRINGS[3]);
		}
		if (valid && activated && !expired && domainAllowed) return true;
		return false;
	}

	public String getLicenseId()
	{
		switch (licenseType)
		{
			case LICENSE4J:
				LicenseText licenseText = getLicenseText2();
				if (licenseText == null) return "";
				// The numeric license4j id is returned as a decimal string.
				return Long.toString(licenseText.getLicenseID());
			case CRYPTLEX:
				if (cryptlex != null) return cryptlex.getLicenseId();
				return "";
		}
		return "";
	}

	public String getProductCode()
	{
		switch (licenseType)
		{
			case LICENSE4J:
				return manager.getLicenseCode();
			case CRYPTLEX:
				// For CRYPTLEX the product code is the licence key itself; a null client falls out
				// of the switch to "".
				if (cryptlex != null) return cryptlex.getLicenseKey();
		}
		return "";
	}

	public String getAttribute(LicenseAttribute attribute)
	{
		switch (licenseType)
		{
			case LICENSE4J:
				return manager.getUserInfo(attribute);
			case CRYPTLEX:
				if (cryptlex != null) return cryptlex.getAttribute(attribute);
			default:
				return "";
		}
	}

	private void syncLicense()
	{
		if (licenseType == LicenseType.LICENSE4J)
		{
			License license = manager.getLicense();
			if (license == null) return;
			// The features applied depend on manager.validationEnabled, which setAutoDeactivate
			// sets.
			LicenseManager3.applyFeatures(license, manager.validationEnabled);
		}
		if (licenseType == LicenseType.CRYPTLEX)
		{
			if (cryptlex == null) return;
			cryptlex.sync();
		}
	}

	public boolean isActivationNotRequired()
	{
		if (licenseType == LicenseType.LICENSE4J)
		{
			License license = manager.getLicense();
			if (license == null) return false;
			if (license.getActivationStatus() == ActivationStatus.ACTIVATION_NOT_REQUIRED)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return false;
	}

	public boolean hasValidEdition()
	{
		if (licenseType != LicenseType.LICENSE4J) return false;
		// Requires a loaded licence and a valid temporary status in the store; any non-LICENSE4J
		// type is false.
		if (manager.getLicense() != null && EdfMode.isValid(manager.getTempStatus())) return true;
		return false;
	}

	public File getLicenseFile(boolean pro)
	{
		//If we have a backup its used ....
		if (licenseType == LicenseType.LICENSE4J)
		{
			// Under LICENSE4J this is the store's backup file, which activate deletes and
			// setEdition and loadLicenseFile write.
			return manager.getBackupFile();
		}
		String basePath = appSettings.getBasePath();
		Path path = appSettings.getLogPath();
		String suffix = "";
		if (pro)
		{
			suffix = STRINGS[19];
		}
		// Other types build the path under the log path from the base path and STRINGS[0].
		File file = path.resolve(basePath + STRINGS[0]).toFile();
		return file;
	}

	public File getActivationFile()
	{
		//if we have a stateFile we will use it....
		if (licenseType == LicenseType.LICENSE4J)
		{
			// Under LICENSE4J this is the store's state file; otherwise it is the same key file
			// that loadLicense reads in detectType.
			return manager.getStateFile();
		}
		String basePath = appSettings.getBasePath();
		Path path = appSettings.getLogPath();
		File file = path.resolve(basePath + STRINGS[10]).toFile();
		return file;
	}

	/**
	 * The code's own format selects the back end, and the type is assigned before the licence is
	 * checked, so a rejected code still leaves the type changed. Returns false for UNDEFINED codes
	 * and for any code that does not end up valid.
	 */
	public boolean activate(String code)
	{
		LicenseType type = LicenseType.fromKey(code);
		if (type == LicenseType.LICENSE4J)
		{
			licenseType = type;
			// Paths are prepared only when no state file exists yet, so that the write below has a
			// target.
			if (getActivationFile() == null) manager.prepareLicensePaths(null, appSettings);
			License license = manager.loadLicenseFromString(code);
			if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID)
			{
				manager.setLicense(license);
				EdfMode edition = LicenseManager3.detectEdition(license);
				Log.logger.info(edition);
				// Writes the state file and then deletes the backup file, because with the type
				// already LICENSE4J both getters return store files.
				manager.writeLicenseFile(getActivationFile(), getLicenseString(), code);
				FileUtils.deleteQuietly(getLicenseFile(false));
				return true;
			}
		}
		else if (type == LicenseType.CRYPTLEX)
		{
			licenseType = type;
			// An on-premises client is deactivated and dropped so the code is always activated
			// through the hosted client.
			if (cryptlex == CryptlexClient.ON_PREMISE)
			{
				cryptlex.deactivate();
				cryptlex = null;
			}
			//failing this (or deactivation on prem) we'll use cryptlex hosted.
			if (cryptlex == null)
			{
				//fall back to cryptlex hosted.
				cryptlex = CryptlexClient.HOSTED;
				cryptlex.initialize("", false);
			}
			cryptlex.activate(code);
			if (cryptlex.isValid())
			{
				// With the type now CRYPTLEX, these deletions remove the two log-path files rather
				// than the store's files.
				FileUtils.deleteQuietly(getLicenseFile(false));
				FileUtils.deleteQuietly(getActivationFile());
				return true;
			}
		}
		return false;
	}

	/**
	 * Both key-taking constructors call this with false. For LICENSE4J it calls
	 * manager.activateLicense, and for UNDEFINED it only logs an error.
	 */
	public void releaseLicense(boolean silent)
	{
		if (licenseType == LicenseType.CRYPTLEX)
		{
			if (cryptlex == null) return;
			cryptlex.release(silent);
			return;
		}
		if (licenseType == LicenseType.LICENSE4J)
		{
			manager.activateLicense();
			return;
		}
		Log.logger.error(STRINGS[23] + licenseType);
	}

	public void deactivate()
	{
		if (licenseType == LicenseType.CRYPTLEX)
		{
			if (cryptlex == null) return;
			cryptlex.deactivate();
			return;
		}
		if (licenseType == LicenseType.LICENSE4J)
		{
			License license = manager.getLicense();
			if (license != null)
			{
				// autoDeactivate returns a separate License. It is accepted when it reports
				// DEACTIVATION_COMPLETED, or when the still-current licence reads as not
				// activated.
				License deactivated = LicenseValidator.autoDeactivate(license);
				ActivationStatus status = deactivated.getActivationStatus();
				Log.logger.info(STRINGS[20] + status.toString());
				if (status == ActivationStatus.DEACTIVATION_COMPLETED || !isActivated())
				{
					manager.setLicense(deactivated);
					File file = manager.getBackupFile();
					// After the backup file is deleted, the store reloads with no parent component
					// so that its state reflects the removal.
					boolean deleted = FileUtils.deleteQuietly(file);
					if (!deleted)
					{
						Log.logger.error(STRINGS[13] + file.toString());
					}
					manager.loadLicense((Component) null);
				}
			}
		}

	}

	public String getDaysRemaining(Date now)
	{
		if (manager != null)
		{
			License license = manager.getLicense();
			if (license != null)
			{
				license.getLicenseActivationDaysRemaining(now);
			}
		}
		return null;
	}

	/**
	 * Returns "" when no licence or client is present; an UNDEFINED type is also logged as an
	 * error.
	 */
	public String getActivationRequest()
	{
		switch (licenseType)
		{
			case LICENSE4J:
				License license = manager.getLicense();
				if (license != null) return license.getManualActivationRequestString();
				return "";
			case CRYPTLEX:
				if (cryptlex != null) return cryptlex.getActivationRequest();
				return "";
			default:
				Log.logger.error(STRINGS[14] + licenseType);
		}
		return "";
	}

	public boolean isServerConnectionError()
	{
		// Looks at the store's licence whatever the current type is, so a CRYPTLEX manager answers
		// from license4j data.
		License license = manager.getLicense();
		if (license == null) return false;
		if (license.getActivationStatus() == ActivationStatus.ACTIVATION_SERVER_CONNECTION_ERROR)
		{
			return true;
		}
		return false;
	}

	public boolean isDeactivated()
	{
		if (licenseType == LicenseType.LICENSE4J)
		{
			License license = manager.getLicense();
			if (license != null)
			{
				Log.logger.debug(STRINGS[15] + license.getActivationStatus()
					.toString());
				// A licence the server no longer knows counts as deactivated, just as a completed
				// deactivation does.
				if (license.getActivationStatus() == ActivationStatus.DEACTIVATION_COMPLETED ||
					license.getActivationStatus() == ActivationStatus.ACTIVATION_NOT_FOUND_ON_SERVER)
				{
					return true;
				}
			}
		}
		return false;
	}

	public String getRequestString(boolean activation)
	{
		if (activation) return getActivationRequest();
		return getDeactivationRequest();
	}

	private String getDeactivationRequest()
	{
		switch (licenseType)
		{
			case LICENSE4J:
				License license = manager.getLicense();
				if (license != null) return license.getManualDeactivationRequestString();
				return "";
			case CRYPTLEX:
				if (cryptlex != null) return cryptlex.getDeactivationRequest();
				return "";
			default:
				Log.logger.error(STRINGS[11] + licenseType);
		}
		return "";
	}

	public String getLicenseKey()
	{
		switch (licenseType)
		{
			case LICENSE4J:
				License license = manager.getLicense();
				if (license == null) return "";
				LicenseKey key = license.getLicenseKey();
				if (key == null) return "";
				return key.getTheKey();
			case CRYPTLEX:
				if (cryptlex != null) return cryptlex.getLicenseKey();
		}
		return "";
	}

	public String getProductName()
	{
		if (manager.getProduct() == null) return "";
		return manager.getProduct()
			.toString();
	}

	/**
	 * For CRYPTLEX the file is passed on only if it exists. For LICENSE4J the file is parsed for
	 * the current product and stored whatever its status. Other types are ignored, and read
	 * failures are logged.
	 */
	public void loadLicenseFile(File file)
	{
		try
		{
			if (licenseType == LicenseType.CRYPTLEX && cryptlex != null)
			{
				if (file != null && file.exists()) cryptlex.loadLicenseFile(file.toPath());
				return;
			}
			if (licenseType != LicenseType.LICENSE4J) return;
			String license = FileUtils.readFileToString(file);
			LicenseManager3 manager2 = new LicenseManager3(license, getProduct());
			License license2 = manager2.loadLicense();
			ActivationStatus status = license2.getActivationStatus();
			manager.setLicense(license2);
			// Only a completed activation records the edition, rewrites the backup file and
			// applies the features.
			if (status == ActivationStatus.ACTIVATION_COMPLETED)
			{
				EdfMode edition = LicenseManager3.detectEdition(license2);
				manager.setEdition(edition);
				manager.writeLicenseFile(manager.getBackupFile(), getLicenseString(), license2.getLicenseString());
				LicenseManager3.applyFeatures(license2, manager.validationEnabled);
			}
		}
		catch (IOException e)
		{
			Log.logger.error(Log.stackTrace(e));
		}
	}

	public boolean canUseOffline()
	{
		if (licenseType == LicenseType.LICENSE4J)
		{
			// Only license4j depends on the store's directory; every other type, UNDEFINED
			// included, reports true.
			return manager.isDirectoryReady();
		}
		return true;
	}

	public void setAutoDeactivate(boolean deactivate)
	{
		// Read by LicenseManager3.applyFeatures in syncLicense and loadLicenseFile.
		manager.validationEnabled = deactivate;

	}

	public EdfMode getEditionType()
	{
		switch (licenseType)
		{
			case LICENSE4J:
				return manager.getStatus();
			case CRYPTLEX:
				if (cryptlex != null) return cryptlex.getEdition();
				//fall through
			default:
				return EdfMode.UNDEFINED;
		}
	}

	/**
	 * Editions that EdfMode.isValid rejects are ignored. A valid one forces LICENSE4J and writes
	 * its label with an empty code to getLicenseFile(true), which under LICENSE4J is the backup
	 * file.
	 */
	public void setEdition(EdfMode edition)
	{
		if (EdfMode.isValid(edition))
		{
			licenseType = LicenseType.LICENSE4J;
			manager.setEdition(edition);
			manager.writeLicenseFile(getLicenseFile(true), edition.getLabel(), "");
		}
	}

	public void setLicense(License license, EdfMode mode)
	{
		licenseType = LicenseType.LICENSE4J;
		manager.setLicense(license, mode);
	}

	/**
	 * LICENSE4J is always usable, CRYPTLEX only while its client is not active, and UNDEFINED
	 * never.
	 */
	public boolean isUsable()
	{
		switch (licenseType)
		{
			//if it is license 4J it is ok
			case LICENSE4J:
				return true;
			case CRYPTLEX:
				return (!isCryptlexActive());
		}
		return false;
	}

	public boolean isAvailable()
	{
		return isUsable();
	}

	public boolean isNotCryptlex()
	{
		if (licenseType == LicenseType.CRYPTLEX) return false;
		return true;
	}

	public LicenseType getType()
	{
		return licenseType;
	}

	/**
	 * Priority order: Cryptlex activation status; then a license4j activation status; then
	 * STRINGS[6] followed by the validation status; and finally a looked-up message.
	 */
	public String getStatusMessage()
	{
		if (licenseType == LicenseType.CRYPTLEX)
		{
			return getActivationStatus();
		}

		if (isActivated())
		{
			return getActivationStatus();
		}
		if (isValid())
		{
			return STRINGS[6].concat(getValidationStatus());
		}

		return SwingMessage.lookup(STRINGS[2]);
	}

	public boolean isCryptlexActive()
	{
		// False for any non-CRYPTLEX type or missing client, which is the only guard renew relies
		// on.
		if (licenseType != LicenseType.CRYPTLEX || cryptlex == null) return false;
		return cryptlex.isActive();
	}

	public void renew()
	{
		if (isCryptlexActive())
		{
			cryptlex.renew();
		}
	}

	public String getValue(String sId, ValidationCallback callback)
	{
		if (licenseType == LicenseType.CRYPTLEX)
		{
			// Only the CRYPTLEX type reaches the client; every other type returns "".
			return cryptlex.getValue(sId, callback);
		}
		return "";
	}

	public URL getLicenseUrl(boolean productPage)
	{
		try
		{
			// CRYPTLEX asks the client for its URL and returns null without one. Every other type
			// uses a fixed product-page or licence URL from the table, and a malformed one is
			// logged and gives null.
			switch (licenseType)
			{
				case CRYPTLEX:
					if (cryptlex != null)
					{
						return cryptlex.getLicenseUrl(productPage);
					}
					Log.logger.error(STRINGS[8]);
					return null;
				default:
					if (productPage) return new URL(STRINGS[16]);
					return new URL(STRINGS[4]);
			}
		}
		catch (MalformedURLException e)
		{
			Log.logger.error(Log.stackTrace(e));
		}
		return null;
	}

	/**
	 * Domain tying applies only while the TieToDomain flag is on. Then a null domain fails, and
	 * any other domain must match DomainTie's domain ignoring case; with the flag off every domain
	 * passes.
	 */
	public static boolean isDomainAllowed(@NotNull2 String clientDomain)
	{
		if (FeatureFlags.TieToDomain.isEnabled())
		{
			if (clientDomain == null) return false;
			if (!clientDomain.equalsIgnoreCase(DomainTie.getDomain()))
			{
				Log.logger.info(STRINGS[7]);
				return false;
			}
		}
		return true;
	}

	public boolean isFeatureEnabled(String code, int value)
	{
		if (licenseType == LicenseType.CRYPTLEX && cryptlex != null)
		{
			return cryptlex.isFeatureEnabled(code, value);
		}
		return false;
	}

	public boolean isFeatureAllowed(String code, int value)
	{
		if (licenseType == LicenseType.CRYPTLEX && cryptlex != null)
		{
			return cryptlex.isFeatureAllowed(code, value);
		}
		return false;
	}

	public int getFeatureCount(String featureCode)
	{
		if (licenseType == LicenseType.CRYPTLEX && cryptlex != null)
		{
			return cryptlex.getFeatureCount(featureCode);
		}
		// -1 marks that no Cryptlex client answered, which keeps it apart from a real count of
		// zero.
		return -1;
	}

	public FeatureInfo getFeature(String featureCode)
	{
		if (licenseType == LicenseType.CRYPTLEX && cryptlex != null)
		{
			return cryptlex.getFeature(featureCode);
		}
		return null;
	}

	/**
	 * Static and shared by every instance; the static initializer resets it to null before the
	 * table is built.
	 */
	private static ObservableNode[] hooks;

	public static void setHooks(ObservableNode[] hooks)
	{
		LicenseManager2.hooks = hooks;
	}

	public static ObservableNode[] getHooks()
	{
		return hooks;
	}

	/**
	 * Indexed 0 to 23 throughout the class for messages, paths, a date pattern and URLs.
	 */
	private static final String[] STRINGS;

	static
	{
		String[] strings = new String[24];
		int count = 0;
		setHooks(null);
		//decodes the packed string table: length-prefixed chunks from two sources, each with its own key
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\n';
		// position starts at -1 so the first increment at the top of the loop lands on index 0;
		// later increments step past the length character read at the end of each chunk.
		int position = -1;
		int key = 83;
		boolean last = false;
		while (true)
		{
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 64;
						break;
					case 1:
						mask = 72;
						break;
					case 2:
						mask = 26;
						break;
					case 3:
						mask = 109;
						break;
					case 4:
						mask = 96;
						break;
					case 5:
						mask = 126;
						break;
					default:
						mask = 21;
				}
				// The mask cycles over seven values by index modulo 7 and is combined with the
				// source key. For example, index 8 gives 8 % 7 = 1, so mask 72, and with key 83
				// each such character is XORed with 83 ^ 72 = 27.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			strings[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength)
			{
				// When more of the current source remains, the character right after the chunk
				// gives the next chunk's length.
				chunkLength = packed.charAt(position);
				continue;
			}
			// The table is published only after the second source is exhausted; count must not
			// exceed the 24 slots allocated.
			if (last)
			{
				STRINGS = strings;
				break;
			}
			packed = "";
			packedLength = "".length();
			// Switching to the second source sets the first chunk length to 19 and the key to 125,
			// and marks this as the last pass.
			chunkLength = '\u0013';
			position = -1;
			key = 125;
			last = true;
		}
	}
}
