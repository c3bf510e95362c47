package unnamed;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import geometry.Point3;
import geometry.Vector3;
import net.miginfocom.swing.MigLayout;

public class CurveEditor extends JPanel implements KeyFilter {

	private Component canvas;
	private JPopupMenu popup;
	private Bounds curve = new Bounds();
	private final List<Consumer<Bounds>> listeners = new CopyOnWriteArrayList<Consumer<Bounds>>();
	private JCheckBox checkBox;
	private JTextField textField;
	
	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher3());
	}
	
	
	public CurveEditor(Component canvas, Bounds startSurface, boolean enabled) {
		this(canvas, strings[3], startSurface, enabled);
		
	}


	/**
	 * Create the panel.
	 */
	public CurveEditor(Component canvas, String title, Bounds startSurface, boolean enabled) {
		
		this.canvas = canvas;
		
		if (startSurface == null) {
			curve.extend(-1, -1, -1);
			curve.extend(1, 1, 1);
		}
		else {
			this.setCurve(startSurface);
		}
		
		setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEmptyBorder(5, 5, 5, 5),
			title));
		
		setLayout(new MigLayout("", strings[4], strings[7]));
		
		VectorInputPanel panel1 = new VectorInputPanel(strings[10]);
		panel1.setValue(curve.getCenter());
		panel1.addListener(this::addOffset);
		add(panel1, strings[9]);
		
		VectorInputPanel panel2 = new VectorInputPanel(strings[5], false);
		panel2.addListener(this::addScaledOffset);
		panel2.setValue(curve.getSize());
		add(panel2, strings[6]);
		
		JCheckBox checkBox2 = new JCheckBox(strings[11]);
		checkBox2.setEnabled(false);
		add(checkBox2, strings[12]);
		
		checkBox = new JCheckBox(strings[8], enabled);
		add(checkBox, strings[1]);
		
		textField = new JTextField();
		textField.setText(strings[0]);
		add(textField, strings[2]);
		textField.setColumns(10);
		
		checkBox.addActionListener(this::onAction);
	}

	

	private synchronized void setCurve(Bounds value) {
		this.curve = value;
		fireChanged();
	}

	private void onAction(ActionEvent actionEvent) {
		fireChanged();
		
	}
	
	private void fireChanged() {
		for (Consumer<Bounds> l: listeners)
			l.accept(curve.copy());
	}


	public boolean addListener(Consumer<Bounds> e) {
		return listeners.add(e);
	}

	
	public boolean removeListener(Consumer<Bounds> o) {
		return listeners.remove(o);
	}
	
	/**
	 * Moves the bounds so that their center lands on the given point.
	 */
	private void addOffset(Point3 offset) {
		Bounds newSurface = new Bounds();
		Vector3 vector = Vectors.between(this.curve.getCenter(), offset);
		
		
		Point3 destination = curve.getMax();
		newSurface.include(Vectors.plus(curve.getMin(), vector));
		destination = Vectors.plus(destination,  vector);
		newSurface.include(destination);
		setCurve(newSurface);
		
	}

	/**
	 * Resizes the bounds around their current center to the given size.
	 */
	private void addScaledOffset(Point3 offset) {
		Bounds newSurface = new Bounds();
		Point3 origin = curve.getCenter();
		
		Vector3 vector = new Vector3(offset);
		vector.scale(0.5);
		
		Point3 destination = Vectors.plus(origin, vector);
		newSurface.include(Vectors.minus(origin, vector));
		newSurface.include(destination);
		setCurve(newSurface);
		
		
	}
	
	
	public boolean isChecked() {
		return checkBox.isSelected();
	}

	@Override
	public void setVisible(boolean aFlag) {
		AppContext4 activeContext = AppContext4.current();
		if (aFlag) {
			if (activeContext!=null) {
				activeContext.addKeyFilter(this);
			}
			if (canvas==null || !canvas.isVisible())
				return;
			Point displayLocation = canvas.getLocationOnScreen();
			popup = new JPopupMenu();
			popup.add(this);
			popup.show(canvas, displayLocation.x+5, displayLocation.y+5);
			popup.addPopupMenuListener(new PopupCloseListener(this));
		}
		else {
			if (activeContext!=null) 
				activeContext.removeKeyFilter(this);
			if (popup!=null)
				popup.setVisible(false);
		}
		
	}


	@Override
	public boolean matches(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_ESCAPE:
			return false;
			default:
		}
		return true;
	}


	private static final String[] strings;

	// strings are stored XOR-encoded in two packed parts, each chunk followed by the next chunk's length
	static {
		String[] decoded = new String[13];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0004';
		int position = -1;
		int key = 62;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 25;
					break;
				case 1:
					mask = 113;
					break;
				case 2:
					mask = 118;
					break;
				case 3:
					mask = 19;
					break;
				case 4:
					mask = 16;
					break;
				case 5:
					mask = 5;
					break;
				default:
					mask = 3;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0010';
			position = -1;
			key = 88;
			lastPart = true;
		}
		strings = decoded;
	}
}
