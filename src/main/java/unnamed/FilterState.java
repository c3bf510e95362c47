/*
 * Mutable holder for filter, group, selection and hit state plus display codes. refresh sets the
 * filter, group and both hits back to null and restores colorCode 503, mode 1 and flags 0. It
 * leaves items, selected, hitRange, button and clickCount untouched.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Current selection and mode state.
 */
public class FilterState  implements Refreshable {

    public ArrayList<FieldTreeUtil> items = null;
    public GroupNode2 selectedFilter = null;
    public ItemRecord selectedGroup = null;
    public Item2 selected = null;
    public Item2 primaryHit = null;
    public Item2 secondaryHit = null;
    public int hitRange = 0;
    public int button = 0;
    public int clickCount = 0;
    /**
     * 503 is also the value refresh restores.
     */
    public int colorCode = 503; //0x1f7
    public int mode = 1;
    public int flags = 0;
    
    public FilterState() {
        super();
    }

    @Override
    public void refresh() {
        this.selectedFilter = null;
        this.selectedGroup = null;
        this.primaryHit = null;
        this.secondaryHit = null;
        this.colorCode = 503;
        this.mode = 1;
        this.flags = 0;
    }
}
