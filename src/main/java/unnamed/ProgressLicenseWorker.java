package unnamed;

import com.license4j.License;

import javax.swing.SwingWorker;

/** Checks the licence in the background while a progress dialog is shown. */
class ProgressLicenseWorker extends SwingWorker<License, Integer> {
    final LicenseManager3 settings;
    final ProgressDialog dialog;

    ProgressLicenseWorker(LicenseManager3 owner, ProgressDialog dlg) {
        this.settings = owner;
        this.dialog = dlg;
    }

    @Override
    protected License doInBackground() {
        return settings.loadLicense();
    }

    @Override
    protected void done() {
        dialog.setVisible(false);
    }
}
