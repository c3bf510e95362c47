/*
 * Plain holder for a score, an index array and a sorted set of selected integers.
 */
package app.convert;

import java.util.Set;
import java.util.TreeSet;

public class Candidate {
	public double score = 0.0;
	int[] indices = null;
    public Set<Integer> selected = new TreeSet<>();
}
