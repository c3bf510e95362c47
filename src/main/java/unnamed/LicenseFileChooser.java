package unnamed;

import javax.swing.JFileChooser;

/** Chooses a licence file. */
class LicenseFileChooser extends JFileChooser {
    private static final long serialVersionUID = 1L;
}
