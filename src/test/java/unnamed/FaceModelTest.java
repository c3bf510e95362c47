package unnamed;

import static org.junit.Assert.assertEquals;

import geometry.Point3;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** A face of a mesh built from the primary indices of its group. */
public class FaceModelTest {

	@Test
	public void theFaceKeepsEachIndexOnce() {
		Mesh mesh = new Mesh("faces");
		mesh.points = new Point3[] { new Point3(0, 0, 0), new Point3(1, 0, 0), new Point3(1, 1, 0), new Point3(0, 1, 0), new Point3(0, 2, 0) };
		assertEquals(Arrays.asList(2, 0, 1), new FaceModel(new IndexGroup(new ArrayList<>(Arrays.asList(2, 0, 1)), null, null, null), mesh, 0).indices);
		assertEquals(Arrays.asList(0, 1, 2, 3, 4), new FaceModel(new IndexGroup(new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4)), null, null, null), mesh, 1).indices);
	}
}
