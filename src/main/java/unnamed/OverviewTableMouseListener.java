/*
 * Handles presses on an EditorFrame table. Right presses are always handled, and left presses only
 * when MainWindow.getText() returns null. Columns 0 and 1 show a popup for the item or timeline
 * element found from the cell value, and column 2 opens a new MainWindow for the frame's scene and
 * the named attachment.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geometry.Point22;

class OverviewTableMouseListener implements MouseListener
{
    final EditorFrame overviewPanel;

    OverviewTableMouseListener(EditorFrame pPanel)
    {
        overviewPanel = pPanel;
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        // nothing
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        String s = MainWindow.getText();
        Point22 p = new Point22(e.getX(), e.getY());
        int switchExpr = e.getButton();
        switch (switchExpr)
        {
        case MouseEvent.BUTTON1:
            if (s != null)
            {
               return;
            }
            break;
        case MouseEvent.BUTTON3:
           break;
        default:
           return;
        }
        int row = overviewPanel.table.rowAtPoint(e.getPoint());
        int col = overviewPanel.table.columnAtPoint(e.getPoint());
        if (col == 0)
        {
            // Column 0 holds an Integer id, and the holder is searched by its decimal text, so id
            // 7 looks up "7".
            int itemId = (Integer)overviewPanel.table.getValueAt(row, col);
            ItemRecord item = overviewPanel.holder.getItem(itemId + "");
            PopupMenuBuilder popupBuilder = new PopupMenuBuilder(item, this);
            popupBuilder.show(e.getComponent(), (int)p.x, (int)p.y);
            // Non-null text returns here. Null text falls through to the checks below, which
            // cannot match because col is 0.
            do
            {
                if (s == null)
                {
                   break;
                }
                return;
            }
            while (false);
        }
        if (col == 1)
        {
            String timelineName = (String)overviewPanel.table.getValueAt(row, col);
            // Column 1 text is looked up in the frame's own nodesByName map, not through a page
            // editor.
            Element3 timeline = overviewPanel.nodesByName.get(timelineName);
            PopupMenuBuilder popupBuilder = new PopupMenuBuilder(timeline, this);
            popupBuilder.show(e.getComponent(), (int)p.x, (int)p.y);
            do
            {
                if (s == null)
                {
                   break;
                }
                return;
            }
            while (false);
        }
        if (col == 2)
        {
            String dialogName = (String)overviewPanel.table.getValueAt(row, col);
            Attachment2 ld = overviewPanel.scenesByName.get(dialogName);
            // Each press on column 2 builds and shows a separate MainWindow, and no earlier window
            // is reused.
            new MainWindow(overviewPanel.scene, ld).setVisible(true);
        }
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        // nothing
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        // nothing
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        // nothing
    }

}
