package app.convert;

import java.util.Set;

/**
 * The outcome of a vote among observed poses: the ranks of the observations that agree, and how
 * far apart they lie on average (infinite when too few agree).
 */
public class Consensus {
	public final double error;
	public final Set<Integer> ranks;

	public Consensus(double error, Set<Integer> ranks) {
		this.error = error;
		this.ranks = ranks;
	}
}
