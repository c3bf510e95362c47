package unnamed;

import geometry.Transform2;

/**
 * The folder of the document that a record's data is kept in: where the folder is placed in the
 * scene.
 */
public class Folder {
	private final String name;
	private Transform2 placement;

	public Folder(String name, Transform2 placement) {
		this.name = name;
		this.placement = placement;
	}

	public String getName() {
		return this.name;
	}

	/** The placement of the folder in world coordinates; null when it is not placed. */
	public Transform2 getFolderPlacement() {
		return this.placement;
	}

	public void setFolderPlacement(Transform2 placement) {
		this.placement = placement;
	}
}
