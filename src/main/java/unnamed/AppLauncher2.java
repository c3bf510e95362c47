package unnamed;

import javax.swing.JFrame;

/**
 * Shows a {@link SettingsPanel2} in a frame of its own.
 */
class AppLauncher2 implements Runnable {
	@Override
	public void run() {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setContentPane(new SettingsPanel2());
		frame.pack();
		frame.setVisible(true);
	}
}
