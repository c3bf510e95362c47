package unnamed;

import javax.swing.JColorChooser;

/** Makes the colour choosers of the option panels. */
final class ColorChooserFactory {

    private ColorChooserFactory() {
    }

    static JColorChooser create() {
        return new JColorChooser();
    }
}
