package unnamed;

import javax.swing.SwingWorker;

/** Deactivates the licence of the licence dialog online, then refreshes the dialog. */
class DeactivationTask extends SwingWorker<Void, Void> {
    final LicenseDialog owner;

    DeactivationTask(LicenseDialog owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground() {
        owner.license.deactivate();
        return null;
    }

    @Override
    protected void done() {
        owner.refresh();
    }
}
