package unnamed;

import java.awt.event.ActionEvent;

/**
 * {@link ActionEvent} which can hold link to {@link ActionRunnable}.
 * 
 */
class ObservableActionEvent extends ActionEvent {
	
	
	
	ObservableActionEvent(final ActionRunnable source2, final Object source, final int id,
	      final String command) {
	   super(source, id, command);
	   this.source = source2;
   }
	
	final ActionRunnable source;
}
