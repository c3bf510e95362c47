package unnamed;

import javax.swing.JList;

/**
 * A list view of the nodes of a group.
 */
class ListNode extends JList<Object> {
    private static final long serialVersionUID = 1L;
}
