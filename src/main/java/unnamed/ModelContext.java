package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The model side of a session: keeps the values the session delivers, by key, and answers the session's requests
 * from them.
 */
public class ModelContext {
    private static ModelContext defaultContext;

    /** The values received so far, by key. */
    final Map<String, String> entries = new LinkedHashMap<>();

    private boolean connected;

    private boolean open;

    public static synchronized ModelContext getDefault() {
        if (defaultContext == null)
            defaultContext = new ModelContext();
        return defaultContext;
    }

    /** The session's connection or open state changed. */
    public void onStateChanged(boolean connected, boolean open) {
        this.connected = connected;
        this.open = open;
    }

    /** The session handed on all messages it had kept. */
    public void onFlushed() {
    }

    /** Keeps the values of a message the session received. */
    public void handleMessage(Map<String, String> data) {
        synchronized (entries) {
            entries.putAll(data);
        }
    }

    /** Whether requests can be answered: the session is connected and open. */
    public boolean isReady() {
        return connected && open;
    }

    /** Answers a request: each key it names gets the value kept under it. */
    public void process(Map<String, String> data, PropertyMap db) {
        synchronized (entries) {
            for (String key : data.keySet()) {
                if (entries.containsKey(key))
                    db.put(key, entries.get(key));
            }
        }
    }
}
