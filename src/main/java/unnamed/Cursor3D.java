package unnamed;

import java.awt.Color;
import java.util.ArrayList;

import geometry.Color3;
import geometry.Point3;
import geometry.Vector3;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Primitive;
import org.jogamp.java3d.utils.geometry.Sphere;

// the 3-D cursor: its position relative to the current target and the
// marker geometry that shows it
public class Cursor3D {
	private static final String[] strings;
	// decodes the string table
	static {
		String[] decoded = new String[19];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0018';
		int offset = -1;
		decoding: while (true) {
			int key = 83;
			offset++;
			String part = packed.substring(offset, offset + partLength);
			int pass = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int index = 0;
				boolean checkDone = charCount > 1;
				while (true) {
					if (checkDone) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (pass) {
							case 0:
								decoded[count++] = value;
								if ((offset += partLength) < packedLength) {
									partLength = packed.charAt(offset);
									break;
								}
								strings = decoded;
								break decoding;
							default:
								decoded[count++] = value;
								if ((offset += partLength) < packedLength) {
									partLength = packed.charAt(offset);
									continue decoding;
								}
								packed = "";
								packedLength = "".length();
								partLength = '\u0010';
								offset = -1;
								break;
							}
							key = 40;
							offset++;
							part = packed.substring(offset, offset + partLength);
							pass = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int xorKey = key;
					int target = index;
					while (true) {
						char original = chars[target];
						int salt;
						switch (index % 7) {
						case 0:
							salt = 88;
							break;
						case 1:
							salt = 43;
							break;
						case 2:
							salt = 86;
							break;
						case 3:
							salt = 78;
							break;
						case 4:
							salt = 40;
							break;
						case 5:
							salt = 29;
							break;
						default:
							salt = 116;
							break;
						}
						chars[target] = (char) (original ^ (xorKey ^ salt));
						index++;
						if (key != 0) {
							checkDone = true;
							break;
						}
						xorKey = key;
						target = key;
					}
				}
			}
		}
	}

	// the ambient, diffuse and specular color of the cursor sphere
	private Color3 ambientColor = new Color3(1.0f, 0.9529412f, 0.60784316f);
	// the cursor color set through setColor
	private Color3 color = new Color3(0.0f, 1.0f, 0.0f);
	// the 'shininess' of the cursor sphere
	private double shininess = 64;
	// the transparency of the cursor sphere and lines
	private double transparency = 0.6f;
	// the radius of the sphere which marks the cursor position
	private double radius = 0.0200f;
	// the width of the lines which connect the cursor positions
	private double lineWidth = 2f;
	// the start point, reported when snapping fails
	private Point3 startPoint = new Point3(0, 0, 0);
	// the end point, reported when snapping fails
	private Point3 endPoint = new Point3(0, 0, 0);
	// the current position of the cursor
	private Point3 cursorPosition = new Point3(0, 0, -1);
	// the current target of the cursor
	private DebugFlags target = null;
	private AppContext4 model;
	protected ArrayList<Element2> items = new ArrayList<Element2>();

	public Cursor3D(AppContext4 model) {
		final ObservableNode[] nodes = CursorEntry.getNodes();
		this.model = model;
		loadSettings(this.model.getProperties());
		if (ObservableNode.getPool() != null) {
			CursorEntry.setNodes(new ObservableNode[1]);
		}
	}

	// load the display settings of the cursor
	private void loadSettings(PropertyMap db) {
		this.ambientColor = db.get(strings[1], Color3.class);
		this.color = db.get(strings[12], Color3.class);
		this.shininess = db.getDouble(strings[3], this.shininess);
		this.transparency = db.getDouble(strings[2], this.transparency);
		this.radius = db.getDouble(strings[14], this.radius);
		this.lineWidth = db.getDouble(strings[11], this.lineWidth);
	}

	// set a new cursor target; a null target or one without a shape is
	// ignored
	public void setTarget(DebugFlags target) {
		if (this.target != target && target != null && target.getShape() != null) {
			this.target = target;
		}
	}

	// set the start point
	public void setStartPoint(Point3 point) {
		this.startPoint.set(point);
	}

	// set the position of the cursor, mapped through the axis parameters
	public void setPosition(Point3 position, ColorScale axisParams) {
		if (position == null) {
			return;
		}
		this.setPositionXYZ(position.x, position.y, position.z, axisParams);
	}

	// set the position of the cursor, mapped through the axis parameters
	public void setPositionXYZ(double x, double y, double z, ColorScale axisParams) {
		Point3 point = ColorScale.toPoint(x, y, z, axisParams);
		this.cursorPosition.set(point);
		this.model.fireEvent(EventType.PROPAGATE_CURSOR3D_CHANGE, null);
	}

	// place the cursor where the ray from the target's position in the given
	// direction meets the horizontal plane at the cursor's current height
	public void snapToSurface(Vector3 vectorDirection, ColorScale axisParams) {
		final ObservableNode[] nodes = CursorEntry.getNodes();
		if (this.target == null) {
			return;
		}
		if (this.target.getShape() == null) {
			return;
		}
		Vector3 vectorPath = null;
		try {
			// map the direction using the axis parameters
			vectorPath = new Vector3(vectorDirection);
			vectorPath = ColorScale.toVector(vectorPath, axisParams);
			vectorPath.normalize();
			// get the current position of this target
			Point3 targetPos = this.target.getShape().getPosition(null);
			// get the intersection between this vector and the plane
			Point3 planeIntersect = Vectors.intersectPlane(new Point3(0, cursorPosition.y, 0),
					new Vector3(0, 1, 0), targetPos, vectorPath);
			if (planeIntersect != null) {
				// the ray meets the plane, so place the cursor there
				this.cursorPosition.set(planeIntersect);
				this.model.fireEvent(EventType.PROPAGATE_CURSOR3D_CHANGE, null);
			}
		} catch (Exception e) {
			Log.Log.debug(Log.format(e));
			Log.Log.debug(strings[5]);
			Log.Log.debug(new StringBuilder().append(strings[15]).append(vectorDirection)
					.toString());
			Log.Log.debug(vectorPath == null ? strings[7] : new StringBuilder()
					.append(strings[17]).append(vectorPath).toString());
			Log.Log.debug(cursorPosition == null ? strings[18] : new StringBuilder()
					.append(strings[9]).append(cursorPosition).toString());
			startLog: {
				if (this.startPoint == null) {
					Log.Log.debug(strings[8]);
					if (nodes != null) {
						break startLog;
					}
				}
				Log.Log.debug(new StringBuilder().append(strings[10])
						.append(this.startPoint).toString());
			}
			endLog: {
				if (this.endPoint == null) {
					Log.Log.debug(strings[0]);
					if (nodes != null) {
						break endLog;
					}
				}
				Log.Log.debug(new StringBuilder().append(strings[16]).append(this.endPoint)
						.toString());
			}
			targetLog: {
				if (this.target.getShape() == null) {
					Log.Log.debug(strings[6]);
					if (nodes != null) {
						break targetLog;
					}
				}
				if (this.target.getShape().getPosition(null) == null) {
					Log.Log.debug(strings[13]);
					if (nodes != null) {
						break targetLog;
					}
				}
				Log.Log.debug(new StringBuilder().append(strings[4])
						.append(this.target.getShape().getPosition(null)).toString());
			}
			if (e.getMessage() != null) {
				Log.Log.error(e.getMessage());
			}
		}
	}

	// move the position of the cursor along the vector path of its current
	// position relative to the current target's position, and change its
	// distance from the target by the provided value
	public void offsetFromTarget(double distanceOffset) {
		if (this.target == null) {
			return;
		}
		// get the current position of this target
		Point3 targetPos = this.target.getShape().getPosition(null);
		// get the distance from the current target's position to the
		// current cursor position, adding the specified offset value
		double distance = Vectors.distance(this.cursorPosition, targetPos)
				+ distanceOffset;
		Vector3 vectorDirection = new Vector3(this.cursorPosition.x
				- targetPos.x, this.cursorPosition.y - targetPos.y,
				this.cursorPosition.z - targetPos.z);
		vectorDirection.normalize();
		this.cursorPosition.set(targetPos.x + distance * vectorDirection.x,
				targetPos.y + distance * vectorDirection.y, targetPos.z + distance
						* vectorDirection.z);
		this.model.fireEvent(EventType.PROPAGATE_CURSOR3D_CHANGE, null);
	}

	// move the position of the cursor along the vector path of its current
	// position relative to the current target's position, while keeping
	// it the specified distance from the target
	public void setDistance(double targetDistance) {
		if (this.target == null) {
			return;
		}
		// get the current position of this target
		Point3 targetPos = this.target.getShape().getPosition(null);
		Vector3 vectorDirection = new Vector3(this.cursorPosition.x
				- targetPos.x, this.cursorPosition.y - targetPos.y,
				this.cursorPosition.z - targetPos.z);
		vectorDirection.normalize();
		this.cursorPosition.set(targetPos.x + targetDistance * vectorDirection.x,
				targetPos.y + targetDistance * vectorDirection.y, targetPos.z
						+ targetDistance * vectorDirection.z);
		this.model.fireEvent(EventType.PROPAGATE_CURSOR3D_CHANGE, null);
	}

	// get the distance from the target to the current cursor position
	public double getDistance() {
		Point3 targetPos = this.target.getShape().getPosition(null);
		// get the distance from the current target's position to the
		// current cursor position
		return Vectors.distance(this.cursorPosition, targetPos);
	}

	// get the position of the cursor
	public Point3 getCursorPosition() {
		return this.cursorPosition;
	}

	// get the current target of the cursor
	public DebugFlags getTarget() {
		return this.target;
	}

	// update the position of this cursor: the given position is used when
	// both flags are set, otherwise the cursor is snapped along the given
	// direction
	public void update(Point3 cursorPosition, ColorScale position,
			Vector3 direction, ColorScale axisParams, boolean isPositionValid,
			boolean isDirectionValid) {
		final ObservableNode[] nodes = CursorEntry.getNodes();
		if (isPositionValid && isDirectionValid) {
			this.setPosition(cursorPosition, position);
			if (nodes != null) {
				return;
			}
		}
		this.snapToSurface(direction, axisParams);
	}

	// set the color of the cursor marker
	public void setColor(Color color) {
		if (color != null) {
			this.color.set(color.getRed(), color.getGreen(), color.getBlue());
		}
	}

	// get a 3-D object with a sphere at the end point and a line from the
	// end point to the start point
	public BranchGroup createMarker(Color color3D, Point3 vectorStart,
			Point3 pointEnd) {
		Color3 colorB = new Color3(color3D);
		return this.createMarker(colorB, vectorStart, pointEnd);
	}

	public BranchGroup createMarker(Color3 colorB, Point3 vectorStart,
			Point3 finalPoint) {
		ArrayList<Point3> tempPoints;
		BranchGroup branch = new BranchGroup();
		branch.setPickable(false);
		// translate the active cursor position
		Transform3D translateRotateCursor = new Transform3D();
		translateRotateCursor.setTranslation(new Vector3(finalPoint));
		ObservableNode[] nodes = CursorEntry.getNodes();
		TransformGroup tGroup_cursorSphere = new TransformGroup(
				translateRotateCursor);
		tGroup_cursorSphere.setCapability(18);
		Appearance app = new Appearance();
		Material material = new Material();
		material.setAmbientColor(this.ambientColor);
		material.setEmissiveColor(0, 0, 0);
		material.setDiffuseColor(this.ambientColor);
		material.setSpecularColor(this.ambientColor);
		material.setShininess((float) this.shininess);
		app.setMaterial(material);
		ObservableNode[] savedNodes = nodes;
		TransparencyAttributes generalTransparency = new TransparencyAttributes();
		generalTransparency.setTransparencyMode(2);
		generalTransparency
				.setTransparency((float) this.transparency);
		app.setTransparencyAttributes(generalTransparency);
		tGroup_cursorSphere.addChild(new Sphere((float) this.radius,
				Primitive.GENERATE_NORMALS, 20, app));
		branch.addChild(tGroup_cursorSphere);
		tempPoints = new ArrayList<Point3>();
		tempPoints.add(finalPoint);
		tempPoints.add(vectorStart);
		Appearance generalAppearance = new Appearance();
		LineAttributes lineAttributes = new LineAttributes(
				(float) this.lineWidth, LineAttributes.PATTERN_SOLID, true);
		generalAppearance.setLineAttributes(lineAttributes);
		generalAppearance.setTransparencyAttributes(generalTransparency);
		branch.addChild(MeshBuilder.createLines(tempPoints, false, colorB,
				(float) this.radius, generalAppearance, false));
		if (savedNodes == null) {
			ObservableNode.setPool(new ObservableNode[4]);
		}
		return branch;
	}
}
