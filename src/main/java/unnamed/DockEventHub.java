package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

public class DockEventHub implements NodeEventListener {

	private ObjectProperties state = new ObjectProperties();
	
	public ObjectProperties getState() {return state;}
	
	private final EventListenerList listeners = new EventListenerList();
	protected ModelNode rootNode = null;
	protected AppContext4 station;
	
	public AppContext4 getStation() {
		return station;
	}
	
	protected Project2 parent = null;
	private static final String[] keys;

	static {
		String[] decoded = new String[10];
		int count = unpack("", '\u0005', 34, decoded, 0);
		unpack("", '\t', 41, decoded, count);
		keys = decoded;
	}

	// Splits a packed constant into length-prefixed chunks and restores each one.
	private static int unpack(String packed, int chunkLength, int key, String[] out, int index) {
		int pos = 0;
		while (true) {
			out[index++] = decode(packed.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos >= packed.length()) {
				return index;
			}
			chunkLength = packed.charAt(pos);
			pos++;
		}
	}

	private static String decode(String text, int key) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 86;
					break;
				case 1:
					mask = 110;
					break;
				case 2:
					mask = 22;
					break;
				case 3:
					mask = 60;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 11;
					break;
				default:
					mask = 19;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
	public Project2 getParent() {return parent;}

	public DockEventHub(Project2 parent, AppContext4 station, ArrayList<Element4> allocations) {		
		this.parent = parent;
		this.station = station;
		rebuildNodes(allocations);
	}

	/**
	 * 
	 * @param listener
	 *            {@link DockEventListener} to add to listeners list
	 */
	public void addListener(DockEventListener listener) {		
		DockEventListener[] theListeners = listeners.getListeners(DockEventListener.class);
		int[] pool = Element4.getPool();
		for (int i = 0;(i == 0 && pool != null) || i < theListeners.length;i++) {
			if (theListeners[i] == listener)
			{
				return;
			}
		}		
		listeners.add(DockEventListener.class, listener);
	}

	public void removeListener(DockEventListener listener)
	{
		listeners.remove(DockEventListener.class, listener);
	}
	
	public DockEventListener[] getListeners()
	{
		return listeners.getListeners(DockEventListener.class);
	}

	public BoundingVolume captureLayout() {
		BoundingVolume node = new BoundingVolume();
		node.setData(new NodeData(null));
		
		if (rootNode != null)
			rootNode.populate(node);
		
		return node;
	}
	
	public void rebuildNodes(ArrayList<Element4> allocations)
	{
		int[] pool = Element4.getPool();
		
		rootNode = new ModelNode(this);
		rootNode.setElement(null);
		
		if (allocations != null)
		{
			Iterator<Element4> it = allocations.iterator();
			for (boolean first = pool != null;first || it.hasNext();first = false)
			{
				Element4 allocation = it.next();
				
				ModelNode child = new ModelNode(this);
				child.setElement(allocation);
				rootNode.addChild(child);				
			}		
		}		
	}

	public void onNodeAdded(EventContext e) {
		Project2 manager = (Project2)e.get(keys[5]);
    	ArrayList<Element4> allocations = (ArrayList<Element4>)e.get(keys[4]);
    	
    	if (allocations == null)
    	{
    		return;
    	}
    	
    	rebuildNodes(allocations);
    	
    	
    	if (getListeners() != null && getListeners().length > 0)
    	{
    		ChangeEvent4 args = new ChangeEvent4();
    		args.put(keys[2], this);
    		args.put(keys[5], manager);
    		
    		for (DockEventListener listener : getListeners())
    		{
    			listener.onRestore(args);
    		}    		
    	}  	
		
	}

	public void onNodeRemoved(EventContext e) {
		Project2 manager = (Project2) e.get(keys[5]);
	    
	    if (getListeners() != null && getListeners().length > 0)
    	{
    		ChangeEvent4 args = new ChangeEvent4();
    		args.put(keys[2], this);
    		args.put(keys[5], manager);
    		args.put(keys[7], e.get(keys[1]));
    		
    		for (DockEventListener listener : getListeners())
    		{
    			listener.onWrite(args);
    		}    		
    	}  
		
	}

	@Override
	@SuppressWarnings("unused")
	public void onNodeChangedI(EventContext e) {		

	}

	@Override
	@SuppressWarnings("unused")
	public void onNodeChangedJ(EventContext e) {

	}

	@Override
	@SuppressWarnings("unused")
	public void onNodeChangedC(EventContext e) {
		Project2 manager = (Project2) e.get(keys[5]);

	    
	    if (getListeners() != null && getListeners().length > 0)
    	{
    		ChangeEvent4 args = new ChangeEvent4();
    		args.put(keys[2], this);
    		args.put(keys[5], manager);
    		args.put(keys[9], e.get(keys[3]));
    		
    		for (DockEventListener listener : getListeners())
    		{
    			listener.onRestore(args);
    		}    		
    	}  		
	}

	@Override
	public void onNodeChangedL(EventContext e) {
	}

	@Override
	@SuppressWarnings("unused")
	public void onNodeChangedV(EventContext e) {
		Project2 manager = (Project2) e.get(keys[6]);		
	    
	    if (getListeners() != null && getListeners().length > 0)
    	{
    		ChangeEvent4 args = new ChangeEvent4();
    		args.put(keys[8], this);
    		args.put(keys[5], manager);
    		
    		for (DockEventListener listener : getListeners())
    		{
    			listener.onRestore(args);
    		}    		
    	}  
		
	}

	@Override
	@SuppressWarnings("unused")
	public void onNodeChangedW(EventContext e) {		
		Project2 manager = (Project2) e.get(keys[5]);
	    
	    if (getListeners() != null && getListeners().length > 0)
    	{
    		ChangeEvent4 args = new ChangeEvent4();
    		args.put(keys[2], this);
    		args.put(keys[5], manager);
    		
    		for (DockEventListener listener : getListeners())
    		{
    			listener.onClose(args);
    		}    		
    	}   		
	}

	@Override
	@SuppressWarnings("unused")
	public void onNodeChangedD(EventContext e) {
		Project2 manager = (Project2) e.get(keys[5]);
    	ArrayList<Element4> allocations = (ArrayList<Element4>)e.get(keys[0]);
    	
    	rebuildNodes(allocations);
    	
    	if (getListeners() != null && getListeners().length > 0)
    	{
    		ChangeEvent4 args = new ChangeEvent4();
    		args.put(keys[2], this);
    		args.put(keys[5], manager);
    		
    		for (DockEventListener listener : getListeners())
    		{
    			listener.onRestore(args);
    		}    		
    	}  		
	}

	@Override
	public void onNodeChangedQ(EventContext e) {
	}

	@Override
	public void onNodeChangedM(EventContext e) {
	}

	@Override
	public void onNodeChangedR(EventContext e) {
	}

	@Override
	public void onNodeChangedS(EventContext e) {
	}

	@Override
	public void onNodeChangedO(EventContext e) {
	}

	@Override
	public void onNodeChangedK(EventContext e) {
	}

	@Override
	public void onNodeChangedF(EventContext e) {
	}

	@Override
	public void onNodeChangedH(EventContext e) {
	}

	@Override
	public void onNodeChangedT(EventContext e) {
	}

	@Override
	public void onNodeChangedU(EventContext e) {
	}

	@Override
	public void onNodeChangedP(EventContext e) {
	}

	@Override
	public void onNodeChangedG(EventContext e) {
	}

	@Override
	public void onNodeChangedN(EventContext e) {
	}

	@Override
	public void onNodeChangedE(EventContext e) {
	}

}
