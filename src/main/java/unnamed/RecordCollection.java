package unnamed;

import java.util.ArrayList;

/*
 * Keeps the records together with tree nodes built for them
 */
public class RecordCollection {
    private ObjectProperties cache = new ObjectProperties();

    public ObjectProperties getCache() {
        return cache;
    }
    /*
     * One tree node for each registered record
     */
    protected ArrayList<TreeNode6> nodes = null;

    public ArrayList<TreeNode6> getNodes() {
        return nodes;
    }
    /*
     * The workspace provides a context to the hierarchical structure
     */
    protected AppContext4 workspace;

    public AppContext4 getWorkspace() {
        return workspace;
    }
    /*
     * The registered records
     */
    protected ArrayList<TextRecord> records = new ArrayList<TextRecord>();
    /*
     * Logged when the tree is built
     */
    private static final String key;
    static {
        // stored XOR-masked
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 1; break;
                case 1: mask = 50; break;
                case 2: mask = 91; break;
                case 3: mask = 4; break;
                case 4: mask = 41; break;
                case 5: mask = 2; break;
                default: mask = 95; break;
            }
            chars[i] = (char) (chars[i] ^ (82 ^ mask));
            i++;
        } while (i < chars.length);
        key = new String(chars).intern();
    }

    public ArrayList<TextRecord> getRecords() {
        return records;
    }

    public RecordCollection(AppContext4 main) {
        workspace = main;
    }
    /*
     * Builds a wrapper with an empty start node and one child wrapper per tree node
     */
    public BoundingVolume buildTree() {
        Log.logger.debug(key);
        BoundingVolume volume = new BoundingVolume();
        NodeData startNode = new NodeData(null);
        volume.setNode(startNode);
        if(nodes != null)
            for(TreeNode6 rec : nodes) {
                BoundingVolume recWrapper = new BoundingVolume();
                volume.addChild(recWrapper);
                NodeData tNode = new NodeData(rec);
                recWrapper.setNode(tNode);
            }
        return volume;
    }

    public void setRecords(ArrayList<TextRecord> recs) {
        if(nodes != null)
            nodes.clear();
        records.clear();
        nodes = new ArrayList<TreeNode6>();
        if(recs != null)
            for(TextRecord rec : recs) {
                TreeNode6 node = new TreeNode6(rec);
                nodes.add(node);
                records.add(rec);
            }
    }
    /*
     * Collects all records related to an owner
     */
    public ArrayList<TextRecord> findRecords(Titled title) {
        ArrayList<TextRecord> subsets = new ArrayList<TextRecord>();
        if(title == null) return null;
        for(int i = 0; i < records.size(); i++) {
            TextRecord subset = records.get(i);
            if(subset.getOwner() == title)
                subsets.add(subset);
        }
        return subsets;
    }
}
