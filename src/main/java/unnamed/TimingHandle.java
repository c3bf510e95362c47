/*
 * Handle that ends a timing on close, with no checked exception, for try-with-resources.
 */
package unnamed;

@FunctionalInterface
public interface TimingHandle extends AutoCloseable
{
    @Override
    void close();
}
