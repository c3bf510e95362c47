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

    /** The stations that own the entity: the one it is seen from. */
    default Owners getOwners() {
        return new Owners(getLocator());
    }

    /** The stations that own an entity. */
    final class Owners {
        private final java.util.List<Candidate2> stations = new java.util.ArrayList<>();

        public Owners(Candidate2... stations) {
            for (Candidate2 station : stations) {
                if (station != null) {
                    this.stations.add(station);
                }
            }
        }

        /** Whether the station is one of the owners. */
        public boolean includes(Candidate2 station) {
            for (Candidate2 owner : stations) {
                if (owner.sameAs(station)) {
                    return true;
                }
            }
            return false;
        }
    }
}
