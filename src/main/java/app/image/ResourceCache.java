package app.image;

import static unnamed.AppLog.logger;
import static unnamed.TextFormat.formatMessage;
import static unnamed.TextFormat.formatSize;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import annotations.NotNull2;
import annotations.Nullable;

/**
 * A ConcurrentHashMap of CacheEntry descendants keyed by Resource, plus 
 * logic for updating the entries and for releasing their data.
 */
class ResourceCache<D extends Resource, R extends CacheEntry<?>> {
    @NotNull2 private Class<D> keyClass;
    @NotNull2 private Class<R> valueClass;
    private final ConcurrentHashMap<D, R> cache;
    /** encoded log messages, decoded when the class is loaded */
    private static final String[] messages;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u001e';
        int position = -1;
        int key = 38;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            /* each segment is preceded by its length */
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            /* the second block uses another key */
            data = "";
            dataLength = "".length();
            segmentLength = '#';
            position = -1;
            key = 41;
            lastBlock = true;
        }
        messages = decoded;
    }
    
	/**
	 * @return the contents when the requested value type matches exactly and the key type 
	 * is assignable to the key class, otherwise null
	 */
	@Nullable <D2 extends Resource, R2 extends CacheEntry<?>> Map<D, R> getCache(
			@NotNull2 Class<D2> keyType, @NotNull2 Class<R2> valueType) {
		return (keyClass.isAssignableFrom(keyType) && valueType == valueClass) ? cache : null;
	}
	
	public ResourceCache(@NotNull2 Class<D> keyType, @NotNull2 Class<R> valueType) {
    	this.keyClass = Objects.requireNonNull(keyType);
    	this.valueClass = Objects.requireNonNull(valueType);
    	this.cache = new ConcurrentHashMap<D, R>();
    }
	
	public void clear() {
		cache.clear();
	}
	
	public int size() {
		return cache.size();
	}
	
	public Set<Map.Entry<D, R>> entries() {
		return cache.entrySet();
	}
	
	/**
     * Passes the supplied values to all Cache Entries.
     * Any updated entries that report themselves expired will be deleted.
     */
    public void updateAll(long lastAgeIncrement, long elapsedAge) {
    	cache.values().removeIf(entry -> {
    		entry.trim(lastAgeIncrement, elapsedAge);
			return entry.isExpired();
    	});
    }
    
    /** 
     * Reports on the number of loaded vs unloaded items and their cumulative sizes, 
     * and also releases any data which is evictable.
     */
    public void report(boolean detailed, AtomicLong hits, AtomicLong misses) {
		int verbose = CacheEntry.verboseFlag();
		int countLoaded = 0;
		long sizeLoaded = 0L;
		int countUnloaded = 0;
		long sizeUnloaded = 0L;
		Iterator<R> iterator = cache.values().iterator();
		/* when the flag is set, the first entry is taken without checking hasNext */
		for (boolean first = verbose != 0; first || iterator.hasNext(); first = false) {
			R entry = iterator.next();
			if (entry.isLoaded()) {
				sizeLoaded += processEntry(entry);
				countLoaded++;
				if (verbose == 0) { continue; }
			}
			sizeUnloaded += processEntry(entry);
			countUnloaded++;
		}
		logger.debug(formatMessage(messages[2], new Object[]{
				valueClass.getSimpleName(), countLoaded, formatSize(sizeLoaded), 
				countUnloaded, formatSize(sizeUnloaded)}));
		logger.debug(messages[5]);
		hits.addAndGet(countLoaded);
		misses.addAndGet(countUnloaded);
    }
    
    /** Logs the state of an entry, releases the data of an evictable one and returns the released size */
    static long processEntry(@NotNull2 CacheEntry<?> entry) {
		int v = CacheEntry.verboseFlag(); long size = 0L;
		if (entry.isEvictable()) {
			size = entry.release(true);
			if (size > 0) {
				logger.debug(formatMessage(messages[0], new Object[]{
						System.identityHashCode(entry), entry.hashCode(), entry, formatSize(size)}));
				if (v == 0) return size;
			}
			logger.debug(formatMessage(messages[3], new Object[]{System.identityHashCode(entry), entry}));		
			if (v == 0) return size;
		}
		if (entry.isDirty()) {
			logger.debug(formatMessage(messages[1], new Object[]{entry}));			
			if (v == 0) return size;
		}
		logger.debug(formatMessage(messages[4], new Object[]{entry}));		
		return size;
    }
}
