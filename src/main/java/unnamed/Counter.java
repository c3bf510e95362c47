package unnamed;

/** A mutable int count that lambdas and helpers can change: a running index or a total. */
public class Counter {
	private int value;

	public Counter() {
	}

	public Counter(int value) {
		this.value = value;
	}

	public int get() {
		return value;
	}

	public void set(int value) {
		this.value = value;
	}

	public void increment() {
		value++;
	}

	public void add(int amount) {
		value += amount;
	}
}
