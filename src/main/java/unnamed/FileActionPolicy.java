/*
 * Decides whether a file entry belongs to the user and what its action label is.
 */
package unnamed;

public interface FileActionPolicy {
    
    
    boolean isOwnedBy( FileEntry3 entry);
    String getActionLabel( FileEntry3 entry);
}
