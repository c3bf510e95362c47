package unnamed;

/** Holds the node pool that the process checks look at. */
public class Loader3 {
    private static ObservableNode[] pool;

    public static ObservableNode[] getPool() {
        return pool;
    }
}
