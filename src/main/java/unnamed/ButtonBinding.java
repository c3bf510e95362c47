/*
 * Binds a button built once from a ButtonFactory to a model property: each click commits the
 * factory given at construction, and each refresh reapplies whatever factory the model holds onto
 * that same button.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

public class ButtonBinding extends ValueBinding<ButtonFactory> {

	private ButtonFactory item;

	protected ButtonBinding(ButtonProperty context) {
		super(context);
		this.item = context.binding;
	}

	private AbstractButton button;

	@Override
	protected AbstractButton createComponent() {
		button = item.build();
		button.addActionListener(this::onAction);
		button.setEnabled(context.getAccessMode() == AccessMode.ENABLED);
		return button;
	}

	@Override
	public AbstractButton getComponent() {
		return (AbstractButton) super.getComponent();
	}

	@Override
	protected void setValue(ButtonFactory value) {
		// Null or non-factory model values leave the button as it is; button is assigned in
		// createComponent, so this relies on that having run first.
		if (value != null) {
			value.applyTo(button);
		}
	}

	@Override
	protected ButtonFactory readValue() {

		Object value = readModelValue();

		if (value instanceof ButtonFactory) {
			return (ButtonFactory) value;
		}
		return null;
	}

	@Override
	@Deprecated
	protected void refresh(BindingEvent e) {
		super.refresh(e);
		update(readValue());
	}

	@Override
	public ButtonFactory defaultValue() {
		return item;
	}

	private void onAction(final ActionEvent e) {
		// Events from any other source are ignored; commit() writes defaultValue(), which is item.
		if (e.getSource() == button) {
			commit();
		}
	}

	@Override
	protected String getText() {
		if ((item != null) && (!(CollectionUtils.isEmpty(item.toolTip)))) {

			return item.toolTip.toString();
		}
		return super.getText();
	}
}
