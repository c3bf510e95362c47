package unnamed;

import javax.swing.JDialog;

/** The offline activation dialog for a licence of the hosted licence service. */
class CryptlexOptionsDialog extends OptionsDialog {
    private static final long serialVersionUID = 1L;

    CryptlexOptionsDialog(JDialog parent, boolean activate, String productName, String hardwareId,
            LicenseManager2 license) {
        super(parent, activate, productName, hardwareId, license);
    }

    /** Offers the service's web page only when the service names one. */
    @Override
    protected void addLinkOption(boolean isApp, LicenseManager2 license) {
        if (license.getLicenseUrl(isApp) != null) {
            super.addLinkOption(isApp, license);
        }
    }
}
