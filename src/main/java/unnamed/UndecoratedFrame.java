/*
 * A borderless titled frame that becomes visible at once, centres on screen and keeps its owning
 * AppContext3.
 */
package unnamed;

import java.awt.Image;

import javax.swing.JFrame;

class UndecoratedFrame extends JFrame {
    final AppContext3 owner;

    UndecoratedFrame(final AppContext3 owner, final String name, final Image icon) {
        super(name);
        this.owner = owner;
        this.setUndecorated(true);
        this.setVisible(true);
        this.setLocationRelativeTo(null);
        this.setIconImage(icon);
    }
}
