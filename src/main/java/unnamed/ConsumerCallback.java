package unnamed;

import java.util.function.Consumer;

/**
 * A {@link Consumer} declared as a functional interface.
 *
 * @param <T> type provided to the accept method
 */
@FunctionalInterface
public interface ConsumerCallback<T> extends Consumer<T> {

    /**
     * Performs this operation on the given argument.
     *
     * @param t parameter
     */
    @Override
    public void accept(T t);
}
