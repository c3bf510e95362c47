package unnamed;

public interface FileActionPolicy {
    
    
    boolean isOwnedBy( ImportRequest entry);
    String getActionLabel( ImportRequest entry);
}
