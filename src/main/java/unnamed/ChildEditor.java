package unnamed;

import annotations.Nullable;

/**
 * An editor placed in a 3-D view that edits one child of the scene: the item being edited, its target.
 */
public interface ChildEditor {

    /**
     * @param resolve whether to follow a reference to the item it stands for
     * @return the item being edited, or null while there is none
     */
    @Nullable
    Alignment2 getTarget(boolean resolve);

    /** Starts or ends the editing of the target. */
    void setEditing(boolean editing);
}
