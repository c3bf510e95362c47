/*
 * PointNode is a scene-graph group that wraps one Shape3D of points and drives its shader through
 * one ShaderAppearance per node, with shader parameters and properties addressed by entries of a
 * class-wide string table. Its constructors fill a Bounds store from a builder or a point list and
 * then hand geometry to applyData. The setters turn flags and numbers into shader parameters,
 * mostly 1.0f or 0.0f. Point size and antialiasing live in one static PointAttributes shared by
 * every node's appearance, so the static setters change all nodes at once.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

import geometry.Color3;
import geometry.GridPoint;
import geometry.Point4D;
import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

public class PointNode extends BranchGroup {
	private static final float DEFAULT_POINT_SIZE = 1f;
	private static final boolean ANTIALIAS_DEFAULT = false;
	protected static final PointAttributes basePointAttributes;
	
	protected static final PointAttributes defaultPointAttributes;
	protected static final PointAttributes hoverPointAttributes;
	/**
	 * Every appearance made by createAppearance points at this one instance, so a change to it
	 * reaches all nodes.
	 */
	protected static final PointAttributes sharedPointAttributes;
	protected static final double INV_PI = 0.31830987334251404;
	
	private ShaderAppearance appearance;
	private int pointCount;
	private Bounds pointStore;
	private Shape3D shape;
	/**
	 * Cancelled in detach if set; nothing shown here assigns it.
	 */
	private ScheduledFuture<?> pendingTask;
	private boolean enabled;
	private FloatProperty pointSizeAttr;
	private Point4D reference;
	private FloatProperty vertexAttr;
	private FloatProperty ambientAttr;
	private FloatProperty diffuseAttr;
	private FloatProperty specularAttr;
	private FloatProperty shininessAttr;
	private FloatProperty modeAttr;
	private FloatProperty scaleAttr;
	
	
	
	public int getPointCount()
	{
		return this.pointCount;
	}
	
	public void setEnabled(boolean flag)
	{
		this.enabled = flag;
		// The shader gets the flag as a float, 1.0f when enabled and 0.0f otherwise.
		shaderFactory.setParameter(appearance, stringTable[4], this.enabled ? 1.0f : 0.0f);
	}
	
	public boolean getEnabled()
	{
		return this.enabled;
	}
	
	public Bounds getPointStore()
	{
		return pointStore;
	}
	
	@Override
	public void detach()
	{
		super.detach();
		if (pendingTask!=null)
		{
			// With false a task that is already running is left to finish; only a task that has
			// not started yet is stopped.
			pendingTask.cancel(false);
		}
	}
	
	private static ShaderAppearance createAppearance()
	{
		ShaderAppearance a = shaderFactory.createAppearance((Canvas3D) null);
		a.setPointAttributes(sharedPointAttributes);
		return a;
	}
	
	public PointNode()
	{
		// The counter is read before any setup and written back only at the end, and only when the
		// pool exists, so without a pool it stays unchanged.
		int counter = Intersector.getCounter();
		appearance = createAppearance();
		pointCount = 0;
		pointStore = null;
		setPickable(false);
		setCapability(BranchGroup.ALLOW_DETACH);
		setUserData(stringTable[17]);
		pointSizeAttr = shaderFactory.createProperty(appearance, stringTable[19], Float.class);
		vertexAttr = shaderFactory.createProperty(appearance, stringTable[0], GridPoint.class);
		ambientAttr = shaderFactory.createProperty(appearance, stringTable[10], Float.class);
		diffuseAttr = shaderFactory.createProperty(appearance, stringTable[11], Float.class);
		specularAttr = shaderFactory.createProperty(appearance, stringTable[26], Float.class);
		shininessAttr = shaderFactory.createProperty(appearance, stringTable[14], Float.class);
		modeAttr = shaderFactory.createProperty(appearance, stringTable[6], Integer.class);
		scaleAttr = shaderFactory.createProperty(appearance, stringTable[2], Float.class);
		// These three parameters start at 1.0f for every node, before any data arrives.
		shaderFactory.setParameter(appearance, stringTable[18], 1.0f);
		
		shaderFactory.setParameter(appearance, stringTable[13], 1.0f);
		shaderFactory.setParameter(appearance, stringTable[22], 1.0f);
		
		shape = new Shape3D();
		// Write capabilities let applyData and setAppearance swap geometry and appearance after
		// the node may already be live.
		shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
		shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
		shape.setAppearance(appearance);
		addChild(shape);
		if (ObservableNode.getPool()!=null)
		{
			counter++;
			Intersector.setCounter(counter);
		}
	}
	
	public boolean updateReference(Color3 ref)
	{
		// The check runs before the null test, so the return value is false for a null ref even
		// though the parameters are still reset.
		boolean nodeIsAbove = isHigher(ref, reference);
		if (ref==null || nodeIsAbove)
		{
			// Null ref yields a default Point4D and a 0.0f flag; otherwise the colour's x, y, z go
			// in with w = 0. Example: ref y = 5 against a reference y = 3 gives true, so the point
			// and 1.0f are written and true is returned.
			Point4D p = ref==null ? new Point4D() : new Point4D(ref.x, ref.y, ref.z, 0.0f);
			boolean selected = ref == null;
			shaderFactory.setParameter(appearance, stringTable[9], selected ? 0.0f : 1.0f);
			shaderFactory.setParameter(appearance, stringTable[8], p);
		}
		return nodeIsAbove;
	}
	
	
	private static boolean isHigher(Color3 referent, Point4D comparator)
	{
		// True only for a non-null referent whose y exceeds the comparator's, or when there is no
		// comparator at all; equal y values return false.
		return referent != null && ( comparator == null || referent.getY() > comparator.getY());
	}
	
	public PointNode(PointArrayBuilder pab, boolean enabled) {
		this();
		// Sets the field directly, so the shader parameter that setEnabled writes is not touched
		// here.
		this.enabled = enabled;
		pointStore = new Bounds();
		if (pab!=null)
		{
			pointStore.merge(pab.accumulator);
		}
		// Called even when pab is null, which gives a point count of 0 and an empty Bounds.
		applyData(pab);
		setSelectable(false);
	}
	
	public void applyData(PointArrayBuilder pab)
	{
		String name = pab!=null ? pab.getName() : null;
		// A null builder resets the count to 0 but leaves any geometry already on the shape in
		// place.
		pointCount = pab!=null ? pab.vertexCount : 0;
		shape.setAppearance(appearance);
		Geometry geo = pab!=null ? pab.geometry : null;
		if (geo!=null)
		{
			// Geometry is replaced only when the builder holds a different object, so reapplying
			// the same builder does not rewrite the shape.
			if (shape.getGeometry()!=geo)
			{
				shape.setGeometry(geo);
			}
			shape.setUserData(name);
		}
	}
	
	public PointNode(List<ColoredPoint> points, ColorScale cs)
	{
		this();
		pointStore = new Bounds();
		// A null or empty list leaves an empty Bounds and a count of 0, with no geometry loaded.
		if (points!=null && !points.isEmpty())
		{
			for (ColoredPoint point : points) {
				pointStore.include(point.getPreciseX(), point.getPreciseY(), point.getPreciseZ());
			}
			loadData(points, cs);
		}
	}

	private void loadData(List<ColoredPoint> list, ColorScale cs)
	{
		if (!CollectionUtils.isEmpty((Collection) list))
		{
			// The builder takes the list as a stream together with its size; its geometry is
			// applied only if it was actually produced.
			final PointArrayBuilder pab = new PointArrayBuilder(list.stream(), list.size(), null, false, false, 10);
			if (pab.hasGeometry())
			{
				applyData(pab);
			}
		}
	}

	public void setAppearance(Appearance a)
	{
		if (shape!=null)
		{
			shape.setAppearance(a);
		}
	}

	public static void applyAntialias(AppContext ac)
	{
		// Keeps the current antialias setting and takes only the point size from the context, so a
		// notification changes size alone.
		final boolean antialias = sharedPointAttributes.getPointAntialiasingEnable();
		setPointStyle(ac.getPointSize(), antialias);
	}

	public static void setPointStyle(float ps, boolean antialias)
	{
		setPointSize(ps);
		setPointAntialias(antialias);
	}
	
	public static void setPointSize(float ps)
	{
		// Allowed after the attributes go live only because the static block grants
		// ALLOW_SIZE_WRITE.
		sharedPointAttributes.setPointSize(ps);
	}
	
	public static void setPointAntialias(boolean antialias)
	{
		sharedPointAttributes.setPointAntialiasingEnable(antialias);
	}
	
	public void updateParams(float pointSize, boolean antialias, double scaleFactor, Color3 color, PropertyMap appProperties)
	{
	}
	
	public static boolean getPointAntialias()
	{
		return sharedPointAttributes.getPointAntialiasingEnable();
	}
	
	public static PointAttributes getSharedPointAttributes()
	{
		return sharedPointAttributes;
	}
	
	public void setVertexAttributes(GridPoint p, float diffuse, float ambient, float specular, float shininess, int binding)
	{
		// Each value goes to its own shader property; binding is the only one stored as an
		// integer.
		vertexAttr.set(p);
		diffuseAttr.set(diffuse);
		ambientAttr.set(ambient);
		specularAttr.set(specular);
		shininessAttr.set(shininess);
		modeAttr.set(binding);
	}
	
	public void setScale(double scale)
	{
		// Narrowed to float because the shader property is float-typed.
		scaleAttr.set((float)scale);
	}
	
	public void setSize(float size)
	{
		if (pointSizeAttr==null)
		{
			// Lazily creates the property if it is missing, using a different table entry than the
			// constructor.
			pointSizeAttr = shaderFactory.createProperty(appearance, stringTable[23], Float.class);
		}
		pointSizeAttr.set(size);
	}
	
	public void setFaded(boolean faded)
	{
		shaderFactory.setParameter(appearance, stringTable[16], faded ? 1.0f : 0.0f);
	}
	
	public void resetAppearance()
	{
		shaderFactory.resetParameters(appearance);
	}
	
	public void setHighlighted(boolean hl)
	{
		shaderFactory.setParameter(appearance, stringTable[12], hl ? 1.0f : 0.0f);
	}
	
	public void setSelectable(boolean selectable)
	{
		// Unlike the other flags, this one is passed as a Boolean rather than a float.
		shaderFactory.setParameter(appearance, stringTable[7], Boolean.valueOf(selectable));
	}
	
	private static final String reservedKey;
	private static final String spareKey;
	public static final String paramKey;
	@NotImplemented
	@Deprecated
	public static final String legacyKey;
	@NotImplemented
	@Deprecated
	public static final String legacyOptionKey;
	public static final String centroidKey;
	public static final String exportedKey;
	public static final String sharedKey;
	
	private static AppearanceFactory shaderFactory;
	private static final String[] stringTable;
	static
	{
		// decode the class string table from two encoded parts
		String[] table = new String[29];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int slice = 14;
		int offset = -1;
		int key = 117;
		boolean secondPart = false;
		while (true)
		{
			offset++;
			char[] chars = encoded.substring(offset, offset + slice).toCharArray();
			int position = 0;
			do
			{
				int mask;
				switch (position % 7)
				{
				case 0:
					mask = 19;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 111;
					break;
				case 4:
					mask = 48;
					break;
				case 5:
					mask = 68;
					break;
				default:
					mask = 88;
					break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			}
			while (position < chars.length);
			// Interned so that equal keys share one String instance.
			table[count++] = new String(chars).intern();
			offset += slice;
			if (offset < encodedLength)
			{
				// The char after a slice gives the length of the next slice.
				slice = encoded.charAt(offset);
				continue;
			}
			if (secondPart)
			{
				break;
			}
			// After the first part ends, the loop starts again on the second part with its own
			// slice length and key, then stops when that part ends too.
			encoded = "";
			encodedLength = encoded.length();
			slice = 24;
			offset = -1;
			key = 81;
			secondPart = true;
		}
		stringTable = table;
		
		reservedKey = stringTable[25];
		sharedKey = stringTable[24];
		legacyKey = stringTable[28];
		centroidKey = stringTable[1];
		exportedKey = stringTable[21];
		spareKey = stringTable[20];
		legacyOptionKey = stringTable[15];
		paramKey = stringTable[27];
		// Four separate instances start with the same size and antialias defaults; only the shared
		// one gets write capabilities.
		basePointAttributes = new PointAttributes(DEFAULT_POINT_SIZE, ANTIALIAS_DEFAULT);
		defaultPointAttributes = new PointAttributes(DEFAULT_POINT_SIZE, ANTIALIAS_DEFAULT);
		hoverPointAttributes = new PointAttributes(DEFAULT_POINT_SIZE, ANTIALIAS_DEFAULT);
		sharedPointAttributes = new PointAttributes(DEFAULT_POINT_SIZE, ANTIALIAS_DEFAULT);
		sharedPointAttributes.setCapability(PointAttributes.ALLOW_SIZE_WRITE);
		sharedPointAttributes.setCapability(PointAttributes.ALLOW_ANTIALIASING_WRITE);
		
		Consumer<AppContext> antialiasListener = PointNode::applyAntialias;
		// Keeps every node's point style tied to the context by calling applyAntialias whenever
		// that message is published.
		AppContext.subscribe(antialiasListener, new RawMessage(stringTable[3]));
		// Created last, after the string table exists, because its name comes from that table.
		shaderFactory = AppearanceFactory.create(stringTable[5]);
	}
}
