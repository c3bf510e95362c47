/*
 * Immutable event record holding an owner flag, an event kind and two optional payload objects.
 * The matchers compare the kind by identity and test the payloads with Class.isInstance, so a null
 * payload never matches any class. The two-argument constructor leaves both payloads null.
 */
package unnamed;

import annotations.NotNull2;

public class TypedPair {
    private final DebugFlags flag;
    private final EventType3 eventType;
    public final Object first;
    public final Object second;

    public TypedPair(final DebugFlags flag, final EventType3 eventType, final Object first, final Object second) {
        this.flag = flag;
        this.eventType = eventType;
        this.first = first;
        this.second = second;
    }

    public TypedPair(final DebugFlags testFlag, final EventType3 debugEventType) {
        this(testFlag, debugEventType, null, null);
    }

    /**
     * Delegates to isSet on the event kind with the given index, not to the owner flag.
     */
    public boolean matchesFlag(final int index) {
        return eventType.isSet(index);
    }

    public EventType3 getKind() {
        return eventType;
    }

    public DebugFlags getOwner() {
        return flag;
    }

    /**
     * Both payloads must be instances of the same class.
     */
    public boolean matchesTypes(@NotNull2 final Class<?> clazz) {
        return matchesBothTypes(clazz, clazz);
    }

    private boolean matchesBothTypes(@NotNull2 final Class<?> clazz1, @NotNull2 final Class<?> clazz2) {
        if (clazz1.isInstance(this.first) && clazz2.isInstance(this.second))
            return true;
        return false;
    }

    /**
     * The kind must be the very same object, and both payloads must match clazz1.
     */
    public boolean matchesKind(final EventType3 eventType, final Class<?> clazz1) {
        if (this.eventType == eventType && matchesTypes(clazz1))
            return true;
        return false;
    }

    public boolean matchesKindAndTypes(final EventType3 eventType, final Class<?> clazz1, final Class<?> clazz2) {
        if (this.eventType == eventType && matchesBothTypes(clazz1, clazz2))
            return true;
        return false;
    }

    /**
     * Delegates to CollectionUtils.castTo with false as its third argument; the payload itself is
     * not changed.
     */
    public <T> T getFirstAs(final Class<T> clss) {
        return CollectionUtils.castTo(first, clss, false);
    }

    public <T> T getSecondAs(final Class<T> clss) {
        return CollectionUtils.castTo(second, clss, false);
    }
}
