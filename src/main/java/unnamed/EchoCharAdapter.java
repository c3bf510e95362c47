package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EchoCharAdapter extends MouseAdapter {
    
    // fields
    final PasswordDialog owner;

    
    // constructors
    EchoCharAdapter(PasswordDialog owner) {
        super();
        this.owner = owner;
    } // end method [ constructor ]
    
    
    // methods
    @Override
    public void mousePressed(MouseEvent evt) {
        owner.passwordField.setEchoChar('\u0000');
    } // end method [ mousePressed ]
    
    @Override
    public void mouseReleased(MouseEvent evt) {
        owner.passwordField.setEchoChar('\u2022');
    } // end method [ mouseReleased ]
    
} // end class [ EchoCharAdapter ]
