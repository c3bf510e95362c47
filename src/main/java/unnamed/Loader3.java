package unnamed;

/** Holds the node pool that the process checks and the about dialog look at; it is always there. */
public class Loader3 {
    private static ObservableNode[] pool = new ObservableNode[0];

    public static ObservableNode[] getPool() {
        return pool;
    }

    /** The file of the given name in the folder. */
    public static java.io.File resolve(java.nio.file.Path folder, String name) {
        return folder.resolve(name).toFile();
    }
}
