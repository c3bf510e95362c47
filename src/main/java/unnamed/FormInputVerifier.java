package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

/** Checks the fields of the scan form as they lose the focus: a coordinate must be a number. */
class FormInputVerifier extends InputVerifier {

	final FormPanel owner;

	FormInputVerifier(FormPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean verify(JComponent input) {
		if (input instanceof JFormattedTextField) {
			String text = ((JFormattedTextField) input).getText();
			try {
				ParamParser.parse(text);
			} catch (NumberFormatException e) {
				return false;
			}
		}
		owner.validateInputs();
		return true;
	}
}
