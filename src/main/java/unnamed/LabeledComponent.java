/*
 * Pairs a display label with the Swing component it names; both fields are package-visible and can
 * be reassigned.
 */
package unnamed;

import javax.swing.JComponent;

class LabeledComponent {
    String label;
    JComponent component;

    public LabeledComponent(String label, JComponent component) {
        this.label = label;
        this.component = component;
    }
}
