package unnamed;

/**
 * Listens to the layouts of a project window and to the changes of the items it lists.
 */
public interface LayoutListener extends NodeStateListener {

    void onLayoutAdded(LayoutEvent e);

    void onLayoutRemoved(LayoutEvent e);

    void onLayoutChanged(LayoutEvent e);

    void onUpdated(ModelChangeEvent e);

    void onItemsReplaced(ModelChangeEvent e);

    void onItemsInserted(ModelChangeEvent e);

    void onMoved(ModelChangeEvent e);
}
