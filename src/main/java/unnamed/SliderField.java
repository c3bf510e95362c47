package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SliderField extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JSlider slider;
	private JSpinner spinner;
	private JLabel label;
	private boolean propagating;
	private boolean programmatic;
	private int value;
	private JPanel panel;
	private JComboBox<String> comboBox;
	private JComponent valueComponent;
	private final List<ActionListener> listeners = new ArrayList<>();

	
	public SliderField(String text,String[] items, int defaultValue) {
		this.initSlider(text, 0, items.length-1, defaultValue);
		comboBox = new JComboBox<>(items);
		comboBox.setSelectedIndex(defaultValue);
		comboBox.addActionListener((event) -> {
			int index = comboBox.getSelectedIndex();
			if (index < items.length && index >= 0)
			if (!propagating) {
				programmatic = true;
				slider.setValue(index);
				programmatic = false;
			}
		});
		String value = "";
		for (String i : items) {
			if (i.length() > value.length()) {
				value = i;
			}
		}
		comboBox.setPrototypeDisplayValue(new StringBuilder(value).append(strings[0]).toString());
		spinner = null;
		panel.add(comboBox);
		valueComponent = comboBox;
		
	}
	
	public SliderField(String text, int minimum, int maximum, int defaultValue) {
		initSlider(text, minimum, maximum, defaultValue);
		SpinnerNumberModel model = new SpinnerNumberModel(value, minimum, maximum, 1);
		spinner = new JSpinner(model);
		spinner.addChangeListener((x) -> {
			int i = (int) spinner.getValue();
			if (i <= maximum && i >= minimum)
				if (!programmatic) {
					propagating = true;
					slider.setValue(i);
					propagating = false;
				}
		});
		
		spinner.setAlignmentY(JSpinner.CENTER_ALIGNMENT);
		valueComponent = spinner;
		comboBox = null;
		panel.add(spinner);
	}

	private void initSlider(String text, int minimum, int maximum, int defaultValue) {
		int initial = defaultValue;
		if (initial > maximum)
			initial = maximum;
		if (initial < minimum)
			initial = minimum;
		value = initial;
		slider = new JSlider(minimum, maximum, initial);
		slider.addChangeListener((x) -> {
			int i = slider.getValue();
			{
				if (!propagating) {
					propagating = true;
					if (spinner != null)
						spinner.setValue(i);
					if (comboBox != null)
						comboBox.setSelectedIndex(i);
					propagating = false;
				}
			}
			
			if (!programmatic) {
				if (i != value) {
					value = i;
					if (listeners.size() > 0) {
						ActionEvent event = new ActionEvent(this, 0, strings[1], i);
						for (ActionListener a : listeners) {
							a.actionPerformed(event);
						}
					}
				}
			}
			
		});
		
		JPanel panel = new JPanel();
		label = new JLabel(text);
		label.setHorizontalAlignment(JLabel.LEFT);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		panel.add(label);
		panel.add(Box.createHorizontalGlue());
		panel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		this.panel = panel;
		
		add(panel);
		add(slider);
		
	}
	
	@Override
	public void setEnabled(boolean aFlag) {
		super.setEnabled(aFlag);
		valueComponent.setEnabled(aFlag);
		slider.setEnabled(aFlag);
		label.setEnabled(aFlag);
		
	}
	@Override
	public void doLayout() {
		slider.setSize(getWidth(), slider.getPreferredSize().height);
		valueComponent.setMaximumSize(new Dimension((int)(getWidth()*.6), 25));
		valueComponent.setMinimumSize(new Dimension((int)(getWidth()*.4), 25));
		panel.setMinimumSize(new Dimension(getWidth(), valueComponent.getPreferredSize().height));
		super.doLayout();
	}
	
	

	/**
	 * @return the max
	 */
	public Integer getMaximum() {
		return slider.getMaximum();
	}

	/**
	 * @return the min
	 */
	public Integer getMinimum() {
		return slider.getMinimum();
	}

	/**
	 * @return the value
	 */
	public Integer getCurrentValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(int value) {
		programmatic = true;
		if (spinner != null)
		spinner.setValue(value);
		if (comboBox != null)
		comboBox.setSelectedIndex(value);
		
		slider.setValue(value);
		
		programmatic = false;
	}
	
	public void setSliderValue(int value) {
		slider.setValue(value);
	}
	
	/**
	 * @param max the max to set
	 */
	public void setMaximum(int max) {
		slider.setMaximum(max);
	}

	/**
	 * @param min the min to set
	 */
	public void setMinimum(int min) {
		slider.setMinimum(min);
	}
	
	public void addActionListener(ActionListener lis) {
	if (!listeners.contains(lis))
		listeners.add(lis);
	}
	
	public void removeActionListener(ActionListener lis) {
		listeners.remove(lis);
	}
	
	private static final String[] strings;

	// strings are stored XOR-encoded, each chunk followed by the next chunk's length
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0007';
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 95;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 10;
					break;
				case 3:
					mask = 29;
					break;
				case 4:
					mask = 68;
					break;
				case 5:
					mask = 28;
					break;
				default:
					mask = 50;
					break;
				}
				chars[index] = (char) (chars[index] ^ (108 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			break;
		}
		strings = decoded;
	}
	
	
}
