/*
 * Loads the native libraries, activates a product license once per process and turns a CAD file
 * into a Group2. loadModel activates the license first. It then has CadModelConverter write the
 * file into a byte buffer and feeds those bytes through ChunkLoader to get a Group2. When the
 * converter reports ready, it re-exports the group with a ModelInfo attached. It then registers
 * the group through createGroup. All text, library names and option keys come from the STRINGS
 * table by index, and the static licensed flag is shared across calls.
 */
package unnamed;

import cadex.LicenseManager;
import cadex.ModelData_Model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FilenameUtils;

/**
 * Callers use the static methods; the instance scene-object factory is not supported.
 */
public class ModelLoader extends AbstractModelLoader {

    /**
     * Becomes true after the first successful activation, so later activateLicense calls return at
     * once without calling LicenseManager again.
     */
    private static boolean licensed;
    /**
     * Holds every message, library name and property key used below; it is filled once in the
     * static initializer and read only by fixed index.
     */
    private static final String[] STRINGS;

    // Decodes the string table: each chunk is prefixed by its length and xor-ed with a key and a 7-step mask
    static {
        // Room for 35 entries; the chunks from both encoded parts together must not exceed this,
        // or the store at count++ fails.
        String[] strings = new String[35];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // Only the first chunk's length comes from here; each later length is the character right
        // after the previous chunk. Since position starts at -1 and is incremented first, every
        // read skips one length character.
        char chunkLength = '\t';
        int position = -1;
        int key = 105;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with the character's index in its chunk; for example, index 9
                // gives 9 % 7 = 2, mask 45, and with key 105 the character is xor-ed with 105 ^ 45
                // = 68.
                switch (index % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // Still inside the current part, so the character at position gives the next chunk's
            // length.
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // continue with the second encoded part, which uses its own key
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\b';
            position = -1;
            key = 63;
            lastPart = true;
        }
        STRINGS = strings;
    }

    /**
     * Returns true only when a whole set of libraries loaded. It is synchronized, so concurrent
     * callers do not load them at the same time.
     */
    public static synchronized boolean loadNativeLibraries() {
        String journalHome = System.getProperty(STRINGS[2]);
        Log.Log.debug(String.format(STRINGS[30], journalHome));
        final int[] arr = Cpu.getFlags();
        final var loaded = new AtomicBoolean(false);
        // In dev mode, nine libraries are loaded in this order; if all succeed, the method returns
        // true and never reaches the fallback set.
        if (DevMode.isEnabled()) {
            try {
                System.loadLibrary(STRINGS[34]);
                System.loadLibrary(STRINGS[17]);
                System.loadLibrary(STRINGS[15]);
                System.loadLibrary(STRINGS[6]);
                System.loadLibrary(STRINGS[3]);
                System.loadLibrary(STRINGS[20]);
                System.loadLibrary(STRINGS[23]);
                System.loadLibrary(STRINGS[8]);
                System.loadLibrary(STRINGS[1]);
                loaded.set(true);
                return loaded.get();
            }
            catch (UnsatisfiedLinkError error) {
                final String[] paths = journalHome.split("");
                for (int i = 0; i < paths.length; ++i) {
                    final Path path = Paths.get(paths[i]).resolve(STRINGS[10]);
                    Log.Log.error(String.format(STRINGS[5], path, path.toFile().exists()));
                }
                Log.Log.error(STRINGS[27] + error);
                Log.Log.error(Log.stackTrace(error));
                Log.Log.error("");
                // A null CPU-flag array ends the call with false; otherwise control falls through
                // to the regular set.
                if (arr == null) {
                    return loaded.get();
                }
            }
        }
        // fall back to the regular libraries
        try {
            // Any failure in these five calls leaves loaded false; libraries loaded before the
            // failure stay loaded in the JVM.
            System.loadLibrary(STRINGS[0]);
            System.loadLibrary(STRINGS[31]);
            System.loadLibrary(STRINGS[26]);
            System.loadLibrary(STRINGS[33]);
            System.loadLibrary(STRINGS[14]);
            loaded.set(true);
        }
        catch (UnsatisfiedLinkError urle) {
            Log.Log.error(STRINGS[11] + Log.stackTrace(urle));
        }
        return loaded.get();
    }

    /**
     * The cached flag is checked before Activate, so the key is sent only until one activation
     * succeeds.
     */
    public static boolean activateLicense() {
        final int[] arr = Cpu.getFlags();
        if (ModelLoader.licensed) {
            return true;
        }
        if (LicenseManager.Activate(STRINGS[19])) {
            ModelLoader.licensed = true;
            return true;
        }
        // Without a logger, only the standard-error message is written; with one, that message is
        // skipped when the CPU flags are null.
        if (Log.Log != null) {
            Log.Log.error(STRINGS[25]);
            if (arr == null) {
                return false;
            }
        }
        System.err.println(STRINGS[9]);
        return false;
    }

    @Override
    public SceneNode createSceneObject() {
        // Always throws; models are produced by loadModel instead.
        throw new NotSupportedException();
    }

    /**
     * Returns null when activation fails or anything inside the try block throws; errors from the
     * conversion step before it reach the caller.
     */
    public static Group2 loadModel(final File file, final String s, final Document2 document2) {
        final long startTime = System.currentTimeMillis();
        if (!activateLicense()) {
            Log.Log.info(STRINGS[18]);
            return null;
        }
        final long activatedTime = System.currentTimeMillis();
        Log.Log.info(STRINGS[13] + (activatedTime - startTime));
        Log.Log.info(String.format(STRINGS[24], file));
        final boolean b = true;
        final boolean b2 = true;
        final boolean b3 = true;
        final boolean b4 = true;
        final var modelData_Model = new ModelData_Model();
        final var selection = document2.getSelection();
        // With no selection, the converter and ChunkLoader get a null config.
        final Config2 config = selection != null ? selection.getConfig() : null;
        final var cadModelConverter = new CadModelConverter(file.toString(), document2, modelData_Model, config);
        cadModelConverter.exportModel(s, modelData_Model, selection, b, b2, b3, b4);
        // array keeps the converter's own bytes, because buffer may be replaced by the re-export
        // below.
        var buffer = cadModelConverter.getBuffer().toByteArray();
        final var array = buffer;
        final boolean b5 = !document2.isHidden();
        final var input = new ByteInput(new ByteArrayInputStream(buffer));
        Group2 group2;
        try {
            final var chunkLoader = new ChunkLoader(AppContext4.getInstance(), config);
            final var propertyMap = new PropertyMap();
            propertyMap.put(STRINGS[32], document2.isHidden());
            propertyMap.put(STRINGS[28], selection);
            propertyMap.put(STRINGS[4], b5);
            chunkLoader.setOptions(propertyMap);
            chunkLoader.setInput(input);
            // If no group is found under this key, group2 is null; the later getModelInfo call
            // then throws, and the catch returns null.
            group2 = chunkLoader.load().get(STRINGS[21], Group2.class);
            // The info is attached only for the export, so the exported bytes include it, and is
            // cleared afterwards.
            if (group2 != null && cadModelConverter.isReady()) {
                final var modelInfo = new ModelInfo();
                modelInfo.name = STRINGS[7];
                modelInfo.data = buffer;
                modelInfo.createdAt = cadModelConverter.getCreatedAt();
                modelInfo.sourceName = cadModelConverter.getSourceName();
                group2.setInfo(modelInfo);
                buffer = Exporter.export(group2, true, true, false, cadModelConverter.getCreatedAt(), cadModelConverter.getSourceName());
                group2.setInfo((ModelInfo) null);
            }
            // buffer is either the re-exported bytes or, when no re-export happened, the
            // converter's bytes.
            AbstractModelLoader.createGroup(group2, null, ExportFormat.MSZ, true, document2.isHidden(), true, document2.isTrimmed(), false, selection, null, document2.isFinished(), document2.isModified(), buffer, true, chunkLoader.getSectionName(), chunkLoader.getSectionType(), null);
            final var modelInfo2 = group2.getModelInfo();
            // Whichever bytes went to createGroup, the model info keeps the converter's original
            // bytes and its ready state.
            modelInfo2.data = array;
            modelInfo2.ready = cadModelConverter.isReady();
        }
        catch (Exception ex3) {
            Log.Log.error(STRINGS[29]);
            Log.Log.error(Log.stackTrace(ex3));
            return null;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        final String extension = FilenameUtils.getExtension(file.toString());
        Log.Log.info(String.format(STRINGS[16], extension.toUpperCase(), file));
        // The elapsed time is measured from startTime, so it includes license activation.
        Log.Log.info(STRINGS[12] + extension.toUpperCase() + STRINGS[22] + (currentTimeMillis - startTime));
        return group2;
    }
}
