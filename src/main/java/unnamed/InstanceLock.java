package unnamed;

/** The lock the single instance of the file listing is made under. */
final class InstanceLock {
	private InstanceLock() {
	}
}
