package unnamed;

import javax.swing.JLabel;
import javax.swing.JWindow;

public class SplashWindow extends JWindow {

	private JLabel statusLabel;

	public SplashWindow( ) {
		super( );
		this.statusLabel = new JLabel( strings[3] );
		getContentPane( ).add( statusLabel );
		pack( );
	}

	public void show( final String awtMessage ) {
		this.setVisible( true );
		this.toFront( );
		this.setLocationRelativeTo( null );
		new Thread( ( ) -> {
			animateLabel( awtMessage );
		} ).start( );
	}

	public void dismiss( ) {
		this.setVisible( false );
	}

	private void animateLabel( final String awtMessage ) {
		String toDisplay = ( strings[6] + awtMessage + strings[4] );
		do {
			if ( !this.isVisible( ) ) {
				dispose( );
				return;
			}
			if ( toDisplay.endsWith( strings[2] ) ) {
				toDisplay = toDisplay.replace( strings[5], "" );
			} else {
				toDisplay = "" + toDisplay + "";
			}
			this.statusLabel.setText( strings[1] + toDisplay + strings[0] );
			pack( );
			setLocationRelativeTo( null );
			try {
				Thread.sleep( 300 );
			} catch ( final InterruptedException e ) {
				Log.logger.error( Log.stackTraceOf( e ) );
			}
		} while ( true );
	}

	private static final String[] strings;

	// Decodes the string table from its two encoded blocks.
	static {
		final String[] decoded = new String[7];
		int count = 0;
		String blob = "";
		int blobLength = blob.length( );
		char partLength = '\u0010';
		int offset = -1;
		int key = 12;
		boolean lastBlock = false;
		while ( true ) {
			offset++;
			final char[] chars = blob.substring( offset, offset + partLength ).toCharArray( );
			int pos = 0;
			do {
				final int mask;
				switch ( pos % 7 ) {
					case 0:
						mask = 2;
						break;
					case 1:
						mask = 22;
						break;
					case 2:
						mask = 12;
						break;
					case 3:
						mask = 66;
						break;
					case 4:
						mask = 112;
						break;
					case 5:
						mask = 39;
						break;
					default:
						mask = 20;
						break;
				}
				chars[pos] = (char) ( chars[pos] ^ ( key ^ mask ) );
				pos++;
			} while ( pos < chars.length );
			decoded[count++] = new String( chars ).intern( );
			if ( ( offset += partLength ) < blobLength ) {
				partLength = blob.charAt( offset );
				continue;
			}
			if ( lastBlock ) {
				break;
			}
			blob = "";
			blobLength = blob.length( );
			partLength = '\u0003';
			offset = -1;
			key = 98;
			lastBlock = true;
		}
		strings = decoded;
	}

}
