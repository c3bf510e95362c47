package unnamed;

/**
 * A change of a task runner's state, sent to its {@link TaskListener}s: the runner, mode, flag,
 * group index, progress and task, in a map.
 */
public class TaskEvent {
	private final ConfigMap data;

	public TaskEvent(ConfigMap data) {
		this.data = data;
	}

	public ConfigMap getData() {
		return data;
	}
}
