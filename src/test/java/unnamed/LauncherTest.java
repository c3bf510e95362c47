package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LauncherTest {

	@Test
	public void anErrorDuringTheStartEndsItAsFailed() {
		List<LaunchResult> results = new ArrayList<>();
		BaseLauncher.launch(new BaseLauncher() {
			@Override
			protected AppContext2 createApplication(String[] args) {
				return null;
			}

			@Override
			protected LaunchResult run(AppContext2 context, String[] args) {
				throw new IllegalStateException("no settings");
			}

			@Override
			protected void handleResult(LaunchResult result) {
				results.add(result);
			}
		}, new String[0]);
		assertEquals(List.of(LaunchResult.FAILED), results);
	}

	@Test
	public void withoutADisplayTheLanguageIsTakenByItsCode() {
		GroupedComboBox languages = new GroupedComboBox();
		languages.select("de");
		assertEquals("de", languages.getSelected());
		languages.select("no-such-code");
		assertEquals("de", languages.getSelected());
	}
}
