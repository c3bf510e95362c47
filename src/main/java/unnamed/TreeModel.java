/*
 * Keeps a tree of TreeNode3 built from a list of LayerGroup: a root with no item and one direct
 * child per group. As a NodeEventListener it reacts to node events. Some handlers change the tree
 * first, by adding a root child, removing a matching node, or rebuilding everything. It then
 * forwards the event to registered TreeListeners through onShow, onOpen, onClose, onUpdate or
 * onHide. Each forwarded EventData2 carries this model and the project taken from the incoming
 * context. The constructor populates the tree, so root is set once construction returns, and
 * buildTree can then compute the bounds of the whole tree.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

public class TreeModel implements NodeEventListener
{
	/**
	 * getState hands out this same instance rather than a copy, so changes made through it are
	 * seen by every caller.
	 */
	private ObjectProperties state = new ObjectProperties ();
	
	public ObjectProperties getState ()
	{
		return ( state );
	}
	
	/**
	 * Listeners are stored under the TreeListener.class key; getListeners returns a new array on
	 * every call.
	 */
	private final EventListenerList listenerList = new EventListenerList ();
	
	/**
	 * Replaced by a new node on each populate, so a root reference held by a caller goes stale
	 * after a rebuild.
	 */
	protected TreeNode3 root = null;
	protected AppContext4 context;
	
	public TreeNode3 getRoot ()
	{
		return ( root );
	}
	
	public AppContext4 getContext ()
	{
		return ( context );
	}
	
	protected Project2 owner = null;
	
	public Project2 getOwner ()
	{
		return ( owner );
	}
	
	/**
	 * populate runs last, after owner and context are set; a null groups list leaves a root with
	 * no children.
	 */
	public TreeModel ( Project2 project, AppContext4 context, ArrayList<LayerGroup> groups )
	{
		super ();
		
		owner = project;
		this.context = context;
		
		populate ( groups );
	}
	
	/**
	 * A listener already registered (compared by identity) is not added again, so it receives one
	 * notification per event.
	 */
	public void addListener ( TreeListener listener )
	{
		boolean active; active = LayerGroup.isActive ();
		
		// get list
		TreeListener[] listenerArray = listenerList.getListeners (
			TreeListener.class
		);
		
		int i = 0;
		boolean checked = !active;
		
		while ( !checked || i < listenerArray.length ) {
			if ( listenerArray[i] == listener ) {
				return;
			}
			
			i++;
			checked = true;
		}
		
		// add
		listenerList.add (
			TreeListener.class,
			listener
		);
	}
	
	/**
	 * EventListenerList removes one matching entry and does nothing if the listener is absent.
	 */
	public void removeListener ( TreeListener listener )
	{
		listenerList.remove (
			TreeListener.class,
			listener
		);
	}
	
	public TreeListener[] getListeners ()
	{
		return ( listenerList.getListeners (
			TreeListener.class
		) );
	}
	
	/**
	 * Only this top-level call passes true, so the root's bounds are computed once after all
	 * nested bounds are merged; nested calls pass false.
	 */
	public BoundingVolume buildTree ()
	{
		return ( root.asWrapper ( true ) );
	}
	
	/**
	 * Discards the previous tree entirely; groups become direct children of a new root in list
	 * order.
	 */
	public void populate ( ArrayList<LayerGroup> groups )
	{
		boolean suppressed; suppressed = LayerGroup.isSuppressed ();
		
		// construct the tree from the project
		root = new TreeNode3 ( this );
		// The root carries no item, so getItems and lookup on it return null.
		root.setItem ( ( LayerGroup ) null );
		
		// for each, add it
		if ( groups != null ) {
			Iterator<LayerGroup> iterator = groups.iterator ();
			boolean checked = suppressed;
			
			while ( !checked || iterator.hasNext () ) {
				LayerGroup group = iterator.next ();
				TreeNode3 n = new TreeNode3 ( this );
				
				n.setItem ( group );
				root.addChildNode ( n );
				
				checked = true;
			}
		}
	}
	
	/**
	 * Leaves the tree unchanged; it only tells listeners through onShow, passing the model and the
	 * project from the context.
	 */
	@Override
	public void onNodeAdded ( EventContext e )
	{
		boolean suppressed; suppressed = LayerGroup.isSuppressed ();
		
		Project2 project = ( Project2 ) e.get ( 
			TreeModel.strings[9]
		);
		
		// Without registered listeners no event object is built and nothing is sent.
		if ( getListeners() != null && getListeners().length > 0 ) {
			EventData2 event = new EventData2 ();
			// One EventData2 is shared by all listeners notified in this call.
			event.put (
				TreeModel.strings[10],
				this
			);
			event.put (
				TreeModel.strings[9],
				project
			);
			
			TreeListener[] listeners = getListeners ();
			int i = 0;
			boolean checked = suppressed;
			
			while ( !checked || i < listeners.length ) {
				listeners[i].onShow (
					event
				);
				
				i++;
				checked = true;
			}
		}
	}
	
	/**
	 * Tree unchanged; like onNodeAdded but it also forwards one value from the incoming context
	 * under a different key.
	 */
	@Override
	public void onNodeChangedC ( EventContext e )
	{
		boolean suppressed; suppressed = LayerGroup.isSuppressed ();
		
		Project2 project = ( Project2 ) e.get ( 
			TreeModel.strings[9]
		);
		
		if ( getListeners() != null && getListeners().length > 0 ) {
			EventData2 event = new EventData2 ();
			event.put (
				TreeModel.strings[10],
				this
			);
			event.put (
				TreeModel.strings[9],
				project
			);
			event.put (
				TreeModel.strings[1],
				e.get (
					TreeModel.strings[7]
				)
			);
			
			TreeListener[] listeners = getListeners ();
			int i = 0;
			boolean checked = suppressed;
			
			while ( !checked || i < listeners.length ) {
				listeners[i].onShow (
					event
				);
				
				i++;
				checked = true;
			}
		}
	}

	/**
	 * Tree unchanged; forwards a further context value under its own key, then notifies listeners
	 * through onShow.
	 */
	@Override
	public void onNodeChangedD ( EventContext e )
	{
		boolean active; active = LayerGroup.isActive ();
		
		Project2 project = ( Project2 ) e.get ( 
			TreeModel.strings[9]
		);
		
		if ( getListeners() != null && getListeners().length > 0 ) {
			EventData2 event = new EventData2 ();
			event.put (
				TreeModel.strings[10],
				this
			);
			event.put (
				TreeModel.strings[9],
				project
			);
			event.put (
				TreeModel.strings[4],
				e.get (
					TreeModel.strings[6]
				)
			);
			
			TreeListener[] listeners = getListeners ();
			int i = 0;
			boolean checked = !active;
			
			while ( !checked || i < listeners.length ) {
				listeners[i].onShow (
					event
				);
				
				i++;
				checked = true;
			}
		}
	}


	/**
	 * Adds the layer as a direct child of the root, then notifies through onOpen; without a layer
	 * it returns before notifying.
	 */
	@Override
	public void onNodeChangedF ( EventContext e )
	{
		boolean suppressed; suppressed = LayerGroup.isSuppressed ();
		
		Project2 project = ( Project2 ) e.get ( 
			TreeModel.strings[9]
		);
		LayerGroup layer = ( LayerGroup ) e.get (
			TreeModel.strings[3]
		);
		
		if ( layer == null ) {
			return;
		}
		
		// add to tree
		root.addChild ( layer );
		
		if ( getListeners() != null && getListeners().length > 0 ) {
			EventData2 event = new EventData2 ();
			event.put (
				TreeModel.strings[10],
				this
			);
			event.put (
				TreeModel.strings[9],
				project
			);
			event.put (
				TreeModel.strings[5],
				e.get (
					TreeModel.strings[5]
				)
			);
			
			TreeListener[] listeners = getListeners ();
			int i = 0;
			boolean checked = suppressed;
			
			while ( !checked || i < listeners.length ) {
				listeners[i].onOpen (
					event
				);
				
				i++;
				checked = true;
			}
		}
	}
	
	/**
	 * Tree unchanged; notifies through onClose with the layer value forwarded under the same key.
	 */
	@Override
	public void onNodeChangedG ( EventContext e )
	{		
		boolean suppressed; suppressed = LayerGroup.isSuppressed ();
		
		Project2 project = ( Project2 ) e.get ( 
			TreeModel.strings[9]
		);
		
		if ( getListeners() != null && getListeners().length > 0 ) {
			EventData2 event = new EventData2 ();
			event.put (
				TreeModel.strings[10],
				this
			);
			event.put (
				TreeModel.strings[9],
				project
			);
			event.put (
				TreeModel.strings[5],
				e.get (
					TreeModel.strings[5]
				)
			);
			
			TreeListener[] listeners = getListeners ();
			int i = 0;
			boolean checked = suppressed;
			
			while ( !checked || i < listeners.length ) {
				listeners[i].onClose (
					event
				);
				
				i++;
				checked = true;
			}
		}
	}
	

	/**
	 * Removes the first node found for the layer anywhere in the tree, then notifies through
	 * onUpdate; without a layer nothing happens.
	 */
	@Override
	public void onNodeChangedH ( EventContext e )
	{
		boolean active; active = LayerGroup.isActive ();
		
		Project2 project = ( Project2 ) e.get ( 
			TreeModel.strings[9]
		);
		LayerGroup layer = ( LayerGroup ) e.get (
			TreeModel.strings[5]
		);
		
		if ( layer == null ) {
			return;
		}
		
		// remove from tree
		root.removeChild ( layer );
		
		if ( getListeners() != null && getListeners().length > 0 ) {
			EventData2 event = new EventData2 ();
			event.put (
				TreeModel.strings[10],
				this
			);
			event.put (
				TreeModel.strings[9],
				project
			);
			event.put (
				TreeModel.strings[5],
				e.get (
					TreeModel.strings[5]
				)
			);
			
			TreeListener[] listeners = getListeners ();
			int i = 0;
			boolean checked = !active;
			
			while ( !checked || i < listeners.length ) {
				listeners[i].onUpdate (
					event
				);
				
				i++;
				checked = true;
			}
		}
	}
	
	/**
	 * These handlers ignore their events and send no notification.
	 */
	@Override
	public void onNodeChangedI ( EventContext e )
	{
	}
	
	@Override
	public void onNodeChangedJ ( EventContext e )
	{
	}
	
	@Override
	public void onNodeChangedK ( EventContext e )
	{
	}
	
	@Override
	public void onNodeChangedL ( EventContext e )
	{
	}
	
	@Override
	public void onNodeChangedM ( EventContext e )
	{
	}
	
	@Override
	public void onNodeChangedN ( EventContext e )
	{
	}
	
	@Override
	public void onNodeChangedO ( EventContext e )
	{
	}
	
	@Override
	public void onNodeChangedE ( EventContext e )
	{
	}
	
	/**
	 * Reads the project and stores the model under keys that differ from the other handlers, then
	 * notifies through onShow.
	 */
	@Override
	public void onNodeChangedV ( EventContext e )
	{
		boolean suppressed; suppressed = LayerGroup.isSuppressed ();
	
		Project2 project = ( Project2 ) e.get ( 
			TreeModel.strings[0]
		);
		
		if ( getListeners() != null && getListeners().length > 0 ) {
			EventData2 event = new EventData2 ();
			event.put (
				TreeModel.strings[2],
				this
			);
			event.put (
				TreeModel.strings[9],
				project
			);
			
			TreeListener[] listeners = getListeners ();
			int i = 0;
			boolean checked = suppressed;
			
			while ( !checked || i < listeners.length ) {
				listeners[i].onShow (
					event
				);
				
				i++;
				checked = true;
			}
		}
	}
	
	/**
	 * Tree unchanged; notifies listeners through onHide.
	 */
	@Override
	public void onNodeChangedW ( EventContext e )
	{
		boolean active; active = LayerGroup.isActive ();
	
		Project2 project = ( Project2 ) e.get ( 
			TreeModel.strings[9]
		);
		
		if ( getListeners() != null && getListeners().length > 0 ) {
			EventData2 event = new EventData2 ();
			event.put (
				TreeModel.strings[10],
				this
			);
			event.put (
				TreeModel.strings[9],
				project
			);
			
			TreeListener[] listeners = getListeners ();
			int i = 0;
			boolean checked = !active;
			
			while ( !checked || i < listeners.length ) {
				listeners[i].onHide (
					event
				);
				
				i++;
				checked = true;
			}
		}
	}
	
	@Override
	public void onNodeChangedP ( EventContext e )
	{
	}
	
	@Override
	public void onNodeChangedQ ( EventContext e )
	{
	}
	
	@Override
	public void onNodeChangedR ( EventContext e )
	{
	}
	
	@Override
	public void onNodeChangedS ( EventContext e )
	{
	}
	
	@Override
	public void onNodeChangedT ( EventContext e )
	{
	}
	
	@Override
	public void onNodeChangedU ( EventContext e )
	{
	}

	/**
	 * Rebuilds the whole tree from the list in the context instead of removing a single node, then
	 * notifies through onShow.
	 */
	@Override
	public void onNodeRemoved ( EventContext e )
	{
		Project2 project = ( Project2 ) e.get ( 
			TreeModel.strings[9]
		);
		
		// Unchecked cast: a value that is not an ArrayList throws ClassCastException, while a null
		// value leaves an empty root.
		ArrayList<LayerGroup> list = ( ArrayList<LayerGroup> ) (
			e.get ( TreeModel.strings[8] ) );
		
		boolean suppressed; suppressed = LayerGroup.isSuppressed ();
		
		// update the tree with new list
		populate ( list );
		
		if ( getListeners() != null && getListeners().length > 0 ) {
			EventData2 event = new EventData2 ();
			event.put (
				TreeModel.strings[10],
				this
			);
			event.put (
				TreeModel.strings[9],
				project
			);
			
			TreeListener[] listeners = getListeners ();
			int i = 0;
			boolean checked = suppressed;
			
			while ( !checked || i < listeners.length ) {
				listeners[i].onShow (
					event
				);
				
				i++;
				checked = true;
			}
		}
	}
	// decodes the string table; it is read from two encoded parts with different keys
	private static final String[] strings;
	
	static {
		final String[] stringArray = new String[11];
		int stringIndex = 0;
		String encodedStrings = "";
		int length = encodedStrings.length ();
		int endIndex = 8;
		int xorKey1 = 78;
		boolean secondPart = false;
		int i = -1;
		while ( true ) {
			final String currentSubstring = encodedStrings.substring ( ++i, i
				+ endIndex );
			final char[] charArray = currentSubstring.toCharArray ();
			int j = 0;
			do {
				final int xorKey2 = j % 7;
				charArray[j] = ( char ) ( charArray[j]
								^ ( xorKey1 ^ ( xorKey2 == 0
												? 28
												: ( xorKey2 == 1
													? 57
													: ( xorKey2 == 2
														? 17
														: ( xorKey2 == 3
															? 115
															: ( xorKey2
																== 4
																? 105
																: ( xorKey2
																	== 5
																	? 15
																	: 14 ) ) ) ) ) ) ) );
				j++;
			} while ( j < charArray.length );
			stringArray[stringIndex++] = new String ( charArray ).intern ();
			if ( ( i += endIndex ) < length ) {
				endIndex = encodedStrings.charAt ( i );
				continue;
			}
			if ( secondPart ) {
				break;
			}
			// When the first part ends, the encoded text, its length, the first chunk size and the
			// key are reset, and i goes back to -1 so that ++i starts at position 0.
			encodedStrings = "";
			length = encodedStrings.length ();
			endIndex = 8;
			xorKey1 = 23;
			secondPart = true;
			i = -1;
		}
		strings = stringArray;
	}
	
}
