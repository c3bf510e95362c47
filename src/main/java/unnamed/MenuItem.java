/*
 * Describes a popup-menu entry: its enabled and checked state, label, icon, action and alignment
 * target. Callers use the item returned by the with* methods. Defaults route the checked shortcuts
 * and text labels through those methods and build views through ComponentFactory.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface MenuItem {
    Runnable NO_OP = () -> {};
    int DEFAULT_HEIGHT = 20;
    int GAP = 4;

    boolean isEnabled();
    boolean isChecked();

    default MenuItem asChecked() {
        return withChecked(true);
    }

    default MenuItem asUnchecked() {
        return withChecked(false);
    }

    MenuItem withEnabled(boolean enabled);
    MenuItem withIcon(Icon icon);

    default int getPreferredHeight() {
        return DEFAULT_HEIGHT;
    }

    /**
     * Ignored by default, so the height stays 20 unless both methods are overridden.
     */
    default void setPreferredHeight(int height) {
    }

    Icon getIcon();
    MenuItem withChecked(boolean checked);
    MenuItem withLabel(Message message);

    /**
     * Wraps the pattern and its arguments in a Message and sets it as the label.
     */
    default MenuItem withText(String s, Object... args) {
        return withLabel(new Message(s, args));
    }

    @NotNull2
    String getName();

    default JComponent createComponent() {
        return ComponentFactory.create(this);
    }

    @NotNull2
    Runnable getAction();

    default @Nullable Runnable getSecondaryAction() {
        return null;
    }

    /**
     * The context is unused by default; the component is only made transparent.
     */
    @NotNull2
    default JComponent createView(DataPopupMenu context) {
        var c = createComponent();
        c.setOpaque(false);
        return c;
    }

    @Nullable
    Alignment2 getTarget();

    MenuItem withTarget(@Nullable Alignment2 align);

    /**
     * Both default to false.
     */
    default boolean isVisible() {return false;}

    default boolean isSelectable() {return false;}
}
