package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;

import org.junit.Test;

public class ProjectReportTest {

	private static ByteInput input(String text) {
		return new ByteInput(new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)));
	}

	@Test
	public void exportedReportIsLoadedBackIntoRecords() throws Exception {
		DateFormat format = DateFormat.getDateTimeInstance();
		String report = "Report\nnote\nName;Label;Start;End;Status\n" + "a1;Wall;"
				+ format.format(new Date(1_000_000_000_000L)) + ";" + format.format(new Date(1_000_000_060_000L))
				+ ";done\n";
		Project2 project = new Project2(null);
		project.setRootGroup(null); // as the summary timeline does when drawn
		assertTrue(project.load(input(report), null, null));
		assertEquals(1, project.getItems().size());
		ItemRecord item = project.getItem("a1");
		assertEquals("Wall", item.getLabel());
		assertEquals("done", item.getStatus());
		assertEquals(1_000_000_000_000L, item.getStartTime().getTimeInMillis());
		assertEquals(1_000_000_060_000L, item.getEndTime().getTimeInMillis());
		assertSame(project.getGroup(), item.getGroup());
		assertTrue(project.getGroup().getMembers().contains(item));
		assertFalse(new Project2(null).load(input(""), null, null));
		Project2 empty = new Project2(null);
		assertTrue(empty.load(input("Report\nnote\nName;Label;Start;End;Status\n"), null, null));
		assertTrue(empty.getItems().isEmpty());
	}
}
