package unnamed;

import javax.swing.JFrame;

/**
 * A frame of the application that its context may keep open: closing it asks the context first, then
 * releases what the frame shows and tells the context that the window is gone.
 */
public class CloseableOwner extends JFrame {
	private static final long serialVersionUID = 1L;

	/** What a closeable frame shows: it belongs to a context and is released when the frame closes. */
	public interface Host {
		AppContext4 getContext();

		void release();
	}

	final Host host;

	public CloseableOwner(String title, Host host) {
		super(title);
		this.host = host;
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new CloseWindowListener(this));
	}
}
