package unnamed;

import java.awt.Insets;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import geometry.Point3;
import net.miginfocom.swing.MigLayout;

public class VectorInputPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private String title = "";

	private EmptyBorder paddingBorder = new EmptyBorder(0, 5, 0, 0);
	private TitledBorder titledBorder;
	private JSpinner spinnerX;
	private JSpinner spinnerY;
	private JSpinner spinnerZ;

	private static float spinnerStep = 0.5f;

	private SpinnerNumberModel createSpinnerModel() {
		SpinnerNumberModel model = new SpinnerNumberModel(0f, null, null, spinnerStep);
		model.addChangeListener(this::onSpinnerChanged);
		return model;
	}

	private JToggleButton linkButton;
	private JPanel spinnerPanel;

	private final List<Consumer<Point3>> listeners = new CopyOnWriteArrayList<>();

	public VectorInputPanel(String title) {
		this(title, true);
	}

	public VectorInputPanel(String title, boolean showLinkButton) {
		titledBorder = new TitledBorder(null, resourceStrings[17], TitledBorder.LEADING,
				TitledBorder.TOP, null, null);

		applyTitle(title);

		setLayout(new MigLayout(resourceStrings[10], resourceStrings[15], ""));

		spinnerPanel = new JPanel();
		spinnerPanel.setLayout(new MigLayout(resourceStrings[16], resourceStrings[11], resourceStrings[4]));
		add(spinnerPanel, resourceStrings[8]);

		JLabel x_label = new JLabel("");
		spinnerPanel.add(x_label, resourceStrings[3]);
		x_label.setBorder(new CompoundBorder(x_label.getBorder(), paddingBorder));

		spinnerX = new JSpinner();
		spinnerPanel.add(spinnerX, resourceStrings[0]);
		spinnerX.setModel(createSpinnerModel());

		String[] flags = FlowState.snapshot();

		JLabel y_label = new JLabel("");
		y_label.setBorder(new CompoundBorder(y_label.getBorder(), paddingBorder));
		spinnerPanel.add(y_label, resourceStrings[13]);

		spinnerY = new JSpinner();
		spinnerPanel.add(spinnerY, resourceStrings[18]);
		spinnerY.setModel(createSpinnerModel());

		JLabel z_label = new JLabel("");
		z_label.setBorder(new CompoundBorder(z_label.getBorder(), paddingBorder));
		spinnerPanel.add(z_label, resourceStrings[2]);

		spinnerZ = new JSpinner();
		spinnerPanel.add(spinnerZ, resourceStrings[12]);
		spinnerZ.setModel(createSpinnerModel());

		linkButton = new JToggleButton("");
		if (showLinkButton) {
			linkButton.setToolTipText(resourceStrings[7]);

			int s = 16;
			String PATH = resourceStrings[5];
			URL url = ResourceLocator2.getBaseResource(PATH + resourceStrings[6]);
			linkButton.setIcon(TextRenderer.loadIcon(url, s));

			URL url_pressed = ResourceLocator2.getBaseResource(PATH + resourceStrings[9]);
			linkButton.setSelectedIcon(TextRenderer.loadIcon(url_pressed, s));

			URL url_roll = ResourceLocator2.getBaseResource(PATH + resourceStrings[1]);
			linkButton.setRolloverIcon(TextRenderer.loadIcon(url_roll, s));
			linkButton.setMargin(new Insets(-2, 0, -2, 0));

			spinnerPanel.add(linkButton, resourceStrings[14]);
		}
		if (flags != null) {
			Anchor.touch(new Anchor[2]);
		}
	}

	public boolean addListener(Consumer<Point3> listener) {
		return listeners.add(listener);
	}

	public boolean removeListener(Consumer<Point3> listener) {
		return listeners.remove(listener);
	}

	private void onSpinnerChanged(ChangeEvent e) {
		String[] flags = FlowState.snapshot();
		Iterator<Consumer<Point3>> iterator = listeners.iterator();
		boolean checkNext = flags == null;
		while (true) {
			if (checkNext) {
				if (!iterator.hasNext())
					return;
				checkNext = false;
				continue;
			}
			iterator.next().accept(getValue());
			checkNext = true;
		}
	}

	private void applyTitle(String title) {
		String[] flags = FlowState.snapshot();
		this.title = title == null ? "" : title;
		if (this.title.equals("")) {
			this.title = "";
			setBorder(null);
			if (flags != null) {
				titledBorder.setTitle(this.title);
				setBorder(titledBorder);
			}
		} else {
			titledBorder.setTitle(this.title);
			setBorder(titledBorder);
		}
		revalidate();
	}

	private float getSpinnerValue(JSpinner spinner) {
		if (spinner == null)
			return 0f;
		return ((Number) spinner.getValue()).floatValue();
	}

	public Point3 getValue() {
		return new Point3(getSpinnerValue(spinnerX), getSpinnerValue(spinnerY), getSpinnerValue(spinnerZ));
	}

	public void setValue(Point3 value) {
		if (value == null)
			value = new Point3(0.0, 0.0, 0.0);
		spinnerX.setValue(value.getX());
		spinnerY.setValue(value.getY());
		spinnerZ.setValue(value.getZ());
	}

	final private static String[] resourceStrings;
	// Decodes the string table from two length-prefixed, XOR-masked sections.
	static {
		String[] decoded = new String[19];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\r';
		int position = -1;
		int key = 69;
		boolean secondSection = false;
		while (true) {
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 101;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 108;
					break;
				case 4:
					mask = 14;
					break;
				case 5:
					mask = 105;
					break;
				default:
					mask = 1;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondSection) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0005';
			position = -1;
			key = 101;
			secondSection = true;
		}
		resourceStrings = decoded;
	}

}
