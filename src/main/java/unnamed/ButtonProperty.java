package unnamed;

import javax.swing.JComponent;

import annotations.Nullable;

/**
 * A form entry shown as a button (or check box or toggle) that sets the value of an element under its key.
 */
public class ButtonProperty extends ActionItem {

    /** The button this entry shows. */
    public final ButtonFactory binding;

    public ButtonProperty(@Nullable Messages label, Property key, Alignment2 element, ButtonFactory binding,
            @Nullable LabelBuilder layout) {
        super(label, key, element, layout);
        this.binding = binding;
    }

    @Override
    public JComponent createComponent() {
        return new ButtonBinding(this).getComponent();
    }
}
