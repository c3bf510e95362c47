package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/** A small dialog that shows the progress of a long task: a message, a progress bar and a status line. */
public class DialogState extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JLabel messageLabel;
	private final ProgressPanel progressBar;
	private final JLabel statusLabel;

	public DialogState(Window parent, ModalityType modality, String message, boolean showProgress, boolean showStatus,
			String status) {
		super(parent, message, modality);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		messageLabel = new JLabel(message);
		panel.add(messageLabel, BorderLayout.NORTH);
		progressBar = new ProgressPanel();
		progressBar.setVisible(showProgress);
		panel.add(progressBar, BorderLayout.CENTER);
		statusLabel = new JLabel(status);
		statusLabel.setVisible(showStatus);
		panel.add(statusLabel, BorderLayout.SOUTH);
		setContentPane(panel);
		pack();
	}

	public ProgressPanel getProgressBar() {
		return progressBar;
	}

	public JLabel getStatusLabel() {
		return statusLabel;
	}

	public void setMessage(String message) {
		messageLabel.setText(message);
		pack();
	}

	public void setProgress(float value) {
		progressBar.setProgress(value);
	}
}
