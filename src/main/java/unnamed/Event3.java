package unnamed;

import annotations.Exported;
import geometry.Point22;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A model representation of an event, with tags and participants.
 */
public class Event3 implements Wrappable, Item3, ReportEntry
{
    private static final int SECONDS_PER_DAY = 86400;
    private static final int MINUTES_PER_DAY = 1440;
    private boolean enabled = false;
    
    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public Object evaluate(String path)
    {
        return Evaluator.evaluate(path, this);
    }
    @Exported
    public Object evaluateText(String path)
    {
        Object value = evaluate(path);
        if (value == null)
            return new String("");
        return value.toString();
    }
    protected ArrayList<EventTag3> tags = new ArrayList<EventTag3>();
    protected ArrayList<EventParticipant3> participants = new ArrayList<EventParticipant3>();
    protected Project2 project;
    protected AppContext4 container;
    
    public Project2 getProject()
    {
        return project;
    }

    public void setProject(Project2 project)
    {
        this.project = project;
    }

    public AppContext4 getContainer()
    {
        return project != null?project.getAppContext():null;
    }
    public Event3(Project2 project)
    {
        this.project = project;
    }
    private String name = "";

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
    private String label = "";
    /**
     * Primary identification of this event.
     */
    @Exported
    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }
    @Exported
    public String getDetails()
    {
        return "";
    }
    public String getNote()
    {
        return "";
    }
    @Exported
    public String formatLabel(String path)
    {
        return "";
    }
    @Exported
    public String formatNote(String path)
    {
        return "";
    }
    
    /**
     * Beginning of event.
     */
    private Calendar start;
    public Calendar getStart()
    {
        return start;
    }

    public void setStart(Calendar start)
    {
        if (this.originalStart == null && start != null)
            this.originalStart = (Calendar) start.clone();
        this.start = start;
    }
    /**
     * End of event.
     */
    private Calendar end;
    public Calendar getEnd()
    {
        return end;
    }

    public void setEnd(Calendar end)
    {
        if (this.originalEnd == null && end != null)
            this.originalEnd = (Calendar) end.clone();
        this.end = end;
    }
    /**
     * Format the start time.
     */
    public String formatStart(String path)
    {
        return DateTimes.formatDate(start.getTime(), path);
    }
    /**
     * Format the end time.
     */
    public String formatEnd(String path)
    {
        return DateTimes.formatDate(end.getTime(), path);
    }
    /**
     * Get the number of days constituting this event.
     */
    public double getDurationDays()
    {
        double res = (end.getTimeInMillis()-start.getTimeInMillis())/60000;
        res /= MINUTES_PER_DAY;
        return res;
    }
    public String getDurationText()
    {
        return "" + getDurationDays();
    }
    /**
     * Format the duration from its whole number of days.
     */
    @Exported
    public String formatDuration()
    {
        return FormHelper.formatDuration((long)getDurationDays());
    }
    public boolean addParticipant(EventParticipant3 part)
    {
        boolean ret = false;
        if (!participants.contains(part))
        {
            participants.add(part);
            ret = true;
        }
        return ret;
    }
    public boolean removeParticipant(EventParticipant3 part)
    {
        boolean ret = false;
        if (participants.contains(part))
        {
            participants.remove(part);
            ret = true;
        }
        return ret;
    }
    public boolean addTag(EventTag3 tag)
    {
        boolean ret = false;
        if (!tags.contains(tag))
        {
            tags.add(tag);
            ret = true;
        }
        return ret;
    }
    public boolean removeTag(EventTag3 tag)
    {
        boolean ret = false;
        if (tags.contains(tag))
        {
            tags.remove(tag);
            ret = true;
        }
        return ret;
    }
    
    public boolean draw(boolean grid, Point22 corner, Graphics2D g, Calendar min, PaymentPlan scale, SelectionState2 selection, int y)
    {
        boolean ret = false;
        String selected = getCurrent();
        rowIndex = y;
        for (int i = 0; i < tags.size(); i++)
        {
            if (((EventTag3)tags.get(i)).draw(grid, corner, g, this, selection, min, scale, y, start, end))
            {
                ret = true;
                ArrayList nodes = selection.nodes;
                if (nodes == null)
                {
                    nodes = new ArrayList();
                    selection.nodes = nodes;
                }
                nodes.add(this);
            }
        }
        return ret;
    }
    /**
     * Provide a String summary view.
     */
    public String describe()
    {
        String ret = new StringBuilder(strings[8]).append(label).append(strings[9]).toString();
        ret += strings[7];
        String selected = getCurrent();
        ret += strings[3]+getPrimaryTag()+strings[2];
        ret += strings[11]+getSecondaryTag()+strings[13];
        ret += strings[5];
        ret += strings[11]+getPrimaryParticipant()+strings[13];
        ret += strings[11]+getSecondaryParticipant()+strings[13];
        ret += strings[0];
        ret += strings[10]+DateTimes.formatDate(start.getTime(), strings[1])+strings[4]+DateTimes.formatDate(end.getTime(), strings[12])+strings[13];
        ret += strings[6]+getDurationDays()+strings[13];
        if (selected == null)
            ObservableNode.setPool(new ObservableNode[2]);
        return ret;
    }
    @Exported
    public String getPrimaryTag()
    {
        String ret = "";
        if (tags != null && tags.size() >= 1)
            ret = tags.get(0).getText();
        return ret;
    }
    @Exported
    public String getSecondaryTag()
    {
        String ret = "";
        if (tags != null && tags.size() >= 2)
            ret = tags.get(1).getText();
        return ret;
    }
    @Exported
    public String getPrimaryParticipant()
    {
        String ret = "";
        if (participants != null && participants.size() >= 1)
            ret = participants.get(0).getDocument().getDisplayName();
        return ret;
    }
    @Exported
    public String getSecondaryParticipant()
    {
        String ret = "";
        if (participants != null && participants.size() >= 2)
            ret = participants.get(1).getDocument().getDisplayName();
        return ret;
    }

    private static String current;
    public static void setCurrent(String newSelection)
    {
        current = newSelection;
    }
    public static String getCurrent()
    {
        return current;
    }

    public ArrayList<EventTag3> getTags()
    {
        return tags;
    }

    public ArrayList<EventParticipant3> getParticipants()
    {
        return participants;
    }

    /**
     * The activities of the event, its row's items in the report: the tags that are items, such as
     * the areas it starts and ends in.
     */
    public ArrayList<Item3> getItems()
    {
        ArrayList<Item3> items = new ArrayList<Item3>();
        for (EventTag3 tag : tags)
            if (tag instanceof Item3)
                items.add((Item3) tag);
        return items;
    }

    /**
     * The items shown as lines below the event's row: each of its activities.
     */
    public ArrayList<Item3> getSubItems()
    {
        return getItems();
    }
    /**
     *	Encrypted String Table
     */
    private static final String[] strings;

    static
    {
        String[] strs = new String[14];
        int sidx = 0;
        setCurrent("");
        String dec = "";
        int declen = dec.length();
        int skip = 29;
        int pos = -1;
        int seed = 99;
        boolean secondBlock = false;
        while (true)
        {
            pos += 1;
            char[] ba = dec.substring(pos, pos + skip).toCharArray();
            // decrypt: xor each char with the seed and a seven-step mask
            int k = 0;
            do
            {
                int mask;
                switch (k % 7)
                {
                    case 0: mask = 93; break;
                    case 1: mask = 127; break;
                    case 2: mask = 40; break;
                    case 3: mask = 103; break;
                    case 4: mask = 77; break;
                    case 5: mask = 68; break;
                    default: mask = 93; break;
                }
                ba[k] ^= seed ^ mask;
                k++;
            }
            while (k < ba.length);
            strs[sidx++] = new String(ba).intern();
            pos += skip;
            if (pos < declen)
            {
                skip = dec.charAt(pos);
                continue;
            }
            if (secondBlock)
                break;
            // restart with the second data block
            dec = "";
            declen = dec.length();
            skip = 16;
            pos = -1;
            seed = 107;
            secondBlock = true;
        }
        strings = strs;
    }

    /** The span the event may be moved in: its earliest and latest start and end; null when free. */
    private Calendar minStart;
    private Calendar maxStart;
    private Calendar minEnd;
    private Calendar maxEnd;
    private boolean modified;
    private final ArrayList<GroupNode2> owners = new ArrayList<GroupNode2>();

    private static Calendar bound(Calendar limit, long free)
    {
        if (limit != null)
            return limit;
        Calendar unbounded = Calendar.getInstance();
        unbounded.setTimeInMillis(free);
        return unbounded;
    }

    /** The earliest time the event may start. */
    public Calendar getMinStart()
    {
        return bound(minStart, Long.MIN_VALUE / 4);
    }

    /** The latest time the event may start. */
    public Calendar getMaxStart()
    {
        return bound(maxStart, Long.MAX_VALUE / 4);
    }

    /** The time the end of the event may be moved to at the latest, when it is moved as a whole. */
    public Calendar getMinEnd()
    {
        return bound(minEnd, Long.MAX_VALUE / 4);
    }

    /** The latest time the event may end. */
    public Calendar getMaxEnd()
    {
        return bound(maxEnd, Long.MAX_VALUE / 4);
    }

    /** Limits the moves of the event; a null limit leaves that side free. */
    public void setLimits(Calendar minStart, Calendar maxStart, Calendar minEnd, Calendar maxEnd)
    {
        this.minStart = minStart;
        this.maxStart = maxStart;
        this.minEnd = minEnd;
        this.maxEnd = maxEnd;
    }

    /** The length of the event in milliseconds. */
    public long getDuration()
    {
        return end.getTimeInMillis() - start.getTimeInMillis();
    }

    /** Moves the end so that the event lasts the given number of milliseconds. */
    public void setDuration(long millis)
    {
        end.setTimeInMillis(start.getTimeInMillis() + millis);
    }

    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    /** An event stands at the top of the report; it has no parent item. */
    @Override
    public Item3 getParent()
    {
        return null;
    }

    @Override
    public boolean isActive()
    {
        return isEnabled();
    }

    /** The groups the event is attached to. */
    @Override
    public List<GroupNode2> getOwners()
    {
        return owners;
    }

    public void attach(GroupNode2 group)
    {
        if (group != null && !owners.contains(group))
            owners.add(group);
    }

    @Override
    public void detach(GroupNode2 group)
    {
        owners.remove(group);
    }

    /** The layers of interest the event is in. */
    private final ArrayList<Node2> layers = new ArrayList<Node2>();

    public List<Node2> getLayers()
    {
        return layers;
    }

    @Override
    public void addToLayer(Node2 layer, boolean notify)
    {
        if (layer != null && !layers.contains(layer))
        {
            layers.add(layer);
            if (notify)
                layer.refresh();
        }
    }

    @Override
    public void removeFromLayer(Node2 layer, boolean notify)
    {
        if (layers.remove(layer) && notify)
            layer.refresh();
    }

    /** The start and end the event had before it was moved; set with its first times. */
    private Calendar originalStart;
    private Calendar originalEnd;
    /** The top of the event's row, where it was last drawn. */
    private int rowIndex;

    public Calendar getOriginalStartTime()
    {
        return originalStart != null ? originalStart : start;
    }

    public Calendar getOriginalEndTime()
    {
        return originalEnd != null ? originalEnd : end;
    }

    public int getRowIndex()
    {
        return rowIndex;
    }
}
