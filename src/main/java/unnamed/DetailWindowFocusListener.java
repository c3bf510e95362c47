/*
 * Forwards the focus changes of a MainWindow to the controller's focus tracker, reporting this
 * dialog as lost or gained. The tracker is fetched from the controller on every event and holds
 * any focus state itself.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class DetailWindowFocusListener implements WindowFocusListener
{
    final MainWindow detailDialog;
    private final Project2 controller;

    DetailWindowFocusListener(MainWindow pDialog, Project2 pController)
    {
        detailDialog = pDialog;
        controller = pController;
    }
    
    @Override
    public void windowLostFocus(WindowEvent e)
    {
        controller.getFocusTracker().focusLost(detailDialog);
    }

    @Override
    public void windowGainedFocus(WindowEvent e)
    {
        controller.getFocusTracker().focusGained(detailDialog);
    }
}
