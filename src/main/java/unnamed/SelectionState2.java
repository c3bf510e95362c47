/*
 * Mutable selection state covering a node list, a report entry, an activity and a business, plus
 * display codes. refresh clears nodes, selectedNode and selectedActivity and restores colorCode
 * 503, mode 1 and flags 0. It leaves selectedBusiness as it was.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Current selection and mode state.
 */
public class SelectionState2  implements Refreshable {

    public ArrayList<Event3> nodes = null;
    public ReportEntry selectedNode = null;
    public Item3 selectedActivity = null;
    public Event3 selectedBusiness = null;
    public int colorCode = 503; //0x1f7
    public int mode = 1;
    public int flags = 0;
    
    public SelectionState2() {
        super();
    }

    @Override
    public void refresh() {
        this.nodes = null;
        this.selectedNode = null;
        this.selectedActivity = null;
        this.colorCode = 503;
        this.mode = 1;
        this.flags = 0;
    }
}
