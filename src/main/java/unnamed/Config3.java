package unnamed;

import java.util.ArrayList;

/**
 * The document an item properties panel edits: the elements and layers of the scene that its
 * records place, and the session that manages the scene.
 */
public class Config3 {
	private final AppContext5 sceneManager;
	private final ArrayList<Element3> elements = new ArrayList<>();
	private final ArrayList<Item2> layers = new ArrayList<>();

	public Config3(AppContext5 sceneManager) {
		this.sceneManager = sceneManager;
	}

	/** The session that manages the scene of the document. */
	public AppContext5 getSceneManager() {
		return this.sceneManager;
	}

	public ArrayList<Element3> getElements() {
		return this.elements;
	}

	public ArrayList<Item2> getLayers() {
		return this.layers;
	}

	/** Tells the scene manager that the records of the folder changed. */
	public void refreshFolder(Folder folder) {
		if (folder != null && this.sceneManager != null) {
			this.sceneManager.post(new ModelChangeEvent(Change.GROUP_MODIFIED));
		}
	}
}
