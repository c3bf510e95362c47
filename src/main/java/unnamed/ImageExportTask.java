/*
 * Renders a depth-based preview, cuts the scene into projected tiles, renders and post-processes
 * the result, and saves it at several resolutions. A call to execute first runs runStages, which
 * loads the image, fills the source image from the depth buffer and builds the tile list;
 * projectTiles and finish run only when that succeeds and at least one tile exists. finish
 * renders, post-processes under the image lock, applies mask and overlay effects into the store,
 * and then exports through exportFormat, exportAll and exportVariant. Progress goes to the
 * ListItem as a percentage, with -1 marking a failure and 101 marking an early stop. The tile
 * list, lastResult and the source image are instance state shared across these calls.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;
import geometry.Point2;
import geometry.Point3;
import geometry.Transform;
import app.image.AbstractCache;
import app.image.BufferedImageSource;
import app.image.Condition;
import app.image.ImageData;
import app.image.ImageRequest;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageExportTask extends BaseTask {
    /**
     * Set through acceptImage or setCurrentImage and cleared to null by clearImage.
     */
    private ImageData currentImage;
    /**
     * Request for the cached source image; initBlankImage fills it and clearImage sets it back to
     * null.
     */
    @Nullable
    private ImageRequest source;
    public static final Path OUTPUT_DIR;
    private static final String[] strings;

    public ImageRequest getSource() {
        return this.source;
    }

    public void setSource(@Nullable final ImageRequest source) {
        this.source = source;
    }

    @Nullable
    public BufferedImageSource getSourceImage() {
        // Looks the image up in the shared cache on each call, so callers get null until a source
        // has been set.
        return (this.getSource() == null) ? null : AbstractCache.imageCache.loadSourceWith(this.getSource(), null);
    }

    public ImageData resolveImage(final boolean b) {
        // true selects the PROCESSED entry of the store and false selects ORIGINAL.
        return this.applyMode(b ? TypeKey.PROCESSED : TypeKey.ORIGINAL);
    }

    @Nullable
    protected ImageData applyMode(final TypeKey key) {
        return this.getStore().resolve(key, this);
    }

    @Override
    public ImageData getCurrentImage() {
        return this.currentImage;
    }

    public boolean setCurrentImage(@Nullable ImageData image) {
        this.currentImage = image;
        // Always reports success; the return value only satisfies callers that expect a flag.
        return true;
    }

    public ImageExportTask(@NotNull2 final TaskParams params) {
        super(params);
    }

    @Override
    public void resetState() {
        // The busy flag is cleared and the candidate reset before the base class resets its own
        // state, so those two are already clear when the base reset runs.
        setBusy(false);
        Candidate2 candidate = getCandidate();
        if (candidate != null) {
            candidate.reset();
        }
        super.resetState();
    }

    @Override
    public void setActive(boolean flag) {
        // The task is selected first, so the base class sees it as the current selection when the
        // flag changes.
        select(this);
        super.setActive(flag);
    }

    @Override
    protected boolean initBlankImage() {
        // The blank image never exceeds the Z2 size: each side is the smaller of the frame side
        // and the matching Z2 side.
        Dimension dimension = new Dimension();
        dimension.width = Math.min(frameSize.width, ImageSize.Z2.getWidth());
        dimension.height = Math.min(frameSize.height, ImageSize.Z2.getHeight());
        BufferedImage image = new BufferedImage(dimension.width, dimension.height, BufferedImage.TYPE_USHORT_GRAY);
        // The gray image is put into the shared cache, and its spec becomes the source that
        // renderPixels writes into.
        setSource(AbstractCache.imageCache.loadImage(image).getSpec());
        return true;
    }

    public Debug execute(ImageData image, @NotNull2 ListItem p) {
        // lastResult is UNKNOWN until a run reaches finish, so a run that stops in runStages
        // leaves it at UNKNOWN.
        this.lastResult = Debug.UNKNOWN;
        Log.Log.debug(strings[11]);
        setState(0);
        final long currentTimeMillis = System.currentTimeMillis();
        // A fresh stop condition is registered with the candidate for this run and removed once
        // finish has returned.
        Condition condition = Condition.weakReference(new Object());
        getCandidate().addStopCondition(condition);
        Debug resolved = runStages(image, p);
        // Projection and export happen only when the stages succeeded and produced tiles;
        // otherwise the stage result is returned directly.
        if (resolved == Debug.SUCCESS && !this.tiles.isEmpty()) {
            final Debug finished = finish(p, currentTimeMillis, projectTiles(p));
            getCandidate().removeStopCondition(condition);
            this.lastResult = finished;
            return this.lastResult;
        }
        return resolved;
    }

    private Debug runStages(ImageData image, @NotNull2 ListItem p) {
        final boolean z = Debug.isStrictMode();
        resetState();
        if (!getSettings().isVolumeReady()) {
            // A progress of -1 reports that the volume settings are not ready, and no image is
            // loaded.
            p.accept(Float.valueOf(-1.0f), Messages.format(ImageExportTask.strings[8], new Object[0]));
            return Debug.VOLUME_PARAMS;
        }
        p.accept(1.0f, Messages.format(ImageExportTask.strings[12], new Object[0]));
        Debug resolved = loadImage(image);
        p.accept(2.0f, Messages.format(ImageExportTask.strings[25], new Object[0]));
        // The pixel pass runs only when loading succeeded; a null load result while OpenCL is not
        // ready becomes OCL_NOT_READY.
        if (!isOclReady() && resolved == null) {
            resolved = Debug.OCL_NOT_READY;
        } else if (resolved == Debug.SUCCESS) {
            resolved = renderPixels(p);
        }
        if (resolved == Debug.SUCCESS) {
            buildTiles();
            // With tiles present the progress is left open, because execute continues with
            // projection and export.
            if (!this.tiles.isEmpty()) {
                return resolved;
            }
            // 101 marks the early end of a run that produced no tiles; in strict mode SUCCESS is
            // returned right after this message.
            p.accept(101.0f, Messages.format(ImageExportTask.strings[13], new Object[0]));
            if (z) {
                return resolved;
            }
        }
        p.accept(101.0f, null);
        return resolved;
    }

    private Debug projectTiles(@NotNull2 ListItem p) {
        Debug success = Debug.SUCCESS;
        final boolean quick = Debug.isQuickMode();
        // Projection starts at 10 percent and reports the first tile of the total count.
        p.accept(10.0f, String.format(Messages.format(ImageExportTask.strings[2], new Object[0]), 1, this.tiles.size()));
        int index = 0;
        final int count = this.tiles.size();
        for (final Object item : this.tiles) {
            final LoadResult loadResult = (LoadResult) item;
            final Point2 tileSize = loadResult.getProjection().getSize();
            // A tile without a size is reported through p.error and, outside quick mode, skipped.
            if (tileSize == null) {
                p.error(new StringBuilder(ImageExportTask.strings[15]).append(loadResult.getProjection()).toString());
                if (!quick) {
                    continue;
                }
            }
            final double atan = 2.0 * Math.atan(this.getFieldOfView() / 2.0);
            // The budget scales the tile area by the squared angular width, with a floor of
            // 100000: for a field of view of 1.0 the divisor is 2*atan(0.5) = 0.927, and an 800 by
            // 600 tile gives about 558214 pixels.
            long pixelBudget = Math.max((long)(tileSize.x / atan * tileSize.y / atan), 100000L);
            if (getSettings().getDemoMode() == DemoMode.DEMO_PATCH) {
                // DEMO_PATCH doubles the budget, e.g. from 558214 to 1116428.
                pixelBudget *= 2L;
            }
            Log.Log.debug(String.format(ImageExportTask.strings[3], index + 1));
            try {
                // Each tile owns a 70/count slice of the bar between 10 and 80: with 2 tiles, tile
                // 2 at its own 50 percent reports 10 + 35 + 0.35 * 50 = 62.5.
                final float offset = 70.0f * index / count;
                final int tileIndex = index;
                final Debug result = this.projectTile(loadResult, p.derive((f, message) -> p.accept((f == null) ? null : Float.valueOf(10.0f + offset + 0.7f / count * f), (message == null) ? null : String.format(Messages.format(ImageExportTask.strings[23], new Object[0]), tileIndex + 1, count, message))), pixelBudget);
                if (result != Debug.SUCCESS) {
                    // The first tile that fails stops the loop and its result is returned as is.
                    return result;
                }
            }
            catch (Exception ex) {
                p.error(new StringBuilder(ImageExportTask.strings[6]).append(Log.describe(ex)).toString());
                // An exception marks the run as PROJECTION but lets the remaining tiles still be
                // projected.
                success = Debug.PROJECTION;
            }
            ++index;
        }
        return success;
    }

    private Debug finish(@NotNull2 final ListItem p, final long startTime, Debug success) {
        BufferedImage image = null;
        final boolean quick = Debug.isQuickMode();
        ImageData resultImage = null;
        if (success == Debug.SUCCESS) {
            p.accept(82.0f, Messages.format(ImageExportTask.strings[22], new Object[0]));
            image = getRenderer().renderImage();
            resultImage = this.getResultImage();
            // Both the rendered image and the result image are needed later; if either is null the
            // run becomes UNPREPARED.
            if (image == null || resultImage == null) {
                p.error(new StringBuilder(ImageExportTask.strings[17]).append(image).append(ImageExportTask.strings[21]).append(resultImage).toString());
                success = Debug.UNPREPARED;
            }
        }
        // Post-processing runs between lockImages and unlockImages, and the unlock happens
        // whatever postProcess returns.
        this.lockImages();
        if (success == Debug.SUCCESS) {
            success = this.postProcess(resultImage, image, p);
            p.accept(88.0f, Messages.format(ImageExportTask.strings[7], new Object[0]));
        }
        this.unlockImages();
        if (success == Debug.SUCCESS) {
            // Effects run only after a successful post-process and use the same rendered image and
            // result image.
            success = this.applyEffects(resultImage, image, p);
        }
        if (success != Debug.SUCCESS) {
            p.accept(-1.0f, null);
            // SKIPPED clears progress and state like other failures but writes no error message.
            if (success != Debug.SKIPPED) {
                p.error(ImageExportTask.strings[10]);
            }
            // Failure resets state here, before checkResult maps the outcome.
            this.resetState();
        }
        Debug outcome = this.checkResult(success);
        if (getSettings().isAborted() && outcome == Debug.SUCCESS) {
            // A run that was aborted is reported as ABORT even if every step succeeded.
            outcome = Debug.ABORT;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        // Elapsed time is logged in seconds, e.g. 2500 ms becomes 2.5.
        Log.Log.debug(String.format(ImageExportTask.strings[14], (currentTimeMillis - startTime) / 1000.0f));
        if (outcome == Debug.SUCCESS) {
            p.accept(90.0f, Messages.format(ImageExportTask.strings[4], new Object[0]));
            // Export runs only for a successful outcome and always writes JPG; the store is marked
            // saved only when every variant was written.
            outcome = this.exportFormat(ImageFormat.JPG);
            if (outcome == Debug.SUCCESS) {
                getStore().markSaved();
            }
            p.accept(100.0f, Messages.format(ImageExportTask.strings[19], new Object[0]));
        }
        // The store is released after success or SKIPPED; after other outcomes the task is made
        // active again and the store is released only in quick mode.
        if (outcome == Debug.SUCCESS || outcome == Debug.SKIPPED) {
            getStore().release();
        }
        else {
            this.setActive(true);
            if (quick) {
                getStore().release();
            }
        }
        return this.lastResult = outcome;
    }

    private Debug applyEffects(final ImageData original, final BufferedImage bufferedImage, @NotNull2 ListItem p) {
        // Each key is the first one the store has available, with the source key tried before its
        // fallback.
        final TypeKey maskKey = getStore().firstAvailable(new TypeKey[]{TypeKey.MASK_SOURCE, TypeKey.MASK_FALLBACK});
        final boolean b = Debug.isQuickMode();
        final TypeKey overlayKey = getStore().firstAvailable(new TypeKey[]{TypeKey.OVERLAY_SOURCE, TypeKey.OVERLAY_FALLBACK});
        final boolean quick = b;
        // Abort is checked before each costly store step, so an aborted run leaves the store
        // entries unchanged.
        if (this.getSettings().isAborted()) {
            return Debug.ABORT;
        }
        final BufferedImage mask = getStore().applyMask(bufferedImage, maskKey, 0);
        if (this.getSettings().isAborted()) {
            return Debug.ABORT;
        }
        final BufferedImage overlay = getStore().applyMask(bufferedImage, overlayKey, 0);
        if (this.getSettings().isAborted()) {
            return Debug.ABORT;
        }
        final ImageData processed = getStore().derive(original, TypeKey.PROCESS_STEP);
        if (this.getSettings().isAborted()) {
            return Debug.ABORT;
        }
        // The refined image is derived from the processed one, so the two steps must run in this
        // order.
        final ImageData refined = getStore().derive(processed, TypeKey.REFINE_STEP);
        switch (this.getSettings().getDemoMode()) {
            case DEMO_PATCH:
            case DEMO_HQ_FLATTEN: {
                // Only the two demo modes store the five results, under ORIGINAL, PROCESSED,
                // REFINED, OVERLAY and MASK.
                getStore().put(TypeKey.ORIGINAL, original);
                getStore().put(TypeKey.PROCESSED, processed);
                getStore().put(TypeKey.REFINED, refined);
                getStore().putImage(TypeKey.OVERLAY, overlay, null);
                getStore().putImage(TypeKey.MASK, mask, null);
                if (quick) {
                    break;
                }
                return Debug.SUCCESS;
            }
            default: {
                break;
            }
        }
        // Other demo modes log an error naming the mode yet still return SUCCESS, with nothing
        // stored.
        p.error(new StringBuilder(ImageExportTask.strings[5]).append(this.getSettings().getDemoMode()).toString());
        return Debug.SUCCESS;
    }

    public boolean hasRenderable() {
        final boolean c = Debug.isStrictMode();
        final float threshold = this.getSettings().getThreshold();
        final Candidate2 candidate = this.getCandidate();
        final Iterator iterator = this.getSettings().getNodes().iterator();
        boolean checkNext = c;
        // Returns true at the first settings node the candidate is near within the threshold, and
        // false once the nodes run out.
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            if (candidate.isNear((Node2) iterator.next(), threshold)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void buildTiles() {
        // The list is replaced on each call, so tiles from an earlier run never carry over.
        this.tiles = new ArrayList<>();
        final boolean quick = Debug.isQuickMode();
        final Transform transform = this.getCandidate().getTransform();
        final Point3 origin = new Point3();
        if (transform != null) {
            // The origin is the candidate's transform applied to the zero point, or the zero point
            // when there is no transform.
            transform.transform(origin);
        }
        final float threshold = this.getSettings().getThreshold();
        final Candidate2 candidate = this.getCandidate();
        final List filters = this.getFilters(Boolean.FALSE);
        final List specialFilters = this.getFilters(Boolean.TRUE);
        final Iterator iterator = this.getSettings().getNodes().iterator();
        boolean checkNext = !quick;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            final Node2 fc = (Node2) iterator.next();
            // Nodes farther than the threshold from the candidate are skipped, except in quick
            // mode.
            if (!candidate.isNear(fc, threshold) && !quick) {
                continue;
            }
            final Projection2 projection = this.project(fc, origin, this.getFieldOfView());
            // Nodes that yield no projection add no tile.
            if (projection != null) {
                final boolean special = fc instanceof SpecialLayerItem;
                final List layerFilters = special ? specialFilters : filters;
                // Special layers use the TRUE filter list and the profile id -2; other nodes use
                // the FALSE list and the candidate's profile id.
                final LoadResult tile = new LoadResult(projection, layerFilters, special ? -2 : candidate.getProfileId());
                this.tiles.add(tile);
            }
        }
        Log.Log.debug(this.tiles.size() + ImageExportTask.strings[0] + this.getStore());
    }

    private Debug renderPixels(@NotNull2 final ListItem p) {
        final boolean quick = Debug.isQuickMode();
        final Debug prepared = this.prepare(p);
        final boolean b = quick;
        if (prepared != Debug.SUCCESS) {
            return prepared;
        }
        p.accept(10.0f, Messages.format(ImageExportTask.strings[9], new Object[0]));
        // The depth buffer has to be downloaded into params before it is read below; a failed
        // download returns DL_BUFFERS.
        if (!this.getBuffers().download(this.params, Boolean.TRUE)) {
            return Debug.DL_BUFFERS;
        }
        if (this.getSource() == null) {
            return Debug.UNPREPARED;
        }
        final BufferedImage image = this.getSourceImage().getImage();
        // scale maps source pixels to frame pixels; with a frame width of 1920 and an image width
        // of 960 it is 2.
        final float scale = frameSize.width / (float)image.getWidth();
        int row = 0;
        boolean checkRow = !b;
        while (!checkRow || row < image.getHeight()) {
            checkRow = true;
            int column = 0;
            boolean checkColumn = !b;
            while (!checkColumn || column < image.getWidth()) {
                checkColumn = true;
                // Reads the frame pixel under the source pixel: with scale 2, row 3 and column 5
                // read index 6 * 1920 + 10 = 11530.
                final int offset = (int)(scale * row) * frameSize.width + (int)(column * scale);
                final float v = this.params.getDepthBuffer().get(offset);
                // Pixels with a depth of zero or an infinite depth become 0, and all others become
                // 65000.
                image.setRGB(column, row, (v == 0.0f || v == Float.POSITIVE_INFINITY || v == Float.NEGATIVE_INFINITY) ? 0 : 65000);
                ++column;
            }
            ++row;
        }
        // The filled source image is handed on to the candidate's preview.
        getCandidate().getPreview().setImage(this.getSourceImage().getImage());
        return Debug.SUCCESS;
    }

    @Override
    public void clearImage(final Condition<BufferedImage> condition) {
        this.currentImage = null;
        if (this.getSource() != null) {
            // The condition is detached from the cached source image before the source request is
            // dropped, since the image can no longer be reached once the source is null.
            this.getSourceImage().removeCondition(condition);
            this.setSource(null);
        }
        super.clearImage(condition);
    }

    @Override
    public BufferedImageSource getAlphaMask() {
        return null;
    }

    @Override
    protected boolean acceptImage(final ImageData currentImage) {
        this.setCurrentImage(currentImage);
        return Boolean.TRUE;
    }

    public Debug exportFormat(final ImageFormat format) {
        // The output directory comes from getOutputPath and is null when it could not be created,
        // which exportAll turns into WRITE_FAILED.
        return this.exportAll(format, this.getOutputPath());
    }

    public Debug exportAll(final ImageFormat format, final Path obj) {
        final boolean c = Debug.isStrictMode();
        if (obj == null) {
            return Debug.WRITE_FAILED;
        }
        // Variants are written at ORIG, Z and Z2 sizes, in that order.
        final ImageSize[] resolutions = { ImageSize.ORIG, ImageSize.Z, ImageSize.Z2 };
        Debug m = Debug.SUCCESS;
        final ImageSize[] array = resolutions;
        final int length = array.length;
        int k = 0;
        boolean checkNext = c;
        while (!checkNext || k < length) {
            checkNext = true;
            final ImageSize resolution = array[k];
            if (this.getSettings().isAborted()) {
                // An abort stops at once with ABORT, so sizes later in the list are not written.
                return Debug.ABORT;
            }
            if (!this.exportVariant(obj, resolution, format)) {
                Log.Log.error(ImageExportTask.strings[20] + resolution + ImageExportTask.strings[1] + obj);
                // A failed size is logged and marks the result WRITE_FAILED, but the remaining
                // sizes are still tried.
                m = Debug.WRITE_FAILED;
            }
            ++k;
        }
        return m;
    }

    public Path getOutputPath() {
        Path path = this.getStore().getOutputDirectory();
        // The directory is created if needed; on failure the path becomes null after an error is
        // logged.
        if (!FileUtil.ensureDirectory(path)) {
            Log.Log.error(ImageExportTask.strings[18] + path);
            path = null;
        }
        return path;
    }

    protected boolean exportVariant(final Path path, final ImageSize resolution, final ImageFormat format) {
        if (this.getSettings().isAborted()) {
            return Boolean.FALSE;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        // The ORIGINAL entry is always saved at the requested size.
        final boolean originalSaved = this.getStore().save(TypeKey.ORIGINAL.forResolution(resolution), format);
        if (this.getSettings().isAborted()) {
            return Boolean.FALSE;
        }
        // At Z2 no overlay is saved and it counts as written; at other sizes the OVERLAY entry
        // must save too.
        final boolean overlaySaved = (resolution == ImageSize.Z2) || this.getStore().save(TypeKey.OVERLAY.forResolution(resolution), format);
        // The elapsed time is logged in whole milliseconds together with the size name.
        final int millis = (int)(Log.secondsSince(currentTimeMillis) * 1000.0);
        Log.Log.debug(String.format(ImageExportTask.strings[24], resolution.name(), millis));
        if (Boolean.TRUE && overlaySaved && originalSaved) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public boolean supportsPreview() {
        return Boolean.FALSE;
    }

    // Decodes the string table.
    static {
        // Fills a table of 26 strings, each chunk of the source XORed with a key mixed with a
        // value that repeats every 7 characters.
        final String[] all = new String[26];
        int n = 0;
        String s = "";
        int n2 = "".length();
        char c2 = '\u001a';
        int n3 = -1;
    Label_0018:
        while (true) {
            int key = 20;
            ++n3;
            String substring = s.substring(n3, n3 + c2);
            int stage = -1;
            while (true) {
                final char[] charArray = substring.toCharArray();
                int j = 0;
                do {
                    int n6;
                    switch (j % 7) {
                        case 0:
                            n6 = 9;
                            break;
                        case 1:
                            n6 = 24;
                            break;
                        case 2:
                            n6 = 74;
                            break;
                        case 3:
                            n6 = 86;
                            break;
                        case 4:
                            n6 = 66;
                            break;
                        case 5:
                            n6 = 111;
                            break;
                        default:
                            n6 = 55;
                            break;
                    }
                    charArray[j] = (char)(charArray[j] ^ (key ^ n6));
                    ++j;
                } while (j < charArray.length);
                final String intern = new String(charArray).intern();
                switch (stage) {
                    case 0: {
                        all[n++] = intern;
                        if ((n3 += c2) < n2) {
                            c2 = s.charAt(n3);
                            break;
                        }
                        break Label_0018;
                    }
                    default: {
                        all[n++] = intern;
                        if ((n3 += c2) < n2) {
                            c2 = s.charAt(n3);
                            continue Label_0018;
                        }
                        s = "";
                        n2 = "".length();
                        c2 = '\u0015';
                        n3 = -1;
                        break;
                    }
                }
                key = 117;
                ++n3;
                substring = s.substring(n3, n3 + c2);
                stage = 0;
            }
        }
        strings = all;
        // OUTPUT_DIR is built from entry 16 of the table, so the table must be filled before this
        // line.
        OUTPUT_DIR = Paths.get(ImageExportTask.strings[16]);
    }
}
