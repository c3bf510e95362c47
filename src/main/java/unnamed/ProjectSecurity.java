package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Who may open a project: the ids of the users on its access list; an empty list lets everyone in. */
public class ProjectSecurity {
	private final List<String> accessList;

	public ProjectSecurity(List<String> accessList) {
		this.accessList = new ArrayList<>(accessList);
	}

	public List<String> getAccessList() {
		return this.accessList;
	}

	public boolean allows(String userId) {
		if (this.accessList.isEmpty()) {
			return true;
		}
		return userId != null && this.accessList.stream().anyMatch(userId::equalsIgnoreCase);
	}
}
