/*
 * Compares two element pairs by building a complete GeoPointFrame for each pair, treating the
 * first element of a pair as end A and the second as end B. It returns null if any input is null
 * or if either frame is not both valid and complete. Otherwise it fills a PropertyMap with six
 * values: the angle between the two B-end axes, the larger offset of the second pair's A-end edge
 * points from frame1's B frame, three changes in separation measured along frame1's A frame for
 * the centre, top and bottom points, and the larger distance between the B-end edge points along
 * the averaged normal. Each key is built from one string slot with the same remaining arguments to
 * PropertyRef.buildKey.
 */
package unnamed;

import geometry.Point3;
import geometry.Vector3;

public class TrianglePairMetrics {

	public static PropertyMap computeMetrics(BaseElement firstFrom, BaseElement secondFrom, BaseElement firstTo,
			BaseElement secondTo, double firstWidth, double firstDepth, double secondWidth, double secondDepth,
			Config2 context) {
		if (firstFrom == null || secondFrom == null || firstTo == null || secondTo == null || context == null) {
			return null;
		}
		GeoPointFrame frame1 = new GeoPointFrame(firstFrom, firstTo, firstWidth, context);
		if (!frame1.valid || !frame1.complete) {
			return null;
		}
		GeoPointFrame frame2 = new GeoPointFrame(secondFrom, secondTo, secondWidth, context);
		if (!frame2.valid || !frame2.complete) {
			return null;
		}
		PropertyMap metrics = new PropertyMap();
		Vector3 axisA = frame1.upA;
		Vector3 axisB = frame1.axisB;
		Vector3 axisC = frame2.axisB;
		Point3 pointB2 = frame2.pointB;
		// Flips the second axis if it points against the first, so the angle stays between 0 and
		// π/2; for example, a dot of -0.5 becomes 0.5 and gives π/3 rather than 2π/3. The copy
		// keeps frame2.axisB unchanged.
		if (Vectors.dot(axisC, axisB) < 0) {
			axisC = new Vector3(axisC);
			axisC.negate();
		}
		double angle = Math.acos(Vectors.dot(axisB, axisC));
		metrics.put(PropertyRef.buildKey(strings[4], -1, -1, false, false, false, false, false), Double.valueOf(angle));
		// Each edge distance gets half the first width added before the absolute value is taken;
		// distances -1.5 and 0.5 with firstWidth 2 give 0.5 and 1.5, and the larger, 1.5, is
		// stored.
		double offset1 = Math.abs(frame1.frameB.distanceTo(frame2.topA) + firstWidth * 0.5);
		double offset2 = Math.abs(frame1.frameB.distanceTo(frame2.bottomA) + firstWidth * 0.5);
		double offset = Math.max(offset2, offset1);
		metrics.put(PropertyRef.buildKey(strings[3], -1, -1, false, false, false, false, false), Double.valueOf(offset));
		Point3 ptA1 = frame1.pointA;
		Point3 ptA2 = frame1.topA;
		Point3 ptA3 = frame1.bottomA;
		Point3 ptB1 = frame2.pointA;
		Point3 ptB2 = frame2.topA;
		Point3 ptB3 = frame2.bottomA;
		Point3 ptC1 = frame1.pointB;
		Point3 ptC2 = frame1.topB;
		Point3 ptC3 = frame1.bottomB;
		Point3 ptD1 = frame2.pointB;
		Point3 ptD2 = frame2.topB;
		Point3 ptD3 = frame2.bottomB;
		BaseElement localFrame = frame1.frameA;
		// Positions are measured along frame1's A frame; each stored value is the B-end gap minus
		// the A-end gap, so an A-end gap of 2.0 and a B-end gap of 2.5 store 0.5.
		double distA12 = Math.abs(localFrame.positionAlong(ptA1) - localFrame.positionAlong(ptB1));
		double distC12 = Math.abs(localFrame.positionAlong(ptC1) - localFrame.positionAlong(ptD1));
		metrics.put(PropertyRef.buildKey(strings[0], -1, -1, false, false, false, false, false),
				Double.valueOf(distC12 - distA12));
		double distA23 = Math.abs(localFrame.positionAlong(ptA2) - localFrame.positionAlong(ptB2));
		double distC23 = Math.abs(localFrame.positionAlong(ptC2) - localFrame.positionAlong(ptD2));
		metrics.put(PropertyRef.buildKey(strings[2], -1, -1, false, false, false, false, false),
				Double.valueOf(distC23 - distA23));
		double distA31 = Math.abs(localFrame.positionAlong(ptA3) - localFrame.positionAlong(ptB3));
		double distC31 = Math.abs(localFrame.positionAlong(ptC3) - localFrame.positionAlong(ptD3));
		metrics.put(PropertyRef.buildKey(strings[1], -1, -1, false, false, false, false, false),
				Double.valueOf(distC31 - distA31));
		Vector3 normal1 = frame1.normalB;
		Vector3 normal2 = frame2.normalB;
		// Summing the two B-end normals and normalising gives their average direction, used as the
		// common reference for the next projection.
		Vector3 normal = new Vector3(normal1.x + normal2.x, normal1.y + normal2.y, normal1.z + normal2.z);
		normal.normalize();
		ptA1 = frame1.pointB;
		ptA2 = frame1.topB;
		ptA3 = frame1.bottomB;
		Vector3 displacementBottom = Vectors.difference(frame1.bottomB, frame2.bottomB);
		Vector3 displacementTop = Vectors.difference(frame1.topB, frame2.topB);
		double dotProdBottom = Vectors.dot(displacementBottom, normal);
		double dotProdTop = Vectors.dot(displacementTop, normal);
		// Keeps the larger magnitude of the two projections; -0.3 and 0.2 store 0.3.
		double maxparalleldist = Math.max(Math.abs(dotProdBottom), Math.abs(dotProdTop));
		metrics.put(PropertyRef.buildKey(strings[5], -1, -1, false, false, false, false, false),
				Double.valueOf(maxparalleldist));
		return metrics;
	}

	/**
	 * Key names, six in all, indexed by computeMetrics.
	 */
	private static final String[] strings;

	// Decodes the key strings, read as length-prefixed chunks from two blocks.
	static {
		String[] wideStrings;
		wideStrings = new String[6];
		int currentStringIndex = 0;
		int currentPaddingIndex = -1;
		int chunkSize = 14;
		int chunkKey = 120;
		boolean lastBlock = false;
		String paddedString = "";
		int totalStringLength = "".length();
		while (true) {
			currentPaddingIndex++;
			String currentString = paddedString.substring(currentPaddingIndex, currentPaddingIndex + chunkSize);
			char[] chunkDataChar = currentString.toCharArray();
			for (int charIndex = 0; charIndex < chunkDataChar.length; charIndex++) {
				int mask;
				switch (charIndex % 7) {
				case 0:
					mask = 32;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 24;
					break;
				case 4:
					mask = 126;
					break;
				case 5:
					mask = 61;
					break;
				default:
					mask = 96;
					break;
				}
				chunkDataChar[charIndex] = (char) (chunkDataChar[charIndex] ^ (chunkKey ^ mask));
			}
			currentString = new String(chunkDataChar).intern();
			wideStrings[currentStringIndex++] = currentString;
			currentPaddingIndex = currentPaddingIndex + chunkSize;
			// Once the first block is used up, the loop switches to the second block with its own
			// key and start chunk size; after the second block it stops.
			if (currentPaddingIndex < totalStringLength) {
				chunkSize = paddedString.charAt(currentPaddingIndex);
			} else if (lastBlock) {
				break;
			} else {
				paddedString = "";
				totalStringLength = "".length();
				chunkSize = 17;
				currentPaddingIndex = -1;
				chunkKey = 30;
				lastBlock = true;
			}
		}
		strings = wideStrings;
	}

}
