package unnamed;

import annotations.NotNull2;

import geometry.Transform;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppSettings extends PathResolver{
    @NotNull2
    private static AppSettings instance;

    private static final String currentColor;

    private static final String secondaryName;

    public static @NotNull2 AppSettings getInstance() {
        return instance;
    }

    protected AppSettings(){
        instance=this;
    }

    private static final Settings4 pivot = new Settings4();

    /** The options the settings dialog saves; a transform panel starts with them. */
    public static Settings4 getDefaultPivot() {
        return pivot;
    }

    public static String getLegacyRoot(){
        return stringTable[17];
    }

    public static String getDataRoot() {
        return stringTable[3];
    }

    @Deprecated
    public static String getLegacyDirectory() {
        return legacyDirectory;
    }

    @Deprecated
    private static String legacyDirectory;

    private static String dataDirectory;

    public static String getDataDirectory() {
        return dataDirectory;
    }

    public static FileExtension getSharedResource(){
        return FileExporter.sharedResource;
    }
    private LicenseManager2 current;

    public LicenseManager2 getCurrent() {
        return current;
    }

    public void setCurrent(LicenseManager2 current) {
        this.current = current;
    }

    /** The start hands the licence it checked over under this name. */
    public void setLicense(LicenseManager2 license) {
        setCurrent(license);
    }

    public String getBasePath(){
        return getRootPath();
    }

    /** The part of a log file's name that marks it as written by this version. */
    public static String logFileMarker(){
        return getInstance().getVersion();
    }

    public String getInstallDirectory(){
        if(DevMode.isActive()){
            final String parent = new File(getLauncherPath()).getParent();
            return parent+File.separator+ stringTable[14] +File.separator;
        }else{
            return getUserDirectory()+ stringTable[9]+File.separator;
        }
    }

    /** The folder a file chooser starts in for a project: the work folder, or the project's own folder in it. */
    public @NotNull2 Path defaultPath(@NotNull2 ColorScale project){
        String name = project.getSuffix(false);
        return name.isEmpty() ? getWorkDirectory() : getWorkDirectory().resolve(name);
    }

    /** Where a file chooser starts when the default folder is missing: the data folder, made first when {@code create} is set. */
    public @NotNull2 Path fallbackPath(@NotNull2 ColorScale project, boolean create){
        Path path = getDataPath();
        if (create)
            path.toFile().mkdirs();
        return path;
    }

    public Path getLogPath(){
        return getDataPath().resolve(stringTable[12]);
    }

    /** @return the start of the licence file paths: the base name in the log folder */
    public String getLicenseBase(){
        return getLogPath().resolve(getBasePath()).toString();
    }

    private boolean forceLicenseCheck;

    /** @return whether the licence dialog is shown even for a valid licence */
    public boolean isForceLicenseCheck(){
        return forceLicenseCheck;
    }

    /** @return the network domain of this machine (its host name without the first label), or "" */
    public String getClientDomain(){
        try {
            String host = java.net.InetAddress.getLocalHost().getCanonicalHostName();
            int dot = host.indexOf('.');
            return dot < 0 ? "" : host.substring(dot + 1);
        } catch (java.net.UnknownHostException e) {
            return "";
        }
    }

    public String getDomain(){
        return getClientDomain();
    }

    /** The folder of the program's own data (licence files, logs). */
    public Path getDataFolder(){
        return getDataPath();
    }

    /** @return whether a user can be asked: the program runs with a display */
    public boolean isInteractive(){
        AppContext4 context = AppContext4.getInstance();
        return !java.awt.GraphicsEnvironment.isHeadless() && (context == null || !context.isHeadless());
    }

    /** The language the user chose, else the language of the system. */
    public static String getLanguageCode(){
        String language = getLanguage();
        return CollectionUtils.isBlank(language) ? java.util.Locale.getDefault().getLanguage() : language;
    }

    /** The id the licence and the project access lists know the user by: the user's name. */
    public String getUserId(){
        return getUserName();
    }

    private DeploymentSite initialProject;
    private DeploymentSite project;
    private Path diagnosticsFolder;

    public boolean hasProject(){
        return initialProject != null;
    }

    /** The project opened at the start. */
    public void setInitialProject(DeploymentSite project){
        this.initialProject = project;
    }

    public DeploymentSite getInitialProject(){
        return initialProject;
    }

    public void setProject(DeploymentSite project){
        this.project = project;
    }

    public DeploymentSite getProject(){
        return project;
    }

    /** The folder the diagnostics of this run are written to. */
    public void setDiagnosticsFolder(Path folder){
        this.diagnosticsFolder = folder;
    }

    public Path getDiagnosticsFolder(){
        return diagnosticsFolder;
    }

    // the names of the settings in the settings file
    private static final String PROJECT_NAME_KEY = "projectName";
    private static final String UUID_KEY = "uuid";
    private static final String THEME_KEY = "theme";
    private static final String WORK_FOLDER_KEY = "workFolder";
    private static final String EXPORT_FOLDER_KEY = "exportFolder";
    private static final String EXPORT_FOLDER_TITLE_KEY = "exportFolderErrorTitle";
    private static final String EXPORT_FOLDER_TEXT_KEY = "exportFolderErrorText";
    private static final String EXPORT_ENABLED_KEY = "exportEnabled";
    private static final String PROJECT_FILE_KEY = "projectFile";
    private static final String BACKUP_FOLDER_KEY = "backupFolder";

    /** @return the setting's text, or null when it is not set */
    private String getSetting(String key){
        Object value = getAttribute(key);
        return value == null || value.toString().isBlank() ? null : value.toString();
    }

    /** The setting's values, kept as one text separated by ";"; empty when it is not set. */
    public List<String> getList(String key){
        String value = getSetting(key);
        return value == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(value.split(";")));
    }

    /** The name of the project the settings were last kept for; "" before the first one. */
    public String getProjectName(){
        String name = getSetting(PROJECT_NAME_KEY);
        return name == null ? "" : name;
    }

    public String getVersionName(){
        return VersionInfo2.getProductName() + " " + getVersion();
    }

    /** The id of this installation: made once, then kept in the settings. */
    public String getUuid(){
        String uuid = getSetting(UUID_KEY);
        if (uuid == null) {
            uuid = java.util.UUID.randomUUID().toString();
            setAttribute(UUID_KEY, uuid);
        }
        return uuid;
    }

    /** The folder of the lock file and of the exported entries; made when missing. */
    public Path getWorkFolder(){
        String folder = getSetting(WORK_FOLDER_KEY);
        Path path = folder == null ? getDataPath() : java.nio.file.Paths.get(folder);
        path.toFile().mkdirs();
        return path;
    }

    public Path getProjectFolder(DeploymentSite project, boolean create){
        Path folder = project.getBasePath();
        if (create) {
            folder.toFile().mkdirs();
        }
        return folder;
    }

    /** The name the item store keeps this installation's entries under: its id. */
    public String getName(){
        return getUuid();
    }

    public String describe(DeploymentSite site, boolean verbose){
        return buildDescription(verbose);
    }

    public String getDetails(DeploymentSite site){
        return String.valueOf(site.getBasePath());
    }

    /** The site's profile name, else the name of its folder. */
    public String getLabel(DeploymentSite site){
        String name = site.getProfileName();
        return CollectionUtils.isBlank(name) ? String.valueOf(site.getBasePath().getFileName()) : name;
    }

    /** The folder the item store reads its entries from: the one it exports them to. */
    public Path getDirectory(){
        return getWorkFolder();
    }

    /** The key of the entry the item store keeps for the open project. */
    public String getRoot(){
        return getName();
    }

    /** @return whether the program was started with the verbose switch */
    public boolean isVerbose(){
        return Boolean.parseBoolean(AppContext4.getOptions().get(AppLauncher.verboseKey));
    }

    /** The author of entries that name none: the user. */
    public String getDefaultAuthor(){
        return getUserName();
    }

    /** The folder of a project's site, as the splash and about windows show it; else the start folder. */
    public Path resolvePath(ColorScale project, boolean create){
        return project instanceof DeploymentSite ? getProjectFolder((DeploymentSite) project, create) : getRootDir();
    }

    public String getProductName(){
        return VersionInfo2.getProductName();
    }

    /** The folder the program runs in, which a second process on the same folder names too. */
    public String getRunFolder(boolean withSeparator){
        return withSeparator ? getWorkingDir() + File.separator : getWorkingDir();
    }

    /** Sets what the settings file does not give: the id, the project's name and the theme. */
    public void applyDefaults(){
        getUuid();
        if (getSetting(PROJECT_NAME_KEY) == null && initialProject != null) {
            setAttribute(PROJECT_NAME_KEY, getLabel(initialProject));
        }
        if (getSetting(THEME_KEY) == null) {
            setTheme(ThemeManager.currentTheme);
        }
    }

    public void setTheme(String name){
        setAttribute(THEME_KEY, name);
    }

    /** The theme kept in the settings; a name no theme has gives the first theme. */
    public LookAndFeelType getTheme(){
        String name = getSetting(THEME_KEY);
        for (int index = 0; index < ThemeManager.themeNames.length; index++) {
            if (ThemeManager.themeNames[index].equals(name)) {
                return LookAndFeelType.fromIndex(index);
            }
        }
        for (LookAndFeelType type : LookAndFeelType.values()) {
            if (type.getName().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return LookAndFeelType.fromIndex(-1);
    }

    /** The folder the administrator has results exported to; null when none is set. */
    public Path getExportFolder(){
        String folder = getSetting(EXPORT_FOLDER_KEY);
        return folder == null ? null : java.nio.file.Paths.get(folder);
    }

    public String getExportFolderErrorTitle(){
        String title = getSetting(EXPORT_FOLDER_TITLE_KEY);
        return title == null ? "Export folder not found" : title;
    }

    public String getExportFolderErrorText(){
        String text = getSetting(EXPORT_FOLDER_TEXT_KEY);
        return text == null ? "The export folder " + getExportFolder() + " cannot be reached." : text;
    }

    /** @return whether the project file is copied to the backup folder at each start */
    public boolean isExportEnabled(){
        return Boolean.parseBoolean(getSetting(EXPORT_ENABLED_KEY));
    }

    /** The name of the project file in the installation folder. */
    public String getProjectFileName(){
        String name = getSetting(PROJECT_FILE_KEY);
        return name == null ? getRootPath() + ".json" : name;
    }

    /** The folder the project's backups go to: the backup setting (else the data folder), per profile. */
    public String getBackupFolder(DeploymentSite project){
        String folder = getSetting(BACKUP_FOLDER_KEY);
        Path path = folder == null ? getDataPath().resolve("backup") : java.nio.file.Paths.get(folder);
        return path.resolve(project.getSuffix(false)).toString();
    }

    private ExecutionContext sessionStore=null;

    public ExecutionContext getSessionStore() {
        return sessionStore;
    }

    public void setSessionStore(ExecutionContext sessionStore) {
        this.sessionStore = sessionStore;
    }

    public String buildDescription(boolean verbose){
        final ColorScale scale = AppContext5.getInstance().getColorScale();
        String licenseName ="";
        if(getCurrent()!=null && getCurrent().getLicense()!=null && verbose){
            licenseName = stringTable[11]+getCurrent().getLicense().getName()+ stringTable[5];
        }

        String result = Message.format(AppContext4.getInstance().hasAlternateTitle() ? stringTable[0] : stringTable[16],
                new Object[0]) +
                stringTable[6]+
                formatScale(scale) + stringTable[10] + getVersion() + licenseName;
        if(verbose && FeatureFlags.SafeMode.isEnabled()){
            result+= stringTable[18] +
                    Message.format(stringTable[8],
                            new Object[0])
                    +"";
        }
        return result;
    }



    public static boolean isProcessRunning(String path) {
        final String[] processes = Transform.getLabels();
        try{
            final String[] arguments = new String[]{ stringTable[2] , stringTable[15] };

            for(String argument : arguments){
                Process process = Runtime.getRuntime().exec( stringTable[1] + argument +"");

                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;

                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.equals("")) {
                        continue;
                    }

                    int start = line.indexOf( stringTable[7]);
                    if(start>-1){
                        if(line.substring(start).startsWith(path)){
                            return true;
                        }
                    }else{
                        if(line.contains(path)){
                            return true;
                        }
                    }
                }
            }
        }catch (Exception ex){
            Log.logger.debug(Log.describe(ex));
        }
        return false;
    }

    // the preferences of the preferences and project dialogs, kept in the settings file; the
    // installation fixes one by setting "<name>.locked" to true
    private static final String CACHE_DIR_KEY = "cacheDir";
    private static final String CACHE_DIR_ENABLED_KEY = "cacheDirEnabled";
    private static final String CACHE_PATH_KEY = "cachePath";
    private static final String SHARING_PATH_KEY = "sharingPath";
    private static final String SHARING_ENABLED_KEY = "sharingEnabled";
    private static final String SHARING_TEXT_KEY = "sharingText";
    private static final String DATA_PATH_KEY = "dataPath";
    private static final String DEFAULT_PATH_KEY = "defaultPath";
    private static final String PROJECT_LOCATION_KEY = "projectLocation";
    private static final String LAST_PATH_KEY = "lastPath";
    private static final String ADVANCED_KEY = "advanced";
    private static final String OVERWRITE_KEY = "overwriteAllowed";
    private static final String FORMAT_LOCALE_KEY = "formatLocale";
    private static final String LOG_FOLDER_KEY = "logFolder";
    private static final String REFERENCE_KEY = "reference";
    private static final String STYLE_KEY = "style";
    private static final String LOCKED_SUFFIX = ".locked";

    /** The content type of the files the file list takes in: any. */
    public static ContentType contentType = ContentType.NONE;

    private static int displayMode;

    public static void setDisplayMode(int mode){
        displayMode = mode;
    }

    public static int getDisplayMode(){
        return displayMode;
    }

    /** Puts the language in force for the program's texts and keeps it. */
    public static void applyLocale(String locale){
        setLanguage(locale);
    }

    private boolean isSettingLocked(String key){
        return Boolean.parseBoolean(getSetting(key + LOCKED_SUFFIX));
    }

    private String getSetting(String key, String fallback){
        String value = getSetting(key);
        return value == null ? fallback : value;
    }

    /** The cache folder of the profile: the setting, else "cache" in the profile's default folder. */
    public String getCacheDir(ColorScale profile){
        return getSetting(CACHE_DIR_KEY, defaultPath(profile).resolve("cache").toString());
    }

    public void setCacheDir(String folder){
        setAttribute(CACHE_DIR_KEY, folder);
    }

    public boolean isCacheDirEnabled(){
        return Boolean.parseBoolean(getSetting(CACHE_DIR_ENABLED_KEY));
    }

    public void setCacheDirEnabled(String enabled){
        setAttribute(CACHE_DIR_ENABLED_KEY, enabled);
    }

    /** The folder the cached files go to: the setting, else "cache" in the data folder. */
    public Path getCachePath(){
        String folder = getSetting(CACHE_PATH_KEY);
        return folder == null ? getDataPath().resolve("cache") : java.nio.file.Paths.get(folder);
    }

    public void setCachePath(String folder){
        setAttribute(CACHE_PATH_KEY, folder);
    }

    public boolean isCachePathLocked(){
        return isSettingLocked(CACHE_PATH_KEY);
    }

    /** The folder shared with other users: the setting, else "shared" in the profile's default folder. */
    public Path getSharingPath(ColorScale profile){
        String folder = getSetting(SHARING_PATH_KEY);
        return folder == null ? defaultPath(profile).resolve("shared") : java.nio.file.Paths.get(folder);
    }

    public void setSharingPath(String folder){
        setAttribute(SHARING_PATH_KEY, folder);
    }

    public boolean isSharingPathLocked(){
        return isSettingLocked(SHARING_PATH_KEY);
    }

    public boolean isSharingEnabled(){
        return Boolean.parseBoolean(getSetting(SHARING_ENABLED_KEY));
    }

    public void setSharingEnabled(String enabled){
        setAttribute(SHARING_ENABLED_KEY, enabled);
    }

    /** The text the shared files are marked with; "" when none is set. */
    public String getSharingText(){
        return getSetting(SHARING_TEXT_KEY, "");
    }

    public void setSharingText(String text){
        setAttribute(SHARING_TEXT_KEY, text);
    }

    public boolean isSharingTextLocked(){
        return isSettingLocked(SHARING_TEXT_KEY);
    }

    /** Keeps the data folder for the next start. */
    public void setDataPath(String folder){
        setAttribute(DATA_PATH_KEY, folder);
    }

    /** The data folder: the one the preferences keep, else the program's own. */
    @Override
    public Path getDataPath(){
        String folder = getSetting(DATA_PATH_KEY);
        return folder == null ? super.getDataPath() : java.nio.file.Paths.get(folder);
    }

    public boolean isDataPathLocked(){
        return isSettingLocked(DATA_PATH_KEY);
    }

    /** The folder new projects and imports start from: the setting, else the work folder. */
    public String getDefaultPath(){
        return getSetting(DEFAULT_PATH_KEY, getWorkDirectory().toString());
    }

    /** The folder the projects are looked for in: the setting, else the work folder. */
    public String getProjectLocation(){
        return getSetting(PROJECT_LOCATION_KEY, getWorkDirectory().toString());
    }

    /** The folder the profile's work goes to; made first when asked. */
    public Path getWorkspacePath(ColorScale profile, boolean create){
        Path path = defaultPath(profile);
        if (create) {
            path.toFile().mkdirs();
        }
        return path;
    }

    /** The folder of the project's files; made first when asked. */
    public Path getDirectory(ColorScale project, boolean create){
        return getWorkspacePath(project, create);
    }

    /** Puts the kept view values in force and makes the profile's folders that are switched on. */
    public void applyProfile(ColorScale profile){
        apply();
        if (profile != null && isCacheDirEnabled()) {
            new File(getCacheDir(profile)).mkdirs();
        }
    }

    /** The build the program is: its name and version. */
    public String getBuildInfo(){
        return getVersionName();
    }

    /** Whether the project name is fixed by the installation. */
    public boolean isLocked(){
        return isSettingLocked(PROJECT_NAME_KEY);
    }

    public void setName(String name){
        setAttribute(PROJECT_NAME_KEY, name);
    }

    /** Whether the project has been installed in its folder already. */
    public boolean isExisting(DeploymentSite project){
        Path folder = project == null ? null : project.getBasePath();
        return folder != null && folder.toFile().isDirectory();
    }

    /** Whether the dialogs show their advanced form. */
    public boolean isAdvanced(){
        return Boolean.parseBoolean(getSetting(ADVANCED_KEY));
    }

    /** The language of the program's texts. */
    public String getLocale(){
        String language = getLanguage();
        return language == null ? "" : language;
    }

    /** The language numbers and dates are written in: the setting, else the language of the texts. */
    public String getFormatLocale(){
        return getSetting(FORMAT_LOCALE_KEY, getLocale());
    }

    /** The folder of the project: the named folder taken in the project's folder; made first when asked. */
    public Path resolveFolder(DeploymentSite project, boolean create, String folder){
        Path base = project == null || project.getBasePath() == null ? getWorkDirectory() : project.getBasePath();
        Path path = CollectionUtils.isBlank(folder) ? base : base.resolve(folder);
        if (create) {
            path.toFile().mkdirs();
        }
        return path;
    }

    /** The folder chosen last for a project; "" before the first one. */
    public String getDefaultFolder(){
        return getSetting(LAST_PATH_KEY, "");
    }

    public void setLastPath(String folder){
        setAttribute(LAST_PATH_KEY, folder);
    }

    /** Reads the kept settings before a project is made. */
    public void prepare(){
        load();
    }

    /** Whether the user is asked before a folder that holds files is taken for a project. */
    public boolean isOverwriteAllowed(){
        return Boolean.parseBoolean(getSetting(OVERWRITE_KEY, "true"));
    }

    /** The folder the program was started in. */
    public Path getWorkingDirectory(){
        return java.nio.file.Paths.get(getWorkingDir());
    }

    /** The state of the program: its version. */
    public String getStatus(){
        return getVersion();
    }

    /** The state of the program that runs now: its release. */
    public String getCurrentStatus(){
        return getAppRelease();
    }

    /** The folder the usage logs are written to: the setting, else the log folder. */
    public String getLogDirectory(){
        return getSetting(LOG_FOLDER_KEY, getLogPath().toString());
    }

    /** The reference the usage logs of this installation are named after: the setting, else its id. */
    public String getReference(){
        return getSetting(REFERENCE_KEY, getUuid());
    }

    public String getStyle(){
        return getSetting(STYLE_KEY, "");
    }

    /** The folder of pages the path chooser shows for the project (keyed by its suffix); the start folder until one is kept. */
    public String getPathString(ColorScale project){
        return getSetting(PAGES_KEY + (project == null ? "" : project.getSuffix(true)), getRootDir().toString());
    }

    public Path getPath(ColorScale project){
        return java.nio.file.Paths.get(getPathString(project));
    }

    /** Writes the settings, the project's among them. */
    public void save(ColorScale project){
        save();
    }

    private static final String PAGES_KEY = "pages";

    public void setStyle(String style){
        setAttribute(STYLE_KEY, style);
    }

    public boolean hasStateFile(){
        return getStatePath().resolve(StateFile.FILE_NAME).toFile().exists();
    }

    private static final String[] stringTable;

    static {
        String[] table = new String[19];
        // the constants are stored in two packed segments with different scramble bases
        int count = unpack(table, 0, "", '&', 45);
        unpack(table, count, "", '\b', 18);
        stringTable = table;
        secondaryName = stringTable[4];
        currentColor = stringTable[13];
        instance = new AppSettings();
        legacyDirectory = getLegacyRoot()+ FileExporter.directorySuffix;
        dataDirectory = getDataRoot()+ FileExporter.directorySuffix;
    }

    // splits a segment into length-prefixed chunks and reverses the XOR scrambling of each one
    private static int unpack(String[] table, int count, String packed, int firstLength, int base) {
        int chunkLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(pos);
        }
    }
}
