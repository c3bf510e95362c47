package unnamed;

import org.jogamp.vecmath.Matrix4d;

import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.TransformMatrix;
import geometry.Vector3;

/**
 * A coordinate space the scene is shown in: a transform from the space's own coordinates into
 * the scene's. A space without a transform of its own is the scene's space. The static helpers
 * take a null space as the scene's space.
 */
public interface ColorScale {

	/** Whether the space applies its transform. */
	/** What tells the files of this space apart from those of others; "" for a space without a name. */
	default String getSuffix(boolean withSeparator) {
		return "";
	}

	/** The name of the space (of the project it belongs to): its suffix. */
	default String getName() {
		return getSuffix(false);
	}

	default String getDescription() {
		return "";
	}

	/** The context the space is shown in: the current one. */
	default AppContext4 getContext() {
		return AppContext4.current();
	}

	/** The records of the models this project shares. */
	default ModelHeaders getHeaders() {
		return ModelHeaders.of(this);
	}

	/** The holder of the model the space loads, or null when it loads none. */
	default ModelHolder getModelHolder() {
		return null;
	}

	default String getAuthor() {
		return "";
	}

	default String getVersion() {
		return "";
	}

	/** The folder of the space's files, relative to the work folder: its suffix. */
	default java.nio.file.Path getPath() {
		return java.nio.file.Paths.get(getSuffix(false));
	}

	/** The folder of the space's files, as the dialogs show it: its path. */
	default java.nio.file.Path getFolder() {
		return getPath();
	}

	/** The name of the folder the files of this space go in by default: its suffix. */
	default String getDefaultLocation() {
		return getSuffix(false);
	}

	default boolean isActive() {
		return hasTransform();
	}

	/** The item tree of the space; null for a space without items. */
	default Counter2 getCounter() {
		return null;
	}

	/** The box below the space's range, in the space (or scene) coordinates; null for a space without one. */
	default Bounds getLowerBounds(boolean world) {
		return null;
	}

	/** The box above the space's range; null for a space without one. */
	default Bounds getUpperBounds(boolean world) {
		return null;
	}

	/** The box of the space's range; null for a space without one. */
	default Bounds getRangeBounds(boolean world) {
		return null;
	}

	/** The space in words: its name, with its description when {@code detailed} and it has one. */
	default String describe(boolean detailed) {
		String description = getDescription();
		return detailed && description != null && !description.isEmpty() ? getName() + " (" + description + ")" : getName();
	}

	/** How the space's item tree is attached to the scene; null for a space without items. */
	default Attachment getAttachment() {
		return null;
	}

	default boolean hasTransform() {
		return false;
	}

	default boolean hasMatrix() {
		return hasTransform();
	}

	/** The transform from this space into the scene, or from the scene into this space. */
	default Transform getTransform(boolean inverse) {
		Transform identity = new Transform();
		identity.setIdentity();
		return identity;
	}

	default Transform getInverseTransform(boolean inverse) {
		return getTransform(!inverse);
	}

	default Transform getMatrix(boolean inverse) {
		return getTransform(inverse);
	}

	default Transform getDirectTransform(boolean inverse) {
		return getTransform(inverse);
	}

	/** A point of this space in scene coordinates, or the other way round. */
	default Point3 convert(Point3 point, boolean toScene) {
		Point3 result = new Point3(point);
		getTransform(!toScene).transform(result);
		return result;
	}

	default Vector3 convert(Vector3 vector, boolean toScene) {
		Vector3 result = new Vector3(vector);
		getTransform(!toScene).transform(result);
		return result;
	}

	default Point3 toScene(Point3 point, boolean toScene) {
		return convert(point, toScene);
	}

	default Point3 toWorld(float x, float y, float z, boolean toScene) {
		return convert(new Point3(x, y, z), toScene);
	}

	/** The point back where {@link #toWorld(float, float, float, boolean)} took it from. */
	default Point3 fromScreen(float x, float y, float z, boolean toScene) {
		return convert(new Point3(x, y, z), !toScene);
	}

	/** The point moved by the transform (unmoved without one), as a new double point. */
	static Point3 applyFrame(Point3f point, Transform transform) {
		Point3 result = new Point3(point.x, point.y, point.z);
		if (transform != null) {
			transform.transform(result);
		}
		return result;
	}

	/** The transform from the space {@code from} into the space {@code to} (null for the scene's); with {@code inverse}, back. */
	static Transform scale(ColorScale from, ColorScale to, boolean inverse) {
		Transform result = identity();
		if (from != null) {
			result.set(from.getTransform(false));
		}
		if (to != null) {
			Transform intoTarget = identity();
			intoTarget.set(to.getTransform(true));
			intoTarget.mul(result);
			result = intoTarget;
		}
		if (inverse) {
			result.invert();
		}
		return result;
	}

	/** The point of the space (null for the scene's) in the coordinate system (null for the world's). */
	static geometry.Point2 scale(geometry.Point2 point, ColorScale space, Channel system) {
		Point3 scene = transformPoint(new Point3(point), space);
		geometry.Transform2 systemFrame = system != null ? system.getTransform() : null;
		if (systemFrame != null) {
			Matrix4d fromFrame = new Matrix4d();
			fromFrame.set(systemFrame);
			fromFrame.invert();
			fromFrame.transform(scene);
		}
		return new geometry.Point2(scene);
	}

	/** The point of the coordinate system (null for the world's) in the space (null for the scene's). */
	static geometry.Point2 scale(geometry.Point2 point, Channel system, ColorScale space) {
		Point3 frame = new Point3(point);
		geometry.Transform2 systemFrame = system != null ? system.getTransform() : null;
		if (systemFrame != null) {
			Matrix4d toFrame = new Matrix4d();
			toFrame.set(systemFrame);
			toFrame.transform(frame);
		}
		return new geometry.Point2(inverseTransformPoint(frame, space));
	}

	private static Transform identity() {
		Transform identity = new Transform();
		identity.setIdentity();
		return identity;
	}

	static Point3 transformPoint(Point3 point, ColorScale space) {
		return space == null ? new Point3(point) : space.convert(point, true);
	}

	static Vector3 transformVector(Vector3 vector, ColorScale space) {
		return space == null ? new Vector3(vector) : space.convert(vector, true);
	}

	static Point3 inverseTransformPoint(Point3 point, ColorScale space) {
		return space == null ? new Point3(point) : space.convert(point, false);
	}

	static Vector3 inverseTransformVector(Vector3 vector, ColorScale space) {
		return space == null ? new Vector3(vector) : space.convert(vector, false);
	}

	static Point3 project(Point3 point, ColorScale space) {
		return transformPoint(point, space);
	}

	static Point3 projectCoordinates(double x, double y, double z, ColorScale space) {
		return transformPoint(new Point3(x, y, z), space);
	}

	static Point3 toPoint(double x, double y, double z, ColorScale space) {
		return transformPoint(new Point3(x, y, z), space);
	}

	static Vector3 toVector(Vector3 vector, ColorScale space) {
		return transformVector(vector, space);
	}

	static Point3 toLocal(Point3 point, ColorScale space) {
		return inverseTransformPoint(point, space);
	}

	static Point3 adjust(Point3 point, ColorScale space) {
		return transformPoint(point, space);
	}

	static Vector3 adjust(Vector3 vector, ColorScale space) {
		return transformVector(vector, space);
	}

	/** The point moved by the transform (an object's placement in the world, say). */
	static Point3 transform(Point3 point, Transform transform) {
		Point3 result = new Point3(point);
		if (transform != null) {
			transform.transform(result);
		}
		return result;
	}

	static Point3 transform(Point3f point, Transform transform) {
		return transform(new Point3(point), transform);
	}

	/** The direction (a plane's normal, say) turned by the transform, at unit length. */
	static Vector3 transform(geometry.Plane normal, Transform transform) {
		Vector3 result = new Vector3(normal);
		if (transform != null) {
			transform.transform(result);
		}
		if (result.lengthSquared() > 0) {
			result.normalize();
		}
		return result;
	}

	/** A point of a project in world coordinates; a project that is not ready leaves it as it is. */
	static Point3 project(Point3 point, Config2 project) {
		Point3 result = new Point3(point);
		if (project != null && project.isReady()) {
			project.getTransform(false).transform(result);
		}
		return result;
	}

	static Point3 adjust(Point3 point, Config2 project) {
		return project(point, project);
	}

	static Vector3 adjust(Vector3 vector, Config2 project) {
		Vector3 result = new Vector3(vector);
		if (project != null && project.isReady()) {
			project.getTransform(false).transform(result);
		}
		return result;
	}

	static Point3 toPoint(Point3f point, Config2 project) {
		return project(new Point3(point), project);
	}

	static Point3 toWorld(Point3f point, Config2 project) {
		return project(new Point3(point), project);
	}

	static Point3 withScale(Point3 point, Config2 project) {
		return project(point, project);
	}

	static TransformMatrix toMatrix(Config2 project, boolean inverse) {
		TransformMatrix matrix = new TransformMatrix();
		if (project != null && project.isReady()) {
			matrix.set((Matrix4d) project.getTransform(inverse));
		} else {
			matrix.setIdentity();
		}
		return matrix;
	}

	/** The stations of the space; null for a space that holds none. */
	default Catalog getCatalog() {
		return null;
	}
}
