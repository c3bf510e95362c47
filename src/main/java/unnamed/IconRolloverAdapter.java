package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class IconRolloverAdapter extends MouseAdapter {
    
    // fields
    final DividerToolbar owner;

    
    // constructors
    IconRolloverAdapter(DividerToolbar owner) {
        super();
        this.owner = owner;
    } // end method [ constructor ]
    
    
    // methods
    @Override
    public void mouseEntered(MouseEvent evt) {
        owner.toggleCompact.setIcon(owner.toggleCompact.getRolloverIcon());
    } // end method [ mouseEntered ]

    @Override
    public void mouseExited(MouseEvent evt) {
        owner.toggleCompact.setIcon(owner.toggleCompact.getDisabledIcon());
    } // end method [ mouseExited ]    
    
} // end class [ IconRolloverAdapter ]
