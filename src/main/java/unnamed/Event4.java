package unnamed;

/**
 * Wrapper class around an EditionEvent which
 * describes a change happening on a Model in
 * an application.
 *
 * Event includes information on type, source
 * and an optional Map of further attributes
 * related (dependant) on or to the actual event.
 */
public class Event4{

	private boolean enabled = true;

	public boolean isEnabled(){ return enabled; }


	private EditionEvent type;
	public EditionEvent getType(){ return type; }
	public Event4 setType(EditionEvent type){ this.type = type; return this; }


	private EventSource source;
	public EventSource getSource(){ return source; }
	public Event4 setSource(EventSource source){ this.source = source; return this; }

	private PropertyMap edit;
	public PropertyMap getEdit(){ return edit; }
	public Event4 setEdit(PropertyMap edit){
		this.edit = edit;

		return this;
	}


	public Event4(EditionEvent type, EventSource source, PropertyMap edit){
		this.type = type;
		this.source = source;
		this.edit = edit;
	}

	public Event4(EditionEvent type, EventSource source){
		this(type, source, new PropertyMap());
	}

	/**
	 * Enables dispatching of this Event.
	 */
	public void enable(){ enabled = true; }

	/*
	 * Disables dispatching of this Event. A
	 * disabled Event should not be handed to
	 * more listeners.
	 */
	public void disable(){ enabled = false; }
}
