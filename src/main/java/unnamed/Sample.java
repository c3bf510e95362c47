package unnamed;

import geometry.Direction;
import geometry.Point2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Sample {
	public double originX;
	public double u, v;
	public double thickness;
	public List<ColoredPoint> members;
	public List<Integer> indices;
	public FitResult source;
	public Object tag;
	private static final String[] STRINGS;

	// Decodes the class's string table
	static {
		String[] decoded = new String[12];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int segmentLength = '\t';
		int key = 45;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 11;
					break;
				case 1:
					mask = 59;
					break;
				case 2:
					mask = 19;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 1;
					break;
				case 5:
					mask = 78;
					break;
				default:
					mask = 67;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = '\u0004';
			key = 115;
			lastBlock = true;
			pos = -1;
		}
		STRINGS = decoded;
	}

	public BaseElement getFrame() {
		return frame;
	}
	public void setFrame(BaseElement frame) {
		this.frame = frame;
	}
	public double getX() {
		return frame == null ? u : frame.pointX(u, v, 0.0);
	}
	public double getY() {
		return frame == null ? v : frame.pointY(u, v, 0.0);
	}
	public double getZ() {
		return frame == null ? 0.0 : frame.pointZ(u, v, 0.0);
	}
	public Point2 getPoint() {
		return new Point2(getX(), getY(), getZ());
	}
	public void resolveMembers(List<ColoredPoint> points) {
		boolean isDebug = AbstractSimulationConfig.isDebugMode();
		members = new ArrayList<ColoredPoint>();
		Iterator<Integer> iterator = indices.iterator();
		boolean skipCheck = isDebug;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			Integer index = iterator.next();
			members.add(points.get(index.intValue()));
		}
	}
	@Override
	public String toString() {
		String sThickness = String.format(Locale.US, STRINGS[10], thickness);
		String sU = String.format(Locale.US, STRINGS[7], u);
		String sV = String.format(Locale.US, STRINGS[7], v);
		String sX = String.format(Locale.US, STRINGS[7], getX());
		String sY = String.format(Locale.US, STRINGS[7], getY());
		String sZ = String.format(Locale.US, STRINGS[7], getZ());
		String sFrame = STRINGS[0];
		if (frame != null) {
			Direction dir = frame.getNormal();
			String sA = String.format(Locale.US, STRINGS[7], dir.x);
			String sB = String.format(Locale.US, STRINGS[7], dir.y);
			String sC = String.format(Locale.US, STRINGS[7], dir.z);
			sFrame = STRINGS[1] + sA + " " + sB + " " + sC;
		}
		String sResult = STRINGS[6];
		if (source != null) {
			String sValue = String.format(Locale.US, STRINGS[4], source.getValue());
			sResult = STRINGS[5] + sValue;
		}
		String msg = STRINGS[9] + sThickness + STRINGS[11] + sU + " " + sV + STRINGS[8] + sX + " " + sY + " " + sZ;
		msg = msg + STRINGS[2] + sFrame + STRINGS[3] + sResult;
		return msg;
	}
	private BaseElement frame;
}
