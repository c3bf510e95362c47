/*
 * Declares a holder of properties read and written by string id, with on/off flags, a key, a
 * display name and a timestamp alongside.
 */
package unnamed;

/**
 * Something that holds properties looked up by id.
 */
public interface PropertyHolder extends Alignment2
{
    public abstract String getDisplayName();
    public abstract long getTimestamp();
    public abstract String getKey();
    public abstract Object getProperty(String id);
    public abstract void setProperty(String id, Object value, boolean requireEnabled);
    public abstract void setFlag(String id, boolean set);
    public abstract void clearProperties();
}
