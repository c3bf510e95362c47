package unnamed;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The features open in the application's document, in their order.
 */
public class DocumentManager {
	private final List<LineFeature> open = new CopyOnWriteArrayList<>();

	/**
	 * Opens the feature in the document at the position (at the end for -1): it is shown and becomes
	 * the selection as the options ask; with {@code refresh} it is drawn at once. The file is where
	 * the feature is saved; none for a feature not saved yet.
	 */
	public void open(LineFeature feature, Settings3 session, AddOptions options, boolean refresh, int position,
			File file) {
		if (feature == null) {
			return;
		}
		open.remove(feature);
		if (position >= 0 && position <= open.size()) {
			open.add(position, feature);
		} else {
			open.add(feature);
		}
		if (options != null && options.activate) {
			feature.setVisible(true);
		}
		if (options != null && options.select && AppContext3.getInstance() != null) {
			AppContext3.getInstance().select(feature);
		}
		if (refresh) {
			feature.refresh();
		}
	}
}
