/*
 * Keeps a two-level tree for a project: a root TreeNode4 with no item and one child per
 * ItemRecord, rebuilt wholesale from a list at construction and on some events. As a
 * NodeEventListener it reacts to a subset of node events by rebuilding the tree or by adding or
 * removing one child. It then packs the model and the project from the event context into a
 * ClassTreeEvent and passes it to each registered TreeListener2. Many handlers are empty and do
 * nothing. snapshot turns the current tree into a BoundingVolume.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;

public class TreeModel2 implements NodeEventListener {

    private ObjectProperties properties = new ObjectProperties();

    public ObjectProperties getProperties() {
        return properties;
    }

    /**
     * Holds the TreeListener2 registrations; getListeners copies them into a new array on every
     * call.
     */
    private final EventListenerList listenerList = new EventListenerList();
    /**
     * Replaced, not cleared, by each loadNodes call, so a TreeNode4 reference taken earlier keeps
     * showing the old tree.
     */
    protected TreeNode4 root = null;

    protected AppContext4 context;

    public AppContext4 getContext() {
        return context;
    }
    
    protected Project2 session = null;
    
    public Project2 getSession() {
        return session;
    }

    /**
     * The tree is built here, so the model has a root before any event or snapshot arrives; a null
     * list gives a root with no children.
     */
    public TreeModel2(Project2 p, AppContext4 c, ArrayList<ItemRecord> nodeList) {
        session = p;
        context = c;
        loadNodes(nodeList);
    }

    /**
     * Duplicates are rejected by identity, so adding the same listener twice still yields one
     * callback per event.
     */
    public void addListener(TreeListener2 l) {
        TreeListener2[] listeners = null;

        listeners = listenerList.getListeners(TreeListener2.class);

        for (int n = 0; n < listeners.length; ++n) {
            if (listeners[n] == l) {
                return;
            }
        }

        listenerList.add(TreeListener2.class, l);
    }

    public void removeListener(TreeListener2 l) {
        listenerList.remove(TreeListener2.class, l);
    }

    public TreeListener2[] getListeners() {
        return listenerList.getListeners(TreeListener2.class);
    }

    /**
     * Passing true makes the root call update on the finished volume, while its children are
     * wrapped with false; see TreeNode4.asWrapper.
     */
    public BoundingVolume snapshot() {
        return root.asWrapper(true);
    }

    /**
     * Builds a fresh root whose item is null and gives it one leaf child per record, in list
     * order; listeners are not notified here, the event handlers do that.
     */
    public void loadNodes(ArrayList<ItemRecord> nodeList) {
        root = new TreeNode4(this);
        root.setNode(null);

        if (nodeList != null) {
            for (ItemRecord row : nodeList) {
                TreeNode4 node = new TreeNode4(this);
                node.setNode(row);
                root.addChild(node);
            }
        }
    }

    @Override
	public void onNodeAdded(EventContext eventContext) {
        // Reads the project under strings[0] and later stores the model under strings[1], while
        // the other handlers use strings[2] and strings[7].
        Project2 p = (Project2) eventContext.get(strings[0]);
    	
		// The cast checks only that the value is an ArrayList; a value of another class throws
		// ClassCastException here, and element types are not checked.
		ArrayList<ItemRecord> nodeList = (ArrayList<ItemRecord>)eventContext.get( strings[5] );
		// Without a list the tree is left as it was and no listener is notified.
		if ( nodeList == null ) {
			return;
		}
    	
        loadNodes( nodeList );

        // The event is built only when someone listens; the for loop below takes its own copy of
        // the listener array.
        if ( getListeners() != null && getListeners().length > 0 ) {
            ClassTreeEvent treeEvent = new ClassTreeEvent();
            treeEvent.set( strings[1], this );
            treeEvent.set( strings[2], (Object)p );

            for ( TreeListener2 listener : getListeners() ) {
                listener.nodesInserted( treeEvent );
            }
        }
	}

    @Override
	public void onNodeChangedC(EventContext eventContext) {
	}

    @Override
	public void onNodeChangedD(EventContext eventContext) {
	}

	@Override
	public void onNodeChangedV(EventContext eventContext) {
        // Notifies listeners through nodesInserted without touching the tree.
        Project2 p = (Project2) eventContext.get(strings[2]);

        if ( getListeners() != null && getListeners().length > 0 ) {
            ClassTreeEvent treeEvent = new ClassTreeEvent();
            treeEvent.set( strings[7], this );
            treeEvent.set( strings[2], (Object)p );

            for ( TreeListener2 listener : getListeners() ) {
                listener.nodesInserted( treeEvent );
            }
        }
	}
	
	@Override
	public void onNodeChangedW(EventContext eventContext) {
        // Same as onNodeChangedV but calls nodesReloaded; the tree itself is unchanged.
        Project2 p = (Project2) eventContext.get(strings[2]);

        if ( getListeners() != null && getListeners().length > 0 ) {
            ClassTreeEvent treeEvent = new ClassTreeEvent();
            treeEvent.set( strings[7], this );
            treeEvent.set( strings[2], (Object)p );

            for ( TreeListener2 listener : getListeners() ) {
                listener.nodesReloaded( treeEvent );
            }
        }
	}
	
	@Override
	public void onNodeRemoved(EventContext eventContext) {
    	Project2 p = (Project2)eventContext.get(strings[2]);

		// Rebuilds the whole tree from the list under strings[6], then notifies through
		// nodesInserted, as onNodeAdded does.
		ArrayList<ItemRecord> nodeList = (ArrayList<ItemRecord>)eventContext.get( strings[6] );
		if ( nodeList == null ) {
			return;
		}
    	
        loadNodes( nodeList );

        if ( getListeners() != null && getListeners().length > 0 ) {
            ClassTreeEvent treeEvent = new ClassTreeEvent();
            treeEvent.set( strings[7], this );
            treeEvent.set( strings[2], (Object)p );

            for ( TreeListener2 listener : getListeners() ) {
                listener.nodesInserted( treeEvent );
            }
        }		
	}

	@Override
	public void onNodeChangedI(EventContext eventContext) {
	}

    @Override
	public void onNodeChangedJ(EventContext eventContext) {
	}

    @Override
	public void onNodeChangedL(EventContext eventContext) {
	}

    @Override
	public void onNodeChangedF(EventContext eventContext) {
	}

    @Override
	public void onNodeChangedG(EventContext eventContext) {
	}

    @Override
	public void onNodeChangedH(EventContext eventContext) {
	}

    @Override
	public void onNodeChangedM(EventContext eventContext) {
	}
	
    @Override
	public void onNodeChangedN(EventContext eventContext) {
	}

    @Override
	public void onNodeChangedO(EventContext eventContext) {
	}

    @Override
	public void onNodeChangedK(EventContext eventContext) {
	}

    @Override
	public void onNodeChangedE(EventContext eventContext) {
	}

    @Override
	public void onNodeChangedP(EventContext eventContext) {
	}

    @Override
	public void onNodeChangedQ(EventContext eventContext) {
	}

    @Override
	public void onNodeChangedR(EventContext eventContext) {
	}

	@Override
	public void onNodeChangedS(EventContext eventContext) {
    	Project2 p = (Project2)eventContext.get(strings[2]);
		// The record under strings[4] is appended as a new direct child of the root, with no check
		// for an existing child holding the same record; listeners then get nodeRemoved.
		ItemRecord node = (ItemRecord)eventContext.get(strings[4]);
		if ( node == null ) {
			return;
		}
		
		root.addChild( node );

        if ( getListeners() != null && getListeners().length > 0 ) {
            ClassTreeEvent treeEvent = new ClassTreeEvent();
            treeEvent.set( strings[7], this );
            treeEvent.set( strings[2], (Object)p );
            // The event carries the record that was passed in, read again from the context.
            treeEvent.set( strings[4], eventContext.get(strings[4]) );

            for ( TreeListener2 listener : getListeners() ) {
                listener.nodeRemoved( treeEvent );
            }
        }
	}

	@Override
	public void onNodeChangedT(EventContext eventContext) {
    	// Only notifies through nodeChanged; the tree is not modified.
    	Project2 p = (Project2)eventContext.get(strings[2]);

        if ( getListeners() != null && getListeners().length > 0 ) {
            ClassTreeEvent treeEvent = new ClassTreeEvent();
            treeEvent.set( strings[7], this );
            treeEvent.set( strings[2], (Object)p );
            treeEvent.set( strings[4], eventContext.get(strings[4]) );

            for ( TreeListener2 listener : getListeners() ) {
                listener.nodeChanged( treeEvent );
            }
        }		
	}

	@Override
	public void onNodeChangedU(EventContext eventContext) {
    	Project2 p = (Project2)eventContext.get(strings[2]);
		// The record to drop is read under strings[3], but the event sent to listeners carries the
		// value under strings[4].
		ItemRecord node = (ItemRecord)eventContext.get(strings[3]);
		if ( node == null ) {
			return;
		}

		// removeChild matches by identity and, when the record sits deeper, drops the root's
		// direct child above it; an unknown record changes nothing, yet listeners are still told.
		root.removeChild( node );

		if ( getListeners() != null && getListeners().length > 0 ) {
            ClassTreeEvent treeEvent = new ClassTreeEvent();
            treeEvent.set( strings[7], this );
            treeEvent.set( strings[2], (Object)p );
            treeEvent.set( strings[4], eventContext.get(strings[4]) );

            for ( TreeListener2 listener : getListeners() ) {
                listener.subtreeRemoved( treeEvent );
            }
        }
	}

	/**
	 * Static, so shared by all models; the static initializer below sets it when the class loads.
	 */
	private static String marker;
	public static void setMarker( String marker ) {
		TreeModel2.marker = marker;
	}
	public static String getMarker() {
		return marker;
	}
	
    private static final String[] strings;
    static {
        // Decodes two length-prefixed chunk lists, each character XOR-ed with a per-list key and a rotating mask
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        TreeModel2.setMarker( "" );
        char chunkLength = '\b';
        int offset = -1;
        int key = 80;
        boolean secondPart = false;
        // Runs over two inputs in turn: when the first is used up, the offset, starting chunk
        // length and key are reset for the second, and the loop stops after that one.
        while (true) {
            offset++;
            char[] chars = encoded.substring( offset, offset + chunkLength ).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                // The mask cycles with period 7, so positions 0 and 7 of a chunk get the same
                // mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String( chars ).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt( offset );
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0016';
            offset = -1;
            key = 1;
            secondPart = true;
        }
        strings = decoded;
    }
    
}
