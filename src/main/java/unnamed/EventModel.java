/*
 * Keeps an ordered list of events alongside a list of script entries, one per event at the same
 * position, and builds a bounding-volume tree from those entries. Entries stay null until
 * setEvents runs, so buildTree yields only its root before then. findEventsByTag scans the event
 * list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Model of a list of events and their entries.
 */
public class EventModel
{
    /**
     * Logged on every buildTree call; assigned once by the static block at the end of the class.
     */
    private static final String debugMessage;
    private ObjectProperties index = new ObjectProperties();

    public ObjectProperties getIndex()
    {
        return index;
    }
    /**
     * Null until the first setEvents call, so getEntries returns null before then.
     */
    protected ArrayList<ScriptNode> entries = null;
    protected ArrayList<Event3> events = new ArrayList<Event3>();
    protected AppContext4 owner;

    public ArrayList<ScriptNode> getEntries()
    {
        return entries;
    }

    public AppContext4 getOwner()
    {
        return owner;
    }

    public ArrayList<Event3> getEvents()
    {
        return events;
    }

    public EventModel(AppContext4 container)
    {
        this.owner = container;
    }

    public BoundingVolume buildTree()
    {
        Log.logger.debug(debugMessage);
        String selected = Event3.getCurrent();
        // The result always starts with a node for no entry, followed by one child volume per
        // entry in list order: two entries give three members.
        BoundingVolume ret = new BoundingVolume();
        NodeData nd = new NodeData(null);
        ret.add(nd);
        if (entries != null)
        for (int i = 0; i < entries.size(); i++)
        {            
            ScriptNode node = (ScriptNode)entries.get(i);
            BoundingVolume nodevol = new BoundingVolume();
            ret.add(nodevol);
            NodeData nodedata = new NodeData(node);
            nodevol.add(nodedata);
        }
        return ret;
    }
    /**
     * Replace the entries with one per incoming event; null leaves both lists empty.
     * @param events
     */
    public void setEvents(ArrayList<Event3> events)
    {
        String selected = Event3.getCurrent();
        // The old list is emptied before it is replaced, so a list obtained earlier from
        // getEntries ends up empty rather than holding stale entries.
        if (entries != null)
            entries.clear();
        this.events.clear();
        entries = new ArrayList<ScriptNode>();
        if (events == null)
            return;
        for (int i = 0; i < events.size(); i++)
        {
            Event3 event = events.get(i);
            // Each entry is built from this model and its event, which keeps entries and events at
            // matching positions.
            ScriptNode entry = new ScriptNode(this, event);
            entries.add(entry);
            this.events.add(event);
        }
    }
    /**
     * Find all events carrying tag. Returns null if tag is null.
     * @param tag
     * @return
     */
    public ArrayList<Event3> findEventsByTag(EventTag3 tag)
    {
        ArrayList<Event3> ret = null;
        String selected = Event3.getCurrent();
        if (tag == null)
            return ret;
        // A match is decided by the tag list's contains, and the results keep the order of the
        // event list.
        ret = new ArrayList<Event3>();
        for (int i = 0; i < events.size(); i++)
        {
            Event3 evt = (Event3)events.get(i);
            if (evt.getTags().contains(tag))
                ret.add(evt);
        }
        return ret;
    }

    /**
     * Runs once when the class loads, before any buildTree call can log the message.
     */
    static
    {
        char[] ba = "".toCharArray();
        // decrypt: xor each char with the seed and a seven-step mask
        int k = 0;
        do
        {
            int mask;
            switch (k % 7)
            {
                case 0: mask = 1; break;
                case 1: mask = 48; break;
                case 2: mask = 31; break;
                case 3: mask = 84; break;
                case 4: mask = 3; break;
                case 5: mask = 69; break;
                default: mask = 109; break;
            }
            ba[k] ^= 111 ^ mask;
            k++;
        }
        while (k < ba.length);
        debugMessage = new String(ba).intern();
    }
}
