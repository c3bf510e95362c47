package unnamed;

/**
 * No-op Runnable implementation.
 *
 * <p>Does nothing when run.</p>
 */
class NoOpRunnable implements Runnable {
    
    NoOpRunnable() {
        super();
    }
    
    @Override
    public void run() {
        // no-op
    }
    
}
