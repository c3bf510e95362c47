package unnamed;

import java.util.List;

/**
 * A change of the structure of a session's model: what changed, the session it happened in, the item
 * it concerns and the groups or elements it took away.
 */
public class SceneInteractionEvent {
	private final Change type;
	private final Session owner;
	private final ModelItem target;
	private final List<Layer> groups;
	private final List<DataElement> elements;

	public SceneInteractionEvent(Change type, Session owner, ModelItem target, List<Layer> groups,
			List<DataElement> elements) {
		this.type = type;
		this.owner = owner;
		this.target = target;
		this.groups = groups;
		this.elements = elements;
	}

	public Change getType() {
		return this.type;
	}

	public Session getOwner() {
		return this.owner;
	}

	public ModelItem getTarget() {
		return this.target;
	}

	public List<Layer> getGroups() {
		return this.groups;
	}

	public List<DataElement> getElements() {
		return this.elements;
	}
}
