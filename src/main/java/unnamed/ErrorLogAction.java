/*
 * Swing action that logs one fixed message at error level each time it fires. The message is built
 * once, when the class initialises, and shared by all instances.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ErrorLogAction extends AbstractAction {

	ErrorLogAction(String s) {
		super(s);
	}

	private static final long serialVersionUID = 1L;

	public void actionPerformed(ActionEvent evt) {
		Log.log.error(message);
	}

	private static final String message;

	static {
		// Each character is XORed with 118 combined with a key that repeats every seven positions;
		// position 6 keeps 16.
		char cdind[] = "".toCharArray();
		int j = 0;
		do {
			int ki = 16;
			switch (j % 7) {
			case 0:
				ki = 69;
				break;
			case 1:
				ki = 106;
				break;
			case 2:
				ki = 52;
				break;
			case 3:
				ki = 89;
				break;
			case 4:
				ki = 53;
				break;
			case 5:
				ki = 116;
				break;
			default:
				ki ^= 0;
			}
			cdind[j] = (char) (cdind[j] ^ (118 ^ ki));
			j++;
		} while (j < cdind.length);
		message = (new String(cdind)).intern();
	}

}
