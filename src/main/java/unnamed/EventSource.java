package unnamed;

/**
 * An EventSource can fire events when a transformation
 * is applied based on a certain TransformMode and some
 * current attributes.
 */
public interface EventSource{

	/*
	 * Retrieves all transformations this
	 * source supports by default. Individual
	 * instances may support fewer tprmsform modes.
	 */
	TransformMode[] listTransforms();


	/*
	 * Retrieves all supported transformations of
	 * an optional target element. If element is
	 * null, all modes supported by default are
	 * returned, to disallow certain operations
	 * on an element basis return them from this
	 * method.
	 *
	 * Calling this method with a null value is
	 * same as #listTransforms()
	 */
	default TransformMode[] getTransforms(Element2 element){
		return listTransforms();
	}

	/**
	 * Applies the given transform with the given modification attributes.
	 */
	@Deprecated
	void apply(TransformMode tmode, PropertyMap modAttrs);


	// convenience methods

	default boolean supports(TransformMode tmode, Element2 element){
		TransformMode[] modes = getTransforms(element);
		if(modes == null) return false;
		for(TransformMode mode : modes)
			if(mode == tmode) return true;
		return false;
	}

	default void addListener(ResultConsumer listener){
		ListenerRegistry.addListener(this, listener);
	}

	default void removeListener(ResultConsumer listener){
		ListenerRegistry.removeListener(this, listener);
	}

	// internal invocation

	default ResultConsumer addListener(EditionEvent forType, Runnable codeBlock){
		ResultConsumer listener = event -> {
			if(forType == EditionEvent.ANYTHING || event.getType() == forType)
				codeBlock.run();
		};

		addListener(listener);
		return listener;
	}

	default ResultConsumer addListener(EditionEvent forType, ResultConsumer listener){
		ResultConsumer l = event -> {
			if(forType == EditionEvent.ANYTHING || event.getType() == forType)
				listener.accept(event);
		};

		addListener(l);
		return l;
	}

	default void clearListeners(){
		ListenerRegistry.clearListeners(this);
	}

	/*
	 * Dispatches the given Event to all currently
	 * registered ResultConsumers.
	 */
	default void dispatch(Event4 event){
		event.setSource(this);
		event.enable();
		for(ResultConsumer listener : ListenerRegistry.getListeners(this)){
			listener.accept(event);
			
			// if the listener disabled the event, no
			// more listeners get the event.
			if(!event.isEnabled()) return;
		}
	}

	/*
	 * Fires an Event of given type with
	 * an empty edit PropertyMap.
	 */
	default void fire(EditionEvent type){
		dispatch(new Event4(type, this));
	}

	/*
	 * Fires an Event with an explicitly specified
	 * edit PropertyMap.
	 * @see #fire(EditionEvent)
	 */
	default void fire(EditionEvent type, PropertyMap edit){
		if(edit == null) dispatch(new Event4(type, this));
		else dispatch(new Event4(type, this, edit));
	}
}
