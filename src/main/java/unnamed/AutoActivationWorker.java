/*
 * Runs license auto-activation off the event thread and records the outcome. doInBackground passes
 * the license loaded from settings and settings.sessionId to LicenseValidator.autoActivate and
 * stores the result in license. done runs after it on the event thread and reads that field. On a
 * completed activation it saves the license string and an attempt count into settings, then hides
 * the progress dialog.
 */
package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.LicenseValidator;

import javax.swing.SwingWorker;

class AutoActivationWorker extends SwingWorker {

    final LicenseManager3 settings;
    License license;
    private final ProgressDialog dialog;

    AutoActivationWorker(LicenseManager3 owner, ProgressDialog dlg) {
        this.settings = owner;
        this.dialog = dlg;
    }

    @Override
    protected void done() {
        final ObservableNode[] hooks = LicenseManager2.getHooks();
        if (license.getActivationStatus() == ActivationStatus.ACTIVATION_COMPLETED) {
            settings.setProductName(license.getLicenseString());
            if (license.getLicenseText() != null) {
                // With license text present, the count is 1, or 3 when hooks exist; with no
                // license text it is 3.
                settings.setAttempts(1);
                if (hooks != null) {
                    settings.setAttempts(3);
                }
            } else {
                settings.setAttempts(3);
            }
        }
        dialog.setVisible(false);
    }

    @Override
    protected License doInBackground() {
        license = LicenseValidator.autoActivate(settings.loadLicense(true), settings.sessionId);
        return license;
    }
}
