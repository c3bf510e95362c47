package unnamed;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Shows a task runner's tasks in a table with buttons that pause, resume and cancel them all, then starts the
 * runner's first group of tasks; run on the event thread.
 */
class ModelLoadTask implements Runnable {
	private final TaskRunner runner;

	ModelLoadTask(TaskRunner runner) {
		this.runner = runner;
	}

	@Override
	public void run() {
		ItemTablePanel table = new ItemTablePanel(null, new String[0], null);
		table.populate(runner);
		JPanel buttons = new JPanel();
		buttons.add(new JButton(new PauseAllAction(this, "Pause", runner)));
		buttons.add(new JButton(new ResumeAllAction(this, "Resume", runner)));
		buttons.add(new JButton(new CancelAllAction(this, "Cancel", runner)));
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(table, BorderLayout.CENTER);
		frame.getContentPane().add(buttons, BorderLayout.SOUTH);
		frame.pack();
		frame.setVisible(true);
		runner.runFirst();
	}
}
