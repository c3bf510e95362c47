/*
 * Builds a settings form of five labelled spinners, each seeded from a static Config4 field and
 * laid out by MigLayout with constraint strings from the decoded table. Spinner edits change
 * nothing until Apply is pressed; its listener then reads all five spinners and writes them back
 * into Config4 in one step.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel3 extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final String[] strings;

	static {
		// Holds 19 slots, and the constructor reads indexes 0 to 18.
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\b';
		int position = -1;
		int key = 42;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// each character is XORed with the key and a mask that repeats every seven characters
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 35;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 55;
					break;
				case 3:
					mask = 47;
					break;
				case 4:
					mask = 31;
					break;
				case 5:
					mask = 73;
					break;
				default:
					mask = 92;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// After each chunk, the next character of the data gives the length of the following
			// chunk.
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// Once the first data runs out, decoding switches once to a second part with its own
			// key and first chunk length, and the loop stops when that part ends.
			data = "";
			dataLength = data.length();
			chunkLength = '$';
			position = -1;
			key = 58;
			lastPart = true;
		}
		strings = decoded;
	}

	public SettingsPanel3() {
		
		setLayout(new MigLayout("", strings[9], strings[8]));
		
		JLabel beams = new JLabel(SwingMessage.lookup(strings[12]));
		// Beam count is limited to 3 to 10 in steps of 1. SpinnerNumberModel throws
		// IllegalArgumentException if the starting value lies outside those bounds.
		SpinnerNumberModel spinnerModel0 = new SpinnerNumberModel(Config4.beamCount, 3, 10, 1);
		JSpinner beamsSpinner = new JSpinner();
		beamsSpinner.setModel(spinnerModel0);
		add(beams, strings[5]);
		add(beamsSpinner, strings[0]);
		
		JLabel raycastRatio = new JLabel(SwingMessage.lookup(strings[18]));
		// The float field widens to double, so the double constructor is chosen and getValue
		// returns a Double, which matches the cast in the listener.
		SpinnerNumberModel spinnerModel3 = new SpinnerNumberModel(Config4.raycastRatio, 0.05D, 1.0D, 0.05D);
		JSpinner raycastRatioSpinner = new JSpinner();
		raycastRatioSpinner.setModel(spinnerModel3);
		add(raycastRatio, strings[11]);
		add(raycastRatioSpinner, strings[10]);
		
		JLabel delta = new JLabel(SwingMessage.lookup(strings[7]));
		JSpinner deltaSpinner = new JSpinner();
		spinnerModel3 = new SpinnerNumberModel(Config4.delta, 0.1D, 1.0D, 0.05D);
		deltaSpinner.setModel(spinnerModel3);
		add(delta, strings[14]);
		add(deltaSpinner, strings[13]);
		
		JLabel bfsLimit = new JLabel(SwingMessage.lookup(strings[3]));
		JSpinner bfsLimitSpinner = new JSpinner();
		spinnerModel0 = new SpinnerNumberModel(Config4.bfsLimit, 1, 50, 1);
		bfsLimitSpinner.setModel(spinnerModel0);
		add(bfsLimit, strings[2]);
		add(bfsLimitSpinner, strings[15]);
		
		JLabel delayBetweenRecomputing = new JLabel(SwingMessage.lookup(strings[17]));
		JSpinner delaySpinner = new JSpinner();
		// The delay is shown multiplied by 1000, so a stored 0.0025 appears as 2.5. With bounds 0
		// to 10, a stored delay above 0.01 makes the constructor throw.
		SpinnerNumberModel spinnerModel2 = new SpinnerNumberModel(Config4.recomputeDelay * 1000.0D, (double) 0.0f, (double) 10.0f, (double) 0.5f);
		delaySpinner.setModel(spinnerModel2);
		add(delayBetweenRecomputing, strings[6]);
		add(delaySpinner, strings[1]);
		
		JButton apply = new JButton(SwingMessage.lookup(strings[4]));
		apply.addActionListener(e -> {
			int spinnerValue0 = (int) beamsSpinner.getValue();
			double spinnerValue3 = (double) raycastRatioSpinner.getValue();
			double spinnerValue5 = (double) deltaSpinner.getValue();
			int spinnerValue7 = (int) bfsLimitSpinner.getValue();
			// Dividing by 1000 undoes the display scaling, so 2.5 becomes 0.0025 again.
			double spinnerValue9 = (double) delaySpinner.getValue()/1000.0D;
			
			Config4.beamCount = spinnerValue0;
			// The doubles are narrowed to float to match the Config4 fields.
			Config4.raycastRatio = (float) spinnerValue3;
			Config4.delta = (float) spinnerValue5;
			Config4.bfsLimit = spinnerValue7;
			Config4.recomputeDelay = (float) spinnerValue9;

		});
		add(apply, strings[16]);
	}
}
