/*
 * Renders Channel entries in a combo list as new labels: bold when the row is selected in the
 * list, orange text when the channel equals the one selected in AppContext3. Other values get the
 * base renderer, as set up by the super call.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class HighlightRenderer extends BasicComboBoxRenderer {

  private static final long serialVersionUID = 1L;

  @Override
  public Component getListCellRendererComponent(
          final JList list , final Object value , final int index , final boolean isSelected ,
          final boolean cellHasFocus )
  {
    super.getListCellRendererComponent( list , value , index , isSelected , cellHasFocus );
    if ( value instanceof Channel ) {
      final Channel figureValue = (Channel) value;
      final DataElement currentChannel = AppContext3.current().getSelected( );

      // A new label is built on each call, so it has none of the base renderer's selection
      // background.
      final JLabel result = new JLabel( );
      final Font tempFont = result.getFont( );
      final Color defaultForegroundColour = result.getForeground( );
      final Color specialForegroundColour = Color.ORANGE;
      final boolean matching = currentChannel.equals( figureValue );

      // Bold follows list selection, not the match; the match only sets the orange colour.
      result.setFont( tempFont.deriveFont( isSelected ? Font.BOLD : Font.PLAIN ) );
      
			result.setForeground( ( matching ? specialForegroundColour : defaultForegroundColour ) );

      result.setText( figureValue.getDisplayName( ) );
      return result;

    }
    return this;
  }
}
