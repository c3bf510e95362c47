/*
 * Holds a Group2 and a Node2 together; construction is protected.
 */
package unnamed;

public class Bundle {
    public Group2 data;
    public Node2 settings;

    protected Bundle() {
    }
}
