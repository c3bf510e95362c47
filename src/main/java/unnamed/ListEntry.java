package unnamed;

/**
 * The entry a project is shown by in the project list of a project window.
 */
public class ListEntry {

    final ItemListBehavior owner;
    private final Project project;

    public ListEntry(ItemListBehavior owner, Project project) {
        this.owner = owner;
        this.project = project;
    }

}
