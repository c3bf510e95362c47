package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	protected final JPanel contentPanel = new JPanel();
    public String details = "";
    protected final ButtonGroup radioGroup = new ButtonGroup();

    private JDialog dialog;

    private static final String[] strings;

    // Builds the string table from length-prefixed, XOR-encoded chunks
    static {
        String[] decoded = new String[61];
        int count = 0;
        String[] sources = { "", "" };
        char[] firstLengths = { '\f', '\u0002' };
        int[] keys = { 109, 127 };
        for (int part = 0; part < sources.length; part++) {
            String source = sources[part];
            int length = source.length();
            char chunkLength = firstLengths[part];
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 86;
                            break;
                        case 1:
                            mask = 79;
                            break;
                        case 2:
                            mask = 98;
                            break;
                        case 3:
                            mask = 125;
                            break;
                        case 4:
                            mask = 116;
                            break;
                        case 5:
                            mask = 8;
                            break;
                        default:
                            mask = 93;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (keys[part] ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= length)
                    break;
                chunkLength = source.charAt(pos);
            }
        }
        strings = decoded;
    }

	public static void openMailto(String emailAddress, String subject, String body) throws IOException, URISyntaxException {
	    String mailToURL = String.format(strings[48], emailAddress, encodeParam(subject), encodeParam(body));
	    Desktop.getDesktop().browse(new URI(mailToURL));
	}

	private static final String encodeParam(String param) {
	    try {
	        return URLEncoder.encode(param, strings[57]).replace("", strings[34]);
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException(e);
	    }
	}

	public OptionsDialog( JDialog parent, boolean isApp, String report, String details , LicenseManager2 licenseManager2)
	{
		super(parent);
		setResizable(false);
        setType(Window.Type.UTILITY);
        setTitle(Localizer.lookup( strings[26]));

        this.dialog = this;

        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

        // Dispose the dialog when it is closed
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        this.details = details;
        initContent(isApp, report, licenseManager2);

        pack();

        setLocationRelativeTo(parent);
	}

	protected void initContent(boolean isApp, String report, LicenseManager2 licenseManager2)
	{
        setBounds(100, 100, 672, 425);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, strings[8]);
        contentPanel.setLayout(new MigLayout("", strings[16], strings[19]));

	    {
	        String licenseType = "";

	        String titleInfo = Localizer.lookup(strings[33]);
	        if (!isApp)
	            titleInfo =  Localizer.lookup(strings[60]);
	        JLabel lblTodo = new JLabel(titleInfo);
	        contentPanel.add(lblTodo, strings[45]);
	    }

        initOptions(isApp, report, licenseManager2);
        initButtons();
	}

	protected void initButtons()
	{
        JPanel buttonPane = new JPanel();
        getContentPane().add(buttonPane, strings[11]);

        JButton okButton = new JButton(Localizer.lookup( strings[7]));
        okButton.setActionCommand(strings[51]); //$NON-NLS-1$

        okButton.addActionListener( l -> dialog.dispose());

        buttonPane.setLayout(new MigLayout("", strings[43], strings[21]));
        {
            okButton.setIcon(IconLoader.loadIcon( strings[36], strings[27], 16));
            buttonPane.add(okButton, strings[37]);
            // Enter press equal to OK click
            getRootPane().setDefaultButton( okButton);
        }
	}

	private void initOptions(boolean isApp, String report, LicenseManager2 licenseManager2)
	{
		JLabel lblChooseSolution = new JLabel(Localizer.lookup( strings[52]));
        contentPanel.add(lblChooseSolution, strings[38]);

        addLinkOption(isApp, licenseManager2);
        addActionOption(isApp, report, licenseManager2);
	}

	protected void addLinkOption(boolean isApp, LicenseManager2 licenseManager2)
	{
	    JRadioButton rdbtnNewRadioButton = new JRadioButton(Localizer.lookup( strings[17]));
        rdbtnNewRadioButton.setSelected(true);
        radioGroup.add(rdbtnNewRadioButton);
        contentPanel.add(rdbtnNewRadioButton, strings[30]);

        final URL link = licenseManager2.getLicenseUrl(isApp);

        String caption = strings[53];

        caption = new StringBuilder(caption).append(Localizer.lookup( strings[44])).append(strings[49]).append( link.getHost()).append(strings[10]).toString();

        final JButton linkBtn = new JButton( caption);

        linkBtn.setVerticalAlignment(SwingConstants.TOP);

        linkBtn.addActionListener(
                l -> copyAndOpen( link, licenseManager2.getRequestString(isApp)));

        contentPanel.add(linkBtn, strings[39]);

        JLabel lblNewLabel = new JLabel(Localizer.lookup( strings[5]));
        contentPanel.add(lblNewLabel, strings[58]);

        JLabel lblNewLabel1 = new JLabel(Localizer.lookup( strings[31]));
        contentPanel.add(lblNewLabel1, strings[50]);

        String requestInfo = Localizer.lookup( strings[3]);
        if (!isApp)
            requestInfo = Localizer.lookup( strings[4]);
        JLabel lblNewLabel2 = new JLabel(requestInfo);
        contentPanel.add(lblNewLabel2, strings[15]);

        lblNewLabel = new JLabel(Localizer.lookup( strings[25]));
        contentPanel.add(lblNewLabel, strings[22]);

        String endInfo =Localizer.lookup( strings[2]);
        if (!isApp)
            endInfo = Localizer.lookup( strings[47]);

        lblNewLabel = new JLabel(endInfo);
        contentPanel.add(lblNewLabel, strings[14]);
	}

	protected void copyAndOpen(URL url, String info)
	{
	    // Copy to clipboard
        StringSelection request = new StringSelection(info);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(request, null);

        try {
            URI link = url.toURI();
            Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;

            if (desktop != null && desktop.isSupported( Desktop.Action.BROWSE))
            {
                desktop.browse( link);
                dialog.setVisible( false);
            }
        } catch ( Exception e1) {

            Log.logger.error(  strings[1] + e1.getMessage());
        }
	}

	protected void addActionOption(boolean isApp, String report, LicenseManager2 licenseManager2)
	{
        JRadioButton radioButton = new JRadioButton(Localizer.lookup( strings[23]));

        radioGroup.add(radioButton);
        contentPanel.add(radioButton, strings[0]);

        JLabel label = new JLabel(Localizer.lookup( strings[6]));
        contentPanel.add(label, strings[18]);

        String emailCaption = Localizer.lookup( strings[32]);
        if (!isApp)
            emailCaption = Localizer.lookup( strings[46]);

        final JButton emailButton = new JButton(emailCaption);

        emailButton.addActionListener(l -> sendReport(isApp, report, licenseManager2));

        contentPanel.add(emailButton, strings[40]);

        JLabel lblAndIllContact = new JLabel(Localizer.lookup( strings[56]));
        contentPanel.add(lblAndIllContact, strings[24]);

	}

	protected void sendReport(boolean isApp, String report, LicenseManager2 licenseManager2)
	{
        final ObservableNode[] hooks = LicenseManager2.getHooks();

		try
		{
			String subj = strings[54];
			String head = ""; //$NON-NLS-1$

			if (isApp)
			{
				head = String.format(Localizer.lookup( strings[35]), licenseManager2.getProductName());

				if (hooks != null)
					head = String.format(Localizer.lookup( strings[9]), licenseManager2.getProductName());
			}
			else
				head = String.format(Localizer.lookup( strings[9]), licenseManager2.getProductName());

	        String body = buildReportBody( isApp, report, licenseManager2);

	        openMailto( subj, head, body);
        }
        catch (IOException e)
        {

            Log.logger.error(  strings[20] + e.getMessage());
        } catch (URISyntaxException e)
        {

            Log.logger.error( strings[42] + e.getMessage());
        }
	}

	protected String buildReportBody(boolean isApp, String report, LicenseManager2 licenseManager2)
	{
        final ObservableNode[] hooks = LicenseManager2.getHooks();

	    StringBuilder body = new StringBuilder();

        if (isApp)
        {
            body.append( String.format(Localizer.lookup( strings[29]), licenseManager2.getProductName() ));
            if (hooks != null)
                body.append( String.format(Localizer.lookup( strings[28]), licenseManager2.getProductName() ));
        }
        else
            body.append( String.format(Localizer.lookup( strings[28]), licenseManager2.getProductName() ));

        body.append(   strings[13] +
                strings[12] + VersionInfo2.getVersionString() + "" + VersionInfo2.getBuildDate() + strings[59]
                + licenseManager2.getLicenseId() + strings[59]
                + licenseManager2.getLicenseKey() + strings[59]
                + strings[41] + report + strings[59]
                + strings[55] + details + strings[59]);

        return body.toString();
	}
}
