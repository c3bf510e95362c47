package unnamed;

import java.util.function.Function;

/**
 * A {@link Function} declared as a functional interface.
 *
 * @param <T> consumed type
 * @param <R> returned type
 */
@FunctionalInterface
public interface TransformerCallback<T, R> extends Function<T, R> {

    /**
     * Applies this function to the given argument.
     *
     * @param t input argument
     * @return resultant value
     */
    @Override
    public R apply(T t);
}
