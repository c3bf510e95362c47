/*
 * Mouse listener held for a MainWindow dialog. Release, exit, enter and click do nothing, and a
 * press only builds a Point22 from the event coordinates and reads MainWindow's text before
 * returning.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geometry.Point22;

class DetailMouseListener implements MouseListener
{
    final MainWindow detailDialog;

    DetailMouseListener(MainWindow pDialog)
    {
        detailDialog = pDialog;
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        // nothing
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        new Point22(e.getX(), e.getY());
        MainWindow.getText();
        int switchExpr = e.getButton();
        // The switch has only a default branch, so a press with any button ends in a return here.
        switch (switchExpr)
        {
        default:
           return;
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
