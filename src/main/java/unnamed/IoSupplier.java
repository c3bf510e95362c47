package unnamed;

import java.io.IOException;

/**
 * A supplier of type T whose operation can throw an IOException.
 * @param <T> general type for the callback
 */
@FunctionalInterface
public interface IoSupplier<T> {
	/**
	 * Supplies a result.
	 * @return result of type T
	 * @throws IOException Exception when stuff goes wrong
	 * @throws Error on errors while supplying
	 */
	public T get() throws IOException, Error;
}
