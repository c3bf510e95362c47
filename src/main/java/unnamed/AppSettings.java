package unnamed;

import annotations.NotNull2;

import geometry.Transform;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;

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

    private final java.util.Map<String, Object> attributes = new java.util.HashMap<>();
    private final java.util.Map<String, Path> registeredPaths = new java.util.LinkedHashMap<>();
    private DeploymentSite initialProject;
    private DeploymentSite project;
    private Path diagnosticsFolder;
    private Class<?> launcherClass;

    /** Keeps a value of the running session (such as the security of the open project) under a key. */
    public void setAttribute(String key, Object value){
        attributes.put(key, value);
    }

    public Object getAttribute(String key){
        return attributes.get(key);
    }

    /** Registers a folder the program writes to, under a name. */
    public void registerPath(Path path, String name){
        registeredPaths.put(name, path);
    }

    public Path getRegisteredPath(String name){
        return registeredPaths.get(name);
    }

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

    /** The class the program was started with; its location tells where the program is installed. */
    public void setLauncherClass(Class<?> launcherClass){
        this.launcherClass = launcherClass;
    }

    public Class<?> getLauncherClass(){
        return launcherClass;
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

    public boolean hasStateFile(){
        return ItemWalker.getInstance().exists(getStatePath().resolve(StateFile.FILE_NAME).toFile());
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
