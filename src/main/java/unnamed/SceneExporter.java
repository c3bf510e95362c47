package unnamed;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Locale;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;

import geometry.Point3;
import geometry.Transform;

/**
 * Writes the geometry of scene groups as Wavefront OBJ text: the points of every shape, moved by the given
 * transform, with its triangles as faces and its lines as lines.
 */
public class SceneExporter {

	private final PrintWriter out;
	private int written;

	public SceneExporter(Writer writer) {
		this.out = new PrintWriter(writer);
	}

	/** Writes the shapes of the group, their points moved by the transform when one is given. */
	public void save(BranchGroup group, Transform transform) throws IOException {
		write(group, transform);
		out.flush();
		if (out.checkError()) {
			throw new IOException("the scene could not be written");
		}
	}

	private void write(Node node, Transform transform) {
		if (node instanceof Shape3D) {
			Iterator<Geometry> parts = ((Shape3D) node).getAllGeometries();
			while (parts.hasNext()) {
				Geometry part = parts.next();
				if (part instanceof GeometryArray) {
					write((GeometryArray) part, transform);
				}
			}
		} else if (node instanceof Group) {
			Iterator<Node> children = ((Group) node).getAllChildren();
			while (children.hasNext()) {
				write(children.next(), transform);
			}
		}
	}

	private void write(GeometryArray geometry, Transform transform) {
		int count = geometry.getValidVertexCount();
		int first = written + 1;
		double[] xyz = new double[3];
		for (int i = 0; i < count; i++) {
			geometry.getCoordinate(i, xyz);
			Point3 p = new Point3(xyz[0], xyz[1], xyz[2]);
			if (transform != null) {
				transform.transform(p);
			}
			out.printf(Locale.ROOT, "v %.6f %.6f %.6f%n", p.x, p.y, p.z);
		}
		written += count;
		if (geometry instanceof TriangleArray) {
			for (int i = 0; i + 2 < count; i += 3) {
				out.printf("f %d %d %d%n", first + i, first + i + 1, first + i + 2);
			}
		} else if (geometry instanceof LineArray) {
			for (int i = 0; i + 1 < count; i += 2) {
				out.printf("l %d %d%n", first + i, first + i + 1);
			}
		} else if (geometry instanceof LineStripArray && count > 1) {
			StringBuilder line = new StringBuilder("l");
			for (int i = 0; i < count; i++) {
				line.append(' ').append(first + i);
			}
			out.println(line);
		}
	}
}
