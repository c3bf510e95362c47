package unnamed;

/**
 * What a task tells its observers when its state changes: its properties, the task among them.
 */
public class TaskContext {
	private final ConfigMap data;

	public TaskContext(ConfigMap data) {
		this.data = data;
	}

	public ConfigMap getData() {
		return data;
	}
}
