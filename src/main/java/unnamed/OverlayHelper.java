/*
 * Turns a node into an overlay: it copies the node into the controller project's context, carries
 * one attribute of the copy over to a second attribute key, and then hides and disables the
 * original. The copy is wrapped in a new LayerGroup shown at half opacity, and that group is added
 * to the project and selected. A null context, a null node, a missing controller or a failed copy
 * ends the call with nothing changed.
 */
package unnamed;

public class OverlayHelper
{
	public static void attachPanel ( final AppContext context, final Node2 node )
	{
		if ( context == null ) {
			return;
		}
		
		if ( node == null ) {
			return;
		}
		
		Project2 project = ( context.getController () );
		
		if ( project == null ) {
			return;
		}
		
		// The copy is checked before the original is touched, so a failed copy leaves the original
		// node visible, enabled and selectable.
		Node2 copy = Counter2.copy ( node, project.getContext () );
		
		if ( copy == null ) {
			return;
		}
		
		// A missing attribute is stored as an empty string rather than null.
		String value = ( String ) copy.getAttribute ( OverlayHelper.strings[0] );
		
		if ( value == null ) {
			value = "";
		}
		
		copy.setAttribute ( OverlayHelper.strings[1], value, false );
		
		node.setVisible ( false, true );
		node.setEnabled ( false, true );
		node.setSelectable ( false, true );
		
		LayerGroup group = new LayerGroup ( project, copy );
		group.setContent ( copy.getGeometry () );
		copy.setOpacity ( 0.5f, true );
		copy.setVisible ( true, true );
		copy.setEnabled ( true, true );
		copy.setSelectable ( true, true );
		
		// The group is added to the project before it is selected.
		project.addGroup ( group );
		project.selectGroup ( group );
	}
	// decodes the string table
	private static final String[] strings;
	
	static {
		final String[] stringArray = new String[2];
		int stringIndex = 0;
		final String encodedStrings = "";
		final int length = encodedStrings.length ();
		// The first chunk has a fixed length; each later chunk's length is read from the character
		// just after the previous chunk.
		int endIndex = 17;
		int i = -1;
		while ( true ) {
			final String currentSubstring = encodedStrings.substring ( ++i, i
				+ endIndex );
			final char[] charArray = currentSubstring.toCharArray ();
			int j = 0;
			final int xorKey1 = 44;
			do {
				final int xorKey2 = j % 7;
				charArray[j] = ( char ) ( charArray[j]
								^ ( xorKey1 ^ ( xorKey2 == 0
												? 79
												: ( xorKey2 == 1
													? 83
													: ( xorKey2 == 2
														? 114
														: ( xorKey2 == 3
															? 59
															: ( xorKey2
																== 4
																? 97
																: ( xorKey2
																	== 5
																	? 51
																	: 27 ) ) ) ) ) ) ) );
				j++;
			} while ( j < charArray.length );
			stringArray[stringIndex++] = new String ( charArray ).intern ();
			if ( ( i += endIndex ) >= length ) {
				break;
			}
			endIndex = encodedStrings.charAt ( i );
		}
		strings = stringArray;
	}
	
}
