package unnamed;

/**
 * The attributes of a change of the selection's placement (such as its new offset), by key.
 */
public class Attributes2 extends EventContext {
	private static final long serialVersionUID = 1L;
}
