package unnamed;

import javax.swing.JToolBar;

/**
 * The tool bar that holds the apply and remove actions of a scene item.
 */
public class Toolbar2 extends JToolBar {
	private static final long serialVersionUID = 1L;
}
