/*
 * Base EventHandler2 implementation whose constructor and handle method both do nothing.
 */
package unnamed;

public abstract class AbstractHandler implements EventHandler2 {

	public AbstractHandler() {
	}

	@Override
	public void handle(EventArgs event) {
	}
}
