/*
 * Hands out increasing int ids, starting at 3, atomically, so concurrent callers get distinct ids
 * until the int wraps.
 */
package in.torrenix.mujfiles.util;

import java.util.concurrent.atomic.AtomicInteger;

class IdGenerator {

    private static final AtomicInteger counter = new AtomicInteger(2);

    static int nextId() {
        return counter.incrementAndGet();
    }
}
