package unnamed;

/**
 * An entity placed in the scene that a view can pick: it stands in a frame, is seen from a
 * station, and can be selected or hovered.
 */
public interface Entity2 {
    /** The frame the entity stands in. */
    BaseElement getFrame();

    /** The station the entity is seen from. */
    Candidate2 getLocator();

    /** The model node the entity is made from. */
    Node2 getDefinition();

    boolean isSelected();

    boolean isHovered();
}
