/*
 * Defines a loader that turns a Source into a LoadResult. By default, loadValue wraps a bare key
 * in a Source bound to this loader and calls load. FACTORY builds a RamResource from a string
 * source and arguments, which the other loaders use to return message results.
 */
package app.image;

import annotations.NotNull2;

public interface Loader2<K> {
    LoadResult load(@NotNull2 AbstractCache cache, @NotNull2 Source<K> source, Object... args);

    default LoadResult loadValue(@NotNull2 AbstractCache cache, K value, Object... args) {
        return load(cache, new Source<K>(this, value), args);
    }

    Loader2<String> FACTORY = (cache, source, args) -> new RamResource(cache, source, args);
}
