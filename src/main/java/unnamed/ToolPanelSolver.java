package unnamed;

import geometry.Plane;
import geometry.Point3;
import geometry.Point3f;
import geometry.Tuple3;
import geometry.Vector3;

import java.util.List;

import javax.swing.JToolBar;

public class ToolPanelSolver extends ToolAction {
	
	public ToolPanelSolver(List<MenuItem> l, int n) {
		super(l, n);
	}
	
	public ToolPanelSolver(JToolBar t, int n) {
		super(t, n);
	}

	public ToolPanelSolver(int m, List<ButtonFactory> l) {
		super(m, l);
	}

	@Override
	public List<ClassListHolder> buildRequirements() {
		return CollectionUtils.listOf(
			new ClassListHolder(SphereItem.class, new Message(strings[4]), strings[3]), 
			new ClassListHolder(Circle.class, new Message(strings[5]), strings[2]));
	}

	@Override
	public Message getLabel() {
		return new Message(strings[9]);
	}
	
	@Override 
	public String getDescription() {
		return strings[8];
	}

	@Override
	public boolean accepts(Object input) {
		if (!super.accepts(input)) {
			return false;
		} else if (index == 1) {
			boolean lineOrPlane = ((Circle)input).isDefined();
			if (!lineOrPlane) {
				Log.logger.error(strings[6]);
			}
			return lineOrPlane;
		}
		return true;
	}

	@Override
	public Object createInput() {
		ObservableNode[] flags = ToolAction.getSharedArgs();
		SphereItem sphere = (SphereItem) history.get(0);
		Circle circle = (Circle) history.get(1);
		ProbeShape[] probes = computeIntersections(sphere, circle);
		if (probes == null) {
			return null;
		}
		// with shared arguments set, the first element is taken before any bounds check
		for (int i = 0; (i == 0 && flags != null) || i < probes.length; i++) {
			ProbeShape p = probes[i];
			p.setStyle(sphere.getStyle(), sphere.getColor());
			p.rebuild();
		}
		return probes;
	}
	
	public static ProbeShape[] computeIntersections(SphereItem sph, Circle cir)
	{
		if (!cir.isDefined()) {
			Log.logger.error(strings[7]);
			return null;
		}
		ProbeShape[] probes = new ProbeShape[2];
		boolean update = true;
		Config2 frame = sph.getConfig();
		probes[0] = new ProbeShape(sph.getContext(), frame);
		probes[1] = new ProbeShape(sph.getContext(), frame);
		double r = sph.getRadius(update);
		Point3 orig = AppContext5.transformPoint(new Point3(cir.getPosition()), cir.getConfig(), frame);
		Vector3 dir = AppContext5.transformVector(cir.getDirection(), cir.getConfig(), frame);
		Point3f position = sph.getPosition();
		Point3 center = new Point3(position);
		Point3 sphOrig = new Point3();
		double dist = Vectors.lineDistance(orig.x, orig.y, orig.z, dir.x, dir.y, dir.z, center.x, center.y, center.z, dir.x, dir.y, dir.z, sphOrig);
		if (Math.abs(dist) < r)
		{
			double depth = Math.sqrt(r * r - dist * dist);
			float sign = 1;
			for (int i = 0; i < probes.length; ++i)
			{
				probes[i].setHeight((float) (r + dist * sign), update);
				probes[i].setBaseRadius((float) depth, update);
				probes[i].setSphereRadius((float)r, update);
				probes[i].setName(strings[1] + (i + 1) + " " + sph.getName() + strings[0] + cir.getName(), false);
				Point3f pos = new Point3f(position);
				pos.add(Vectors.multiply(new Plane(dir), (float) dist * sign));
				probes[i].setPosition(new Point3(pos), true);
				dir.scale(-1.0);
				probes[i].setGeometry(dir);
				sign *= -1.0F;
			}
			return probes;
		}
		else
		{
			probes = new ProbeShape[0];
			return probes;
		}
	}

	@Override
	protected Converter applyResult(Object input)
	{
		SphereItem sphere = (SphereItem) history.get(0);
		if (sphere != null)
			sphere.setSelected(false, true);
		return super.applyResult(input);
	}
	
	private static final String[] strings;

	static 
	{
		// two encoded blocks of length-prefixed parts, each block with its own key
		String[] decoded = new String[10];
		int count = 0;
		boolean secondBlock = false;
		String source = "";
		int sourceLength = "".length();
		char partLength = '\u0003';
		int key = 30;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = source.substring(pos, pos + partLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
					case 0:
						mask = 111;
						break;
					case 1:
						mask = 101;
						break;
					case 2:
						mask = 90;
						break;
					case 3:
						mask = 87;
						break;
					case 4:
						mask = 61;
						break;
					case 5:
						mask = 78;
						break;
					default:
						mask = 48;
						break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < sourceLength) {
				partLength = source.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			source = "";
			sourceLength = "".length();
			partLength = '3';
			key = 11;
			pos = -1;
		}
		strings = decoded;
	}
}
