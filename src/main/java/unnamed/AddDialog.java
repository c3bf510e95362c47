package unnamed;

import javax.swing.JButton;

/** The form that adds a new record to a group: the record joins the group and the project on OK. */
public class AddDialog extends ScheduleFrame {
	private static final long serialVersionUID = 1L;

	public AddDialog(String title, AppContext appContext, GroupNode2 group) {
		super(title, appContext, new ItemRecord(group, appContext.getController()));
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
			groupNode.add(item);
			session.register(item);
			session.refreshGroup(groupNode);
			setVisible(false);
		});
		bottomPanel.add(okButton);
	}
}
