/*
 * Finds, loads and checks a license4j license for one product, then records which edition
 * (EdfMode) is active and shows Swing dialogs about its state. checkLicense is the entry point:
 * prepareLicensePaths resolves the state file and backup file in the log directory, and
 * hasLicenseFile records whether a separate license file exists; loadLicense then reads those
 * files, validates the text through LicenseManager3 and decides the edition. The instance fields
 * hold the resolved files and the temp, stored and validated statuses, which later calls rely on.
 * prepareLicensePaths must run before loadLicense, because loadLicense reads backupFile and
 * stateFile without setting them. Every edition change that should reach DomainTie goes through
 * setStatus, and writeLicenseFile persists the chosen edition code together with the license
 * string.
 */
package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseManager4 {

	/**
	 * Public marker constants; each is taken from a fixed slot of the decoded string table in the
	 * static initializer.
	 */
	public static final String ENCODED_PREFIX;
	public static final String ENCODED_SUFFIX;
	public static final String ENCODED_MARKER;
	public static final String ENCODED_HEADER;
	/**
	 * Suffix appended to settings.getLicenseBase() to build the separate license file path.
	 */
	private static String licenseFileSuffix;
	/**
	 * Reference generation time; loadLicense parses it with FormatterTime and compares it with a
	 * license's generation date.
	 */
	private static String generationDateText;
	/**
	 * Icon shown on the edition warning and edition information dialogs in loadLicense.
	 */
	private static Icon warningIcon;
	private Component parentComponent;
	public boolean validationEnabled;
	private License license;
	private File licenseFile;
	private ProductType product;
	/**
	 * Current edition; setStatus also forwards every new value to DomainTie.apply.
	 */
	EdfMode status;
	/**
	 * False only when the log directory was missing and could not be created.
	 */
	private boolean directoryReady;
	/**
	 * Resolved in prepareLicensePaths under the log path; loadLicense uses it as the last-resort
	 * license source and to fill licenseCode.
	 */
	private File stateFile;
	/**
	 * Holds an edition marker line followed by the license string; written by writeLicenseFile and
	 * read first by loadLicense.
	 */
	private File backupFile;
	private String licenseFilePath;
	private String userFullName;
	private String licensePath;
	/**
	 * Edition parsed from the backup or state file, defaulting to EDFSTANDARD when the backup file
	 * has no valid code.
	 */
	private EdfMode storedStatus;
	/**
	 * EDFSTANDARD once hasLicenseFile finds the license file, UNDEFINED after prepareLicensePaths
	 * resets it or when no license loads.
	 */
	private EdfMode tempStatus;
	/**
	 * Edition finally chosen by loadLicense or activateLicense and passed on to setStatus.
	 */
	private EdfMode validatedStatus;
	private boolean licenseNewer;
	private boolean licenseGenerationNewer;
	private String licenseCode;
	private boolean checkedOnline;
	private String activationEmail;
	private String customerId;
	private String activationCode;
	private String serialNumber;
	private String productVersion;
	/**
	 * Set by setLicense(License, EdfMode); from then on writeLicenseFile returns true without
	 * touching the disk.
	 */
	private boolean licenseWritten;
	private static final String[] stringTable;

	// decodes the string table: two pools, each a run of length-prefixed chunks
	static {
		String[] table = new String[64];
		int index = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		// The first chunk's length is preset; each later chunk's length is the character stored
		// just before that chunk.
		char chunkLength = '\u0017';
		// Starts at -1 so the increment at the top of the loop moves it to the first chunk
		// character.
		int pos = -1;
		int chunk = 91;
		boolean secondPool = false;
		while (true) {
			pos++;
			String toDecode = encoded.substring(pos, pos + chunkLength);
			char[] chars = toDecode.toCharArray();
			int k = 0;
			do {
				char keyChar;
				// The key character cycles with a period of 7 over the chunk positions, so
				// position 7 reuses the key of position 0.
				switch (k % 7) {
				case 0:
					keyChar = '}';
					break;
				case 1:
					keyChar = 21;
					break;
				case 2:
					keyChar = 'C';
					break;
				case 3:
					keyChar = '\022';
					break;
				case 4:
					keyChar = '\002';
					break;
				case 5:
					keyChar = 'N';
					break;
				default:
					keyChar = '\022';
				}
				// Each character is XORed with the pool constant combined with the positional key;
				// the two pools use different constants.
				chars[k] = ((char) (chars[k] ^ (chunk ^ keyChar)));
				k++;
			} while (k < chars.length);
			// Strings are stored in decoding order, so table slots depend on chunk order;
			// interning lets equal entries share one instance.
			table[(index++)] = new String(chars).intern();
			// Skip past the chunk; if text remains, the character at the new position is the next
			// chunk's length.
			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			// After the second pool is exhausted decoding stops; after the first, the loop
			// restarts on the second pool with its own length and constant.
			if (secondPool) {
				break;
			}
			secondPool = true;
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\u001b';
			pos = -1;
			chunk = 1;
		}
		stringTable = table;
		ENCODED_PREFIX = table[11];
		ENCODED_SUFFIX = table[3];
		ENCODED_HEADER = table[38];
		ENCODED_MARKER = table[19];
		licenseFileSuffix = table[44];
		generationDateText = table[49];
		// Loaded once at class initialization at size 24 and reused by every dialog that shows it.
		warningIcon = IconLoader3.loadIcon(table[40], table[2], 24);
	}

	public void setLicense(License license) {
		this.license = license;
	}

	public License getLicense() {
		return this.license;
	}

	public void setLicenseFile(File file) {
		this.licenseFile = file;
	}

	public File getLicenseFile() {
		return this.licenseFile;
	}

	public ProductType getProduct() {
		return this.product;
	}

	public EdfMode getStatus() {
		return this.status;
	}

	/**
	 * Setting the field directly would skip the DomainTie.apply call.
	 */
	public void setStatus(EdfMode newStatus) {
		this.status = newStatus;
		DomainTie.apply(this.status);
	}

	public boolean isDirectoryReady() {
		return this.directoryReady;
	}

	public File getStateFile() {
		return this.stateFile;
	}

	public File getBackupFile() {
		return this.backupFile;
	}

	public String getUserFullName() {
		return this.userFullName;
	}

	public String getLicensePath() {
		return this.licensePath;
	}

	public EdfMode getTempStatus() {
		return this.tempStatus;
	}

	public EdfMode getValidatedStatus() {
		return this.validatedStatus;
	}

	public void setValidatedStatus(EdfMode editionMode) {
		this.validatedStatus = editionMode;
	}

	/**
	 * Updates both the validated edition and the active status in one call.
	 */
	public void setEdition(EdfMode edition) {
		this.validatedStatus = edition;
		setStatus(edition);
	}

	public boolean isLicenseNewer() {
		return this.licenseNewer;
	}

	public String getLicenseCode() {
		return this.licenseCode;
	}

	/**
	 * Starts with UNDEFINED status, no license and no files; prepareLicensePaths and loadLicense
	 * fill them later.
	 */
	public LicenseManager4(ProductType paramProduct) {
		this.parentComponent = null;
		this.validationEnabled = true;
		this.licenseFile = null;
		this.status = EdfMode.UNDEFINED;
		this.directoryReady = false;
		this.stateFile = null;
		this.backupFile = null;
		this.licenseFilePath = null;
		this.userFullName = "";
		this.licensePath = "";
		this.storedStatus = null;
		this.tempStatus = null;
		this.validatedStatus = null;
		this.licenseNewer = false;
		this.licenseGenerationNewer = false;
		this.checkedOnline = false;
		this.activationEmail = null;
		this.customerId = null;
		this.activationCode = null;
		this.serialNumber = null;
		this.productVersion = null;
		this.product = paramProduct;
	}

	/**
	 * Same defaults as the one-argument constructor, plus a preset license and license file.
	 */
	public LicenseManager4(ProductType product, License license, File licenseFile) {
		this.parentComponent = null;
		this.validationEnabled = true;
		this.licenseFile = null;
		this.status = EdfMode.UNDEFINED;
		this.directoryReady = false;
		this.stateFile = null;
		this.backupFile = null;
		this.licenseFilePath = null;
		this.userFullName = "";
		this.licensePath = "";
		this.storedStatus = null;
		this.tempStatus = null;
		this.validatedStatus = null;
		this.licenseNewer = false;
		this.licenseGenerationNewer = false;
		this.checkedOnline = false;
		this.activationEmail = null;
		this.customerId = null;
		this.activationCode = null;
		this.serialNumber = null;
		this.productVersion = null;

		this.product = product;
		this.license = license;
		this.licenseFile = licenseFile;
	}

	/**
	 * Returns true only when, after any dialog, the status is non-null and not UNDEFINED and
	 * settings.getCurrent().isFullyValid() holds. A fresh JFrame serves as parent for every dialog
	 * this call and later calls show.
	 */
	public boolean checkLicense(AppSettings settings, boolean forceDialog) {
		ObservableNode[] nodes = LicenseManager2.getHooks();
		JFrame parentComponent = new JFrame();
		this.parentComponent = parentComponent;
		prepareLicensePaths(parentComponent, settings);
		boolean licOk = true;
		this.license = loadLicense(parentComponent);
		boolean check = forceDialog;
		// Each break leaves the labeled block and goes to the dialog decision; every warning path
		// first sets check to true.
		checks: {
			if (this.license != null) {
				String licString = this.license.getLicenseString();
				boolean shorten = true;
				if (licString == null) {
					licString = stringTable[13];
					shorten = nodes != null;
				}
				if (shorten && licString.indexOf("") > -1) {
					licString = licString.substring(0, licString.indexOf("") + 1);
				}
				Log.logger.info(stringTable[12] + licString);
				// A disallowed domain ends the check at once with false, without the license
				// dialog.
				if (!LicenseManager2.isDomainAllowed(settings.getDomain())) {
					return false;
				}
				// A valid license that needs no activation and does not report zero activation
				// days remaining skips all warnings, so check keeps the caller's forceDialog
				// value.
				if (this.license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
					if (!this.license.isActivationRequired() && (this.license.getLicenseActivationDaysRemaining(null) != 0)) {
						break checks;
					}
					check = true;
					Log.logger.info(stringTable[9]);
					JOptionPane.showMessageDialog(parentComponent, SwingMessage.lookup(stringTable[1]),
							SwingMessage.lookup(stringTable[31]), JOptionPane.WARNING_MESSAGE);
					if (nodes == null) {
						break checks;
					}
				}
				// A missing validation status gets an error dialog and forces the license dialog.
				if (this.license.getValidationStatus() == null) {
					Log.logger.info(stringTable[21]);
					JOptionPane.showMessageDialog(parentComponent, SwingMessage.lookup(stringTable[53]),
							SwingMessage.lookup(stringTable[47]), JOptionPane.ERROR_MESSAGE);
					check = true;
					if (nodes == null) {
						break checks;
					}
				}
				ValidationStatus validationStatus = this.license.getValidationStatus();
				String expireDateMessage = "";
				String msg = "";
				// Expired and maintenance-expired licenses get a message carrying the expiry date,
				// formatted with the pattern in stringTable[57].
				boolean expired = (validationStatus == ValidationStatus.LICENSE_EXPIRED)
						|| (validationStatus == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED);
				if (expired) {
					SimpleDateFormat formatter = new SimpleDateFormat(stringTable[57]);
					Date expireDate = this.license.getLicenseText().getLicenseExpireDate();
					String formattedDate = formatter.format(expireDate);
					expireDateMessage = SwingMessage.lookup(stringTable[55]) + " " + formattedDate + stringTable[59];
					msg = SwingMessage.lookup(stringTable[62]);
					Log.logger.info(stringTable[16] + formattedDate);
				}
				// Any other status is reported by its own enum value in the warning text.
				if (!expired || (nodes != null)) {
					expireDateMessage = SwingMessage.lookup(stringTable[61]) + this.license.getValidationStatus() + "";
					msg = SwingMessage.lookup(stringTable[60]);
					Log.logger.info(expireDateMessage);
				}
				Log.logger.info(stringTable[27]);
				JOptionPane.showMessageDialog(parentComponent,
						expireDateMessage + SwingMessage.lookup(stringTable[45]), msg,
						JOptionPane.WARNING_MESSAGE);
				check = true;
				if (nodes == null) {
					break checks;
				}
			}
			// Reached when no license was loaded; the settings can still force the license dialog.
			if (settings.isForceLicenseCheck()) {
				check = true;
			}
		}
		if (check) {
			LicenseDialogs.showDialog(parentComponent, settings);
		}
		boolean fullLicence = settings.getCurrent().isFullyValid();
		if ((getStatus() == null) || (getStatus() == EdfMode.UNDEFINED) || (!fullLicence)) {
			licOk = false;
			Log.logger.info(stringTable[52]);
		}
		return licOk;
	}

	/**
	 * Returns whether the log directory exists or could be created; the state and backup files are
	 * resolved either way. Also resets tempStatus to UNDEFINED before hasLicenseFile may raise it.
	 */
	public boolean prepareLicensePaths(Component parent, AppSettings settings) {
		ObservableNode[] nodes = LicenseManager2.getHooks();
		this.parentComponent = parent;
		this.tempStatus = EdfMode.UNDEFINED;
		Path defaultPath = Environment.basePath;
		String suffix = "";
		String baseName;
		Path logPath;
		switch (getProduct()) {
			// The survey admin product uses its own base name and adds no suffix unless the hook
			// array is non-null, in which case it falls through to the default case.
			case MYSURVEYADMIN:
				baseName = ProductType.MYSURVEYADMIN.getBaseName();
				logPath = settings.getLogPath();
				if (nodes == null) {
					break;
				}
			default:
				baseName = settings.getBasePath();
				logPath = settings.getLogPath();
				// hasLicenseFile also stores licenseFilePath and sets tempStatus, which
				// loadLicense later depends on.
				if (hasLicenseFile(settings)) {
					suffix = stringTable[33];
				}
		}
		File logDir = logPath.toFile();
		this.directoryReady = true;
		// Creation failure shows an error dialog and clears directoryReady, but the file paths
		// below are still set.
		if ((!logDir.exists()) && !logDir.mkdirs()) {
			JOptionPane.showMessageDialog(parent, SwingMessage.lookup(stringTable[39]) + logPath,
					SwingMessage.lookup(stringTable[26]), JOptionPane.ERROR_MESSAGE);
			this.directoryReady = false;
		}
		// Both files share the base name and suffix and differ only in the ending taken from the
		// string table.
		this.stateFile = logPath.resolve(baseName + suffix + stringTable[15]).toFile();
		this.backupFile = logPath.resolve(baseName + (suffix + stringTable[18])).toFile();
		return isDirectoryReady();
	}

	/**
	 * Side effects: always stores licenseFilePath, and sets tempStatus to EDFSTANDARD when that
	 * file exists.
	 */
	public boolean hasLicenseFile(AppSettings settings) {
		this.licenseFilePath = settings.getLicenseBase() + licenseFileSuffix;
		if (new File(this.licenseFilePath).exists()) {
			this.tempStatus = EdfMode.EDFSTANDARD;
			return true;
		}
		return false;
	}

	/**
	 * Sources are tried in order: the license file (overridden by backup content when a backup
	 * exists), then the backup file alone, then the state file. Returns the loaded license or
	 * null.
	 */
	public License loadLicense(Component parentComponent) {
		ObservableNode[] nodes = LicenseManager2.getHooks();
		try {
			String licenseContent = "";
			boolean isLicenseAvailable = false;
			boolean isUpdated = false;
			this.licensePath = "";
			reading: {
				// A defined tempStatus means hasLicenseFile found the license file, so its text is
				// read first and its edition is used.
				if (EdfMode.isDefined(this.tempStatus)) {
					isUpdated = true;
					isLicenseAvailable = true;
					this.licensePath = this.licenseFilePath;
					licenseContent = FileUtils.readFileToString(new File(this.licenseFilePath));
					this.validatedStatus = this.tempStatus;
					if (!this.backupFile.exists()) {
						break reading;
					}
					String encodedStatus = FileUtils.readFileToString(this.backupFile);
					this.storedStatus = EdfMode.EDFSTANDARD;
					// Backup text starting with the marker in stringTable[10] carries an edition
					// code; an unparsable code falls back to EDFSTANDARD, and backup text without
					// that marker replaces the license content entirely.
					if (encodedStatus.startsWith(stringTable[10])) {
						this.storedStatus = EdfMode.fromString(encodedStatus);
						if (!EdfMode.isDefined(this.storedStatus)) {
							this.storedStatus = EdfMode.EDFSTANDARD;
							if (nodes != null) {
								licenseContent = encodedStatus;
							}
						}
					} else {
						licenseContent = encodedStatus;
					}
					this.validatedStatus = this.storedStatus;
					Log.logger.info(stringTable[7] + this.validatedStatus.getCode()
							+ stringTable[41] + this.licensePath);
					// Leaves the block so the backup-only branch below does not overwrite what was
					// just read.
					if (nodes == null) {
						break reading;
					}
				}
				this.storedStatus = EdfMode.UNDEFINED;
				this.licensePath = this.backupFile.getAbsolutePath();
				if (this.backupFile.exists()) {
					isLicenseAvailable = true;
					String encodedStatus = FileUtils.readFileToString(this.backupFile);
					if (encodedStatus.startsWith(stringTable[10])) {
						this.storedStatus = EdfMode.fromString(encodedStatus);
						// License text starts four characters after the last marker; for example,
						// with the last marker at index 10 in a 30-character string, the content
						// is substring(14). A string of 14 characters or fewer yields empty
						// content.
						int lastIndexStart = encodedStatus.lastIndexOf(stringTable[10]);
						if (encodedStatus.length() > lastIndexStart + 4) {
							licenseContent = encodedStatus.substring(lastIndexStart + 4);
						} else {
							licenseContent = "";
						}
						if (nodes != null) {
							licenseContent = encodedStatus;
						}
					} else {
						licenseContent = encodedStatus;
					}
					this.validatedStatus = this.storedStatus;
					Log.logger.info(stringTable[37] + this.validatedStatus.getCode() + stringTable[24] + this.licensePath);
				}
			}
			// When no source was available, control drops to the state-file fallback after the try
			// block.
			if (isLicenseAvailable) {
				if (licenseContent.startsWith("")) {
					// Splitting on spaces: with more than four tokens and stringTable[34] as the
					// second token, tokens three and four become the user's full name.
					String[] licenseData = licenseContent.split(" ");
					if ((licenseData.length > 4) && (licenseData[1].equals(stringTable[34]))) {
						this.userFullName = (licenseData[2] + " " + licenseData[3]);
					}
				}
				if (licenseContent.equals("")) {
					this.license = null;
				}
				if (!licenseContent.equals("") || (nodes != null)) {
					this.license = new LicenseManager3(licenseContent, this.product).loadLicense(false);
					// The edition consistency check runs only for backup-sourced licenses whose
					// detected edition differs from the stored one.
					editionCheck: {
						if (isUpdated) {
							break editionCheck;
						}
						EdfMode storedEdition = LicenseManager3.detectEdition(this.license);
						if (storedEdition == this.validatedStatus) {
							break editionCheck;
						}
						if (storedEdition != null) {
							Log.logger.error(stringTable[43] + this.validatedStatus.getCode() + stringTable[56]
									+ storedEdition.getCode() + "");
						}
						if ((storedEdition == null) || (nodes != null)) {
							Log.logger.error(stringTable[48]);
						}
						if ((this.license == null) || (this.license.getLicenseText() == null)) {
							Log.logger.error(stringTable[25] + licenseContent);
							if (nodes == null) {
								break editionCheck;
							}
						}
						// This dereference assumes the null checks above passed; with a missing
						// license text it would throw.
						Long licenseGenerationDate = this.license.getLicenseText().getLicenseGenerationDateTime();
						if (licenseGenerationDate != null) {
							Date generationDate = new Date(licenseGenerationDate.longValue());
							Log.logger.error(stringTable[35] + generationDate);
							Date currentWorkingGeneration = new Date();
							try {
								// If parsing the reference time fails, the current time is kept,
								// so a license only counts as newer if generated in the future.
								currentWorkingGeneration = FormatterTime.createTimeFormat().parse(
										generationDateText);
							} catch (ParseException exception) {
								Log.logger.error(stringTable[14] + generationDateText);
							}
							// licenseNewer becomes true whenever a generation date exists, whether
							// or not it is later than the reference.
							this.licenseNewer = true;
							this.licenseGenerationNewer = (generationDate.compareTo(currentWorkingGeneration) > 0)
									&& (nodes == null);
						}
						// A newer license wins: the user is warned, the detected edition replaces
						// the stored one, and the backup file is rewritten with it.
						if (this.licenseGenerationNewer) {
							String title = SwingMessage.lookup(stringTable[20]);
							JOptionPane.showMessageDialog(parentComponent, MessageFormat.format(
									SwingMessage.lookup(stringTable[22]), this.validatedStatus, storedEdition), title,
									JOptionPane.WARNING_MESSAGE, warningIcon);
							Log.logger.error(MessageFormat.format(stringTable[4],
									new Object[] { this.validatedStatus, storedEdition }));
							this.validatedStatus = storedEdition;
							writeLicenseFile(this.backupFile, this.validatedStatus.getCode(),
									this.license.getLicenseString());
							if (nodes != null) {
							String dialogTitle = SwingMessage.lookup(stringTable[32]);
							JOptionPane.showMessageDialog(parentComponent,
									SwingMessage.lookup(stringTable[54]), dialogTitle,
									JOptionPane.INFORMATION_MESSAGE, warningIcon);
							}
						} else {
							String dialogTitle = SwingMessage.lookup(stringTable[32]);
							JOptionPane.showMessageDialog(parentComponent,
									SwingMessage.lookup(stringTable[54]), dialogTitle,
									JOptionPane.INFORMATION_MESSAGE, warningIcon);
						}
					}
					// licenseCode comes from the state file, with its header removed by
					// stripLicenseHeader.
					if (this.stateFile.exists()) {
						this.licenseCode = stripLicenseHeader(FileUtils.readFileToString(this.stateFile));
					}
				}
				// With no license, a non-UNDEFINED temp status is reset and validatedStatus goes
				// to UNDEFINED, so setStatus publishes that loss.
				if (this.license == null) {
					setLicense(null);
					if (this.tempStatus != EdfMode.UNDEFINED) {
						this.tempStatus = EdfMode.UNDEFINED;
						this.validatedStatus = EdfMode.UNDEFINED;
					}
					setStatus(this.validatedStatus);
				}
				// A loaded license publishes its edition and has its features applied according to
				// validationEnabled.
				if ((this.license != null) || (nodes != null)) {
					setStatus(this.validatedStatus);
					LicenseManager3.applyFeatures(this.license, this.validationEnabled);
					setLicense(this.license);
				}
				return this.license;
			}
		} catch (IOException e) {
			Log.logger.warn(e);
		}
		// Last resort: the state file's edition code and stripped text are validated through
		// LicenseManager3. If the file is missing, the current license field is returned
		// unchanged.
		try {
			if (this.stateFile.exists()) {
				String encodedStatus = FileUtils.readFileToString(this.stateFile);
				this.storedStatus = EdfMode.fromString(encodedStatus);
				this.validatedStatus = this.storedStatus;
				this.licenseCode = stripLicenseHeader(encodedStatus);
				Log.logger.info(stringTable[17] + this.validatedStatus.getCode() + stringTable[24] + this.stateFile);
				LicenseManager3 manager = new LicenseManager3(this.licenseCode, 3, LicenseManager3.retryCount,
						getProduct());
				this.license = manager.loadLicense();
				setStatus(this.validatedStatus);
			}
			return this.license;
		} catch (IOException ioException) {
			Log.logger.error(ioException);
			return null;
		}
	}

	/**
	 * Makes the given license and mode authoritative for all three status fields, and blocks later
	 * writeLicenseFile calls from writing.
	 */
	public void setLicense(License license, EdfMode mode) {
		this.license = license;
		this.tempStatus = mode;
		this.storedStatus = (this.validatedStatus = mode);
		setStatus(mode);
		this.licenseWritten = true;
	}

	/**
	 * Overwrites licFile with the marker-wrapped edition code on its first line and the license
	 * string after it, with no trailing newline. Returns true on success, or at once when
	 * licenseWritten is set; on IOException it logs, shows an error dialog and returns false.
	 */
	public boolean writeLicenseFile(File licFile, String string, String license) {
		ObservableNode[] nodes = LicenseManager2.getHooks();
		if (this.licenseWritten) {
			return true;
		}
		try (FileWriter fw = new FileWriter(licFile, false)) {
			PrintWriter out = new PrintWriter(fw);
			out.println(wrapWithMarkers(string));
			out.print(license);
			out.close();
			Log.logger.info(stringTable[58] + string + stringTable[51] + licFile.getAbsolutePath());
			return true;
		}
		catch (IOException e) {
			Log.logger.error(stringTable[28] + string + stringTable[23] + licFile.getAbsolutePath());
			Log.logger.error(e);
			String exceptionMessage = SwingMessage.lookup(stringTable[29]) + "\n"
					+ licFile.getAbsolutePath();
			JOptionPane.showMessageDialog(this.parentComponent, exceptionMessage,
					SwingMessage.lookup(stringTable[8]), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Counterpart of the marker checks in loadLicense and stripLicenseHeader: surrounds the value
	 * with stringTable[50] and stringTable[6].
	 */
	public static String wrapWithMarkers(String param) {
		return stringTable[50] + param + stringTable[6];
	}

	/**
	 * Null yields an empty string. Text starting with stringTable[30] keeps only what follows four
	 * characters past the last stringTable[10] marker, or empty if nothing follows; any other text
	 * is returned whole.
	 */
	public String stripLicenseHeader(String paramString) {
		ObservableNode[] nodes = LicenseManager2.getHooks();
		String result = "";
		if (paramString == null) {
			return result;
		}
		if (paramString.startsWith(stringTable[30])) {
			int lastMarkerIndex = paramString.lastIndexOf(stringTable[10]);
			if (paramString.length() > lastMarkerIndex + 4) {
				int licenseContentStartIndex = lastMarkerIndex + 4;
				result = paramString.substring(licenseContentStartIndex);
				if (nodes != null) {
					result = paramString;
				}
			}
		}
		else {
			result = paramString;
		}
		return result;
	}

	/**
	 * Returns the text between the length of stringTable[42] and the next stringTable[36]; the
	 * prefix itself is not checked. If the end marker is absent, indexOf gives -1 and substring
	 * throws StringIndexOutOfBoundsException.
	 */
	public static String extractLicenseBody(String paramString) {
		int lengthOfMarker = stringTable[42].length();
		String body = paramString.substring(lengthOfMarker, paramString.indexOf(stringTable[36], lengthOfMarker));
		return body;
	}

	public boolean isCheckedOnline() {
		return this.checkedOnline;
	}

	public void setCheckedOnline(boolean checkedOnline) {
		this.checkedOnline = checkedOnline;
	}

	public String getActivationCode() {
		return this.activationCode;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public String getProductVersion() {
		return this.productVersion;
	}

	public String getCustomerId() {
		return this.customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getActivationEmail() {
		return this.activationEmail;
	}

	public void setActivationEmail(String activiationEmail) {
		this.activationEmail = activiationEmail;
	}

	/**
	 * Returns an empty string when there is no license, no license text, a null field, or an
	 * attribute outside the three handled cases.
	 */
	public String getUserInfo(LicenseAttribute info) {
		if (this.license == null) {
			return "";
		}
		LicenseText lt = this.license.getLicenseText();
		if (lt == null) {
			return "";
		}
		switch (info) {
			case USER_NAME:
				return lt.getUserFullName() != null ? lt.getUserFullName() : "";
			case USER_MAIL:
				return lt.getUserEMail() != null ? lt.getUserEMail() : "";
			case USER_COMPANY:
				return lt.getUserCompany() != null ? lt.getUserCompany() : "";
		}
		return "";

	}

	/**
	 * Resets licenseNewer and validatedStatus, then validates the trimmed token; the result is
	 * returned without being stored in this.license.
	 */
	public License loadLicenseFromString(String token) {
		this.licenseNewer = false;
		this.validatedStatus = EdfMode.UNDEFINED;
		String tokenFix = token.trim();
		LicenseManager3 lm = new LicenseManager3(tokenFix, 3, LicenseManager3.retryCount, getProduct());
		return lm.loadLicense();
	}

	/**
	 * Does nothing without a current license. An auto-activated license is kept only if activation
	 * completed or is not required; its detected edition then overrides the validated one before
	 * the backup file is rewritten.
	 */
	public void activateLicense() {
		License newLicense;
		License oldLicence;
		oldLicence = getLicense();
		if (oldLicence != null) {
			newLicense = LicenseValidator.autoActivate(oldLicence);
			if ((newLicense.isActivationCompleted()) || (!newLicense.isActivationRequired())) {
				setLicense(newLicense);
				EdfMode storedEdition = LicenseManager3.detectEdition(newLicense);
				if (storedEdition != getValidatedStatus()) {
					Log.logger.error(stringTable[63] + getValidatedStatus().getCode() + stringTable[5]
							+ storedEdition.getCode() + "");
					Log.logger.error(stringTable[46] + storedEdition.getCode());
					setValidatedStatus(storedEdition);
				}
				setStatus(getValidatedStatus());
				// Without completed activation, the string from stringTable[0] is written in place
				// of the license string.
				String licString = stringTable[0];
				if (newLicense.isActivationCompleted()) {
					licString = this.license.getLicenseString();
				}
				writeLicenseFile(getBackupFile(), getValidatedStatus().getCode(), licString);
				LicenseManager3.applyFeatures(this.license, this.validationEnabled);
			}

		}
	}
}
