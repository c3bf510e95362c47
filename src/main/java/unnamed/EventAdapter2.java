package unnamed;

/**
 * Empty implementation of {@link ItemUpdateListener}, so subclasses only
 * override what they need.
 */
@Deprecated
public abstract class EventAdapter2 implements ItemUpdateListener
{
	@Override
	public void handle(ChangeKind2 event)
	{
	}
}
