/*
 * Models one node of a TreeModel: an optional LayerGroup item, a child list created on first use,
 * and a link to the parent. lookup resolves keys against the item. findChild searches by item
 * identity, checking direct children before descending, and removeChild uses it to drop a subtree
 * from its parent's list. asWrapper gathers bounds from this node, its item's Item3 entries and
 * its children recursively. Failures in items or children are logged and skipped, and computation
 * runs only where the caller asks for it.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.Iterator;

public class TreeNode3 implements Wrappable
{
	private LayerGroup item = null;
	/**
	 * Stays null until the first child is added; isLeaf treats null and empty the same.
	 */
	private ArrayList<TreeNode3> children = null;
	private TreeNode3 parent = null;
	
	private TreeModel owner;
	
	public TreeModel getOwner () 
	{
		return ( owner );
	}
	
	/**
	 * Returns null when the node has no item, as the root has.
	 */
	public ArrayList<Item3> getItems ()
	{
		if ( item != null ) {
			return ( item.getItems () );
		}
		
		return ( null );
	}
	
	/**
	 * Returns null without an item; an Attributed item is asked for a property using the split
	 * key, and any other item goes to Evaluator.
	 */
	@Exported
	public Object lookup ( String key )
	{
		Object v;
		
		if ( item == null ) {
			return ( null );
		}
		
		if ( item instanceof Attributed ) {
			v = item.getProperty (
				TreeNode3.strings[1],
				key.split ( "" )
			);
		} else {
			v = Evaluator.evaluate (
				key, item
			);
		}
		
		return ( v );
	}
		
	/**
	 * A null result becomes a newly created string instead of null; anything else goes through
	 * toString.
	 */
	@Exported
	public Object lookupString ( String key )
	{
		Object v = lookup ( key );
		
		if ( v == null ) {
			return ( new String ( "" ) );
		}
		
		return ( v.toString () );
	}
	
	public boolean isLeaf ()
	{
		if ( ( children != null ) && ( children.size () > 0 ) ) {
			return ( false );
		}
		
		return ( true );
	}
	
	public TreeNode3 getParent () { return ( parent ); }
	public ArrayList<TreeNode3> getChildren () { return ( children ); }
	
	public void setItem ( LayerGroup group )
	{
		item = group;
	}
	
	public void setParent ( TreeNode3 node )
	{
		parent = node;
	}
	
	public LayerGroup getItem ()
	{
		return ( item );
	}
	
	public TreeNode3 ( TreeModel model )
	{
		super ();
		
		owner = model;
	}
	
	/**
	 * Wraps the group in a new node under the same model; duplicates are not checked.
	 */
	public void addChild ( LayerGroup group )
	{
		TreeNode3 node = new TreeNode3 ( owner );
		
		node.setItem ( group );
		
		addChildNode ( node );
	}
	
	/**
	 * The node is not removed from an earlier parent's list; its parent link points to the most
	 * recent parent.
	 */
	public void addChildNode ( TreeNode3 node )
	{
		if ( children == null ) {
			children = new ArrayList<> ();
		}
		
		children.add ( node );
		node.setParent ( this );
	}
	
	// find a child given the layer group item
	public TreeNode3 findChild ( LayerGroup group )
	{
		boolean suppressed; suppressed = LayerGroup.isSuppressed ();
		
		if ( children == null ) {
			return ( null );
		}
		
		Iterator<TreeNode3> direct = children.iterator ();
		boolean checked = suppressed;
		
		while ( !checked || direct.hasNext () ) {
			TreeNode3 child = direct.next ();
			
			if ( child.getItem () == group ) {
				return ( child );
			}
			
			checked = true;
		}
		
		// depth
		Iterator<TreeNode3> nested = children.iterator ();
		checked = suppressed;
		
		while ( !checked || nested.hasNext () ) {
			TreeNode3 child = nested.next ();
			TreeNode3 found = child.findChild ( group );
			
			if ( found != null ) {
				return ( found );
			}
			
			checked = true;
		}
		
		return ( null );
	}
	
	// remove a child
	public void removeChild ( LayerGroup group )
	{
		if ( children == null ) {
			return;
		}
		
		TreeNode3 found = findChild ( group );
		
		if ( found != null ) {
			TreeNode3 foundParent = found.getParent ();
			
			if ( foundParent != null ) {
				if ( foundParent.getChildren () != null ) {
					foundParent.getChildren().remove ( found );
				}
			}
		}
	}
	
	// collects the bounds of this node, its items and its children
	@Override
	public BoundingVolume asWrapper ( boolean compute )
	{
		BoundingVolume bounds;
		boolean active; active = LayerGroup.isActive ();
		
		bounds = new BoundingVolume ();
		
		NodeData nd = new NodeData ( this );
		
		// add to box
		bounds.addNode ( nd );
		
		ArrayList<Item3> items = getItems ();
		
		if ( items != null ) {
			Iterator<Item3> itemIterator = items.iterator ();
			boolean checked = !active;
			
			while ( !checked || itemIterator.hasNext () ) {
				Item3 item1 = itemIterator.next ();
				
				try {
					BoundingVolume v = item1.asWrapper ( false );
					
					bounds.merge ( v );
				} catch ( Exception ex ) {
					Log.logger.error (
						TreeNode3.strings[2]
					);
					Log.logger.error (
						Log.stackTrace ( ex )
					);
					// item not added
				}
				
				checked = true;
			}
		}
		
		// walk children recursively
		if ( children != null ) {
			Iterator<TreeNode3> childIterator = children.iterator ();
			boolean checked = !active;
			
			while ( !checked || childIterator.hasNext () ) {
				Wrappable item2 = childIterator.next ();
				
				try {
					// get bounds of child
					BoundingVolume v = item2.asWrapper ( false );
					
					// merge
					bounds.merge ( v );
				} catch ( Exception ex ) {
					Log.logger.error (
						TreeNode3.strings[0]
					);
					Log.logger.error (
						Log.stackTrace ( ex )
					);
					// ignore failed child
				}
				
				checked = true;
			}
		}
		
		try {
			if ( compute ) {
				bounds.compute ();
			}
		} catch ( Exception ex ) {
			// Rethrows the original exception unchanged, checked ones included; the throw keyword
			// only satisfies the compiler, because sneakyThrow never returns.
			throw ( sneakyThrow ( asException ( ex ) ) );
		}
		
		return ( bounds );
	}
	/**
	 * Returns its argument unchanged.
	 */
	private static Exception asException ( Exception e )
	{
	    return ( e );
	}
	// rethrows a checked exception without declaring it
	@SuppressWarnings ( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow ( Throwable thrown ) throws T
	{
		// The cast to T is unchecked at run time because of erasure, so the throwable leaves as is
		// and no value is ever returned.
		throw ( T ) thrown;
	}
	// decodes the string table
	private static final String[] strings;
	
	static {
		final String[] stringArray = new String[3];
		int stringIndex = 0;
		final String encodedStrings = "";
		final int length = encodedStrings.length ();
		// The first chunk has a fixed length; later chunk lengths come from the character after
		// the previous chunk.
		int endIndex = 39;
		int i = -1;
		while ( true ) {
			final String currentSubstring = encodedStrings.substring ( ++i, i
				+ endIndex );
			final char[] charArray = currentSubstring.toCharArray ();
			int j = 0;
			final int xorKey1 = 86;
			do {
				final int xorKey2 = j % 7;
				charArray[j] = ( char ) ( charArray[j]
								^ ( xorKey1 ^ ( xorKey2 == 0
												? 119
												: ( xorKey2 == 1
													? 125
													: ( xorKey2 == 2
														? 37
														: ( xorKey2 == 3
															? 120
															: ( xorKey2
																== 4
																? 91
																: ( xorKey2
																	== 5
																	? 4
																	: 93 ) ) ) ) ) ) ) );
				j++;
			} while ( j < charArray.length );
			stringArray[stringIndex++] = new String ( charArray ).intern ();
			if ( ( i += endIndex ) >= length ) {
				break;
			}
			endIndex = encodedStrings.charAt ( i );
		}
		strings = stringArray;
	}
	
}
