package unnamed;

import java.awt.LayoutManager;

import net.miginfocom.swing.MigLayout;

/**
 * The layout, column, row and cell constraints of a form panel, turned into a {@link MigLayout}.
 */
public class LabelBuilder {

    /** The cell constraint used for a child that brings no layout of its own. */
    public String defaultConstraint = "";

    protected String layoutConstraints = "";
    protected String columnConstraints = "";
    protected String rowConstraints = "";
    protected String componentConstraints = "";

    public LabelBuilder() {
    }

    public LabelBuilder(String layoutConstraints, String columnConstraints, String rowConstraints) {
        this.layoutConstraints = layoutConstraints;
        this.columnConstraints = columnConstraints;
        this.rowConstraints = rowConstraints;
    }

    public LayoutManager createLayout() {
        return new MigLayout(layoutConstraints, columnConstraints, rowConstraints);
    }

    public LayoutManager build() {
        return createLayout();
    }

    /**
     * @return the cell constraint of a component laid out with this builder
     */
    public String getConstraint() {
        return componentConstraints;
    }

    /**
     * @return the copy marker of {@link Clipboard2}, or null when it is cleared
     */
    public static String getText() {
        return Clipboard2.getText();
    }

    public static String getMarker() {
        return Clipboard2.getText();
    }
}
