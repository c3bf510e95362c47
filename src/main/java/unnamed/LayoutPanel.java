/*
 * After each normal layout pass, the panel calls its FormPanel's resizeToFit.
 */
package unnamed;

import javax.swing.JPanel;

class LayoutPanel extends JPanel
{
	final FormPanel model;

	LayoutPanel(FormPanel model_)
	{
		super();
		
		this.model = model_;
	}
	
	@Override
	public void doLayout()
	{
		super.doLayout();
		this.model.resizeToFit();
	}

	private static final long serialVersionUID = 5440857040241790466L;
}
