package unnamed;

import java.io.IOException;

/**
 * A function whose operation can throw an IOException.
 * @param <T> Type provided
 * @param <R> Type of result
 */
@FunctionalInterface
public interface IoFunction<T, R> {
	/**
	 * Applies this function to the given argument.
	 * @param t Operand
	 * @return result
	 * @throws IOException When things go wrong
	 */
	public R transform(T t) throws IOException;
}
