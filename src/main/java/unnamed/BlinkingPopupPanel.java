/*
 * Builds a small window holding a status button and a second button, and keeps reports in a map
 * keyed by id, highest id first, for display in popups. Adding a report stores it, records its id
 * in arrival order and turns on flashing. Flashing swaps the button icon and schedules a repeating
 * toggle through MouseDispatcher. Removing reports can stop flashing once the map is empty. One
 * SuggestionPanel and one hover Popup are tracked at a time, and showing either kind first hides a
 * leftover hover popup.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class BlinkingPopupPanel extends ItemFactory{

	// xor masks used to unpack the string table
	private static final int[] KEY_MASK = {11, 119, 126, 121, 77, 84, 31};
	private static final String[] strings;

	static {
		// Two packed literals fill this array, so together they may yield at most eight parts; a
		// ninth write would overrun it.
		String[] decoded = new String[8];
		// The returned count is where the second literal's parts begin, so the second literal's
		// parts follow the first's in the array.
		int count = decodeInto(decoded, 0, "", 3, 19);
		decodeInto(decoded, count, "", 12, 50);
		strings = decoded;
	}

	/** Splits a packed literal into length-prefixed parts and unmasks each of them. */
	private static int decodeInto(String[] target, int count, String packed, int firstLength, int key) {
		int length = packed.length();
		int partLength = firstLength;
		// Starts at -1 because each pass increments first. That skips the length character before
		// every part after the first; the first part has no prefix and its length comes from
		// firstLength.
		int pos = -1;
		while (true) {
			pos++;
			target[count++] = unmask(packed.substring(pos, pos + partLength), key);
			pos += partLength;
			// Unpacking stops when the position reaches or passes the end, so the literal must end
			// right after a part.
			if (pos >= length) {
				return count;
			}
			// The character after a part gives the next part's length by its char value, e.g. a
			// char of value 5 means the next five characters.
			partLength = packed.charAt(pos);
		}
	}

	private static String unmask(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		// the first character is unmasked before the length is checked
		do {
			// Each char is xored with the per-call key and the mask at its index modulo 7, e.g.
			// index 8 with key 19 uses 19 ^ KEY_MASK[1].
			chars[index] ^= key ^ KEY_MASK[index % 7];
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private JPanel contentPanel;
	/**
	 * Background of list views on the highlighted phase of pulse; the other phase clears it to
	 * null.
	 */
	private static final Color highlightColor = new Color(159, 204, 255);


	private static final double blinkDelay = 500000000;
	private static final double flashDelay = 200000000;
	private static volatile TaskButton sharedFactory = null;

	private static final int maxBlinks = 5; //number of times to blink
	private static final int minRows = 2;
	/**
	 * Loaded at class initialization, after the static block above has filled the array, which
	 * textual order guarantees.
	 */
	private static final ImageIcon activeIcon = new ImageIcon(TaskButton.class.getResource(strings[2]));
	private static final ImageIcon idleIcon = new ImageIcon(TaskButton.class.getResource(strings[4]));

	/**
	 * Caps the status button at 40 pixels wide with no height limit.
	 */
	public static final Dimension maxButtonSize = new Dimension(40, Integer.MAX_VALUE);
	public static Dimension maxPopupSize = new Dimension(Integer.MAX_VALUE, 250);

	public static final int rowHeight = 35;


	/**
	 * Shared by all instances, so ids from nextId do not repeat across panels; the first id is 0.
	 */
	static final AtomicInteger idCounter = new AtomicInteger(0);

	/**
	 * Reverse natural order, so iteration yields the highest id first.
	 */
	final Map<Integer, ItemReport> itemsById = new TreeMap<>(Collections.reverseOrder());

	private final AtomicBoolean flashing = new AtomicBoolean(false);

	final JButton button;
	private final int columns = 3;
	private final int gap = 8;
	/**
	 * Kept as fields so the same Runnable instance is passed each time; MouseDispatcher.findTask
	 * compares against it to avoid a second toggle schedule.
	 */
	private final Runnable toggleTask = this::toggleIcon;
	private final Runnable pulseTask = this::pulse;
	Dimension screenSize = new Dimension();
	/**
	 * Static, so the value from the most recent constructor is what every instance's
	 * getPreferredSize returns.
	 */
	static Dimension popupSize;
	SuggestionPanel activePopup = null;

	/**
	 * Hover popup from showPopupFor, kept so the next show, or a removeItem call, can hide it.
	 */
	private Popup lastPopup = null;

	private Object anchor;


	/**
	 * Ids in first-add order without duplicates; pulse walks a copy and clears it when blinking
	 * ends.
	 */
	private ArrayList<Integer> orderedIds = new ArrayList<>();

	String tooltip = "";//$NON-NLS-1$
	/**
	 * Phase of pulse, flipped after each full pass over the ids.
	 */
	private boolean highlighted = false;
	private int pulseCount = 0;
	/**
	 * Same object as this; passed as the factory to ItemKind.create in createDefault.
	 */
	ItemFactory self;
	public JFrame frame;
	
	boolean hovered = false;


	public static void main(String[] args){
		// Startup is deferred to the Swing event thread.
		EventQueue.invokeLater(new MainWindowLauncher());
	}	
	

	public BlinkingPopupPanel(){
		
		self = this;
		frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setBounds(100, 100, 450, 300);
		this.contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		frame.setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[1], strings[6]));
		button = new JButton();
		button.setMaximumSize(maxButtonSize);

		// Needs button already assigned; with flashing still false it shows the idle icon.
		updateIcon();
		
		button.addActionListener(new ButtonClickListener(this));
		contentPanel.add(button, strings[5]);
		
		secondaryButton = new JButton(strings[0]);
		secondaryButton.addActionListener(new ActionRelay(this));
		contentPanel.add(secondaryButton, strings[7]);
		
		// Screen size must be set before updatePopupSize, which divides it.
		screenSize.setSize(Toolkit.getDefaultToolkit().getScreenSize());
		updatePopupSize();
		
	
	}

	private void updatePopupSize(){
		// Width is the larger of the button width and one eighth of the screen width; height is
		// one third of the screen height. A 1920x1080 screen and a button not yet laid out at
		// width 0 give 240x360.
		popupSize = new Dimension(Math.max((int)button.getSize().getWidth(), ((int)screenSize.getWidth()/8)), ((int)screenSize.getHeight()/3));
	}


	private JButton secondaryButton;
	
	private synchronized SuggestionPanel createPopup() {

		// The SuggestionPanel gets this panel; hidePopup later reaches the underlying Popup
		// through its popup field.
		return new SuggestionPanel(this);
		
		
	}


	public JButton getButton() {
		return button;
	}


	@Override
	public ItemReport createFromTemplate(ContentType2 type, Object... ctx) {
		// Template items use TaskButton's shared instance as factory, then pass through addItem
		// like any other.
		return addItem(type.create(TaskButton.getInstance(), ctx));
	}


	@Override
	public ItemReport addItem(ItemReport report) {
		boolean flag;
		flag = FlagChecks.primary();
		if(report != null) {
			// A negative id means unassigned, so a fresh id from the shared counter replaces it
			// before the map is keyed.
			if(report.getId() < 0) {
				report.setId(nextId());

			}

			// An existing id replaces the stored report in place and keeps the id's position in
			// orderedIds.
			if(itemsById.containsKey(report.getId())){
				itemsById.replace(report.getId(), report);
				if(!flag) {
					// Setting the list view's minimum size to its current value pins it, so later
					// layout does not recompute it.
					report.getView(ButtonState.LIST).setMinimumSize(report.getView(ButtonState.LIST).getMinimumSize());
					itemsById.put(report.getId(), report);
				}
			}else{
				report.getView(ButtonState.LIST).setMinimumSize(report.getView(ButtonState.LIST).getMinimumSize());
				itemsById.put(report.getId(), report);
			}

			if(!orderedIds.contains(report.getId())){
				orderedIds.add(report.getId());
			}

			// Any non-null report, new or replacing, starts flashing.
			setFlashing(true);
		}

		// Runs even for a null report, which is returned unchanged.
		refresh();
		return report;
	}

	@Override
	public void removeItem(ItemReport report) {
		boolean flag;
		flag = FlagChecks.secondary();

		// While a hover popup shows, this call only hides it and returns; the report stays in the
		// map.
		if(lastPopup != null) {
			lastPopup.hide();
			lastPopup = null;
			return;
		}
		itemsById.remove(report.getId());
		if(orderedIds.contains(report.getId())){
			// Removed by index, since remove with an int argument would treat the id as a
			// position.
			orderedIds.remove(orderedIds.indexOf(report.getId()));
		}

		if(itemsById.isEmpty() && !orderedIds.isEmpty()) {
			setFlashing(false);
			if(!flag) {
				refresh();
				return;

			}


		}

		// With the map empty, the id list is cleared and flashing stops, which switches the icon
		// to idle.
		if(itemsById.isEmpty()) {
			orderedIds.clear();
			setFlashing(false);
		}
		refresh();
	}

	@Override
	public void refresh() {
		// Only an open SuggestionPanel is refreshed.
		if(activePopup != null){
			activePopup.refresh(tooltip);
		}
	}


	public void lookupItem(int id) {
		itemsById.get(id);

	}


	public void attachTo(ContentPanel contentPanel2) {
		assert contentPanel2 != null;
		this.anchor = contentPanel2;
		contentPanel2.addMouseListener(new PressListener(this));
	}

	public void registerHandlers(ArrayList<DebugFlags> handlers) {
		boolean flag;
		flag = FlagChecks.primary();
		PairListener listener;
		// Any mouse-press event from a handler closes the SuggestionPanel.
		listener = ea->{
			if(ea.getKind() == EventType3.EVT_TYPE_MOUSE_PRESSED) {
				hidePopup();
			}
		};
		// without the flag the first handler is taken before hasNext() is asked
		Iterator<DebugFlags> iterator = handlers.iterator();
		boolean checkNext = flag;
		while(!checkNext || iterator.hasNext()) {
			checkNext = true;
			iterator.next().addListener(listener);
		}

	}


	/**
	 * Synchronized with showPopup and createPopup, so checking and clearing activePopup cannot
	 * interleave with them.
	 */
	final synchronized void hidePopup() {
		if(activePopup != null){
			activePopup.popup.hide();
			activePopup = null;
		}
	}

	final synchronized void showPopup() {
		boolean flag;
		flag = FlagChecks.primary();
		// Acts as a toggle: with a panel open and the primary flag set, the call only closes it.
		if(activePopup != null) {
			hidePopup();
			if(flag) {
				return;
			}
		}

		if(lastPopup != null) {
			lastPopup.hide();
			lastPopup = null;
		}



		activePopup = createPopup();


	}

	private static int nextId(){
		return idCounter.getAndIncrement();
	}



	@Override
	public ActionListener createListener(ItemReport report) {
		return new PageActionListener(this, report);
	}


	@Override
	public void showPopupFor(ItemReport report) {
		// Skipped while the SuggestionPanel is open.
		if(activePopup != null){
			return;
		}
		Popup popup = null;
		if(lastPopup != null) {
			lastPopup.hide();
			lastPopup = null;
		}
		PopupFactory factory ;
		JFrame window = AppContext2.getInstance().getFrame();

		ItemReport item = report;
		JButton button = this.button;

		Component infoView;
		int px;
		// HOVER is a shared constant, so this width, taken from popupSize, applies to every later
		// HOVER view.
		ButtonState.HOVER.setWidth((int) getPreferredSize().getWidth());
		infoView = item.getView(ButtonState.HOVER);
		
		factory = PopupFactory.getSharedInstance();
		px = (int) popupSize.getWidth();
		
		infoView.getPreferredSize();
		
		button.getPreferredSize();
		// Aligns the popup's right edge with the button's: a window at x 100, a button at 300 that
		// is 40 wide, and px 240 give x = 200.
		int x = (int) (window.getLocationOnScreen().getX()
				+ button.getLocation().getX() + button.getWidth()
				- px);
				
		// Lifts the bottom above the window's lower edge by two button heights: window y 100 and
		// height 300, view height 60, button height 30 give y = 280.
		int y = (int) (window.getLocationOnScreen().getY()
				+ window.getHeight()
				- (int) infoView.getPreferredSize().getHeight()
				- 2*button.getPreferredSize().getHeight());

		Box v = Box.createVerticalBox();
		v.add(infoView);
		v.setMinimumSize(new Dimension(px, 15));
		v.setMaximumSize(new Dimension(px, 200));
		Dimension size = v.getPreferredSize();
		// Width is forced to px while the content's preferred height is kept.
		v.setPreferredSize(new Dimension(px, size.height));
		// With a null owner, x and y are taken as screen coordinates.
		popup = factory.getPopup(null, v, x, y);
		lastPopup = popup;
		popup.show();

	}


	/**
	 * Without flashing it shows the idle icon and, with the primary flag set, stops there.
	 * Otherwise it shows the active icon and schedules toggleTask unless MouseDispatcher already
	 * holds it.
	 */
	final void updateIcon() {
		boolean flag;
		flag = FlagChecks.primary();

		if(!isFlashing()){
			button.setIcon(idleIcon);
			if(flag) {
				button.repaint();
				button.revalidate();
				return;
			}
		}

		button.setIcon(activeIcon);

		if(MouseDispatcher.findTask(toggleTask) == null){
			MouseDispatcher.scheduleRepeating(toggleTask, 500000000L, 0L);
		}

		button.repaint();
		button.revalidate();
	}

	private void toggleIcon(){
		boolean flag;
		flag = FlagChecks.primary();
		// Moves from idle to active only while flashing; otherwise the icon goes idle.
		if(isFlashing() && button.getIcon() == idleIcon){
			button.setIcon(activeIcon);
			if(!flag) {
				button.setIcon(idleIcon);			
			}


		}else{
			button.setIcon(idleIcon);
		}

		// Reschedules itself only while flashing, so once flashing clears, the next tick leaves
		// the idle icon and stops.
		if(isFlashing()) {
			MouseDispatcher.scheduleRepeating(toggleTask, 500000000L, 0L);
		}
	}


	private void pulse() {
		JPanel taskDisplay;
		int id;
		Iterator<Integer> idIter;
		boolean flag;
		Color toClear;
		List<Integer> working;
		Iterator<Integer> idIter2;
		Component comp;
		boolean checkNext;

		flag = FlagChecks.secondary();

		// A copy, so changes to orderedIds during the pass do not disturb the loops.
		working = new CopyOnWriteArrayList<>(orderedIds);
		// with the flag set the first id is taken before hasNext() is asked
		checkNext = !flag;
		idIter = working.iterator();
		while(!checkNext || idIter.hasNext()) {
			checkNext = true;
			id = ( idIter.next() ).intValue();
			// An id missing from the map ends the whole pass early, with no phase flip and no
			// rescheduling.
			if(itemsById.get(id) == null) {
				return;
			}

			comp = itemsById.get(id).getView(ButtonState.LIST);
			// On the highlight phase, JPanel views are coloured and the loop moves on. The
			// clearing code below runs for them only when the flag is set.
			if(!working.isEmpty() &&
					!this.highlighted) {
				if(comp instanceof JPanel) {

					taskDisplay = (JPanel) comp;
					taskDisplay.setBackground(highlightColor);
					taskDisplay.revalidate();
					taskDisplay.repaint();
					if(!flag) {
						continue;
					}
				}else {
					continue;
				}
			}

			if(comp instanceof JPanel) {
				taskDisplay = (JPanel) comp;

				toClear = null;
				taskDisplay.setBackground(toClear);
				taskDisplay.revalidate();
				taskDisplay.repaint();
			}

		}
		highlighted = !this.highlighted;
		// Reschedules while ids remain and pulseCount is at most maxBlinks. Counting from 0, that
		// is six more passes.
		if( !orderedIds.isEmpty() ? pulseCount <= maxBlinks : false) {
			MouseDispatcher.scheduleRepeating(pulseTask, 200000000L, 0L);
			pulseCount++;
			if(!flag) {
				return;
			}
		}
		// After the last blink, every view is cleared, the id list is emptied and the count is
		// reset, so the next run starts fresh.
		checkNext = !flag;
		idIter2 = working.iterator();
		while(!checkNext || idIter2.hasNext()) {
			checkNext = true;
			id = ( idIter2.next() ).intValue();
			comp = itemsById.get(id).getView(ButtonState.LIST);
			if(comp instanceof JPanel) {
				taskDisplay = (JPanel) comp;
				toClear = null;
				taskDisplay.setBackground(toClear);
			}		

		}

		orderedIds.clear();
		pulseCount = 0;


	}

	public boolean isFlashing() {
		return flashing.get();
	}

	public void setFlashing(boolean _flashing) {
		// The icon updates at once, which starts the toggle task when flashing turns on.
		this.flashing.set(_flashing);
		updateIcon();
	}


	@Override
	public ItemReport createDefault(Object... args) {

		boolean flag;
		ItemKind[] kinds;
		int len;
		flag = FlagChecks.primary();
		// Tries each ItemKind in declaration order and builds the first that matches. No args or
		// no match logs strings[3] and returns null.
		if(args.length != 0){
			kinds = ItemKind.values();
			len = kinds.length;
			// without the flag the first kind is tried before the bound is checked
			boolean checkNext = flag;
			for(int i = 0; !checkNext || i < len; i++) {
				checkNext = true;
				if(kinds[i].matches(args)) {
					return kinds[i].create(self, args);
				}

			}

		}

		Log.logger.error(strings[3]);
		return null;
	}


	@Override
	public ItemReport createAndAdd(Object... args) {
		// A null result from createDefault passes through addItem, which then only refreshes.
		return addItem(createDefault(args));
	}


	@Override
	public ItemReport createAndAddFrom(ItemReport previous, Object... args) {
		ItemReport item = createDefault(args);
		// Taking the previous id makes addItem replace that entry instead of adding one.
		item.setId(previous.getId());

		return addItem(item);
	}


	@Override
	public ItemReport mergeItems(ItemReport a, ItemReport b) {
		// Always returns null; no merge is performed.
		return null;
	}


	@Override
	public void setHighlighted(ItemReport item, boolean enabled) {
		
	}


	@Override
	public Dimension getPreferredSize() {
		// Returns the shared static object itself, so a caller changing it changes it for every
		// instance.
		return popupSize;
	}

}
