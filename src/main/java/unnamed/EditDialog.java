package unnamed;

import javax.swing.JButton;

/** The form that edits a record: its name is taken over on OK. */
public class EditDialog extends ScheduleFrame {
	private static final long serialVersionUID = 1L;

	public EditDialog(String title, AppContext appContext, ItemRecord item) {
		super(title, appContext, item);
		buildLayout();
	}

	@Override
	protected void buildActionButtons() {
		JButton cancelButton = new JButton(javax.swing.UIManager.getString("OptionPane.cancelButtonText"));
		cancelButton.addActionListener(event -> setVisible(false));
		bottomPanel.add(cancelButton);

		JButton okButton = new JButton(javax.swing.UIManager.getString("OptionPane.okButtonText"));
		okButton.addActionListener(event -> {
			item.setTitle(textField_1.getText());
			item.setDirty(true);
			session.refreshGroup(groupNode);
			setVisible(false);
		});
		bottomPanel.add(okButton);
	}
}
