package unnamed;

import java.awt.Component;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The projects of the simulation window and the session that prepares and publishes a demo: the
 * open projects and which of them is current, the selected items, the sequence types that can be
 * simulated, the overlay style of the demo, and the lock and cancel state of a running session.
 */
public class ActionRegistry {
	private static final ActionRegistry INSTANCE = new ActionRegistry();

	/** While set, the opacity of a demo overlay cannot be changed. */
	public static boolean opacityLocked;

	private final List<Project> items = new ArrayList<>();
	private final Set<Object> selection = new LinkedHashSet<>();
	private final List<Object> sequenceTypes = new ArrayList<>();
	private final List<Object> pending = new ArrayList<>();
	private final java.util.Map<Class<?>, BehaviorBase> behaviors = new java.util.HashMap<>();
	private Project current;
	private OverlayStyle style;
	private boolean saveDemo;
	private ImageSize imageSize = ImageSize.ORIG;
	private boolean locked;
	private boolean cancelRequested;
	private boolean dirty;
	private int updates;
	private Path outputPath;
	/** The folder of the project last closed, which a demo prepared from it is published from. */
	private Path lastFolder;

	public static ActionRegistry getInstance() {
		return INSTANCE;
	}

	public static ActionRegistry instance() {
		return INSTANCE;
	}

	/** A text that tells the size of the images a demo is rendered at; null for none. */
	public static String describeImageSize(ImageSize size) {
		if (size == null) {
			return null;
		}
		return size.getWidth() > 0 ? size.name() + " (" + size.getWidth() + " x " + size.getHeight() + ")" : size.name();
	}

	public List<Project> getItems() {
		return items;
	}

	/** The project the session works on; null when none is open. */
	public Project current() {
		return current;
	}

	/** Takes the project into the session; it is the current one when there is none yet. */
	public void add(Project project) {
		if (!items.contains(project)) {
			items.add(project);
		}
		if (current == null) {
			current = project;
		}
	}

	/** Closes the given projects; the current one is dropped when it is among them. */
	public void closeAll(Collection<Project> projects, boolean save) {
		items.removeAll(projects);
		if (projects.contains(current)) {
			lastFolder = folderOf(current);
			current = items.isEmpty() ? null : items.get(0);
		}
	}

	/** The type of the files the session opens and saves; any file until the program sets one. */
	public static ContentType fileType = ContentType.NONE;

	private LayoutBehavior layoutBehavior;

	/** The kinds of views registered with the session. */
	public List<Object> getSequenceTypes() {
		return sequenceTypes;
	}

	/** The layouts section of the project windows; made when first asked for. */
	public LayoutBehavior getLayoutBehavior() {
		if (layoutBehavior == null) {
			layoutBehavior = new LayoutBehavior();
		}
		return layoutBehavior;
	}

	/** Opens the files as projects of the session; the registered item lists show them. */
	public void open(List<?> files) {
		for (Object file : files) {
			if (file instanceof java.io.File) {
				add(new Config2(((java.io.File) file).toPath()));
			}
		}
		for (BehaviorBase behavior : behaviors.values()) {
			behavior.replaceItems(items);
		}
	}

	/** Writes the paths of the session's projects and its pending items to the file, one a line; false when it fails. */
	public boolean save(java.io.File file) {
		List<String> lines = new ArrayList<>();
		for (Project item : items) {
			lines.add(String.valueOf(item.getPath()));
		}
		for (Object item : pending) {
			lines.add(String.valueOf(item));
		}
		try {
			java.nio.file.Files.write(file.toPath(), lines);
			dirty = false;
			return true;
		} catch (java.io.IOException e) {
			Log.logger.error(file + ": " + e);
			return false;
		}
	}

	public void register(Object sequenceType) {
		if (!sequenceTypes.contains(sequenceType)) {
			sequenceTypes.add(sequenceType);
		}
	}

	/** Registers a behavior under its type: the section that lists the session's projects. */
	public void register(Class<?> type, Object behavior) {
		if (behavior instanceof BehaviorBase) {
			behaviors.put(type, (BehaviorBase) behavior);
		}
	}

	/** Selects the item at the index; a negative index clears the selection. */
	public void select(int index, Object item) {
		selection.clear();
		if (index >= 0 && item != null) {
			selection.add(item);
		}
	}

	/** Whether a session is open: it works on a project. */
	public boolean isActive() {
		return current != null;
	}

	/** Takes a change of the view into the session: with {@code prepare} it is queued to be prepared, else dropped. */
	public void update(Object view, boolean prepare) {
		pending.remove(view);
		if (prepare) {
			pending.add(view);
			dirty = true;
		}
	}

	public boolean hasSelection() {
		return !selection.isEmpty();
	}

	public Set<?> getSelection() {
		return selection;
	}

	public ImageSize getImageSize() {
		return imageSize;
	}

	public boolean shouldSaveDemo() {
		return saveDemo;
	}

	/** Takes the overlay style for the demo; the session has changes to prepare from now on. */
	public void applyStyle(OverlayStyle settings, boolean saveDemo) {
		this.style = settings;
		this.saveDemo = saveDemo;
		this.dirty = true;
		this.updates = Math.max(0, updates - 1);
	}

	/** A change of the style follows; the session stays marked busy until it is applied. */
	public void beginUpdate() {
		updates++;
	}

	/**
	 * The items a demo overlay would be laid on: those the filter takes (all for none) whose demo is not disabled;
	 * none for an intensity below one.
	 */
	public List<Project> collectMatches(java.util.function.Predicate<? super Project> filter, float intensity) {
		List<Project> matches = new ArrayList<>();
		if (intensity < 1f) {
			return matches;
		}
		for (Project item : items) {
			if ((filter == null || filter.test(item)) && item.getDemoMode() != DemoMode.DISABLED) {
				matches.add(item);
			}
		}
		return matches;
	}

	/** The demo mode of the session: that of its style, else that of the current project; virtual without either. */
	public DemoMode getMode() {
		if (style != null) {
			return style.getMode();
		}
		return current != null && current.getDemoMode() != null ? current.getDemoMode() : DemoMode.VIRTUAL;
	}

	public OverlayStyle getStyle() {
		return style;
	}

	public void requestCancel() {
		cancelRequested = true;
	}

	public boolean isCancelRequested() {
		return cancelRequested;
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean hasPending() {
		return !pending.isEmpty();
	}

	public List<Object> pendingItems() {
		return pending;
	}

	public void discardChanges() {
		pending.clear();
		dirty = false;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** Ends the running session: its cancel request and pending changes go. */
	public void finishSession() {
		cancelRequested = false;
		pending.clear();
	}

	public void resetSession() {
		dirty = false;
		updates = 0;
	}

	/** Drops what the session prepared when the demo mode changes. */
	public void reset() {
		finishSession();
		resetSession();
		outputPath = null;
	}

	/** Releases the session after publishing: unlocked and reset; the output stays for copying to a folder. */
	public void release() {
		locked = false;
		finishSession();
		resetSession();
	}

	public Path getOutputPath() {
		return outputPath;
	}

	/**
	 * Publishes the prepared session in the background, to the target folder (null: the output
	 * path, else the folder of the current or last closed project): the pending changes are taken in.
	 * SKIPPED when a cancel was requested first.
	 */
	public java.util.concurrent.CompletableFuture<Debug> publish(Path target) {
		return java.util.concurrent.CompletableFuture.supplyAsync(() -> {
			synchronized (this) {
				if (cancelRequested) {
					cancelRequested = false;
					return Debug.SKIPPED;
				}
				if (target != null) {
					commitPath(target);
				} else if (outputPath == null) {
					commitPath(current != null && current.getPath() != null ? folderOf(current) : lastFolder);
				}
				pending.clear();
				dirty = false;
				return Debug.SUCCESS;
			}
		});
	}

	/** The project's own folder: its path when that is a folder, else the folder of its file; null without a path. */
	private static Path folderOf(Project project) {
		Path path = project.getPath();
		return path == null || java.nio.file.Files.isDirectory(path) ? path : path.getParent();
	}

	/** Publishing went to the path; later output goes there. */
	public void commitPath(Path path) {
		this.outputPath = path;
	}

	/** Brings the changes of the session into the current project before it is published. */
	public void prepare(boolean save, boolean force, Component parent) {
		if (force || dirty) {
			pending.clear();
			dirty = !save;
		}
	}
}
