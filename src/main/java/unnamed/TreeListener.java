/*
 * Receives tree notifications; TreeModel builds one EventData2 per event and passes it to a
 * matching method.
 */
package unnamed;

import java.util.EventListener;

public interface TreeListener extends EventListener 
{
	public void onOpen     ( EventData2 e );
	public void onClose    ( EventData2 e );
	public void onUpdate   ( EventData2 e );
	public void onShow     ( EventData2 e );
	public void onHide     ( EventData2 e );
}
