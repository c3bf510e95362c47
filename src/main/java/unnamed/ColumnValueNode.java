/*
 * Tree-table node that holds a NodeData record as its user object and serves one cell per
 * configured column key by looking that key up in the record. getData exposes the record as a
 * LayoutAdapter for callers that need a group entry.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;

public class ColumnValueNode extends AbstractMutableTreeTableNode{

    private String[] columnKeys;

    public ColumnValueNode(NodeData nodeData, String[] getwantedcolumns )
    {
        super( nodeData );
        // Copied so that later changes to the caller's array do not change this node's columns.
        columnKeys = getwantedcolumns.clone();
    }

    public int getColumnCount()
    {
        return columnKeys.length;
    }

    public Object getValueAt( int column )
    {
        NodeData record = getRecord();
        Object value=null;
        try
        {
            // A column outside the key array or a failing lookup is logged, and the cell shows
            // null instead of throwing.
            value = record.getValue( columnKeys[ column ] );
        }
        catch (Exception e)
        {
            Log.LOGGER.error(e);
        }
        return value;
    }
    
    @Override
    protected List<MutableTreeTableNode> createChildrenList()
    {
        return new CopyOnWriteArrayList<MutableTreeTableNode>();
    }

    /** The row's record as the entry of a group (the record itself when it is one). */
    public LayoutAdapter getData()
    {
        NodeData record = getRecord();
        return record instanceof LayoutAdapter ? (LayoutAdapter) record
                : new LayoutAdapter(record != null ? record.getElement() : null);
    }

    public NodeData getRecord()
    {
        return (NodeData)getUserObject();
    }
}
