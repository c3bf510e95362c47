/*
 * Cuts one large source image into a grid of fixed-size JPEG tiles plus a scaled preview, then
 * records the resulting layout on a project object, through an exporter, or both. processImage
 * drives the run: it reads the image size, then reads the pixels, in two halves when the image is
 * very wide, and rescales them to a width that is a whole multiple of the tile size. When
 * drawEdges is set it then writes each tile through writeTile, and it finishes with the preview
 * and the metadata. readRegion does the decoding through an ImageIO reader and serves both read
 * paths. Progress goes through advanceProgress to an optional worker, to an optional stage tracker
 * and, when built from a file record, to that record. Static state holds the tile geometry, a
 * string table filled once in the static block, and a shared pass counter that changes how
 * progress and export behave.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

import app.image.FormatVersion;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

public class TileRenderer {
  /**
   * Number of tile columns. It stays -1 until processImage sets it to twice the number of tile
   * rows, and is then passed on to the task parameters and the exporter.
   */
  public int rowCount = -1;
  /**
   * When false, processImage skips the tile loop and only writes the preview and the metadata.
   */
  public boolean drawEdges = true;
  /**
   * When true, a half-height preview at most maxSize wide is saved beside the tiles before tiling.
   * Its name suffix comes from the source record's kind, so this path reads source.
   */
  public boolean saveIntermediate = false;
  public int maxSize = 4096;
  /**
   * Instance initializers run after the static block, so lookupTable is already filled here. The
   * file-record constructor replaces this prefix.
   */
  private String namePrefix = lookupTable[6];
  /**
   * Set only by the file-record constructor. When present, advanceProgress also sends it progress
   * values and status text.
   */
  @Nullable private FileRecord source;
  private int attempts = 0;
  /**
   * Progress value captured at the start of each read and again before the tile loop. Absolute
   * progress steps are measured from it.
   */
  float progressBase;
  /**
   * When set, processImage fails without task parameters and writes its results onto this object.
   */
  Candidate2 project;
  @NotNull2
  private Path outputDir;
  @NotNull2
  private File sourceFile;
  private int profileId;
  @NotNull2
  private String fileName;
  public FileType settings;
  private String tag;
  public String label = "";
  public String comment = "";
  public int orientation = 0;
  public String description = "";
  public Date timestamp = new Date();
  /**
   * These three values are passed unchanged to the project and to the exporter.
   */
  private int compression = 0;
  private int channels = 1;
  private int alpha = 255;
  /**
   * Images at least this wide are read as two half-width regions and rejoined. Narrower images are
   * read in one call.
   */
  public int widthThreshold = 35000;
  private double threshold = -1.25D;
  /**
   * The origin and the three unit axes build the transform that is stored on the project and,
   * after a rotation, handed to the exporter.
   */
  private Point3 origin = new Point3(0.0D, 0.0D, 0.0D);
  private Vector3 xAxis = new Vector3(1.0D, 0.0D, 0.0D);
  private Vector3 yAxis = new Vector3(0.0D, 1.0D, 0.0D);
  private Vector3 zAxis = new Vector3(0.0D, 0.0D, 1.0D);
  /**
   * Lower bound for the preview width. The project constructor lowers it to 4096.
   */
  public int minWidth = 5000;
  @NotNull2
  private ListItem reporter = ConsoleLogger.INSTANCE;
  /**
   * Shared by every instance. passOffset turns it into 3 when it is zero and 0 otherwise, and that
   * offset changes absolute progress, the tile loop guard and whether export runs.
   */
  private static int pass;
  /**
   * Tile geometry values, all assigned once at the end of the static block.
   */
  private static int borderWidth;
  private static int padding;
  private static int gridSize;
  private static int baseTileSize;
  /**
   * Filled by the static block. Messages, folder names and keys are taken from it by index.
   */
  private static final String[] lookupTable;

  public Point3 getOrigin() {
    return this.origin;
  }

  public void setOrigin(Point3 origin) {
    this.origin = origin;
  }

  private double getThreshold() {
    return this.threshold;
  }

  public Path getOutputPath() {
    // Output folder for this image is the file name as a subfolder of outputDir, e.g. out/scan.tif
    // for folder out and name scan.tif.
    return this.outputDir.resolve(this.getFileName());
  }

  public Path getTargetPath() {
    // Target file inside getOutputPath, named by Candidate2.NAMING with true. processImage exports
    // to the name formatted with false instead.
    return this.getOutputPath().resolve(Candidate2.NAMING.format(this.getFileName(), true));
  }

  /**
   * Sets none of the required fields, so the path and read methods need them assigned before use.
   */
  protected TileRenderer() {
  }

  /**
   * Throws NullPointerException on a null name, source file, output folder or settings. When
   * ObservableNode has a pool, the shared pass becomes passOffset() + 1, which is 4 when pass was
   * 0 and 1 otherwise, and every later instance sees that value.
   */
  public TileRenderer(int profileId, @NotNull2 String fileName, @NotNull2 FileType settings, @NotNull2 File sourceFile, @NotNull2 Path outputDir) {
    int offset = passOffset();
    this.profileId = profileId;
    this.fileName = Objects.requireNonNull(fileName);
    this.sourceFile = Objects.requireNonNull(sourceFile);
    this.outputDir = Objects.requireNonNull(outputDir);
    this.settings = Objects.requireNonNull(settings);

    if (ObservableNode.getPool() != null) {
      offset++;
      setPass(offset);
    }
  }

  /**
   * Output goes to the parent folder of the project path. Preview width is bounded below by 4096
   * and the origin is taken from the project's position. A null reporter keeps the console logger.
   */
  public TileRenderer(@NotNull2 Candidate2 project, @Nullable ListItem reporter) {
    this(project.getProfileId(), project.getFileName(), project.getFileType(), project.getSourcePath().toFile(), project.getProjectPath().getParent());
    this.project = project;
    this.description = Candidate2.describe(project);
    this.minWidth = 4096;
    if (reporter != null) {
      this.reporter = reporter;
    }

    this.setOrigin(project.getPosition());
  }

  /**
   * Does not chain to the checking constructor, so its pool check is skipped. Here a non-zero pass
   * installs a fresh three-slot pool instead. Name, type and file come from the record without
   * null checks, and the tag becomes empty.
   */
  public TileRenderer(@NotNull2 FileRecord record, @NotNull2 Path outputDir) {
    int currentPass = getPass();
    this.namePrefix = lookupTable[38];
    this.source = Objects.requireNonNull(record);
    this.profileId = record.getProfileId();
    this.fileName = record.getFileName();
    this.outputDir = Objects.requireNonNull(outputDir);
    this.settings = record.getFileType();
    this.tag = "";
    this.sourceFile = this.source.getFile();

    if (currentPass != 0) {
      ObservableNode.setPool(new ObservableNode[3]);
    }
  }

  public String getBaseName() {
    // File name without folder and extension, e.g. scan for /in/scan.tif.
    return FilenameUtils.getBaseName(this.sourceFile.getName());
  }

  public String getFileName() {
    return this.fileName;
  }

  /**
   * Reads only the size. A null result makes processImage stop with an error.
   */
  @Nullable
  protected Dimension readDimension() {
    return ImageOps.readDimension(this.sourceFile);
  }

  /**
   * Moves the worker's progress either by amount (relative) or to base + amount (absolute). With
   * offset 0 an absolute step adds amount twice, so base 10 with amount 20 gives 50. A null worker
   * makes the call do nothing, and status text is written only when there is a source record.
   */
  final void advanceProgress(ProgressWorker worker, boolean absolute, float base, float amount, String status) {
    int offset = passOffset();
    if (worker != null) {
      int current = worker.currentProgress();
      float progress = (float) current;
      if (absolute) {
        progress = base + amount;
        if (offset == 0) {
          progress += amount;
        }
      } else {
        progress += amount;
      }

      // Truncation happens here, so a relative step of 0.5 from 12 stays at 12 and nothing is
      // sent, not even the status text.
      if (current != (int) progress) {
        current = (int) progress;
        worker.setProgressValue(current);
        if (this.source != null) {
          this.source.setProgress(current);
          if (status != null) {
            this.source.setStatus(status);
          }
        }
      }
    }

  }

  /**
   * Decodes image 0 of the source file, or only the given region of it, through the first ImageIO
   * reader registered for the upper-cased extension. It returns null on any failure: no reader, an
   * unreadable file or a failed region read. progressBase is set before the progress listener is
   * attached.
   */
  public BufferedImage readRegion(ProgressWorker worker, float share, Rectangle region, boolean absolute) {
    BufferedImage image = null;
    this.progressBase = (float) (worker != null ? worker.currentProgress() : 0);

    try (FileInputStream stream = new FileInputStream(this.sourceFile)) {
      // Iterator.next throws when no reader matches the extension. The outer catch turns that into
      // a logged error and a null result.
      ImageReader reader = (ImageReader) ImageIO.getImageReadersBySuffix(FilenameUtils.getExtension(this.sourceFile.toString()).toUpperCase()).next();
      // Passing false means the reader is not limited to seeking forward in the stream.
      reader.setInput(ImageIO.createImageInputStream(stream), false);
      reader.addIIOReadProgressListener(new ReadProgressListener(this, share, worker, absolute, reader));
      if (region == null) {
        image = reader.read(0);
      } else {
        ImageReadParam readParam = reader.getDefaultReadParam();
        readParam.setSourceRegion(region);

        // A failed region read is logged at debug level only and leaves image null, so cleanup
        // still runs and the caller sees null.
        try {
          image = reader.read(0, readParam);
        } catch (Exception e) {
          Log.LOGGER.debug(Log.describe(e));
        }
      }
      // Listeners are removed and the stream given to the reader is closed before the reader is
      // disposed. Any failure here falls through to the outer catch and yields null.
      try {
        reader.removeAllIIOReadProgressListeners();
        if (reader.getInput() != null) {
          try {
            if (reader.getInput() instanceof ImageInputStream) {
              ((ImageInputStream) reader.getInput()).close();
            }
          } catch (Exception e) {
            throw unwrap(e);
          }
        }
      } catch (Exception e) {
        throw unwrap(e);
      }
      reader.dispose();
      return image;
    } catch (Exception e) {
      Log.LOGGER.error(Log.describe(e));
      return null;
    }
  }

  /**
   * Seven contiguous ranges covering 0 to 100, with the fifth carrying an extra 50. processImage
   * nests them inside the task's parent range, or inside the task range itself when there is no
   * parent.
   */
  public static ProgressRange[] getStageRanges() {
    return new ProgressRange[]{new ProgressRange(0.0F, 1.0F), new ProgressRange(1.0F, 14.0F), new ProgressRange(14.0F, 20.0F), new ProgressRange(20.0F, 30.0F), new ProgressRange(30.0F, 70.0F, 50), new ProgressRange(70.0F, 85.0F), new ProgressRange(85.0F, 100.0F)};
  }

  /**
   * Returns false when task parameters are missing, the size cannot be read or the pixels cannot
   * be read. Otherwise it returns true once tiles, preview and metadata are written. The progress
   * shares apply to what is left at entry: from 20 the remainder is 80, so init adds 0.8,
   * preparation 4 and each step 8.
   */
  public boolean processImage(ProgressWorker worker) {
    int offset = passOffset();
    Task task = worker.getTask();
    StageProgress stages = null;
    if (task != null) {
      ProgressRange range = task.getRange();
      if (range != null) {
        ProgressRange parentRange = range.getTracker().getRange();
        if (parentRange == null) {
          parentRange = range;
        }

        stages = new StageProgress(parentRange, getStageRanges());
      }
    }

    final float initShare = 0.01F;
    final float readShare = 0.14F;
    final float prepareShare = 0.05F;
    final float stepShare = 0.1F;
    final float tileShare = 0.69F;
    float remaining = 100.0F - (worker != null ? worker.currentProgress() : 0);
    this.advanceProgress(worker, false, 0.0F, remaining * initShare, lookupTable[7]);
    if (stages != null) {
      stages.report(new RawMessage(lookupTable[1]));
    }

    Dimension size = this.readDimension();
    TaskParams params = null;
    // Task parameters are required only with a project. Without one, params stays null and the
    // metadata block below is skipped.
    if (this.project != null) {
      params = this.project.getTaskParams();
      if (params == null) {
        this.reporter.error(lookupTable[31]);
        return false;
      }

      params.setScaledSize(size);
    }

    // The error is reported with the file path, and progress is moved back by one along with the
    // message.
    if (size == null) {
      String message = (new StringBuilder(lookupTable[12])).append(this.sourceFile).toString();
      this.reporter.error(message);
      this.advanceProgress(worker, false, 0.0F, -1.0F, message);
      return false;
    } else {
      BufferedImage image = null;
      // With the default threshold of 35000, a 40000-wide image goes through readSplitImage and a
      // 20000-wide one through readOrFallback.
      if (size.width >= this.widthThreshold) {
        image = this.readSplitImage(worker, readShare, size, image);
      } else {
        image = this.readOrFallback(worker, readShare, image);
      }

      if (image == null) {
        return false;
      } else {
        if (stages != null) {
          stages.report(new RawMessage(lookupTable[26]));
        }

        Path outputPath = this.getOutputPath();
        Environment.ensureDirectory(outputPath);
        // Tiles and the preview both go into this subfolder of the output path.
        Path tileDir = outputPath.resolve(lookupTable[27]);
        Environment.ensureDirectory(tileDir);
        int width = size.width;
        int height = size.height;
        Dimension scaledSize = new Dimension(size);
        if (this.saveIntermediate) {
          Path intermediatePath = tileDir.resolve(this.fileName);
          Log.LOGGER.debug(lookupTable[41]);
          BufferedImage preview = ImageOps.scale(image, this.maxSize, this.maxSize / 2);
          Log.LOGGER.debug(lookupTable[32]);
          boolean saved = ImageOps.save(preview, (new StringBuilder(String.valueOf(intermediatePath.toString()))).append(this.namePrefix).append(this.source.getKind().getExtension()).toString(), ImageFormat.JPG);
          Log.LOGGER.debug((new StringBuilder(lookupTable[46])).append(saved).toString());
        }

        this.advanceProgress(worker, false, 0.0F, remaining * prepareShare, lookupTable[48]);
        if (stages != null) {
          stages.report(new RawMessage(lookupTable[24]));
        }

        // With gridSize 1024 and border 0 the tile side is 1024, and the width is forced to twice
        // the height in tiles. An 8192-high source gives 8 rows, 16 columns and a 16384 by 8192
        // target. A 9000-high source gives the same, because remainder rows are dropped. A source
        // of any other width is rescaled.
        int tileSize = gridSize - 2 * borderWidth;
        int rows = height / tileSize;
        this.rowCount = rows * 2;
        int scaledWidth = tileSize * this.rowCount;
        int scaledHeight = scaledWidth / 2;
        if (scaledWidth != width) {
          this.reporter.info(lookupTable[35]);
          BufferedImage scaled = ImageOps.scale(image, scaledWidth, scaledHeight);
          Log.LOGGER.debug(lookupTable[2]);
          image = scaled;
          // Collection is requested right after the full-size image is replaced, while only the
          // scaled copy is still referenced.
          GarbageCollector.collect(true);
          Runtime runtime = Runtime.getRuntime();
          runtime.freeMemory();
          runtime.gc();
          Log.LOGGER.debug(lookupTable[29]);
          GarbageCollector.collect(true);
          // Later steps and the metadata use the scaled size, while size keeps the source
          // dimensions.
          width = scaledWidth;
          height = scaledHeight;
          scaledSize.setSize(width, height);
        }

        this.advanceProgress(worker, false, 0.0F, remaining * stepShare, lookupTable[21]);
        if (stages != null) {
          stages.report(new RawMessage(lookupTable[47]));
        }

        if (this.drawEdges) {
          // Strips from the left and right sides of the image are copied out for writeTile to
          // paste into the border columns of side tiles. With a zero border no strips exist.
          BufferedImage leftStrip = borderWidth != 0 ? ImageOps.crop(image, 0, 0, borderWidth, height) : null;
          BufferedImage rightStrip = borderWidth != 0 ? ImageOps.crop(image, width - 1 - borderWidth, 0, borderWidth, height) : null;
          BufferedImage leftEdge = leftStrip != null ? ImageOps.copy(leftStrip) : null;
          BufferedImage rightEdge = rightStrip != null ? ImageOps.copy(rightStrip) : null;

          Log.LOGGER.debug(lookupTable[18]);
          // Progress is re-based here, so tile progress counts from this point.
          int currentProgress = worker != null ? worker.currentProgress() : 0;
          this.progressBase = currentProgress;
          remaining = 100 - currentProgress;
          // One tile per cell, so 16 columns by 8 rows gives 128 tiles. The stage tracker's total
          // is set to match.
          int tileCount = this.rowCount * rows;
          AbstractProgress tracker = null;
          if (stages != null) {
            ProgressRange range = stages.getRange();
            tracker = range.getTracker();
            range.getTracker().setTotal(tileCount);
          }

          // With a zero offset the first tile is written before the bound is checked
          int tile = 0;
          if (offset == 0 || tile < tileCount) {
            do {
              this.writeTile(image, borderWidth, this.rowCount, rows, tile, tileDir, this.tag, lookupTable[28], this.getFileName(), leftEdge, rightEdge);
              // The integer division happens before the share is applied. Tile 64 of 128 gives 50
              // * 0.69 = 34.5 above progressBase, and tile 127 gives 99 * 0.69 = 68.31.
              float tileProgress = (float) (tile * 100 / tileCount) * tileShare;
              this.advanceProgress(worker, true, this.progressBase, tileProgress, (new StringBuilder(lookupTable[42])).append(tile).append("").toString());
              if (tracker != null) {
                tracker.report(new RawMessage(String.format(lookupTable[44], tile + 1, tileCount)));
              }

              ++tile;
            } while (tile < tileCount);
          }
        }

        this.advanceProgress(worker, false, 0.0F, remaining * stepShare, lookupTable[43]);
        if (stages != null) {
          stages.report(new RawMessage(lookupTable[20]));
        }

        // Preview width is 128 per column, e.g. 2048 for 16 columns. A source no wider than
        // minWidth keeps its own width, and the result is never below minWidth, so with minWidth
        // 4096 both 2048 and a 3000-wide source become 4096.
        int previewWidth = baseTileSize * this.rowCount;
        if (size.width <= this.minWidth) {
          previewWidth = size.width;
        }

        if (previewWidth < this.minWidth) {
          previewWidth = this.minWidth;
        }

        // The preview is twice as wide as it is high, e.g. 4096 by 2048, and is resampled with the
        // static padding before saving.
        int previewHeight = previewWidth / 2;
        GarbageCollector.collect(true);
        this.reporter.info(lookupTable[16]);
        BufferedImage preview = ImageOps.scale(image, previewWidth, previewHeight);
        this.reporter.info(lookupTable[10]);
        GarbageCollector.collect(true);
        Runtime runtime = Runtime.getRuntime();
        runtime.freeMemory();
        runtime.gc();
        Log.LOGGER.debug(lookupTable[29]);
        GarbageCollector.collect(true);
        BufferedImage padded = ImageOps.resample(preview, previewWidth, previewHeight, padding);
        // The preview file name comes from TaskParams for the COLOR_Z kind, with the source file's
        // extension applied.
        File previewFile = tileDir.resolve(FileExtension.fromFile(this.sourceFile).applyTo(TaskParams.fileNameFor(ImageFormat2.COLOR_Z, this.fileName, true), true)).toFile();
        boolean saved = ImageOps.write(padded, previewFile, ImageFormat.forFile(previewFile));
        this.reporter.info((new StringBuilder(lookupTable[5])).append(saved).toString());
        int level = 0;
        String extra = "";
        // Built from the three axes and the origin. The defaults are the unit axes at 0,0,0 unless
        // a project supplied a position.
        Transform transform = TransformUtil.fromAxes(this.xAxis, this.yAxis, this.zAxis, this.origin);
        // Writes the layout onto the project's parameters: source and scaled sizes, column count,
        // border, threshold and level 0. It then marks the project ready and unmodified.
        if (this.project != null) {
          this.project.setFilter(FilterItem.UHD);
          this.project.setTransform(transform);
          params.setOriginalSize(size);
          params.setScaledSize(scaledSize);
          params.setRowCount(this.rowCount);
          params.setBorderWidth(borderWidth);
          params.setThreshold(this.threshold);
          params.setLevel(level);
          this.project.setReady(true);
          params.setMode(lookupTable[37]);
          this.project.setCompression(this.compression);
          this.project.setChannels(this.channels);
          this.project.setAlpha(this.alpha);
          this.project.setComment(this.comment);
          this.project.setLabel(new Annotation(this.label, Path.class));
          this.project.setTimestamp(this.timestamp);
          this.project.setBaseName(this.getBaseName());
          this.project.getProperties().put(lookupTable[30], (Object) lookupTable[36]);
          this.project.setModified(false);
        }
        // Export runs when there is no project, and with a project only when the pass offset is 0.
        // The transform is first concatenated with a rotation.
        if (this.project == null || offset == 0) {
          Transform exportTransform = TransformUtil2.concatWithRotationA(transform);
          Exporter.export(this.profileId, FilterItem.UHD, outputPath.resolve(Candidate2.NAMING.format(this.getFileName(), false)), this.getFileName(), exportTransform, size, scaledSize, this.rowCount, borderWidth, this.threshold, level, true, extra, lookupTable[45], this.compression, this.channels, this.alpha, this.comment, this.label, this.orientation, this.description, this.timestamp, null, this.settings, this.getBaseName(), FormatVersion.UNDEFINED, null);
        }
        // This is an absolute step of 100 above progressBase, which is doubled when the offset is
        // 0, as in advanceProgress.
        this.advanceProgress(worker, true, this.progressBase, 100.0F, lookupTable[9]);
        if (stages != null) {
          stages.report(new RawMessage(lookupTable[33]));
        }

        return true;
      }
    }
  }

  /**
   * Makes a single full-image read through readRegion. It returns the image after an info message,
   * or null after an error message naming the base name.
   */
  public BufferedImage readOrFallback(ProgressWorker worker, float share, BufferedImage image) {
    try {
      image = this.readRegion(worker, share, null, false);
      if (image != null) {
        this.reporter.info((new StringBuilder(lookupTable[13])).append(this.getBaseName()).toString());
        return image;
      }
    } catch (Exception e) {
      Log.LOGGER.error(Log.describe(e));
    }

    this.reporter.error((new StringBuilder(lookupTable[23])).append(this.getBaseName()).toString());
    return null;
  }

  /**
   * Reads the left and right halves as separate regions and draws them into one new image, so the
   * source is never decoded in a single call. For width 40001 the halves are 20000 and 20001 wide.
   * If either half fails, or any exception is thrown, it reports an error and returns null.
   */
  @Deprecated
  public BufferedImage readSplitImage(ProgressWorker worker, float share, Dimension size, BufferedImage image) {
    try {
      int width = size.width;
      int height = size.height;
      int half = (int) (0.5D * (double) width);
      Rectangle leftRegion = new Rectangle(0, 0, half, height);
      Log.LOGGER.info(lookupTable[49]);
      BufferedImage left = this.readRegion(worker, share, leftRegion, false);
      if (left == null) {
        this.reporter.error(lookupTable[3]);
        return null;
      } else {
        GarbageCollector.collect(true);

        Rectangle rightRegion = new Rectangle(half, 0, width - half, height);
        Log.LOGGER.debug(lookupTable[15]);
        BufferedImage right = this.readRegion(worker, share, rightRegion, false);
        if (right == null) {
          this.reporter.error(lookupTable[8]);
          return null;
        } else {
          GarbageCollector.collect(true);
          Log.LOGGER.debug(lookupTable[14]);
          // Type 1 is TYPE_INT_RGB, so the combined image has no alpha channel. Compositing rule 2
          // is SRC, which copies pixels instead of blending them.
          BufferedImage combined = new BufferedImage(width, height, 1);
          GarbageCollector.collect(true);
          Graphics2D graphics = combined.createGraphics();
          graphics.setComposite(AlphaComposite.getInstance(2, 1.0F));
          graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
          Log.LOGGER.debug(lookupTable[11]);
          graphics.drawImage(left, 0, 0, half, height, null);
          GarbageCollector.collect(true);
          Log.LOGGER.debug(lookupTable[39]);
          graphics.drawImage(right, half, 0, width - half, height, null);
          GarbageCollector.collect(true);
          graphics.dispose();
          Log.LOGGER.debug(lookupTable[4]);
          GarbageCollector.collect(true);
          Runtime runtime = Runtime.getRuntime();
          runtime.freeMemory();
          runtime.gc();
          Log.LOGGER.debug(lookupTable[0]);
          GarbageCollector.collect(true);
          return combined;
        }
      }
    } catch (Exception e) {
      this.reporter.error((new StringBuilder(lookupTable[22])).append(this.getBaseName()).toString());
      return null;
    }
  }

  /**
   * Copies one cell of the grid and writes it as a JPEG. Cells are counted from the bottom-right:
   * index 17 with 16 columns and 8 rows is row 1, column 1, taken from x = 14 * tileSize and y = 6
   * * tileSize. Tile size is the image width divided by columns, so any leftover pixel columns are
   * left out.
   */
  public void writeTile(BufferedImage image, int border, int columns, int rows, int index, Path directory, String prefix, String kind, String name, BufferedImage leftEdge, BufferedImage rightEdge) {
    int type = image.getType();
    int tileSize = image.getWidth() / columns;
    int row = index / columns;
    int column = index - columns * row;
    int x = (columns - 1 - column) * tileSize;
    int y = (rows - 1 - row) * tileSize;
    int paddedSize = tileSize + 2 * border;
    boolean sideEdge = false;
    boolean topEdge = false;
    String edge = "";
    Rectangle region;
    // With a border, regions are widened by border pixels on the sides that have room. The first
    // and last grid columns lose one border of width, and row 0 loses one border of height, and
    // those tiles are marked for the repair below.
    if (border != 0) {
      if (column == columns - 1) {
        sideEdge = true;
        edge = lookupTable[19];
        if (row == rows - 1) {
          region = new Rectangle(x, y, paddedSize - border, paddedSize);
        } else if (row == 0) {
          topEdge = true;
          region = new Rectangle(x, y - border, paddedSize - border, paddedSize - border);
        } else {
          region = new Rectangle(x, y - border, paddedSize - border, paddedSize);
        }
      } else if (column == 0) {
        sideEdge = true;
        edge = lookupTable[25];
        if (row == rows - 1) {
          region = new Rectangle(x - border, y, paddedSize - border, paddedSize);
        } else if (row == 0) {
          topEdge = true;
          region = new Rectangle(x - border, y - border, paddedSize - border, paddedSize - border);
        } else {
          region = new Rectangle(x - border, y - border, paddedSize - border, paddedSize);
        }
      } else {
        sideEdge = false;
        if (row == rows - 1) {
          region = new Rectangle(x - border, y, paddedSize, paddedSize);
        } else if (row == 0) {
          topEdge = true;
          region = new Rectangle(x - border, y - border, paddedSize, paddedSize - border);
        } else {
          region = new Rectangle(x - border, y - border, paddedSize, paddedSize);
        }
      }
    } else {
      // Without a border the region is exactly one tile, and the tile is written as cropped.
      region = new Rectangle(x, y, paddedSize, paddedSize);
      sideEdge = false;
      topEdge = false;
    }

    BufferedImage tile = ImageOps.copy(ImageOps.crop(image, region.x, region.y, region.width, region.height));
    BufferedImage output;
    // Only tiles marked as side or top tiles are laid onto a full paddedSize canvas. All others
    // are written as cropped.
    if (!(sideEdge | topEdge)) {
      output = tile;
    } else {
      Object pixels = ImageOps.dataElements(tile);
      output = new BufferedImage(paddedSize, paddedSize, type);
      int offsetX = 0;
      // A tile whose edge equals lookupTable[17] is shifted right by one border, so the borrowed
      // strip can fill its left columns.
      if (edge.equals(lookupTable[17])) {
        offsetX = border;
      }

      output.getRaster().setDataElements(offsetX, 0, tile.getWidth(), tile.getHeight(), pixels);
      // Strip rows follow the tile region. They start one border above the tile except in the last
      // row, and are one border shorter in row 0.
      int edgeY = y - border;
      if (row == rows - 1) {
        edgeY = y;
      }

      int edgeHeight = paddedSize;
      if (row == 0) {
        edgeHeight = paddedSize - border;
      }

      int edgeX = 0;
      BufferedImage edgeImage = null;
      // The hash selects a branch and equals confirms it, so a hash collision cannot pick the
      // wrong strip. An edge matching neither branch pastes nothing.
      switch (edge.hashCode()) {
        case 2332679:
          if (edge.equals(lookupTable[17])) {
            edgeImage = ImageOps.crop(rightEdge, 0, edgeY, border, edgeHeight);
            edgeX = 0;
          }
          break;
        case 77974012:
          if (edge.equals(lookupTable[34])) {
            edgeImage = ImageOps.crop(leftEdge, 0, edgeY, border, edgeHeight);
            edgeX = paddedSize - border;
          }
          break;
        default:
          break;
      }

      if (edgeImage != null) {
        Object edgePixels = ImageOps.dataElements(edgeImage);
        output.getRaster().setDataElements(edgeX, 0, border, edgeHeight, edgePixels);
      }
    }

    // Each tile is saved as a JPEG in directory, under a name built from its row, column, prefix,
    // kind and name.
    ImageOps.write(output, TaskParams.tilePath(row, column, directory, prefix, kind, name, ImageFormat2.COLOR_ORIG_MIPMAP).toFile(), ImageFormat.JPG);
  }

  /**
   * The counter is only logged here.
   */
  public void incrementAttempts() {
    ++this.attempts;
    Log.LOGGER.info(lookupTable[40] + this.attempts);
  }

  public static void setPass(int value) {
    pass = value;
  }

  public static int getPass() {
    return pass;
  }

  /**
   * Maps pass 0 to offset 3 and any other pass to 0. Each caller reads it once at entry.
   */
  public static int passOffset() {
    if (getPass() == 0) {
      return 3;
    }
    return 0;
  }

  /**
   * Returns its argument unchanged, so a rethrown exception keeps its type and stack trace.
   */
  private static Exception unwrap(Exception e) {
    return e;
  }

  // Builds the lookup table from the packed string data
  static {
    // Table entries are rebuilt by slicing the packed data into chunks. Each chunk's length is
    // read from the character that follows the previous chunk. Each character is XORed with the
    // block key combined with one of seven masks, chosen by position modulo 7. A second block with
    // its own key, first length and data is processed the same way, and then the loop stops.
    String[] decoded = new String[50];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // pass is reset to 0 before any instance exists, so passOffset starts out returning 3.
    setPass(0);
    int chunkLength = 18;
    int position = -1;
    int key = 2;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 119;
            break;
          case 1:
            mask = 44;
            break;
          case 2:
            mask = 40;
            break;
          case 3:
            mask = 118;
            break;
          case 4:
            mask = 126;
            break;
          case 5:
            mask = 59;
            break;
          default:
            mask = 39;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);

      // Interning makes each table entry the canonical instance of its text.
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < packedLength) {
        // position now points at the length character just after the chunk, and position++ at the
        // top of the loop then skips past it.
        chunkLength = packed.charAt(position);
        continue;
      }

      if (lastBlock) {
        break;
      }

      packed = "";
      packedLength = "".length();
      chunkLength = 20;
      position = -1;
      key = 74;
      lastBlock = true;
    }

    // Layout values are set once for the whole program: border 0, padding 0, grid 1024 and a
    // preview width of 128 per column.
    lookupTable = decoded;
    borderWidth = 0;
    padding = 0;
    gridSize = 1024;
    baseTileSize = 128;
  }
}
