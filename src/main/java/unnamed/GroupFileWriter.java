package unnamed;

import java.nio.file.Path;
import java.util.List;

/** Writes the files of a group of nodes: its summary file and its detail file, in one folder. */
public final class GroupFileWriter {
	private GroupFileWriter() {
	}

	/** Writes the summary and detail files of the group into the folder; whether both were written. */
	public static boolean write(Path folder, String groupName, List<Node2> items, ListItem reporter) {
		boolean written = FileExporter.writeSummaryFile(folder, groupName, items)
				&& FileExporter.writeDetailFile(folder, groupName, items);
		if (reporter != null) {
			reporter.log(groupName + (written ? "" : " !"));
		}
		return written;
	}
}
