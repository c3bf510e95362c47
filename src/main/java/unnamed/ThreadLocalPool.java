package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * One item per thread, made by a supplier when a thread first asks; keeps all items made, to close them.
 */
public class ThreadLocalPool<T> {
	private final List<T> items = new ArrayList<>();
	private final ThreadLocal<T> local;

	public ThreadLocalPool(Supplier<? extends T> supplier) {
		this.local = ThreadLocal.withInitial(() -> {
			T item = supplier.get();
			if (item != null) {
				synchronized (items) {
					items.add(item);
				}
			}
			return item;
		});
	}

	/** The calling thread's item. */
	public T get() {
		return local.get();
	}

	/** A copy of the list of all items made so far. */
	public List<T> getItems() {
		synchronized (items) {
			return new ArrayList<>(items);
		}
	}
}
