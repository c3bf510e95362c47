package unnamed;

/** Brings a model view up to date once it has opened and been laid out. */
class DeferredSetup implements Runnable {

    private final ModelViewPanel owner;

    DeferredSetup(ModelViewPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refresh();
    }
}
