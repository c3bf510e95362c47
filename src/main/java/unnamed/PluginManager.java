/*
 * Finds plugin jars, loads each one through its own URLClassLoader and keeps the resulting
 * ResourceLoader objects in a map keyed by plugin name. The constructor installs every given file
 * or matching directory entry first. It then scans the watched directories, registers them with a
 * WatchService and schedules processWatchEvents, which installs files created there. Installing
 * reads the jar manifest for the main class, instantiates it, copies selected jar entries into the
 * plugin directory and registers the loader, which calls its load and canHandle hooks. Once
 * registered, plugins add menu items through collectInto.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import geometry.Point2;

public class PluginManager {

    /**
     * Built at the end of static initialisation with a null host and two empty arrays, so it
     * installs nothing, creates no WatchService and schedules no polling; create builds separate,
     * working instances.
     */
    public static final PluginManager INSTANCE;
    /**
     * Passed to every plugin's canHandle during registration; it is null for INSTANCE and for the
     * manager built in main.
     */
    private AppContext4 host;
    /**
     * Keyed by ResourceLoader.getName(). registerPlugin overwrites any entry with the same name;
     * only installPlugin refuses a name that is already present.
     */
    private final Map<String, ResourceLoader> plugins;
    /**
     * Index i holds the key for watched directory i. After a NoSuchFileException the remaining
     * slots stay null; after any other failure the array is replaced by an empty one.
     */
    private final WatchKey[] watchKeys;
    /**
     * Filled by the static block and read by index for log prefixes, file suffixes, manifest
     * attribute names and path parts.
     */
    private static final String[] strings;

    // Decodes the string table: two packed blocks of length-prefixed segments, each XOR-ed with its own key.
    static {
        // There are 57 slots; count is the next free slot and grows by one per decoded segment.
        String[] decoded = new String[57];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\b';
        int index = -1;
        int key = 113;
        boolean secondBlock = false;
        while (true) {
            // Because ++index runs before index + segmentLength is computed, the first pass reads
            // from 0, and later passes step over the length character that precedes each segment.
            String segment = data.substring(++index, index + segmentLength);
            char[] chars = segment.toCharArray();
            int position = 0;
            do {
                int mask;
                // The mask cycles with the character's position modulo 7 and is combined with the
                // block key, so equal characters at different positions decode differently.
                switch (position % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
            } while (++position < chars.length);
            // Interning makes equal decoded entries share one String instance.
            decoded[count++] = new String(chars).intern();
            // Moves index onto the character after the segment; while data remains, that character
            // gives the next segment's length.
            if ((index += segmentLength) < dataLength) {
                segmentLength = data.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // Switches to the second block, with its own first length and key. The secondBlock
            // flag makes the loop stop after exactly two blocks.
            data = "";
            dataLength = "".length();
            segmentLength = '\f';
            index = -1;
            key = 12;
            secondBlock = true;
        }
        strings = decoded;
        // Assigned after strings so that any table lookup made during construction finds the table
        // filled.
        INSTANCE = new PluginManager(null, new File[0], new File[0]);
    }

    /**
     * In debug mode the filter accepts two extensions, strings[13] and strings[1]; otherwise it
     * accepts only strings[0]. FilenameUtils.getExtension returns the text after the last dot, and
     * equals compares it case-sensitively.
     */
    private FilenameFilter getFileFilter() {
        FilenameFilter filenameFilter;
        if (FeatureFlags.DebugMode.isEnabled()) {
            filenameFilter = (dir, name) -> {
                if (strings[13].equals(FilenameUtils.getExtension(name))) {
                    return true;
                }
                if (strings[1].equals(FilenameUtils.getExtension(name))) {
                    return true;
                }
                return false;
            };
        } else {
            filenameFilter = (dir, name) -> strings[0].equals(FilenameUtils.getExtension(name));
        }
        return filenameFilter;
    }

    private PluginManager() {
        // Always throws, so instances come only from the public constructor.
        throw new IllegalAccessError(strings[4]);
    }

    public PluginManager(AppContext4 appContext, File[] files, File[] watchedDirectories) {
        this.plugins = new HashMap<String, ResourceLoader>();
        this.host = appContext;
        // Each listed file is installed, or each directory's matching entries are, before any
        // watching starts.
        for (File file : files) {
            Log.Log.debug(strings[31] + file);
            this.scanFiles(file);
        }
        WatchKey[] keys = new WatchKey[watchedDirectories.length];
        try {
            if (watchedDirectories.length > 0) {
                // The WatchService is created only when at least one directory is given, so
                // INSTANCE never opens one.
                WatchService watchService = FileSystems.getDefault().newWatchService();
                for (int i = 0; i < watchedDirectories.length; ++i) {
                    File directory = watchedDirectories[i];
                    Log.Log.debug(strings[52] + directory);
                    // The existing contents are installed before the directory is registered, so
                    // files already present are picked up by the scan, not by watch events.
                    this.scanFiles(directory);
                    // Only creation and modification events are requested.
                    keys[i] = directory.toPath().register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
                    // Schedules one pass of processWatchEvents per registered directory, 500 ms
                    // later; each pass polls every key in watchKeys.
                    MouseDispatcher.scheduleOnce(this::processWatchEvents, 500L);
                }
            }
        }
        catch (NoSuchFileException noSuchFileException) {
            // A missing directory only logs a warning; keys registered so far are kept and later
            // slots stay null.
            Log.Log.warn(strings[27]);
        }
        catch (Exception exception) {
            Log.Log.error(Log.formatException(exception));
            // Any other failure drops all keys, so processWatchEvents then walks an empty array.
            keys = new WatchKey[0];
        }
        this.watchKeys = keys;
        if (DevMode.isActive()) {
            String[] devPlugins = new String[0];
            for (String devPlugin : devPlugins) {
                // Each entry is split by strings[36] into a directory name, a class name and an
                // optional third part holding library names.
                String[] parts = devPlugin.split(strings[36]);
                String directoryName = parts[0];
                String className = parts[1];
                // The plugin path is strings[47] followed by the directory name.
                Path path = Paths.get(strings[47] + directoryName);
                String libraries = null;
                if (parts.length == 3) {
                    libraries = parts[2];
                }
                this.loadPlugin(path, className, libraries);
            }
        }
    }

    private void processWatchEvents() {
        boolean flag = Point2.checkFlag();
        if (this.watchKeys == null) {
            return;
        }
        WatchKey[] keys = this.watchKeys;
        int count = keys.length;
        int index = 0;
        // While the flag is set, the first pass of each loop skips its bounds check.
        boolean skipCheck = flag;
        while (skipCheck || index < count) {
            skipCheck = false;
            WatchKey watchKey = keys[index];
            Iterator<WatchEvent<?>> iterator = watchKey.pollEvents().iterator();
            boolean skipEventCheck = flag;
            while (skipEventCheck || iterator.hasNext()) {
                skipEventCheck = false;
                WatchEvent<?> watchEvent = iterator.next();
                // watchable() is the directory that was registered, and context() is the file name
                // relative to it, so resolving gives the file's full path.
                Path path = ((Path) watchKey.watchable()).resolve((Path) watchEvent.context());
                if (watchEvent.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
                    this.installPlugin(path.toAbsolutePath().toFile());
                    // When flag is false a create event ends here. When it is true the event falls
                    // through to the delete test, which fails for a create event, so both settings
                    // handle it the same way.
                    if (!flag) continue;
                }
                if (watchEvent.kind() != StandardWatchEventKinds.ENTRY_DELETE) continue;
                // Loads the jar again only to learn its plugin name; the name is null when the jar
                // cannot be loaded.
                String name = this.readPluginName(path.toAbsolutePath().toFile());
                this.onPluginRemoved(name);
            }
            ++index;
        }
    }

    /**
     * Returns true at once for a registered name. Otherwise it loads the remapped class from this
     * class's own loader, instantiates and registers it, and answers true only if the registered
     * name equals name and isReady() holds. The loader stays registered under its own name even
     * when false is returned.
     */
    public boolean isPlugin(String name) {
        if (this.isRegistered(name)) {
            return true;
        }
        ClassLoader classLoader = this.getClass().getClassLoader();
        try {
            Class<?> pluginClass = classLoader.loadClass(NameMapper.remapDescriptor(name));
            if (pluginClass != null) {
                ResourceLoader resourceLoader = this.instantiatePlugin(pluginClass, classLoader);
                if (name.equals(this.registerPlugin(resourceLoader, classLoader))) {
                    if (resourceLoader.isReady()) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        catch (ClassNotFoundException classNotFoundException) {
            Log.Log.debug(strings[41] + name);
            return false;
        }
        catch (InstantiationException instantiationException) {
            Log.Log.debug(strings[17] + name);
            return false;
        }
        catch (IllegalAccessException illegalAccessException) {
            Log.Log.debug(strings[35] + name);
            return false;
        }
        catch (SecurityException securityException) {
            Log.Log.debug(strings[44] + name);
            return false;
        }
        catch (IllegalArgumentException | InvocationTargetException throwable) {
            Log.Log.debug(strings[9] + name);
            return false;
        }
    }

    private ResourceLoader loadPluginJar(File file) {
        try (JarFile jarFile = new JarFile(file)) {
            // The manifest attribute strings[55] names the plugin class. If that attribute is
            // missing, the method returns null without logging.
            String mainClass = jarFile.getManifest().getMainAttributes().getValue(strings[55]);
            if (mainClass == null) {
                return null;
            }
            // The class path is a single URL built as strings[10] + absolute path + strings[14].
            // The new loader delegates to the thread's context loader as its parent.
            URL[] urls = new URL[]{new URL(strings[10] + file.getAbsolutePath() + strings[14])};
            URLClassLoader classLoader = URLClassLoader.newInstance(urls, Thread.currentThread().getContextClassLoader());
            if (mainClass != null) {
                Class<?> pluginClass = classLoader.loadClass(NameMapper.remapDescriptor(mainClass));
                Log.Log.debug(strings[29] + PluginManager.describeClass(pluginClass));
                // The loader is not closed here, because the plugin's classes keep loading through
                // it after this method returns.
                return this.instantiatePlugin(pluginClass, classLoader);
            }
            Log.Log.error(String.format(strings[24]));
        }
        catch (ClassNotFoundException classNotFoundException) {
            Log.Log.error(String.format(strings[53]));
        }
        catch (IOException iOException) {
            Log.Log.error(String.format(strings[22]));
        }
        catch (InstantiationException instantiationException) {
            Log.Log.error(String.format(strings[11]));
            Log.Log.error(Log.formatException(instantiationException));
        }
        catch (IllegalAccessException illegalAccessException) {
            Log.Log.error(String.format(strings[15]));
            Log.Log.error(Log.formatException(illegalAccessException));
        }
        catch (Exception exception) {
            Log.Log.error(String.format(strings[5]));
            Log.Log.error(Log.formatException(exception));
        }
        // Reached after any caught exception: each failure logs its own message, then this common
        // one, and null is returned.
        Log.Log.error(String.format(strings[21]));
        return null;
    }

    private ResourceLoader loadPlugin(Path path, String className, String libraries) {
        try {
            ArrayList<URL> urlList = new ArrayList<URL>();
            // The plugin's own entry, path.resolve(strings[39]), goes first, so among this
            // loader's URLs it is searched before any library.
            urlList.add(path.resolve(strings[39]).toUri().toURL());
            if (libraries != null) {
                for (String library : libraries.split("")) {
                    Path libraryPath = path.resolve(library);
                    urlList.addAll(this.collectClassPath(libraryPath.toFile(), path.resolve(strings[19]).toFile()));
                }
            }
            URL[] urls = new URL[urlList.size()];
            for (int i = 0; i < urlList.size(); ++i) {
                urls[i] = urlList.get(i);
            }
            // Like loadPluginJar, this uses a child of the context class loader; here the plugin
            // is registered straight away, with no enabled or duplicate check.
            URLClassLoader classLoader = URLClassLoader.newInstance(urls, Thread.currentThread().getContextClassLoader());
            Class<?> pluginClass = classLoader.loadClass(NameMapper.remapDescriptor(className));
            ResourceLoader resourceLoader = this.instantiatePlugin(pluginClass, classLoader);
            this.registerPlugin(resourceLoader, classLoader);
            return resourceLoader;
        }
        catch (MalformedURLException exception) {
            exception.printStackTrace(System.err);
        }
        catch (ClassNotFoundException exception) {
            exception.printStackTrace(System.err);
        }
        catch (InstantiationException exception) {
            exception.printStackTrace(System.err);
        }
        catch (IllegalAccessException exception) {
            exception.printStackTrace(System.err);
        }
        catch (IOException exception) {
            exception.printStackTrace(System.err);
        }
        catch (SecurityException exception) {
            exception.printStackTrace(System.err);
        }
        catch (IllegalArgumentException exception) {
            exception.printStackTrace(System.err);
        }
        catch (InvocationTargetException exception) {
            exception.printStackTrace(System.err);
        }
        return null;
    }

    /**
     * A non-directory gives an empty list. For a directory, files ending in strings[7] are copied
     * into the plugin directory, and URLs are returned for files ending in strings[18] in the
     * source directory. Names are lowercased before the suffix test, so only a lowercase suffix
     * can match.
     */
    public Collection<? extends URL> collectClassPath(File file, File target) throws IOException {
        ArrayList<URL> urlList = new ArrayList<URL>();
        if (file.isDirectory()) {
            String[] copiedNames = file.list((dir, name) -> name.toLowerCase().endsWith(strings[7]));
            Path pluginDirectory = this.getPluginDirectory();
            if (!pluginDirectory.toFile().exists()) {
                // mkdirs also creates any missing parent directories.
                pluginDirectory.toFile().mkdirs();
            }
            Path sourceDirectory = file.toPath();
            for (String name : copiedNames) {
                File source = sourceDirectory.resolve(name).toFile();
                File destination = pluginDirectory.resolve(name).toFile();
                // An existing copy is kept and never overwritten.
                if (!destination.exists()) {
                    FileUtils.copyFile(source, destination);
                }
            }
            String[] classPathNames = file.list((dir, name) -> name.toLowerCase().endsWith(strings[18]));
            target.toPath();
            for (String name : classPathNames) {
                urlList.add(sourceDirectory.resolve(name).toUri().toURL());
            }
        }
        return urlList;
    }

    private ResourceLoader instantiatePlugin(Class<?> pluginClass, ClassLoader classLoader) throws InstantiationException, IllegalAccessException, SecurityException, IllegalArgumentException, InvocationTargetException {
        ResourceLoader resourceLoader = null;
        ClassLoader previousLoader = Thread.currentThread().getContextClassLoader();
        try {
            // In dev mode an annotated plugin has each named library directory (strings[50] +
            // name) copied into the plugin directory. A copy failure is only logged and does not
            // stop instantiation.
            if (DevMode.isActive() && pluginClass.isAnnotationPresent(PluginLocation.class)) {
                File pluginDirectory = this.getPluginDirectory().toFile();
                for (String library : pluginClass.getAnnotation(PluginLocation.class).libraryName()) {
                    File libraryDirectory = Paths.get(strings[50] + library).toFile();
                    try {
                        this.collectClassPath(libraryDirectory, pluginDirectory);
                    }
                    catch (IOException iOException) {
                        Log.Log.debug(String.format(strings[3], libraryDirectory, pluginDirectory));
                    }
                }
            }
            Class<ResourceLoader> loaderType = ResourceLoader.class;
            if (!loaderType.isAssignableFrom(pluginClass)) {
                // A class that is not a ResourceLoader is still instantiated after this error. It
                // is then rejected at the isInstance check and null is returned.
                Log.Log.error(String.format(strings[45], PluginManager.describeClass(pluginClass)));
            }
            // The plugin's loader is the context loader while the constructor runs, so lookups
            // made there go through the plugin's class path. The previous loader is restored on
            // both the normal path and the failure path.
            Thread.currentThread().setContextClassLoader(classLoader);
            Object instance = pluginClass.newInstance();
            if (loaderType.isInstance(instance)) {
                resourceLoader = loaderType.cast(instance);
            } else {
                Log.Log.warn(String.format(strings[56], PluginManager.describeClass(pluginClass)));
            }
        }
        catch (Throwable throwable) {
            // On any failure, the method restores the loader, logs the declared methods,
            // interfaces and superclass chain for diagnosis, and rethrows the original throwable.
            Thread.currentThread().setContextClassLoader(previousLoader);
            if (resourceLoader == null) {
                Log.Log.debug(strings[23]);
                for (Method method : pluginClass.getDeclaredMethods()) {
                    Log.Log.debug(strings[2] + PluginManager.describeMethod(method));
                }
                Log.Log.debug(strings[30]);
                for (Class<?> implemented : pluginClass.getInterfaces()) {
                    Log.Log.debug(strings[33] + PluginManager.describeClass(implemented));
                }
                // Logs each superclass in turn, up to and including Object.
                while (pluginClass != null && !pluginClass.equals(Object.class)) {
                    pluginClass = pluginClass.getSuperclass();
                    Log.Log.debug(strings[48] + PluginManager.describeClass(pluginClass));
                }
            } else {
                Log.Log.debug(strings[38]);
            }
            throw throwable;
        }
        Thread.currentThread().setContextClassLoader(previousLoader);
        // A non-ResourceLoader instance gets the same diagnostic dump, and the caller receives
        // null. registerPlugin ignores null, so the class is not registered.
        if (resourceLoader == null) {
            Log.Log.debug(strings[26]);
            for (Method method : pluginClass.getDeclaredMethods()) {
                Log.Log.debug(strings[33] + PluginManager.describeMethod(method));
            }
            Log.Log.debug(strings[42]);
            for (Class<?> implemented : pluginClass.getInterfaces()) {
                Log.Log.debug(strings[33] + PluginManager.describeClass(implemented));
            }
            while (pluginClass != null && !pluginClass.equals(Object.class)) {
                pluginClass = pluginClass.getSuperclass();
                Log.Log.debug(strings[6] + PluginManager.describeClass(pluginClass));
            }
            return resourceLoader;
        }
        Log.Log.debug(strings[51]);
        return resourceLoader;
    }

    private static String describeMethod(Method method) {
        // strings[28] is a MessageFormat pattern whose argument 0 is the method's generic
        // signature.
        return MessageFormat.format(strings[28], method.toGenericString());
    }

    private static String describeClass(Class<?> type) {
        // Arguments 0, 1 and 2 are the simple name, the canonical name and toString().
        // getCanonicalName() is null for local and anonymous classes, and MessageFormat prints
        // null as "null".
        return MessageFormat.format(strings[32], type.getSimpleName(), type.getCanonicalName(), type);
    }

    private String readPluginName(File file) {
        // Instantiates the plugin only to read its name; the loader is neither registered nor
        // kept.
        ResourceLoader resourceLoader = this.loadPluginJar(file);
        return resourceLoader != null ? resourceLoader.getName() : null;
    }

    private static Path getPluginDirectory() {
        // In dev mode the directory is the relative path strings[37], resolved against the working
        // directory; otherwise it is strings[16] under the PathResolver base directory.
        if (DevMode.isActive()) {
            return new File(strings[37]).toPath();
        }
        return PathResolver.getInstance().getBaseDirectory().resolve(strings[16]);
    }

    public void onPluginRemoved(String name) {
    }

    private String registerPlugin(ResourceLoader resourceLoader, ClassLoader classLoader) {
        if (resourceLoader == null) {
            return null;
        }
        // The entry is stored before load and canHandle run, so isRegistered already finds it
        // during those callbacks. canHandle receives this manager as well as the host.
        this.plugins.put(resourceLoader.getName(), resourceLoader);
        resourceLoader.load(classLoader);
        resourceLoader.canHandle(this.host, this);
        Log.Log.debug(strings[12] + resourceLoader.getClass().getSimpleName());
        // The name is read again after load; callers treat a null result as failure.
        return resourceLoader.getName();
    }

    /**
     * Runs five steps: load the jar, require a non-null, enabled loader, reject a known name,
     * extract entries, then register with the plugin's own URLClassLoader. A jar whose name is
     * already registered logs an error but still returns that name, so callers see it as
     * installed, and the newly built loader is dropped.
     */
    public String installPlugin(File file) {
        Log.Log.debug(strings[54] + file);
        ResourceLoader resourceLoader = this.loadPluginJar(file);
        if (!this.checkPlugin(resourceLoader)) {
            Log.Log.error(String.format(strings[43], file.toString()));
            return null;
        }
        if (this.isRegistered(resourceLoader.getName())) {
            Log.Log.error(String.format(strings[8], resourceLoader.getName()));
            return resourceLoader.getName();
        }
        if (!this.extractEntries(file)) {
            Log.Log.error(String.format(strings[49], resourceLoader.getName()));
            return null;
        }
        return this.registerPlugin(resourceLoader, resourceLoader.getClass().getClassLoader());
    }

    private boolean isRegistered(String name) {
        // Same result as containsKey, since registerPlugin never stores a null value; HashMap also
        // accepts a null name here.
        if (this.plugins.getOrDefault(name, null) != null) {
            return true;
        }
        return false;
    }

    /**
     * Copies every entry whose name ends in strings[25] into the plugin directory under its base
     * name, so folder structure inside the jar is flattened. Only a failure to open the jar
     * returns false; a failed entry is logged and skipped.
     */
    private boolean extractEntries(File file) {
        try (JarFile jarFile = new JarFile(file)) {
            Enumeration<JarEntry> enumeration = jarFile.entries();
            Path path = this.getPluginDirectory();
            File directory = path.toFile();
            if (!directory.exists()) {
                // mkdir creates only the last path level; a missing parent makes it fail silently.
                directory.mkdir();
            }
            while (enumeration.hasMoreElements()) {
                JarEntry jarEntry = enumeration.nextElement();
                String name = jarEntry.getName();
                if (!name.endsWith(strings[25])) continue;
                File target = path.resolve(FilenameUtils.getName(name)).toFile();
                // Files already present are left as they are, so a later jar never replaces an
                // extracted file of the same name.
                if (target.exists()) continue;
                try (InputStream inputStream = jarFile.getInputStream(jarEntry)) {
                    target.createNewFile();
                    // A 4096-byte buffer sits between the jar stream and the target file.
                    OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(target), 4096);
                    IOUtils.copy(inputStream, outputStream);
                    outputStream.close();
                }
                catch (Exception exception) {
                    Log.Log.debug(Log.formatException(exception));
                }
            }
            // Prints strings[40] and the value of the system property strings[46] to standard
            // output after each extraction.
            System.out.println(strings[40] + System.getProperty(strings[46]));
        }
        catch (IOException iOException) {
            Log.Log.debug(Log.formatException(iOException));
            return false;
        }
        return true;
    }

    private boolean checkPlugin(ResourceLoader resourceLoader) {
        // A null loader counts as not enabled, so installPlugin rejects jars that failed to load.
        return resourceLoader != null && resourceLoader.isEnabled();
    }

    /**
     * A missing path is ignored. For a directory, only its direct children that pass the extension
     * filter are installed, with no recursion. A plain file is installed without any filter check.
     */
    public void scanFiles(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] entries = file.listFiles(this.getFileFilter());
            for (File entry : entries) {
                this.installPlugin(entry);
            }
            return;
        }
        this.installPlugin(file);
    }

    static PluginManager create(AppContext4 appContext) {
        boolean flag = Point2.queryFlag();
        // The only watched directory is the plugin directory. The constructor also scans it, so
        // jars already there are installed before watching begins.
        File[] watched = new File[]{getPluginDirectory().toFile()};
        File[] scanned = new File[0];
        PluginManager pluginManager = new PluginManager(appContext, scanned, watched);
        // Point2.queryFlag() decides whether the ObservableNode pool is set to a fresh two-element
        // array.
        if (!flag) {
            ObservableNode.setPool(new ObservableNode[2]);
        }
        return pluginManager;
    }

    /**
     * Creates a manager with no host and installs the single file strings[34]. If an
     * ObservableNode pool exists, it stores the negated flag through Point2.updateFlag.
     */
    public static void main(String[] args) {
        System.out.println(strings[20]);
        PluginManager pluginManager = PluginManager.create(null);
        boolean flag = Point2.queryFlag();
        pluginManager.installPlugin(new File(strings[34]));
        if (ObservableNode.getPool() == null) {
            return;
        }
        Point2.updateFlag(!flag);
    }

    public List<MenuItem> collectItems(Object object) {
        // A new list on every call, filled by collectInto.
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        this.collectInto(object, items);
        return items;
    }

    /**
     * Each registered plugin's apply may append to the list. HashMap order is unspecified, so
     * items are not grouped by registration order. No plugin may be registered during this loop,
     * because the entry-set iterator would then fail.
     */
    public void collectInto(Object object, List<MenuItem> list) {
        boolean flag = Point2.checkFlag();
        Iterator<Map.Entry<String, ResourceLoader>> iterator = this.plugins.entrySet().iterator();
        // While the flag is set, the first pass skips the hasNext check.
        boolean skipCheck = flag;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            Map.Entry<String, ResourceLoader> entry = iterator.next();
            entry.getValue().apply(object, list);
        }
    }

    public void loadDirectory(String path) throws IOException {
        // Only the copying side of collectClassPath has an effect here: the returned URLs are not
        // kept, so no class is loaded.
        this.collectClassPath(new File(path), new File(""));
    }
}
