package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class SplashFrame extends JFrame implements StatusListener, KeyFilter {

    private static final long serialVersionUID = 1L;

    private AppSettings context;
    static ResourceLocator2 resources;
    static boolean ready = false;
    private ProgressPanel progressBar;
    private JLabel statusLabel;
    static Point dragOrigin = null;
    
    /**
     * Shows the status text in the status label.
     * @param status
     */
    @Override
    public void setStatus(String status) {
        this.statusLabel.setText(status + " ");
    }

    @Override
    public void setProgress(double d) {        
        int range = progressBar.getProgressBar().getMaximum() - progressBar.getProgressBar().getMinimum();
        int progress = (int)(progressBar.getProgressBar().getMinimum() + (range * d));
        progressBar.getProgressBar().setValue(progress);
    }

    @Override
    public void hideWindow() {
        this.setVisible(false);
    }
    

    public SplashFrame(AppSettings context0, String title0, DeploymentSite target) {
        try {                        
            this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator2.getDefaultIconUrl()));
            this.context = context0;
            Container content = getContentPane();
            this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            this.setTitle(title0);
            this.setUndecorated(true);
            dragOrigin = null;
            this.addMouseListener(new WindowDragListener(this));
            this.addMouseMotionListener(new WindowDragMotionListener(this));
            String[] strings = SplashFrame.strings;
            content.setLayout(new MigLayout("", strings[42], strings[18]));
            JPanel borderPanel = new JPanel();
            borderPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            borderPanel.setBackground(UIManager.getColor(strings[19]));
            content.add(borderPanel, strings[3]);
            borderPanel.setLayout(new MigLayout("", strings[32], strings[4]));
            JPanel textPanel = new JPanel();
            try {
                borderPanel.add(textPanel, strings[20]);
                            
                textPanel.setLayout(new MigLayout("", strings[41], strings[25]));

                if (target == null) {
                    Log.logger.error(strings[44]);
                    System.exit(1);
                }
            } catch (IllegalArgumentException x) {
                throw passThrough(x);
            }

            JLabel programNameLabel = new JLabel(target.getLabel());
            textPanel.add(programNameLabel, strings[13]);

            programNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
            programNameLabel.setFont(new Font(strings[27], Font.BOLD, 14));

            String versionString = target.getRevision()+strings[49]+target.getCategory();
            JLabel versionLabel = new JLabel(versionString);
            textPanel.add(versionLabel, strings[9]);

            versionLabel.setHorizontalAlignment(SwingConstants.CENTER);            
            versionLabel.setFont(new Font(strings[10], Font.BOLD, 14));
            
            String webLinkText = SwingMessage.lookup(strings[7])+strings[43]+target.getCategory();

            JLabel webLinkLabel = new JLabel(webLinkText);
            textPanel.add(webLinkLabel, strings[2]);

            webLinkLabel.setHorizontalAlignment(SwingConstants.CENTER);            
            webLinkLabel.setFont(new Font(strings[10], Font.BOLD, 14));

            JPanel progPanel = new JPanel();
            borderPanel.add(progPanel, strings[47]);

            progPanel.setLayout(new MigLayout("", strings[21], strings[14]));

            
            JLabel vendorLabel = new JLabel(SwingMessage.lookup(strings[31]));
            progPanel.add(vendorLabel, strings[26]);
            
            vendorLabel.setFont(new Font(strings[11], Font.PLAIN, 10));

            JLabel siteLabel = new JLabel(this.context.getProductName());
            progPanel.add(siteLabel, strings[23]);

            siteLabel.setFont(new Font(strings[22], Font.PLAIN, 10));

            JLabel serverLabel = new JLabel(SwingMessage.lookup(strings[35]));
            progPanel.add(serverLabel, strings[6]);

            serverLabel.setFont(new Font(strings[22], Font.PLAIN, 10));            
            JLabel dbHost = new JLabel(target.getDescription());
            progPanel.add(dbHost, strings[5]);

            dbHost.setToolTipText(dbHost.getText());            
            dbHost.setFont(new Font(strings[22], Font.PLAIN, 10));
            dbHost.setMaximumSize(new Dimension(430,20));
            UiStyles.addClickListener(this, dbHost, target.getBasePath());

            JLabel dbLabel = new JLabel(SwingMessage.lookup(strings[1]));
            progPanel.add(dbLabel, strings[29]);
            dbLabel.setFont(new Font(strings[22], Font.PLAIN, 10));            
            Path logFolder = this.context.resolvePath(target, false);
            
            JLabel dbName = new JLabel(logFolder.toString());
            progPanel.add(dbName, strings[40]);
            dbName.setToolTipText(dbName.getText());            

            dbName.setFont(new Font(strings[22], Font.PLAIN, 10));
            dbName.setMaximumSize(new Dimension(430,20));
            UiStyles.addClickListener(this, dbName, logFolder);
	    
            JPanel logoPanel = new JPanel();
            logoPanel.setBorder(null);
            this.getContentPane().add(logoPanel, strings[37]);
            logoPanel.setLayout(new MigLayout("", strings[15], strings[45]));

            JLabel quasiLogo = new JLabel("");
            quasiLogo.setIcon(ResourceLocator2.getIcon(false));
            logoPanel.add(quasiLogo, strings[30]);
            

            Locale locale = SwingMessage.getLocale();
            String displayLanguage =  locale.getDisplayLanguage(locale);            
            
            JLabel localeLabel = new JLabel();
            localeLabel.setText(displayLanguage);
            localeLabel.setHorizontalAlignment(SwingConstants.LEFT);            
            localeLabel.setFont(new Font(strings[10], Font.ITALIC, 9));
            logoPanel.add(localeLabel, strings[16]);
            
            JLabel versionLabel2 = new JLabel();
            String displayedVersion = Message.format(strings[46], new Object[0])+context.getCurrent().getHolderName()+strings[8]+VersionInfo2.getVersionString()+strings[8]+VersionInfo2.getBuildDate();
            if (FeatureFlags.SafeMode.isEnabled()) {
                    displayedVersion += strings[34] + Message.format(strings[17], new Object[0])+"";
            }
            versionLabel2.setText(displayedVersion);
            versionLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
            versionLabel2.setFont(new Font(strings[10], Font.ITALIC, 9));
            logoPanel.add(versionLabel2, strings[28]);
            
            JPanel statusPanel = new JPanel();
            this.getContentPane().add(statusPanel, strings[12]);
            
            statusPanel.setLayout(new MigLayout(strings[0], strings[36], strings[38]));
            this.statusLabel = new JLabel(strings[39]);            
            this.statusLabel.setFont(new Font(strings[22], Font.ITALIC, 10));
            statusPanel.add(this.statusLabel, strings[48]);

            progressBar = new ProgressPanel();
            progressBar.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            progressBar.getProgressBar().setBounds(10, 260, 348, 18);
            statusPanel.add(progressBar.getProgressBar(), strings[24]);
	    
            this.setSize(508,375);
            this.pack();
            this.setLocationRelativeTo(null);

             if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
                this.setAlwaysOnTop(true);
                this.toFront();
            }

            
        } catch (IllegalArgumentException | SecurityException x) {
            
            Log.logger.error(x.getMessage());
            
            Log.logger.info(strings[33]);
            System.exit(0);
        }

    }

   
      
    @Override
    public boolean matches(KeyEvent ke) {
        return true;
    }

    
    private static final String[] strings;
    private static IllegalArgumentException passThrough(IllegalArgumentException x) { 
        return x; 
        }

    // Decodes the string table: two blocks of length-prefixed segments, each character XOR-ed
    // with the block key and a position-dependent mask.
    static {
        String[] decoded = new String[50];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0005';
        int pos = -1;
        int key = 68;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] cs = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 36;
                    break;
                }
                cs[index] = (char)(cs[index] ^ (key ^ mask));
                index++;
            } while (index < cs.length);
            decoded[count++] = new String(cs).intern();
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u0013';
            pos = -1;
            key = 37;
            secondBlock = true;
        }
        strings = decoded;
        resources = new ResourceLocator2();
    }

   
}
