package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PathResolverTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private PathResolver store() {
		return new PathResolver() {
			@Override
			public Path getStatePath() {
				return tmp.getRoot().toPath().resolve("state");
			}
		};
	}

	@After
	public void resetStatics() {
		PathResolver.setLanguage(null);
		PathResolver.setScale(1f);
		PathResolver.setSpeed(1f);
		PathResolver.setLevel(0);
	}

	@Test
	public void settingsWrittenAtTheStartAreReadBackAtTheNext() throws Exception {
		PathResolver first = store();
		first.registerPath(Paths.get("/data/out"), "output");
		first.setAttribute("theme", "Aluminium");
		first.setAttribute("columns", "key=a,title=A");
		first.setAttribute("license", new Object());
		PathResolver.setLanguage("de");
		first.commit();
		Files.writeString(first.getSettingsFile(), "# comment\n\nplain\n", java.nio.file.StandardOpenOption.APPEND);

		PathResolver.setLanguage(null);
		PathResolver next = store();
		next.registerPath(Paths.get("/elsewhere"), "output");
		next.load();
		assertEquals("de", PathResolver.getLanguage());
		assertEquals("Aluminium", next.getAttribute("theme"));
		assertEquals("key=a,title=A", next.getAttributes().get("columns"));
		assertNull(next.getAttribute("license"));
		assertNull(next.getAttribute("# comment"));
		assertNull(next.getAttribute("output"));
		next.commit();
		assertTrue(Files.readAllLines(next.getSettingsFile()).contains("output," + Paths.get("/data/out")));
	}

	@Test
	public void aLanguageChosenNowIsNotReplacedByTheStoredOne() throws Exception {
		PathResolver.setLanguage("fr");
		store().commit();
		PathResolver.setLanguage("it");
		store().load();
		assertEquals("it", PathResolver.getLanguage());
	}

	@Test
	public void lineRulesAndStoredViewValues() {
		PathResolver settings = store();
		settings.registerPath(Paths.get("a"), "cache");
		assertFalse(settings.applyPathLine(List.of("other", "b")));
		assertFalse(settings.applyLine(List.of("one")));
		assertTrue(settings.applyLine(List.of(" scale ", " 2.5 ")));
		settings.setAttribute("level", "3");
		settings.apply();
		assertEquals(2.5f, PathResolver.getScale(), 0f);
		PathResolver.setSpeed(4f);
		settings.save();
		PathResolver.setSpeed(1f);
		PathResolver reread = store();
		reread.load();
		reread.apply();
		assertEquals(4f, PathResolver.getSpeed(), 0f);
	}

	@Test
	public void aSharedPreferenceCarriesTheRolesOfItsUsers() {
		PathResolver settings = store();
		settings.setAttribute("validation", "VALIDATION");
		settings.setAttribute("validation.alice", "validation");
		settings.setAttribute("validationOther", "x");
		Preferences preferences = settings.getPreference("validation");
		assertEquals("VALIDATION", preferences.getValue());
		assertEquals("validation", preferences.getRole("alice"));
		assertEquals(Role.UNDEFINED.name(), preferences.getRole("Other"));
		assertEquals(Role.UNDEFINED.name(), preferences.getRole(null));
	}
}
