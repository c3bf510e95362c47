package unnamed;

/** The form that shows a record without letting it be changed. */
public class DetailsDialog2 extends ScheduleFrame {
	private static final long serialVersionUID = 1L;

	public DetailsDialog2(String title, AppContext appContext, ItemRecord item) {
		super(title, appContext, item);
		buildLayout();
		textField_1.setEditable(false);
		textField_2.setEditable(false);
		chckbxFill.setEnabled(false);
	}
}
