package unnamed;

import geometry.Transform;

/**
 * A model element read from a file but not built yet: its type, name, placement and properties. {@link #create}
 * builds the scene's node for it.
 */
public abstract class Preview {
	/** The properties read for the element. */
	public final ObjectProperties properties = new ObjectProperties();
	/** The file section the element was read from. */
	public SectionFile2 owner;
	protected final String type;
	protected String name;
	/** Where the element stands. */
	protected Transform transform = new Transform();
	private boolean visible = true;

	protected Preview(String type, SectionFile2 owner) {
		this.type = type;
		this.owner = owner;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBounds(Transform bounds) {
		this.transform = bounds == null ? new Transform() : bounds;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Builds the node of this element, named after it; null when it could not be built. */
	public Node2 create(AppContext4 ctx, Config2 cfg, boolean mkMesh, boolean copy) {
		Node2 node = build(ctx, cfg, mkMesh, copy);
		if (node != null && name != null)
			node.setName(name);
		return node;
	}

	protected abstract Node2 build(AppContext4 ctx, Config2 cfg, boolean mkMesh, boolean copy);
}
