/*
 * Keeps a list of selection items, each pairing a stored object with a model node, and turns add,
 * toggle, modify and delete requests into list changes, style changes and listener callbacks.
 * putItem, selectItem and the remove methods look up an existing item by object identity and hand
 * it to changeItem. changeItem adds through addItemInternal or removes through removeItemInternal,
 * fires events through notifyItemChange and fireEvents, then validates against the views and nodes
 * of the application context. start supplies that context and release drops it with the list.
 * Styles per configuration live in a map that updateStyle fills, and a static test mode shared by
 * all instances changes which callbacks fire, whether invalid views are skipped and whether modify
 * requests end in a removal attempt.
 */
package unnamed;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.event.EventListenerList;

public abstract class ItemSelectionManager {

	/**
	 * Set by start and cleared by release; while null, view and node collection return empty or
	 * false and showStatus only logs.
	 */
	protected AppContext4 appContext;
	/**
	 * Every tracked item, ready or not; getSelected filters this list down to the ready ones.
	 */
	protected List<AbstractSelection> items = new ArrayList<AbstractSelection>();
	protected Map<Config2, ItemStyle> styles = new HashMap<Config2, ItemStyle>();

	protected AbstractDataBehavior renderer;
	protected ViewState2 state = ViewState2.UNACTIVATED;
	private final EventListenerList listeners = new EventListenerList();

	public static final String defaultName;
	/**
	 * When set, applyToTargets uses only this window instead of the views found in the context.
	 */
	protected PovWindow fixedTarget;

	public abstract boolean doCommit(List<AbstractSelection> items);

	public List<AbstractSelection> getItems() {
		return this.items;
		
	}

	public ItemStyle getStyle(Project project) {
		return this.styles.get(project);
	}

	protected AbstractDataBehavior getRenderer() {
		// While the field is null, createRenderer runs on every call and its result is not stored.
		return this.renderer == null ? createRenderer() : this.renderer;
		
	}

	public abstract AbstractDataBehavior createRenderer();

	public ViewState2 getState() {
		return this.state;
		
	}

	protected ItemSelectionManager() {
		reset();
		
	}

	/**
	 * Returns false only when interrupted while waiting on a start already in progress; otherwise
	 * it ends in READY, or in NOAPPSTATE when no current context exists, and returns true.
	 */
	public synchronized boolean start() {
		if(this.state == ViewState2.IN_PROGRESS) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				Log.logger.error(Log.stackTrace(e));
				return false;
				
			}
			
		} else {
			this.state = ViewState2.IN_PROGRESS;
			// reset sets the state back to UNACTIVATED, so the state seen after start comes from
			// the context check below.
			reset();
			
			this.appContext = AppContext4.getCurrent();
			if(this.appContext == null)  {
				this.state = ViewState2.NOAPPSTATE;
				return true;
				
			}
			
			registerListeners();
			this.state = ViewState2.READY;
			
		}
		return true;
		
	}

	/**
	 * Each call adds a further pair of handler instances to the context and to the shared
	 * AppContext5 instance.
	 */
	public void registerListeners() {
		if(this.appContext == null) {
			return;
			
		}
		
		this.appContext.addListener(new AppListener(this));
		AppContext5.getInstance().addHandler(new GroupsRemovedHandler(this));
		
	}

	public <T extends EventListener> void addListener(Class<T> listenerType, T listener) {
		this.listeners.add(listenerType, listener);
		
	}

	public <T extends EventListener> void removeListener(Class<T> listenerType, T listener) {
		this.listeners.remove(listenerType, listener);
		
	}

	public <T extends EventListener> EventListener[] getListeners(Class<T> listenerType) {
		return this.listeners.getListeners(listenerType);
		
	}

	/**
	 * Keeps list order; an empty list comes back when no item is ready.
	 */
	public List<AbstractSelection> getSelected() {
		List<AbstractSelection> result = new ArrayList<AbstractSelection>();
		for(AbstractSelection item : this.items) {
			if(!item.isReady()) {
				continue;
				
			}
			
			result.add(item);
			
		}
		
		return result;
		
	}

	/**
	 * A known object gets the new item's state copied onto the existing entry and a MODIFY; a
	 * failed copy is only logged and the MODIFY still goes ahead.
	 */
	public boolean putItem(AbstractSelection item) {
		AbstractSelection existing = findItem(item.getStore());
		if(existing != null) {
			if(!existing.copyStateFrom(item)) {
				Log.logger.error(new StringBuilder(strings[ 4]).append(item.getStore()).toString());
				
			}
			return changeItem(existing, ChangeType.MODIFY);
			
		}
		return changeItem(item, ChangeType.ADD);
		
	}

	public boolean removeObject(Identifiable object) {
		AbstractSelection item = findItem(object);
		if(item == null) {
			return false;
			
		}
		
		return changeItem(item, ChangeType.DELETE);
		
	}

	public boolean removeItem(AbstractSelection item) {
		if(item == null) {
			return false;
			
		}
		
		return changeItem(item, ChangeType.DELETE);
		
	}

	/**
	 * Each found item goes through changeItem, which fires its own DELETE, and then one more
	 * DELETE event carries all found items together; the result is false if any object had no
	 * item.
	 */
	public boolean removeObjects(List<? extends Identifiable> list) {
		boolean valid = true;
		List<AbstractSelection> events = new ArrayList<AbstractSelection>();
		for(Identifiable store : list) {
			AbstractSelection item = findItem(store);
			if(item == null) {
				valid = false;
				continue;
				
			}
			
			events.add(item);
			changeItem(item, ChangeType.DELETE);
			
		}
		
		fireEvents(events, ChangeType.DELETE);
		
		return valid;
		
	}

	/**
	 * Fires a single DELETE event for the whole list and always returns true; this.items is not
	 * changed here.
	 */
	public boolean removeItems(List<AbstractSelection> list) {
		fireEvents(list, ChangeType.DELETE);
		return true;
		
	}

	public void removeAllItems() {
		removeItems(this.items);
		
	}

	/**
	 * addOnly maps to WEAK_ADD, which adds an unknown item without events and leaves a known one
	 * in place; otherwise TOGGLE adds an unknown item or removes a ready known one.
	 */
	public boolean selectItem(AbstractSelection item, boolean addOnly) {
		ChangeType type;
		AbstractSelection existing = findItem(item.getStore());
		if(existing == null) {
			existing = item;
			
		}
		
		type = addOnly ?
				ChangeType.WEAK_ADD
				:
					ChangeType.TOGGLE;
		return changeItem(existing, type);
		
	}

	public abstract boolean acceptsTarget(Node2 node);

	public List<Node2> getSelectedTargets() {
		return toTargets(getSelected());
		
	}

	/** The current command flag; handlers check it before they handle a model change. */
	public static int checkState() {
		return Command.checkState();
	}

	/**
	 * Keeps the first occurrence of each node, compared with equals, in list order; the indexOf
	 * check makes this quadratic in the list size.
	 */
	public static List<Node2> toTargets(List<AbstractSelection> list) {
		List<Node2> result = new ArrayList<Node2>(list.size());
		for(int i = 0; i < list.size(); i++) {
			Node2 node = list.get(i).getNode();
			if(result.indexOf(node) != -1) {
				continue;
				
			}
			result.add(node);
			
		}
		return result;
		
	}

	public static Iterator<AbstractSelection> iteratorOf(List<AbstractSelection> items) {
		return new EntryIterator(items);
		
	}

	public static ListIterator<Identifiable> listIteratorOf(List<AbstractSelection> items) {
		return new WrappingListIterator(items);
		
	}

	/**
	 * Applies only to ready items, since the list comes from getSelected.
	 */
	public void setAllSelected(boolean com) {
		List<AbstractSelection> items = getSelected();
		setSelected(items, com);
		
	}

	public void setSelected(List<AbstractSelection> list, boolean com) {
		for(AbstractSelection item : list) {
			item.setEnabled(com);
			
		}
		
	}

	protected abstract void onItemChanged(AbstractSelection item, ChangeKind2 status);

	protected void showStatus(String message) {
		if(this.appContext == null ) {
			Log.logger.error(new StringBuilder(strings[ 0]).append(message).toString());
			return;
			
		}
		ItemReport r = this.appContext.getReporter().createReport(message);
		this.appContext.getReporter().publish(r);
		
	}

	public void reset() {
		this.state = ViewState2.UNACTIVATED;
		
	}

	public void clearItemList() {
		this.items.clear();
		
	}

	public void release() {
		reset();
		this.appContext = null;
		this.clearItemList();
		
	}

	/**
	 * Without a config or edge loop, a fresh default style replaces any stored one; with a loop
	 * and no stored style, one is built from the range and the loop length; otherwise the stored
	 * style is updated. intensity and minWidth are unboxed on the second path, so they must be
	 * non-null there.
	 */
	public void updateStyle(Config2 config, Float intensity, Float minWidth, boolean update) {
		int flag = computeFlag();
		EdgeLoop loop = config != null ? config.getEdgeLoop() : null;
		ItemStyle style = this.styles.get(config);
		if(loop == null) {
			Log.logger.debug(strings[ 6]);
			style = new ItemStyle();
			if(flag != 0) {
				Sentinel.check(new Sentinel[2]);
				style.update(intensity, minWidth);
				
			}
			
		} else if(style == null) {
			float w = (float) loop.getGeometry().getLength();
			style = new ItemStyle(new DoubleRange(intensity.floatValue(), minWidth.floatValue()), w);
			if(flag != 0) {
				style.update(intensity, minWidth);
				
			}
			
		} else {
			style.update(intensity, minWidth);
			
		}
		
		// A null config is stored as a key too, since HashMap accepts a null key.
		this.styles.put(config, style);
		Log.logger.debug(String.format(strings[ 3], style.getRange().getMin(), style.getRange().getMax(),
				style.getLimits().getLower(), style.getLimits().getUpper())
				);
		// Enables all ready items and commits them so the new style is drawn at once.
		if(update) {
			setAllSelected(true);
			commitSelection();
			
		}
		
	}

	/** The style the items of the project are drawn in, or null while it has none. */
	protected ItemStyle styleFor(Config2 config) {
		return this.styles.get(config);
	}

	public void updateAllStyles(Float intensity, Float minWidth, boolean update) {
		List<Config2> catalogue = AppContext5.getInstance().getAll(Config2.class);
		if(!CollectionUtils.isEmpty(catalogue)) {
			for(Config2 config : catalogue) {
				// Passes false so the enable-and-commit step runs once after the loop rather than
				// once per configuration.
				updateStyle(config, intensity, minWidth, false);
				
			}
			
		}
		if(update) {
			setAllSelected(true);
			commitSelection();
			
		}
		
	}

	public boolean isSelected(AbstractSelection item) {
		List<AbstractSelection> list = getSelected();
		// Compares with equals and counts only ready items, so a tracked item that is not ready
		// reports false.
		return list.indexOf(item) == -1 ? false : true;
		
	}

	public boolean containsObject(Identifiable com) {
		return findItem(com) != null;
		
	}

	/** Whether an item is made of the model node. */
	public boolean containsObject(Node2 node) {
		List<AbstractSelection> list = getItems();
		for (AbstractSelection item : list != null ? list : new ArrayList<AbstractSelection>()) {
			if (item != null && item.getNode() == node) {
				return true;
			}
		}
		return false;
	}

	public boolean isObjectSelected(Identifiable com) {
		AbstractSelection item = findItem(com);
		return item != null && item.isReady();
		
	}

	/**
	 * Matches by reference on the stored object, not equals, and skips null entries; a linear scan
	 * returning the first match.
	 */
	public AbstractSelection findItem(Identifiable element) {
		if(element == null) {
			return null;
			
		}
		
		for(AbstractSelection item : this.items) {
			if(element == (item != null ? item.getStore() : null)) {
				return item;
				
			}
			
		}
		return null;
		
	}

	public boolean commitSelection() {
		return doCommit(getSelected());
		
	}


	/**
	 * Works on a snapshot of the list taken before the change and validates against it afterwards;
	 * the validation result does not affect the returned value.
	 */
	protected boolean changeItem(AbstractSelection item, ChangeType status) {
		boolean ret = false;
		if(item == null || this.items == null) {
			return false;
			
		}
		
		int idx = this.items.indexOf(item);
		List<AbstractSelection> selected = new ArrayList<AbstractSelection>(this.items);
		if(idx == -1) {
			return addItemInternal(item, status, selected);
			
		}
		
		// A TOGGLE on an item that is not ready becomes a MODIFY, so it is refreshed rather than
		// removed.
		if(!item.isReady() && status == ChangeType.TOGGLE) {
			status = ChangeType.MODIFY;
			
		}
		
		if(status == ChangeType.MODIFY || status == ChangeType.ADD) {
			notifyItemChange(item, status);
			
			ret = true;
			// With test mode 0 the result comes from removeItemInternal, which returns false for
			// MODIFY and ADD without removing; with any other test mode it stays true. So putItem
			// on a known object returns false under test mode 0.
			if(ItemSelectionManager.getTestMode() == 0) {
				ret = removeItemInternal(item, status, idx, selected);
				
			}
			
		} else {
			ret = removeItemInternal(item, status, idx, selected);
			
		}
		
		validateWith(item, selected);
		
		return ret;
		
	}

	/**
	 * Only WEAK_ADD, TOGGLE and ADD add; any other cause on an unknown item returns false with no
	 * change.
	 */
	private boolean addItemInternal(AbstractSelection item, ChangeType cause, List<AbstractSelection> selected) {
		if(!(cause == ChangeType.WEAK_ADD || cause == ChangeType.TOGGLE || cause == ChangeType.ADD)) {
			return false;
			
		}
		
		this.items.add(item);
		
		// A WEAK_ADD item joins the list without a style change, event or validation, and reports
		// false.
		if(cause == ChangeType.WEAK_ADD) {
			return false;
			
		}
		
		selected.add(item);
		
		item.applyStyle(true, true);
		notifyItemChange(item, ChangeType.ADD );
		
		return validateWith(item, selected);
		
	}

	public void setItems(List<AbstractSelection> items) {
		this.items.clear();
		if(items != null) {
			this.items.addAll(items);
			
		}
		
		fireEvents(this.items, ChangeType.MODIFY);
		
	}

	/**
	 * Only REMOVE, DELETE and TOGGLE remove, at the index found by changeItem; a TOGGLE is
	 * reported to listeners as REMOVE.
	 */
	private boolean removeItemInternal(AbstractSelection item, ChangeType status, int idx, List<AbstractSelection> list) {
		boolean ret = false;
		if(status != ChangeType.REMOVE && status != ChangeType.DELETE && status != ChangeType.TOGGLE) {
			return ret;
			
		}
		
		this.items.remove(idx);
		ret = true;
		
		item.applyStyle(false, true);
		
		if(status == ChangeType.TOGGLE) {
			status = ChangeType.REMOVE;
			
		}
		
		notifyItemChange(item, status);
		
		validateWith(item, list);
		
		return ret;
		
	}

	protected void notifyItemChange(AbstractSelection item, ChangeType status) {
		List<AbstractSelection> list = CollectionUtils.asList(new AbstractSelection[]{item});
		fireEvents(list, status);
		
	}

	/**
	 * flag is 21 under test mode 0 and 0 otherwise. With a nonzero flag, ADD also calls onChanged,
	 * REMOVE calls onRemoved twice and then onAdded and onChanged, and DELETE adds onAdded and
	 * onChanged; TOGGLE and WEAK_ADD reach no callback.
	 */
	public void fireEvents(List<? extends AbstractSelection> set, ChangeType status) {
		int flag = computeFlag();
		// The cast holds because EventListenerList builds the array with the requested component
		// type.
		NodeStateListener[] list = (NodeStateListener[]) getListeners(NodeStateListener.class);
		if(CollectionUtils.isNullOrEmpty(list)) {
			return;
			
		}
		
		ModelChangeEvent event = new ModelChangeEvent();
		// All listeners share one event whose attributes hold the affected items under a single
		// key.
		event.getAttributes().put(strings[ 1], set);
		
		for(NodeStateListener listener : list) {
			switch(status) {
			case ADD:
				listener.onAdded(event);
				if(flag != 0) {
					listener.onChanged(event);
					
				}
				break;
				
			case MODIFY:
				listener.onChanged(event);
				break;
				
			case REMOVE:
				listener.onRemoved(event);
				if(flag != 0) {
					listener.onRemoved(event);
					listener.onAdded(event);
					listener.onChanged(event);
					
				}
				break;
				
			case DELETE:
				listener.onRemoved(event);
				if(flag != 0) {
					listener.onAdded(event);
					listener.onChanged(event);
					
				}
				break;
				
			default:
				break;
				
			}
			
		}
		
		
	}

	public boolean hasTarget(Node2 element) {
		return element.getProperty(getPropertyKey()) != null;
		
	}

	public List<Element2> collectNodes() {
		List<Element2> nodes = new LinkedList<Element2>();
		if(this.appContext == null)  {
			return nodes;
			
		}
		// Only WalkViewPanel views contribute, each with its element.
		for(DebugFlags v : this.appContext.getAllViews()) {
			if(!(v instanceof WalkViewPanel)) {
				continue;
				
			}
			
			nodes.add(v.getElement());
			
		}
		
		return nodes;
		
	}

	protected boolean validateNodes(List<AbstractSelection> items) {
		List<Element2> nodes = collectNodes();
		return checkAccess(nodes, items);
		
	}

	/**
	 * Ignores both arguments and reports whether the shared AppContext5 instance is available.
	 */
	protected boolean checkAccess(Iterable<Element2> nodes, List<AbstractSelection> items) {
		return AppContext5.getInstance().isAvailable();

	}

	public boolean validateViews(List<AbstractSelection> list) {
		List<PovWindow> targets = new ArrayList<PovWindow>();
		if(this.appContext == null) {
			return false;
			
		}
		List<DebugFlags> views = this.appContext.getViews(ViewMode.POV);

		for(DebugFlags v : views) {
			if(!(v instanceof PovWindow)) {
				continue;
				
			}

			PovWindow v2 = (PovWindow) v;
			// Invalid views are dropped only when test mode is nonzero; under test mode 0 they
			// stay as targets.
			if(!v.isValid() && ItemSelectionManager.getTestMode() != 0) {
				continue;
				
			}

			targets.add(v2);

		}

		return applyToTargets(targets, list);

	}

	protected boolean applyToTargets(Iterable<PovWindow> viewTargets, List<AbstractSelection> list) {
		boolean valid = true;
		if(this.fixedTarget != null) {
			List<PovWindow> targets = new ArrayList<PovWindow>();
			targets.add(this.fixedTarget);
			viewTargets = targets;
			
		}
		
		for(PovWindow view : viewTargets) {
			// The non-short-circuit and makes every target get applied even after one fails; an
			// empty target list yields true.
			valid &= applyToTarget(view, false);
			
		}
		
		return valid;
		
	}

	protected abstract boolean applyToTarget(PovWindow view, boolean applyValues);

	public boolean validate(List<AbstractSelection> items) {
		// Node validation runs first so it happens even when view validation fails.
		boolean nodeSuccess = validateNodes(items);
		return validateViews(items) && nodeSuccess;
		
	}

	public boolean validateSelection() {
		return validate(getSelected());

	}

	/**
	 * The item is not used; validation runs over the given list alone.
	 */
	public boolean validateWith(AbstractSelection item, List<AbstractSelection> items) {
		return validate(items);
		
	}

	public boolean matchesAny(final Bounds bb, final Project project, List<AbstractSelection> items) {
		// A null or empty list yields false.
		return items != null && items.stream().anyMatch(item -> item.matches(bb, project));
		
	}

	public String getName() {
		return strings[ 2];
		
	}

	public String getDescription() {
		return strings[ 5];
		
	}

	public String getLabel() {
		return strings[ 2];
		
	}

	public static PropertyMap resolveValue(Node2 element, String key) {
		String ns =  (String) element.getProperty(key);
		// A missing property reaches the parser as an empty string rather than null; a non-String
		// property value fails the cast.
		ns = ns == null ? "" : ns;
		return ValueFactory.parse(ns);
		
	}

	public abstract String getPropertyKey();

	public float getMaxDistance() {
		return 250.0f;

	}

	public Set<Candidate2> findNearby(List<AbstractSelection> items) {
		return findNearbyWithin(items, getMaxDistance());

	}

	/**
	 * A null list means the ready items. Candidates matched for one item are removed from the
	 * candidate set, so each candidate is tested again only by items that have not yet matched it
	 * and appears in the result once.
	 */
	public Set<Candidate2> findNearbyWithin(List<AbstractSelection> items, float distance) {
		Set<Candidate2> resultSet = new HashSet<Candidate2>();
		Set<Candidate2> otherItems = AppContext5.getInstance().getCandidates(false);
		if(items == null) {
			items = getSelected();
			
		}

		for(AbstractSelection item : items) {
			Node2 element = item.getNode();

			Set<Candidate2> set = filterNearby(element, otherItems, distance);
			resultSet.addAll(set);
			otherItems.removeAll(set);

		}

		return resultSet;

	}

	public void setFixedTarget(PovWindow view) {
		this.fixedTarget = view;
		
	}

	public PovWindow getFixedTarget() {
		return this.fixedTarget;
		
	}

	public Set<Candidate2> findNearbyAll() {
		return findNearbyWithin(null, getMaxDistance());
		
	}

	private Set<Candidate2> filterNearby(Node2 element, Set<Candidate2> otherItems, float distance) {
		Set<Candidate2> resultSet = new HashSet<Candidate2>();
		for(Candidate2 candidate : otherItems) {
			if(candidate.isNear(element, distance)) {
				resultSet.add(candidate);
				
			}

		}

		return resultSet;

	}

	public List<Identifiable> getObjects() {
		List<Identifiable> list = new ArrayList<Identifiable>(getSelected().size());
		// getSelected runs twice here, once for the capacity and once for the loop.
		for(AbstractSelection item : getSelected()) {
			list.add(item.getStore());
		}
		return list;
		
	}

	/**
	 * Shared by every instance; nonzero makes computeFlag return 0, keeps modify requests from
	 * attempting a removal and lets validateViews skip invalid views.
	 */
	private static int testMode;
	public static void setTestMode(int testVal) {
		ItemSelectionManager.testMode = testVal;
		
	}

	public static int getTestMode() {
		return ItemSelectionManager.testMode;
		
	}

	/**
	 * 21 when test mode is 0, else 0; fireEvents and updateStyle read it as a nonzero-or-zero
	 * switch.
	 */
	public static int computeFlag() {
		return ItemSelectionManager.getTestMode() != 0 ? 0 : 21;
		
	}
	private static final String[] strings;
	static {
		String[] cs = new String[ 7];
		int cr = 0;
		String str = ""
				;
		int l = str.length();
		char c = (char) 6;
		int s = -1;
		// Class loading sets a nonzero test mode, so computeFlag returns 0 until setTestMode is
		// called with 0.
		setTestMode(75);
		int cn = 91;
		boolean lastPool = false;
		// Decode the two string pools: each segment is XORed with the pool key and a rolling key
		while (true) {
			s++;
			String str2 = str.substring(s, s + c);
			char[] ch = str2.toCharArray();  int chl = ch.length, chr = 0;
			do {
				int k = chr % 7;
				ch[chr] = (char) (ch[chr] ^ (cn ^ (k != 0
						? k != 1 ? k != 2 ? k != 3 ? k != 4 ? k != 5 ? 47 : 19 : 91 : 22
								: 3 : 125 : 103)));
				chr++;
			} while (chr < chl);

			cs[cr++] = new String(ch).intern();
			s += c;
			if (s < l) {
				c = str.charAt(s);
				continue;
			}
			if (lastPool) {
				break;
			}
			str = ""
			;
			l = str.length();
			c = (char) 9;
			s = -1;
			cn = 12;
			lastPool = true;
		}
		strings = cs;
		// The same entry that getName and getLabel return.
		defaultName = strings[ 2];
	}
}
