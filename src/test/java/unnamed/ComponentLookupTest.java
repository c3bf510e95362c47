package unnamed;

import static org.junit.Assert.assertEquals;

import geometry.Point3;
import geometry.Transform2;
import geometry.Vector3;

import org.junit.Test;

public class ComponentLookupTest {

	@Test
	public void relativeMovesByTheTypedOffsetAndAbsoluteMovesToTheTypedPosition() {
		Point3 current = new Point3(5, 5, 5);
		Vector3 typed = new Vector3(1, 2, 3), none = new Vector3(), scale = new Vector3(2, 2, 2);
		assertEquals(new Point3(6, 7, 8), moved(true, current, typed, new Vector3(1, 1, 1)));
		assertEquals(current, moved(true, current, none, new Vector3(1, 1, 1)));
		assertEquals(new Point3(1, 2, 3), moved(false, current, typed, scale));
	}

	/** Where the node at {@code current} ends: the dialog's transform onto its pose, as the node applies it. */
	private static Point3 moved(boolean relative, Point3 current, Vector3 typed, Vector3 scale) {
		Transform2 pose = new Transform2();
		pose.setIdentity();
		pose.setTranslation(new org.jogamp.vecmath.Vector3f((float) current.x, (float) current.y, (float) current.z));
		Transform2 moved = new Transform2(ComponentLookup.buildTransform(relative, current, typed, new Vector3(), scale, null, null, null));
		moved.mul(pose);
		return new Point3(moved.m03, moved.m13, moved.m23);
	}
}
