package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the report window cancels it. */
class MainWindowListener extends WindowAdapter
{
   final TableExportFrame owner;

   MainWindowListener( TableExportFrame owner )
   {
      this.owner = owner;
   }

   @Override
   public void windowClosing( WindowEvent e )
   {
      owner.cancel();
   }
}
