package unnamed;

import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TaskListenerTest {

	@Test
	public void runnerEventsReachBothHandlerForms() {
		ConfigMap data = new ConfigMap();
		List<ConfigMap> failures = new ArrayList<>();
		List<ConfigMap> events = new ArrayList<>();
		new TaskListener() {
			@Override
			public void onFailure(ErrorEvent event) {
				failures.add(event.getData());
			}
		}.taskChanged(new TaskEvent(data));
		new TaskListener() {
			@Override
			public void onTaskEvent(TaskEvent event) {
				events.add(event.getData());
			}
		}.taskChanged(new TaskEvent(data));
		assertSame(data, failures.get(0));
		assertSame(data, events.get(0));
	}
}
