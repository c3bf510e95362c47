/*
 * Loads the CAD exchange native libraries and, once they and the license are active, registers
 * four file kinds with DataType.GROUP and their native readers with CadModelConverter. The kinds
 * exist only after canHandle succeeds. load supplies the class loader that each kind's load passes
 * to loadPlugin, which installs it as the thread's context loader while ModelLoader reads the
 * file. The static initializer builds the string table and the extension constants that the kinds
 * are made from, and isReady reports whether libraries and license came up.
 */
package unnamed;

import cadex.DXF_Reader;
import cadex.FBX_Reader;
import cadex.IFC_Reader;
import cadex.STEP_Reader;

import annotations.Exported;

import java.io.File;
import java.io.IOException;
import java.util.List;

import geometry.Transform;

@PluginLocation(
    libraryName = "Plugin_STEP/lib_64bits/CADExchange",
    libraryDir = "lib/CADExchange/"
)
@Exported
public class StepIfcPlugin
    implements ResourceLoader {
  
  @Exported
  public StepIfcPlugin() {}
  
  @Override
  public boolean canHandle(AppContext4 appContext4, final PluginManager pluginManager) {
    try {
      // The && short-circuits, so the license is activated only after the libraries load. A
      // Throwable skips the info log and leaves loaded unchanged, which is false on a fresh
      // instance.
      this.loaded = ModelLoader.loadNativeLibraries() && ModelLoader.activateLicense();
      Log.Log.info(strings[0xa]);
    }
    catch (final Throwable ex) {
      Log.Log.error(strings[0x10]);
      Log.Log.error(Log.stackTrace(ex));
    }
    if (this.loaded) {
      try {
        Log.Log.info(strings[0x11]);
        // Each kind is a new listener bound to this instance and held in a static field, so a
        // repeated call replaces the earlier listeners. STEP_Reader is registered under two names.
        StepIfcPlugin.stepListener = new StepListener(this);
        DataType.GROUP.register(StepIfcPlugin.stepListener);
        CadModelConverter.registerReader(strings[0xc], STEP_Reader.class);
        CadModelConverter.registerReader(strings[0x6], STEP_Reader.class);
        Log.Log.info(strings[0x7]);
        StepIfcPlugin.ifcListener = new IfcListener(this);
        DataType.GROUP.register(StepIfcPlugin.ifcListener);
        CadModelConverter.registerReader(strings[0xe], IFC_Reader.class);
        Log.Log.info(strings[0xb]);
        StepIfcPlugin.fbxListener = new FbxListener(this);
        DataType.GROUP.register(StepIfcPlugin.fbxListener);
        CadModelConverter.registerReader(strings[0xd], FBX_Reader.class);
        Log.Log.info(strings[0x16]);
        StepIfcPlugin.dxfListener = new DxfListener(this);
        DataType.GROUP.register(StepIfcPlugin.dxfListener);
        CadModelConverter.registerReader(strings[0x9], DXF_Reader.class);
        Log.Log.info(strings[0x13]);
        return true;
      }
      catch (final Throwable ex) {
        // A failure part-way through returns false but leaves the kinds and readers already
        // registered in place.
        Log.Log.error(strings[0x3]);
      }
      return false;
    }
    Log.Log.error(strings[0x4]);
    return false;
  }
  
  @Override
  public boolean accepts(final File f) {
    return false;
  }
  
  @Override
  public VersionNumber getIcon() {
    return new VersionNumber(0, 1);
  }
  
  @Override
  public VersionNumber getLargeIcon() {
    return new VersionNumber(1, 4, 2, 0);
  }
  
  public static void main(final String[] args) {
    // Prints two table entries and waits for one byte on standard input. A read error is only
    // logged at debug level.
    System.out.println(strings[0x5]);
    System.out.println(strings[0x0]);
    try {
      System.in.read();
    }
    catch (final IOException e) {
      Log.Log.debug(Log.stackTrace(e));
    }
  }
  
  /**
   * Reads a model with the given loader installed as the thread's context loader. The loader is
   * swapped only when non-null, and clLoaded makes the finally block restore the old loader only
   * if it was replaced. A Throwable from ModelLoader is logged with the file and its stack trace,
   * and the method returns null.
   */
  private static Group2 loadPlugin(
      final Document2 file, ClassLoader loader) {
    Group2 component = null;
    final File dataFile = file.getFile();
    final String dataFileName = file.getFormat()
        .getName();
    final ClassLoader oldClassLoader =
        Thread.currentThread().getContextClassLoader();
    boolean clLoaded = false;
    try {
      if (loader != null) {
        Thread.currentThread().setContextClassLoader(loader);
        clLoaded = true;
      }
      // The file's own name is passed as the model name.
      component = ModelLoader.loadModel(dataFile, dataFile
          .getName(), file);
      Log.Log.info(dataFileName + strings[0x14] + dataFile);
      Log.Log.info(dataFileName + strings[0x2] + component);
    }
    catch (final Throwable t) {
      Log.Log.error(dataFileName + strings[0x15] + dataFile);
      Log.Log.error(Log.stackTrace(t));
    }
    finally {
      if (clLoaded) Thread.currentThread().setContextClassLoader(oldClassLoader);
    }
    return component;
  }
  
  @Override
  public void load(final ClassLoader classLoader) {
    // Each kind's load reads this field at call time, so a loader set after canHandle still
    // applies.
    this.classLoader = classLoader;
  }
  
  @Override
  public void apply(
      final Object c,
      final List<MenuItem> additionsTo2) {}
  
  @Override
  public boolean isReady() {
    return this.loaded;
  }
  
  /** A CAD file kind that this plugin reads through its native readers. */
  abstract static class CadFileKind implements GroupFilter, FileCategory2 {
    private final StepIfcPlugin plugin;
    /**
     * The first extension names the kind, so the array must not be empty or getName throws
     * ArrayIndexOutOfBoundsException.
     */
    private final FileExtension[] filters;
    
    CadFileKind(final StepIfcPlugin plugin, final FileExtension... filters) {
      this.plugin = plugin;
      this.filters = filters;
    }
    
    @Override
    public Group2 load(final Document2 document) {
      return loadPlugin(document, this.plugin.classLoader);
    }
    
    @Override
    public boolean isTransient() {
      return false;
    }
    
    @Override
    public DataType getSourceType() {
      return DataType.GROUP;
    }
    
    @Override
    public String getLabel() {
      return getName();
    }
    
    @Override
    public Messages getKind() {
      return Messages.NONE;
    }
    
    @Override
    public FileExtension[] getFilters() {
      return this.filters;
    }
    
    @Override
    public String getName() {
      // For example, an extension of ifc gives IFC, which getLabel and toString also return.
      return this.filters[0].getExtension().toUpperCase();
    }
    
    @Override
    public boolean isRequired() {
      return false;
    }
    
    @Override
    public boolean isHidden() {
      return false;
    }
    
    @Override
    public boolean matches(final FileFilter2 filter) {
      // Only ContentType filters can match, and the extension comparison ignores case.
      if (!(filter instanceof ContentType)) return false;
      for (final FileExtension extension : this.filters) {
        if (extension.getExtension().equalsIgnoreCase(((ContentType) filter).getExtension())) return true;
      }
      return false;
    }
    
    @Override
    public boolean accepts(final FileFilter2 filter) {
      return matches(filter);
    }
    
    @Override
    public Layer resolve(final Document2 document) {
      return null;
    }
    
    @Override
    public boolean apply(final File file, final ActionHandler handler, final Details details, final Transform transform) {
      // A file rejected by acceptsFile leaves details untouched. An accepted file's name is
      // recorded against this kind's name.
      if (!acceptsFile(file)) return false;
      details.addValue(file.getName(), getName());
      return true;
    }
    
    @Override
    public String toString() {
      return getName();
    }
  }
  
  /**
   * Each concrete kind passes exactly one extension constant, which also becomes its name.
   */
  static class StepListener extends CadFileKind {
    StepListener(final StepIfcPlugin plugin) {
      super(plugin, stepFormats);
    }
  }
  
  static class IfcListener extends CadFileKind {
    IfcListener(final StepIfcPlugin plugin) {
      super(plugin, ifcFormats);
    }
  }
  
  static class FbxListener extends CadFileKind {
    FbxListener(final StepIfcPlugin plugin) {
      super(plugin, fbxFormats);
    }
  }
  
  static class DxfListener extends CadFileKind {
    DxfListener(final StepIfcPlugin plugin) {
      super(plugin, dxfFormats);
    }
  }
  
  public final static FileExtension stepFormats;
  
  public final static FileExtension ifcFormats;
  
  public final static FileExtension fbxFormats;
  
  public final static FileExtension dxfFormats;
  
  public final static FileExtension cadFormats;
  
  /**
   * Groups of the extension constants: A holds stepFormats and ifcFormats, B fbxFormats, C
   * dxfFormats and D cadFormats.
   */
  public final static FileExtension[] readerGroupA;
  
  public final static FileExtension[] readerGroupB;
  
  public final static FileExtension[] readerGroupC;
  
  public final static FileExtension[] readerGroupD;
  
  /**
   * Set only in canHandle, and returned by isReady.
   */
  boolean loaded;
  
  ClassLoader classLoader;
  
  /**
   * These fields are static, so all plugin instances share them, and each registration pass
   * overwrites them.
   */
  private static StepListener stepListener;
  
  private static IfcListener ifcListener;
  
  private static FbxListener fbxListener;
  
  private static DxfListener dxfListener;
  
  /**
   * Holds log messages, reader names and extensions. Every static constant below reads from it, so
   * it must be filled first.
   */
  private static final String strings[];
  
  // Decodes the string table: two chunked, XOR-masked data blocks.
  static {
    final String[] decoded = new String[24];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0010';
    int position = -1;
    int key = 97;
    boolean lastPart = false;
    while (true) {
      final char[] chars = data.substring(++position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        final int mask;
        // Same scheme as above: the mask cycles by index % 7 and is combined with the block's key.
        switch (index % 7) {
          case 0:
            mask = 94;
            break;
          case 1:
            mask = 109;
            break;
          case 2:
            mask = 122;
            break;
          case 3:
            mask = 63;
            break;
          case 4:
            mask = 54;
            break;
          case 5:
            mask = 61;
            break;
          default:
            mask = 95;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      }
      while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastPart) break;
      lastPart = true;
      data = "";
      dataLength = "".length();
      chunkLength = '\u0019';
      position = -1;
      key = 39;
    }
    strings = decoded;
    // The extension constants are built after the table because they read their text from it.
    stepFormats = new FileExtension(strings[0x8]);
    ifcFormats = new FileExtension(strings[0x12]);
    fbxFormats = new FileExtension(strings[0x17]);
    dxfFormats = new FileExtension(strings[0xf]);
    cadFormats = new FileExtension(strings[0x1]);
    readerGroupA = new FileExtension[] {
        stepFormats, ifcFormats
    };
    readerGroupB = new FileExtension[] { fbxFormats };
    readerGroupC = new FileExtension[] { dxfFormats };
    readerGroupD = new FileExtension[] { cadFormats };
  }
}
