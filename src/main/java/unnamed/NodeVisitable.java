package unnamed;

import annotations.Nullable;

/** A dockable that shows a point-of-view window, which callers reach through it. */
public interface NodeVisitable {
	@Nullable
	PovWindow getHandle();
}
