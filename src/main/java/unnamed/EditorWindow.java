package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3;
import geometry.Transform;
import geometry.Transform2;

/**
 * A feature that shows a mesh pasted into its own window of the document, such as the trace of a
 * running surface fit: it draws the mesh it was given under its title.
 */
public class EditorWindow implements LineFeature {
	private final AppContext5 context;
	private final AppContext2 application;
	private Mesh mesh;
	private String title = "";
	private boolean visible;
	private boolean hidden;
	private boolean textured;

	public EditorWindow(AppContext5 context, AppContext2 application) {
		this.context = context;
		this.application = application;
	}

	@Override
	public Mesh getMesh() {
		return mesh;
	}

	/** The title, and the counts of the mesh's vertices and groups. */
	@Override
	public List<String> getInfo() {
		List<String> info = new ArrayList<>();
		info.add(title);
		info.add(Integer.toString(mesh == null ? 0 : mesh.getVertexCount()));
		info.add(Integer.toString(mesh == null || mesh.groups == null ? 0 : mesh.groups.size()));
		return info;
	}

	/** The box around the vertices of the mesh; empty without any. */
	@Override
	public Bounds getBounds() {
		Bounds bounds = new Bounds();
		if (mesh != null && mesh.vertices != null) {
			for (Point3 vertex : mesh.vertices) {
				bounds.include(vertex);
			}
		}
		return bounds;
	}

	@Override
	public Transform2 getLocalTransform() {
		Transform placement = mesh != null ? mesh.getTransform() : null;
		if (placement == null) {
			Transform2 identity = new Transform2();
			identity.setIdentity();
			return identity;
		}
		return new Transform2(placement);
	}

	@Override
	public Transform getWorldTransform() {
		Transform placement = mesh != null ? mesh.getTransform() : null;
		if (placement == null) {
			return TransformUtil.identity();
		}
		return new Transform(placement);
	}

	@Override
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public void setTextured(boolean textured) {
		this.textured = textured;
	}

	@Override
	public void setContent(Mesh mesh, boolean notify) {
		this.mesh = mesh;
		if (notify) {
			notifyChange(ChangeKind.STRUCTURE_MODIFIED, true);
		}
	}

	@Override
	public void setTitle(String title, boolean notify) {
		this.title = title != null ? title : "";
		if (notify) {
			notifyChange(ChangeKind.STRUCTURE_MODIFIED, true);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Completes the mesh for drawing: its vertices and normals. */
	@Override
	public void initialize() {
		if (mesh != null) {
			mesh.initialize();
		}
	}

	/** Draws the application's windows again, while the feature is shown. */
	@Override
	public void refresh() {
		if (!visible || hidden) {
			return;
		}
		if (application != null) {
			application.refresh();
		} else if (context != null) {
			context.refresh();
		}
	}

	/** Tells the handlers of the scene session that the feature changed, now or once the event thread is free. */
	@Override
	public void notifyChange(ChangeKind kind, boolean immediate) {
		if (context == null) {
			return;
		}
		ModelChangeEvent event = new ModelChangeEvent(Change.GROUP_MODIFIED).setKind(kind);
		if (immediate) {
			context.post(event);
		} else {
			javax.swing.SwingUtilities.invokeLater(() -> context.post(event));
		}
	}
}
