/*
 * Wraps one repaint of a ListNode fixed at construction as a Runnable.
 */
package unnamed;

class RepaintTask implements Runnable {

    final ListNode target;

    RepaintTask(ListNode target) {
        this.target = target;
    }

    @Override
    public void run() {
        this.target.repaint();
    }
}
