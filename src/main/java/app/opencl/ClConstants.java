package app.opencl;

/**
 * The OpenCL C data types of kernel parameters and buffers, with their size in bytes.
 */
public enum ClConstants {
	CL_VOID("void", 0),
	CL_CHAR("char", 1),
	CL_UCHAR("uchar", 1),
	CL_SHORT("short", 2),
	CL_INT("int", 4),
	CL_LONG("long", 8),
	CL_FLOAT("float", 4),
	CL_DOUBLE("double", 8),
	/** a struct: its size is given per buffer */
	CL_STRUCT("struct", 1);

	private final String name;
	private final int size;

	ClConstants(String name, int size) {
		this.name = name;
		this.size = size;
	}

	/** The type's name in OpenCL C. */
	public String getName() {
		return name;
	}

	/** The size of one element in bytes. */
	public int getSize() {
		return size;
	}
}
