/*
 * Renders Channel entries in a combo list as new labels, marking the channel selected in
 * AppContext3 with bold text and a line border. Rows selected in the list get an orange
 * background. Any other value gets the base renderer's own output.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class BorderedRenderer extends BasicComboBoxRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(
					final JList list , final Object value , final int index , final boolean isSelected , final boolean cellHasFocus )
	{
		// The base call is still made so that a non-Channel value returns this component already
		// set up for the row.
		super.getListCellRendererComponent( list , value , index , isSelected , cellHasFocus );
		if ( value instanceof Channel ) {
			final Channel figureValue = (Channel) value;

			final DataElement currentChannel = AppContext3.current().getSelected( );

			final JLabel result = new JLabel( );
			final Font tempFont = result.getFont( );
			final Color defaultForegroundColour = result.getForeground( );
			final Color specialForegroundColour = defaultForegroundColour;
			final boolean matching = currentChannel.equals( figureValue );

			result.setFont( tempFont.deriveFont( matching ? Font.BOLD : Font.PLAIN ) );
			
			Color selectedForegroundColour = ( matching ? specialForegroundColour : defaultForegroundColour );

			// Uses the base renderer's background, set by the super call, for rows that are not
			// selected.
			Color backgroundColor = ( isSelected ? Color.ORANGE : getBackground( ) );
			// The border takes the background colour on rows that do not match, so only the
			// matching row shows a visible outline.
			Color borderColor = ( matching ? defaultForegroundColour : backgroundColor );

			result.setForeground( selectedForegroundColour );
			result.setOpaque( true );
			result.setBackground( backgroundColor );
			result.setBorder( BorderFactory.createLineBorder( borderColor , ( isSelected ? 1 : 1 ) ) );

			result.setText( figureValue.getDisplayName( ) );
			return result;

		}
		return this;
	}
}
