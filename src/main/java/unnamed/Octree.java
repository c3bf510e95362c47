package unnamed;

import geometry.Point3f;
import java.io.PrintWriter;
import java.util.ArrayList;

public class Octree<T> {
	public OctreeNode root; 
	public short depth;
	public float[] origin;
	public float size;
	public String path;
	public Object userData;
	
	public Octree(double[] origin, double size, short depth) {
		this.origin = new float[3];
		root = new OctreeNode();
		root.children = new ArrayList<OctreeNode>();
		
		this.origin[0] = (float) origin[0];
		this.origin[1] = (float) origin[1];
		this.origin[2] = (float) origin[2];
		this.size = (float) size;
		this.depth = depth;
	}
	
	/** The type of the tree's root item and the folder the tree's data lies in; null for a tree made in memory. */
	private Class<T> type;
	private java.nio.file.Path folder;

	/** A tree of the data that was written to the folder; {@link #load()} makes its root item. */
	public Octree(Class<T> type, java.nio.file.Path folder) {
		this(new double[3], 0, (short) 0);
		this.type = type;
		this.folder = folder;
	}

	public java.nio.file.Path getFolder() {
		return folder;
	}

	/** Makes the root item of the tree's type (by its constructor without arguments) for the data in the folder. */
	public void load() throws java.io.IOException {
		if (folder == null || !java.nio.file.Files.isDirectory(folder)) {
			throw new java.io.FileNotFoundException(String.valueOf(folder));
		}
		try {
			userData = type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new java.io.IOException(e);
		}
	}

	/** The root item, as {@link #root()}. */
	public T getRoot() {
		return root();
	}

	public int[] getPathIndices() {
		if (path == null) return null;
		String[] split = path.split("");
		int first = Integer.parseInt(split[0]);
		int second = Integer.parseInt(split[1]);
		int third = Integer.parseInt(split[2]);
		
		 return new int[] { first, second, third };
	}
	
	public boolean contains(double x, double y, double z) {
		float tmp = 0;
		tmp = (float) (x - origin[0]);
		if (tmp < 0 || tmp >= size) return false;
		tmp = (float) (y - origin[1]);
		if (tmp < 0 || tmp >= size) return false;
		tmp = (float) (z - origin[2]);
		if (tmp < 0 || tmp >= size) return false;
	
		return true;
	}
	
	/**
	 * Insert a point, creating the nodes along its path down to the
	 * tree's depth, and mark its last sub-cell on the final node.
	 */
	public boolean insert(double x, double y, double z) {
		float tmp = 0;
		tmp = (float) (x - origin[0]);
		if (tmp < 0 || tmp >= size) return false;
		tmp = (float) (y - origin[1]);
		if (tmp < 0 || tmp >= size) return false;
		tmp = (float) (z - origin[2]);
		if (tmp < 0 || tmp >= size) return false;
		
		OctreeNode node = root;
		float subdivSizeX = origin[0];
		float subdivSizeY = origin[1];
		float subdivSizeZ = origin[2];
		float subdivSizeD = size; // scaleFactor
		
		String lastSide = null;
		for (int i = 0 ; i < depth; ++i) {
			String key;
			subdivSizeD = subdivSizeD * 0.5f;
			key = ((float) (x - subdivSizeX) < subdivSizeD) ? "" : "";
			key += ((float) (y - subdivSizeY) < subdivSizeD) ? "" : "";
			key += ((float) (z - subdivSizeZ) < subdivSizeD) ? "" : "";
			lastSide = key;
			
			if (i < depth-1) {
				OctreeNode next = null;
				
				for (OctreeNode n : node.children) {
					if (n.type.equals(key)) {
						next = n;
						break;
					}
				}
				
				if (next == null) {
					next = new OctreeNode();
					next.children = new ArrayList<OctreeNode>();
					next.type = key;
					node.children.add(next);
				}
				node = next;
			}
			
			if (key.equals(strings[3])) {
				// nothing happens here
			} else if (key.equals(strings[7])) {
				subdivSizeZ += subdivSizeD;
			} else if (key.equals(strings[1])) {
				subdivSizeY += subdivSizeD;
			} else if (key.equals(strings[5])) {
				subdivSizeY += subdivSizeD;
				subdivSizeZ += subdivSizeD;
			} else if (key.equals(strings[6])) {
				subdivSizeX += subdivSizeD;
			} else if (key.equals(strings[2])) {
				subdivSizeX += subdivSizeD;
				subdivSizeZ += subdivSizeD;
			} else if (key.equals(strings[0])) {
				subdivSizeX += subdivSizeD;
				subdivSizeY += subdivSizeD;
			} else if (key.equals(strings[4])) {
				subdivSizeX += subdivSizeD;
				subdivSizeY += subdivSizeD;
				subdivSizeZ += subdivSizeD;
			}
		}
		
		if (lastSide != null && node != null)
			node.markSide(lastSide);
		return true;
	}
	
	public int countCells() {
		if (root == null)
			return 0;
		return root.countCells();
	}
	
	public ArrayList<Point3f> getVertices() {
		if (root == null)
			return null;
		return root.collectVertices(origin[0], origin[1], origin[2], size);
	}
	
	public void insertAll(Octree octree) {
		ArrayList<Point3f> vertices = octree.getVertices();
		if (vertices == null)
			return;
		
		for (Point3f v : vertices) {
			insert(v.x, v.y, v.z);
		}
	}

	/**
	 * @return the item at the root of the tree: the data its user keeps with it
	 */
	@SuppressWarnings("unchecked")
	public T root() {
		return (T) userData;
	}

	/** @return the text that names the tree in a choice: its path, else its origin and size */
	public String getLabel() {
		return path != null ? path : origin[0] + " " + origin[1] + " " + origin[2] + " / " + size;
	}

	/** Prints the cells of the tree, one a line, each nested level further indented. */
	public void dump(PrintWriter out, int indent) {
		out.println(getLabel() + " depth " + depth + " cells " + countCells());
		if (root != null) {
			dump(out, root, indent, indent);
		}
		out.flush();
	}

	private static void dump(PrintWriter out, OctreeNode node, int indent, int step) {
		out.println(" ".repeat(indent) + (node.type != null ? node.type : "") + " " + node.flags);
		if (node.children != null) {
			for (OctreeNode child : node.children) {
				if (child != null) {
					dump(out, child, indent + step, step);
				}
			}
		}
	}

	private static final String[] strings;

	// decodes the lookup strings at class load
	static {
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0003';
		int position = -1;
		int key = 38;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 48;
					break;
				case 1:
					mask = 25;
					break;
				case 2:
					mask = 93;
					break;
				case 3:
					mask = 55;
					break;
				case 4:
					mask = 69;
					break;
				case 5:
					mask = 45;
					break;
				default:
					mask = 83;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < dataLength) {
				partLength = data.charAt(position);
			} else if (!secondPart) {
				secondPart = true;
				data = "";
				dataLength = data.length();
				partLength = '\u0003';
				position = -1;
				key = 123;
			} else {
				break;
			}
		}
		strings = decoded;
	}
}
