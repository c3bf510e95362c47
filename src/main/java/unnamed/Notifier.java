package unnamed;

import java.util.ArrayList;

/** The layers of a data store, in the order the node tree is built from them. */
public class Notifier extends ArrayList<Layer> {
	private static final long serialVersionUID = 1L;
}
