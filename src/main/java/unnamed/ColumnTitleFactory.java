package unnamed;

import javax.swing.table.TableModel;

import org.jdesktop.swingx.table.ColumnFactory;
import org.jdesktop.swingx.table.TableColumnExt;

class ColumnTitleFactory extends ColumnFactory
{
    @Override
    public void configureTableColumn( TableModel model, TableColumnExt columnExt )
    {
        super.configureTableColumn( model, columnExt );
        
        // Pin the identifier before the title is changed, as getIdentifier falls back to the header value.
        columnExt.setIdentifier( columnExt.getIdentifier() );
        
        String title = columnExt.getTitle();
        columnExt.setTitle( (title.substring(0, 1).toUpperCase() + title.substring(1).toLowerCase()).replace('_', ' ') );
        
    }
}
