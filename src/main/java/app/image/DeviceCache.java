/*
 * Caches one device entry per device key, stored under the DeviceImage sub cache that is
 * registered during construction. getDevice looks up that sub cache and builds an entry from the
 * association only when its key is missing. A fixed memory budget feeds the inherited eviction
 * threshold.
 */
package app.image;

import java.util.Map;

import unnamed.Association;

public class DeviceCache extends AbstractCache {

    protected DeviceCache() {
        // Uses the inherited default timeout; the name is what toString returns.
        super("OpenCL");
    }

    @Override
    protected void registerCaches() {
        // Runs inside the superclass constructor, so it must not depend on DeviceCache instance
        // state.
        this.caches.put(DeviceImage.class, new ResourceCache<>(DeviceKey.class, DeviceEntry.class));
    }

    public DeviceEntry getDevice(Association d) {
        Map<DeviceKey, DeviceEntry> cache = lookup(DeviceImage.class, DeviceKey.class, DeviceEntry.class);
        if (cache == null) {
            throw new NullPointerException(nullMessage);
        }
        // The entry is created only on a miss, so repeated calls with the same device key share
        // one entry.
        return cache.computeIfAbsent(d.getDeviceKey(), c -> DeviceEntry.create(d));
    }

    @Override
    public long getMemoryBudget() {
        // One GiB is not below computeThreshold's one GiB cutoff, so the threshold is the full
        // limit, 3000 ms by default.
        return 1024 * 1024 * 1024L;
    }

    private static final String nullMessage;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (36 ^ mask));
            index++;
        } while (index < chars.length);
        nullMessage = new String(chars).intern();
    }

    private static NullPointerException unwrap(NullPointerException v) {
        return v;
    }
}
