/*
 * Hands out increasing long ids starting at 1, shared by all threads through one AtomicLong.
 */
package app.image;

import java.util.concurrent.atomic.AtomicLong;

class IdGenerator {
    private IdGenerator() {
    }

    private static AtomicLong counter = new AtomicLong(1L);

    static long nextId() {
        return counter.getAndIncrement();
    }
}
