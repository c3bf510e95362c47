/*
 * Hands out numbers by passing each get call straight to the wrapped supplier; the offset, total
 * and step fields are not read by get.
 */
package unnamed;

import java.util.function.Supplier;

/** Supplier that forwards to another number supplier.
 */
public class CountingNumberSupplier implements Supplier<Number>{
	private final Supplier<Number> ref;
	protected int offset;
	long total = 0;
	int step = 0;
	CountingNumberSupplier(final Supplier<Number> event, final int _offset){
		this.ref=event;
		this.offset=_offset;
	}
@Override
	public Number get() {
	return ref.get();
}
}
