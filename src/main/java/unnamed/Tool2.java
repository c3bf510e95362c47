/*
 * Base for tools that link mouse behaviors to an EventSource. Each tool keeps a list of behavior
 * nodes that are registered as listeners on its current source. When the source changes, the nodes
 * move to the new source, EDITION_END is fired at the old one, and EDITION_START is fired at the
 * new one with the tool under editionName. A static map holds one shared tool per mode, and at
 * class load it holds only the TRANSLATE tool. attach and detach add each node's branch group to a
 * viewer's root group, or remove it.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;

/**
 * Base class for all tools.
 */
public abstract class Tool2{

	public static final TransformMode[] allTools;
	public static final TransformMode[] rotationTools;
	public static final TransformMode[] translationTools;
	public static final TransformMode[] noTools;

	static{
		// editionName, the key under which setEventSource passes the tool, is built here from a
		// key and the same kind of mask, before the tool map is filled.
		int[] mask = {35, 37, 79, 47, 101, 127, 78};
		char[] key = "".toCharArray();
		int i = 0;
		do {
			key[i] = (char) (key[i] ^ (41 ^ mask[i % 7]));
			i++;
		} while(i < key.length);
		editionName = new String(key).intern();
		allTools = new TransformMode[]{
			TransformMode.TRANSLATE, TransformMode.ROTATE
		};
		rotationTools = new TransformMode[]{
			TransformMode.ROTATE
		};
		translationTools = new TransformMode[]{
			TransformMode.TRANSLATE
		};
		noTools = new TransformMode[0];
		// instances must be assigned before the put, because building the TranslateTool runs
		// Tool2's constructor during this initializer; that tool starts with no event source.
		instances = new HashMap<>();
		Tool2.instances.put(TransformMode.TRANSLATE, new TranslateTool(null));
	}

	private TransformMode type;

	private EventSource eventSource;

	private final ArrayList<AbstractMouseBehavior> nodes;

	private PropertyMap edit;

	protected Component component;

	private static final Map<TransformMode, Tool2> instances;

	private static final String editionName;


	public TransformMode getType(){
		return type;
	}

	/**
	 * Duplicates are ignored. A node added while there is no source is registered later by
	 * setEventSource.
	 */
	protected void addNode(AbstractMouseBehavior node){
		if(!nodes.contains(node)){
			nodes.add(node);

			if(eventSource != null) eventSource.addListener(node);
		}
	}

	/**
	 * Unregisters the node from the current source even if it was not in the list.
	 */
	protected void removeNode(AbstractMouseBehavior node){
		nodes.remove(node);

		if(eventSource != null) eventSource.removeListener(node);
	}

	public EventSource getEventSource(){
		return eventSource;
	}

	/**
	 * Calls newEdit first if asked, then moves every node from the old source to the new one,
	 * fires EDITION_END at the old source and EDITION_START at the new one. Passing the current
	 * source again still removes and re-adds the nodes and fires both events at it.
	 */
	public void setEventSource(EventSource eventSource, boolean newEdit){
		EventSource oldSource = this.eventSource;
		this.eventSource = eventSource;

		if(newEdit) newEdit();
		for(AbstractMouseBehavior node : nodes){
			if(oldSource != null) oldSource.removeListener(node);
			if(this.eventSource != null)
				this.eventSource.addListener(node);
		}

		// if moving from the old source, dispatch end of
		// edition to it
		if(oldSource != null){
			oldSource.fire(EditionEvent.EDITION_END);
		}

		// notify the new source that an edition starts with this tool
		PropertyMap temp = new PropertyMap();
		temp.put(editionName, this);
		if(this.eventSource != null){
			this.eventSource.fire(EditionEvent.EDITION_START, temp);
		}
	}

	public void setEventSource(EventSource eventSource){
		setEventSource(eventSource, true);
	}

	public PropertyMap getEdit(){
		return edit;
	}

	/**
	 * Replaces the map instead of clearing it, so callers that kept the old one from getEdit still
	 * see its contents.
	 */
	public void newEdit(){
		edit = new PropertyMap();
	}

	/**
	 * The list starts empty; nodes that subclasses add later through addNode are registered with
	 * the given source at once.
	 */
	public Tool2(TransformMode type, EventSource eventSource){
		nodes = new ArrayList<>();
		this.type = type;
		this.eventSource = eventSource;

		edit = new PropertyMap();
	}

	protected abstract Component createComponent();

	public Component getComponent(){
		// Created on first use and cached; if createComponent returns null, it is called again on
		// every later call.
		if(component == null) component = createComponent();
		return component;
	}

	// convenience methods

	/**
	 * Passes the given transform and edit to the event source, if any.
	 */
	public void fireEvent(TransformMode type, PropertyMap edit){
		// Goes through the source's apply method directly, not through dispatch, so listeners are
		// not notified here.
		if(eventSource != null)
			eventSource.apply(type, edit);
	}

	/**
	 * Returns null for any mode without a registered tool; only TRANSLATE has one.
	 */
	public static Tool2 forType(TransformMode type){
		return instances.get(type);
	}


	public void attach(DebugFlags j){
		for(AbstractMouseBehavior mb : nodes){
			BranchGroup bg = mb.getBranchGroup(j);
			// A node's group is added only if it is non-null and not already a child of the root
			// group, so calling attach twice adds nothing new.
			if (bg != null && j.getUniverse().getRootGroup().indexOfChild(bg) == -1) {
				// Gruppe nicht in der Szene vorhanden
				j.getUniverse().getRootGroup().addChild(bg);
			}
		}
	}

	public void detach(DebugFlags j){
		for(AbstractMouseBehavior mb : nodes){
			BranchGroup bg = mb.getBranchGroup(j);
			// A group is removed only if it is currently a child of the root group.
			if (j.getUniverse().getRootGroup().indexOfChild(bg) != -1) {
				// Gruppe in der Szene vorhanden
				j.getUniverse().getRootGroup().removeChild(bg);
			}
		}
	}
}
