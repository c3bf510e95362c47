package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import geometry.Point3;

/** The map a scene object is snapped to: the context's last map, an editor only while editable and showing a table. */
public class MapEditorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void onlyAnEditableMapWithATableTakesObjects() throws Exception {
		AppContext4 context = new AppContext4() {
		};
		Config2 project = new Config2(tmp.newFolder("p").toPath().resolve("p.prj"));
		ExportableTable table = project.getCatalog().getRoot();
		MapEditor map = new MapEditor(context, SyncMode.AUTOMATIC, "");
		context.registerListener(map);
		assertSame(map, context.getDataset());
		assertFalse(EditorFilters.isEditor(map));
		map.setEditable(true);
		assertFalse(EditorFilters.isEditor(map));
		map.load(table, null, null);
		assertTrue(EditorFilters.isEditor(map));

		map.attach(table, new Point3(2, 0, 3), null, true);
		assertSame(table, map.getSelection());
		assertEquals(3, map.getCamera().getCenter(null).z, 1e-9);
	}
}
