package unnamed;

/**
 * What a scene object's data is stored through: the attachment of the item tree that holds it.
 */
public interface DataStoreView {

    /** How the item tree is attached, or null when there is none. */
    Attachment getAttachment();
}
