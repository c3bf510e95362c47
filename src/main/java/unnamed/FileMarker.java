/*
 * Declares a marker type with no members to implement.
 */
package unnamed;

public interface FileMarker {
    
}
