package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Opening the report window fills its table and edition check boxes; closing it cancels it. */
class MainWindowListener extends WindowAdapter
{
   final TableExportFrame owner;

   MainWindowListener( TableExportFrame owner )
   {
      this.owner = owner;
   }

   @Override
   public void windowOpened( WindowEvent e )
   {
      owner.rebuildTable();
   }

   @Override
   public void windowClosing( WindowEvent e )
   {
      owner.cancel();
   }
}
