package unnamed;

/**
 * The hover state of a scene item in one view: the view it was taken in, the index of the edge and
 * of the vertex under the pointer (-1 for none) and the element that overrides the pick, if any.
 */
public class Edges {

    private Element2 view;
    private Element2 override;
    private int edge = -1;
    private int vertex = -1;

    /** Forgets the view, the override and the hovered edge and vertex. */
    public void reset() {
        view = null;
        override = null;
        edge = -1;
        vertex = -1;
    }

    /** Hands the view this state was taken in on to the settings the pick is drawn with. */
    public void apply(DrawState.PickSettings settings) {
        settings.setViewport(view);
    }

    /** Takes the state in the given view. */
    public void attach(Element2 view) {
        this.view = view;
    }

    public Element2 getOverride() {
        return override;
    }

    /** The first edge of the state: the hovered one, -1 for none. */
    public int first() {
        return edge;
    }

    public int getEdge() {
        return edge;
    }

    public void setEdge(int edge) {
        this.edge = edge;
    }

    public int getVertex() {
        return vertex;
    }

    public void setVertex(int vertex) {
        this.vertex = vertex;
    }

    @Override
    public String toString() {
        return "edge " + edge + ", vertex " + vertex;
    }

    // the transform state a scene object takes over from its scene (see SceneObject.applyEdges)
    private boolean active = true;
    private boolean silent;
    private boolean shown = true;
    private Object ownerType;
    private TransformMode transformMode;
    private Anchor anchor;

    /** Takes over all values of the other state. */
    public void copyFrom(Edges other) {
        view = other.view;
        override = other.override;
        edge = other.edge;
        vertex = other.vertex;
        active = other.active;
        silent = other.silent;
        shown = other.shown;
        ownerType = other.ownerType;
        transformMode = other.transformMode;
        anchor = other.anchor;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isShown() {
        return shown;
    }

    public Object getOwnerType() {
        return ownerType;
    }

    public boolean hasOwnerType() {
        return ownerType != null;
    }

    public boolean hasEdgeMode() {
        return edge != -1;
    }

    public boolean hasTransformMode() {
        return transformMode != null;
    }

    public Anchor getAnchor() {
        return anchor;
    }
}
