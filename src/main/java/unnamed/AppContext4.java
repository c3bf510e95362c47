package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The context of one open application window: its properties, its sequences
 * and the windows and filters registered with it. The contexts that are open
 * stand in a static list; the one created or activated last is the current one.
 */
public class AppContext4 {
	private static final List<AppContext4> contexts = new CopyOnWriteArrayList<>();
	private static volatile AppContext4 current;

	public static boolean debugEnabled;
	public static boolean scanEnabled;
	public static boolean uhdEnabled;
	public static boolean orbitEnabled;
	public static boolean warningsEnabled = true;

	private final PropertyMap properties = new PropertyMap();
	private final List<GroupNode2> sequences = new ArrayList<>();
	private final List<Object> registered = new CopyOnWriteArrayList<>();

	protected AppContext4() {
		contexts.add(this);
		current = this;
	}

	public static AppContext4 getInstance() {
		return current;
	}

	public static AppContext4 current() {
		return current;
	}

	public static AppContext4 getCurrent() {
		return current;
	}

	public static AppContext4 instance() {
		return current;
	}

	public static AppContext4 getActive() {
		return current;
	}

	public static Optional<AppContext4> currentEditor() {
		return Optional.ofNullable(current);
	}

	public static void forEach(Consumer<AppContext4> action) {
		for (AppContext4 context : contexts) {
			action.accept(context);
		}
	}

	public static void forEachContext(Consumer<AppContext4> action) {
		forEach(action);
	}

	public static void withCurrent(Consumer<AppContext4> action) {
		AppContext4 context = current;
		if (context != null) {
			action.accept(context);
		}
	}

	/** Asks the current context, or answers the default when there is none. */
	public static <T> T queryCurrent(Function<AppContext4, T> query, T dflt) {
		AppContext4 context = current;
		return context != null ? query.apply(context) : dflt;
	}

	public static <T> T getValue(Function<AppContext4, T> query, T dflt) {
		return queryCurrent(query, dflt);
	}

	public static <T> T lookup(Function<AppContext4, T> query, T dflt) {
		return queryCurrent(query, dflt);
	}

	public PropertyMap getProperties() {
		return this.properties;
	}

	public boolean isDevelopment() {
		return debugEnabled;
	}

	/** Drops the changes of a database connection that are not committed. */
	public static void release(java.sql.Connection connection) {
		try {
			if (!connection.getAutoCommit()) {
				connection.rollback();
			}
		} catch (java.sql.SQLException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** Registers a window, dialog or filter that is active in this context. */
	public void register(Object owner) {
		if (owner != null && !this.registered.contains(owner)) {
			this.registered.add(owner);
		}
	}

	public void unregister(Object owner) {
		this.registered.remove(owner);
	}

	public ArrayList<GroupNode2> listSequences() {
		return new ArrayList<>(this.sequences);
	}

	public void addSequence(GroupNode2 sequence) {
		if (sequence != null && !this.sequences.contains(sequence)) {
			this.sequences.add(sequence);
		}
	}

	public void removeSequence(GroupNode2 sequence) {
		this.sequences.remove(sequence);
	}

	/** Repaints the registered windows and components. */
	public void refresh() {
		for (Object owner : this.registered) {
			if (owner instanceof java.awt.Component) {
				((java.awt.Component) owner).repaint();
			}
		}
	}
}
