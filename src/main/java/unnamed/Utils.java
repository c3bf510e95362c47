package unnamed;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Helpers for the futures that renderers combine while loading.
 */
public final class Utils {

    private Utils() {
    }

    /** The given future, or {@code otherwise} when there is none. */
    public static <T> CompletableFuture<? extends T> futureOf(CompletableFuture<? extends T> future,
                                                              CompletableFuture<? extends T> otherwise) {
        return future != null ? future : otherwise;
    }

    /** A future that ends when all the given ones have ended (exceptionally if one of them did). */
    public static CompletableFuture<Void> allOf(List<? extends CompletableFuture<?>> futures) {
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0]));
    }
}
