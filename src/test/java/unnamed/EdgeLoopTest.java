package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The levels of a point cloud that the indexing and clustering jobs walk: cell sizes, and the sets of points by level. */
public class EdgeLoopTest {

	@Test
	public void theLevelOfASizeIsTheFirstWhoseCellsAreNoLargerCappedAtTheDepth() {
		EdgeLoop cloud = new EdgeLoop(new Bounds().include(0, 0, 0).include(8, 2, 1), 3, null);
		assertEquals(0, cloud.levelOf(10));
		assertEquals(1, cloud.levelOf(4));
		assertEquals(2, cloud.levelOf(3));
		assertEquals(3, cloud.levelOf(0.1));
		assertEquals(0, new EdgeLoop(new Bounds(), 3, null).levelOf(0.1));
	}

	@Test
	public void setsBelowASetAreOneLevelDeeperAndAWalkSkipsThoseBelowARefusedSet() {
		Association cell = new Association(Collections.emptyList());
		Association part = new Association(Collections.emptyList());
		cell.addAssociation(part);
		Association cloud = new Association(Arrays.asList(new Candidate(1, 2, 3)));
		cloud.addAssociation(cell);
		assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(cloud.getLevel(), cell.getLevel(), part.getLevel()));

		List<Association> walked = new ArrayList<>();
		cloud.visit(set -> walked.add(set) && set.getLevel() < 1);
		assertEquals(Arrays.asList(cloud, cell), walked);
		List<Object> below = new ArrayList<>();
		cloud.forEachAssociation(below::add);
		assertEquals(Arrays.asList(cell, part), below);
	}
}
