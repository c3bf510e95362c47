/*
 * Declares callbacks for matching a range, reporting readiness and registering Marker2 instances.
 */
package unnamed;

public interface Visitor {
	boolean matchesRange(long x, long y);

	boolean isReady();

	void register(Marker2 m);
}
