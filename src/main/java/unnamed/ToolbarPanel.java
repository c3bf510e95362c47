package unnamed;

import java.awt.Dimension;
import java.util.ArrayList;

/**
 * Panel holding the tool button bars.
 */
public class ToolbarPanel extends BasePanel3 {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor for ToolbarPanel objects.
	 *
	 * @param panelContext The PanelContext
	 * @param d The size value passed to the base panel
	 */
	public ToolbarPanel(final PanelContext panelContext, final int d) {
		super(panelContext, d);
		this.buildControls();
	}
	
	
	@Override
	public final boolean buildControls() {
		
		final int d = this.getRowHeight();
		boolean phone = BasePanel3.isTouchMode();

		final Dimension menuSize = new Dimension(
						d + 8 + 16,
						d + 8);

		/*
		 |---------------------------|
		 | Build drawing tool sets   |
		 |---------------------------| */

		/* build view tool set */
		final ArrayList viewTools = new ArrayList<>();
		new ZoomTool(d, viewTools);
		new PanTool(d, viewTools);
		new RotateTool(d, viewTools);
		new OrbitTool(d, viewTools);
		new SelectTool(d, viewTools);
		new GridTool(d, viewTools);
		this.add(new DropdownToolBar(viewTools, menuSize));
		
		/* build undo-redo tool set */
		final ArrayList undoRedoTools = new ArrayList<>();
		new UndoTool(d, undoRedoTools);
		new RedoTool(d, undoRedoTools);
		new SnapTool(d, undoRedoTools);
		this.add(new DropdownToolBar(undoRedoTools, menuSize));
		
		/* build extra tool set */
		final ArrayList utilTools = new ArrayList<>();
		new ExportTool(d, utilTools);
		new ToolPanelSolver(d, utilTools);
		new CylinderTool(d, utilTools);
		new DetectTool(d, utilTools);
		new SearchTool(d, utilTools);
		new PathImageRenderer(d, utilTools);
		this.add(new DropdownToolBar(utilTools, menuSize));

		/*
		 |---------------------------|
		 | Build help tool set       |
		 |---------------------------| */
		new HelpTool(this, d);
		
		if (phone) {
			ObservableNode.setPool(new ObservableNode[2]);
		}
		
		return true;
	}
	
}//end ToolbarPanel class
