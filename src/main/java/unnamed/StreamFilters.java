/*
 * Narrows a stream to the elements that are instances of a given class and casts them, so later
 * stages see the narrower type.
 */
package unnamed;

import java.util.function.Predicate;
import java.util.stream.Stream;

public class StreamFilters {

    public static <RESULT extends INPUT, INPUT> Stream<RESULT> filterByType(Stream<INPUT> stream, Class<RESULT> clazz) {
        return stream.filter(instanceOfPredicate(clazz)).map(clazz::cast);
    }

    public static <RESULT extends INPUT, INPUT> Predicate<INPUT> instanceOfPredicate(Class<RESULT> clazz) {
        return clazz::isInstance;
    }
}
