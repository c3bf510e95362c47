package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import geometry.Point3;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The polygon mesh the voxel polygonisation of a point cloud builds. */
public class MeshTest {

    private static Mesh square(Integer... order) {
        Mesh mesh = new Mesh("cells");
        mesh.points = new Point3[] { new Point3(0, 0, 0), new Point3(1, 0, 0), new Point3(1, 1, 0), new Point3(0, 1, 0) };
        mesh.groups = new ArrayList<>();
        MeshGroup group = new MeshGroup("");
        group.addEntry(new IndexGroup(new ArrayList<>(Arrays.asList(order)), null, null, null));
        mesh.groups.add(group);
        mesh.initialize();
        return mesh;
    }

    @Test
    public void eachPolygonGetsTheNormalOfItsWinding() {
        Mesh up = square(0, 1, 2, 3);
        assertTrue(up.isValid());
        assertEquals(4, up.getVertexCount());
        assertArrayEquals(new float[] { 0f, 0f, 1f }, new float[] { up.normals[0].x, up.normals[0].y, up.normals[0].z }, 1e-6f);
        assertEquals(Arrays.asList(0, 0, 0, 0), up.groups.get(0).entries.get(0).tertiary);
        Mesh down = square(3, 2, 1, 0);
        assertEquals(-1f, down.normals[0].z, 1e-6f);
    }
}
