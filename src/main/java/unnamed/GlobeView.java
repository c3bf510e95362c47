package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

import geometry.Point2;
import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

/**
 * The renderer of a point-of-view window for a station whose panorama is no cube map: the panorama is drawn on a
 * sphere of tiles ({@link SphereShape}) in an {@link ImageLayer}, and after each frame a {@link GlobeTileRenderer}
 * chooses the tiles the view takes in, within a part of the frame's time.
 */
public class GlobeView extends Limits {

	/** The size the tiles are drawn at, as the cube-map view draws its own. */
	private static final float RADIUS = 135f;
	/** The time the tile choice may take after a frame, half the canvas's frame cycle. */
	private static final long FRAME_BUDGET_NANOS = 10_000_000L;

	private final GlobeTileRenderer tileRenderer;
	private ImageLayer tiles;
	private TransformGroup tileGroup;
	private Transform placement = new Transform();

	public GlobeView(DebugFlags viewer, Candidate2 station) {
		super(station, viewer, new ViewSettings(viewer));
		this.tileRenderer = new GlobeTileRenderer(viewer);
	}

	@Override
	protected List<QuadTile> getTiles() {
		return Collections.emptyList();
	}

	@Override
	public synchronized void dispose() {
		release();
		tileRenderer.clear();
	}

	@Override
	protected CompletableFuture<Boolean> load(ViewSpec viewSpec, ImageFormat2 format, boolean textureUpdate,
			FadeFuture fadeFuture, long timeoutMillis) {
		if (fadeFuture != null) {
			fadeFuture.complete();
		}
		TaskParams params = layer.getTaskParams();
		if (params == null || !params.isValid()) {
			Log.LOGGER.error(TextFormat.format(MESSAGES[0], new Object[] { layer.getName() }));
			return CompletableFuture.completedFuture(false);
		}
		int parts = ImageLayer.getSize(true);
		// the panorama is split as the sphere is: the tile renderer reads the columns and rows from it
		params.setRowCount(2 * parts);
		ImageLayer sphere = new ImageLayer(viewer.getCanvas(), params, 2 * parts, parts, true);
		TransformGroup group = new TransformGroup();
		group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		for (int column = 0; column < 2 * parts; column++) {
			for (int row = 0; row < parts; row++) {
				SphereShape tile = SphereShape.create(sphere, column, row, parts, RADIUS, format);
				sphere.setTile(column, row, tile);
				group.addChild(tile.group);
			}
		}
		BranchGroup branch = new BranchGroup();
		branch.setCapability(BranchGroup.ALLOW_DETACH);
		branch.addChild(group);
		synchronized (this) {
			tiles = sphere;
			tileGroup = group;
			tileRenderer.setLayer(sphere);
			updateTransform();
			rootGroup.removeAllChildren();
			rootGroup.addChild(branch);
		}
		viewer.requestRender();
		return CompletableFuture.completedFuture(true);
	}

	/** Places the sphere at the station, turned as the station is. */
	@Override
	public void updateTransform() {
		if (tileGroup == null) {
			return;
		}
		Transform rotation = layer.getOrientation();
		Rotations.rotate(rotation, -Math.PI / 2);
		rotation.setTranslation(layer.getLocation().toVector());
		placement = rotation;
		tileGroup.setTransform(new Transform3D(rotation));
	}

	/** After each frame: shows the tiles the view looks at, hides the others; true while tiles are left to show or fade. */
	@Override
	public boolean update(Element2 view, boolean force) {
		boolean wanted = super.update(view, force);
		if (tiles == null) {
			return wanted;
		}
		Vector3 direction = new Vector3();
		view.getViewAxes(direction, new Point3(), new Vector3(), null);
		// the view direction in the frame of the sphere's cells (see SphereShape): undo the placement and its quarter turn
		Transform3D toSphere = new Transform3D(placement);
		toSphere.invert();
		Transform3D turn = new Transform3D();
		turn.rotY(-Math.PI / 2);
		turn.mul(toSphere);
		turn.transform(direction);
		double length = direction.length();
		if (length == 0) {
			return wanted;
		}
		double longitude = Math.atan2(direction.x, -direction.z);
		double latitude = Math.asin(direction.y / length);
		// the tile renderer counts the columns back from the last, half a turn on (0 to 2 pi)
		double center = Math.PI - longitude;
		double fov = view.getViewer().getCanvas().getView().getFieldOfView();
		double aspect = view.getHeight() > 0 ? (double) view.getWidth() / view.getHeight() : 1.0;
		TileCoord coord = new TileCoord(fov, 2 * Math.atan(Math.tan(0.5 * fov) / aspect), fov);
		boolean done = tileRenderer.render(coord, new Point2(center, latitude), 0, latitude,
				System.nanoTime() + FRAME_BUDGET_NANOS);
		return wanted || !done || tiles.updateFades(System.currentTimeMillis());
	}

	@Override
	protected boolean isSynchronous() {
		return false;
	}

	/** A globe is drawn from the panorama itself: there is no cube map. */
	@Override
	protected CubeMapTexture getScene() {
		return null;
	}

	@Override
	public void onTileAction(TileHandle handle, TileAction action) {
	}

	@Override
	public boolean hitTest(Element2 view, boolean wasUpdate) {
		return hitTestWithin(view, RADIUS, wasUpdate);
	}
}
