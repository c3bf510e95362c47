package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class ProjectSecurityTest {

	@Test
	public void anEmptyAccessListLetsEveryoneOpenTheProject() {
		assertTrue(new ProjectSecurity(List.of()).allows("anyone"));
	}

	@Test
	public void anAccessListAdmitsOnlyTheUsersOnIt() {
		ProjectSecurity security = new ProjectSecurity(List.of("Alice", "bob"));
		assertTrue(security.allows("alice"));
		assertTrue(security.allows("BOB"));
		assertFalse(security.allows("carol"));
		assertFalse(security.allows(null));
	}
}
