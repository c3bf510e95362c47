/*
 * A Swing frame that hands every action command to a presenter and keeps the last-built instance
 * in a static field for getInstance. The constructor wires component, focus and close handlers,
 * then sets the title and the icon from the default icon URL. Closing is left to the close handler
 * rather than Swing. forceOnTop raises any frame by briefly toggling always-on-top. A static block
 * builds the warning text and the shared resource locator once, at class load.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

public class AppFrame extends JFrame implements ActionListener, KeyListener
{
  private static final long serialVersionUID = 1L;
  /**
   * Receives each action command unchanged from actionPerformed.
   */
  AppContext6 presenter;
  /**
   * Shared by all frames and created in the static block, after the warning text.
   */
  static ResourceLocator2 resources;
  
  public AppFrame(AppContext6 presenter, String title)
  {
    addComponentListener(new FrameComponentHandler(this, presenter));
    addWindowFocusListener(new WindowFocusHandler(this));
    setTitle(title);
    this.presenter = presenter;
    // Published before the icon and close operation are set, so getInstance can see a frame that
    // is not yet fully configured.
    instance = this;
    installCloseListener();
    Image image = Toolkit.getDefaultToolkit().getImage(ResourceLocator2.getDefaultIconUrl());
    setIconImage(image);
    // 0 is WindowConstants.DO_NOTHING_ON_CLOSE, so the CloseHandler installed above decides what a
    // close request does.
    setDefaultCloseOperation(0);
  }
  
  private static AppFrame instance;

  /**
   * @return the program's frame, or null before it is made
   */
  public static AppFrame getInstance()
  {
    return instance;
  }

  /**
   * Brings the frame to the front again once the licence dialog is closed.
   */
  public void onLicenseDialogHidden()
  {
    forceOnTop(this);
  }

  public static void forceOnTop(JFrame frame)
  {
    int[] switchMap = AppContext6.getSwitchMap();
    if (frame.isAlwaysOnTopSupported())
    {
      // Setting and then clearing always-on-top raises the frame without leaving it pinned above
      // other windows.
      frame.setAlwaysOnTop(true);
      frame.setAlwaysOnTop(false);
      // The warning is skipped only when the toggle ran and the switch map exists; an unsupported
      // platform or a null map both reach the log call.
      if (switchMap != null) {
        return;
      }
    }
    Log.Log.warn(warningMessage);
  }
  
  private void installCloseListener()
  {
    addWindowListener(new CloseHandler(this));
  }
  
  @Override
  public void actionPerformed(ActionEvent event)
  {
    String command = event.getActionCommand();
    presenter.handleCommand(command);
  }
  
  private static final String warningMessage;
  
  // Decodes the warning text
  static
  {
    char[] data = ""
      .toCharArray();
    int cursor = 0;
    do
    {
      int mask;
      switch (cursor % 7)
      {
        case 0:
          mask = 64;
          break;
        case 1:
          mask = 34;
          break;
        case 2:
          mask = 62;
          break;
        case 3:
          mask = 127;
          break;
        case 4:
          mask = 33;
          break;
        case 5:
          mask = 49;
          break;
        default:
          mask = 31;
          break;
      }
      // Each char is XORed with 29 ^ mask, where the mask cycles through seven values by position,
      // so the same pass applied again restores the input.
      data[cursor] = (char)(data[cursor] ^ (29 ^ mask));
      cursor++;
    } while (cursor < data.length);
    warningMessage = new String(data).intern();
    resources = new ResourceLocator2();
  }
  
  /**
   * Key events are accepted and ignored.
   */
  @Override
  public void keyTyped(KeyEvent event) {}
  
  @Override
  public void keyPressed(KeyEvent event) {}
  
  @Override
  public void keyReleased(KeyEvent event) {}
}
