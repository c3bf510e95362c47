package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** The sequence types a project's scenes use, in the order they were added. */
public class SequenceTypes {
	private final List<Marker2> types = new CopyOnWriteArrayList<>();

	public void add(Marker2 type) {
		if (type != null && !types.contains(type)) {
			types.add(type);
		}
	}

	public boolean isEmpty() {
		return types.isEmpty();
	}

	/** Hands each sequence type to the action. */
	public void each(Consumer<? super Marker2> action) {
		types.forEach(action);
	}
}
