package unnamed;

import annotations.Nullable;

/**
 * A scene item for a special layer of the scene, such as a section through a node or the owner of
 * an octree context that a pick hit; it is made with {@link SceneItem#instantiate(Node2, Class)}.
 */
public class SpecialLayerItem extends SceneItem {

	public SpecialLayerItem(@Nullable AppContext4 context, @Nullable Node2 node) {
		super(context, node);
	}
}
