package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectedIconRolloverAdapter extends MouseAdapter {
    
    // fields
    final DividerToolbar owner;

    
    // constructors
    SelectedIconRolloverAdapter(DividerToolbar owner) {
        super();
        this.owner = owner;
    } // end method [ constructor ]
    
    
    // methods
    @Override
    public void mouseEntered(MouseEvent evt) {
        owner.toggleCompact.setSelectedIcon(owner.toggleCompact.getRolloverSelectedIcon());
    } // end method [ mouseEntered ]

    @Override
    public void mouseExited(MouseEvent evt) {
        owner.toggleCompact.setSelectedIcon(owner.toggleCompact.getDisabledSelectedIcon());
    } // end method [ mouseExited ]    
    
} // end class [ SelectedIconRolloverAdapter ]
