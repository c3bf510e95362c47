package unnamed;

import annotations.Nullable;

/**
 * What a form binding edits: the value of a target under a key, with its label and layout.
 */
public class BindingContext {

    public final @Nullable Messages label;
    public final Property key;
    public final Alignment2 target;
    /** The placement value edited, when the key is one. */
    public final @Nullable Alignment alignment;
    protected final @Nullable LabelBuilder layout;

    public BindingContext(@Nullable Messages label, Property key, Alignment2 target, @Nullable LabelBuilder layout) {
        this.label = label;
        this.key = key;
        this.target = target;
        this.alignment = key == null ? null : key.as(Alignment.class);
        this.layout = layout;
    }

    public Alignment2 getModel() {
        return target;
    }

    public Property getKey() {
        return key;
    }

    public FormContext getFormContext() {
        return FormContext.forKey(key);
    }

    public FormContext getSettings() {
        return getFormContext();
    }

    /** @return the label shown with the value */
    public Message getValue() {
        if (label == null || label instanceof Message) {
            return (Message) label;
        }
        return new Message(label.getKey(), label.getArguments());
    }

    /** @return the tooltip of the value */
    public Message getDescription() {
        Message text = getValue();
        return text == null || text.getKey() == null || text.needsLookup() ? null : text.withSuffix();
    }

    public AccessMode getAccessMode() {
        return target == null ? AccessMode.HIDDEN : target.resolveState(key, target);
    }
}
