/*
 * Builds local frames for one or two elements in the coordinate space given by a Config2 context.
 * The constructor first transforms the first element's position, axis and up vectors, derives
 * frame A's normal and two edge points half a width either side along the axis, and formats text
 * for the axis and normal. If a second element is given, it builds frame B the same way and then
 * projects the A–B differences of the centre, top and bottom points onto A's axis, up and normal
 * directions. The flags valid and complete record how far construction got, and all results are
 * public fields read directly by callers such as TrianglePairMetrics.
 */
package unnamed;

import geometry.Point2;
import geometry.Point3;
import geometry.Vector3;


public class GeoPointFrame {

	/**
	 * The scratch array is static and shared by all instances; the static initialiser installs a
	 * one-element array through setScratch.
	 */
	public static int[] getScratch() {
		return GeoPointFrame.scratch;
	}

	public static void setScratch(int[] newarray) {
		GeoPointFrame.scratch = newarray;
	}

	/**
	 * Builds the local frame of the first element and, when a second element is
	 * given, the frame of the second one together with their relative offsets.
	 */
	public GeoPointFrame(BaseElement first, BaseElement second, double width, Config2 context) {
		// With no first element or no context, both flags stay false and every field keeps its
		// default null or zero.
		if (first == null || context == null) {
			return;
		}
		pointA = context.transformPoint(first.getPosition(), true);
		axisA = context.transformVector(first.getAxis(), true);
		upA = context.transformVector(first.getUp(), true);
		frameA = new BaseElement();
		frameA.setPosition(pointA);
		frameA.setOrientation(axisA, upA, false, false);
		normalA = frameA.getNormal();
		// With width 2, topA lies 1 along axisA from pointA and bottomA lies 1 the other way.
		topA = Vectors.offset(pointA, axisA, 0.5 * width);
		bottomA = Vectors.offset(pointA, axisA, -0.5 * width);
		axisText = strings[15] + formatCoordinate(axisA, precision);
		normalText = strings[7] + formatCoordinate(normalA, precision);
		valid = true;
		// Without a second element the object stays valid but not complete, and every B and cross
		// field is left unset.
		if (second == null) {
			return;
		}
		pointB = context.transformPoint(second.getPosition(), true);
		axisB = context.transformVector(second.getAxis(), true);
		upB = context.transformVector(second.getUp(), true);
		frameB = new BaseElement();
		frameB.setPosition(pointB);
		frameB.setOrientation(axisB, upB, false, false);
		normalB = frameB.getNormal();
		topB = Vectors.offset(pointB, axisB, 0.5 * width);
		bottomB = Vectors.offset(pointB, axisB, -0.5 * width);
		crossAB = Vectors.difference(pointA, pointB);
		crossTop = Vectors.difference(topA, topB);
		crossBottom = Vectors.difference(bottomA, bottomB);
		crossDotAxis = Vectors.dot(crossAB, axisA);
		crossDotUp = Vectors.dot(crossAB, upA);
		crossDotNormal = Vectors.dot(crossAB, normalA);
		dotTopAxis = Vectors.dot(crossTop, axisA);
		dotTopUp = Vectors.dot(crossTop, upA);
		// Combines only the axis and up components, leaving out the normal one; components 3 and 4
		// give a length of 5.
		lengthTop = Math.sqrt(dotTopAxis * dotTopAxis + dotTopUp * dotTopUp);
		dotTopNormal = Vectors.dot(crossTop, normalA);
		dotBottomAxis = Vectors.dot(crossBottom, axisA);
		dotBottomUp = Vectors.dot(crossBottom, upA);
		lengthBottom = Math.sqrt(dotBottomAxis * dotBottomAxis + dotBottomUp * dotBottomUp);
		dotBottomNormal = Vectors.dot(crossBottom, normalA);
		// Same in-plane length as lengthTop, applied to the centre-point difference.
		lengthXY = Math.sqrt(crossDotAxis * crossDotAxis + crossDotUp * crossDotUp);
		axisBText = strings[5] + formatCoordinate(axisB, precision);
		normalBText = strings[19] + formatCoordinate(normalB, precision);
		complete = true;
	}

	/**
	 * Converts the vector to two spherical angles, turns both from radians to degrees, and builds
	 * a label: the first angle is named by which 90-degree quadrant it falls in, and the second is
	 * appended with its magnitude and a suffix chosen by its sign. Returns null for a null vector.
	 */
	private static String formatCoordinate(Vector3 point, int decimals) {
		if (point == null) {
			return null;
		}
		Point2 latlong = new Point2();
		TransformUtil.toSpherical(point.x, point.y, point.z, latlong);
		double lat = latlong.x;
		double latitude = latlong.y;
		double degreesPerRadian = 57.29577951308232;
		double latdeg = degreesPerRadian * latlong.x;
		double latituded = degreesPerRadian * latlong.y;
		double latitudeOld = Double.NEGATIVE_INFINITY;
		double latitudedOld = Double.NEGATIVE_INFINITY;
		// When the second angle is exactly +90 or -90, the method returns at once and the first
		// angle is not used.
		if (latituded == +90.0) {
			return "";
		}
		if (latituded == -90.0) {
			return "";
		}
		String res = "";
		// Exact multiples of 90 append nothing for the first angle.
		if (latdeg == 0.0) {
			res = res + "";
		} else if (latdeg < +90.0) {
			double sectorAngle = latdeg;
			// Within a quadrant, a sector of up to 45 degrees prints the angle itself, and a
			// larger one prints its complement from 90; for example, 60 prints 30 and 100 prints
			// 10 with the second quadrant's labels.
			if (sectorAngle <= 45.0) {
				// The format pattern is built with the decimals argument, so the number is printed
				// to that many places.
				res = res + strings[8] + String.format(strings[10] + decimals + "", sectorAngle) + strings[2];
			} else {
				res = res + strings[20] + String.format(strings[21] + decimals + "", +90.0 - sectorAngle)
						+ strings[22];
			}
		} else if (latdeg == +90.0) {
			res = res + "";
		} else if (latdeg < +180.0) {
			double sectorAngle = latdeg - (+90.0);
			if (sectorAngle <= 45.0) {
				res = res + strings[9] + String.format(strings[21] + decimals + "", sectorAngle) + strings[12];
			} else {
				res = res + strings[11] + String.format(strings[21] + decimals + "", +90.0 - sectorAngle)
						+ strings[18];
			}
		} else if (latdeg == +180.0) {
			res = res + "";
		} else if (latdeg < +270.0) {
			double sectorAngle = latdeg - (+180.0);
			if (sectorAngle <= 45.0) {
				res = res + strings[3] + String.format(strings[21] + decimals + "", sectorAngle) + strings[16];
			} else {
				res = res + strings[23] + String.format(strings[21] + decimals + "", +90.0 - sectorAngle)
						+ strings[0];
			}
		} else if (latdeg == +270.0) {
			res = res + "";
		} else {
			double sectorAngle = latdeg - (+270.0);
			if (sectorAngle <= 45.0) {
				res = res + strings[14] + String.format(strings[21] + decimals + "", sectorAngle) + strings[6];
			} else {
				res = res + strings[17] + String.format(strings[21] + decimals + "", +90.0 - sectorAngle)
						+ strings[1];
			}
		}
		// A second angle of zero leaves the label with only the first-angle part.
		if (latituded == 0) {
			return res;
		}
		if (latituded > 0) {
			res = res + " " + String.format(strings[21] + decimals + "", latituded) + strings[4];
		} else if (latituded < 0) {
			// A negative second angle prints its magnitude, so -12.5 prints 12.5 followed by the
			// negative-side suffix.
			res = res + " " + String.format(strings[21] + decimals + "", -latituded) + strings[13];
		}
		return res;
	}

	private static int[] scratch;

	/**
	 * Number of decimals passed to formatCoordinate for every text field.
	 */
	private static final int precision = 3;

	public Point3 pointA;
	public Point3 pointB;

	public Vector3 axisA;
	public Vector3 axisB;

	public Vector3 upA;
	public Vector3 upB;

	public Vector3 normalA;
	public Vector3 normalB;

	public String axisText;
	public String axisBText;
	public String normalText;
	public String normalBText;

	public BaseElement frameA;
	public BaseElement frameB;

	public Point3 topA;
	public Point3 topB;
	public Point3 bottomA;
	public Point3 bottomB;

	public Vector3 crossAB;
	public Vector3 crossTop;
	public Vector3 crossBottom;
	public double crossDotAxis;
	public double crossDotUp;
	public double crossDotNormal;

	public double dotTopAxis;
	public double dotTopUp;
	public double dotTopNormal;
	public double dotBottomAxis;
	public double dotBottomUp;
	public double dotBottomNormal;

	public double lengthXY;
	public double lengthTop;
	public double lengthBottom;

	/**
	 * Set true once the first element's frame and text are built.
	 */
	public boolean valid = false;
	/**
	 * Set true only when the second element's frame and all cross values are also filled in.
	 */
	public boolean complete = false;

	/**
	 * Label fragments, 24 in all, indexed by formatCoordinate and the constructor.
	 */
	private static final String[] strings;

	// Decodes the label strings, read as length-prefixed chunks from two blocks.
	static {
		String[] wideStrings;
		wideStrings = new String[24];
		int currentStringIndex = 0;
		int currentPaddingIndex = -1;
		int chunkSize = 2;
		int chunkKey = 84;
		boolean lastBlock = false;
		String paddedString = "";
		int totalStringLength = "".length();
		int[] scratchSpacePtr = new int[1];
		GeoPointFrame.setScratch(scratchSpacePtr);
		while (true) {
			currentPaddingIndex++;
			String currentString = paddedString.substring(currentPaddingIndex, currentPaddingIndex + chunkSize);
			char[] chunkDataChar = currentString.toCharArray();
			for (int charIndex = 0; charIndex < chunkDataChar.length; charIndex++) {
				int mask;
				switch (charIndex % 7) {
				case 0:
					mask = 19;
					break;
				case 1:
					mask = 59;
					break;
				case 2:
					mask = 112;
					break;
				case 3:
					mask = 119;
					break;
				case 4:
					mask = 87;
					break;
				case 5:
					mask = 119;
					break;
				default:
					mask = 77;
					break;
				}
				chunkDataChar[charIndex] = (char) (chunkDataChar[charIndex] ^ (chunkKey ^ mask));
			}
			currentString = new String(chunkDataChar).intern();
			wideStrings[currentStringIndex++] = currentString;
			currentPaddingIndex = currentPaddingIndex + chunkSize;
			// Once the first block is used up, the loop switches to the second block with its own
			// key; after the second block it stops.
			if (currentPaddingIndex < totalStringLength) {
				chunkSize = paddedString.charAt(currentPaddingIndex);
			} else if (lastBlock) {
				break;
			} else {
				paddedString = "";
				totalStringLength = "".length();
				chunkSize = 2;
				currentPaddingIndex = -1;
				chunkKey = 113;
				lastBlock = true;
			}
		}
		strings = wideStrings;
	}

}
