package unnamed;

import javax.swing.JFrame;

/**
 * Shows an item properties panel on its own, without a host, for trying the panel out.
 */
class ItemPropertiesLauncher implements Runnable {
	@Override
	public void run() {
		try {
			JFrame frame = new JFrame();
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.getContentPane().add(new ItemPropertiesPanel(null, null));
			frame.pack();
			frame.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
