/*
 * Defines the test that cache entries are checked against, with factories for constant results, a
 * size limit and conditions tied to whether a referenced object is still alive. Conditions are
 * non-persistent by default, and only the weak-reference variant reports itself as persistent.
 */
package app.image;

import java.lang.ref.WeakReference;

@FunctionalInterface
public interface Condition<T> {
    boolean matches(CacheEntry<? extends T> entry);

    default boolean isPersistent() {
        return false;
    }

    static <T> Condition<T> always() {
        return x -> true;
    }

    static <T> Condition<T> never() {
        return x -> false;
    }

    static <T> SizeLimit<T> limitTo(long maxSize) {
        return new SizeLimit<>(maxSize);
    }

    /** Keeps an entry while the request it was made for is still referenced. */
    static <T> Condition<T> forRequest(Resource request) {
        return weakReference(request);
    }

    static <T> Condition<T> weakReference(Object obj) {
        // Only a weak reference is held, so the condition does not keep the object reachable; once
        // the object is collected, the condition stops matching.
        WeakReference<Object> ref = new WeakReference<>(obj);
        return new WeakCondition(ref);
    }
}
