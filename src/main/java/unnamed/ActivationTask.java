package unnamed;

import javax.swing.SwingWorker;

/** Activates the licence of the licence dialog online, then refreshes the dialog. */
class ActivationTask extends SwingWorker<Void, Void> {
    final LicenseDialog owner;

    ActivationTask(LicenseDialog owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground() {
        owner.license.releaseLicense(false);
        return null;
    }

    @Override
    protected void done() {
        owner.refresh();
    }
}
