/*
 * Indexes the image entries found under a root folder and loads them by key. open builds a
 * FileChecks index for the root, walks its tree and stores each non-hidden FlagPayload under its
 * key; when the index is invalid, the map is left empty. Loading a key that is in the map yields a
 * FileResource for the payload's path and encoding under the root, while an unknown key yields a
 * FACTORY result carrying a message formatted with the root and the key. When no TextureSource was
 * passed, the index's default source is adopted after a successful build.
 */
package app.image;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import annotations.NotNull2;
import annotations.Nullable;
import unnamed.CollectionUtils;
import unnamed.FileChecks;
import unnamed.FormatType;
import unnamed.FlagPayload;
import unnamed.TextureSource;
import unnamed.ImageFormat2;

public class FolderIndex implements Loader2<ImageFormat2> {
  /**
   * The private constructors can leave this null, but open, the only public way to create an
   * index, expects a root.
   */
  protected final Path root;
  
  @NotNull2
  protected TextureSource source;
  
  /**
   * Filled only by build; a later payload with the same key replaces the earlier one.
   */
  protected final Map<ImageFormat2, FlagPayload> entries;
  
  @Nullable
  protected FileChecks index;
  
  public FlagPayload find(ImageFormat2 key) {
    return this.entries.get(key);
  }
  
  @Nullable
  public FileChecks getIndex() {
    return this.index;
  }
  
  private FolderIndex(@Nullable Path root, @Nullable TextureSource source) {
    this.root = root;
    this.entries = new HashMap<>();
    this.source = source;
  }
  
  private FolderIndex(@Nullable Path root) {
    this(root, null);
  }
  
  private FolderIndex() {
    this(null);
  }
  
  @NotNull2
  public static FolderIndex open(@NotNull2 Path root, @Nullable TextureSource source) {
    FolderIndex folderIndex = new FolderIndex(root, source);
    // After a failed build the map is empty, so hasEntries returns false and every lookup takes
    // the message fallback in loadValue.
    if (!folderIndex.build())
      folderIndex.entries.clear(); 
    return folderIndex;
  }
  
  public <T extends ImageFormat2> Source<ImageFormat2> wrap(T key) {
    return new Source<>(this, key);
  }
  
  @Override
  public LoadResult load(AbstractCache cache, Source<ImageFormat2> input, Object... args) {
    // The input's own loader is ignored; only its key is used for the lookup.
    return loadValue(cache, input.getKey(), args);
  }
  
  @Override
  public LoadResult loadValue(AbstractCache cache, ImageFormat2 key, Object... args) {
    FlagPayload payload = this.entries.get(key);
    if (payload == null) {
      // The fallback message is formatted with the root and the requested key.
      String str = CollectionUtils.format(messages[0], new Object[] { this.root, key });
      return FACTORY.loadValue(cache, str, args);
    } 
    // root.toFile() requires a non-null root, which holds for indexes created through open.
    return new FileResource(cache, this.root.toFile(), 
        payload.path(), 
        payload.encoding());
  }
  
  @NotNull2
  protected boolean build() {
    this.entries.clear();
    // A new FileChecks index replaces the previous one on each build, and the method returns
    // before visiting anything if the index is invalid.
    this.index = new FileChecks(this.root, null, this.source, false, FormatType.LOCATOR_V1);
    if (!this.index.isValid())
      return false; 
    // Nodes whose value is not a FlagPayload, and hidden payloads, are skipped, so neither can
    // ever be loaded by key.
    this.index.getTree().visit(node -> {
          if (!(node.getValue() instanceof FlagPayload))
            return; 
          FlagPayload payload = (FlagPayload)node.getValue();
          if (payload.isHidden())
            return; 
          this.entries.put(payload.key(), payload);
        });
    // A source passed to open takes priority; the index's default source is used only when none
    // was given.
    if (this.source == null)
      this.source = this.index.getDefaultSource(); 
    return true;
  }
  
  @Override
  public String toString() {
    return (new StringBuilder(messages[1])).append(this.root).toString();
  }
  
  public boolean hasEntries() {
    return !CollectionUtils.isEmpty(this.entries);
  }
  
  /**
   * Order follows the HashMap and is unspecified.
   */
  public Stream<ImageFormat2> keys() {
    return this.entries.keySet().stream();
  }
  
  private static final String[] messages;

  // Decodes the message table from its encoded block.
  static {
    String[] decoded = new String[2];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    char chunkLength = '\u001d';
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 17;
            break;
          case 1:
            mask = 32;
            break;
          case 2:
            mask = 60;
            break;
          case 3:
            mask = 68;
            break;
          case 4:
            mask = 101;
            break;
          case 5:
            mask = 35;
            break;
          default:
            mask = 117;
            break;
        }
        chars[index] = (char) (chars[index] ^ (115 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < blobLength) {
        chunkLength = blob.charAt(offset);
        continue;
      }
      break;
    }
    messages = decoded;
  }
}
