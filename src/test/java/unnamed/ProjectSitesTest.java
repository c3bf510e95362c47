package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** The rules of a project's sites that the site menu's edit, remove and delete entries rest on. */
public class ProjectSitesTest {

	@Test
	public void deletingASiteFreesItsRecordsAndDropsItsGroup() {
		Project2 project = new Project2(null);
		Attachment2 site = new Attachment2("north");
		GroupNode2 group = new GroupNode2(null, "north", "", 0L, null);
		project.getGroups().add(group);
		ItemRecord active = placed(project, group, site);
		active.setActive(true);
		ItemRecord changed = placed(project, group, site);
		changed.setDirty(true);
		placed(project, project.getGroup(), new Attachment2("south"));

		assertSame(group, project.getNodeFor(site));
		assertEquals(2, project.findReferences(site, false, false).size());
		assertEquals(List.of(active), project.findReferences(site, true, false));
		assertEquals(List.of(changed), project.findReferences(site, false, true));

		project.deleteItem(site);
		assertNull(active.getAttachment());
		assertNull(changed.getAttachment());
		assertTrue(project.findReferences(site, false, false).isEmpty());
		assertFalse(project.getGroups().contains(group));
		assertFalse(project.getItems().contains(active));
		assertNull(project.getNodeFor(site));
	}

	private static ItemRecord placed(Project2 project, GroupNode2 group, Attachment2 site) {
		ItemRecord record = new ItemRecord(group, project);
		record.setAttachment(site);
		group.add(record);
		project.register(record);
		return record;
	}
}
