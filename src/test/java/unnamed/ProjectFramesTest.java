package unnamed;

import static org.junit.Assert.assertEquals;

import geometry.Point3;
import geometry.Transform;

import java.nio.file.Paths;

import org.junit.Test;

/** The frames the shape fits take their probe points through: from a project's frame into another's. */
public class ProjectFramesTest {

    @Test
    public void aProjectWithoutATransformLeavesPointsWhereTheyAre() {
        Config2 project = new Config2(Paths.get("plain"));
        Point3 point = AppContext5.transformPoint(new Point3(1, 2, 3), project, project);
        assertEquals(0.0, point.distance(new Point3(1, 2, 3)), 1e-12);
        assertEquals(0.0, AppContext5.transformPoint(new Point3(1, 2, 3), project, null).distance(new Point3(1, 2, 3)), 1e-12);
    }

    @Test
    public void aPointMovesFromOneProjectIntoTheOthersFrame() {
        Config2 shifted = new Config2(Paths.get("shifted"));
        Transform move = TransformUtil.identity();
        move.setTranslation(new Point3(10, 0, 0));
        shifted.setTransform(move);
        Config2 plain = new Config2(Paths.get("plain"));
        assertEquals(0.0, AppContext5.transformPoint(new Point3(1, 2, 3), shifted, plain).distance(new Point3(11, 2, 3)), 1e-12);
        assertEquals(0.0, AppContext5.transformPoint(new Point3(11, 2, 3), plain, shifted).distance(new Point3(1, 2, 3)), 1e-12);
    }
}
