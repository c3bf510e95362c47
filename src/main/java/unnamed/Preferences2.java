package unnamed;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;

/**
 * The options of pipeline and project imports, kept for the session; an instance is one pipeline import run:
 * it opens a pipeline file, holds its node tree and walks it.
 */
public class Preferences2 {
	/** Whether the import dialog keeps the user's selection of files for the next import. */
	public static boolean rememberSelection = false;
	/** Whether a common name prefix of the root's children is moved to the root. */
	public static boolean TRIM_CHILD_PREFIX = true;
	/** Whether a parsed pipeline file gets a head node named after the file, above its own. */
	public static boolean wrapEnabled = true;

	/** The display name of a pipeline node from its key: trimmed, without the leading slashes of a path name. */
	public static String formatName(String key) {
		if (key == null)
			return "";
		String name = key.trim();
		int start = 0;
		while (start < name.length() && name.charAt(start) == '/')
			start++;
		return name.substring(start);
	}

	/** The application the imported groups belong to. */
	public AppContext4 appContext;
	private final Config2 config;
	private final BiConsumer<LogCategory, String> log;
	private NamedColors defaultStyle;
	private BiConsumer<Long, Long> progressListener = AbstractModelLoader.NO_OP_PROGRESS;
	private Block root;
	private int totalCount;
	private int skippedCount;

	public Preferences2(AppContext4 appContext, Config2 config, BiConsumer<LogCategory, String> log) {
		this.appContext = appContext;
		this.config = config;
		this.log = log;
	}

	public Config2 getConfig() {
		return config;
	}

	public NamedColors getDefaultStyle() {
		return defaultStyle;
	}

	public void setDefaultStyle(NamedColors defaultStyle) {
		this.defaultStyle = defaultStyle;
	}

	public void setProgressListener(BiConsumer<Long, Long> progressListener) {
		this.progressListener = progressListener == null ? AbstractModelLoader.NO_OP_PROGRESS : progressListener;
	}

	/** Parses the pipeline file into the node tree, named after the file. */
	public void open(File file) throws Exception {
		PipelineFileParser parser = new PipelineFileParser();
		parser.setProgressListener(progressListener);
		parser.load(file);
		parser.applyName(FilenameUtils.getBaseName(file.getName()));
		root = parser.getHeadNode();
		totalCount = parser.getNodeCount();
		skippedCount = parser.getElementCount();
		log.accept(LogCategory.INFO, file + ": " + totalCount + " / " + skippedCount);
	}

	/** The head node of the parsed file; null before {@link #open}. */
	public Block getRoot() {
		return root;
	}

	/** Walks the tree below the node on the executor, reporting each node visited; true once all are visited. */
	public Future<Boolean> runAsync(SceneNode start, ExecutorService executor) {
		return executor.submit(() -> {
			if (start == null)
				return false;
			List<SceneNode> visited = new ArrayList<>();
			Deque<SceneNode> nodes = new ArrayDeque<>();
			nodes.add(start);
			while (!nodes.isEmpty()) {
				SceneNode node = nodes.pollFirst();
				visited.add(node);
				nodes.addAll(node.getChildren());
			}
			long total = visited.size();
			for (long done = 1; done <= total; done++)
				progressListener.accept(done, total);
			return true;
		});
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getSkippedCount() {
		return skippedCount;
	}
}
