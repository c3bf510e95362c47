package unnamed;

import java.io.IOException;

/**
 * A consumer whose operation can throw an IOException. A form of the
 * IoFunction for side effect operations.
 *
 * @param <T> general type for the callback
 */
@FunctionalInterface
public interface IoConsumer<T> {

    /**
     * Performs any action on type T and may throw an exception.
     *
     * @param t input parameter of type T
     * @throws IOException possible general IO problem
     */
	 public void consume(T t) throws IOException;
}
