package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

public class BaseElementTest {

	@Test
	public void fitPlaneFindsTheNormalOfATiltedPlane() {
		List<Point3> points = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 3; j++) {
				// plane z = 0.5 x + 2, spread mostly along x
				points.add(new Point3(i * 2.0, j, 0.5 * i * 2.0 + 2));
			}
		}
		BaseElement frame = BaseElement.fitPlane(points, true);
		Vector3 n = frame.getNormal();
		double len = Math.sqrt(1.25);
		assertEquals(-0.5 / len, n.x, 1e-9);
		assertEquals(0.0, n.y, 1e-9);
		assertEquals(1.0 / len, n.z, 1e-9);
		for (Point3 p : points) {
			assertEquals(0.0, frame.signedDistance(p.x, p.y, p.z), 1e-9);
		}
		assertNull(BaseElement.fitPlane(points.subList(0, 2), true));
	}

	@Test
	public void localAndWorldCoordinatesAreInverse() {
		BaseElement frame = new BaseElement();
		frame.setOrigin(new Point3(1, 2, 3));
		frame.setAxes(new Vector3(0, 1, 0), new Vector3(-1, 0, 0), false, false);
		Point3 world = frame.toWorld(2, 0, 1);
		assertEquals(new Point3(1, 4, 4), world);
		assertEquals(new Point3(2, 0, 1), frame.toLocal(world));
		assertEquals(new Point3(2, 0, 1), new BaseElement(frame.toTransform()).toLocal(world));
		frame.flip();
		assertEquals(-1.0, frame.signedDistance(world.x, world.y, world.z), 1e-12);
	}

	@Test
	public void projectPointsMoveOnlyWithAReadyProject() {
		Config2 project = new Config2(Paths.get("site", "project.xml"));
		Point3 p = new Point3(1, 1, 1);
		assertEquals(p, ColorScale.project(p, project));
		Transform shift = new Transform();
		shift.setIdentity();
		shift.setTranslation(new Vector3(10, 0, 0));
		project.setTransform(shift);
		assertEquals(new Point3(11, 1, 1), ColorScale.project(p, project));
		assertEquals(new Point3(-9, 1, 1), ColorScale.inverseTransformPoint(p, new ColorScale() {
			@Override
			public boolean hasTransform() {
				return true;
			}

			@Override
			public Transform getTransform(boolean inverse) {
				return project.getTransform(inverse);
			}
		}));
	}

	@Test
	public void sectionGrowsWithItsPoints() {
		Section section = new Section();
		assertEquals(false, Section.isValid(section));
		section.addPoints(Arrays.asList(new geometry.Point2(1, 1), new geometry.Point2(3, 2)));
		assertEquals(false, Section.hasExtent(new Section()));
		section.expand(1);
		assertEquals(4.0, section.getWidth(), 0);
		assertEquals(true, section.contains(0, 0));
		assertEquals(false, section.contains(5, 0));
	}

	@Test
	public void packedDirectionsComeBackOnTheirSide() {
		double[][] dirs = { { 0, 0, 1 }, { 0, 0, -1 }, { 0.6, -0.8, 0 }, { -1, 2, -2 }, { 3, 1, 0.5 } };
		for (double[] d : dirs) {
			double len = Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
			geometry.Plane n = Rotation.unpack(Rotation.pack(d[0], d[1], d[2], 10));
			assertEquals(d[0] / len, n.x, 0.01);
			assertEquals(d[1] / len, n.y, 0.01);
			assertEquals(d[2] / len, n.z, 0.01);
		}
		assertNull(Rotation.unpack(0));
	}
}
