package unnamed;

/** Shows the projects of a project window's item list section. */
public class ItemListListener extends SectionListener implements ProjectListener {

	public ItemListListener(ItemListBehavior behavior, PropertyMap properties) {
		super(behavior, properties);
	}
}
