package unnamed;

/**
 * Applies or removes the settings of a scene item, as the item actions of a tool bar ask.
 */
public interface Flags {
	void apply(ApplyMode mode, SceneItem item);

	void applyItem(SceneItem item);

	void remove(SceneItem item);
}
