/*
 * A concrete tree node that carries a DataNode3 payload and links that payload back to itself, so
 * a payload can find its handle. A node's type comes from its payload, and most search, count and
 * remove helpers compare that type against a NodeType2 with predicates passed to inherited
 * traversal methods. createPayload maps each type to a new payload object. readFrom reads a tag
 * and a length, builds the payload through createPayload, attaches it and reads its content.
 * writeTo writes the tag followed by the payload. copyOf and addPayload use the payload's
 * back-link to reuse an existing handle before creating a new one.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

public class DataNode extends ContainerNode<DataNode3> {

    public DataNode(@Nullable DataNode parent, @Nullable DataNode3 value)
    {
        super(parent);
        attach(value);
    }

    public DataNode(@Nullable DataNode parent)
    {
        this(parent, null);
    }

    public DataNode()
    {
        this(null, null);
    }

    /**
      * Base return type, non-null.
     */
    @NotNull2
    public NodeType2 getType()
    {
        // A node without a payload reports UNDEFINED, so type comparisons never fail on null.
        return hasPayload() ? getValue().getType() : NodeType2.UNDEFINED;
    }

    public boolean hasPayload()
    {
        return getValue() != null;
    }

    @Override
    public final boolean attach(@Nullable final DataNode3 payload)
    {
        // The back-link is set only when the inherited attach accepted the payload.
        if (!super.attach(payload))
            return false;

        // The payload's parent link is what copyOf and addPayload use to find this handle again.
        if (null != payload)
            payload.setParent(this);

        return true;
    }

    @Override
    public RootNode getRootValue()
    {
        // Assumes the root value is a RootNode and fails with a ClassCastException otherwise.
        return (RootNode)super.getRootValue();
    }

    @Override
    public String getLabel()
    {
        return getType().name();
    }



    public boolean contains(final NodeType2 type, final Traversal t)
    {
        return findFirst2(type, t) != null;
    }

    public long sumLengths(final NodeType2 type, final boolean treeIsSliceBased)
    {
        // Counts nodes whose type matches by passing a type-equality predicate to countMatching;
        // despite the name, no lengths are added up here.
        return countMatching(node -> ((DataNode) node).getType() == type, treeIsSliceBased);
    }

    /**
        Prepend node type
     */
    @Override
    public String toString()
    {
        // Starts with a fixed table prefix, then the payload's text, or a placeholder entry when
        // there is no payload.
        return new StringBuilder(DataNode.strings13[8]).append(hasPayload() ? getValue().toString() : strings13[3]).toString();
    }

    // **************** Bonus Useful Tree Methods ****************


    @Override
    public DataNode getParent()
    {
        return (DataNode)super.getParent();
    }

    /** The first payload of the type on this node or up its ancestors; null when there is none. */
    @Nullable
    public <T> T find(final Class<T> type)
    {
        // Starts at this node itself, so a match in its own payload wins over its ancestors.
        for (DataNode node = this; node != null; node = node.getParent()) {
            if (type.isInstance(node.getValue())) {
                return type.cast(node.getValue());
            }
        }
        return null;
    }

    @Nullable
    public DataNode findAncestor(@Nullable final NodeType2 type)
    {
        final boolean verbose = DataNode3.getWorkDir() != null;
        if (null == type)
            return null;

        // The search starts at the parent, so this node's own type is never matched.
        DataNode p = getParent(); // first ancestor

        if (!verbose && null == p)
            return null;

        do
        {
            if (p.getType() == type)
                return p;

            p = p.getParent();
        } while (null != p);
        return null;
    }

    @Nullable
    public DataNode3 findAncestorPayload(@Nullable final NodeType2 type)
    {
        final DataNode node = findAncestor(type);
        return null == node ? null : node.getValue();
    }

    public DataNode findFirst2(final NodeType2 type, final Traversal t)
    {
        // The cast assumes every node in the tree is a DataNode, as the predicate's cast does too.
        return (DataNode)findFirst(node -> ((DataNode) node).getType() == type, t);
    }

    public DataNode3 findFirstPayload(final NodeType2 type, final Traversal t)
    {
        final TreeNode<DataNode3> node = findFirst(found -> ((DataNode) found).getType() == type, t);
        return null == node ? null : node.getValue();
    }

    public List<TreeNode<DataNode3>> findAll(final NodeType2 type, final boolean sliceBased)
    {
        return findAll(node -> ((DataNode) node).getType() == type, sliceBased);
    }

     public void removeAll(final NodeType2 type)
    {
        removeMatching(node -> ((DataNode) node).getType() == type);
    }

    // Length of the first node of the given type, or -1 if there is none.
    public long getLength(final NodeType2 type)
    {
        final Span data = getMeasure(type);
        // Gives -1 as a sentinel when no node of the type exists; the warning is logged in
        // getMeasure.
        return null == data ? -1 : data.getLength();
    }

    public Span getMeasure(final NodeType2 type)
    {
        // Always searches depth-first and uses the first match. A type that occurs twice gives the
        // bounds of the first one reached.
        final DataNode node = findFirst2(type, Traversal.DFS);

        if (null == node)
        {
            Log.Log.warn(strings13[2] + type + strings13[6]);
            return null;
        }
        else
            return node.getValue().getBounds();
    }

    public void printTree(final PrintWriter output)
    {
        output.write(dump());
    }

    /**
        Return a payload based on the input node type.
     */
    @Nullable
    public DataNode3 createPayload(@Nullable final NodeType2 node)
    {
        if (null != node)
        {
            // New payloads inherit the store of this node's payload, or a null store when this
            // node has no payload.
            final DataNode3 parent = getValue();
            final Alignment2 parentStore = parent == null ? null : parent.getStore();

            switch(node)
            {
              case ROOT:
                // A new root is built from the current root value.
                return new RootNode(getRootValue());

              case CHECKSUM_END:
                return new SizedPayload(node, parentStore, 0L, 0L);

              case TOC:
                return new TocNode();

              case VERSION: // fall through
              case VERSION_SOFTWARE: // fall through
              case NAME: // fall through
              case LOC_TYPE: // fall through
              case LOC_SOURCE: // fall through
              case PRODUCER_NAME:
                // All six record-like types share one payload class, with the type stored in it to
                // tell them apart.
                return new RecordPayload(node, parentStore, 0L, 0L);

              case META_DATA:
                return new MetaDataItem();

              case POINTER:
                return new PointerNode();

              case DATE_CREATED: // fall through
              case DATE_SURVEY: // fall through
              case DATE_MODIFIED:
                return new ArrayPayload(node, parentStore, 0L, 0L);

              case ALLNODE_HEAVY_DATA:
                return new HeavyDataNode();

              case LOCATOR:
                return createLocator(parentStore);

              case VIEW:
                return new ViewPayload(null, null);

              case VIEW_CUBEMAP:
                return new CubemapViewPayload(null, null);

              case RAW_FILE:
                return new RawFileEntry(null, 0L);

              case RAW_IMAGE:
                return new RawImagePayload();

              default:
                break;
            }
        }

        // Reached both for a null type and for any type without a case above; both give null after
        // an error is logged.
        Log.Log.error(strings13[5] + node + strings13[1]);
        return null;
    }

    /**
      Creates a locator using the nearest texture source of the store, or the root's owner.
      If neither exists, the root adopts the locator's texture source.
     */
    @NotNull2
    public ImageNode createLocator(@Nullable final Alignment2 store)
    {
        // The texture source is chosen in this order: first the nearest TextureSource found from
        // the store, then the root's owner.
        TextureSource colorTable = CollectionUtils.nearestOfType(store, TextureSource.class);

        if (null == colorTable)
            colorTable = getRootValue().getOwner(); // may be null

        final ImageNode locator = new ImageNode(colorTable);

        // When neither source exists, the root takes the new locator's texture source as its
        // owner, so a later createLocator that finds no nearer source reuses that one.
        if (null == colorTable)
        {
            Log.Log.debug(DataNode.strings13[0]);
            getRootValue().setOwner(locator.getTextureSource()); // adopt colorTable
        }

        return locator;
    }

    @NotNull2
    static public ImageNode findLocator(final DataNode top, final Traversal style)
    {
        // ANCESTOR searches only above the top node; any other style searches the subtree with
        // findFirst2.
        if (style == Traversal.ANCESTOR)
            return (ImageNode) top.findAncestorPayload(NodeType2.LOCATOR);
        else
        {
            final DataNode location = top.findFirst2(NodeType2.LOCATOR, style);
            return location == null ? null : (ImageNode) location.getValue();
        }
    }

    /******************************************************************************************************************
     * DataNodeOps implementation
     ******************************************************************************************************************/

    /**
        Returns the payload's existing handle, or wraps it in a new one.
     */
    @Override
    public DataNode copyOf(final DataNode3 payload)
    {
        if (payload == null)
            return null;

        // A payload that already has a handle gets that handle back instead of a second wrapper.
        final DataNode parent = payload.getParent();

        // The payload should not already have a handle.
        if (parent != null)
        {
            assert false;
            return parent;
        }

        // Attach the caller's value to a new handle.
        final DataNode handle = createHandle();
        // attach sets the payload's back-link, so a later copyOf or addPayload on the same payload
        // finds this handle.
        handle.attach(payload); // sets payload.parent
        return handle;
    }

    public static DataNode create() { return new DataNode(); }

    @Override
    public DataNode createHandle() { return DataNode.create(); }

    /**
        Write the node tag followed by the payload
     */
    @Override
    public boolean writeTo(final DataOutputStream output) throws IOException
    {
        // The output format is a tag, then whatever writeSized writes for the payload. readFrom
        // expects a tag followed by an int length.
        SectionFile.writeTag(output, getType());
        return getValue().writeSized(output);
    }

    /**
        Construct payloads on the fly
      */
    @Override
    @Nullable
    public DataNode3 readFrom(final ByteInput input) throws IOException
    {
        // The cast requires the input to be a DataInputStream at run time.
        final NodeType2 tag = SectionFile.readTag((DataInputStream) input);
        final int length = input.readInt();

        // An UNDEFINED tag's section is skipped by its stated length and produces no payload; a
        // short skip is logged but still returns null.
        if (tag == NodeType2.UNDEFINED)
        {
            // Skip the untyped section; log if it could not be skipped completely.
            if (input.skip(length) == length)
                return null;

            Log.Log.error(strings13[4] + length);
            return null;
        }

        // *** Allocation Stage ***
        DataNode3 payload = createPayload(tag);

        if (null == payload)
        {
            Log.Log.error(strings13[9]);
            return null;
        }

        // *** Attach the handle to its payload
        attach(payload);

        // ** Read the payload
        payload.writeRecord(input);

        // Payload-specific validity check (node header size == actual size read in)
        if (payload.getBounds().getByteCount() != length)
            throw new IOException(String.format(strings13[7], tag,  payload.getBounds().getByteCount(), length));

        return payload;
    }

    /**
     * Adds the payload's handle as a child, wrapping the payload first if it has none.
     */
    @Override
    public AddResult addPayload(final DataNode3 payload, final int index)
    {
        // Reuses the payload's existing handle so the payload is not wrapped twice.
        DataNode handle = payload.getParent();

        if (handle == null)
            handle = copyOf(payload);

        // Index rules follow addChild: out of range appends, and an existing child keeps its place
        // and gives SKIP.
        return addChild(handle, index);
    }

    @Override
    public DataNode3 resolveValue(final TreeNode<DataNode3> node)
    {
        // Returns a copy of the node's payload, not the payload itself.
        return node.getValue().copy();
    }

    /**
     * The fixed texts used in this class's log messages, toString and the size-mismatch format;
     * the static block below fills them in.
     */
    static private final String[] strings13;

    static
    {
        final String[] table = new String[10]; int count = 0;
        String packed = ""; int packedLength = packed.length();
        // Same segment layout as in ContainerNode: a length char, then that many chars XOR-ed with
        // a seven-step cycling key mixed with a mask.
        char segmentLength = '-'; int pos = -1; int mask = 7; boolean secondPart = false;
        while (true)
        {
            pos++;
            final char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int k = 0;
            do
            {
                final int key;
                switch (k % 7)
                {   case 0: key = 17; break;  case 1: key = 123; break; case 2: key = 110; break;
                    case 3: key = 32; break;  case 4: key = 52;  break; case 5: key = 53;  break;
                    default: key = 46; break;
                }
                chars[k] = (char) (chars[k] ^ (mask ^ key));
                k++;
            } while (k < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength)
            {
                segmentLength = packed.charAt(pos);
                continue;
            }
            // After the first packed string, decoding continues from a second one with its own
            // starting length and mask, filling the rest of the ten slots.
            if (secondPart)
                break;
            // The table continues in a second packed string with another mask.
            packed = ""; packedLength = packed.length(); segmentLength = '\u0012'; pos = -1; mask = 92; secondPart = true;
        }
        strings13 = table;
    }
}
