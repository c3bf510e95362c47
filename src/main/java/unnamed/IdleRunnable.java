package unnamed;

/**
 * No-op Runnable implementation.
 */
class IdleRunnable implements Runnable {
    
    IdleRunnable() {
        super();
    }
    
    @Override
    public void run() {
        // no-op
    }
}
