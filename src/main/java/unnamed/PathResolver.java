package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The program's names, folders and view defaults that its parts look up. The one instance is the
 * {@link AppSettings} the program makes at its start; settings file lines naming a registered folder
 * or a plain attribute are applied here.
 */
public class PathResolver {
    public static final String separator = System.lineSeparator();

    private static String language;
    private static float scale = 1f;
    private static float speed = 1f;
    private static float position;
    private static float extent = 1f;
    private static int level;

    private String workingDirectory = System.getProperty("user.dir");
    private Class<?> launcherClass = PathResolver.class;
    private final Map<String, Path> paths = new LinkedHashMap<>();
    private final Map<String, Object> attributes = new HashMap<>();

    public static PathResolver getInstance() {
        return AppSettings.getInstance();
    }

    public static PathResolver instance() {
        return getInstance();
    }

    public static String getOsName() {
        return System.getProperty("os.name");
    }

    /** @return the path with its "." and ".." parts removed */
    public static Path normalize(Path path) {
        return path.normalize();
    }

    public static String normalize(String path) {
        return Paths.get(path.trim()).normalize().toString();
    }

    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String language) {
        PathResolver.language = language;
    }

    public static float getScale() {
        return scale;
    }

    public static void setScale(float scale) {
        PathResolver.scale = scale;
    }

    public static void setSpeed(float speed) {
        PathResolver.speed = speed;
    }

    public static float getSpeed() {
        return speed;
    }

    /** The position and extent of the view, as the preferences set them. */
    public static float getPosition() {
        return position;
    }

    public static void setPosition(float position) {
        PathResolver.position = position;
    }

    public static float getExtent() {
        return extent;
    }

    public static void setExtent(float extent) {
        PathResolver.extent = extent;
    }

    public static void setLevel(int level) {
        PathResolver.level = level;
    }

    // the values the option spinners start from
    public static double getDefaultSpeedMultiplier() {
        return 1.0;
    }

    public static double getDefaultPixelScale() {
        return 1.0;
    }

    public static int getDefaultRampLimit() {
        return 5;
    }

    public static int getDefaultSpeedSetting() {
        return 5;
    }

    public static int getDefaultManualValue() {
        return 5;
    }

    public static int getDefaultManualLimit() {
        return 5;
    }

    public String getAppName() {
        return VersionInfo2.appName;
    }

    public String getAppRelease() {
        return VersionInfo2.getVersionString();
    }

    public String getVersion() {
        return getAppRelease();
    }

    /** @return the base name of the program's own files */
    public String getRootPath() {
        return getAppName();
    }

    public String getWorkingDir() {
        return workingDirectory;
    }

    public void setWorkingDirectory(String workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    /** @return the folder that imports and exports start in */
    public Path getRootDir() {
        return Paths.get(workingDirectory);
    }

    /** The overlay style kept for the demo mode: the session's when it is of that mode, else the mode's defaults. */
    public OverlayStyle resolve(DemoMode mode) {
        OverlayStyle style = ActionRegistry.getInstance().getStyle();
        return style != null && style.getMode() == mode ? style : new OverlayStyle(mode);
    }

    /** A path text taken against the start folder; its folders are made first when asked. */
    public String resolve(String path, boolean create) {
        Path resolved = getRootDir().resolve(path).normalize();
        if (create) {
            try {
                Files.createDirectories(resolved);
            } catch (IOException e) {
                Log.logger.warn(resolved + ": " + e);
            }
        }
        return resolved.toString();
    }

    public String getDirName() {
        Path name = getRootDir().toAbsolutePath().getFileName();
        return name == null ? "" : name.toString();
    }

    public void setLauncherClass(Class<?> launcherClass) {
        this.launcherClass = launcherClass;
    }

    /** @return the jar or class folder the program was started from */
    public String getLauncherPath() {
        try {
            return new File(launcherClass.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        } catch (URISyntaxException | SecurityException | NullPointerException e) {
            return workingDirectory;
        }
    }

    public String getUserDirectory() {
        return System.getProperty("user.home") + File.separator;
    }

    public Path getDataPath() {
        return VersionInfo2.dataDir;
    }

    public Path getBaseDirectory() {
        return getDataPath();
    }

    /** The folder of the settings file: the program's own data folder, whatever data folder the settings name. */
    public Path getStatePath() {
        return VersionInfo2.dataDir;
    }

    /** The second folder the program keeps files in at start: the one of its state. */
    public Path getSecondaryDirectory() {
        return getStatePath();
    }

    /** @return this machine's name, or null where it can't be found */
    public String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public String getUserName() {
        return System.getProperty("user.name");
    }

    public String getCurrentUser() {
        return getUserName();
    }

    /** @return the space's transform as text, or "" for the scene's own space */
    public String formatScale(ColorScale scale) {
        return scale == null || !scale.isActive() ? "" : String.valueOf(scale.getTransform(false));
    }

    public void registerPath(Path path, String name) {
        paths.put(name, path);
    }

    /** Applies a settings line "name,folder" that names a registered folder. */
    public boolean applyPathLine(List<String> attributes) {
        if (attributes.size() != 2 || !paths.containsKey(attributes.get(0).trim())) {
            return false;
        }
        paths.put(attributes.get(0).trim(), Paths.get(attributes.get(1).trim()));
        return true;
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    /** The settings by name: those read from the settings file and those set since. */
    public Map<String, Object> getAttributes() {
        return attributes;
    }

    /** The format of the dates that the settings keep. */
    public static DateFormat dateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /** When the file was last written; null when that cannot be read. */
    public static Date fileDate(Path file) {
        try {
            return new Date(Files.getLastModifiedTime(file).toMillis());
        } catch (IOException e) {
            return null;
        }
    }

    /** Keeps the date of the last report the user has read. */
    public void setReportDate(String date) {
        setAttribute("reportDate", date);
    }

    /** Applies any other settings line "name,value" as an attribute. */
    public boolean applyLine(List<String> attributes) {
        if (attributes.size() != 2) {
            return false;
        }
        setAttribute(attributes.get(0).trim(), attributes.get(1).trim());
        return true;
    }

    /** The program's data folder as text, as pages and reports name it. */
    public String getDataLocation() {
        return getDataPath().toString();
    }

    /** The folder validated files are imported into: the work folder. */
    public Path getFinalLocation() {
        return getWorkDirectory();
    }

    /** The folder the files made for a space are written to: its folder in the work folder. */
    public Path getOutputDirectory(ColorScale space) {
        return space == null ? getWorkDirectory() : getWorkDirectory().resolve(space.getPath());
    }

    /** Reads the settings file again and puts its view values in force. */
    public void refresh() {
        load();
        apply();
    }

    /** The folder the user works in, whose files are scanned: the start folder. */
    public Path getWorkDirectory() {
        return getRootDir();
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /** A shared preference: the attribute of that name, with the user roles kept as "name.user" attributes. */
    public Preferences getPreference(Object key) {
        String name = String.valueOf(key);
        Map<String, String> roles = new HashMap<>();
        attributes.forEach((attribute, value) -> {
            if (attribute.startsWith(name + ".")) {
                roles.put(attribute.substring(name.length() + 1), String.valueOf(value));
            }
        });
        return new Preferences(attributes.get(name), roles);
    }

    /** The origin of the files made on this machine: its host name. */
    public String getLocalOrigin() {
        return getHostName();
    }

    /** The file the settings are kept in: lines "name,value", "#" starts a comment. */
    public Path getSettingsFile() {
        return getStatePath().resolve(StateFile.FILE_NAME);
    }

    /** Reads the settings file; a missing file leaves the settings as they are. */
    public void load() {
        Path file = getSettingsFile();
        if (!Files.isRegularFile(file)) {
            return;
        }
        try {
            for (String line : Files.readAllLines(file)) {
                if (line.isBlank() || line.trim().startsWith("#")) {
                    continue;
                }
                List<String> fields = List.of(line.split(",", 2));
                if (!applyPathLine(fields)) {
                    applyLine(fields);
                }
            }
        } catch (IOException e) {
            Log.logger.warn("settings not read from " + file + ": " + e.getMessage());
        }
        Object stored = attributes.get(LANGUAGE_KEY);
        if (stored != null && CollectionUtils.isBlank(language)) {
            language = stored.toString();
        }
    }

    /** Writes the registered folders and the text settings to the settings file. */
    public void commit() {
        if (!CollectionUtils.isBlank(language)) {
            attributes.put(LANGUAGE_KEY, language);
        }
        StringBuilder text = new StringBuilder();
        paths.forEach((name, path) -> text.append(name).append(',').append(path).append(separator));
        attributes.forEach((name, value) -> {
            if (value instanceof String) {
                text.append(name).append(',').append(value).append(separator);
            }
        });
        Path file = getSettingsFile();
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            Log.logger.error("settings not written to " + file + ": " + e.getMessage());
        }
    }

    /** Puts the stored view values (scale, speed, level) in force. */
    public void apply() {
        Object stored = attributes.get(SCALE_KEY);
        if (stored != null) {
            scale = Float.parseFloat(stored.toString());
        }
        stored = attributes.get(SPEED_KEY);
        if (stored != null) {
            speed = Float.parseFloat(stored.toString());
        }
        stored = attributes.get(LEVEL_KEY);
        if (stored != null) {
            level = Integer.parseInt(stored.toString());
        }
    }

    /** Keeps the view values now in force and writes the settings file. */
    public void save() {
        attributes.put(SCALE_KEY, String.valueOf(scale));
        attributes.put(SPEED_KEY, String.valueOf(speed));
        attributes.put(LEVEL_KEY, String.valueOf(level));
        commit();
    }

    private static final String LANGUAGE_KEY = "language";
    private static final String SCALE_KEY = "scale";
    private static final String SPEED_KEY = "speed";
    private static final String LEVEL_KEY = "level";
}
