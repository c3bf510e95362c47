package unnamed;

import geometry.Point3f;
import java.util.ArrayList;

public class OctreeNode {
	// the key of this cell within its parent
	public String type;
	// child nodes, null or empty for a leaf
	public ArrayList<OctreeNode> children;
	// one bit per marked sub-cell of a leaf
	public byte flags;
	
	public OctreeNode() {
		children = null;
		flags = 0;
	}
	
	public boolean isEmpty() {
		return children == null || children.size() == 0;
	}
	
	public void markSide(String side) {
		if (side.equals(strings[10])) {
			flags |= (1 << 0);
		} else if (side.equals(strings[4])) {
			flags |= (1 << 1);
		} else if (side.equals(strings[11])) {
			flags |= (1 << 2);
		} else if (side.equals(strings[6])) {
			flags |= (1 << 3);
		} else if (side.equals(strings[0])) {
			flags |= (1 << 4);
		} else if (side.equals(strings[15])) {
			flags |= (1 << 5);
		} else if (side.equals(strings[7])) {
			flags |= (1 << 6);
		} else if (side.equals(strings[12])) {
			flags |= (1 << 7);
		}
	}
	
	/**
	 * Collects the centres of the marked sub-cells of the leaves below this node.
	 */
	public ArrayList<Point3f> collectVertices(float x, float y, float z, float size) {
		ArrayList<Point3f> vertices = null;
		float half = size / 2;
		if (!CollectionUtils.isEmpty(children) ) {
			for (OctreeNode node : children) {
				float newX = x;
				float newY = y;
				float newZ = z;
				float newSize = half;
				String type = node.type;
				if (type.equals(strings[13])) {
					// no offset
				} else if (type.equals(strings[1])) {
					newZ += newSize;
				} else if (type.equals(strings[2])) {
					newY += newSize;
				} else if (type.equals(strings[5])) {
					newY += newSize;
					newZ += newSize;
				} else if (type.equals(strings[8])) {
					newX += newSize;
				} else if (type.equals(strings[14])) {
					newX += newSize;
					newZ += newSize;
				} else if (type.equals(strings[9])) {
					newX += newSize;
					newY += newSize;
				} else if (type.equals(strings[3])) {
					newX += newSize;
					newY += newSize;
					newZ += newSize;
				}

				ArrayList<Point3f> foundVertices = node.collectVertices(newX, newY, newZ, newSize);
				if (foundVertices != null) {
					if (vertices == null)
						vertices = new ArrayList<Point3f>();

					vertices.addAll(foundVertices);
				}
			}
			return vertices;
		} else {
			float quarter =  half / 2;
			// now we get the actual vertices.
			// only the usable ones.
			// bit = 0
			if (isBitSet(flags, 0)) {
				float newX, newY, newZ;
				newX = half;
				newY = half;
				newZ = half;

				if (vertices == null)
					vertices = new ArrayList<Point3f>();
				vertices.add(new Point3f(
						newX + x + quarter, 
						newY + y + quarter, 
						newZ + z + quarter
						));
			}
			// bit = 1
			if (isBitSet(flags, 1)) {
				float newX, newY, newZ;
				newX = half;
				newY = 0f;
				newZ = half;

				if (vertices == null)
					vertices = new ArrayList<Point3f>();
				vertices.add(new Point3f(
						newX + x + quarter, 
						newY + y + quarter, 
						newZ + z + quarter
						));
			}
			// bit = 2
			if (isBitSet(flags, 2)) {
				float newX, newY, newZ;
				newX = 0f;
				newY = half;
				newZ = half;

				if (vertices == null)
					vertices = new ArrayList<Point3f>();
				vertices.add(new Point3f(
						newX + x + quarter, 
						newY + y + quarter, 
						newZ + z + quarter
						));
			}
			// bit = 3
			if (isBitSet(flags, 3)) {
				float newX, newY, newZ;
				newX = 0f;
				newY = 0f;
				newZ = half;

				if (vertices == null)
					vertices = new ArrayList<Point3f>();
				vertices.add(new Point3f(
						newX + x + quarter, 
						newY + y + quarter, 
						newZ + z + quarter
						));
			}
			// bit = 4
			if (isBitSet(flags, 4)) {
				float newX, newY, newZ;
				newX = half;
				newY = half;
				newZ = 0f;

				if (vertices == null)
					vertices = new ArrayList<Point3f>();

				vertices.add(new Point3f(
						newX + x + quarter, 
						newY + y + quarter, 
						newZ + z + quarter
						));
			}
			// bit = 5
			if (isBitSet(flags, 5)) {
				float newX, newY, newZ;
				newX = half;
				newY = 0f;
				newZ = 0f;

				if (vertices == null)
					vertices = new ArrayList<Point3f>();

				vertices.add(new Point3f(
						newX + x + quarter, 
						newY + y + quarter, 
						newZ + z + quarter
						));
			}

			// bit = 6
			if (isBitSet(flags, 6)) {
				float newX, newY, newZ;
				newX = 0f;
				newY = half;
				newZ = 0f;

				if (vertices == null)
					vertices = new ArrayList<Point3f>();

				vertices.add(new Point3f(
						newX + x + quarter, 
						newY + y + quarter, 
						newZ + z + quarter
						));
			}

			// bit = 7
			if (isBitSet(flags, 7)) {
				float newX, newY, newZ;
				newX = 0f;
				newY = 0f;
				newZ = 0f;
				if (vertices == null)
					vertices = new ArrayList<Point3f>();

				vertices.add(new Point3f(
						newX + x + quarter, 
						newY + y + quarter, 
						newZ + z + quarter
						));
			}
			return vertices;
		}
	}

	public int countCells() {
		int count = 0;
		if (!CollectionUtils.isEmpty(children)) {
			for (OctreeNode child : children) {
				count += child.countCells();
			}
		} else {
			for (int i = 0; i < 8; i++) {
				count += (isBitSet(flags, i)) ? 1 : 0;
			}
		}
		return count;
	}
	
	public static boolean isBitSet(byte value, int bit)
	{
		return (byte) ((value >> (bit)) & 0x01)  == 0x01 ? true : false;
	}


	private static final String[] strings;

	// decodes the lookup strings at class load
	static {
		String[] decoded = new String[16];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0003';
		int position = -1;
		int key = 82;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 61;
					break;
				case 1:
					mask = 101;
					break;
				case 2:
					mask = 74;
					break;
				case 3:
					mask = 88;
					break;
				case 4:
					mask = 32;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 23;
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
				key = 25;
			} else {
				break;
			}
		}
		strings = decoded;
	}
}
