package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotations.Nullable;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseValidator2 {

	private final long graceDays = 10;
	private static final ProductType product;
	public static final boolean cryptlex = false;
	private boolean valid = false;
	private LicenseManager4 license;

	public static final ContentType searchFilter;
	private static final String[] messages;

	static {
		// decodes the message table
		String[] decoded = new String[47];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int partLength = '9';
		int position = -1;
		int key = 121;
		boolean secondPass = false;
		while (true) {
			String part = encoded.substring(++position, position + partLength);
			char[] chars = part.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: {
						mask = 113;
						break;
					}
					case 1: {
						mask = 49;
						break;
					}
					case 2: {
						mask = 84;
						break;
					}
					case 3: {
						mask = 97;
						break;
					}
					case 4: {
						mask = 7;
						break;
					}
					case 5: {
						mask = 57;
						break;
					}
					default: {
						mask = 15;
					}
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				++index;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < encodedLength) {
				partLength = encoded.charAt(position);
				continue;
			}
			if (secondPass) {
				break;
			}
			secondPass = true;
			encoded = "";
			encodedLength = encoded.length();
			partLength = '\u0002';
			position = -1;
			key = 77;
		}
		messages = decoded;
		product = ProductType.MYSURVEYPROJECT;
		searchFilter = new FileExtension(messages[30]);
	}

	public boolean isValid() {
		return this.valid;
	}

	private void setValid(boolean valid) {
		this.valid = valid;
	}

	public LicenseManager4 getLicense() {
		return this.license;
	}

	public void setLicense(LicenseManager4 license) {
		this.license = license;
	}

	public LicenseValidator2(Window blackmagic, PathResolver pathResolver, DeploymentSite node) {
		boolean noHooks = LicenseManager2.getHooks() == null;
		this.valid = false;
		if (blackmagic == null) {
			blackmagic = new JFrame();
		}
		this.setValid(false);
		if (node.isUsable()) {
			String licenseValidity;
			Path path = node.getBasePath();
			File file = LicenseValidator2.findLicenseFile(path.toFile());
			if (file == null) {
				licenseValidity = messages[20] + messages[3] + path + messages[16];
				licenseValidity = licenseValidity + messages[35];
				JOptionPane.showMessageDialog(blackmagic, licenseValidity, messages[41], 0, ResourceLocator2.getLogo());
				return;
			}
			this.license = LicenseValidator2.loadLicense(blackmagic, file);
			if (this.license == null) {
				return;
			}
			if (this.license.getCustomerId() == null || !this.license.getCustomerId().equals(node.getReference())) {
				licenseValidity = messages[18] + messages[24];
				if (this.license.getCustomerId() == null) {
					licenseValidity = licenseValidity + messages[26];
					if (noHooks) {
						JOptionPane.showMessageDialog(blackmagic, licenseValidity, messages[22], 0, ResourceLocator2.getLogo());
						return;
					}
				}
				licenseValidity = licenseValidity + this.license.getCustomerId() + messages[27];
				JOptionPane.showMessageDialog(blackmagic, licenseValidity, messages[22], 0, ResourceLocator2.getLogo());
				return;
			}
			License license = this.license.getLicense();
			if (license.getLicenseText() == null || license.getLicenseText().getLicenseExpireDate() == null) {
				licenseValidity = messages[19] + messages[37];
				JOptionPane.showMessageDialog(blackmagic, licenseValidity, messages[32], 0, ResourceLocator2.getLogo());
				return;
			}
			long licenseID = license.getLicenseText().getLicenseID();
			if (!license.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
				licenseValidity = messages[43] + licenseID + messages[28] + messages[45] + messages[45];
				JOptionPane.showMessageDialog(blackmagic, licenseValidity + messages[0], messages[39], 0, ResourceLocator2.getLogo());
				return;
			}
			Date date = license.getLicenseText().getLicenseExpireDate();
			int remainingDays = this.daysBetween(new Date(), date);
			if (remainingDays <= this.graceDays) {
				if (remainingDays >= 0) {
					licenseValidity = messages[15] + licenseID + messages[13] + messages[45] + messages[45];
					if (remainingDays == 1) {
						licenseValidity = licenseValidity + messages[7];
					}
					if (remainingDays != 1 || !noHooks) {
						licenseValidity = licenseValidity + messages[17] + remainingDays + messages[44] + messages[45];
					}
					JOptionPane.showMessageDialog(blackmagic, licenseValidity, messages[2], 2, ResourceLocator2.getLogo());
				}
				if (remainingDays < 0 || !noHooks) {
					licenseValidity = messages[21] + licenseID + messages[9] + messages[45] + messages[45];
					JOptionPane.showMessageDialog(blackmagic, licenseValidity + messages[14], messages[6], 0, ResourceLocator2.getLogo());
					return;
				}
			}
			if (this.license.getActivationCode() != null && !this.license.getActivationCode().equals("") && !this.license.getActivationCode().equals(messages[29])) {
				String productCode = node.getCode();
				productCode.substring(0, 2);
				licenseValidity = LicenseValidator2.getVolumeSerial(node.getBasePath());
				if (licenseValidity == null || !this.license.getActivationCode().equals(licenseValidity)) {
					licenseValidity = messages[10];
					JOptionPane.showMessageDialog(blackmagic, licenseValidity + messages[34], messages[1], 0, ResourceLocator2.getLogo());
					return;
				}
			}
			if (this.license.getSerialNumber() != null && !this.license.getSerialNumber().equals("") && !this.license.getSerialNumber().equals(messages[23])) {
				licenseValidity = pathResolver.getHostName();
				if (licenseValidity == null) {
					licenseValidity = "";
				}
				if (!this.license.getSerialNumber().equalsIgnoreCase(licenseValidity)) {
					licenseValidity = messages[11];
					JOptionPane.showMessageDialog(blackmagic, licenseValidity + messages[36], messages[46], 0, ResourceLocator2.getLogo());
					return;
				}
			}
			if (this.license.isCheckedOnline()) {
				licenseValidity = "";
				PasswordDialog passwordDialog = new PasswordDialog(blackmagic);
				licenseValidity = passwordDialog.prompt();
				if (licenseValidity == null || licenseValidity.equals("")) {
					return;
				}
				this.license.setActivationEmail(licenseValidity);
			}
		}
		this.setValid(true);
	}

	public LicenseValidator2(File file) {
		this.valid = false;
		this.license = LicenseValidator2.loadLicense(null, file);
	}

	public int daysBetween(Date d1, Date d2) {
		return (int)Math.ceil((d2.getTime() - d1.getTime()) / 86400000.0);
	}

	private static File findLicenseFile(File file) {
		List<File> matches = FileUtil.listFiles(file, searchFilter, false);
		return matches.isEmpty() ? null : matches.get(0);
	}

	public static LicenseManager4 loadLicense(Component component, File file) {
		License license = null;
		if (file != null) {
			try {
				String status = messages[5];
				String content = FileUtils.readFileToString(file);
				LicenseManager3 lm = new LicenseManager3(content, product);
				license = lm.loadLicense();
				if (license != null) {
					status = license.getActivationStatus().toString();
				}
				if (!(status.equals(ActivationStatus.ACTIVATION_COMPLETED.toString()) || status.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString()))) {
					String message = messages[12];
					message = message + status + messages[45];
					JOptionPane.showMessageDialog(component, message, messages[4], 0);
					return null;
				}
			}
			catch (IOException e) {
				String message = messages[40];
				String title = messages[25];
				JOptionPane.showMessageDialog(component, message, title, 0);
				return null;
			}
			catch (Exception ex) {
				String message = messages[38] + Log.format(ex);
				String title = messages[42];
				JOptionPane.showMessageDialog(component, message, title, 0);
				return null;
			}
		}
		LicenseManager4 licenseManager = null;
		String projectId = LicenseManager3.getFeatureValue(license, LicenseField.PROJECTID.name());
		String licenseCode = LicenseManager3.getFeatureValue(license, LicenseField.LICCODE.name());
		String licenseDns = LicenseManager3.getFeatureValue(license, LicenseField.LICDNS.name());
		String hardwareId = LicenseManager3.getFeatureValue(license, LicenseField.LICHWID.name());
		String keyString = LicenseManager3.getFeatureValue(license, LicenseField.KEYSTRING.name());
		license.getValidationStatus().toString();
		if (license.getLicenseText() != null) {
			licenseManager = new LicenseManager4(product, license, file);
			boolean isChecked = false;
			licenseManager.setCustomerId(projectId);
			if (licenseCode.equalsIgnoreCase(messages[8]) || licenseCode.equalsIgnoreCase(messages[31])) {
				isChecked = true;
			}
			licenseManager.setCheckedOnline(isChecked);
			if (hardwareId != null) {
				licenseManager.setActivationCode(hardwareId);
			}
			if (licenseDns != null) {
				licenseManager.setSerialNumber(licenseDns);
			}
			licenseManager.setProductVersion(LicenseValidator2.padKey(keyString));
		}
		LicenseManager3.applyFeatures(license, false);
		return licenseManager;
	}

	public static String padKey(String key) {
		if (key == null) {
			return null;
		}
		String padded;
		for (padded = key; !(padded.length() >= 44); padded = padded + "") {
		}
		return padded;
	}

	@Nullable
	public static String getVolumeSerial(Path path) {
		boolean noHooks = LicenseManager2.getHooks() == null;
		if (CollectionUtils.isEmpty(path)) {
			return null;
		}
		try {
			FileStore fileStore = Files.getFileStore(path.getRoot());
			if (fileStore == null) {
				return null;
			}
			String attribute = fileStore.getAttribute(messages[33]).toString();
			if (attribute == null) {
				return null;
			}
			String serial = Integer.toHexString(Integer.parseInt(attribute.trim())).toUpperCase();
			if (!noHooks) {
				serial = "" + serial;
			}
			while (serial.length() < 8) {
				serial = "" + serial;
			}
			return serial;
		}
		catch (IOException e) {
			Log.logger.error(e);
			return null;
		}
	}
}
