/*
 * Loads images for a TextureSource by turning a key into a file path and trying a list of image
 * formats on that path. load accepts only TileImage inputs whose layout is this loader's own
 * layout and passes their key on to loadValue; any other input becomes a FACTORY result carrying a
 * message. loadValue resolves the path, picks the formats from the projection kind and the current
 * CacheEntry flag, and returns the first successful generic file load. When every format fails, it
 * returns a failure message naming the layout, the key and the path. The layout and kind are read
 * from the source on each call.
 */
package app.image;

import java.nio.file.Path;
import java.util.Objects;

import annotations.NotNull2;
import unnamed.CollectionUtils;
import unnamed.Config2;
import unnamed.Candidate2;
import unnamed.DirectoryType;
import unnamed.ProjectionType;
import unnamed.ImageFormat;
import unnamed.TextureSource;
import unnamed.ImageFormat2;
import unnamed.TileImage;
import unnamed.Environment;

public class ImageFileLoader implements Loader2<ImageFormat2> {
  @NotNull2
  private final TextureSource source;
  
  public ImageFileLoader(@NotNull2 TextureSource source) {
    // A null source is rejected at construction, so later calls can use it without checks.
    this.source = Objects.<TextureSource>requireNonNull(source, "");
  }
  
  @NotNull2
  public Candidate2 getLayout() {
    return this.source.getConfig();
  }
  
  @NotNull2
  public ProjectionType getKind() {
    return this.source.getKind();
  }
  
  @Override
  public LoadResult load(@NotNull2 AbstractCache cache, @NotNull2 Source<ImageFormat2> input, Object... args) {
    if (input instanceof TileImage) {
      TileImage layoutSource = (TileImage)input;
      // Layouts are compared by identity, so an equal but distinct layout object is still
      // rejected.
      if (layoutSource.getLayout() != getLayout())
        return FACTORY.loadValue(cache, strings[4]); 
      return loadValue(cache, layoutSource.getKey(), args);
    } 
    return FACTORY.loadValue(cache, strings[3]);
  }
  
  @Override
  public LoadResult loadValue(AbstractCache cache, ImageFormat2 key, Object... args) {
    // Read once at the start of the load, so every step of this load uses the same flag.
    int flag = CacheEntry.currentFlag();
    Path path = resolvePath(key);
    if (path == null)
      return FACTORY.loadValue(cache, (new StringBuilder(strings[2])).append(key).toString()); 
    ImageFormat[] formats;
    // Cube maps try just two formats unless the flag is nonzero, in which case they fall back to
    // the full LOC_IMAGE_TYPES list used by every other kind.
    if (this.source.getKind() == ProjectionType.CUBE_MAP) {
      formats = new ImageFormat[] { ImageFormat.MYJ, ImageFormat.JPG };
      if (flag != 0)
        formats = ImageFormat.LOC_IMAGE_TYPES;
    } else {
      formats = ImageFormat.LOC_IMAGE_TYPES;
    }
    // With the flag set, the first format is tried before any bounds check.
    boolean checkBounds = (flag == 0);
    // With flag 0, the bound is checked from the start, so a cube map stops after its 2 formats;
    // with a nonzero flag, only the first pass skips the check, and the loop then runs to the end
    // of the list as usual.
    for (int i = 0; !checkBounds || i < formats.length; i++) {
      checkBounds = true;
      ImageFormat format = formats[i];
      // A failed result is dropped and the next format is tried on the path resolved for it.
      LoadResult result = FileKind.GENERIC.loadValue(cache, format.resolve(path, false), args);
      if (result.isSuccess())
        return result; 
    }
    // Reached only when every format failed.
    String str = CollectionUtils.formatAll(strings[0], new Object[] { getLayout().getName(), key, path });
    return FACTORY.loadValue(cache, str);
  }
  
  private Path resolvePath(ImageFormat2 key) {
    Candidate2 layout = getLayout();
    // resolvePath reads currentMark rather than the currentFlag that loadValue reads; the patch,
    // fallback and cube-map shortcuts below apply only when the mark is nonzero.
    int flag = CacheEntry.currentMark();
    String fileName = this.source.describe(key);
    // For a shared key with the mark set, a layout with a patch config returns its patch path, and
    // a layout without one returns Environment.fallback; with the mark at 0, shared keys fall
    // through to the normal directory path.
    if (key.isShared()) {
      Config2 patchConfig = layout.getConfig();
      if (patchConfig != null) {
        Path patchPath = Environment.resolve(patchConfig.get(DirectoryType.PATCH), layout.getName(), new String[] { fileName });
        if (flag != 0)
          return patchPath; 
      } 
      if (flag != 0)
        return Environment.fallback;
    } 
    Path root = layout.getDirectory();
    // With no layout directory, the method returns null only when the mark is set; otherwise it
    // continues and passes the null root to Environment.resolve.
    if (root == null) {
      if (flag != 0)
        return null; 
    }
    if (getKind() == ProjectionType.CUBE_MAP) {
      if (key.isMipmapMulti()) {
        // Multi-mipmap cube-map keys get an extra path segment between the type name and the file
        // name.
        Path cubePath = Environment.resolve(root, this.source.getTypeName(), new String[] { strings[1], fileName });
        if (flag != 0)
          return cubePath; 
      } 
    } 
    // Default path: the layout directory, then the source's type name, then the file name that the
    // source describes for the key.
    return Environment.resolve(root, this.source.getTypeName(), new String[] { fileName });
  }
  
  private static final String[] strings;

  // Decodes the message table from two encoded blocks.
  static {
    String[] decoded = new String[5];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    char chunkLength = 'J';
    int offset = -1;
    int key = 113;
    boolean secondBlob = false;
    while (true) {
      offset++;
      char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 93;
            break;
          case 1:
            mask = 30;
            break;
          case 2:
            mask = 71;
            break;
          case 3:
            mask = 105;
            break;
          case 4:
            mask = 105;
            break;
          case 5:
            mask = 59;
            break;
          default:
            mask = 2;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < blobLength) {
        chunkLength = blob.charAt(offset);
        continue;
      }
      if (secondBlob)
        break;
      blob = "";
      blobLength = "".length();
      chunkLength = '2';
      offset = -1;
      key = 109;
      secondBlob = true;
    }
    strings = decoded;
  }
}
