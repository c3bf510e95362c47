/*
 * Runnable that flushes the target scene manager's pending events each time it runs.
 */
package unnamed;

class RefreshTask implements Runnable {
    final Scene3DManager target;

    RefreshTask(Scene3DManager target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.flushPendingEvents();
    }
}
