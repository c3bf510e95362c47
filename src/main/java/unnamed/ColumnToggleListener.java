package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Shows or hides an edition's column of the report table as its check box is toggled. */
class ColumnToggleListener implements ActionListener
{
   final TableExportFrame owner;
   final int column;

   ColumnToggleListener( TableExportFrame owner, int column )
   {
      this.owner = owner;
      this.column = column;
   }

   @Override
   public void actionPerformed( ActionEvent e )
   {
      owner.setColumnWidths( column, 70, 100 );
   }
}
