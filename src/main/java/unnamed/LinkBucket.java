package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidate links of one axis while the links among a set of axes are chosen.
 */
class LinkBucket {
	final List<LinkCandidate> links = new ArrayList<>();
}
