package unnamed;

/**
 * Tells that an item of the model changed: how (see {@link Change}), the item or document it
 * concerns (the payload), an argument of the change (such as the id of a former group) and the
 * entity whose data changed.
 */
public class ItemEvent2 {
	private final Change kind;
	private final Object payload;
	private final Object argument;
	private final Entity entity;

	public ItemEvent2(Change kind, Object payload, Object argument, Entity entity) {
		this.kind = kind;
		this.payload = payload;
		this.argument = argument;
		this.entity = entity;
	}

	public Change getChangeKind() {
		return this.kind;
	}

	public Change getType() {
		return this.kind;
	}

	public Object getPayload() {
		return this.payload;
	}

	public Object getArgument() {
		return this.argument;
	}

	public Entity getEntity() {
		return this.entity;
	}
}
