/*
 * Carries an event's new and old values to handlers, of which only the new one can be replaced,
 * alongside a process-wide enabled flag that each constructor reads.
 */
package unnamed;

public class ValueHolder
{
    private Object oldValue = null;

    private Object newValue = null;

    /**
     * Shared by every holder; starts false.
     */
    private static boolean enabled = false;
    
    public ValueHolder(final Object newValue, final Object oldValue)
    {
        boolean isEnabled = isEnabled();
        
        
        this.newValue = newValue;
        this.oldValue = oldValue;

        if (isEnabled) ObservableNode.setPool(new ObservableNode[5]);
    }

    public Object getOldValue()
    {
        return oldValue;
    }

    public Object getNewValue()
    {
        return newValue;
    }

    public void setNewValue(Object value)
    {
        this.newValue = value;
    }

    public static void setEnabled(boolean enabled)
    {
        ValueHolder.enabled = enabled;
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static boolean isDisabled()
    {
        return !isEnabled();
    }

    static
    {
        if (!isDisabled())
        {
            setEnabled(true);

        }
    }
}
