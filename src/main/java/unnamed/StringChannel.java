/*
 * One object that both supplies and accepts String values.
 */
package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

public interface StringChannel extends Supplier<String>, Consumer<String> {

}
