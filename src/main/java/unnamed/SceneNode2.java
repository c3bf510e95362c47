/*
 * Stores the state of a deprecated scene node: owner, content, frame, an optional octree target,
 * two edge sets, clip state, transform and display flags. toString walks a fixed list of field
 * keys through describeFields, which matches each key against entries of the lookup table and
 * turns it into a "key  value" line. A static initializer fills that table by decoding two blocks
 * into consecutive slots, and it also sets displayName from one of them. The table must therefore
 * be filled before any text method runs.
 */
package unnamed;

import annotations.Nullable;
import geometry.Point3;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Transform3D;

@Deprecated
public class SceneNode2
{
    public final static String displayName;
   
    public int[] indices = null;
    public Object userData = null;
    public boolean selected = false;

    public Node2 content;
    public SceneObject frame = null;

    
	@Nullable
	private Node2 owner = null;
	
    public Transform3D transform = new Transform3D();
    public Point3 bounds = new Point3();
    
    public Edges getFirst ()
    {
    	return first;
    }

    public Edges getSecond ()
    {
    	return second;
    }

    private Edges first = new Edges();
    private Edges second = new Edges();
 
    public Object tag = null;
    public Entity2 style = null;
    public String label = null;	
    public Object extra = null;
    @Nullable
	private OctreeItem target = null;
    public boolean locked = false;
    public boolean enabled = true;
    public boolean hidden = false;
	public Point3 origin = null;

	public Vector3 path = null;
	
	public DrawState clip = new DrawState ();
    public double offsetX = 0;

	public double offsetY = 0;
	public double scale = 1;
	
	public SceneNode2 ()
    {
    }

	@Nullable
	public Point3 getTargetBounds()
	{
		if (getTarget () != null)
			return getTarget ().getPoint ();
		return null;
	}
	
	@Nullable
	public OctreeItem getTarget ()
	{
		return target;
	}
	
	/**
	 * The stored target is a new OctreeItem built from the argument rather than the argument
	 * itself, and null clears it. Returns this so calls can be chained.
	 */
	public SceneNode2 setTarget (OctreeItem value)
	{
		// The debug line is written only when the flag is on and the value is non-null.
		if (DebugFlags.enabled)
		{
			if (value != null)
			{
				Log.logger.debug (lookup[17] + value);
			}
		}
		target = (value != null) ? new OctreeItem (value) : null;
		return this;
	}

	@Override
	public String toString ()
	{
		String [] fields = {lookup[13], lookup[0], lookup[4], lookup[6], lookup[2], lookup[20], lookup[8], lookup[14], lookup[16]};
		StringBuilder sb = new StringBuilder ();
		for (String field: describeFields (fields))
		{
			sb.append (lookup[12]);
			sb.append (field);
		}
		return sb.toString ();
	}
	
	public List<String> describeFields (String [] fields)
	{
		List<String> list = new ArrayList <> ();
		for (String field: fields)
		{
			// Keys that match no branch, or whose source object is null, keep this default text.
			String value = lookup[7];
		
			// The key compared here is the same table entry that the static initializer assigns to
			// displayName.
			if (field.equals (lookup[19]))
			{
				Node2 node = getOwner ();
				if (node != null)
					value = node.getName ();
			}
			else if (field.equals (lookup[3]))
			{
				value = Boolean.toString (locked);
			}
			else if (field.equals (lookup[9]))
			{
				value = Boolean.toString (hidden);
			}
			else if (field.equals (lookup[18]))
			{
				if (content != null)
				{
					value = content.getName ();
				}
			}
			else if (field.equals (lookup[22]))
			{
				if (frame != null)
				{
					value = frame.getName ();
				}
			}
			else if (field.equals (lookup[5]))
			{
				if (getTarget () != null)
				{
					value = getTarget ().toString ();
				}
			}
			else if (field.equals (lookup[10]))
			{
				if (first != null)
				{
					value = first.toString ();
				}
			}
			else if (field.equals (lookup[21]))
			{
				if (second != null)
				{
					value = second.toString ();
				}
			}
			else if (field.equals (lookup[15]))
			{
				if (clip != null)
				{
					value = clip.toString ();
				}
			}
			else if (field.equals (lookup[11]))
			{
				value = bounds.toString ();
			}
			else if (field.equals (lookup[1]))
			{
				if (style != null)
					value = style.getDefinition ().getName ();
			}
			// Joining with an empty middle element puts two spaces between key and value: field
			// "a" with value "b" gives "a  b".
			list.add (String.join (" ", field, "", value));
		}
		return list;
	}
	
	public boolean isClipped ()
	{
		// A node with no clip state counts as unclipped.
		if (clip == null)
			return false;
		return clip.hasContent ();
	}
	
	public boolean hasOwner ()
	{
		return owner != null;
	}
	
	public void setOwner (@Nullable Node2 v)
	{
		owner = v;
	}
	
	@Nullable
	public Node2 getOwner ()
	{
		return owner;
	}
	
	private final static String [] lookup;

	static
	{
		String [] table = new String [23];
		// The first call fills slots from index 0 and returns the next free index. The second call
		// starts at that index, so the two blocks share one table of 23 slots.
		int count = decodeBlock ("", 18, 124, table, 0);
		decodeBlock ("", '*', 5, table, count);
		lookup = table;
		displayName = lookup[19];
	}

	/// <summary>
	/// Splits a block into length-prefixed chunks, decodes each one into the table and returns the next free index.
	/// </summary>
	private static int decodeBlock (String data, int firstLength, int key, String [] table, int count)
	{
		// Each chunk is preceded by one character whose code is the length of the following chunk,
		// except the first chunk, whose length is firstLength. With firstLength 3, pos goes from
		// -1 to 0 and the chunk is substring(0, 3). pos then becomes 3, the character at 3 gives
		// the next length, and the next chunk starts at 4.
		int length = data.length ();
		int chunkLength = firstLength;
		int pos = -1;
		while (true)
		{
			pos++;
			table[count++] = decodeChunk (data.substring (pos, pos + chunkLength), key);
			pos += chunkLength;
			// The loop ends once pos reaches or passes the end of the data, so the block must end
			// exactly after a chunk.
			if (pos >= length)
				return count;
			chunkLength = data.charAt (pos);
		}
	}

	/// <summary>
	/// XORs each character with the key and a mask that repeats every seven characters.
	/// </summary>
	private static String decodeChunk (String chunk, int key)
	{
		char [] chars = chunk.toCharArray ();
		for (int index = 0; index < chars.length; index++)
		{
			int mask;
			// The mask repeats every seven characters: index 8 uses the same mask as index 1.
			switch (index % 7)
			{
				case 0:
					mask = 44;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 7;
					break;
				case 4:
					mask = 123;
					break;
				case 5:
					mask = 46;
					break;
				default:
					mask = 51;
					break;
			}
			// XOR with key ^ mask is its own inverse, so applying it twice gives back the input.
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		// Interning makes equal decoded strings share one instance.
		return new String (chars).intern ();
	}
}
