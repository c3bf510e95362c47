package unnamed;

/**
 * The entry a candidate point is shown by in a project window's debug section.
 */
public class SingleEntry {

    final SingleItemBehavior owner;
    private final Candidate candidate;

    public SingleEntry(SingleItemBehavior owner, Candidate candidate) {
        this.owner = owner;
        this.candidate = candidate;
    }

}
