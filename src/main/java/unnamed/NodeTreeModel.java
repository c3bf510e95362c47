package unnamed;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;

public class NodeTreeModel implements NodeEventListener
{
	private ObjectProperties store = new ObjectProperties();
	public ObjectProperties getStore() { return store; }
	
	/**
	 * Swing's EventListenerList stores listeners by class and does not reject duplicates itself,
	 * so addListener checks for them.
	 */
	private final EventListenerList listeners = new EventListenerList();
	
	/**
	 * Set by loadNodes during construction, so handlers use it without a null check; each reload
	 * replaces the whole tree.
	 */
	protected ModelNode2 root = null;
	protected AppContext4 context;
	public AppContext4 getContext() { return context; }

	protected Project2 owner = null;
	
	public Project2 getOwner() { return owner; }
	
	public NodeTreeModel(Project2 _owner, AppContext4 ctx, ArrayList<GroupNode2> nodes)
	{
		owner = _owner; context = ctx;
		loadNodes(nodes);
	}

	public void addListener(TreeChangeListener t)
	{
		// Skips a listener already registered by identity, so each listener is called once per
		// event.
		TreeChangeListener[] list = listeners.getListeners(TreeChangeListener.class);
		for(int i = 0; i < list.length; i++)
		{
			if(list[i] == t)
				return;
		}
		
		listeners.add(TreeChangeListener.class, t);
	}
	
	public void removeListener(TreeChangeListener t)
	{
		listeners.remove(TreeChangeListener.class, t);
	}
	
	public TreeChangeListener[] getListeners() 
	{ 
		// EventListenerList returns a fresh array snapshot, so listeners added or removed during a
		// notification loop do not affect that loop.
		return listeners.getListeners(TreeChangeListener.class); 
	}	
	
	public BoundingVolume buildTree()
	{
		BoundingVolume bvroot = new BoundingVolume();
		
		// The top volume carries null data, matching the root ModelNode2 whose data is also null.
		NodeData nd = new NodeData(null);
		bvroot.setNodeData(nd);
		
		if(root != null)
			root.fillTree(bvroot);
		
		return bvroot;
	}
	
	public void loadNodes(ArrayList<GroupNode2> nodes)
	{
		// Every given node becomes a direct child of the root, so the tree is two levels deep; a
		// null list leaves a root with no children.
		root = new ModelNode2(this);
		root.setData(null);
		
		if(nodes == null)
			return;
		
		for(GroupNode2 node : nodes)
		{
			ModelNode2 child = new ModelNode2(this);
			child.setData(node);
			root.addChildNode(child);
		}		
	}

	@Override
	public void onNodeAdded(EventContext ec) 
	{
		// Each handler reads the project from the incoming context and forwards it under the same
		// key in a new NodeEvent, together with this model.
		Project2 pr = (Project2)ec.get(strings[5]);			
			
		if(getListeners() != null && getListeners().length > 0)
		{
			NodeEvent evt = new NodeEvent();			
			evt.put(strings[7], this);
			evt.put(strings[5], pr);
			
			for(TreeChangeListener tcl : getListeners())
				tcl.treeChanged(evt);
		}
	}

	@Override
	public void onNodeRemoved(EventContext ec) 
	{
		Project2 pr = (Project2)ec.get(strings[5]);
		
		// The tree is rebuilt from the supplied list before listeners are told, so they see the
		// new structure.
		ArrayList<GroupNode2> nodes = (ArrayList<GroupNode2>)ec.get(strings[9]);
		loadNodes(nodes);
		
		if(getListeners() != null && getListeners().length > 0)
		{
			NodeEvent evt = new NodeEvent();			
			evt.put(strings[7], this);
			evt.put(strings[5], pr);
			
			for(TreeChangeListener tcl : getListeners())
				tcl.treeChanged(evt);
		}		
	}

	@Override
	public void onNodeChangedC(EventContext ec) 
	{
		Project2 pr = (Project2)ec.get(strings[5]);
		
		if(getListeners() != null && getListeners().length > 0)
		{
			NodeEvent evt = new NodeEvent();			
			evt.put(strings[7], this);
			evt.put(strings[5], pr);
			// Copies one value from the context into the outgoing event under a different key.
			evt.put(strings[0], ec.get(strings[6]));
			
			for(TreeChangeListener tcl : getListeners())
				tcl.treeChanged(evt);
		}
	}

	@Override
	public void onNodeChangedD(EventContext ec) 
	{
		Project2 pr = (Project2)ec.get(strings[5]);
		
		if(getListeners() != null && getListeners().length > 0)
		{
			NodeEvent evt = new NodeEvent();			
			evt.put(strings[7], this);
			evt.put(strings[5], pr);
			evt.put(strings[4], ec.get(strings[8]));
			
			for(TreeChangeListener tcl : getListeners())
				tcl.treeChanged(evt);
		}
	}

	/**
	 * This handler and those for F, G, H and M through U ignore their events, so no listener hears
	 * of them.
	 */
	@Override
	public void onNodeChangedE(EventContext ec) {
	}

	@Override
	public void onNodeChangedF(EventContext ec) {
	}

	@Override
	public void onNodeChangedG(EventContext ec) {
	}

	@Override
	public void onNodeChangedH(EventContext ec) {
		
	}

	@Override
	public void onNodeChangedI(EventContext ec) 
	{
		Project2 pr = (Project2)ec.get(strings[5]);
		GroupNode2 node = (GroupNode2)ec.get(strings[10]);
		// A missing node stops the handler before the tree changes and before any listener is
		// called.
		if(node == null)
			return;
		
		// The new node is always attached directly under the root.
		root.addChild(node);

		if(getListeners() != null && getListeners().length > 0)
		{
			NodeEvent evt = new NodeEvent();
			evt.put(strings[7], this);
			evt.put(strings[5], pr);
			evt.put(strings[10], ec.get(strings[10]));
			
			for(TreeChangeListener tcl : getListeners())
				tcl.nodeAdded(evt);
		}		
	}

	@Override
	public void onNodeChangedJ(EventContext ec) 
	{
		// Unlike the other handlers, this one reads the project from strings[11] and puts the
		// model under strings[2] instead of strings[7].
		Project2 pr = (Project2)ec.get(strings[11]);
		
		if(getListeners() != null && getListeners().length > 0)
		{
			NodeEvent evt = new NodeEvent();			
			evt.put(strings[2], this);
			evt.put(strings[5], pr);
			
			evt.put(strings[3], ec.get(strings[10]));
			
			for(TreeChangeListener tcl : getListeners())
				tcl.nodeChanged(evt);
		}
	}

	@Override
	public void onNodeChangedK(EventContext ec) {
		Project2 pr = (Project2)ec.get(strings[5]);
		
		// The node is forwarded even when it is null; nothing in the tree changes.
		GroupNode2 node = (GroupNode2)ec.get(strings[10]);
		if(getListeners() != null && getListeners().length > 0)
		{
			NodeEvent evt = new NodeEvent();			
			evt.put(strings[7], this);
			evt.put(strings[5], pr);
			evt.put(strings[1], node);
			
			for(TreeChangeListener tcl : getListeners())
				tcl.nodeChanged(evt);			
		}
	}

	@Override
	public void onNodeChangedL(EventContext ec) 
	{
		Project2 pr = (Project2)ec.get(strings[5]);
		
		GroupNode2 node = (GroupNode2)ec.get(strings[10]);
		if(node == null)
			return;
		
		// The node is removed from wherever it sits below the root; if no match is found,
		// listeners are still notified.
		root.removeNode(node);
		
		if(getListeners() != null && getListeners().length > 0)
		{
			NodeEvent evt = new NodeEvent();			
			evt.put(strings[7], this);
			evt.put(strings[5], pr);
			evt.put(strings[10], ec.get(strings[10]));
			
			for(TreeChangeListener tcl : getListeners())
				tcl.nodeRemoved(evt);
		}
	}

	@Override
	public void onNodeChangedM(EventContext ec) {
		
	}

	@Override
	public void onNodeChangedN(EventContext ec) {
		
	}

	@Override
	public void onNodeChangedO(EventContext ec) {
		
	}

	@Override
	public void onNodeChangedP(EventContext ec) {
		
	}

	@Override
	public void onNodeChangedQ(EventContext ec) {
		
	}

	@Override
	public void onNodeChangedR(EventContext ec) {
		
	}

	@Override
	public void onNodeChangedS(EventContext ec) {
		
	}

	@Override
	public void onNodeChangedT(EventContext ec) {
		
	}

	@Override
	public void onNodeChangedU(EventContext ec) {
		
	}

	@Override
	public void onNodeChangedV(EventContext ec) {
		Project2 pr = (Project2)ec.get(strings[5]);
		
		if(getListeners() != null && getListeners().length > 0)
		{
			NodeEvent evt = new NodeEvent();			
			evt.put(strings[7], this);
			evt.put(strings[5], pr);
			
			for(TreeChangeListener tcl : getListeners())
				tcl.treeChanged(evt);
		}
		
	}

	@Override
	public void onNodeChangedW(EventContext ec) 
	{
		Project2 pr = (Project2)ec.get(strings[5]);
		
		if(getListeners() != null && getListeners().length > 0)
		{
			NodeEvent evt = new NodeEvent();			
			evt.put(strings[7], this);
			evt.put(strings[5], pr);
			
			// Only this handler calls treeRefreshed; V sends the same fields through treeChanged.
			for(TreeChangeListener tcl : getListeners())
				tcl.treeRefreshed(evt);
		}
	}
	
	/**
	 * Twelve event keys shared by all handlers and filled from two blocks in order.
	 */
	private static final String[] strings;

	// strings are stored encoded in two blocks and decoded once when the class loads
	static {
		// Each block is read as chunks. The first chunk's length is the initial chunkLength, and
		// the character after each chunk gives the next chunk's length, which the pos increment
		// then skips. Each character is XORed with seed XOR a key picked by its index in the
		// chunk, cycling through seven keys. After the first block, the second uses seed 101 and
		// continues filling the same array, and each result is interned.
		String[] decoded = new String[12];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\b';
		int pos = -1;
		int seed = 61;
		boolean secondBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int key;
				switch (index % 7)
				{
					case 0: key = 44; break;
					case 1: key = 69; break;
					case 2: key = 76; break;
					case 3: key = 120; break;
					case 4: key = 60; break;
					case 5: key = 108; break;
					default: key = 43; break;
				}
				chars[index] = (char)(chars[index] ^ (seed ^ key));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondBlock)
				break;
			// the second block is decoded with another seed
			data = "";
			dataLength = data.length();
			chunkLength = '\b';
			pos = -1;
			seed = 101;
			secondBlock = true;
		}
		strings = decoded;
	}

}
