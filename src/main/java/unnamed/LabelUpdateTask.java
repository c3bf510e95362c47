/*
 * Timer job that copies a StyledLabel's pending text and colors onto a JLabel, hiding the label
 * and resetting its font when no text is pending.
 */
package unnamed;

import java.util.TimerTask;

import javax.swing.JLabel;

class LabelUpdateTask extends TimerTask {
  final StyledLabel source;
  private final JLabel label;

  LabelUpdateTask(StyledLabel source, JLabel label) {
    this.source = source;
    this.label = label;
  }

  @Override
  public void run() {
    int turd = Environment.getMode();
    label.setText(source.lastText);
    if (source.lastText.equals("")) {
      label.setVisible(false);
      label.setFont(source.labelFont);
      if (turd != 0) {
        source.lastText = "";
      }
    } else {
      // Clearing after display means a label showing, say, "Ready" on one run is hidden on the
      // next unless new text arrived in between.
      source.lastText = "";
    }
    label.setForeground(source.textColor);
    label.setBackground(source.backColor);
    label.setOpaque(false);
    return;
  }
}
