package unnamed;

import annotations.Nullable;

/**
 * The menu entry of a tool: its label and description, and the code that starts it.
 */
public class ToolMenuItem extends ActionMenuEntry {

    protected final @Nullable String description;
    protected final int typeIndex;

    public ToolMenuItem(@Nullable Message label, boolean enabled, @Nullable String description,
            @Nullable Runnable activate, int typeIndex) {
        super(label, enabled, null, activate);
        this.description = description;
        this.typeIndex = typeIndex;
    }
}
