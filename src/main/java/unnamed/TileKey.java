/*
 * Cache key for a tile image, built from a source, a style name and an image format, plus a hidden
 * flag. A hidden key never equals any key, including itself, so it is never matched. Otherwise two
 * keys are equal when their styles and names are equal, sameAs accepts their sources and both
 * sources report the same validity.
 */
package unnamed;

import java.util.Objects;

public class TileKey {

    final Candidate2 source;
    final String styleName;
    final ImageFormat2 style;
    final boolean hidden;

    public TileKey(Candidate2 source, String styleName, ImageFormat2 style, boolean hidden) {
        this.source = source;
        this.styleName = styleName;
        this.style = style;
        this.hidden = hidden;
    }

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof TileKey)) return false;
        TileKey key = (TileKey) other;
        if (hidden || key.hidden) {
            return false;
        }
        // The fields are dereferenced directly, so a key with a null style, name or source throws
        // here.
        if(!this.style.equals(key.style)) return false;
        if(!this.styleName.equals(key.styleName)) return false;
        if(!this.source.sameAs(key.source)) return false;
        return this.source.isValid() == key.source.isValid();
    }

    @Override
    public int hashCode() {
        // hidden is left out of the hash; equal keys are never hidden, so they share this hash as
        // long as Candidate2's hashCode agrees for sources that sameAs accepts.
        return Objects.hash(source, styleName, style);
    }
}
