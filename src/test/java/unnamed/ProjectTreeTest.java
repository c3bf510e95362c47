package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.nio.file.Paths;

import org.junit.Test;

public class ProjectTreeTest {

	/** Shapes that a detection files under the root of the project's tree are added to the project and announced there. */
	@Test
	public void entriesOfAProjectsItemTreeBelongToTheProject() {
		Config2 project = new Config2(Paths.get("site"));
		Settings3 root = project.getRootGroup().getSettings();
		Settings3 pipes = project.getCounter().createSettings("pipes", project.getRootGroup());
		assertSame(project, root.getConfig());
		assertSame(project, pipes.getConfig());
		assertSame(project.getAttachment(), pipes.getNotifier());
		assertNull(new Counter2(null).getRootGroup().getSettings().getConfig());
	}
}
