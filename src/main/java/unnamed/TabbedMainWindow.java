/*
 * Collects named components in a static synchronized map and shows them as tabs in one lazily
 * built frame. register and registerAll can run before or after the window exists, but the tab
 * list is filled from the map only when the singleton is constructed on the first getInstance
 * call. Each getInstance builds a new tab pane and shows the frame. As window and focus listener
 * the class registers an accept-all key filter with the current context while the frame is opened,
 * focused or active, and unregisters it otherwise.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class TabbedMainWindow extends WindowAdapter {

	private JFrame frame;

	private KeyFilter filter = (event -> true);

	/**
	 * Wraps each entry as a label and component pair; tab order follows the map's iteration order,
	 * which a HashMap leaves unspecified.
	 */
	public TabbedMainWindow(Map<String, JComponent> components) {
		components
				.entrySet()
				.stream()
				.map((Map.Entry<String, JComponent> entry) -> new LabeledComponent(
						entry.getKey(), entry.getValue())).forEach(tabs::add);
	}

	private static TabbedMainWindow instance = null;

	/**
	 * Synchronized so register may run from any thread; getComponents returns this live map, and
	 * iterating it requires synchronizing on the map.
	 */
	private static Map<String, JComponent> components = Collections.synchronizedMap(new HashMap<>());

	public static void registerAll(String name, final ComponentNode[] nodes) {
		register(name, WidgetFactory.createPanel(nodes));
	}

	private static boolean isAvailable(String name) {
		return false;
	}

	public static void register(String name, JComponent component) {
		components.put(name, component);
		if (instance != null) {
			instance.onRegistered(name, component);
		}
	}

	public static Map<String, JComponent> getComponents() {
		return components;
	}

	private void onRegistered(String name, JComponent component) {
	}

	public static JFrame getInstance() {
		if (instance == null) {
			instance = new TabbedMainWindow(components);
		}
		return instance.buildFrame();
	}

	/**
	 * Reuses the frame if present but creates a new JTabbedPane each call; since a Swing component
	 * has one parent, adding it to the new pane removes it from the old one.
	 */
	private JFrame buildFrame() {
		int mode = GraphSettingsPanel.defaultMode();
		if (frame == null) {
			frame = new JFrame(new Message(title).toString());
			frame.addWindowListener(this);
			frame.addWindowFocusListener(this);
		}
		JTabbedPane tab = new JTabbedPane();
		Iterator<LabeledComponent> iterator = tabs.iterator();
		// with mode 0 the first tab is taken before checking for more
		if (mode == 0 || iterator.hasNext()) {
			do {
				LabeledComponent labeledComponent = iterator.next();
				tab.addTab(new Message(labeledComponent.label).toString(),
						labeledComponent.component);
			} while (iterator.hasNext());
		}
		frame.setContentPane(tab);
		frame.setVisible(true);
		// Packing sizes the frame to the preferred sizes of the new tab pane's contents.
		frame.pack();
		return frame;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		AppContext4.current().register(filter);
	}

	@Override
	public void windowOpened(WindowEvent e) {
		AppContext4.current().register(filter);
	}

	@Override
	public void windowActivated(WindowEvent e) {
		AppContext4.current().register(filter);
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		AppContext4.current().unregister(filter);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		AppContext4.current().unregister(filter);
		// Disposing and clearing the frame makes the next getInstance build a new one, while the
		// singleton and its tab list remain.
		frame.dispose();
		frame = null;
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		AppContext4.current().unregister(filter);
	}

	/**
	 * Filled once by the constructor and read by buildFrame on every call.
	 */
	private final List<LabeledComponent> tabs = new ArrayList<LabeledComponent>();

	/**
	 * Set once by the static block below; buildFrame wraps it in a Message for the frame title.
	 */
	private static final String title;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		// each character is XOR-ed with a fixed key and a mask chosen by its position
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 105;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 113;
					break;
				case 4:
					mask = 86;
					break;
				case 5:
					mask = 18;
					break;
				default:
					mask = 34;
					break;
			}
			chars[index] = (char) (chars[index] ^ (41 ^ mask));
			index++;
		} while (index < chars.length);
		title = new String(chars).intern();
	}

}
