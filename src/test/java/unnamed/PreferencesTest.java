package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class PreferencesTest {

	@Test
	public void aUserTheValidationPreferenceDoesNotNameHasNoRole() {
		Preferences preferences = new Preferences("VALIDATION", Map.of("alice", "validation"));
		assertEquals(Role.VALIDATION, Role.valueOf(preferences.getRole("alice").toUpperCase()));
		assertEquals(Role.UNDEFINED, Role.valueOf(preferences.getRole("bob").toUpperCase()));
		assertEquals(Role.UNDEFINED, Role.valueOf(preferences.getRole(null).toUpperCase()));
	}
}
