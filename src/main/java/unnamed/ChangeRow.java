package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jogamp.vecmath.Matrix4f;

/**
 * The widgets of one coordinate row of a form: the x, y and z inputs of a translation, the
 * original matrix they started from, and the labels that show how far each moved from it.
 */
public class ChangeRow {
	public JLabel titleLabel;
	public String prefix;
	public boolean showDelta;
	public Matrix4f original;
	public JTextField firstInput;
	public JTextField secondInput;
	public JTextField thirdInput;
	public JLabel firstDeltaLabel;
	public JLabel secondDeltaLabel;
	public JLabel thirdDeltaLabel;
}
