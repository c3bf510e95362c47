package unnamed;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;

public class SceneModel implements NodeEventListener
{
    private EventListenerList listenerList;
    private ObjectProperties eventBus;
    protected TreeNode5 tree;
    protected AppContext4 universe;
    protected Project2 root;
    private static String[] stringTable;
    private static final String[] keys;

    public static String[] getStringTable()
    {
        return SceneModel.stringTable;
    }

    public static void setStringTable(final String[] stringTable)
    {
        SceneModel.stringTable = stringTable;
    }

    // Decodes two packed string blocks (different xor masks) into the key table
    static
    {
        String[] decoded = new String[8];
        int count = 0;
        setStringTable(null);
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000f';
        int offset = -1;
        int mask = 30;
        boolean secondBlock = false;
        while(true)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for(int j = 0; j < chars.length; j++)
            {
                int key;
                switch(j % 7)
                {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 43;
                        break;
                    case 2:
                        key = 116;
                        break;
                    case 3:
                        key = 106;
                        break;
                    case 4:
                        key = 23;
                        break;
                    case 5:
                        key = 106;
                        break;
                    default:
                        key = 29;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (mask ^ key));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if(offset < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if(secondBlock)
            {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\t';
            offset = -1;
            mask = 126;
        }
        keys = decoded;
    }

    public ObjectProperties getEventBus()
    {
        return eventBus;
    }

    public Project2 getRoot()
    {
        return root;
    }

    public AppContext4 getUniverse()
    {
        return universe;
    }

    public SceneModel(final Project2 root, final AppContext4 universe, final ArrayList<Element3> flat)
    {
        listenerList = new EventListenerList();
        eventBus = new ObjectProperties();
        tree = null;
        this.root = null;
        this.root = root;
        this.universe = universe;
        rebuildTree(flat);
    }

    public void addListener(final SceneListener2 sceneListener2)
    {
        SceneListener2[] listeners = listenerList.getListeners(SceneListener2.class);
        for(int i = 0; i < listeners.length; ++i)
        {
            if(listeners[i] == sceneListener2)
            {
                return;
            }
        }

        listenerList.add(SceneListener2.class, sceneListener2);
    }

    public void removeListener(final SceneListener2 sceneListener2)
    {
        listenerList.remove(SceneListener2.class, sceneListener2);
    }

    public SceneListener2[] getListeners()
    {
        return listenerList.getListeners(SceneListener2.class);
    }

    public BoundingVolume getBounds()
    {
        return this.tree.asWrapper(true);
    }

    public void rebuildTree(final ArrayList<Element3> flat)
    {
        this.tree = new TreeNode5(this);
        this.tree.setValue((Element3)null);
        if(flat != null)
        {
            for(final Element3 element3 : flat)
            {
                final TreeNode5 child = new TreeNode5(this);
                child.setValue(element3);
                this.tree.addChildNode(child);
            }
        }
    }

    @Override
    public void onNodeAdded(final EventContext event)
    {
        final Project2 project2 = (Project2)event.getAttribute(SceneModel.keys[5]);
        final ArrayList flat = (ArrayList)event.getAttribute(SceneModel.keys[1]);
        if(flat != null)
        {
            this.rebuildTree(flat);
            if(this.getListeners() != null && this.getListeners().length > 0)
            {
                final EventData data = new EventData();
                data.put(SceneModel.keys[3], this);
                data.put(SceneModel.keys[5], project2);
                for(SceneListener2[] listeners = this.getListeners(); listeners != null;)
                {
                    for(final SceneListener2 sceneListener2 : listeners)
                    {
                        sceneListener2.onSubtreeAttached(data);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onNodeChangedC(final EventContext event)
    {
        final Project2 project2 = (Project2)event.getAttribute(SceneModel.keys[5]);
    }

    @Override
    public void onNodeChangedD(final EventContext event)
    {
        final Project2 project2 = (Project2)event.getAttribute(SceneModel.keys[5]);
    }

    @Override
    public void onNodeChangedV(final EventContext event)
    {
        final Project2 project2 = (Project2)event.getAttribute(SceneModel.keys[4]);
        if(this.getListeners() != null && this.getListeners().length > 0)
        {
            final EventData data = new EventData();
            data.put(SceneModel.keys[6], this);
            data.put(SceneModel.keys[5], project2);
            for(SceneListener2[] listeners = this.getListeners(); listeners != null;)
            {
                for(final SceneListener2 sceneListener2 : listeners)
                {
                    sceneListener2.onSubtreeAttached(data);
                }
                break;
            }
        }
    }

    @Override
    public void onNodeChangedW(final EventContext event)
    {
        final Project2 project2 = (Project2)event.getAttribute(SceneModel.keys[5]);
        if(this.getListeners() != null && this.getListeners().length > 0)
        {
            final EventData data = new EventData();
            data.put(SceneModel.keys[3], this);
            data.put(SceneModel.keys[5], project2);
            for(SceneListener2[] listeners = this.getListeners(); listeners != null;)
            {
                for(final SceneListener2 sceneListener2 : listeners)
                {
                    sceneListener2.onSubtreeDetached(data);
                }
                break;
            }
        }
    }

    @Override
    public void onNodeChangedF(final EventContext event)
    {
    }

    @Override
    public void onNodeChangedE(final EventContext event)
    {
    }

    @Override
    public void onNodeChangedG(final EventContext event)
    {
    }

    @Override
    public void onNodeChangedH(final EventContext event)
    {
    }

    @Override
    public void onNodeChangedL(final EventContext event)
    {
    }

    @Override
    public void onNodeChangedI(final EventContext event)
    {
    }

    @Override
    public void onNodeChangedJ(final EventContext event)
    {
    }

    @Override
    public void onNodeChangedM(final EventContext event)
    {
    }

    @Override
    public void onNodeChangedN(final EventContext event)
    {
    }

    @Override
    public void onNodeChangedO(final EventContext event)
    {
    }

    @Override
    public void onNodeChangedT(final EventContext event)
    {
    }

    @Override
    public void onNodeChangedK(final EventContext event)
    {
    }

    @Override
    public void onNodeChangedS(final EventContext event)
    {
    }

    @Override
    public void onNodeRemoved(final EventContext event)
    {
        final Project2 node5 = (Project2)event.getAttribute(SceneModel.keys[5]);
        final ArrayList nodeList = (ArrayList)event.getAttribute(SceneModel.keys[2]);
        if(nodeList != null)
        {
            this.rebuildTree(nodeList);
            if(this.getListeners() != null && this.getListeners().length > 0)
            {
                final EventData data = new EventData();
                data.put(SceneModel.keys[3], this);
                data.put(SceneModel.keys[5], node5);
                for(SceneListener2[] listeners = this.getListeners(); listeners != null;)
                {
                    for(final SceneListener2 sceneListener2 : listeners)
                    {
                        sceneListener2.onSubtreeAttached(data);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onNodeChangedP(final EventContext event)
    {
        final Project2 project2 = (Project2)event.getAttribute(SceneModel.keys[5]);
        final Element3 element3 = (Element3)event.getAttribute(SceneModel.keys[0]);
        if(element3 != null)
        {
            this.tree.addChild(element3);
            if(this.getListeners() != null && this.getListeners().length > 0)
            {
                final EventData data = new EventData();
                data.put(SceneModel.keys[3], this);
                data.put(SceneModel.keys[5], project2);
                data.put(SceneModel.keys[0], event.getAttribute(SceneModel.keys[0]));
                for(SceneListener2[] listeners = this.getListeners(); listeners != null;)
                {
                    for(final SceneListener2 sceneListener2 : listeners)
                    {
                        sceneListener2.onNodeAdded(data);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onNodeChangedQ(final EventContext event)
    {
        final Project2 project2 = (Project2)event.getAttribute(SceneModel.keys[5]);
        if(this.getListeners() != null && this.getListeners().length > 0)
        {
            final EventData data = new EventData();
            data.put(SceneModel.keys[3], this);
            data.put(SceneModel.keys[5], project2);
            data.put(SceneModel.keys[0], event.getAttribute(SceneModel.keys[0]));
            for(SceneListener2[] listeners = this.getListeners(); listeners != null;)
            {
                for(final SceneListener2 sceneListener2 : listeners)
                {
                    sceneListener2.onNodeRemovedEvent(data);
                }
                break;
            }
        }
    }

    @Override
    public void onNodeChangedR(final EventContext event)
    {
        final Project2 project2 = (Project2)event.getAttribute(SceneModel.keys[5]);
        final Element3 element3 = (Element3)event.getAttribute(SceneModel.keys[7]);
        if(element3 != null)
        {
            this.tree.removeNode(element3);
            if(this.getListeners() != null && this.getListeners().length > 0)
            {
                final EventData data = new EventData();
                data.put(SceneModel.keys[3], this);
                data.put(SceneModel.keys[5], project2);
                data.put(SceneModel.keys[0], event.getAttribute(SceneModel.keys[0]));
                for(SceneListener2[] listeners = this.getListeners(); listeners != null;)
                {
                    for(final SceneListener2 sceneListener2 : listeners)
                    {
                        sceneListener2.onNodeMovedEvent(data);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onNodeChangedU(final EventContext event)
    {
    }
}
