package unnamed;

/**
 * Follows the nodes of a project and the attributes of its selection: told when nodes change
 * and when attributes are added, removed, changed, cleared, selected or deselected; also told of
 * the changes of the model's items.
 */
public interface PropertyListener extends NodeEventListener {
	void onAttributesAdded(Attributes2 attributes);

	void onAttributesRemoved(Attributes2 attributes);

	void onAttributesChanged(Attributes2 attributes);

	void onAttributesCleared(Attributes2 attributes);

	void onAttributesDeselected(Attributes2 attributes);

	void onAttributesSelected(Attributes2 attributes);

	void handle(ItemEvent2 event);
}
