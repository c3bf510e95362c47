package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The source paths of an import, the target they go to, and how many paths are expected. */
public class PathSpec {
	private final Object target;
	private final List<String> paths;
	private final int count;

	public PathSpec(Object target, List<String> paths, int count) {
		this.target = target;
		this.paths = new ArrayList<>(paths);
		this.count = count;
	}

	public Object getTarget() {
		return target;
	}

	public List<String> getPaths() {
		return paths;
	}

	/** The number of paths expected. */
	public int getCount() {
		return count;
	}

	/** Whether the log dialog marks its code path after building its styles. */
	public static boolean isEnabled() {
		return true;
	}
}
