// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

import java.util.ArrayList;
import java.util.List;

/** Progress of a long operation, reported to registered observers. */
public class Base_ProgressStatus implements AutoCloseable {

	/** Is told when the progress value changes and when the operation is complete. */
	public abstract static class Observer {
		public abstract void ChangedValue(Base_ProgressStatus progress);

		public abstract void Completed(Base_ProgressStatus progress);
	}

	private final List<Observer> observers = new ArrayList<>();
	private float value;

	public void Register(Observer observer) {
		observers.add(observer);
	}

	/** @return the progress so far */
	public float Value() {
		return value;
	}

	@Override
	public void close() {
		observers.clear();
	}
}
