/*
 * Builds a fixed-size, application-modal about dialog whose components are placed by absolute
 * pixel bounds: a header panel with an icon and a version/build line, and an info panel with
 * project details, paths, the current profile name and two clickable link labels. The constructor
 * registers the dialog with the AppContext2 it receives, and dispose unregisters it. Escape and
 * the window close button both end in dispose, so registration stays paired. Label texts and font
 * names come from a static string table built once in the static initializer, many of them passed
 * through SwingMessage.lookup. The static openFeedbackLink fills a URI template and opens it in
 * the system browser when the platform allows browsing.
 */
package unnamed;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

public class AboutDialog extends JDialog implements KeyFilter {

	private static final long serialVersionUID = -1544412928926339905L;

	/**
	 * Source of the resolved path, the status text and the current profile name shown in the info
	 * panel.
	 */
	private AppSettings info;
	/**
	 * Kept so the constructor can position the dialog relative to its owner when it finishes.
	 */
	Window parentWindow = null;

	/**
	 * Context the dialog registers with in the constructor and unregisters from in dispose.
	 */
	private AppContext2 panelInfo = null;

	public AboutDialog(AppContext2 ims, Window parent, AppSettings info) {
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// showing.
		super(parent, ModalityType.APPLICATION_MODAL);

		// The pool is read before anything else, but it is only checked when a project is open.
		ObservableNode[] pool = Loader3.getPool();
		this.panelInfo = ims;
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.panelInfo.register(this);
		KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever child has focus;
		// closeListener is already set because field initializers run before this constructor
		// body.
		this.getRootPane().registerKeyboardAction(closeListener, esc,
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		this.addComponentListener(new CenterOnShowListener(this));

		parentWindow = parent;
		this.setResizable(false);
		this.setTitle(SwingMessage.lookup(strings[13]));

		this.info = info;

		// With a null layout every component needs explicit bounds, so the coordinates below are
		// absolute pixels inside their panel.
		getContentPane().setLayout(null);

		JPanel pInfo = new JPanel();
		pInfo.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		pInfo.setBackground(UIManager.getColor(strings[3]));
		pInfo.setBounds(10, 102, 528, 256);
		getContentPane().add(pInfo);
		pInfo.setLayout(null);
		ColorScale p = AppContext5.getContext().getProject();
		// warn when no project is open, or when the node pool is missing
		if (p != null) {
			addInfoLabels(pInfo, p);
			// A missing pool is replaced by a one-element array before the warning is logged.
			if (pool == null) {
				ObservableNode.setPool(new ObservableNode[1]);
				Log.log.warn(AboutDialog.strings[20]);
			}
		} else {
			Log.log.warn(AboutDialog.strings[20]);
		}
		// The project is fetched again and passed to resolvePath even when it is null, so the path
		// label is built whether or not a project is open.
		p = AppContext5.getContext().getProject();

		Path pth = this.info.resolvePath(p, false);
		JLabel lblPathDisplay = new JLabel(pth.toString());

		lblPathDisplay.setToolTipText(pth.toString());
		UiStyles.addClickListener(this, lblPathDisplay, pth);
		lblPathDisplay.setFont(new Font(strings[14], Font.PLAIN, 10));
		lblPathDisplay.setBounds(62, 205, 342, 14);
		pInfo.add(lblPathDisplay);

		JLabel lblCurrentUser = new JLabel(
				SwingMessage.lookup(strings[19]));
		// Rows pair up by y coordinate: a caption at x=10 and a value at x=62. For example, y=133
		// pairs the strings[17] caption with the profile name.
		lblCurrentUser.setBounds(10, 116, 56, 14);
		pInfo.add(lblCurrentUser);
		lblCurrentUser.setFont(new Font(strings[16], Font.PLAIN, 10));

		// Built with null text, so the value beside the y=116 caption stays empty.
		JLabel lblDbDisplay = new JLabel((String) null);
		lblDbDisplay.setBounds(62, 116, 342, 14);
		pInfo.add(lblDbDisplay);
		lblDbDisplay.setFont(new Font(strings[16], Font.PLAIN, 10));

		JLabel lblDbName = new JLabel(SwingMessage.lookup(strings[17]));
		lblDbName.setFont(new Font(strings[16], Font.PLAIN, 10));
		lblDbName.setBounds(10, 133, 56, 14);
		pInfo.add(lblDbName);

		JLabel lblLicenseHolder = new JLabel(
				SwingMessage.lookup(strings[4]));
		lblLicenseHolder.setFont(new Font(strings[16], Font.PLAIN, 10));
		lblLicenseHolder.setBounds(10, 150, 95, 14);
		pInfo.add(lblLicenseHolder);

		String myURL = AboutDialog.strings[6];
		JLabel lblReleaseWebsite = new JLabel(myURL);
		// This link uses LinkDialogAdapter, while the feedback link below uses LinkMouseListener.
		lblReleaseWebsite.addMouseListener(new LinkDialogAdapter(this, myURL));
		lblReleaseWebsite.setForeground(UiStyles.getAccentColor());
		lblReleaseWebsite
				.setFont(new Font(strings[16], Font.ITALIC, 10));
		lblReleaseWebsite.setBounds(98, 150, 112, 14);
		pInfo.add(lblReleaseWebsite);

		JLabel lblMailFeedback = new JLabel(
				SwingMessage.lookup(strings[0]));
		lblMailFeedback.setFont(new Font(strings[16], Font.PLAIN, 10));
		lblMailFeedback.setBounds(10, 223, 95, 14);
		pInfo.add(lblMailFeedback);

		String feedbackURL = strings[1];
		JLabel lblReleaseFeedback = new JLabel(feedbackURL);
		lblReleaseFeedback
				.addMouseListener(new LinkMouseListener(this, feedbackURL));
		lblReleaseFeedback.setForeground(UiStyles.getAccentColor());
		lblReleaseFeedback.setFont(new Font(strings[16], Font.ITALIC,
				10));
		lblReleaseFeedback.setBounds(98, 223, 112, 14);
		pInfo.add(lblReleaseFeedback);

		JLabel lblCurrentUserDisp = new JLabel(this.info.getCurrent()
				.getProfile().getName());
		lblCurrentUserDisp.setFont(new Font(strings[16],
				Font.PLAIN, 10));
		lblCurrentUserDisp.setBounds(62, 133, 342, 14);
		pInfo.add(lblCurrentUserDisp);

		JPanel head = new JPanel();
		head.setBorder(null);
		head.setBounds(10, 11, 528, 92);
		getContentPane().add(head);
		head.setLayout(null);

		JLabel lblVersiDisplay = new JLabel();
		// The text joins the looked-up caption, the version string, a space and the build date.
		lblVersiDisplay.setText(SwingMessage
				.lookup(strings[18])
				+ VersionInfo2.getVersionString()
				+ " " + VersionInfo2.getBuildDate());
		lblVersiDisplay.setHorizontalAlignment(SwingConstants.RIGHT);
		lblVersiDisplay.setFont(new Font(strings[10],
				Font.PLAIN, 10));
		lblVersiDisplay.setBounds(32, 68, 486, 24);
		head.add(lblVersiDisplay);

		JLabel label = new JLabel("");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setIcon(ResourceLocator2.getIcon(false));
		label.setBounds(0, 0, 528, 72);
		head.add(label);

		// The info panel reaches x=10+528=538 and y=102+256=358, so 552x395 encloses both panels.
		this.setSize(552, 395);
		// This centres the dialog on the parent window, or on the screen when parent is null.
		this.setLocationRelativeTo(parentWindow);
	}

	/**
	 * Called only when a project exists. It adds four centred bold lines at y=8, 28, 48 and 68
	 * (name, description, author, version), then captions and values at y=178 and 191, plus the
	 * caption for the y=205 row whose value the constructor adds.
	 */
	private void addInfoLabels(JPanel pInfo, ColorScale p) {
		JLabel lblProjectName = new JLabel(p.getName());
		lblProjectName.setHorizontalAlignment(SwingConstants.CENTER);
		lblProjectName.setFont(new Font(strings[11], Font.BOLD, 14));
		lblProjectName.setBounds(10, 8, 528, 18);
		pInfo.add(lblProjectName);

		JLabel lblDescription = new JLabel(p.getDescription());
		lblDescription.setHorizontalAlignment(SwingConstants.CENTER);
		lblDescription.setFont(new Font(strings[11], Font.BOLD, 14));
		lblDescription.setBounds(10, 28, 528, 18);
		pInfo.add(lblDescription);

		JLabel lblAuthor = new JLabel(p.getAuthor());
		lblAuthor.setHorizontalAlignment(SwingConstants.CENTER);
		lblAuthor.setFont(new Font(strings[11], Font.BOLD, 14));
		lblAuthor.setBounds(10, 48, 528, 18);
		pInfo.add(lblAuthor);

		JLabel lblDocName = new JLabel(SwingMessage.lookup(strings[9])
				+ strings[8] + p.getVersion());
		lblDocName.setHorizontalAlignment(SwingConstants.CENTER);
		lblDocName.setFont(new Font(strings[11], Font.BOLD, 14));
		lblDocName.setBounds(10, 68, 528, 18);
		pInfo.add(lblDocName);

		JLabel lblDocNameMessage = new JLabel(
				SwingMessage.lookup(strings[21]));
		lblDocNameMessage.setFont(new Font(strings[16], Font.PLAIN, 10));
		lblDocNameMessage.setBounds(10, 178, 56, 14);
		pInfo.add(lblDocNameMessage);

		JLabel lblStatusNamespaceMessage = new JLabel(
				SwingMessage.lookup(strings[12]));
		lblStatusNamespaceMessage.setFont(new Font(strings[16], Font.PLAIN, 10));
		lblStatusNamespaceMessage.setBounds(10, 191, 56, 14);
		pInfo.add(lblStatusNamespaceMessage);

		JLabel lblFullPathMessage = new JLabel(
				SwingMessage.lookup(strings[7]));
		lblFullPathMessage.setFont(new Font(strings[16], Font.PLAIN, 10));
		lblFullPathMessage.setBounds(10, 205, 56, 14);
		pInfo.add(lblFullPathMessage);

		// The status text comes from the settings, not from the project.
		JLabel lblDocNameDisplay = new JLabel(info.getStatus());
		lblDocNameDisplay.setFont(new Font(strings[16], Font.PLAIN, 10));
		lblDocNameDisplay.setBounds(62, 178, 276, 14);
		pInfo.add(lblDocNameDisplay);

		// The project's own path is shown and made clickable the same way as the resolved path.
		Path namespace = p.getPath();
		JLabel lblstatusNamespaceDisplay = new JLabel(namespace.toString());
		lblstatusNamespaceDisplay.setToolTipText(namespace.toString());
		UiStyles.addClickListener(this, lblstatusNamespaceDisplay,
				namespace);
		lblstatusNamespaceDisplay
				.setFont(new Font(strings[16], Font.PLAIN, 10));
		lblstatusNamespaceDisplay.setBounds(62, 191, 342, 14);
		pInfo.add(lblstatusNamespaceDisplay);

	}

	/**
	 * The requestUri parameter is overwritten with the filled strings[5] template, which gets the
	 * address followed by the encoded subject and the encoded request URI. The method returns
	 * silently when Desktop or its BROWSE action is unsupported, throws URISyntaxException if the
	 * result is not a valid URI, and throws IOException from browse.
	 */
	public static void openFeedbackLink(String bugfixmail, String subject,
			String requestUri) throws IOException, URISyntaxException {
		requestUri = String.format(strings[5], bugfixmail,
				encodeParam(subject), encodeParam(requestUri));

		Desktop desktop = null;
		if (Desktop.isDesktopSupported()) {
			desktop = Desktop.getDesktop();
		}

		if (desktop == null)
			return;

		if (!desktop.isSupported(Desktop.Action.BROWSE))
			return;

		Desktop.getDesktop().browse(new URI(requestUri));
	}

	/**
	 * Encodes with the charset named by strings[2]; an UnsupportedEncodingException is rethrown
	 * unchecked, so callers need no handling.
	 */
	private static final String encodeParam(String param)
	{
		try {
			return URLEncoder.encode(param, strings[2]).replace("",
					strings[15]);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Accepts every key event.
	 */
	@Override
	public boolean matches(KeyEvent evt) {
		return true;
	}

	@Override
	public void dispose() {
		// Unregistering happens before the window is released, on every close path.
		this.panelInfo.unregister(this);
		super.dispose();
	}

	private void onEscapePressed(ActionEvent evt) {
		this.dispose();
	}

	ActionListener closeListener = this::onEscapePressed;

	// OBFUSCATED STRINGS
	private static final String strings[];

	static {
		// Segments of each block are decoded character by character. Each character is XORed with
		// the block key (bam) combined with a key that repeats every seven positions, and position
		// 6 keeps 38.
		String decrypted[] = new String[22];
		int dcl = 0;
		String encrypted = "";
		int enl = encrypted.length();
		int i = -1;
		int segLen = 19;
		int bam = 116;
		int state = -1;
		while (true) {
			i += 1;
			String seg = encrypted.substring(i, i + segLen);
			char cdind[] = seg.toCharArray();
			int j = 0;
			do {
				int ki = 38;
				switch (j % 7) {
				case 0:
					ki = 22;
					break;
				case 1:
					ki = 93;
					break;
				case 2:
					ki = 65;
					break;
				case 3:
					ki = 110;
					break;
				case 4:
					ki = 45;
					break;
				case 5:
					ki = 49;
					break;
				default:
					ki ^= 0;
					break;
				}
				cdind[j] = (char) (cdind[j] ^ (bam ^ ki));
				j++;
			} while (j < cdind.length);
			String strb = (new String(cdind)).intern();
			decrypted[dcl++] = strb;
			i += segLen;
			if (i < enl) {
				// The character after a segment gives the length of the next one.
				segLen = encrypted.charAt(i);
				continue;
			}
			// The second pass ends the loop; the first pass switches to the second block with
			// segment length 44 and key 92.
			if (state == 0) {
				break;
			}
			// continue with the second encrypted block
			encrypted = "";
			enl = encrypted.length();
			segLen = 44;
			i = -1;
			bam = 92;
			state = 0;
		}
		strings = decrypted;
	}
}
