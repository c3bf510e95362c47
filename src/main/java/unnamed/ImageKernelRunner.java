/*
 * Runs an OpenCL kernel over a float buffer the size of the image and reports progress through a
 * listener. The synchronized execute drives the whole run. It resets status, allocates the image
 * through setImageSize and prepares the transform. It then creates the output and scratch buffers,
 * launches the kernel for a slice of the view, runs the remaining passes and releases the OpenCL
 * resources. The outcome is stored in status, which hasFeature reads.
 */
package unnamed;

import com.jogamp.opencl.CLMemory.Mem;

import annotations.NotNull2;
import annotations.Nullable;

import app.opencl.ClArray;
import app.opencl.ClConstants;
import app.opencl.ClProgram;

import geometry.Point2;
import geometry.Point3;
import geometry.Transform;

import app.image.AbstractCache;
import app.image.BufferedImageSource;
import app.image.ImageData;
import app.image.ScanType;

import java.awt.image.BufferedImage;

public class ImageKernelRunner
    extends BaseTask {
  
  public static final String resourceName;
  
  public static final ImageFormat outputFormat;
  
  public ImageKernelRunner(@Nullable final Transform transform) {
    super(Candidate2.getInstance().getDefaultContext());
    setTransform(transform);
  }
  
  @Override
  public ImageData createResultImage() {
    return null;
  }
  
  @Override
  protected boolean acceptResult(final ImageData imageData) {
    return false;
  }
  
  /** The image the kernel renders into; null before {@link #setImageSize}. */
  @Nullable
  public BufferedImageSource getSource() {
    return getCache();
  }

  /** Whether the last run made the image. */
  public boolean hasFeature() {
    return status == Debug.SUCCESS;
  }

  /**
   * A null size falls back to ScanType.defaultDim. The same new ARGB image goes to the cache
   * returned by getSource and to the image data, and only then is refreshImage called.
   */
  public void setImageSize(ScanType imageSize) {
    if (imageSize == null) imageSize = ScanType.defaultDim;
    final BufferedImage image =
        new BufferedImage(imageSize.getWidth(), imageSize.getHeight(), BufferedImage.TYPE_INT_ARGB);
    setCache(AbstractCache.imageCache.loadImage(image));
    setImageData(ImageData.fromImage(image));
    refreshImage();
  }
  
  public synchronized Debug execute(
      Transform transform,
      final ScanType imageSize,
      @NotNull2
      final ListItem progressListener) {
    // Status stays UNKNOWN while the run is in progress and is assigned only on the final return.
    // The early return below therefore leaves it UNKNOWN, and hasFeature reports false.
    status = Debug.UNKNOWN;
    final long start = System.currentTimeMillis();
    Debug result = Debug.SUCCESS;
    // A null transform becomes the identity, so the launch point read below has a zero
    // translation.
    if (transform == null) {
      transform = new Transform();
      transform.setIdentity();
    }
    setImageSize(imageSize);
    progressListener.accept(0f, Messages.format(strings[0x0]));
    final Debug prep = prepare(transform);
    // The pixel count is an int product, e.g. 640 × 480 = 307200 floats in the write-only result
    // buffer. That buffer exists only when prepare succeeded.
    final int imageSizeInt = dimension.width * dimension.height;
    final ClArray<?> resultBinding = prep == Debug.SUCCESS ? clContext().createBuffer(imageSizeInt, ClConstants.CL_FLOAT, 1, Mem.WRITE_ONLY) : null;
    if (prep != Debug.SUCCESS) result = prep;
    try {
      if (result == Debug.SUCCESS) {
        // A single-float read/write buffer. Its non-null value is also what lets the launch branch
        // below run.
        clBuffer = clContext().createBuffer(1, ClConstants.CL_FLOAT, 1, Mem.READ_WRITE);
        final ClProgram program =
            clContext().getKernel(strings[0x3]);
        program.prepare();
        program.setArg(kernelInput).setIntArg(imageSizeInt);
        program.setBufferArg(0, resultBinding);
      }
      if (clBuffer != null && result == Debug.SUCCESS) {
        // The launch point is taken from the translation column of the transform.
        final Point3 launchPoint =
            new Point3(transform.m03, transform.m13, transform.m23);
        final ImageSlicer slicer =
            new ImageSlicer(launchPoint, null, getFieldOfView());
        progressListener.accept(10f, Messages.format(strings[0x2]));
        final Point2 range = slicer.computeRange();
        // The expected pixel count divides each range extent by atan(fieldOfView) and is truncated
        // to a long. For example, a range of 4 × 3 with b = 0.5 gives 4 / 0.5 × 3 / 0.5 = 48.
        final double b = Math.atan(getFieldOfView());
        final long expectedProcessedPixelCount =
            (long) (range.x / b * range.y / b);
        
        // kernel progress is mapped onto the 10..80 range
        final Debug kernel =
            projectTile(
                new LoadResult(
                    slicer, getFilters(false),
                    -1),
                progressListener.derive(
                    (p, f) -> progressListener.accept(
                        p == null ? null : (10f + p * 0.7f),
                        f)),
                expectedProcessedPixelCount);
        // Any non-success from projectTile replaces the result. Through the 10 + 0.7p mapping,
        // kernel progress of 50 is reported as 45, and a null progress stays null.
        if (kernel != Debug.SUCCESS) result = kernel;
      }
      else {
        // Reached when prepare failed or there is no scratch buffer. Resources are released and
        // the result is returned at once, skipping the 80% message and the failure report.
        release();
        return result;
      }
    }
    catch (final Exception ex) {
      // An exception from buffer creation, kernel setup or the tile run is logged with its stack
      // trace and becomes OCL_KERNEL_ERROR. Control then falls through to release and the failure
      // report.
      Log.Log.error(new StringBuilder(strings[0x8])
          .append(ex.getMessage()).append("\n").append(Log.stackTrace(ex)).toString());
      result = Debug.OCL_KERNEL_ERROR;
    }
    progressListener.accept(80f, Messages.format(strings[0x5]));
    // The remaining passes run only after a successful kernel run. They use the stored transform
    // and the settings parameters, not the local transform argument.
    if (result == Debug.SUCCESS)
      result = runPasses(getTransform(), getSettings()
          .getParameters(), progressListener);
    // Runs on every path that gets this far, whether it succeeded or failed.
    release();
    if (result == Debug.SUCCESS) {
      // Elapsed milliseconds are logged as seconds, so 2500 ms is logged as 2.5.
      final long time = System.currentTimeMillis() - start;
      Log.Log.debug(String.format(strings[0x4], time / 1000.0f));
      progressListener.accept(100f, Messages.format(strings[0x7]));
    }
    else progressListener.fail(strings[0x6]);
    return status = result;
  }
  
  /**
   * Filled once by the static initializer. execute and the resource name read it at fixed indexes.
   */
  private static final String[] strings;
  
  // Decodes the string table: two chunked, XOR-masked data blocks.
  static {
    final String[] decoded = new String[9];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\'';
    int position = -1;
    int key = 83;
    boolean lastPart = false;
    while (true) {
      final char[] chars = data.substring(++position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        final int mask;
        // Each character is XORed with key ^ mask. The mask cycles through seven values by index %
        // 7, and the key differs between the two blocks.
        switch (index % 7) {
          case 0:
            mask = 91;
            break;
          case 1:
            mask = 29;
            break;
          case 2:
            mask = 62;
            break;
          case 3:
            mask = 3;
            break;
          case 4:
            mask = 4;
            break;
          case 5:
            mask = 50;
            break;
          default:
            mask = 87;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      }
      while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      // After each chunk, the character at the new position gives the next chunk length. When the
      // first block runs out, the second block's settings are loaded once, and the loop ends when
      // that block is used up.
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (lastPart) break;
      lastPart = true;
      data = "";
      dataLength = "".length();
      chunkLength = '\u001c';
      position = -1;
      key = 90;
    }
    strings = decoded;
    // Assigned only after the table is built, because it reads from it.
    resourceName = strings[0x1];
    outputFormat = ImageFormat.PNG;
  }
}
