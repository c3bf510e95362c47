package unnamed;

/** A mutable long count that lambdas can change, such as the number of points a pass has seen. */
public class Counter3 {
	private long value;

	public Counter3(long value) {
		this.value = value;
	}

	public long get() {
		return value;
	}

	public void set(long value) {
		this.value = value;
	}
}
