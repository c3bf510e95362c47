package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class ProjectRecordsTest {

	@Test
	public void recordsAreFoundByNameAndSelected() {
		Project2 project = new Project2(null);
		GroupNode2 group = project.getGroup();
		ItemRecord record = new ItemRecord(group, project);
		record.setTitle("page");
		group.add(record);
		project.register(record);
		assertSame(record, group.findByName("page"));
		assertNull(group.findByName("other"));
		assertTrue(project.select("page"));
		assertFalse(project.select("other"));
		group.removeItem(record);
		assertNull(group.getItem("page"));
	}

	@Test
	public void latestTimeIsTheLatestEnd() {
		Project2 project = new Project2(null);
		assertNull(project.getLatestTime());
		ItemRecord early = new ItemRecord(project.getGroup(), project);
		early.getEndTime().setTimeInMillis(1_000);
		ItemRecord late = new ItemRecord(project.getGroup(), project);
		late.getEndTime().setTimeInMillis(5_000);
		project.register(early);
		project.register(late);
		assertEquals(5_000, project.getLatestTime().getTimeInMillis());
	}

	@Test
	public void timeScaleSpansTheNextCoarserUnit() {
		Calendar start = Calendar.getInstance();
		start.clear();
		start.set(2024, Calendar.FEBRUARY, 1);
		assertEquals(60, ValueConverter.SECONDLY.getSeconds(start), 0);
		assertEquals(7 * 86_400, ValueConverter.HALF_DAY.getSeconds(start), 0);
		assertEquals(29 * 86_400, ValueConverter.WEEKLY.getSeconds(start), 0);
		assertEquals(86_400_000, Denomination.convert(1, Denomination.DAY), 0);
	}
}
