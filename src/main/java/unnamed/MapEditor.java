package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;

import javax.swing.JPanel;

import geometry.Point3;

/**
 * The map of a catalog table, seen from above: the stations of the table at their places on the
 * ground (x to the right, z down the screen), with their names and a grid, around a center at a zoom
 * (screen pixels per metre). An editable map is moved by dragging and zoomed with the wheel. The
 * node editor, the zoom panels and the settings dialog show their tables in it.
 */
public class MapEditor extends JPanel implements ManagedView {
	private static final long serialVersionUID = 1L;

	/** The zoom a map starts at and falls back to when a table has no extent, in pixels per metre. */
	private static final float DEFAULT_ZOOM = 10f;
	private static final float MIN_ZOOM = 0.001f;
	private static final float MAX_ZOOM = 10000f;
	/** The part of the view the stations take when the view is fitted to them. */
	private static final double FIT_MARGIN = 0.8;
	private static final int STATION_RADIUS = 4;

	private final AppContext4 context;
	private final SyncMode syncMode;
	private final Camera camera = new Camera();
	private final BufferSettings bufferSettings = new BufferSettings();

	private ExportableTable table;
	private ExportableTable selection;
	private DebugFlags model;
	private String title = "";
	private String label = "";
	private String infoText = "";
	private boolean standalone;
	private boolean editable;
	private boolean labelsVisible = true;
	private boolean gridVisible = true;
	private boolean prepared;
	private int mode = -1;

	/** The place marked on the map (the viewer's position), with the sizes of its outer and inner mark; null for none. */
	private Point3 marker;
	private float markerSize;
	private float markerInnerSize;

	public MapEditor(AppContext4 context, SyncMode syncMode, String name) {
		this.context = context;
		this.syncMode = syncMode;
		setName(name);
		setBackground(Color.WHITE);
		MapMouseHandler handler = new MapMouseHandler();
		addMouseListener(handler);
		addMouseMotionListener(handler);
		addMouseWheelListener(handler);
	}

	/** The center and zoom of the map. */
	public final class Camera {
		private final Point3 center = new Point3();
		private float zoom = DEFAULT_ZOOM;

		/** The center of the map in world coordinates, put into {@code result} when it is given. */
		public Point3 getCenter(Point3 result) {
			Point3 point = result != null ? result : new Point3();
			point.set(center);
			return point;
		}

		/** Fits the map to the stations of its table. */
		public void resetView() {
			fitToTable();
		}
	}

	public AppContext4 getContext() {
		return context;
	}

	public SyncMode getSyncMode() {
		return syncMode;
	}

	/** Takes a table (null for none) and shows it around the center at the zoom, or fitted to it when they are null. */
	public void load(ExportableTable newTable, Point3 center, Float zoom) {
		this.table = newTable;
		this.selection = null;
		if (center == null && zoom == null) {
			fitToTable();
		} else {
			if (center != null) {
				camera.center.set(center);
			}
			if (zoom != null) {
				setZoom(zoom);
			}
		}
		refresh();
	}

	/** Takes the table (null for none), keeping the center and zoom. */
	public void setGroup(ExportableTable group) {
		this.table = group;
		this.selection = null;
		refresh();
	}

	/** Shows the table fitted to the map. */
	public void centerOn(ExportableTable group) {
		load(group, null, null);
	}

	/** The table the map shows, or null. */
	public ExportableTable getTable() {
		return table;
	}

	public ExportableTable getNode() {
		return table;
	}

	/** The table that objects are placed in while the map is edited; null for a map that edits none. */
	public ExportableTable getExportTable() {
		return editable ? table : null;
	}

	/** Shows the table centered on the position (in the frame of the project); with {@code select} it is selected too. */
	public void attach(ExportableTable table, Point3 position, Project project, boolean select) {
		setGroup(table);
		setCenter(position, project, 0);
		if (select) {
			setSelection(table);
		}
	}

	/** Takes the table off the map. */
	public void clearView() {
		this.table = null;
		this.selection = null;
		refresh();
	}

	public Camera getCamera() {
		return camera;
	}

	/** The zoom in screen pixels per metre. */
	public float getZoom() {
		return camera.zoom;
	}

	public double getScale() {
		return camera.zoom;
	}

	private void setZoom(float zoom) {
		camera.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	/**
	 * Centers the map on the point, given in the frame of the project (the world when it is null);
	 * a positive scale becomes the zoom.
	 */
	public void setCenter(Point3 center, Project project, double scale) {
		if (center == null) {
			return;
		}
		camera.center.set(project != null ? project.convert(center, true) : center);
		if (scale > 0) {
			setZoom((float) scale);
		}
		refresh();
	}

	public void setCenterZoom(Point3 center, Project project, float zoom) {
		setCenter(center, project, zoom);
	}

	/** Centers the map on the ground point (x, z); false while the map shows no table. */
	public boolean centerOn(double x, double z, double scale) {
		if (table == null) {
			return false;
		}
		camera.center.x = x;
		camera.center.z = z;
		if (scale > 0) {
			setZoom((float) scale);
		}
		return true;
	}

	public void resetView() {
		camera.resetView();
		refresh();
	}

	/** Fits the map to the stations of its table; a table without stations keeps the center. */
	private void fitToTable() {
		List<Candidate2> stations = table == null ? null : table.getCandidates();
		if (stations == null || stations.isEmpty()) {
			camera.zoom = DEFAULT_ZOOM;
			return;
		}
		double minX = Double.MAX_VALUE, minZ = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
		for (Candidate2 station : stations) {
			Point3 location = station.getLocation();
			if (location == null) {
				continue;
			}
			minX = Math.min(minX, location.x);
			maxX = Math.max(maxX, location.x);
			minZ = Math.min(minZ, location.z);
			maxZ = Math.max(maxZ, location.z);
		}
		if (minX > maxX) {
			camera.zoom = DEFAULT_ZOOM;
			return;
		}
		camera.center.set((minX + maxX) / 2, camera.center.y, (minZ + maxZ) / 2);
		double extent = Math.max(maxX - minX, maxZ - minZ);
		int size = Math.min(Math.max(getWidth(), 1), Math.max(getHeight(), 1));
		setZoom(extent <= 0 ? DEFAULT_ZOOM : (float) (size * FIT_MARGIN / extent));
	}

	/** Marks the place (in the frame of the space, the world when it is null) with marks of the given sizes in metres. */
	public void paintAt(Point3 position, ColorScale space, float size, float innerSize) {
		this.marker = position == null ? null : (space != null ? space.convert(position, true) : new Point3(position));
		this.markerSize = size;
		this.markerInnerSize = innerSize;
		refresh();
	}

	public ExportableTable getSelection() {
		return selection;
	}

	public void setSelection(ExportableTable selection) {
		this.selection = selection;
		refresh();
	}

	public DebugFlags getModel() {
		return model;
	}

	/** The view the map goes with (the one it marks the position of). */
	public void setModel(DebugFlags model) {
		this.model = model;
	}

	public BufferSettings getBufferSettings() {
		return bufferSettings;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
		refresh();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label == null ? "" : label;
	}

	public String getInfoText() {
		return infoText;
	}

	public void setInfoText(String infoText) {
		this.infoText = infoText == null ? "" : infoText;
		setToolTipText(this.infoText.isEmpty() ? null : this.infoText);
	}

	/** Whether the map stands on its own (in a zoom panel) rather than in the node editor. */
	public boolean isStandalone() {
		return standalone;
	}

	public void setStandalone(boolean standalone) {
		this.standalone = standalone;
	}

	public boolean isEditable() {
		return editable;
	}

	/** Whether the user moves and zooms the map. */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public int getMode() {
		return mode;
	}

	/** The tool the map is used with; -1 for none. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setLabelsVisible(boolean visible) {
		this.labelsVisible = visible;
		refresh();
	}

	public void setGridVisible(boolean visible) {
		this.gridVisible = visible;
		refresh();
	}

	/** The surface the map is drawn on: the map itself. */
	public MapEditor getCanvas() {
		return this;
	}

	/** Readies the map for drawing. */
	public void prepare() {
		setDoubleBuffered(true);
		prepared = true;
	}

	public boolean isPrepared() {
		return prepared;
	}

	@Override
	public void refresh() {
		repaint();
	}

	private int toScreenX(double x) {
		return (int) Math.round(getWidth() / 2.0 + (x - camera.center.x) * camera.zoom);
	}

	private int toScreenY(double z) {
		return (int) Math.round(getHeight() / 2.0 + (z - camera.center.z) * camera.zoom);
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g = (Graphics2D) graphics.create();
		try {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (gridVisible) {
				paintGrid(g);
			}
			if (table != null) {
				paintStations(g);
			}
			if (marker != null) {
				paintMarker(g);
			}
			if (!title.isEmpty()) {
				g.setColor(Color.DARK_GRAY);
				g.drawString(title, 5, g.getFontMetrics().getAscent() + 2);
			}
		} finally {
			g.dispose();
		}
	}

	/** Grid lines a power of ten of metres apart, at least 20 pixels. */
	private void paintGrid(Graphics2D g) {
		double step = Math.pow(10, Math.ceil(Math.log10(20 / camera.zoom)));
		g.setColor(new Color(230, 230, 230));
		double halfWidth = getWidth() / 2.0 / camera.zoom;
		double halfHeight = getHeight() / 2.0 / camera.zoom;
		for (double x = Math.floor((camera.center.x - halfWidth) / step) * step; x <= camera.center.x + halfWidth; x += step) {
			int sx = toScreenX(x);
			g.drawLine(sx, 0, sx, getHeight());
		}
		for (double z = Math.floor((camera.center.z - halfHeight) / step) * step; z <= camera.center.z + halfHeight; z += step) {
			int sy = toScreenY(z);
			g.drawLine(0, sy, getWidth(), sy);
		}
	}

	private void paintStations(Graphics2D g) {
		boolean selected = selection != null && selection == table;
		for (Candidate2 station : table.getCandidates()) {
			Point3 location = station.getLocation();
			if (location == null) {
				continue;
			}
			int x = toScreenX(location.x);
			int y = toScreenY(location.z);
			g.setColor(selected ? Color.ORANGE : new Color(0, 120, 200));
			g.fillOval(x - STATION_RADIUS, y - STATION_RADIUS, 2 * STATION_RADIUS, 2 * STATION_RADIUS);
			if (labelsVisible) {
				g.setColor(Color.BLACK);
				g.drawString(String.valueOf(station.getName()), x + STATION_RADIUS + 2, y - STATION_RADIUS);
			}
		}
	}

	private void paintMarker(Graphics2D g) {
		int x = toScreenX(marker.x);
		int y = toScreenY(marker.z);
		int outer = Math.max(2, Math.round(markerSize * camera.zoom / 2));
		int inner = Math.max(1, Math.round(markerInnerSize * camera.zoom / 2));
		g.setColor(Color.RED);
		g.setStroke(new BasicStroke(2f));
		g.drawOval(x - outer, y - outer, 2 * outer, 2 * outer);
		g.fillOval(x - inner, y - inner, 2 * inner, 2 * inner);
	}

	/** Moves the map when it is dragged and zooms it around the mouse with the wheel, while it is editable. */
	private final class MapMouseHandler extends MouseAdapter {
		private int lastX;
		private int lastY;

		@Override
		public void mousePressed(MouseEvent e) {
			lastX = e.getX();
			lastY = e.getY();
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (!editable) {
				return;
			}
			camera.center.x -= (e.getX() - lastX) / camera.zoom;
			camera.center.z -= (e.getY() - lastY) / camera.zoom;
			lastX = e.getX();
			lastY = e.getY();
			refresh();
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			if (!editable) {
				return;
			}
			double worldX = camera.center.x + (e.getX() - getWidth() / 2.0) / camera.zoom;
			double worldZ = camera.center.z + (e.getY() - getHeight() / 2.0) / camera.zoom;
			setZoom((float) (camera.zoom * Math.pow(1.2, -e.getPreciseWheelRotation())));
			camera.center.x = worldX - (e.getX() - getWidth() / 2.0) / camera.zoom;
			camera.center.z = worldZ - (e.getY() - getHeight() / 2.0) / camera.zoom;
			refresh();
		}
	}
}
