package unnamed;

import java.util.BitSet;

/** The bits of a model mask that a loader hands on to the scene builder with each node. */
public class BitMask extends BitSet {
	private static final long serialVersionUID = 1L;
}
