package app.opencl;

/**
 * The OpenCL C qualifiers of the address spaces, by {@link AccessLevel} ordinal.
 */
final class AccessLevelNames {
	static final String[] NAMES = { "__global", "__local", "__constant", "__private" };

	private AccessLevelNames() {
	}
}
