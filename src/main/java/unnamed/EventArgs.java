/*
 * Event payload that carries the ResultBase given at construction and returns it unchanged.
 */
package unnamed;

public class EventArgs {

	private ResultBase session;
	
	public EventArgs(ResultBase session) {
		this.session = session;
	}
	
	public ResultBase getSession() {
		return session;
	}

}
