package unnamed;

/**
 * A project's item tree; {@link #build()} gives the attachment that documents read it through.
 */
public class Counter2 {

    /** @return a new attachment of this tree, not live in the scene */
    public Attachment build() {
        return new Attachment(false, this);
    }
}
