package unnamed;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * A small frame whose detail area a button shows and hides.
 */
class DetailWindow extends JFrame {
	private static final long serialVersionUID = 1L;

	final JScrollPane content;

	/**
	 * Launch the window.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new SecondWindowLauncher());
	}

	DetailWindow() {
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);

		content = new JScrollPane(new JTextArea());
		contentPanel.add(content, BorderLayout.CENTER);

		JButton toggle = new JButton("...");
		toggle.addActionListener(new VisibilityToggleListener(this));
		contentPanel.add(toggle, BorderLayout.SOUTH);
	}
}
