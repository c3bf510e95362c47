/*
 * Keeps a tree of ObjectNodeSource nodes that mirrors a list of Items, and relays project node
 * events to registered SceneListeners. setItems rebuilds the whole tree: a root with a null item
 * and one child per item. The constructor calls it, and so do onNodeAdded and onNodeRemoved when
 * their event carries an item list. onNodeChangedM and onNodeChangedO instead remove or add a
 * single item on the existing root. After a change, a new ObjectTreeEvent holding this model and
 * the project goes to every listener; several change callbacks do nothing.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;

public class ProjectModel
implements NodeEventListener
{
	public ObjectProperties getManager() {
		return this.manager;
	}

	/**
	 * Created with the model and exposed through getManager; nothing shown replaces it.
	 */
	private ObjectProperties manager = new ObjectProperties();
	
	/**
	 * Holds the SceneListeners; addListener keeps one registration per instance.
	 */
	private final EventListenerList listenerList = new EventListenerList();
	/**
	 * Stays null only until setItems runs, which the constructor does, so getTree and the
	 * single-item handlers can rely on it.
	 */
	protected ObjectNodeSource rootNode = null;
	protected AppContext4 host;

	public AppContext4 getHost()
	{
		return this.host;
	}

	protected Project model = null;
	private static final String[] strings;

	static
	{
		// Unpacks the XOR-encoded string table
		String[] decoded = new String[8];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\t';
		int position = -1;
		int key = 87;
		boolean lastPart = false;
		while (true)
		{
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 73;
						break;
					case 1:
						mask = 55;
						break;
					case 2:
						mask = 103;
						break;
					case 3:
						mask = 10;
						break;
					case 4:
						mask = 59;
						break;
					case 5:
						mask = 90;
						break;
					default:
						mask = 35;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength)
			{
				segmentLength = packed.charAt(position);
				continue;
			}
			if (lastPart)
			{
				break;
			}
			packed = "";
			packedLength = "".length();
			segmentLength = '\t';
			position = -1;
			key = 108;
			lastPart = true;
		}
		strings = decoded;
	}

	public Project getModel()
	{
		return this.model;
	}

	/**
	 * model and host are stored before setItems, so they are already set when the new nodes
	 * receive this model.
	 */
	public ProjectModel(Project model, AppContext4 context, ArrayList<Item> items)
	{
		this.model = model;
		this.host = context;
		
		setItems(items);
	}

	/**
	 * Checks by identity (==), so adding the same instance twice registers it once, while two
	 * distinct but equal listeners are both kept.
	 */
	public void addListener(SceneListener l)
	{
		SceneListener[] all = this.listenerList.getListeners(SceneListener.class);
		
		for(SceneListener ll : all)
		{
			if(ll == l)
			{
				return;
			}
		}
		this.listenerList.add(SceneListener.class, l);	
	}
		
	public void removeListener(SceneListener l)
	{
		this.listenerList.remove(SceneListener.class, l);
	}
	
	public SceneListener[] getListeners()
	{
		return this.listenerList.getListeners(SceneListener.class);
	}

	/**
	 * Builds the volume from the current root on each call.
	 */
	public BoundingVolume getTree()
	{
		return this.rootNode.buildTree(true);
	}

	/**
	 * Replaces the previous tree instead of merging into it. For example, three items give a root
	 * plus three children; a null list gives a root with no children.
	 */
	public void setItems(ArrayList<Item> items)
	{
		this.rootNode = new ObjectNodeSource(this);
		this.rootNode.setItem((Item) null);
		
		if (items != null)
		{
			for (Item it : items)
			{
				ObjectNodeSource src = new ObjectNodeSource(this);
				src.setItem(it);
				this.rootNode.addChild(src);
			}
		}
	}
	
	@Override
	public void onNodeAdded(EventContext event)
	{
		// Event values are fetched by keys taken from the string table.
		Project p = (Project)event.get(ProjectModel.strings[1]);
		ArrayList<Item> items = (ArrayList<Item>)event.get(ProjectModel.strings[4]);
		
		// Without a list, the tree is left as it was and no listener is called.
		if (items == null) {
			return;
		}
		setItems(items);
		
		// The tree was rebuilt from scratch, so listeners get onLoaded rather than onAdded.
		if ((getListeners() != null) && (getListeners().length > 0))
		{
			ObjectTreeEvent evt = new ObjectTreeEvent();
			evt.setProperty(ProjectModel.strings[5], this);
			evt.setProperty(ProjectModel.strings[1], p);
			for (SceneListener l : getListeners()) {
				l.onLoaded(evt);
			}
		}
	}

	@Override
	public void onNodeChangedC(EventContext event)
	{
		// Reads the project but changes neither the tree nor the listeners.
		Project p = (Project)event.get(ProjectModel.strings[1]);
	}

	@Override
	public void onNodeChangedD(EventContext event)
	{
		Project p = (Project)event.get(ProjectModel.strings[1]);
	}

	@Override
	public void onNodeChangedV(EventContext event)
	{
		// Leaves the tree unchanged but still tells listeners to reload through onLoaded.
		Project p = (Project)event.get(ProjectModel.strings[1]);
		
		if ((getListeners() != null) && (getListeners().length > 0))
		{
			ObjectTreeEvent evt = new ObjectTreeEvent();
			evt.setProperty(ProjectModel.strings[5], this);
			evt.setProperty(ProjectModel.strings[1], p);
			for (SceneListener l : getListeners()) {
				l.onLoaded(evt);
			}
		}
	}

	@Override
	public void onNodeChangedW(EventContext event)
	{
		// Like onNodeChangedV, but listeners get onUpdated instead of onLoaded.
		Project p = (Project)event.get(ProjectModel.strings[1]);
		
		if ((getListeners() != null) && (getListeners().length > 0))
		{
			ObjectTreeEvent evt = new ObjectTreeEvent();
			evt.setProperty(ProjectModel.strings[5], this);
			evt.setProperty(ProjectModel.strings[1], p);
			for (SceneListener l : getListeners()) {
				l.onUpdated(evt);
			}
		}
	}

	@Override
	public void onNodeRemoved(EventContext event)
	{
		// Rebuilds the tree from the list in the event, the same way onNodeAdded does, and then
		// sends onLoaded.
		Project p = (Project)event.get(ProjectModel.strings[3]);
		ArrayList<Item> items = (ArrayList<Item>)event.get(ProjectModel.strings[7]);
		
		if (items == null) {
			return;
		}
		setItems(items);
		
		if ((getListeners() != null) && (getListeners().length > 0))
		{
			ObjectTreeEvent evt = new ObjectTreeEvent();
			evt.setProperty(ProjectModel.strings[0], this);
			evt.setProperty(ProjectModel.strings[1], p);
			for (SceneListener l : getListeners()) {
				l.onLoaded(evt);
			}
		}
	}

	/**
	 * No action for this kind of change.
	 */
	@Override
	public void onNodeChangedI(EventContext event)
	{
	}

	@Override
	public void onNodeChangedJ(EventContext event)
	{
	}

	@Override
	public void onNodeChangedL(EventContext event)
	{
	}

	@Override
	public void onNodeChangedF(EventContext event)
	{
	}

	@Override
	public void onNodeChangedG(EventContext event)
	{
	}

	@Override
	public void onNodeChangedH(EventContext event)
	{
	}

	@Override
	public void onNodeChangedM(EventContext event)
	{
		Project p = (Project)event.get(ProjectModel.strings[1]);
		// Removes just this item from the current root instead of rebuilding, then sends onRemoved
		// with the item value taken from the incoming event.
		Item item = (Item)event.get(ProjectModel.strings[6]);
		
		if (item == null) {
			return;
		}
		this.rootNode.removeItem(item);
		
		if ((getListeners() != null) && (getListeners().length > 0))
		{
			ObjectTreeEvent evt = new ObjectTreeEvent();
			evt.setProperty(ProjectModel.strings[5], this);
			evt.setProperty(ProjectModel.strings[1], p);
			evt.setProperty(ProjectModel.strings[6], event.get(strings[6]));
			
			for (SceneListener l : getListeners()) {
				l.onRemoved(evt);
			}
		}
	}

	@Override
	public void onNodeChangedN(EventContext event)
	{
		// Makes no change to the tree and only forwards the event to onChanged.
		Project p = (Project)event.get(ProjectModel.strings[1]);
		
		if ((getListeners() != null) && (getListeners().length > 0))
		{
			ObjectTreeEvent evt = new ObjectTreeEvent();
			evt.setProperty(ProjectModel.strings[5], this);
			evt.setProperty(ProjectModel.strings[1], p);
			evt.setProperty(ProjectModel.strings[6], event.get(strings[6]));
			
			for (SceneListener l : getListeners()) {
				l.onChanged(evt);
			}
		}
	}

	@Override
	public void onNodeChangedO(EventContext event)
	{
		Project p = (Project)event.get(ProjectModel.strings[1]);
		// Adds this one item under the current root, then sends onAdded.
		Item item = (Item)event.get(ProjectModel.strings[2]);
		
		if (item == null) {
			return;
		}
		this.rootNode.addItem(item);
		
		if ((getListeners() != null) && (getListeners().length > 0))
		{
			ObjectTreeEvent evt = new ObjectTreeEvent();
			evt.setProperty(ProjectModel.strings[5], this);
			evt.setProperty(ProjectModel.strings[1], p);
			evt.setProperty(ProjectModel.strings[6], event.get(strings[6]));
			for (SceneListener l : getListeners()) {
				l.onAdded(evt);
			}
		}
	}

	/**
	 * These remaining kinds of change are ignored.
	 */
	@Override
	public void onNodeChangedK(EventContext event)
	{
	}

	@Override
	public void onNodeChangedE(EventContext event)
	{
	}

	@Override
	public void onNodeChangedP(EventContext event)
	{
	}

	@Override
	public void onNodeChangedQ(EventContext event)
	{
	}

	@Override
	public void onNodeChangedR(EventContext event)
	{
	}

	@Override
	public void onNodeChangedS(EventContext event)
	{
	}

	@Override
	public void onNodeChangedT(EventContext event)
	{
	}

	@Override
	public void onNodeChangedU(EventContext event)
	{
	}
}
