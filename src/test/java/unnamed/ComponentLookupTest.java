package unnamed;

import static org.junit.Assert.assertEquals;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

import org.junit.Test;

public class ComponentLookupTest {

	@Test
	public void theTransformDialogScalesAndMovesToThePositionPlusOffsetAndRelativeAddsTheCurrentPosition() {
		Point3 current = new Point3(5, 5, 5);
		Vector3 position = new Vector3(1, 2, 3), offset = new Vector3(10, 0, 0), scale = new Vector3(2, 3, 4);

		Transform absolute = ComponentLookup.buildTransform(false, current, position, offset, scale, null, null, null);
		Point3 p = new Point3(1, 1, 1);
		absolute.transform(p);
		assertEquals(new Point3(13, 5, 7), p);

		Transform relative = ComponentLookup.buildTransform(true, current, position, offset, scale, null, null, null);
		Point3 origin = new Point3();
		relative.transform(origin);
		assertEquals(new Point3(16, 7, 8), origin);
	}
}
