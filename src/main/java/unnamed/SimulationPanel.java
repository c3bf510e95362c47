package unnamed;

import app.opencl.BenchmarkUtil;

import com.jogamp.opencl.CLDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SimulationPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	BenchmarkUtil project;
	ActionRegistry catalog;
	OpenClOcclusionSolver session;
	private transient List<CLDevice> devices;
	
	/**
	 * Create the panel.
	 */
	public SimulationPanel() {
		super();
		
		this.setLayout(new MigLayout(strings[16], strings[40], strings[35]));
		
		this.catalog = ActionRegistry.getInstance();
		this.project = BenchmarkUtil.getRenderer();
		this.session = OpenClOcclusionSolver.getInstance();
		
		buildDevicePanel();
		buildActionButtons();
		buildCollisionPanel();
	}
	
	private void buildDevicePanel()  {
		int selectedDevice = -1;
		
		this.devices = project.isAvailable() ? project.getDevices() : new ArrayList<>();
		
		var deviceNames = new Vector<String>();

		for (int i = 0; i < devices.size(); i++) {
			deviceNames.add(devices.get(i).getName());
			if(devices.get(i) == project.getCurrentDevice()) {
				selectedDevice = i;
			}
		}
		
		// Device choice drop-down
		final JPanel devicePanel = new JPanel();
		devicePanel.setBorder(new TitledBorder(null, strings[8], 
			TitledBorder.LEADING, TitledBorder.TOP, null, null));
		devicePanel.setLayout(new MigLayout("", strings[28], strings[35]));
		add(devicePanel, strings[44]);
		
		devicePanel.add(new JLabel(Message.format(strings[38]) + ""), strings[44]);
		
		final JComboBox<String> deviceCombo = new JComboBox<String>(deviceNames);
		devicePanel.add(deviceCombo, strings[17]);
		deviceCombo.setSelectedIndex(selectedDevice);
		
		deviceCombo.addActionListener((evt) -> {
			var options2 = SettingsDialog.getOptions();
			
			if (!project.isAvailable()) return;
			int index = deviceCombo.getSelectedIndex();
			
			if (index >= 0 && index < devices.size()) {
				var ctx = AppContext2.getInstance();
				
				if(project.selectDevice(devices.get(index))) {
					ctx.getController().getContext().refresh();
					if(options2 != null) {
						return;
					}
				}
				
				JOptionPane.showMessageDialog(ctx.getFrame(),
						strings[30], strings[4], JOptionPane.WARNING_MESSAGE);
			}
		});
		
		if (devices.isEmpty()) {
			UiStyles.setEnabledRecursive(devicePanel, false);
		}
	}

	private void buildActionButtons() {
		final JPanel actionPanel = new JPanel();
		actionPanel.setBorder(new TitledBorder(null, Message.format(strings[0]), 
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(actionPanel, strings[29]);
		actionPanel.setLayout(new MigLayout("", strings[11], strings[2]));
		
		final JLabel patchSizeLabel = new JLabel(
				Message.format(strings[42]) + "");
		actionPanel.add(patchSizeLabel, strings[45]);
		
		final JButton singleButton = new JButton(Message.format(strings[13]) + strings[12]);
		singleButton.addActionListener((evt) -> PatchModeDialog.confirm(
				SwingUtilities.getWindowAncestor(this), 
				DemoMode.DEMO_PATCH, true));
		actionPanel.add(singleButton, strings[23]);
		
		final JButton hqMapButton = new JButton(Message.format(strings[36]) + strings[22]);
		hqMapButton.addActionListener((evt) -> {
			PatchModeDialog.confirm(SwingUtilities.getWindowAncestor(this), DemoMode.DEMO_HQ_FLATTEN, true);
		});
		
		actionPanel.add(hqMapButton, strings[21]);
		boolean demolEnable = FeatureFlags.DEMOL_EDIT.isEnabled();
		
		singleButton.setEnabled(demolEnable);
		hqMapButton.setEnabled(demolEnable);
		 
		actionPanel.add(new JLabel(Message.format(strings[9]) + ""), strings[20]);
		
		final JButton autoPatchButton = new JButton(Message.format(strings[31]) + strings[22]);
		autoPatchButton.setEnabled(demolEnable);
		actionPanel.add(autoPatchButton, strings[7]);
		autoPatchButton.addActionListener((evt) -> PatchModeDialog.confirm(
				SwingUtilities.getWindowAncestor(this), 
				DemoMode.VIRTUAL, false));
		
		
		final JLabel augmentsLabel = new JLabel(Message.format(strings[43]) + "");
		actionPanel.add(augmentsLabel, strings[41]);
		final JButton augmentButton = new JButton(Message.format(strings[24]) + strings[22]);
		actionPanel.add(augmentButton, strings[15]);
		augmentButton.addActionListener((evt) -> PatchModeDialog.confirm(
				SwingUtilities.getWindowAncestor(this),
				DemoMode.AUGMENT, false));
		
		augmentsLabel.setEnabled(false);
		augmentButton.setEnabled(false);
		
		if (devices.isEmpty()) {
			UiStyles.setEnabledRecursive(actionPanel, false);
		}
	}

	private void buildCollisionPanel() {
		if(!FeatureFlags.COLLISION.isEnabled()) {
			return;
		}
		
		// Collision
		final JPanel collPanel = new JPanel();
		collPanel.setBorder(new TitledBorder(null, Message.format(strings[14]), 
			TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(collPanel, strings[1]);
		collPanel.setLayout(new MigLayout("", strings[32], strings[47]));
		
		final JCheckBox collissionCheckBox = new JCheckBox(Message.format(strings[27]));
		collissionCheckBox.setSelected(true);
		collissionCheckBox.setEnabled(false);
		collPanel.add(collissionCheckBox, strings[26]);
		
		final JButton collResetButton = new JButton(Message.format(strings[34]) + strings[25]);
		collPanel.add(collResetButton, strings[3]);
		
		final SliderField strengthField 
			= new SliderField(Message.format(strings[39]) + strings[46],
				0, 150, 30);
		collPanel.add(strengthField, strings[5]);
		
		final SliderField gridsizeField 
			= new SliderField(Message.format(strings[37]) + strings[10],
				0, 150, 30);
		collPanel.add(gridsizeField, strings[18]);
		
		final JButton collAddButton = new JButton(
			Message.format(strings[19]));
		collPanel.add(collAddButton, strings[33]);
		
		final JButton collApplyButton = new JButton(
			Message.format(strings[6]));
		collPanel.add(collApplyButton, strings[33]);
		collApplyButton.setEnabled(false);
		
		if (devices.isEmpty()) {
			UiStyles.setEnabledRecursive(collPanel, false);
		}
		
		if(session == null) {
			return;
		}
		
		/*
		 * ---- Actions ----
		 */

		collApplyButton.addActionListener((evt) -> {
			int val = strengthField.getCurrentValue();
			float newStrength = new Amount<>(LengthUnit.CENTIMETER, val)
					.to(LengthUnit.METRE).floatValue();
			session.setStrength(newStrength, false);
			
			val = gridsizeField.getCurrentValue();
			float newGridSize = new Amount<>(LengthUnit.MILLIMETER, val)
					.to(LengthUnit.METRE).floatValue();
			session.setGridSize(Float.valueOf(newGridSize), null, true);
			collApplyButton.setEnabled(false);
		});
			
		collAddButton.addActionListener((evt) -> {
			session.addItemsToOccluder3D();
		});
			
		collResetButton.addActionListener((evt) -> {
			session.reset(true);
		});
			
		/*
		 * ---- Callbacks ----
		 */
			
		strengthField.addActionListener((evt) -> {
			collApplyButton.setEnabled(true);
		});
		
		gridsizeField.addActionListener((evt) -> {
			collApplyButton.setEnabled(true);
		});
	}
	
	private static final String strings[];
	
	// Decodes the packed string table: two segments of length-prefixed, XOR-masked entries
	static {
		String[] decoded = new String[48];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '/';
		int pos = -1;
		int key = 96;
		boolean lastSegment = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 101;
						break;
					case 1:
						mask = 42;
						break;
					case 2:
						mask = 80;
						break;
					case 3:
						mask = 78;
						break;
					case 4:
						mask = 99;
						break;
					case 5:
						mask = 59;
						break;
					default:
						mask = 40;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (lastSegment) {
				break;
			}
			lastSegment = true;
			packed = "";
			packedLength = packed.length();
			partLength = '\u0005';
			pos = -1;
			key = 122;
		}
		strings = decoded;
	}
}
