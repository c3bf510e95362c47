/*
 * Turns a scene object (or bytes already supplied) into an archive placed beside a target file.
 * The bytes are written into a working directory, which is zipped together with node entries and a
 * text summary, checked, and then moved. execute builds the summary on the calling thread, runs
 * fetchFile through CompletableFuture and blocks for its boolean. fetchFile exports the bytes if
 * none were given, writes them and hands off to installFile, which calls validate, deletes the
 * working directory and moves the archive. Public fields are read and rewritten during a run, so
 * targetFile, data and progressListener can differ afterwards.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FilenameUtils;

public class DownloadTask {
   
    /**
     * If this is null when buildInfo runs, it is filled with PathResolver.getInstance() and kept.
     */
    public PathResolver appInfo;

    /**
     * Both full constructors reject null here. fetchFile may replace it with a copy carrying the
     * default extension. Its base name names the working directory, and its parent directory
     * receives the finished archive.
     */
    @NotNull2 public File targetFile;
    /**
     * When set and its absolute path is non-empty, the working directory is created here instead
     * of in the target's parent.
     */
    @Nullable public File outputDir;
    public SceneObject source;
    public ColorScale settings;

    /**
     * fetchFile replaces a null listener with logger::accept, so after a run this field is set.
     */
    @Deprecated 
    public BiConsumer<Float, String> progressListener;

    public boolean forceDownload;
    /**
     * Goes into the summary as empty text when null.
     */
    @Nullable
    public String checksum;
    public String version;
    /**
     * Both full constructors overwrite this default with their argument, even when that argument
     * is null.
     */
    public String userAgent = ConfigStrings.defaultSource() + "/" + ConfigStrings.getApplicationVersion();

    public String label;
    public Date releaseDate;
    public String buildId;
    /**
     * Stored only through getCached and setCached; nothing else in this class reads it.
     */
    private boolean cached;

    /**
     * Appended to the summary as formatted bounds when non-null.
     */
    @Nullable 
    public Bounds manifest;

    /**
     * Built by execute before the asynchronous step starts, then passed to validate as the zip
     * comment.
     */
    private String summary;
    public boolean failed = false;
    @NotNull2
    public ListItem logger;

    /**
     * Bytes set beforehand skip the export. fetchFile stores exported bytes here, so a later run
     * on the same task reuses them.
     */
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean enabled = true;

    /**
     * Variant for bytes that were already exported; version and cached keep their defaults.
     */
    public DownloadTask(SceneObject source, byte[] data, PathResolver appInfo, File targetFile,
            File outputDir, ColorScale settings, BiConsumer<Float, String> progressListener, boolean forceDownload,
            String checksum, String userAgent, String label, Date releaseDate, String buildId, Bounds manifest) {

        // Runs the no-argument constructor first so the logger exists before any field is set.
        this();
        this.source = source;
        this.data = data;
        this.appInfo = appInfo;
        this.targetFile = Objects.requireNonNull(targetFile);
        this.outputDir = outputDir;
        this.settings = settings;
        this.progressListener = progressListener;
        this.forceDownload = forceDownload;
        this.checksum = checksum;
        this.userAgent = userAgent;
        this.label = label;
        this.releaseDate = releaseDate;
        this.buildId = buildId;
        this.manifest = manifest;
    }

    /**
     * Variant without bytes, so fetchFile exports the source itself; it also sets version and
     * cached.
     */
    public DownloadTask(SceneObject source, PathResolver appInfo, File targetFile,
            File outputDir, ColorScale settings, BiConsumer<Float, String> progressListener, boolean forceDownload,
            String checksum, String userAgent, String version, String label, Date releaseDate, String buildId, boolean cached, Bounds manifest) {

        this();
        this.source = source;
        this.appInfo = appInfo;
        this.targetFile = Objects.requireNonNull(targetFile);
        this.outputDir = outputDir;
        this.settings = settings;
        this.progressListener = progressListener;
        this.forceDownload = forceDownload;
        this.checksum = checksum;
        this.userAgent = userAgent;
        this.version = version;
        this.label = label;
        this.releaseDate = releaseDate;
        this.buildId = buildId;
        setCached(cached);
        this.manifest = manifest;
    } // end constructor

    public DownloadTask() {
        logger = ItemFactory2.createItem(strings[33], strings[12], -1.0F);
    }

    /**
     * Returns true only when the asynchronous fetch returns true. An interruption or an exception
     * thrown inside the fetch is logged and gives false.
     */
    public boolean execute() {

        if ((Object) source instanceof Group2) {
            Group2 g = (Group2) (Object) source;
            AtomicLong l = new AtomicLong(0);
            g.countNodes(l, 1);
        }

        // Must come before runAsync, because fetchFile passes the summary field on to installFile.
        buildSummary();

        CompletableFuture<Boolean> future = runAsync();

        boolean result = false;
        try {

            // (blocking)
            result = future.get();

            if (result) {
                logger.showMessage(strings[17]);
            } else {
                logger.showMessage(strings[21]);
            }

        } catch (InterruptedException e) {
            String trace = Arrays.toString(e.getStackTrace());
            logger.showError(trace);
            // Restores the interrupt flag that the interruption cleared, so code further up can
            // still see it.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            logger.showError(Log.stackTrace(e));
        }

        return result;
    }

    /**
     * Starts from buildInfo and adds label-value-terminator triples. Lower and upper bounds are
     * added when settings supplies them, and a combined entry follows if either one exists. The
     * manifest is added last.
     */
    private void buildSummary() {
        summary = buildInfo();

        Bounds lowerBounds = null;
        if (settings != null) 
        lowerBounds = settings.getLowerBounds(false);
        if (lowerBounds != null) {
            summary += strings[23] + TransformUtil.format(lowerBounds) + strings[18]; 
        }

        Bounds upperBounds = null;
        if (settings != null) 
        upperBounds = settings.getUpperBounds(false);
        if (upperBounds != null) {
            summary += strings[24] + TransformUtil.format(upperBounds) + strings[18]; 
        }
        
        if (lowerBounds != null || upperBounds != null) {
            Bounds rangeBounds = null;
            if (settings != null) 
            rangeBounds = settings.getRangeBounds(false);
            Bounds unionBounds = TransformUtil.union(new Bounds[] { upperBounds, rangeBounds });
            summary += strings[20] + TransformUtil.format(unionBounds) + strings[18]; 
        }

        if (manifest != null) {
            summary += strings[13] + TransformUtil.format(manifest) + strings[18]; 
        }
    }

    @NotNull2 
    private String buildInfo() {

        if (appInfo == null) 
        appInfo = PathResolver.getInstance();
        String appName = appInfo.getAppName();
        String appRelease = appInfo.getAppRelease();
        String dateString = DateTimes.formatDate(releaseDate, strings[6]);
        
        String info = "";
        info += strings[0] + buildId + strings[15] + ConfigStrings.getApplicationVersion() + strings[8];
        info += strings[1] + DomainTie.getInstance().getDomain() + strings[18]; 
        info += strings[26] + appName + strings[18]; 

        info += strings[9] + label + strings[18]; 
        info += strings[28] + appRelease + strings[18]; 
        info += strings[10] + dateString + strings[18]; 
        if (settings != null) {
            info += strings[30] + settings.getName() + strings[18]; 
            info += strings[31] + settings.describe(true) + strings[18]; 
        }
        info += strings[11] + source.getTitle() + strings[18]; 
        info += strings[27] + (source instanceof Node2 ? ((Node2) source).getDescription() : "") + strings[18]; 

        Date current = new Date();

        // A missing creation or modification date falls back to the same current instant. Both are
        // written as epoch milliseconds.
        Date created = source.getDateText();
        if (created == null) 
        created = current;
        info += strings[3] + created.getTime() + strings[18]; 

        Date modified = source.getModDate() != null ? source.getModDate() : current;
        info += strings[29] + modified.getTime() + strings[18]; 
        info += strings[25] + FeatureFlags.Sharing2All.isEnabled() + strings[18]; 

        info += strings[32] + (checksum != null ? checksum : "") + strings[18]; 
        info += strings[19] + userAgent + strings[18]; 
        return info;
    };

    private CompletableFuture<Boolean> runAsync() {
        // Without an executor argument, supplyAsync runs fetchFile on the common ForkJoinPool.
        return CompletableFuture.supplyAsync(this::fetchFile);
    }

    /**
     * Returns false for a null source or when no bytes can be obtained. Otherwise the result of
     * installFile is returned.
     */
    private boolean fetchFile() {

        if (source == null) {
            return false;
        }

        AppContext4 appContext = AppContext4.getCurrent();

        if (progressListener == null) {
            progressListener = logger::accept;
        }

        ContentType contentType = FileExporter.DEFAULT;

        // The base name is taken before any extension is added. For a target "report", the base is
        // "report" even after targetFile gains the default extension.
        String fileBase = FilenameUtils.getBaseName(targetFile.getName());
        if (CollectionUtils.isBlank(FilenameUtils.getExtension(targetFile.getName()))) {
            targetFile = FileExporter.DEFAULT.resolveAgainst(targetFile, false);
        }

        File parentDir = targetFile.getParentFile();
        if (outputDir != null && !outputDir.getAbsolutePath().equals("")) {
            parentDir = outputDir;
        }

        File intermFile;
        // For parentDir /tmp and base "report", the working directory is /tmp/report.
        intermFile = new File(parentDir, fileBase);
        Path intermPath = intermFile.toPath();
        Environment.createDirectory(intermPath, false);

        // export returns null for any source that is not a Node2, and that leads to the failure
        // branch below.
        if (data == null) {

            data = export(
                source,
                source instanceof Node2, 
                appContext != null ? appContext.getTitle() : "");
        }
        if (data != null) {

            File installerFile = new File(intermFile, contentType.toFileName(fileBase, false));

            // A failed write is only logged and the run continues. Only data being null stops the
            // run below.
            try (FileOutputStream out = new FileOutputStream(installerFile)) {
                out.write(data);
            } catch (FileNotFoundException e) {
                logger.showError(strings[22]);
                Log.LOGGER.error(Log.stackTrace(e));
            }
            catch (IOException e) {
                logger.showError(strings[2]);
                Log.LOGGER.error(Log.stackTrace(e));
            }
        }

        if (data == null) {
            logger.showError(strings[34]);
            Log.LOGGER.error(strings[14]);
            return false;
        }

        return installFile(source, true, data, summary,
                targetFile, intermFile, logger);
    }

    /**
     * Writes node entries into the working directory, zips and checks it, deletes it, and then
     * moves the archive next to targetFile. Returns false on an entry failure or a failed check,
     * or when the move fails.
     */
    private static boolean installFile(@NotNull2 SceneObject source, boolean all, byte[] data,
            String summary, @NotNull2 File targetFile,
            @NotNull2 File intermFile,
            @NotNull2 ListItem logger) {

        FileExtension extension = new FileExtension(FilenameUtils.getExtension(targetFile.getName()));
        // A target without a recognised extension falls back to the exporter default, which names
        // the archive.
        if (extension.isUnknown()) {
            extension = FileExporter.DEFAULT;
        }

        File parentDir = targetFile.getParentFile();

        try {

            if (all) {

                Path fileDir = Paths.get(strings[5]);
                // A single map is shared by every writeEntries call, so for a group all of its
                // nodes write into the same map.
                HashMap har = new HashMap<>();

                if (source instanceof Node2) {
                    Node2 n = (Node2) source;
                    n.writeEntries(har, targetFile, intermFile.toPath(), fileDir);
                } else if ((Object) source instanceof Group2) {
                    Group2 gr = (Group2) (Object) source;
                    gr.forEachNode(node -> {
                        node.writeEntries(har, targetFile, intermFile.toPath(), fileDir);
                    });
                }
            }

        } catch (Exception e) {
            if (logger != null) 
            logger.showError(strings[16]);
            Log.LOGGER.error(Log.stackTrace(e));
            return false;
        }

        // Writes the archive as a sibling of the working directory, at the directory path plus the
        // extension.
        Boolean installerValid = validate(intermFile.toPath().toAbsolutePath(), summary, extension);

        // Deletes the working directory whether or not the check passed. The archive lies outside
        // it and survives.
        if (intermFile.exists())
        Environment.delete(intermFile.toPath(), true);

        if (!installerValid) {
            if (logger != null)
            logger.showError(strings[4] + intermFile);
            return false;
        }

        boolean intermFileValid = true;

        // This is the path validate wrote to, for example /tmp/report plus the extension.
        File newName = new File(intermFile.getAbsolutePath() + extension);
        // If no archive exists, nothing is moved and the method still returns true.
        if (newName.exists()) {

            File newInstallerFile = new File(parentDir, newName.getName());

            try {
                // Replaces any file of the same name. Without outputDir, the source and
                // destination directories are the same.
                Files.move(newName.toPath(), newInstallerFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                intermFileValid = false;
                if (logger != null)
                logger.showError(strings[7] + newInstallerFile.toPath());
                Log.LOGGER.error(Log.stackTrace(e));
            }
        }

        return intermFileValid;
    }

    // The source as the text of the model (hidden nodes too with hidden): a node is written as a group of its own and stays in its group
    private static byte[] export(SceneObject source, boolean hidden, String sourceName) {
        if (!(source instanceof Node2)) {
            return null;
        }
        // The temporary group takes the node through add, and the setGroup call then points the
        // node back at its previous group. The export is stamped with the current date text, and
        // an IOException yields null.
        Node2 node = (Node2) source;
        Group2 owner = node.getGroup();
        Group2 exported = new Group2();
        exported.add(node);
        node.setGroup(owner);
        try {
            return Exporter.export(exported, true, false, hidden, String.valueOf(new Date()), sourceName);
        } catch (IOException e) {
            Log.LOGGER.error(Log.stackTrace(e));
            return null;
        }
    }

    // Packs the files of the directory into the archive beside it named with the extension, the summary as its
    // comment: whether the archive is there and reads back
    private static boolean validate(Path dir, String summary, FileExtension extension) {
        Path archive = Paths.get(dir.toString() + extension);
        // Files.walk also visits the root directory and its subdirectories, but the filter keeps
        // only regular files. The archive sits beside the directory, so it is never part of the
        // walk.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(archive));
                Stream<Path> files = Files.walk(dir)) {
            zip.setComment(summary);
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Entry names are relative and use forward slashes, so dir\a\b.txt becomes
                // "a/b.txt".
                zip.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace('\\', '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        } catch (IOException e) {
            Log.LOGGER.error(Log.stackTrace(e));
            return false;
        }
        try {
            // Any IOException while checking counts as invalid.
            return FileValidator.isValid(archive.toString());
        } catch (IOException e) {
            return false;
        }
    }

    public boolean getCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /**
     * A table of 35 texts, filled once when the class loads. Messages and summary labels are
     * picked from it by index.
     */
    private static final String[] strings;
    // Decodes the obfuscated string table: two packed blocks of length-prefixed chunks, each XOR-masked.
    static {
        String[] strings_ = new String[35];
        int stringsCount_ = 0;
        
        String packed_ = "";
        int packedLength_ = packed_.length();
        // Holds the length of the first chunk; each later length is read from the character after
        // the previous chunk.
        char chunkLength_ = '\f';
        int i_ = -1;
        int xor_ = 125;
        boolean secondBlock_ = false;
        
        while (true) {

            i_++;
            final char[] chars_ = packed_.substring(i_, i_ + chunkLength_).toCharArray();

            int j_ = 0;
            do {
                int mask_;
                // The per-position mask repeats every seven characters and is combined with the
                // block's xor_ value.
                switch (j_ % 7) {
                    case 0:
                        mask_ = 3;
                        break;
                    case 1:
                        mask_ = 25;
                        break;
                    case 2:
                        mask_ = 107;
                        break;
                    case 3:
                        mask_ = 2;
                        break;
                    case 4:
                        mask_ = 8;
                        break;
                    case 5:
                        mask_ = 113;
                        break;
                    default:
                        mask_ = 93;
                        break;
                }
                chars_[j_] = (char) (chars_[j_] ^ (xor_ ^ mask_));
                j_++;
            } while (j_ < chars_.length);

            // Chunks are stored in order, so the first block fills the low indexes.
            strings_[stringsCount_++] = new String(chars_).intern(); 
            i_ += chunkLength_;
            if (i_ < packedLength_) {
                chunkLength_ = packed_.charAt(i_);
                continue;
            }
            // The loop ends after the second block is used up; when the first block ends, the
            // state is reset for the second.
            if (secondBlock_) {
                break;
            }
            packed_ = "";
            packedLength_ = packed_.length();
            chunkLength_ = '\u0010';
            i_ = -1;
            xor_ = 5;
            secondBlock_ = true;
        }
        
        strings = strings_;
    } 
} // end class
