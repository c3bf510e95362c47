package unnamed;

import javax.swing.JFrame;

/**
 * Shows a {@link CurveEditor} for the default bounds in a frame of its own.
 */
class AppLauncher3 implements Runnable {
	@Override
	public void run() {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setContentPane(new CurveEditor(null, null, true));
		frame.pack();
		frame.setVisible(true);
	}
}
