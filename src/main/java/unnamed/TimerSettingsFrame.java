/*
 * Lets a user set a speed value and a time unit for a PlaybackClock in a window that stays on top.
 * The constructor builds MigLayout panels, a toolbar of six buttons from createToolBar, a value
 * slider, a unit selector built from Denomination names, a status label, and OK and Cancel
 * buttons. Moving either slider sends the new speed or unit to the clock, when there is one, right
 * away. It then rewrites the status label through getUnitText, which picks a singular or plural
 * unit word. Labels and constraints come from STRINGS, decoded once when the class loads.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class TimerSettingsFrame extends JFrame {
	/**
	 * May be null; the constructor and both slider listeners check it before each call.
	 */
	PlaybackClock clock = null;
	/**
	 * createToolBar calls this without a null check, so it must be set before the toolbar is
	 * built.
	 */
	AppContext context = null;
	private final JPanel contentPanel = new JPanel();
	private final JPanel toolBarPanel = new JPanel();
	JButton toolButton1 = null;
	JButton toolButton2 = null;
	private JButton toolButton3 = null;
	JButton toolButton4 = null;
	JButton toolButton5 = null;
	private JButton spareButton = null;
	private JButton spareButtonTwo = null;
	private JButton toolButton6 = null;
	 /**
	  * Reading STRINGS in a field initializer works because the static block has finished before
	  * any instance is built.
	  */
	 final String messagePrefix = STRINGS[43];
	 final String messageSuffix = STRINGS[6];
	private JLabel statusLabel;
	private SliderField unitCombo;
	private SliderField valueSpinner;
	private static final String[] STRINGS;

	// decodes the string table used by this frame
	static {
		String[] table = new String[49];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int partLength = 8;
		int position = -1;
		int key = 55;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 127;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 51;
					break;
				case 4:
					mask = 121;
					break;
				case 5:
					mask = 5;
					break;
				default:
					mask = 92;
					break;
				}
				// Worked number: at index 3 the mask is 51, and 55 ^ 51 = 4, so that char is XORed
				// with 4 in the first pass.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			position += partLength;
			if (position < dataLength) {
				partLength = data.charAt(position);
			} else if (lastBlock) {
				break;
			} else {
				data = "";
				dataLength = "".length();
				partLength = 20;
				position = -1;
				key = 57;
				lastBlock = true;
			}
		}
		STRINGS = table;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new TimerSettingsLauncher());
	}

	/**
	 * Create the frame.
	 */
	public TimerSettingsFrame(PlaybackClock me, AppContext context, String title) {
		this.clock = me;
		this.context = context;
		this.setAlwaysOnTop(true);
		this.setTitle(title);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel
				.setLayout(new MigLayout(
						"",
						STRINGS[5],
						STRINGS[25]));
		JPanel buttonHolder = new JPanel();
		contentPanel
				.add(
						buttonHolder,
						STRINGS[33]);
		buttonHolder
				.setLayout(new MigLayout(
						"",
						STRINGS[47],
						STRINGS[44]));
		// Also fills the toolButton fields, so they are only set after this call.
		JToolBar toolBar = createToolBar();
		
		toolBarPanel.add(toolBar);
		contentPanel
				.add(
						toolBarPanel,
						STRINGS[31]);
		// The names follow ordinal order, so an index from unitCombo maps straight back to its
		// Denomination.
		Denomination[] denominations = Denomination.values();
		String[] denominaltionText = new String[denominations.length];
		for(int i = 0; i <denominations.length; i++){
			denominaltionText[i] = denominations[i].name();
		}
		// The 1, 60, 1 match the SECONDS case in the unit listener below, which resets the value
		// to 1 and sets a maximum of 60; SECONDS is the unit selected at start.
		valueSpinner = new SliderField(
				STRINGS[37], 1, 60, 1);
		valueSpinner.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				int value = valueSpinner.getCurrentValue();
				if(clock!=null)clock.setSpeed(value);
				// With unit index 0 the value is shown divided by 1000 as a double, for example
				// 250 becomes 0.25; any other unit shows the whole number.
				statusLabel.setText(new StringBuilder(
						messagePrefix)
						.append(unitCombo.getCurrentValue()
								.intValue() == 0 ? (double) value/1000 : value)
						.append(" ")
						.append(getUnitText()).append(" ").append(
								messageSuffix).toString());
			}
			
		});
		
		contentPanel
		.add(
				valueSpinner,
				STRINGS[15]);
		unitCombo = new SliderField(
				STRINGS[3], denominaltionText, Denomination.SECONDS.ordinal());
		
		// Tells the clock about SECONDS so that it matches the unit shown at start.
		if(clock!=null)
		clock.setUnit(Denomination.SECONDS);
		unitCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Denomination denom = denominations[unitCombo.getCurrentValue()];
				// Setting the value to 1 first keeps it within any of the maximums below, the
				// smallest being 24.
				valueSpinner.setSliderValue(1);
				// the slider's maximum depends on the chosen unit
				if(denom == Denomination.MILLISECONDS ){
					valueSpinner.setMaximum(1000);
				}else if(denom == Denomination.SECONDS|| denom == Denomination.MINUTES){
					valueSpinner.setMaximum(60);
				}else if(denom == Denomination.HOURS){
					valueSpinner.setMaximum(24);
				}else if(denom == Denomination.DAY){
					valueSpinner.setMaximum(31);
				}
				if(clock!= null)
				clock.setUnit(denom);
				// Same text as the value listener, but it takes its prefix and suffix from
				// STRINGS[23] and STRINGS[12] instead of the two fields.
				statusLabel.setText(new StringBuilder(
						STRINGS[23])
						.append(unitCombo.getCurrentValue()
								.intValue() == 0 
									? valueSpinner.getCurrentValue() / 1000.0
									: valueSpinner.getCurrentValue())
						.append(" ")
						.append(getUnitText())
						.append(" ")
						.append(STRINGS[12])
						.toString());
				
			}
		});;
		
		contentPanel
				.add(
						unitCombo,
						STRINGS[35]);
		statusLabel = new JLabel(
				STRINGS[1]);
		contentPanel
				.add(
						statusLabel,
						STRINGS[30]);
		{
			JPanel buttonPane = new JPanel();
			buttonPane
					.setLayout(new FlowLayout(FlowLayout.RIGHT));
			// getContentPane returns contentPanel, so the button row goes into its MigLayout under
			// the given constraint.
			getContentPane()
					.add(
							buttonPane,
							STRINGS[27]);
			{
				JButton okButton = new JButton(
						STRINGS[29]);
				okButton
						.setActionCommand(
								STRINGS[20]);
				okButton.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						// OK and Cancel both only hide the frame; nothing is rolled back, because
						// the listeners have already sent each change to the clock.
						setVisible(false);
					}
					
				});
				buttonPane.add(okButton);
				// Pressing Enter in the frame triggers OK.
				getRootPane()
						.setDefaultButton(
								okButton);
			}
			{
				JButton cancelButton = new JButton(
						STRINGS[45]);
				cancelButton
						.setActionCommand(
								STRINGS[10]);
				cancelButton.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						setVisible(false);
					}
					
				});
				buttonPane.add(cancelButton);
			}
		}
	}

	/**
	 * Builds the tool bar with the tool buttons.
	 */
	private JToolBar createToolBar() {
		// Each button is built the same way: label from lastSegmentOf, tooltip from joinParts, a
		// null name, an action bound to this frame, a Message and a width of 32. Only the fifth
		// starts selected.
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		Messages name = null;
		String description = null;
		String label;
		int width = 32;

		
		//first button
		label = context.lastSegmentOf(STRINGS[40]);
		description = context.joinParts(STRINGS[38]);
		toolButton1 = ButtonFactory.createButton(name, label,
				label, label, label, description,
				null, new ToolButton1Action(this, ""), new Message(
								STRINGS[21]),
				width);
		toolButton1.setSelected(false);
		toolBar.add(toolButton1);

		// second button
		label = context.lastSegmentOf(STRINGS[2]);
		description = context.joinParts(STRINGS[16]);
		toolButton2 = ButtonFactory.createButton(name,
				label,
				label, label, label, description,
				null, new ToolButton2Action(this, ""), new Message(
						STRINGS[17]),
				width);
		toolButton2.setSelected(false);
		
		toolBar.add(toolButton2);

		// third button
		label = context.lastSegmentOf(STRINGS[24]);
		description = context.joinParts(STRINGS[7]);
		toolButton3 = ButtonFactory.createButton(name,
				label,
				label, label, label, description,
				null, new ToolButton3Action(this, ""), new Message(
								STRINGS[13]),
				width);
		toolButton3.setSelected(false);
		toolBar.add(toolButton3);

		// fourth button
		label = context.lastSegmentOf(STRINGS[22]);
		description = context.joinParts(STRINGS[11]);
		toolButton4 = ButtonFactory.createButton(name,
				label,
				label, label, label, description,
				null, new ToolButton4Action(this, ""), new Message(
						STRINGS[28]),
				width);
		toolButton4.setSelected(false);
		toolBar.add(toolButton4);
		// fifth button
		label = context.lastSegmentOf(STRINGS[18]);
		description = context.joinParts(STRINGS[46]);
		toolButton5 = ButtonFactory.createButton(name,
				label,
				label, label, label, description,
				null, new ToolButton5Action(this, ""), new Message(
								STRINGS[32]),
				width);
		toolButton5.setSelected(true);
		toolBar.add(toolButton5);
		
		// sixth button
		label = context.lastSegmentOf(STRINGS[4]);
		description = context.joinParts(STRINGS[26]);
		toolButton6 = ButtonFactory.createButton(name,
				label,
				label, label, label, description,
				null, new ToolButton6Action(this, ""), new Message(
								STRINGS[39]),
				width);
		toolButton6.setSelected(false);
		toolBar.add(toolButton6);

		return toolBar;
	}
	/**
	 * Each unit index from 0 to 4 picks a singular word when the value is 1 and a plural
	 * otherwise; for example, index 1 with value 1 gives STRINGS[8] and with value 5 gives
	 * STRINGS[41]. Any other index returns the initial "".
	 */
	public String getUnitText() {
		String response = ""; //$NON-NLS-1$
	
		if(unitCombo.getCurrentValue().intValue() == 0){
			response = valueSpinner.getCurrentValue().intValue() == 1 
					? 
						STRINGS[34]
						: STRINGS[0];
		}
		if(unitCombo.getCurrentValue().intValue() == 1){
			response = valueSpinner.getCurrentValue().intValue() == 1 ? 
				STRINGS[8]:STRINGS[41];
		}
		if(unitCombo.getCurrentValue().intValue() == 2){
			response = valueSpinner.getCurrentValue().intValue() == 1 ? 
				STRINGS[14]:STRINGS[42];
		}
		if(unitCombo.getCurrentValue().intValue() == 3){
			response = valueSpinner.getCurrentValue().intValue() == 1 ? 
				STRINGS[9]:STRINGS[36];
		}
		if(unitCombo.getCurrentValue().intValue() == 4){
			response = valueSpinner.getCurrentValue().intValue() == 1 ? 
				STRINGS[48]:STRINGS[19];
		}
		return response;
	}
	
}
