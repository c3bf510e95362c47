package app.opencl;

/**
 * The OpenCL address space of a kernel parameter.
 */
public enum AccessLevel {
	GLOBAL, LOCAL, CONSTANT, PRIVATE
}
