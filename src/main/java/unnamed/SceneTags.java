package unnamed;

/**
 * User data tags that the scene graph puts on its nodes.
 */
public final class SceneTags {

	/** The tag of the scene's own groups (see {@link SceneNodeGroup}); picks that end in them are left out. */
	public static final String IGNORED = "";

	private SceneTags() {
	}
}
