package unnamed;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

/**
 * A button of the annotation dialog that chooses the tool for one kind of shape.
 */
class ToolButton extends JToggleButton
{
	private static final long serialVersionUID = 1L;

	final ObjectType type;

	/**
	 * @param group the group of tool buttons the dialog puts this one in
	 */
	ToolButton(String text, AnnotationDialog dialog, ButtonGroup group, ObjectType type)
	{
		super(text);
		this.type = type;
		addActionListener(e -> {
			if (isSelected()) dialog.selectTool(type);
		});
	}
}
