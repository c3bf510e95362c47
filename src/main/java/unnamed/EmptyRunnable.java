package unnamed;

/**
 * No-op Runnable implementation.
 */
class EmptyRunnable implements Runnable {
    
    EmptyRunnable() {
        super();
    }
    
    @Override
    public void run() {
        // no-op
    }
}
