/*
 * A node in a page tree that holds a name, a resource key, an anchor point clamped to the unit
 * square, a property map and an optional image with its texture. addChild links parent and child;
 * getPath walks up the parents and joins their keys, and findDescendant searches the subtree
 * depth-first. setKey and setImage can notify the owner tree's QuadListeners. createPanel and
 * bindDialog build and fill an editing panel and fall back to a single text field when the
 * Evaluator yields nothing, while asWrapper turns the subtree into a BoundingVolume. All instances
 * share the static strings table, the scratch array and textureCache.
 */
package unnamed;

import annotations.Nullable;
import app.image.AbstractCache;
import app.image.BufferedImageSource;
import app.image.Condition;
import app.image.TextureResource;
import geometry.Point2;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jogamp.java3d.Texture;

/// A node in the page tree
public class PageNode implements Attributed, Invoker, Wrappable
{
    /**
     * Created in the constructor; the attribute getters and setters delegate to it, and evaluate
     * hands this whole node to Evaluator as its context.
     */
    private ObjectProperties attributes;

    private String name;
    /**
     * Starts as strings[5]. getPath uses each ancestor's key as one path segment.
     */
    private String key;  // used to get resource

    /**
     * Starts at (0.5, 0.5). setAnchor changes this Point2 in place, so an object already returned
     * by getAnchor shows later changes.
     */
    private Point2   anchor;
    private String   parentName;
    private PageTree owner;
    private PageNode parent;

    /**
     * Stays null until the first addChild, so getChildren can return null; hasChildren and
     * findDescendant allow for that.
     */
    private List<PageNode>  children;
    /**
     * Built by setImage from the image source, with textureCache registered as a listener; getView
     * loads it on first use.
     */
    private TextureResource view;
    /**
     * Null until setImage runs, and in that case getIcon and getScaledIcon return null.
     */
    private BufferedImage   image;

    /**  defaultName for pageNodes */
    private static final String defaultName;


    public ObjectProperties getAttributes()
    {
        return this.attributes;
    }


    public Object getAttribute(String name)
    {
        return this.attributes.get(name);
    }


    public String getAttributeText(String name)
    {
        return this.attributes.getString(name);
    }

    public void setAttribute(String name, Object value)
    {
        this.attributes.put(name, value);
    }

    public PageTree getOwner()
    {
        return this.owner;
    }

    /**
     *
     * @param expr  expression to evaluate
     * @return      it may be an expression
     */
    public Object evaluate(String expr)
    {
        return Evaluator.evaluate(expr, this);
    }

    public String getTypeName()
    {
        return strings[10];
    }

    /**
     * node name
     * @return   name
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * members that may be invoked
     * @param  member   name
     * @param  args     args
     * @return          returns string or null
     */
    @Override
    public Object invoke(String member, String... args)
    {
        // Only two member names are answered, each compared against an entry of the strings table;
        // any other member gives null and args is ignored.
        if (member.equals(strings[9]))
        {
            return getName();
        }
        if (member.equals(strings[12]))
        {
            return getKey();
        }
        return null;
    }


    /** gets a key to identify */
    public String getKey()
    {
        return this.key;
    }

    public Path getPath()
    {
        // A node without a parent yields the empty path. Each level adds its parent's key but
        // never the node's own key: with root key "a" and child key "b", a grandchild's path is
        // a/b.
        if (getParent() == null)
        {
            return Paths.get("");
        }
        PageNode parent = getParent();
        return parent.getPath().resolve(parent.getKey());
    }

    /** gets TextureResouce */
    public TextureResource getView()
    {
        // Loads lazily: the first call on an unloaded texture registers textureCache and calls
        // load with null, and later calls return it as it is.
        if (! this.view.isLoaded())
        {
            this.view.addListener(textureCache).load(null);
        }
        return this.view;
    }


    public String getParentName()
    {
        return this.parentName;
    }

    public PageNode getParent()
    {
        return this.parent;
    }

    public List<PageNode> getChildren()
    {
        return this.children;
    }

    public Icon getIcon()
    {
        if (this.image == null)
        {
            return null;
        }
        return new ImageIcon(this.image);
    }

    public Icon getScaledIcon(final int size)
    {
        if (this.image == null)
        {
            return null;
        }
        // Only the height is compared. A 64×32 image with size 48 comes back unscaled, while a
        // 100×200 image becomes a 48×48 square, whatever its aspect ratio.
        if (this.image.getHeight() <= size)
        {
            return getIcon();
        }
        return new ImageIcon(this.image.getScaledInstance(size, size, Image.SCALE_SMOOTH));
    }

    public Point2 getAnchor()
    {
        return this.anchor;
    }

    public void setName(String value)
    {
        this.name = value;
    }



    public void setParentName(String value)
    {
        this.parentName = value;
    }

    public void setParent(PageNode value)
    {
        this.parent = value;
        // parentName stays empty while no scratch array is set
        this.parentName = this.parent == null || scratch == null
                ? ""
                : this.parent.name;
    }

    public void setAnchor(double x, double y)
    {
        // Each coordinate is clamped into [0, 1] on its own, so (1.4, -0.2) is stored as (1.0,
        // 0.0).
        this.anchor.x = CollectionUtils.clamp(x, 0.0, 1.0);
        this.anchor.y = CollectionUtils.clamp(y, 0.0, 1.0);
    }

    public boolean hasChildren()
    {
        return CollectionUtils.hasElements(this.children);
    }

    /**
     * Sets the name of the graphic resource
     * and, if notify is set, informs the listeners of the owner
     */
    public void setKey(String name, boolean notify)
    {
        this.key = name;

        // With notify set, owner must be non-null. One Quad(this, null) is created only if there
        // is a listener and is shared by all of them, and a key change is reported through
        // onRemoved.
        if (notify)
        {
            Quad quad = null;
            for (QuadListener listener : this.owner.getListeners())
            {
                if (quad == null) quad = new Quad(this, null);
                listener.onRemoved(quad);
            }
        }
    }


    /**
     * set image to show
     * @param image an image source
     * @param notify should the listeners be informed
     */
    public void setImage(BufferedImageSource image, boolean notify)
    {
        // The image is stored before the texture is replaced. The old view drops textureCache so
        // that the listener stays only on the current texture.
        this.image = image.getImage();

        if (this.view != null)
        {
            this.view.removeListener(textureCache);
        }
        // The new texture gets textureCache as a listener and is started at once with future().
        // Listeners then get onChanged with one shared Quad.
        this.view = AbstractCache.imageCache.toTexture(image).addListener(textureCache);
        this.view.future();

        if (notify)
        {
            Quad quad = null;
            for (QuadListener listener : this.owner.getListeners())
            {
                if (quad == null) quad = new Quad(this, null);
                listener.onChanged(quad);
            }
        }
    }


    /**
     * Creates a node in the page tree
     * @param owner PageTree
     */
    public PageNode(PageTree owner)
    {
        // key takes its default from the strings table and anchor starts at the centre. children
        // and parent start null until addChild links this node.
        this.attributes = new ObjectProperties();
        this.key        = strings[5];
        this.anchor     = new Point2(0.5, 0.5);
        this.children   = null;
        this.parent     = null;
        this.owner      = owner;

        // setScratch replaces the array that every PageNode shares, so creating any node while
        // ObservableNode has a scratch array resets it to a new 4-element one.
        if (ObservableNode.getScratch() != null)
        {
            setScratch(new ObservableNode[4]);
        }
    }

    /**
     * Adds a child
     * @param child PageNode
     */
    public void addChild(PageNode child)
    {
        if (this.children == null)
        {
            // Created on the first child only, so leaf nodes carry no list.
            this.children = new ArrayList<>();
        }
        this.children.add(child);
        // The child is not taken out of any earlier parent's list, and adding it twice lists it
        // twice.
        child.setParent(this); // also sets parentName
    }


    /**
     * @param name String
     * @return     equals nodeName
     */
    public boolean matchesName(String name)
    {
        // A node with a blank name matches any blank argument; otherwise it needs exact,
        // case-sensitive equality with name.
        return CollectionUtils.isBlank(this.name)
                ? CollectionUtils.isBlank(name)
                : this.name.equals(name);
    }


    /**
     * gets a descendant PageNode with the designated name
     * @param name String
     * @return     a Child
     */
    @Nullable
    public PageNode findDescendant(String name)
    {
        // Pre-order search: each child is tested before its own subtree, so a match under an
        // earlier child wins over a later sibling. This node itself is never tested.
        if (this.children == null) return null;
        if (this.children.isEmpty()) return null;

        for (PageNode child : this.children)
        {
            if (child.matchesName(name)) return child;

            PageNode descendant = child.findDescendant(name);
            if (descendant != null) return descendant;
        }
        return null;
    }


    /**
     * @see PageNode#bindDialog(PropertyMap)
     * @return a JPanel with related fields
     */
    public static JPanel createPanel(PropertyMap vars, BasePanel2 table)
    {
        // try the evaluator's panel first
        Evaluator evaluator = new Evaluator(strings[11], table);

        // If the evaluator supplies a panel it is used as it is; only a null result leads to the
        // default panel below.
        JPanel json = (JPanel)evaluator.createPanel(vars);
        if (json != null) return json;


        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.setOpaque(true);

        // The default panel gets a fixed preferred size of 300×100.
        panel.setPreferredSize(new Dimension(300, 100));

        JPanel basicPanel = null;
        // basic Info -----------------------------------------------------------
        {
            JPanel infoPanel = new JPanel(new GridBagLayout());
            infoPanel.setOpaque(true);
            panel.add(infoPanel);


            infoPanel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(strings[0]),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));

            // gx goes up after each use, so the label goes to column 0 and the text field to
            // column 1, both in row 0.
            int gx = 0;
            GridBagConstraints c = UiStyles.createGridConstraints(gx++, 0);
            infoPanel.add(new JLabel(strings[7], SwingConstants.LEFT), c);

            c = UiStyles.createGridConstraints(gx++, 0);
            JTextField field = new JTextField(15);
            infoPanel.add(field, c);
            // The field is stored in vars under strings[12], the same key that invoke answers with
            // getKey, so callers can find it later.
            vars.put(strings[12], field);

        }
        return panel;
    }



    /**
     * Fills the dialog with the values of this node
     */
    public void bindDialog(PropertyMap dialog)
    {
        // put some useful instances in here
        PropertyMap vars = new PropertyMap();
        // vars gives the evaluator the dialog and this node under two entries of the strings
        // table.
        vars.put(strings[2], dialog);  // dialog window
        vars.put(strings[1], this); // this PageNode

        // The dialog must hold a BasePanel2 under strings[3]; any other type makes this cast throw
        // ClassCastException.
        BasePanel2 table = (BasePanel2) dialog.get(strings[3]);

        Evaluator evaluator = new Evaluator(strings[13], table);
        // try the evaluator first
        Object json = evaluator.bind(table, vars);
        // When bind returns non-null, the evaluator builds its own panel. Otherwise the text field
        // stored under strings[4] gets getKey, and ObservableNode gets a 3-element scratch array
        // if PageNode has none.
        if (json != null)
        {
            evaluator.createPanel(vars);
        }
        else
        {
            JTextField field;

            field = (JTextField)dialog.get(strings[4]);
            field.setText(getKey());

            if (scratch == null)
            {
                ObservableNode.setScratch(new ObservableNode[3]);
            }
        }
    }



    @Override
    public BoundingVolume asWrapper(boolean commit)
    {
        // This node's NodeData is added first and then each child's volume. Children are built
        // with commit false, so only the top-level call reaches finish.
        BoundingVolume volume = new BoundingVolume();

        NodeData data = new NodeData(this);
        volume.add(data);

        if (this.children != null)
        {
            for (PageNode child : this.children)
            {
                try
                {
                    // A child that throws is logged with its stack trace and left out, and the
                    // other children are still added.
                    volume.add(child.asWrapper(false));
                }
                catch (Exception ex)
                {
                    Log.Log.error(strings[8]);
                    Log.Log.error(Log.stackTraceOf(ex));
                }
            }
        }
        // An exception from finish is rethrown unchanged to the caller.
        try
        {
            if (commit)
            {
                volume.finish();
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }
        return volume;
    }


    /**
     * @param member to check
     * @return       instanceof PageNode
     */
    @Override
    public boolean canContain(Wrappable member)
    {
        // Only PageNode members are allowed, which matches the child types addChild takes.
        return member instanceof PageNode;
    }


    /**
     * @param other or parent
     * @return      instanceof PageNode
     */
    @Override
    public boolean canAccept(Wrappable other)
    {
        return other instanceof PageNode;
    }

    /*
     * Static init block decoding the encoded strings
     */

    private static        ObservableNode[] scratch;
    private static final String[]          strings;

    /**
     * Runs once at class load, in textual order, before textureCache is assigned. It first gives
     * scratch a 5-element array, so setParent fills parentName from the start.
     */
    static
    {
        String[] dest0 = new String[14];
        int      count = 0;

        setScratch(new ObservableNode[5]);

        {
            String   str1 = "";
            int      len1 = str1.length();
            int      idx1 = -1;
            char     key1 = 20;
            // Each pass takes the next key1 characters, XORs each one with a fixed constant and a
            // mask chosen by its position mod 7, and interns the result into the next dest0 slot.
            // It then reads the next segment's length from the character after the segment.
            do
            {
                idx1++;
                char[] value = str1.substring(idx1, idx1 + key1).toCharArray();
                for (int i = 0, len = value.length; i < len; i++)
                {
                    int mask;
                    switch (i % 7)
                    {
                        case 0: mask = 114; break;
                        case 1: mask = 12; break;
                        case 2: mask = 21; break;
                        case 3: mask = 11; break;
                        case 4: mask = 111; break;
                        case 5: mask = 116; break;
                        default: mask = 32; break;
                    }

                    value[i] ^= 48 ^ mask;
                }

                dest0[count++] = new String(value).intern();
                idx1 += key1;
                if (idx1 < len1) key1 = str1.charAt(idx1);
            }
            while (idx1 < len1);

        }

        {
            String   str1 = "";
            int      len1 = str1.length();
            int      idx1 = -1;
            char     key1 = 4;
            // Same scheme with a different first segment length and constant; its entries go into
            // dest0 right after those of the first block.
            do
            {
                idx1++;
                char[] value = str1.substring(idx1, idx1 + key1).toCharArray();
                for (int i = 0, len = value.length; i < len; i++)
                {
                    int mask;
                    switch (i % 7)
                    {
                        case 0: mask = 114; break;
                        case 1: mask = 12; break;
                        case 2: mask = 21; break;
                        case 3: mask = 11; break;
                        case 4: mask = 111; break;
                        case 5: mask = 116; break;
                        default: mask = 32; break;
                    }

                    value[i] ^= 46 ^ mask;
                }

                dest0[count++] = new String(value).intern();
                idx1 += key1;
                if (idx1 < len1) key1 = str1.charAt(idx1);
            }
            while (idx1 < len1);

        }

        // Both blocks must fill dest0 before it is published, because every index used elsewhere
        // points into this table.
        strings = dest0;
        defaultName = dest0[6];
    }

    /** object cache */
    private static final Condition<Texture> textureCache = Condition.always();

    /**
     * Changes state shared by every PageNode: setParent leaves parentName empty and bindDialog
     * touches ObservableNode whenever this is null.
     */
    public static void setScratch(ObservableNode[] scratch)
    {
        PageNode.scratch = scratch;
    }

    public static ObservableNode[] getScratch()
    {
        return scratch;
    }
}
