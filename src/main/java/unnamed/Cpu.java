package unnamed;

import cadex.Base_Writer;

/**
 * Base of the CAD file writer factories (STEP, IFC, FBX): each makes its configured writer when it
 * is created, so creating one shows whether the CAD libraries are there.
 */
public abstract class Cpu {
	private static int[] flags;

	protected final Base_Writer writer;

	protected Cpu() {
		try {
			writer = createWriter();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** @return a writer set up for this factory's format */
	protected abstract Base_Writer createWriter() throws InstantiationException, IllegalAccessException;

	public static int[] probe() {
		return flags;
	}

	public static int[] getFlags() {
		return flags;
	}

	public static void reset(int[] values) {
		flags = values;
	}
}
