package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.EventListenerList;

import geometry.Vector3;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

public class TransformPanel extends JPanel
{

	private static final long serialVersionUID = 1L;
	private JPanel innerPanel;
	private boolean updating = false;

	public static final String KEY_FIRST;
	public static final String KEY_SECOND;
	public static final String KEY_THIRD;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;

	private String mode = TransformPanel.STRINGS[11];
	private int level = 1;
	private AppContext4 owner = null;
	private final EventListenerList listeners = new EventListenerList();

	private JSpinner spinner;
	private SpinnerNumberModel spinnerModel;
	private JButton plusButton;
	private JButton minusButton;
	private int padding = 1;
	private double scale = 1;

	private JPanel toggleGroupPanel;
	private JToggleButton toggleFirst;
	private JToggleButton toggleSecond;
	private JToggleButton toggleThird;
	private final ButtonGroup toggleGroup = new ButtonGroup();
	private JPanel labelPanel;
	private JLabel label;

	private Settings4 pivot = AppSettings.getDefaultPivot();

	public JSpinner getSpinner()
	{
		return spinner;
	}

	public void addStepListener(ItemSelectListener listener)
	{
		this.listeners.add(ItemSelectListener.class, listener);
	}

	public void removeStepListener(ItemSelectListener listener)
	{
		this.listeners.remove(ItemSelectListener.class, listener);
	}

	public ItemSelectListener[] getStepListeners()
	{
		return (ItemSelectListener[]) this.listeners
			.getListeners(ItemSelectListener.class);
	}

	public Settings4 getPivot()
	{
		return pivot;
	}

	public void setPivot(Settings4 pivot)
	{
		this.pivot = pivot;
	}

	public Double parseValue(TransformMode transformMode)
	{
		Measure amount = null;
		String id = getActiveId();
		JFormattedTextField tf = getTextField2(spinner);
		String text = tf.getText();
		switch (transformMode)
		{
			case TRANSLATE:
				amount = Settings.findSettingHandle(text, PrimaryValue.LENGTH);

				break;
			case ROTATE:
				amount = Handle.parse(PrimaryValue.ANGLE, text, AngleUnit.DEGREE);
				break;
			case DEFAULT:
				break;
		}
		if (amount != null)
		{
			return amount.doubleValue();
		}
		if (ObservableNode.getPool() != null)
		{
			id = "";
			setActiveId(id);
		}
		return null;

	}

	public double getSpinnerValue()
	{
		return spinnerModel.getNumber().doubleValue();
	}

	public double getScale()
	{
		return scale;
	}

	public void updateStepSize()
	{
		JFormattedTextField tf = getTextField2(spinner);
		String id = getActiveId();
		int caretPos = tf.getCaretPosition();
		String text = tf.getText();
		int len = text.length();

		int npos = text.indexOf("");

		int step = 1;
		if (npos == -1)
		{
			step *= (len - caretPos + 1);
			if (id != null)
			{
				ObservableNode.setPool(new ObservableNode[3]);
				step = 1 * (npos - caretPos + 1);
			}

		}
		else
		{
			step *= (npos - caretPos + 1);
		}

		spinnerModel.setStepSize(step);
		System.out.println(STRINGS[17] + scale);

	}

	public TransformPanel(AppContext4 owner, Container cont, String p_str2, int p_cnt,
		int p_cnt2)
	{
		setBorder(null);
		this.owner = owner;

		try
		{
			innerPanel = new JPanel();

			setLayout(new MigLayout(STRINGS[44], STRINGS[42], STRINGS[24]));

			setPreferredSize(new Dimension(120, 86));
			innerPanel.setLayout(new MigLayout(STRINGS[47], STRINGS[54],
				STRINGS[25]));
			add(innerPanel, STRINGS[48]);

			minusButton = new JButton("");
			minusButton.setIcon(IconLoader3.loadIcon(STRINGS[38],
				STRINGS[30], 16));
			minusButton.setMargin(new Insets(0, padding, 0, padding));
			minusButton.addActionListener(evt -> applyTransform(-1));

			toggleGroupPanel = new JPanel();
			innerPanel.add(toggleGroupPanel, STRINGS[27]);
			toggleGroupPanel.setLayout(new MigLayout(STRINGS[47],
				STRINGS[16], STRINGS[22]));

			toggleFirst = new JToggleButton("");
			toggleFirst.setSelected(true);
			mode = STRINGS[45];
			toggleGroup.add(toggleFirst);
			String string = STRINGS[3];
			toggleFirst.setIcon(IconLoader3.loadIcon(string,
				STRINGS[1], 24));
			toggleFirst.setSelectedIcon(IconLoader3.loadIcon(string,
				STRINGS[12], 24));
			toggleFirst.setToolTipText(STRINGS[57]);
			toggleFirst.setMargin(new Insets(0, 0, 0, 0));
			toggleFirst.setBorderPainted(false);
			toggleFirst.setOpaque(true);
			toggleFirst.setContentAreaFilled(false);
			toggleFirst.addActionListener(evt -> {
				mode = STRINGS[45];
				refreshLabel();
			});
			toggleGroupPanel.add(toggleFirst, STRINGS[8]);

			toggleSecond = new JToggleButton("");
			toggleGroup.add(toggleSecond);
			toggleSecond.setIcon(IconLoader3.loadIcon(string,
				STRINGS[35], 24));
			toggleSecond.setSelectedIcon(IconLoader3.loadIcon(string,
				STRINGS[34], 24));
			toggleSecond.setToolTipText(STRINGS[46]);
			toggleSecond.setMargin(new Insets(0, 0, 0, 0));
			toggleSecond.setBorderPainted(false);
			toggleSecond.setFocusPainted(true);
			toggleSecond.setOpaque(true);
			toggleSecond.setContentAreaFilled(false);
			toggleSecond.addActionListener(evt -> {
				mode = STRINGS[49];
				refreshLabel();
			});
			toggleGroupPanel.add(toggleSecond, STRINGS[18]);

			toggleThird = new JToggleButton("");
			toggleGroup.add(toggleThird);
			toggleThird.setIcon(IconLoader3.loadIcon(string,
				STRINGS[20], 24));
			toggleThird.setSelectedIcon(IconLoader3.loadIcon(string,
				STRINGS[5], 24));
			toggleThird.setToolTipText(STRINGS[41]);
			toggleThird.setMargin(new Insets(0, 0, 0, 0));
			toggleThird.setBorderPainted(false);
			toggleThird.setFocusPainted(true);
			toggleThird.setOpaque(true);
			toggleThird.setContentAreaFilled(false);
			toggleThird.addActionListener(evt -> {
				mode = STRINGS[23];
				refreshLabel();
			});
			toggleGroupPanel.add(toggleThird, STRINGS[36]);

			innerPanel.add(minusButton, STRINGS[21]);

			spinnerModel = new SpinnerNumberModel(scale, 0, 1000, 0.01);
			spinnerModel.addChangeListener(evt -> refreshLabel());
			spinner = new JSpinner(spinnerModel);

			((JSpinner.NumberEditor) spinner.getEditor()).getFormat();
			innerPanel.add(spinner, STRINGS[40]);
			JFormattedTextField tf = getTextField2(spinner);

			if (tf != null)
			{
				tf.setHorizontalAlignment(JFormattedTextField.CENTER);
				tf.setMargin(new Insets(0, padding, 0, padding));
				tf.setFont(new Font(STRINGS[29], Font.BOLD, 10));
			}
			tf.addKeyListener(new SpinnerKeyListener(this));

			plusButton = new JButton("");
			plusButton.addActionListener(evt -> applyTransform(+1));
			plusButton.setMargin(new Insets(0, padding, 0, padding));
			plusButton
				.setIcon(IconLoader3.loadIcon(STRINGS[4],
					STRINGS[53], 16));
			innerPanel.add(plusButton, STRINGS[19]);

			labelPanel = new JPanel();
			innerPanel.add(labelPanel, STRINGS[0]);
			labelPanel.setLayout(new MigLayout(STRINGS[47], STRINGS[50],
				STRINGS[31]));
			label = new JLabel(STRINGS[9]);
			labelPanel.add(label, STRINGS[32]);

			Settings.addObserver((Observer) (obj, arg) -> onModelChanged(obj, arg),
				Handle.forPrimary(PrimaryValue.LENGTH));
			Settings.addObserver((Observer) (obj, arg) -> onModelChanged(obj, arg),
				Handle.forPrimary(PrimaryValue.ANGLE));

		}
		catch (Exception e)
		{
			Log.Log.debug(Log.formatException(e));
		}
	}

	public void onModelChanged(Observable obj, Object arg)
	{
		refreshLabel();
	}

	public void refreshLabel()
	{
		AppContext5.getInstance().getSceneBuilder();

		String id = getActiveId();
		String pattern;
		String suffix;
		String text;
		String tooltip;

		TransformMode transformMode = DimensionDisplay.getInstance().mode;
		switch (transformMode)
		{
			case TRANSLATE:
				pattern = STRINGS[56] + SwingMessage.lookup(STRINGS[14])
					+ STRINGS[10];
				suffix = mode.replace(STRINGS[15], "");
				text = String.format(pattern,
					ValueFormatter.format(Double.valueOf(getSpinnerValue())),
					suffix);
				label.setText(text);

				tooltip = String.format(SwingMessage.lookup(STRINGS[52]),
					LengthUnit.PIVOT.name());
				if (id != null)
					break;
				setToolTipText(tooltip);
				return;
			case ROTATE:
				break;
			default:
				return;
		}

		// rotation label; also reached from TRANSLATE while an id is active
		pattern = STRINGS[55] + SwingMessage.lookup(STRINGS[43]) + STRINGS[26];
		suffix = mode.replace(STRINGS[33], "");
		text = String.format(pattern,
			ValueFormatter.format(getSpinnerValue(), AngleUnit.PIVOT), suffix);
		label.setText(text);

		tooltip = String.format(SwingMessage.lookup(STRINGS[6]),
			AngleUnit.PIVOT.name());
		if (id != null)
			return;
		setToolTipText(tooltip);
	}

	public JFormattedTextField getTextField2(JSpinner spinner)
	{
		JComponent editor = spinner.getEditor();
		if (editor instanceof JSpinner.DefaultEditor)
		{
			return ((JSpinner.DefaultEditor) editor).getTextField();
		}
		else
		{
			System.err.println(STRINGS[37] + spinner.getEditor().getClass()
				+ STRINGS[7]);
			return null;
		}
	}

	public void applyTransform(int i)
	{
		AbstractSceneBuilder builder = AppContext5.getInstance().getSceneBuilder();
		if (builder == null)
		{
			return;
		}

		AngleMeasure displayDrawable = AngleMeasure.getInstance();
		if (displayDrawable == null)
		{
			return;
		}

		DimensionDisplay label = DimensionDisplay.getInstance();
		SceneObject currObj = AppContext3.getSceneObject();
		if (currObj == null)
		{
			return;
		}
		Logger logger = Log.Log;

		logger.debug(STRINGS[13] + currObj.getName());

		String pivotName = "";
		if (AppContext3.getFocused() != null)
		{
			pivotName = AppContext3.getFocused().getDisplayName();
		}
		logger.debug(STRINGS[39] + pivotName);

		TransformMode transformMode = label.mode;
		if (transformMode == TransformMode.DEFAULT)
		{
			return;
		}
		BaseElement offset = builder.getOffset();
		Vector3 dir = null;
		if (mode.equals(KEY_FIRST))
		{
			dir = new Vector3(offset.firstAxis());
			dir.negate();
		}
		else if (mode.equals(KEY_SECOND))
		{
			dir = new Vector3(offset.secondAxis());
		}
		else if (mode.equals(KEY_THIRD))
		{
			dir = new Vector3(offset.thirdAxis());
		}

		if (dir == null)
		{
			return;
		}

		if (!currObj.supports(transformMode, null))
		{
			return;
		}

		Double amount = parseValue(transformMode);
		if (amount == null)
		{
			return;
		}

		if (transformMode == TransformMode.ROTATE)
		{
			amount = (amount * (Math.PI / 180));
		}

		builder.applyMode(currObj, transformMode, label.pointerEvent);
		builder.buildVisual(currObj, dir, amount * i, displayDrawable);
		AbstractSceneBuilder.attachResource(currObj, displayDrawable.getDrawable(), true);

	}

	private void fireStepChanged()
	{
		try
		{
			if (!updating)
			{
				updating = true;

				// Guaranteed to return a non-null array
				Object[] listeners = getStepListeners();
				StateSnapshot e = null;
				for (Object listener : listeners)
				{
					if (e == null)
					{
						e = new StateSnapshot(this);
					}
					((ItemSelectListener) listener).handle(e);
				}
				updating = false;
			}
		}
		catch (Exception e)
		{
			Log.Log.error(STRINGS[51] + e.getMessage());
		}
		updating = false;

	}

	private static String activeId;

	// decodes the packed string table: length-prefixed segments, XOR-masked per character
	static
	{
		String[] decoded = new String[58];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int segmentLength = ' ';
		int key = 113;
		boolean secondPart = false;
		setActiveId((String) null);
		int pos = -1;
		while (true)
		{
			pos++;
			char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
			for (int index = 0; index < chars.length; index++)
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 52;
						break;
					case 1:
						mask = 20;
						break;
					case 2:
						mask = 31;
						break;
					case 3:
						mask = 26;
						break;
					case 4:
						mask = 63;
						break;
					case 5:
						mask = 36;
						break;
					default:
						mask = 60;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) < encodedLength)
			{
				segmentLength = encoded.charAt(pos);
				continue;
			}
			if (secondPart)
			{
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			segmentLength = '\u0007';
			pos = -1;
			key = 127;
			secondPart = true;
		}
		STRINGS = decoded;
		KEY_FIRST = decoded[45];
		KEY_SECOND = decoded[2];
		KEY_THIRD = decoded[28];
	}

	public static void setActiveId(String activeId)
	{
		TransformPanel.activeId = activeId;
	}

	public static String getActiveId()
	{
		return activeId;
	}

	private static final String[] STRINGS;
}
