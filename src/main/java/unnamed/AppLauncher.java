/*
 * Starts the application and takes it through a fixed sequence of launch checks. main records the
 * arguments and passes a new instance to the inherited launch, and this class overrides
 * createApplication, run and handleResult. run reads version details, handles the workspace and
 * version-printing options, then hands off to runProject. runProject goes in this order: parse
 * options, optionally hand off to a running remote instance, create a lock file, check paths,
 * choose a language, resolve a license, open and secure-check the project, publish it into
 * settings, back it up, check license features, and execute the context. Static fields carry the
 * lock file, remote client, remote mode, skip flag and current instance between the instance and
 * the static helpers.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.jar.JarFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Level;

public class AppLauncher extends BaseLauncher {
	public static final String fileArgKey;
	public static final String modeKey;
	public static final String configKey;
	public static final String debugKey;
	public static final String outputKey;
	public static final String helpKey;
	public static final String versionKey;
	public static final String verboseKey;
	public static final String localeKey;
	public static final String projectKey;
	public static final String reportKey;
	public static final String logKey;
	public static final String nameKey;
	/**
	 * Filled from ResourceLocator2.getBasePath(); checkExecutable appends it to the install
	 * directory and also searches for it inside the class path text.
	 */
	private static String licenseFileSuffix;
	/**
	 * Set by runProject from the projectKey option; when true, copyResults skips the project
	 * backup.
	 */
	private static boolean projectSkipped;
	/**
	 * Created on first use by getRemoteClient, so every caller, shutdown included, ends up sharing
	 * one client.
	 */
	protected static RemoteClient remoteClient;
	/**
	 * Assigned by the constructor; runWithApplication and shutdown dispatch their hooks to it.
	 */
	private static AppLauncher instance;
	/**
	 * Switched on by one option in parseOptions; checkRemote delegates to a running instance only
	 * while it is set.
	 */
	private static boolean remoteMode;
	public static final FileFormat fileFormat;
	/**
	 * Set by prepareLockFile and removed by deleteLockFile, which runs both as a registered
	 * shutdown action and from handleResult.
	 */
	protected static File lockFile;
	/**
	 * Holds every text literal the class uses; code elsewhere reads it only by fixed index, so the
	 * indices must stay below the table size of 152.
	 */
	private static final String[] stringTable;

	static {
		// decode the string table: two encoded blocks of length-prefixed chunks
		String[] table = new String[152];
		// Next free slot in the table; each decoded chunk takes one slot, in order.
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		// The first chunk length is 9 (the tab character); every later length is read from the
		// character that sits just before its chunk.
		char chunkLength = '\t';
		// Starting at -1 lets the increment at the top of the loop skip the length character.
		// First pass: offset 0 reads chars 0 to 8. offset then becomes 9, the length is read at 9,
		// and the next pass starts at 10.
		int offset = -1;
		// Key for the first block; the second block is decoded with key 78.
		int key = 13;
		boolean lastBlock = false;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				// The mask depends on the position inside the chunk and repeats every seven
				// characters, so positions 0 and 7 use the same mask.
				switch (pos % 7) {
				case 0:
					mask = 39;
					break;
				case 1:
					mask = 7;
					break;
				case 2:
					mask = 108;
					break;
				case 3:
					mask = 91;
					break;
				case 4:
					mask = 20;
					break;
				case 5:
					mask = 90;
					break;
				default:
					mask = 67;
					break;
				}
				// Each character is XORed with the block key combined with the position mask.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			// Interning makes equal table entries share one String instance.
			table[count++] = new String(chars).intern();
			// Step past the chunk. If encoded data remains, the character at the new offset gives
			// the length of the following chunk.
			if ((offset += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			// Only the second block ends the loop; finishing the first block falls through to the
			// reset below.
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\t';
			offset = -1;
			key = 78;
			lastBlock = true;
		}
		// These indices pick entries out of the finished table, so they depend on the order in
		// which chunks were decoded.
		stringTable = table;
		nameKey = stringTable[147];
		verboseKey = stringTable[23];
		configKey = stringTable[25];
		debugKey = stringTable[19];
		projectKey = stringTable[116];
		localeKey = stringTable[150];
		fileArgKey = stringTable[40];
		modeKey = stringTable[88];
		outputKey = stringTable[7];
		helpKey = stringTable[2];
		reportKey = stringTable[136];
		versionKey = stringTable[151];
		logKey = stringTable[133];
		licenseFileSuffix = ResourceLocator2.getBasePath();
		projectSkipped = false;
		// Its dotted extension names the lock files and is the filter used by cleanStaleFiles.
		fileFormat = new BasicFileFormat(stringTable[17]);
	}

	protected static RemoteClient getRemoteClient() {
		if (remoteClient == null) {
			remoteClient = new RemoteClient();
		}
		return remoteClient;
	}

	protected AppLauncher() {
		super();
		instance = this;
	}

	/**
	 * The arguments are recorded before launch so they are already available when the launch runs.
	 */
	public static void main(String[] args) {
		Bootstrap.setArguments(args);
		launch(new AppLauncher(), args);
	}

	@Override
	protected void handleResult(LaunchResult result) {
		// A SUCCESS result leaves the process running. Every other result ends the JVM with the
		// result's ordinal as the exit code.
		if (result != LaunchResult.SUCCESS) {
			// Only these three results delete the lock file here before exiting; the other
			// failures exit without deleting it at this point.
			if (result == LaunchResult.USER_ABORT || result == LaunchResult.LICENCE_REJECTED
					|| result == LaunchResult.NOTALLOAWED_BYADMIN) {
				deleteLockFile();
			}
			System.exit(result.ordinal());
		}
	}

	@Override
	protected AppContext2 createApplication(String[] args) {
		// Console mode is checked first and takes precedence over any supplier that matches the
		// arguments.
		if (ConsoleApp.createForArgs(args) != null) {
			return new ConsoleApp();
		}
		// Used only when ApplicationSuppliers offers no supplier for these arguments.
		Supplier defaultSupplier = AppContext2::new;
		Supplier supplier = ApplicationSuppliers.forArgs(args);
		if (supplier != null) {
			return (AppContext2) supplier.get();
		}
		return (AppContext2) defaultSupplier.get();
	}

	@Override
	protected LaunchResult run(AppContext2 context, String[] args) {
		// The context is prepared before version reading, argument handling and project startup.
		context.prepare();
		Path workspace = null;
		// In dev mode version data comes from three bundled properties resources; otherwise it
		// comes from the manifest of the jar holding this class. Read errors are only logged at
		// debug level, so a missing version never stops the launch.
		if (DevMode.isActive()) {
			try {
				Properties properties = new Properties();
				properties.load(getClass().getClassLoader().getResourceAsStream(stringTable[99]));
				Properties libraryProperties = new Properties();
				libraryProperties.load(AppContext4.class.getClassLoader().getResourceAsStream(stringTable[137]));
				Properties buildProperties = new Properties();
				buildProperties.load(getClass().getClassLoader().getResourceAsStream(stringTable[89]));
				VersionInfo2.readBuildProperties(libraryProperties, properties, buildProperties);
			} catch (IOException ex) {
				Log.logger.debug(Log.stackTraceOf(ex));
			}
		} else {
			try {
				// The code source location turns into a file path here; opening it as a JarFile
				// below assumes the class was loaded from a jar.
				URI uri = AppLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI();
				System.out.println(stringTable[139] + uri);
				File file1 = Paths.get(uri).toFile();
				System.out.println(stringTable[18] + file1 + "");
				try (JarFile jar = new JarFile(file1)) {
					VersionInfo2.readManifest(jar.getManifest());
				} catch (IOException ex) {
					Log.logger.debug(Log.stackTraceOf(ex));
				}
			} catch (URISyntaxException ex) {
				Log.logger.debug(Log.stackTraceOf(ex));
			}
		}
		System.out.println(stringTable[63] + String.join(stringTable[30], args));
		// A first pass over the raw arguments, each lower-cased before comparison. It runs before
		// parseArgs and looks only at the workspace and version options.
		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				String str = args[i].toLowerCase();
				if (str.equals(stringTable[93])) {
					System.out.println(stringTable[100]);
					// A workspace option given as the last argument has no value and is ignored;
					// otherwise the next argument is consumed and made absolute.
					if (i < args.length - 1) {
						i++;
						workspace = Paths.get(args[i]).toAbsolutePath();
					}
				} else if (str.equals(stringTable[82])) {
					System.out.println(stringTable[36] + VersionInfo2.getVersionString() + stringTable[119]
							+ VersionInfo2.getBuildDate());
					// Printing the version returns early, so no project, lock file or license is
					// touched.
					return LaunchResult.SUCCESS;
				}
			}
		}
		System.out.println(stringTable[15]);
		Log.stopwatch = Log.startStopwatch();
		// Any exception from the project run is logged (to stderr when no logger exists), shown to
		// the user, and turned into FAILED.
		try {
			return runProject(context, args, workspace);
		} catch (Exception e) {
			if (Log.logger != null) {
				Log.logger.error(Log.stackTraceOf(e));
			} else {
				System.err.println(Log.stackTraceOf(e));
			}
			context.showError(new Message(stringTable[102], Log.stackTraceOf(e)), new Message(stringTable[33]),
					MessageType.ERROR, null);
			return LaunchResult.FAILED;
		}
	}

	private LaunchResult runProject(AppContext2 context, String[] args, Path workspace) {
		Map<String, String> notStartParams = parseArgs(args);
		AppSettings appSettings = AppSettings.getInstance();
		SwingMessage.initialize();

		// A false result means a running remote instance accepted the arguments, so this launch
		// reports success and does nothing more.
		if (!checkRemote(notStartParams)) {
			Log.logger.info(stringTable[52]);
			return LaunchResult.SUCCESS;
		}

		// Cleans stale lock files, may offer safe mode, and creates this instance's lock file
		// before any further checks.
		prepareLockFile(appSettings, context);

		ThemeManager.setLookAndFeelByName(ThemeManager.getThemeOverride());

		setWorkspace(workspace, appSettings);
		Path outputFolder = appSettings.getDataFolder();
		appSettings.registerPath(outputFolder, stringTable[14]);
		if (DevMode.isActive()) {
			appSettings.registerPath(appSettings.getDataFolder(), stringTable[59]);
		}
		// A missing export folder maps to NOTALLOAWED_BYADMIN and a missing executable maps to
		// FAILED. Both checks run before settings are loaded.
		if (!checkOutputPath(context, appSettings)) {
			return LaunchResult.NOTALLOAWED_BYADMIN;
		}
		if (!checkExecutable(context, appSettings)) {
			return LaunchResult.FAILED;
		}
		appSettings.load();
		// Only when no language is stored yet. Interactive runs show a dialog that defaults to the
		// system language and keeps the choice only if saved. Non-interactive runs pick the
		// matching combo-box entry without asking.
		if (CollectionUtils.isBlank(PathResolver.getLanguage())) {
			String language = Locale.getDefault().getLanguage();
			if (appSettings.isInteractive()) {
				LanguageDialog dialog = new LanguageDialog(null, null, language);
				dialog.setVisible(true);
				if (dialog.saved) {
					PathResolver.setLanguage(dialog.selectedLanguage);
				}
			} else {
				GroupedComboBox languagePanel = new GroupedComboBox();
				languagePanel.select(language);
				PathResolver.setLanguage(languagePanel.getSelected());
			}
		}

		// The chosen language becomes the JVM default locale and is pushed into Swing messages and
		// both Settings locales, so later formatting and messages follow it.
		Locale locale = new Locale(AppSettings.getLanguageCode());
		Locale.setDefault(locale);
		SwingMessage.applyLocale(locale);
		Settings.setLocale(locale);
		Settings.setFormatLocale(locale);

		System.out.println(stringTable[53] + locale.getLanguage());

		String projectName = appSettings.getProjectName();
		System.out.println(stringTable[79] + projectName);

		System.out.println(stringTable[111] + appSettings.getVersionName());

		String uuid = appSettings.getUuid();
		System.out.println(stringTable[112] + uuid);

		System.out.println(stringTable[54] + System.getenv(stringTable[45]));
		System.out.println(stringTable[46] + appSettings.getUuid());

		String productId = appSettings.getUserId();
		// The store is keyed by user id and project name; initialize loads its source from the
		// settings before license lookup.
		ExecutionContext itemStore = new ExecutionContext(productId, projectName);
		initialize(appSettings, itemStore);

		LicenseManager2 licenseManager = findLicense(appSettings, notStartParams);
		// A null manager (no trial granted) and an unaccepted license both end the launch here;
		// the result goes through finish nowhere on this path.
		if (licenseManager == null || !licenseManager.isAccepted()) {
			return LaunchResult.LICENCE_REJECTED;
		}

		Config2 conf = context.selectConfiguration(notStartParams, appSettings, itemStore);

		// No configuration selected counts as a user abort. finish releases the license before
		// returning.
		if (conf == null) {
			Log.logger.warn(stringTable[62]);
			return finish(LaunchResult.USER_ABORT, licenseManager);
		}

		if (notStartParams.containsKey(projectKey)) {
			// Boolean.valueOf yields true only when the stored text equals "true" ignoring case;
			// any other text clears the skip.
			projectSkipped = Boolean.valueOf(notStartParams.get(projectKey));
		}

		// Anything that is not a DeploymentSite, null included, fails the pattern and ends the
		// launch with NO_PROJECT.
		if (!(AppContext5.open(conf, appSettings, itemStore) instanceof DeploymentSite project)) {
			Log.logger.info(stringTable[11]);
			Log.logger.error(stringTable[91]);
			context.showError(new Message(stringTable[135]), new Message(stringTable[69]), MessageType.ERROR, null);
			return finish(LaunchResult.NO_PROJECT, licenseManager);
		}

		ProjectSecurity project_sec = project.getSecurity();
		// A project with no security data, or whose security does not allow the current user id,
		// is refused with PROJECT_SECURITY.
		if (project_sec == null) {
			context.showError(new Message(stringTable[35]), new Message(stringTable[24]), MessageType.ERROR,
					ResourceLocator2.getErrorIcon());
			return finish(LaunchResult.PROJECT_SECURITY, licenseManager);
		}
		final String userID = appSettings.getUserId();
		if (!project_sec.allows(userID)) {
			context.showError(new Message(stringTable[129]), new Message(stringTable[110]), MessageType.ERROR,
					ResourceLocator2.getLockIcon());
			return finish(LaunchResult.PROJECT_SECURITY, licenseManager);
		}

		// Security and its access list are stored as settings attributes so code running later can
		// read them without the project.
		appSettings.setAttribute(stringTable[12], project_sec);
		List acl = project_sec.getAccessList();
		appSettings.setAttribute(stringTable[126], acl);

		appSettings.registerPath(project.getDataPath(), stringTable[145]);

		// The stored entry for this uuid receives the project's current revision and is saved, and
		// its id is then copied back onto the project.
		final StoredEntry projectEntry = itemStore.findItem(uuid, project);

		projectEntry.setRevision(project.getRevision());
		projectEntry.update();
		project.setEntryId(projectEntry.getEntryId());

		Level logLevel = Level.INFO;
		// The report option defaults to stringTable[123]; only the value stringTable[31] switches
		// debug mode on and lowers the level to DEBUG.
		String logLevelParameter = notStartParams.getOrDefault(reportKey, stringTable[123]);
		if (logLevelParameter.equals(stringTable[31])) {
			AppContext4.debugEnabled = true;
			logLevel = Level.DEBUG;
		}
		AppContext4.setLogLevel(logLevel);

		// The returned diagnostics path is handed to publish as the settings' diagnostics folder.
		Path workspacePath = SystemReport.writeDiagnostics(itemStore, appSettings, project, logLevel);

		Log.logger.info(stringTable[107] + String.join(stringTable[113], args));
		Log.logger.info(stringTable[108] + AppContext4.getOptions().toString());

		resetSession(notStartParams);

		// Publishing must precede the XML export and the file chooser setup, which read the
		// project through the settings.
		publish(appSettings, itemStore, project, workspacePath);
		Path outputPath = appSettings.getWorkFolder();
		itemStore.exportXml(project, false, appSettings.getUuid(), outputPath);

		CustomFileChooser.setDefaultDirectory(appSettings.getProjectFolder(project, false).toFile());

		copyResults(args, appSettings, itemStore, project);
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
		symbols.setDecimalSeparator('.');
		symbols.setGroupingSeparator(' ');

		// A process already running in the run folder means the project is open elsewhere, giving
		// DUPLICATE_PROJECT.
		if (AppSettings.isProcessRunning(appSettings.getRunFolder(false))) {
			context.showError(new Message(stringTable[81]), new Message(stringTable[66]), MessageType.ERROR,
					ResourceLocator2.getErrorIcon());
			return finish(LaunchResult.DUPLICATE_PROJECT, licenseManager);
		}

		LaunchResult licenseState = checkLicenses(context, appSettings, licenseManager, project);

		if (licenseState != LaunchResult.SUCCESS) {
			return finish(licenseState, licenseManager);
		}

		Log.logger.info(stringTable[140]);
		// Logs the time since the stopwatch restart in run, then starts a new measurement for the
		// execution phase.
		Log.logElapsed(stringTable[98], Log.stopwatch);
		Log.stopwatch = Log.startStopwatch();

		// Only a successful execution registers the context handle with the remote client, so a
		// later remote launch can reach it.
		LaunchResult result = context.execute(appSettings, conf, notStartParams);
		if (result == LaunchResult.SUCCESS && context instanceof AppContext2) {
			getRemoteClient().register(((AppContext2) context).getHandle());
		}
		return result;
	}

	/**
	 * Resolves the license in this order: the license file, then a command-line or file override,
	 * then a trial. An override is returned without an acceptance check; runProject performs that
	 * check.
	 */
	private LicenseManager2 findLicense(AppSettings settings, Map<String, String> notStartParams) {
		LicenseManager2 fromFile = null;
		final String multiLicense = readVersionFile(settings);
		if (!CollectionUtils.isBlank(multiLicense)) {
			fromFile = new LicenseManager2(settings, multiLicense);
			settings.setLicense(fromFile);
		}
		if (fromFile == null || !fromFile.isAccepted()) {
			final String override = findLicenseOverride(settings, notStartParams);
			if (override != null) {
				return createLicenseFrom(settings, override);
			}
			fromFile = createTrialLicense(settings);
		}
		return fromFile;
	}

	/**
	 * Reads the whole license file from the data folder. Any read error, including a missing file,
	 * gives null, as does a null settings object.
	 */
	private String readVersionFile(AppSettings settings) {
		if (settings != null) {
			Path webInf = settings.getDataFolder();
			final Path manualLicenseFile = webInf.resolve(stringTable[106]);
			try {
				final String secureExport = java.nio.file.Files.readString(manualLicenseFile);
				Log.logger.info(stringTable[87], secureExport);
				return secureExport;
			} catch (IOException ex) {
				Log.logger.debug(ex.getMessage());
				return null;
			}
		}
		return null;
	}

	/**
	 * Every exit after a license is obtained passes through here so the manager is released. A
	 * null manager is allowed and only returns the reason.
	 */
	private LaunchResult finish(LaunchResult reason, LicenseManager2 licMan) {
		if (licMan != null) {
			licMan.release();
		}
		return reason;
	}

	private String findLicenseOverride(AppSettings settings, Map<String, String> notStartParams) {
		// a command-line argument takes precedence over the file
		if (notStartParams.containsKey(stringTable[147])) {
			return notStartParams.get(stringTable[147]);
		}
		// Without the argument, a second file in the data folder can supply the override; a read
		// error gives null.
		Path webInf = settings.getDataFolder();
		final Path manualLicenseFile = webInf.resolve(stringTable[48]);
		try {
			final String secureExport = java.nio.file.Files.readString(manualLicenseFile);
			Log.logger.info(stringTable[103]);
			return secureExport;
		} catch (IOException ex) {
			Log.logger.debug(ex.getMessage());
			return null;
		}
	}

	/**
	 * The launcher class is always recorded. A given workspace sets the working directory to that
	 * path's parent folder.
	 */
	private void setWorkspace(@Nullable Path workspace, @NotNull2 AppSettings appSettings) {
		appSettings.setLauncherClass(AppLauncher.class);
		if (workspace != null) {
			appSettings.setWorkingDirectory(workspace.getParent().toString());
		}
	}

	/**
	 * Looks for the file at install directory plus licenseFileSuffix first. Failing that, it
	 * builds a second candidate from the class path. When neither exists it shows the last path
	 * tried and returns false.
	 */
	private boolean checkExecutable(AppContext4 context, AppSettings appSettings) {
		String exePath = appSettings.getInstallDirectory() + licenseFileSuffix;
		File exeFile = new File(exePath);
		boolean found = exeFile.exists();
		if (!found) {
			// fall back to a location derived from the class path
			System.err.println(stringTable[86] + exePath);
			String classPath = System.getProperty(stringTable[132]).replace(stringTable[5], " ");
			if (classPath.contains(licenseFileSuffix)) {
				// The part before the suffix loses one more character. With suffix "S" and class
				// path "ab/S", indexOf gives 3, base is "ab", and the candidate is "abS".
				String base = classPath.substring(0, classPath.indexOf(licenseFileSuffix) - 1);
				String faked = base + "" + licenseFileSuffix;
				exeFile = new File(faked);
				found = exeFile.exists();
			}
		}
		if (!found) {
			context.showMessage(new Message(stringTable[138], exeFile.getAbsolutePath()), new Message(stringTable[66]),
					MessageType.ERROR, null);
			return false;
		}
		return true;
	}

	/**
	 * The session is reset unless the option stringTable[109] equals stringTable[123]; when the
	 * option is absent, the default stringTable[90] is compared instead.
	 */
	private void resetSession(Map<String, String> notStartParams) {
		if (!notStartParams.getOrDefault(stringTable[109], stringTable[90]).equals(stringTable[123])) {
			SessionHolder.current.getSession().reset();
		}
	}

	/**
	 * Order matters. The store and initial project (set only if none exists) come before defaults
	 * and commit. The theme is then read from committed settings. The project is set and
	 * registered with ServiceLocator before the final apply.
	 */
	private void publish(AppSettings appSettings, ExecutionContext itemStore, DeploymentSite project, Path workspacePath) {
		appSettings.setSessionStore(itemStore);
		if (!appSettings.hasProject()) {
			appSettings.setInitialProject(project);
		}
		appSettings.applyDefaults();

		appSettings.commit();
		ThemeManager.setLookAndFeel(appSettings.getTheme());

		appSettings.setDiagnosticsFolder(workspacePath);
		appSettings.setProject(project);
		ServiceLocator.instance().register(DeploymentSite.class, project);
		appSettings.apply();
	}

	/**
	 * Runs the license feature checks in a fixed order; the first one that fails shows its message
	 * and returns LICENCE_REJECTED.
	 */
	private LaunchResult checkLicenses(AppContext2 context, AppSettings appSettings, LicenseManager2 licenseManager,
			DeploymentSite project) {
		Log.logger.info(stringTable[32]);

		if (FeatureFlags.EVAL.isEnabled()) {
			FeatureFlags.EVAL.setEnabled(true);
		}
		if (!isLicenseValid(licenseManager, project, appSettings)) {
			context.showMessage(new Message(stringTable[27]), new Message(stringTable[65]), MessageType.ERROR, null);
			return LaunchResult.LICENCE_REJECTED;
		}

		if (FeatureFlags.SMART_ONLY.isEnabled()) {
			context.showMessage(new Message(stringTable[22]), new Message(stringTable[74]), MessageType.ERROR, null);
			return LaunchResult.LICENCE_REJECTED;
		}

		// Read-protected and edit-protected projects are both refused unless
		// ProtectedProjectReading is enabled.
		if (!FeatureFlags.ProtectedProjectReading.isEnabled() && project.isReadProtected()) {
			context.showMessage(new Message(stringTable[142]), new Message(stringTable[58]), MessageType.ERROR,
					ResourceLocator2.getLockIcon());
			return LaunchResult.LICENCE_REJECTED;
		}
		if (!FeatureFlags.ProtectedProjectReading.isEnabled() && project.isEditProtected()) {
			context.showMessage(new Message(stringTable[68]), new Message(stringTable[122]), MessageType.ERROR,
					ResourceLocator2.getLockIcon());
			return LaunchResult.LICENCE_REJECTED;
		}
		// Creator mode needs the MSCREATOR feature.
		if (!FeatureFlags.MSCREATOR.isEnabled() && context.isCreatorMode()) {
			context.showMessage(new Message(stringTable[29]), new Message(stringTable[9]), MessageType.ERROR,
					ResourceLocator2.getLockIcon());
			return LaunchResult.LICENCE_REJECTED;
		}
		return LaunchResult.SUCCESS;
	}

	/**
	 * Overridable hook; this version ignores the project and settings and asks only whether the
	 * manager holds a license.
	 */
	protected boolean isLicenseValid(LicenseManager2 licenseManager, DeploymentSite project, AppSettings appSettings) {
		return licenseManager.isLicensed();
	}

	/**
	 * Checks the license once. If it is unlicensed and the type is CRYPTLEX, the license dialog is
	 * shown and the license is checked again. null means no usable license, which runProject
	 * rejects.
	 */
	protected LicenseManager2 createTrialLicense(AppSettings settings) {
		LicenseManager2 newLicense = new LicenseManager2(settings, ProductType.MYSURVEYAPPLICATION);
		settings.setLicense(newLicense);
		newLicense.check(false);
		if (newLicense.isLicensed()) {
			return newLicense;
		}
		if (newLicense.getType() == LicenseType.CRYPTLEX) {
			LicenseDialogs.show(null, settings);
		}
		if (newLicense.isLicensed()) {
			return newLicense;
		}
		return null;
	}

	/**
	 * Creates a manager from the given key and registers it without checking it; the caller tests
	 * acceptance.
	 */
	private LicenseManager2 createLicenseFrom(AppSettings settings, String key) {
		LicenseManager2 newLicense = new LicenseManager2(settings, ProductType.MYSURVEYAPPLICATION, key);
		settings.setLicense(newLicense);
		return newLicense;
	}

	/**
	 * Overridable hook that loads the store's source; it runs before the license lookup in
	 * runProject.
	 */
	protected void initialize(AppSettings settings, ExecutionContext itemStore) {
		itemStore.loadSource(settings);
	}

	/**
	 * An unset export folder or one that exists passes. Only a set folder that does not exist
	 * shows the warning and returns false.
	 */
	private boolean checkOutputPath(AppContext4 context, AppSettings settings) {
		Path outputPath = settings.getExportFolder();
		if (CollectionUtils.isUnset(outputPath) || outputPath.toFile().exists()) {
			if (CollectionUtils.isUnset(outputPath)) {
				return true;
			}
			Log.logger.info(stringTable[41] + outputPath);
			return true;
		}
		Log.logger.info(stringTable[75] + outputPath);
		context.showMessage(new DeprecatedMessage(settings.getExportFolderErrorTitle()),
				new DeprecatedMessage(settings.getExportFolderErrorText()), MessageType.WARNING, null);
		Log.logger.info(stringTable[61]);
		return false;
	}

	/**
	 * Backs up the project file into a timestamped archive. Dev mode, the project skip flag and
	 * disabled export each return early. I/O errors are logged and the launch continues.
	 */
	private void copyResults(String[] args, AppSettings appSettings, ExecutionContext itemStore, DeploymentSite project) {
		if (DevMode.isActive()) {
			return;
		}
		if (projectSkipped) {
			Log.logger.info(stringTable[76]);
			return;
		}
		if (!appSettings.isExportEnabled()) {
			Log.logger.info(stringTable[42]);
			return;
		}
		String projectJson = appSettings.getProjectFileName();
		Path loadFrom = Paths.get(appSettings.getInstallDirectory(), projectJson);
		try {
			final String fileName = stringTable[6] + project.getTimestamp() + stringTable[83];

			// Fallback folder built from a system property, used when the backup folder is unset,
			// invalid, or cannot be created.
			Path storage = Paths.get(System.getProperty(stringTable[0]), stringTable[16]);
			Path storageStore = null;
			boolean available = false;
			try {
				storageStore = Paths.get(appSettings.getBackupFolder(project));
			} catch (Exception e) {
				Log.logger.error(stringTable[72] + appSettings.getBackupFolder(project));
			}
			if (!CollectionUtils.isUnset(storageStore)) {
				available = true;
				if (!storageStore.toFile().exists()) {
					available = storageStore.toFile().mkdirs();
				}
			}
			if (!available) {
				Log.logger.error(stringTable[49] + storageStore + stringTable[37]);
				storageStore = storage;
			}
			// Unlike the other options, this one is compared case-sensitively. A value replaces
			// the default source, and the last occurrence wins.
			for (int i = 0; i < args.length; i++) {
				if (stringTable[3].equals(args[i])) {
					if (i < args.length - 1) {
						i++;
						loadFrom = Paths.get(args[i]);
					}
				}
			}
			Log.logger.info(stringTable[130] + loadFrom + stringTable[50] + storageStore);
			Path to = storageStore.resolve(fileName);

			ProjectArchive exporter = ProjectArchive.open(loadFrom.toFile());
			exporter.setBaseFolder(loadFrom.getParent());
			exporter.setProperty(stringTable[77], project.getRevision().toString());
			exporter.addFile(loadFrom);

			// The existing archive at the target is read only so its name and version can be
			// logged before it is replaced.
			ProjectArchive existingArchive = ProjectArchive.read(to);

			Log.logger.info(stringTable[92] + loadFrom + stringTable[96] + to);
			if (existingArchive != null) {
				Log.logger.info(stringTable[105] + existingArchive.getName() + stringTable[28]
						+ existingArchive.getVersion());
			}

			// A failed write is logged and skips the success message; the launch carries on either
			// way.
			if (!exporter.writeTo(to)) {
				Log.logger.error(stringTable[143]);
				return;
			}
			Log.logger.info(stringTable[44]);
		} catch (IOException ex) {
			Log.logger.error(stringTable[128]);
			Log.logger.error(Log.stackTraceOf(ex));
		}
	}

	/**
	 * Each instance's lock file is named by its instance id plus the lock extension inside the
	 * given folder.
	 */
	public static File getLockFile(Path base) {
		return base.resolve(PathSeparators.getInstanceId() + fileFormat.getDottedExtension()).toFile();
	}

	/**
	 * Deletes lock files from other instances and reports whether any were found. The extension
	 * match runs on the lower-cased name. A missing folder or a listing failure gives false. In
	 * dev mode, finding any also gives false after logging an error.
	 */
	public static boolean cleanStaleFiles(Path base) {
		if (!CollectionUtils.isUnset(base) && base.toFile().exists()) {
			File[] stales = base.toFile().listFiles(
					(dir, name) -> name.toLowerCase().endsWith(fileFormat.getDottedExtension()));
			if (stales == null) {
				Log.logger.warn(stringTable[51]);
				return false;
			}
			boolean foundOther = false;
			for (File file : stales) {
				if (!PathSeparators.isOwnInstance(FilenameUtils.getBaseName(file.getName()))) {
					Log.logger.warn(stringTable[70] + file);
					if (!file.delete()) {
						Log.logger.error(stringTable[84] + file);
					}
					foundOther = true;
				}
			}
			if (DevMode.isActive() && foundOther) {
				Log.logger.error(stringTable[134]);
				return false;
			}
			return foundOther;
		}
		Log.logger.warn(stringTable[67]);
		return false;
	}

	private static boolean prepareLockFile(AppSettings appSettings, AppContext4 context) {
		Path outputPath = appSettings.getWorkFolder();
		// Other instances' lock files, while safe mode is off, lead to asking the user whether to
		// switch safe mode on.
		if (cleanStaleFiles(outputPath) && !FeatureFlags.SafeMode.isEnabled()) {
			if (context.ask(new Message(stringTable[21]), new Message(stringTable[80]), MessageType.QUESTION)) {
				FeatureFlags.SafeMode.setEnabled(true);
			}
		}
		lockFile = getLockFile(outputPath);
		Log.logger.debug(stringTable[71] + lockFile);
		// Returns false when the file cannot be created; in that case no shutdown action is
		// registered.
		if (!Environment.createFile(lockFile)) {
			Log.logger.error(stringTable[1]);
			return false;
		}
		// Deletion of the lock file is registered as a shutdown action once the file exists.
		AppContext4.addShutdownAction(ctx -> {
			deleteLockFile();
		}, new RawMessage(stringTable[120]));
		return true;
	}

	/**
	 * The log line runs before the null check and can print a null path. A null file gives false,
	 * an already missing file gives true, and otherwise the result of the delete is returned.
	 */
	public static boolean deleteLockFile() {
		Log.logger.info(stringTable[104] + lockFile);
		if (lockFile == null) {
			return false;
		}
		if (!lockFile.exists()) {
			return true;
		}
		return lockFile.delete();
	}

	/**
	 * Outside remote mode the launch always continues locally.
	 */
	protected boolean checkRemote(Map<String, String> notStartParams) {
		if (remoteMode) {
			return delegateToRemote(notStartParams);
		}
		return true;
	}

	/**
	 * If an instance is running and accepts the arguments, this launch stops (false). If it
	 * declines, this waits, polling every 500 ms, until that instance ends, then continues. A
	 * RemoteException also continues locally. An interrupt restores the flag and stops.
	 */
	private boolean delegateToRemote(Map<String, String> notStartParams) {
		try {
			if (getRemoteClient().isRunning()) {
				System.out.println(stringTable[4]);
				if (getRemoteClient().call(notStartParams)) {
					return false;
				}
				do {
					Thread.sleep(500L);
				} while (getRemoteClient().isRunning());
				return true;
			}
			System.out.println(stringTable[60]);
			return true;
		} catch (RemoteException ex) {
			return true;
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			Log.logger.error(stringTable[115]);
			return false;
		}
	}

	private static Map<String, String> parseArgs(String[] args) {
		Map<String, String> ret = new HashMap<>();
		if (!CollectionUtils.isEmpty(args)) {
			// A single argument naming an existing path is taken as the file to open, and no
			// option parsing happens.
			if (args.length == 1 && Paths.get(args[0]).toFile().exists()) {
				ret.put(fileArgKey, args[0]);
				return ret;
			}
			return parseOptions(args);
		}
		return ret;
	}

	//process command-line arguments
	private static Map<String, String> parseOptions(String[] args) {
		Map<String, String> ret = new HashMap<>();
		for (int i = 0; i < args.length; i++) {
			String str = args[i].toLowerCase();
			// Any of these five spellings stores the next argument as the file and also sets the
			// marker entry under stringTable[57].
			if (str.equals(stringTable[127]) || str.equals(stringTable[94]) || str.equals(stringTable[13])
					|| str.equals(stringTable[78]) || str.equals(stringTable[56])) {
				if (i < args.length - 1) {
					i++;
					String configPath = args[i];
					ret.put(fileArgKey, configPath);
					ret.put(stringTable[57], stringTable[43]);
				}
			} else if (str.equals(stringTable[97])) {
				ret.put(projectKey, stringTable[31]);
			} else if (str.equals(stringTable[146]) || str.equals(stringTable[117]) || str.equals(stringTable[73])
					|| str.equals(stringTable[121]) || str.equals(stringTable[38])) {
				if (i < args.length - 1) {
					i++;
					String test = args[i];
					ret.put(stringTable[10], test);
				}
			} else if (str.equals(stringTable[118])) {
				if (i < args.length - 1) {
					i++;
					ret.put(stringTable[64], args[i]);
				}
			} else if (str.equals(stringTable[144])) {
				remoteMode = true;
			} else if (str.equals(stringTable[125])) {
				FeatureFlags.POCFeatures.setEnabled(true);
			} else if (str.equals(stringTable[101])) {
				FeatureFlags.SafeMode.setEnabled(true);
			} else if (str.equals(stringTable[34])) {
				DateOverride.setEnabled(true);
			} else if (str.equals(stringTable[20])) {
				try {
					// Needs two following arguments (i + 2 must be a valid index). Both values are
					// rounded to five places and formatted together.
					if (i < args.length - 2) {
						i++;
						double beam_width = CollectionUtils.parseDouble(args[i].replace("", ""));
						i++;
						double focal_length = CollectionUtils.parseDouble(args[i].replace("", ""));
						ret.put(stringTable[114], String.format(stringTable[95], CollectionUtils.round(beam_width, 5),
								CollectionUtils.round(focal_length, 5)));
					}
				} catch (Throwable ex) {
					System.err.print(Log.stackTraceOf(ex));
					System.err.println();
				}
			} else if (str.equals(stringTable[47])) {
				ret.put(verboseKey, stringTable[31]);
			} else if (str.equals(stringTable[8])) {
				ret.put(stringTable[55], stringTable[31]);
			} else if (str.equals(stringTable[131])) {
				try {
					// Needs three following arguments; the same rounding, formatting and error
					// handling apply as for the two-value option.
					if (i < args.length - 3) {
						i++;
						double beam_weight = CollectionUtils.parseDouble(args[i].replace("", ""));
						i++;
						double focal_length = CollectionUtils.parseDouble(args[i].replace("", ""));
						i++;
						double beam_speed = CollectionUtils.parseDouble(args[i].replace("", ""));
						ret.put(stringTable[124], String.format(stringTable[148], CollectionUtils.round(beam_weight, 5),
								CollectionUtils.round(focal_length, 5), CollectionUtils.round(beam_speed, 5)));
					}
				} catch (Throwable ex) {
					System.err.print(Log.stackTraceOf(ex));
					System.err.println();
				}
			} else if (str.equals(stringTable[149]) || str.equals(stringTable[26]) || str.equals(stringTable[85])) {
				ret.put(logKey, stringTable[31]);
			} else if (str.equals(stringTable[39]) || str.equals(stringTable[141])) {
				if (i < args.length - 1) {
					++i;
					String licOverride = args[i];
					ret.put(nameKey, licOverride);
				} else {
					// Given as the last argument, the license option still stores an empty
					// override, which findLicenseOverride returns.
					ret.put(nameKey, "");
				}
			}
		}
		return ret;
	}

	/**
	 * Forwards to the current instance's hook; the base hook does nothing.
	 */
	public static void runWithApplication(AppContext2 application) {
		instance.onApplicationReady(application);
	}

	protected void onApplicationReady(AppContext2 application) {
	}

	/**
	 * Shuts the remote client down first, creating it if none existed yet, and then calls the
	 * instance hook if an instance exists.
	 */
	public static void shutdown() {
		getRemoteClient().shutdown();
		if (instance != null) {
			instance.onShutdown();
		}
	}

	/**
	 * Overridable hook; empty here.
	 */
	protected void onShutdown() {
	}
}
