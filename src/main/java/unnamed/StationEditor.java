package unnamed;

/**
 * The editor of a station's images placed in a picture view: it edits the station's texture source while
 * editing is on.
 */
public class StationEditor implements ChildEditor {

    private final Candidate2 station;
    private boolean editing;

    public StationEditor(Candidate2 station) {
        this.station = station;
    }

    /** The texture source of the station; null while editing is off or the station has none. */
    @Override
    public Alignment2 getTarget(boolean resolve) {
        return editing ? station.getArchive() : null;
    }

    @Override
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isEditing() {
        return editing;
    }
}
