package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The session of the project window: the projects a patch mode and a demo overlay go on. */
public class ActionRegistryTest {

	@Test
	public void demoOverlaysGoOnlyOnProjectsWhoseDemoIsNotDisabled() {
		ActionRegistry registry = new ActionRegistry();
		Config2 plain = new Config2(Paths.get("plain"));
		Config2 patched = new Config2(Paths.get("patched"));
		patched.setDemoMode(DemoMode.DEMO_PATCH);
		registry.add(plain);
		registry.add(patched);

		assertEquals(Collections.singletonList(patched), registry.collectMatches(null, 1f));
		assertTrue(registry.collectMatches(null, 0.5f).isEmpty());
		assertTrue(registry.collectMatches(project -> project == plain, 1f).isEmpty());
	}

	@Test
	public void theProjectsSequenceTypesAreRegisteredOnce() {
		ActionRegistry registry = new ActionRegistry();
		Config2 project = new Config2(Paths.get("p"));
		project.getSequenceTypes().each(registry::register);
		project.getSequenceTypes().each(registry::register);
		assertEquals(Arrays.asList((Object[]) SequenceType.values()), registry.getSequenceTypes());
	}

	@Test
	public void theModeIsTheCurrentProjectsAndClosingItMovesToTheNext() {
		ActionRegistry registry = new ActionRegistry();
		assertEquals(DemoMode.VIRTUAL, registry.getMode());
		Config2 first = new Config2(Paths.get("first"));
		Config2 second = new Config2(Paths.get("second"));
		first.setDemoMode(DemoMode.DEMO_HQ_FLATTEN);
		registry.add(first);
		registry.add(second);
		assertSame(first, registry.current());
		assertEquals(DemoMode.DEMO_HQ_FLATTEN, registry.getMode());

		registry.closeAll(Arrays.asList(first), false);
		assertSame(second, registry.current());
		registry.closeAll(Arrays.asList(second), false);
		assertNull(registry.current());
	}

	@Test
	public void aDemoIsPublishedFromTheFolderOfTheProjectClosedBeforeAndKeptAfterRelease() throws Exception {
		ActionRegistry registry = new ActionRegistry();
		Config2 project = new Config2(Paths.get("demos", "site.prj"));
		registry.add(project);
		registry.closeAll(Arrays.asList(project), false);

		assertEquals(Debug.SUCCESS, registry.publish(null).get());
		registry.release();
		assertEquals(Paths.get("demos"), registry.getOutputPath());

		registry.requestCancel();
		assertEquals(Debug.SKIPPED, registry.publish(Paths.get("other")).get());
		assertEquals(Paths.get("demos"), registry.getOutputPath());
	}

	@Test
	public void openedFilesBecomeProjectsThatTheRegisteredListShows() {
		ActionRegistry registry = new ActionRegistry();
		LayoutBehavior list = new LayoutBehavior();
		registry.register(LayoutBehavior.class, list);
		assertTrue(registry.getSequenceTypes().isEmpty());

		registry.open(Arrays.asList(new File("a.prj"), new File("b.prj")));
		assertEquals(Paths.get("a.prj"), registry.current().getPath());
		assertEquals(2, registry.getItems().size());
		assertEquals(registry.getItems(), list.store.getItems());
	}
}
