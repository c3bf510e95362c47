package app.image;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import annotations.Nullable;
import unnamed.Log;

/**
 * One value held by a cache: loaded on demand, kept while a registered condition
 * still matches it or while it was used recently, and released by the cache's eviction.
 * Subclasses read the value in {@link #readContent()} (or one of the older names it hands on to).
 *
 * @param <T> the type of the cached value
 */
public abstract class CacheEntry<T> {

	/**
	 * Mode switches read by the cache code. All of them are off at run time; only the
	 * iteration mode is on, so that a loop always checks for a next element.
	 */
	private static final int VERBOSE = 0;
	private static final int STRICT = 0;
	private static final int ITERATION = 1;
	private static final int MARK = 1;

	public static int verboseFlag() { return VERBOSE; }

	public static int verboseLevel() { return VERBOSE; }

	public static int strictFlag() { return STRICT; }

	public static int modeFlag() { return STRICT; }

	public static int flags() { return VERBOSE; }

	public static int currentFlag() { return STRICT; }

	/** On, so that the file loader returns the first path it resolves. */
	public static int currentMark() { return MARK; }

	/** On, so that iterations check for a next element before taking it. */
	public static int iterationMode() { return ITERATION; }

	protected final Class<T> valueClass;
	protected final AbstractCache cache;
	private final List<Condition<? super T>> conditions = new ArrayList<>();
	private T value;
	private boolean loaded;
	private boolean failed;
	private boolean enabled = true;
	private boolean strict = true;
	private boolean warnOnUse;
	private boolean dirty;
	private boolean expired;
	private long lastAccess = System.currentTimeMillis();

	protected CacheEntry(Class<T> valueClass, AbstractCache cache) {
		this.valueClass = valueClass;
		this.cache = cache;
	}

	// ----------------------------------------------------------------------------
	// reading the value
	// ----------------------------------------------------------------------------

	/** Reads the value from its source; by default hands on to {@link #loadImage()}. */
	protected T readContent() throws IOException {
		return loadImage();
	}

	/** Older name of {@link #readContent()}; hands on to {@link #openStream()}. */
	protected T loadImage() throws IOException {
		return openStream();
	}

	/** Oldest name of {@link #readContent()}. */
	protected T openStream() throws IOException {
		throw new UnsupportedOperationException(getClass().getSimpleName());
	}

	/** Returns the value, reading it first when it is not loaded yet. */
	public synchronized T getValue() {
		lastAccess = System.currentTimeMillis();
		if (!loaded && enabled && !failed) {
			try {
				setValue(readContent());
			} catch (IOException | RuntimeException e) {
				failed = true;
				if (warnOnUse) {
					Log.logger.warn(Log.stackTrace(e));
				}
			}
		}
		return value;
	}

	public T get() {
		return getValue();
	}

	public T loadValue() {
		return getValue();
	}

	public T getImage() {
		return getValue();
	}

	/** Returns the value, reading it first when it is not loaded yet; a failed read is thrown. */
	public synchronized T getSourceImage() throws IOException {
		lastAccess = System.currentTimeMillis();
		if (!loaded && enabled) {
			setValue(readContent());
		}
		return value;
	}

	public T getLoadedImage() {
		return getValue();
	}

	/** The value once it is read; it is read in the background when it is not loaded yet. */
	public CompletableFuture<T> future() {
		synchronized (this) {
			if (loaded) {
				return CompletableFuture.completedFuture(value);
			}
		}
		return CompletableFuture.supplyAsync(this::getValue);
	}

	/** Registers the condition and loads the value. */
	public T load(@Nullable Condition<? super T> condition) {
		if (condition != null) {
			addListener(condition);
		}
		return getValue();
	}

	/** The value held now, without reading it. */
	public synchronized T getCurrent() {
		return value;
	}

	public T getCachedContent() {
		return getCurrent();
	}

	public synchronized boolean hasCachedContent() {
		return value != null;
	}

	/** Sets the value and tells the updaters among the conditions. */
	public void setValue(T value) {
		List<Condition<? super T>> listeners;
		synchronized (this) {
			onTextureChanged(value);
			listeners = new ArrayList<>(conditions);
		}
		for (Condition<? super T> c : listeners) {
			if (c instanceof Updater) {
				@SuppressWarnings("unchecked")
				Updater<T> updater = (Updater<T>) c;
				updater.update(value, this);
			}
		}
	}

	protected void setImage(T value) {
		setValue(value);
	}

	/** Stores the new value; subclasses that keep copies of it drop them here. */
	protected synchronized void onTextureChanged(T value) {
		this.value = value;
		this.loaded = value != null;
		this.failed = false;
		this.dirty = true;
		this.lastAccess = System.currentTimeMillis();
	}

	// ----------------------------------------------------------------------------
	// conditions
	// ----------------------------------------------------------------------------

	public synchronized CacheEntry<T> addListener(Condition<? super T> condition) {
		if (!conditions.contains(condition)) {
			conditions.add(condition);
		}
		return this;
	}

	public CacheEntry<T> when(Condition<? super T> condition) {
		return addListener(condition);
	}

	public CacheEntry<T> withCondition(Condition<? super T> condition) {
		return addListener(condition);
	}

	public CacheEntry<T> filter(Condition<? super T> condition) {
		return addListener(condition);
	}

	public CacheEntry<T> addCondition(Condition<? super T> condition) {
		return addListener(condition);
	}

	public CacheEntry<T> retain(Condition<? super T> condition) {
		return addListener(condition);
	}

	public synchronized void removeListener(Condition<? super T> condition) {
		conditions.remove(condition);
	}

	public void removeObserver(Condition<? super T> condition) {
		removeListener(condition);
	}

	public void removeCondition(Condition<? super T> condition) {
		removeListener(condition);
	}

	/** True while some condition still wants this entry. */
	protected synchronized boolean isWanted() {
		for (Condition<? super T> c : conditions) {
			if (c.matches(this)) {
				return true;
			}
		}
		return false;
	}

	// ----------------------------------------------------------------------------
	// state
	// ----------------------------------------------------------------------------

	public synchronized boolean isLoaded() {
		return loaded;
	}

	public boolean isReady() {
		return isLoaded();
	}

	/** True unless reading the value failed. */
	public synchronized boolean isValid() {
		return !failed && exists();
	}

	public boolean isSuccess() {
		return isValid();
	}

	/** True when the source of the value is there. */
	public boolean exists() {
		return true;
	}

	public boolean isPresent() {
		return exists();
	}

	public synchronized boolean isDirty() {
		return dirty;
	}

	public synchronized boolean isExpired() {
		return expired;
	}

	/** A loaded value that no condition wants any more may be released. */
	public boolean isEvictable() {
		return isLoaded() && !isWanted();
	}

	/** Whether the value may be loaded. */
	public synchronized boolean isEnabled() {
		return enabled;
	}

	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public synchronized void setStrict(boolean strict) {
		this.strict = strict;
	}

	public synchronized boolean isStrict() {
		return strict;
	}

	public synchronized void warnOnUse(boolean warn) {
		this.warnOnUse = warn;
	}

	// ----------------------------------------------------------------------------
	// sizes and kinds
	// ----------------------------------------------------------------------------

	/** The memory the value takes, in bytes. */
	public long getWeight() {
		return getByteSize(false);
	}

	public long getByteSize(boolean force) {
		return getSize(force);
	}

	public long getSize(boolean pure) {
		return size(pure);
	}

	public long size(boolean estimate) {
		return 0L;
	}

	public long getLastModified() {
		return timestamp();
	}

	public long timestamp() {
		return 0L;
	}

	public SourceKind getStorageType() {
		return getStorage();
	}

	public SourceKind getStorage() {
		return kind();
	}

	public SourceKind kind() {
		return SourceKind.RAM;
	}

	// ----------------------------------------------------------------------------
	// identity
	// ----------------------------------------------------------------------------

	/** The key this entry was made for. */
	public Resource getSpec() {
		return getLocator();
	}

	public Resource getLocator() {
		throw new UnsupportedOperationException(getClass().getSimpleName());
	}

	public Resource toResource() {
		return getSpec();
	}

	protected <G> boolean sameAs(CacheEntry<G> other) {
		return isSameAs(other);
	}

	protected <G> boolean isSameAs(CacheEntry<G> other) {
		return this == other;
	}

	// ----------------------------------------------------------------------------
	// eviction
	// ----------------------------------------------------------------------------

	/**
	 * Called by the cache's eviction: drops the conditions that no longer match and
	 * releases the value when it was last used before the cutoff and no condition wants it.
	 *
	 * @param cutoff entries used before this time (ms) may be released
	 * @param now    the current time (ms)
	 */
	public void trim(long cutoff, long now) {
		synchronized (this) {
			conditions.removeIf(c -> !c.isPersistent() && !c.matches(this));
			if (lastAccess >= cutoff || !conditions.isEmpty()) {
				return;
			}
			expired = true;
		}
		release(false);
	}

	/**
	 * Releases the value.
	 *
	 * @param force release even when a condition still wants it
	 * @return the number of bytes released
	 */
	public long release(boolean force) {
		if (!force && isWanted()) {
			return 0L;
		}
		long size = isLoaded() ? getWeight() : 0L;
		synchronized (this) {
			value = null;
			loaded = false;
			dirty = false;
		}
		clearCache();
		release();
		unbind();
		attach();
		reset();
		return size;
	}

	/** Hook run when the value is released. */
	protected void release() {
	}

	protected void unbind() {
	}

	protected void attach() {
	}

	void clearCache() {
	}

	void reset() {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + (isLoaded() ? "[loaded]" : "[not loaded]");
	}
}
