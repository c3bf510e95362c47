package unnamed;

import geometry.Transform;
import geometry.Transform2;

/**
 * A model item drawn from a mesh of its own, such as a surface or a route built from fitted points:
 * the occlusion and filter passes read its mesh, bounds and transforms.
 */
public interface LineFeature {

    Mesh getMesh();

    /** Lines that describe the feature to the user (its measures), or null. */
    java.util.List<String> getInfo();

    Bounds getBounds();

    Transform2 getLocalTransform();

    Transform getWorldTransform();

    void setHidden(boolean hidden);

    /** Whether the mesh is drawn with the texture of the images it was taken from. */
    void setTextured(boolean textured);

    /** Shows the mesh as the feature's own; with {@code notify} the feature counts as changed. */
    void setContent(Mesh mesh, boolean notify);

    void setTitle(String title, boolean notify);

    void setVisible(boolean visible);

    /** Prepares the feature's mesh for drawing, once it is opened in its document. */
    void initialize();

    /** Draws the feature again. */
    void refresh();

    /** Tells the feature's document that the feature changed. */
    void notifyChange(ChangeKind kind, boolean immediate);

    /**
     * The mesh sorted into a grid of cells whose bounds are widened by the tolerance, with the
     * buffers the GPU passes read; null when the mesh can't be sorted.
     */
    default VoxelGrid2 build(float tolerance) {
        VoxelGrid2 grid = new VoxelGrid2(this, tolerance);
        grid.setupGrid();
        return grid.populateCells() && grid.writeBuffers() ? grid : null;
    }
}
