package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The records of the models a project shares, by the key of the file entry they were shared from.
 */
public class ModelHeaders {
	private static final Map<ColorScale, ModelHeaders> byProject = new WeakHashMap<>();

	private final Map<String, ModelInfo> records = new LinkedHashMap<>();

	/** The records of the project; a new empty set the first time. */
	public static synchronized ModelHeaders of(ColorScale project) {
		return byProject.computeIfAbsent(project, p -> new ModelHeaders());
	}

	/** The record under the key, made (with the key set) when there is none yet. */
	public synchronized ModelInfo findOrCreate(String key) {
		return records.computeIfAbsent(key, k -> {
			ModelInfo info = new ModelInfo();
			info.key = k;
			return info;
		});
	}
}
