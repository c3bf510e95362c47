package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

public class StoredEntryTest {

	@Test
	public void reopenedEntriesKeepTheirFolder() throws Exception {
		File file = File.createTempFile("recent", ".xml");
		file.deleteOnExit();
		Files.writeString(file.toPath(), "<recent><entry id=\"site\" version=\"3\" path=\"/data/site\"/>"
				+ "<entry id=\"bare\" version=\"1\"/><note text=\"no id\"/></recent>");
		List<StoredEntry> entries = StoredEntry.parseFile(file, null);
		assertEquals(2, entries.size());
		assertEquals("site", entries.get(0).getKey());
		assertEquals("3", entries.get(0).getVersion());
		assertEquals(Paths.get("/data/site"), entries.get(0).getPath());
		assertNull(entries.get(1).getPath());
		assertEquals("", entries.get(1).getLocation());
	}
}
