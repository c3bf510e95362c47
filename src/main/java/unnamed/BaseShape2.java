package unnamed;

import java.awt.Graphics2D;

import org.jogamp.java3d.BranchGroup;

/**
 * A helper shape shown in the 3-D scene: a branch group built once, whose geometry is brought up to date on each
 * refresh, and a 2-D overlay drawn over the views it is visible in.
 */
public abstract class BaseShape2 implements Painter {

    private String label = "";

    private BranchGroup node;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Builds the branch group of this shape; by default an empty, non-pickable one named by the label.
     */
    protected BranchGroup createBranchGroup() {
        return SceneUtil.newBranchGroup(label, false);
    }

    /** Brings the geometry below the branch group up to date. */
    protected abstract void updateGeometry(BranchGroup branch);

    /** Forgets the shape's state. */
    protected abstract void reset();

    public abstract boolean draw(Graphics2D g2, ViewMode mode, DebugFlags viewer);

    public abstract boolean isVisible(DebugFlags viewer);

    /** Builds the branch group, if not done yet. */
    protected void initialize() {
        if (node == null) {
            node = createBranchGroup();
        }
    }

    /** The branch group of this shape, built on first use. */
    public BranchGroup getNode() {
        initialize();
        return node;
    }

    public void refresh() {
        if (node != null) {
            updateGeometry(node);
        }
    }

    @Override
    public boolean paint(Graphics2D g2, ViewMode scene, DebugFlags mode) {
        return draw(g2, scene, mode);
    }

    @Override
    public boolean include(DebugFlags mode) {
        return isVisible(mode);
    }
}
