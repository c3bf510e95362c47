package unnamed;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

public abstract class AbstractSession {
    protected ModelContext client;
    private final List<Runnable> pendingActions = new LinkedList<>();
    private final List<Map<String, String>> pendingMessages = new LinkedList<>();
    private final Map<String, CompletableFuture<Map<String, String>>> pendingFutures = new HashMap<>();
    private boolean lastConnected;
    private boolean lastReady;
    private static final String[] strings;

    public AbstractSession() {
        this(ModelContext.getDefault());
    }

    public AbstractSession(final ModelContext client) {
        this.setClient(client);
    }

    protected ModelContext getClient() {
        return this.client;
    }

    public void setClient(final ModelContext client) {
        this.client = client;
        this.flush();
    }

    protected void update(final boolean forced) {
        boolean changed = false;
        if (this.isConnected() != this.lastConnected) {
            this.lastConnected = this.isConnected();
            changed = true;
        }
        if (this.isOpen() != this.lastReady) {
            this.lastReady = this.isOpen();
            changed = true;
        }
        if (this.client != null && (forced || changed))
            this.client.onStateChanged(this.isConnected(), this.isOpen());
    }

    protected void flush() {
        if (this.isOpen()) {
            synchronized (this.pendingActions) {
                if (this.isConnected()) {
                    this.pendingActions.forEach(Runnable::run);
                    this.pendingActions.clear();
                }
            }
            synchronized (this.pendingMessages) {
                if (this.client != null) {
                    this.pendingMessages.forEach(this.client::handleMessage);
                    this.pendingMessages.clear();
                }
            }
            if (this.client != null)
                this.client.onFlushed();
        }
        this.update(true);
    }

    public void completeRequest(final String requestId, final Map<String, String> data) {
        final int point = Command.getFlag();
        CompletableFuture<Map<String, String>> future;
        synchronized (this.pendingFutures) {
            future = this.pendingFutures.get(requestId);
        }
        if (future != null && !future.isDone()) {
            if (data.containsKey(AbstractSession.strings[3])) {
                future.completeExceptionally(new TimeoutException(data.get(AbstractSession.strings[1])));
                if (point == 0)
                    return;
            }
            future.complete(data);
        }
    }

    public void dispatch(final Map<String, String> data) {
        final int mode = Command.computeCode();
        if (this.client != null) {
            this.client.handleMessage(data);
            if (mode != 0)
                return;
        }
        synchronized (this.pendingMessages) {
            this.pendingMessages.add(data);
        }
    }

    public void handleAsync(final String requestId, final Map<String, String> data) {
        final int variant = Command.getFlag();
        if (this.client != null && this.client.isReady()) {
            new Thread(() -> {
                try {
                    final PropertyMap db = new PropertyMap();
                    this.client.process(data, db);
                    final Map<String, String> snapshot = db.toMap();
                    if (this.isConnected())
                        this.deliver(requestId, snapshot);
                } catch (Throwable error) {
                    Log.logger.error(Log.format(error));
                }
            }).start();
            if (variant == 0)
                return;
        }
        if (!this.isConnected())
            return;
        final Map<String, String> stub = new HashMap<>();
        stub.put(AbstractSession.strings[0], AbstractSession.strings[2]);
        this.deliver(requestId, stub);
    }

    public CompletableFuture<Void> request(final Map<String, String> data, final Consumer<Map<String, String>> callback) {
        final int state = Command.computeCode();
        final CompletableFuture<Map<String, String>> future = new CompletableFuture<>();
        if (!this.isConnected()) {
            this.pendingActions.add((Runnable) () -> this.request(data, future::complete));
            if (state != 0)
                return future.thenAccept(callback);
        }
        synchronized (this.pendingFutures) {
            final String key = this.keyOf(data);
            this.pendingFutures.put(key, future);
        }
        return future.thenAccept(callback);
    }

    public abstract boolean isOpen();

    public abstract void connect() throws Exception;

    public abstract void deliver(final String requestId, final Map<String, String> data);

    public abstract boolean canHandle(final Map<String, String> data);

    public abstract String keyOf(final Map<String, String> data);

    public abstract boolean isConnected();

    protected abstract boolean isPending();

    public abstract void configure(final int configuration) throws Exception;

    static {
        // decodes the packed string table
        final String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 34;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] chunk = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chunk[index] = (char) (chunk[index] ^ (key ^ mask));
                index++;
            } while (index < chunk.length);
            decoded[count++] = new String(chunk).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0005';
            position = -1;
            key = 98;
        }
        strings = decoded;
    }
}
