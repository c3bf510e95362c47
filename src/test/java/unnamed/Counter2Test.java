package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class Counter2Test {

	@Test
	public void importedPathsAreFiledAsGroupsBelowTheRootLayerOfTheTree() {
		Counter2 tree = new Counter2(null);
		Settings3 root = tree.getRootGroup().getSettings();
		Settings3 entry = root.addPath("survey/day 1".split("/"), true, false, true, false);
		assertEquals("survey/day 1", entry.getPath());
		assertEquals("day 1", tree.getRootGroup().getChild(0).getChild(0).getName());
		assertSame(entry, root.addPath(new String[] { "survey", "", "day 1" }, false, false, true, false));
		assertEquals("survey", root.addPath(new String[] { "survey", "day 2" }, false, false, true, false).getPath());
		assertEquals(1, tree.getRootGroup().getChild(0).getChildCount());
	}

	@Test
	public void aCategoryGroupIsMadeOnceBelowTheRootWithSettingsThatFilesAreImportedInto() {
		Counter2 tree = new Counter2(null);
		Group2 imported = tree.getGroup(FileCategory.ImportedFiles);
		assertSame(imported, tree.getGroup(FileCategory.ImportedFiles));
		assertSame(tree.getRootGroup().getSettings(), imported.getLegacyDirectory().getParent());
	}
}
