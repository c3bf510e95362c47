package unnamed;

/** Shows the item of a project window's single item section. */
public class SingleItemListener extends SectionListener implements CandidateListener {

	public SingleItemListener(SingleItemBehavior behavior, PropertyMap properties) {
		super(behavior, properties);
	}
}
