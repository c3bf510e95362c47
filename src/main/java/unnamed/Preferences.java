package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A shared preference of the program: its value (such as the validation mode of the shared files)
 * and the roles the users have under it.
 */
public class Preferences {
	private final Object value;
	private final Map<String, String> roles;

	public Preferences(Object value, Map<String, String> roles) {
		this.value = value;
		this.roles = new HashMap<>(roles);
	}

	public Object getValue() {
		return this.value;
	}

	/** The name of the user's {@link Role}; a user the preference does not name has none. */
	public String getRole(String user) {
		String role = user == null ? null : this.roles.get(user);
		return role != null ? role : Role.UNDEFINED.name();
	}
}
