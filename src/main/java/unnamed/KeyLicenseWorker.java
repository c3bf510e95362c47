package unnamed;

import com.license4j.License;

import javax.swing.SwingWorker;

/** Checks a given licence key in the background while a progress dialog is shown. */
class KeyLicenseWorker extends SwingWorker<License, Integer> {
    final LicenseManager3 settings;
    final ProgressDialog dialog;
    final String key;

    KeyLicenseWorker(LicenseManager3 owner, ProgressDialog dlg, String key) {
        this.settings = owner;
        this.dialog = dlg;
        this.key = key;
    }

    @Override
    protected License doInBackground() {
        settings.setLicenseKey(key);
        return settings.loadLicense();
    }

    @Override
    protected void done() {
        dialog.setVisible(false);
    }
}
