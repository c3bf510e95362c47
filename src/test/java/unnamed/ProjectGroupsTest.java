package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ProjectGroupsTest {

	@Test
	public void sequencesOfTheEditorStandApartFromTheGroupsOfTheShownProject() {
		AppContext4 context = new AppContext4() {
		};
		Project2 project = new Project2(context);
		AppContext5.getInstance().setController(project);
		try {
			GroupNode2 group = new GroupNode2(context, "seq", "", 0L, null);
			project.getGroups().add(group);
			assertFalse(context.listSequences().contains(group));
			context.removeSequence(group);
			assertTrue(project.getGroups().contains(group));
		} finally {
			AppContext5.getInstance().setController(null);
		}
	}

	@Test
	public void selectionSpansTheRecordsOfTheSelectedGroup() {
		Project2 project = new Project2(null);
		GroupNode2 group = project.getGroup();
		assertNull(project.getSelectionStart());
		project.setActiveNode(group);
		assertEquals(group.getCalendar(), project.getSelectionStart());
		ItemRecord first = record(project, group, 1_000, 2_000);
		record(project, group, 3_000, 9_000);
		record(project, new GroupNode2(project), 0, 20_000);
		assertEquals(1_000, project.getSelectionStart().getTimeInMillis());
		assertEquals(9_000, project.getSelectionEnd().getTimeInMillis());
		assertEquals(List.of(group), project.getSelection());

		ItemRecord outside = record(project, new GroupNode2(project), 0, 500);
		first.link(outside);
		assertEquals(List.of(outside), project.getBlockers(group));
		outside.setActive(true);
		assertTrue(project.getBlockers(group).isEmpty());

		project.removeNode(group, false);
		assertFalse(project.getItems().contains(first));
		assertTrue(project.getSelection().isEmpty());
	}

	@Test
	public void fieldTablesAreToldOfTheProjectsChanges() {
		Project2 project = new Project2(null);
		List<String> told = new ArrayList<>();
		project.registerTable((EventListener3) Proxy.newProxyInstance(EventListener3.class.getClassLoader(),
				new Class<?>[] { EventListener3.class }, (proxy, method, args) -> {
					told.add(method.getName());
					return null;
				}));
		project.refreshGroup(project.getGroup());
		assertEquals(List.of("onNodeChangedD"), told);
	}

	@Test
	public void listenersAreToldOfEachNewRecordWithTheProjectsRecords() {
		Project2 project = new Project2(null);
		List<EventContext> added = new ArrayList<>();
		project.addListener((NodeEventListener) Proxy.newProxyInstance(NodeEventListener.class.getClassLoader(),
				new Class<?>[] { NodeEventListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("onNodeAdded")) {
						added.add((EventContext) args[0]);
					}
					return null;
				}));
		ItemRecord record = record(project, project.getGroup(), 0, 1_000);
		project.register(record);
		assertEquals(1, added.size());
		assertEquals(record, added.get(0).get("node"));
		assertEquals(List.of(record), added.get(0).get("items"));
	}

	private static ItemRecord record(Project2 project, GroupNode2 group, long start, long end) {
		ItemRecord record = new ItemRecord(group, project);
		record.getStartTime().setTimeInMillis(start);
		record.getEndTime().setTimeInMillis(end);
		group.add(record);
		project.register(record);
		return record;
	}
}
