/*
 * A menu entry whose label depends on a supplier: getName asks enabledCheck on each call and picks
 * one of two labels. createComponent picks one of three Swing item classes according to the
 * display mode.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ConditionalMenuEntry extends ComponentMenuEntry {

    @Nullable Consumer<Boolean> onChange;
    private @Nullable Supplier<Boolean> enabledCheck;
    /**
     * Holds the first constructor argument, while the second becomes the base label.
     */
    private Message label2;
    /**
     * Defaults to ICON, so the item is a CheckableMenuItem unless this is changed.
     */
    private DisplayMode displayMode = DisplayMode.ICON;

    public static ConditionalMenuEntry create(Message label1, Message label2,
                                               @Nullable Consumer<Boolean> onChange,
                                               @Nullable Supplier<Boolean> enabledCheck) {
        return new ConditionalMenuEntry(label1, label2).setOnChange(onChange).setEnabledCheck(enabledCheck);
    }

    public ConditionalMenuEntry(Message label1, Message label2) {
        super(label2, (Icon) null);
        // The arguments are swapped: label2 becomes the base label and label1 is stored here.
        this.label2 = label1;
    }

    @Override
    public @NotNull String getName() {
        // So create(a, b, ...) shows b when the check is missing or false, and shows a when it
        // returns true.
        if (!evaluateEnabled()) {
            return super.getName();
        } else {
            return this.label2.toString();
        }
    }

    public ConditionalMenuEntry setOnChange(@Nullable Consumer<Boolean> onChange) {
        this.onChange = onChange;
        return this;
    }

    public ConditionalMenuEntry setEnabledCheck(@Nullable Supplier<Boolean> enabledCheck) {
        this.enabledCheck = enabledCheck;
        return this;
    }

    @Override
    public @NotNull JComponent createComponent() {
        return switch (displayMode) {
            case NONE -> new PlainMenuItem(this);
            case ICON -> new CheckableMenuItem(this);
            // Any mode other than NONE or ICON gives a toggle item.
            default -> new ToggleMenuItem(this);
        };
    }

    final boolean evaluateEnabled() {
        // A missing check counts as false.
        return this.enabledCheck != null ? this.enabledCheck.get() : false;
    }

    public ConditionalMenuEntry setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        return this;
    }
}
