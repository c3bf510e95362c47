package unnamed;

/** Holds the nodes that the edge checks look at. */
public class NodeStore
{
    private static ObservableNode[] nodes;

    public static ObservableNode[] getNodes()
    {
        return nodes;
    }

    public static void setNodes(ObservableNode[] nodes)
    {
        NodeStore.nodes = nodes;
    }
}
