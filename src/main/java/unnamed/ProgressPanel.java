package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class ProgressPanel extends JPanel implements ActionListener, PropertyChangeListener {
  private JLabel label;
  private JProgressBar progressBar;
  private boolean dismissable = false;
  private float progress = 0.0F;
  private JButton actionButton;
  boolean ready = false;

  public void setDismissable(boolean dismissable1) {
    this.dismissable = dismissable1;
  }

  public JProgressBar getProgressBar() {
    return this.progressBar;
  }

  public JButton getActionButton() {
    return this.actionButton;
  }

  public JLabel getLabel() {
    return this.label;
  }

  public boolean isReady() {
    return this.ready;
  }

  public void setAction(final Action action) {
    if (this.actionButton == null)
      return;
    final String text = this.actionButton.getText();
    final String tooltip = this.actionButton.getToolTipText();
    final Icon icon = this.actionButton.getIcon();

    this.actionButton.setAction(action);
    if (icon != null)
      this.actionButton.setIcon(icon);
  }

  /** Has the listener told when the panel's action button is pressed, besides the panel's own action. */
  public void addListener(final java.awt.event.ActionListener listener) {
    if (this.actionButton != null)
      this.actionButton.addActionListener(listener);
  }

  public void setComponentsVisible(final boolean visible) {
    if (this.progressBar != null) {
      this.progressBar.setVisible(visible);
    }
    if (this.actionButton != null) {
      this.actionButton.setVisible(visible);
    }
    if (this.label != null) {
      this.label.setVisible(visible);
    }
    this.validate();
  }

  public void updateAll(final boolean progressVisible, final boolean actionVisible,
      final boolean changeVisible, final String text, final int milestone) {
    this.progress = milestone;
    if (this.progressBar != null) {
      this.progressBar.setVisible(progressVisible);
      this.progressBar.setValue(milestone);
    }
    if (this.actionButton != null) {
      this.actionButton.setVisible(actionVisible);
    }
    if (this.label != null) {
      this.label.setText(text);
      this.label.setVisible(changeVisible);
    }
    this.validate();
  }

  /** Starts a task: shows the parts as given, with the text and the progress at the milestone. */
  public void start(final boolean progressVisible, final boolean actionVisible,
      final boolean changeVisible, final String text, final int milestone) {
    this.ready = false;
    updateAll(progressVisible, actionVisible, changeVisible, text, milestone);
  }

  public void setText(final String text) {
    this.label.setText(text);
  }

  public void setLabelVisible(final boolean visible) {
    this.label.setVisible(visible);
  }

  public ProgressPanel() {
    this(true);
  }

  public ProgressPanel(final boolean showValueInLabel) {
    final String valueSuffix = showValueInLabel ? "" : resourceStrings[2];
    final String initialText = resourceStrings[0];
    this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    this.label = new JLabel(initialText, SwingConstants.RIGHT);
    this.add(this.label);
    this.label.setVisible(false);

    this.progressBar = new JProgressBar(0, 100);
    this.setProgressValue(0);
    this.progressBar.setStringPainted(true);
    this.progressBar.setForeground(ColorPalette.AMBER);
    UIManager.put(resourceStrings[3], Color.black);
    UIManager.put(resourceStrings[1], Color.black);
    this.progressBar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
        BorderFactory.createEmptyBorder(0, 0, 0, 5)));
    this.add(this.progressBar);

    this.actionButton = new JButton();
    final ImageIcon icon = IconLoader3.loadIcon(resourceStrings[4], resourceStrings[5], 12);
    this.actionButton.setIcon(icon);
    this.actionButton.setVisible(false);
    this.add(this.actionButton);
    this.setAction(new SetFlagAction(this, ""));
    this.setOpaque(true);
    this.validate();
  }

  public void closeWindow() {
    this.setCursor(null);

    if (this.dismissable)
      UiStyles.toFrame(this).dispose();
  }

  public void addProgress(final float n) {
    synchronized (this) {
      this.progress += n;
      this.progressBar.setValue((int) this.progress);
    }
  }

  public void setProgress(final float value) {
    synchronized (this) {
      this.progress = value;
      this.progressBar.setValue((int) this.progress);
    }
  }

  public void setProgressValue(final int value) {
    synchronized (this) {
      this.progress = value;
      this.progressBar.setValue((int) this.progress);
    }
  }

  /** Ends the task the panel shows: the panel is ready again, full, and hidden unless {@code keepVisible}. */
  public void finish(final boolean keepVisible) {
    this.ready = true;
    setProgressValue(100);
    if (!keepVisible)
      setComponentsVisible(false);
  }

  public void updateProgressRatio(final long a, final long b) {
    final int ratio = (int) (100.0 * a / b);

    synchronized (this) {
      this.progress = ratio;
      this.progressBar.setValue((int) this.progress);
    }
  }

  public float getProgress() {
    return this.progress;
  }

  @Override
  public void propertyChange(final PropertyChangeEvent evt) {
    if (resourceStrings[6] == evt.getPropertyName()) {
      this.setProgressValue(((Integer) evt.getNewValue()).intValue());
    }
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
  }

  public void setIndeterminate(final boolean b) {
    this.progressBar.setIndeterminate(b);
  }

  @Override
  public void setVisible(final boolean visible) {
    super.setVisible(visible);
    this.progressBar.setVisible(visible);
    this.validate();
  }

  public void setVisibleParts(final boolean progressVisible, final boolean actionVisible,
      final boolean changeVisible) {
    super.setVisible(progressVisible || actionVisible || changeVisible);
    if (this.progressBar != null) {
      this.progressBar.setVisible(progressVisible);
    }
    if (this.actionButton != null) {
      this.actionButton.setVisible(actionVisible);
    }
    if (this.label != null) {
      this.label.setVisible(changeVisible);
    }
    this.validate();
  }

  public static boolean isReadyPanel(final ProgressPanel c) {
    if (c != null && c.isReady())
      return true;
    return false;
  }

  public static void startTask(final ProgressPanel c, final String text) {
    if (c != null) {
      c.ready = false;
      c.updateAll(true, true, true, text, 0);
      c.setProgressValue(0);
    }
  }

  public static void hideTask(final ProgressPanel c) {
    if (c != null) {
      c.setComponentsVisible(false);
    }
  }

  public static void addProgressTo(final ProgressPanel c, final double n) {
    if (c != null) {
      c.addProgress((float) n);
    }
  }

  public static void setProgressOf(final ProgressPanel c, final double n) {
    if (c != null) {
      c.setProgressValue((int) n);
    }
  }

  public static double getProgressOf(final ProgressPanel c) {
    if (c != null)
      return c.progress;
    return 0.0F;
  }

  final private static String[] resourceStrings;
  // Decodes the string table from two length-prefixed, XOR-masked sections.
  static {
    String[] decoded = new String[7];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\u000b';
    int position = -1;
    int key = 43;
    boolean secondSection = false;
    while (true) {
      position++;
      String chunk = encoded.substring(position, position + chunkLength);
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
        case 0:
          mask = 86;
          break;
        case 1:
          mask = 69;
          break;
        case 2:
          mask = 125;
          break;
        case 3:
          mask = 52;
          break;
        case 4:
          mask = 106;
          break;
        case 5:
          mask = 10;
          break;
        default:
          mask = 55;
          break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      if (secondSection) {
        break;
      }
      encoded = "";
      encodedLength = "".length();
      chunkLength = '\u0010';
      position = -1;
      key = 108;
      secondSection = true;
    }
    resourceStrings = decoded;
  }
}
