/*
 * Forwards the focus changes of an EditorFrame to the controller's focus tracker, reporting this
 * panel as lost or gained. The tracker is fetched from the controller on every event and holds any
 * focus state itself.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class LedgerWindowFocusListener implements WindowFocusListener
{
    final EditorFrame overviewPanel;
    private final Project2 controller;

    LedgerWindowFocusListener(EditorFrame pPanel, Project2 pController)
    {
        overviewPanel = pPanel;
        controller = pController;
    }

    @Override
    public void windowLostFocus(WindowEvent e)
    {
        controller.getFocusTracker().focusLost(overviewPanel);
    }

    @Override
    public void windowGainedFocus(WindowEvent e)
    {
        controller.getFocusTracker().focusGained(overviewPanel);
    }
}
