package unnamed;

/**
 * Builds the constraints of a {@link LabelBuilder} step by step.
 */
public class LayoutBuilder extends LabelBuilder {

    public LayoutBuilder() {
    }

    public LayoutBuilder(String layoutConstraints, String columnConstraints, String rowConstraints) {
        super(layoutConstraints, columnConstraints, rowConstraints);
    }

    public LayoutBuilder layoutConstraints(String constraints) {
        this.layoutConstraints = constraints;
        return this;
    }

    public LayoutBuilder columnConstraints(String constraints) {
        this.columnConstraints = constraints;
        return this;
    }

    public LayoutBuilder rowConstraints(String constraints) {
        this.rowConstraints = constraints;
        return this;
    }

    public LayoutBuilder componentConstraints(String constraints) {
        this.componentConstraints = constraints;
        this.defaultConstraint = constraints;
        return this;
    }

    /**
     * Turns the layout's debug outlines on or off.
     */
    public LayoutBuilder setFlag(boolean debug) {
        String plain = layoutConstraints.replaceAll("(^|,\\s*)debug\\b", "").replaceAll("^,\\s*", "");
        this.layoutConstraints = debug ? (plain.isEmpty() ? "debug" : plain + ", debug") : plain;
        return this;
    }

    public LayoutBuilder layout(String constraints) {
        return layoutConstraints(constraints);
    }

    public LayoutBuilder columns(String constraints) {
        return columnConstraints(constraints);
    }

    public LayoutBuilder rows(String constraints) {
        return rowConstraints(constraints);
    }

    public LayoutBuilder withLayout(String constraints) {
        return layoutConstraints(constraints);
    }

    public LayoutBuilder withColumns(String constraints) {
        return columnConstraints(constraints);
    }

    public LayoutBuilder withRows(String constraints) {
        return rowConstraints(constraints);
    }
}
