package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/** The widgets of one toggle row of a form: its use and show boxes and its three value fields. */
public class FormFields {
	public String title;
	public JCheckBox enabledBox;
	public JCheckBox visibleBox;
	public JTextField firstField;
	public JTextField secondField;
	public JTextField thirdField;
}
