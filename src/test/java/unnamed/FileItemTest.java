package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.File;

import geometry.Direction2f;
import geometry.Point22;
import geometry.Point3;
import geometry.Point3f;

import org.junit.Test;

/** The parent folder an item keeps of its file. */
public class FileItemTest {

	private static FileItem item(String name) {
		return new FileItem(name) {
			@Override
			public void draw(Graphics2D g, Point3f viewPos, Point22 viewDim, Direction2f viewDir,
					float xScaleCompensate, float yScaleCompensate, AffineTransform transNorm, Point3 translation) {
			}
		};
	}

	@Test
	public void aBareOrRelativeNameKeepsTheFolderItLiesIn() {
		String here = new File("").getAbsolutePath().replace("\\", "/");
		assertEquals(here, item("pom.xml").getParentPath());
		assertEquals(here + "/src", item("src/main").getParentPath());
	}
}
