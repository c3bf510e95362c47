/*
 * Handler base whose onEvent ignores each event; subclasses override it as needed.
 */
package unnamed;

public abstract class EventAdapter implements EventHandler
{
    @Override
    public void onEvent(final ValueHolder evt)
    {
    }
}
