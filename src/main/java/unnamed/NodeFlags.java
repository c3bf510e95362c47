package unnamed;

/**
 * The node flags that the solids' distance checks share; there are none until some are set.
 */
public final class NodeFlags {

	private static ObservableNode[] flags;

	private NodeFlags() {
	}

	public static ObservableNode[] getFlags() {
		return flags;
	}

	public static void setFlags(ObservableNode[] value) {
		flags = value;
	}
}
