/*
 * Groups Axis faces into clusters that share a similar half-width and whose endpoints fit near one
 * common line, then splits each cluster into runs ordered by distance from a reference element.
 * addFace either adds a face to the first existing group that passes the width, plane-angle and
 * line-fit tests, or starts a new group. The store field maps each group's seed element to a
 * PropertyMap that holds the face list, the mean half-width and a reference element. buildSegments
 * reads each group, sorts its faces, cuts them into runs at gaps and returns one PropertyMap per
 * run, also recording the runs in the group's map.
 */
package unnamed;

import geometry.Plane;
import geometry.Point3;
import geometry.Point3f;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3f;

public class FaceGrouper {
	
	//相对误差
	private static final double RATIO_LIMIT = 0.1;
	
	/**
	 * Largest step in reference distance, from one face's end to the next face's start, that still
	 * keeps both faces in the same run.
	 */
	private static final double SPACING_LIMIT = 0.1;
	
	/**
	 * Keys are the BaseElement built for each group's first face; values are that group's
	 * PropertyMap.
	 */
	private PropertyMap store;
	
	/**
	 * Property names used to read and write the group and run maps, filled once by the static
	 * block.
	 */
	private static final String[] keys;
	static {
		String[] decoded = new String[11];
		int count = 0;
		
		// first encoded block: length-prefixed parts, seed 3
		String data = "";
		int dataLength = data.length();
		char partLength = 11;
		int pos = -1;
		// Each part is read starting one past pos; the char at the new pos then gives the next
		// part's length, until pos reaches the end of the data.
		while (true) {
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + partLength), 3);
			pos += partLength;
			if (pos >= dataLength) {
				break;
			}
			partLength = data.charAt(pos);
		}
		
		// second encoded block: length-prefixed parts, seed 42
		data = "";
		dataLength = data.length();
		partLength = 17;
		pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + partLength), 42);
			pos += partLength;
			if (pos >= dataLength) {
				break;
			}
			partLength = data.charAt(pos);
		}
		
		keys = decoded;
	}
	
	/**
	 * XORs each char with seed ^ mask, where the mask cycles through seven constants by index mod
	 * 7, and interns the result.
	 */
	private static String decode(String part, int seed) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 80;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 6;
					break;
				case 4:
					mask = 63;
					break;
				case 5:
					mask = 127;
					break;
				default:
					mask = 92;
					break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
	public FaceGrouper() {
		store = new PropertyMap();
	}
	
	public FaceGrouper(List<Axis> faces) {
		store = new PropertyMap();
		
		// A null or empty list leaves the store empty.
		if (CollectionUtils.isEmpty(faces)) {
			return;
		}
		
		for (Axis face : faces) {
			addFace(face);
		}
	}
	
	public void addFace(Axis face) {
		// A null face, or a face missing any of its points or its plane, is ignored.
		if (face == null) {
			return;
		}
		Point3f startPose = face.startPoint(false);
		Point3f point0 = face.getPoint(0, false);
		Point3f point1 = face.getPoint(1, false);
		Plane plane = face.getPlane(false);
		
		// Half of the face width, compared against each group's stored mean half-width.
		double lineWidth = face.getWidth(false) / 2.0F;
		if (startPose == null
				|| point0 == null
				|| point1 == null
				|| plane == null) {
			return;
		}
		
		// Built for every face but stored only if the face starts a new group.
		BaseElement element = new BaseElement();
		element.setPosition((Tuple3f) startPose);
		element.setPlane(plane, false);
		
		boolean flag = false;
		for (Map.Entry<Object, Object> entry : store.entrySet()) {
			BaseElement surface = (BaseElement) entry.getKey();
			PropertyMap property = (PropertyMap) entry.getValue();
			
			List<Axis> faceList = (ArrayList<Axis>) property.get(keys[6]);
			double totalWidth = property.getDouble(keys[10], 0);
			
			BaseElement fittedCircle = (BaseElement) property.get(keys[1]);
			// Refreshed before reading the plane so the plane matches the element's current
			// position and axis.
			fittedCircle.refresh();
			Plane referPlane = fittedCircle.getPlane();
			
			if (!SearchUtil.isClose(totalWidth, lineWidth)) {
				continue;
			}
			
			// The absolute value accepts anti-parallel planes; 0.8 allows about 36.9 degrees
			// between them.
			double a = Math.abs(Vectors.cosine(referPlane, plane));
			if (a < 0.8) {
				continue;
			}
			List<Point3f> points = new ArrayList<>();
			points.add(point0);
			points.add(point1);
			for (Axis face0 : faceList) {
				Point3f p0 = face0.getPoint(0, false);
				Point3f p1 = face0.getPoint(1, false);
				
				points.add(p0);
				points.add(p1);
			}
			// The fit uses both points of the new face plus both points of every face already in
			// the group.
			Candidate3 candidate = EllipsoidFitter.fitEllipsoid(points, null);
			if (candidate == null) {
				continue;
			}
			Vector3[] vectorGroup = candidate.axes;
			if (vectorGroup == null) {
				continue;
			}
			// Only axis index 1 or 2 is accepted.
			if (candidate.index <= 0) {
				continue;
			}
			if (candidate.index >= 3) {
				continue;
			}
			Vector3 vector = vectorGroup[candidate.index];
			if (vector == null) {
				continue;
			}
			Point3 O = candidate.center;
			if (O == null) {
				continue;
			}
			// Every point must lie within RATIO_LIMIT times the half-width of the fitted line; a
			// half-width of 2.0 allows up to 0.2.
			boolean inPlane = true;
			for (Point3f point : points) {
				double dis = Vectors.distanceToLine(point, O, vector);
				if (dis > RATIO_LIMIT * totalWidth) {
					inPlane = false;
					break;
				}
			}
			
			if (inPlane) {
				//更改验证池
				flag = true;
				faceList.add(face);
				
				// Recomputes the mean half-width including the new face: widths 4 and 6 give
				// halves 2 and 3, for a mean of 2.5.
				double total = 0;
				for (Axis afterFace : faceList) {
					total += 0.5 * afterFace.getWidth(false);
				}
				total /= faceList.size();
				
				property.put(keys[10], total);
				
				//更改验证平面
				BaseElement afterElement = new BaseElement();
				afterElement.setPosition(O);
				afterElement.setAxis(vector, false);
				property.put(keys[1], afterElement);
				
				// The first matching group takes the face, and later groups are not checked.
				break;
			}
		}
		
		// When no group matches, a new group is keyed by this face's element and holds only this
		// face and its own half-width.
		if (!flag) {
			PropertyMap property = new PropertyMap();
			
			List<Axis> faceList = new ArrayList<>();
			faceList.add(face);
			
			property.put(keys[6], faceList);
			property.put(keys[10], lineWidth);
			property.put(keys[1], element);
			
			store.put(element, property);
		}
	}
	
	/**
	 * May reverse face endpoints in place, and adds each group's run list to that group's map.
	 */
	public List<PropertyMap> buildSegments() {
		List<PropertyMap> resultList = new ArrayList<>();
		
		for (Map.Entry<Object, Object> entry : store.entrySet()) {
			BaseElement surface = (BaseElement) entry.getKey();
			PropertyMap property = (PropertyMap) entry.getValue();
			
			List<Axis> faces = (ArrayList<Axis>) property.get(keys[4]);
			double lineWidth = property.getDouble(keys[0], 0);
			
			BaseElement fittedCircle1 = (BaseElement) property.get(keys[8]);
			fittedCircle1.refresh();
			Plane referPlane = fittedCircle1.getPlane();
			
			List<Axis> segmentNet = new ArrayList<>();
			List<Double> distanceNet = new ArrayList<>();
			for (Axis face : faces) {
				Point3 point0 = face.getEndpoint(0, false);
				Point3 point1 = face.getEndpoint(1, false);
				Vector3 vector = face.getDirection(false);
				// Faces pointing to the negative side of the reference are reversed so all run the
				// same way; endpoints and direction are read again afterwards.
				if (fittedCircle1.side(vector.x, vector.y, vector.z) < 0) {
					face.setEndpoints(point1, point0, 0.5 * face.getWidth(false));
					face.updateGeometry();
					point0 = face.getEndpoint(0, false);
					point1 = face.getEndpoint(1, false);
					vector = face.getDirection(false);
				}
				
				// The sort key is the nearer endpoint's distance to the reference.
				double dis0 = fittedCircle1.distance(point0.x, point0.y, point0.z);
				double dis1 = fittedCircle1.distance(point1.x, point1.y, point1.z);
				double mindis = Math.min(dis0, dis1);
				
				int index = -1;
				bool_cond:
				for (int i = 0; i < segmentNet.size(); i = i + 1) {
					if (mindis < distanceNet.get(i)) {
						index = i;
						break bool_cond;
					}
				}
				if (index == -1) {
					segmentNet.add(face);
					distanceNet.add(mindis);
					
					continue;
				}
				segmentNet.add(index, face);
				distanceNet.add(index, mindis);
			}
			
			int count = 1;
			PropertyMap segments = new PropertyMap();
			List<Axis> faceList = null;
			// get(0) throws if the group has no faces.
			Axis preFace = segmentNet.get(0);

			faceList = new ArrayList<>();
			faceList.add(preFace);
			
			// Runs are keyed by a counter starting at 1.
			segments.put(count++, faceList);
			for (int i = 1; i < segmentNet.size(); i = i + 1) {
				Axis face = segmentNet.get(i);

				Point3 point0 = preFace.getEndpoint(1, false);
				Point3 point1 = face.getEndpoint(0, false);
				
				double dis0 = fittedCircle1.distance(point0.x, point0.y, point0.z);
				double dis1 = fittedCircle1.distance(point1.x, point1.y, point1.z);
				// The face joins the current run unless its start is at least SPACING_LIMIT
				// farther than the previous end: 5.0 then 5.05 stays, 5.0 then 5.3 starts a new
				// run.
				if (dis1 - dis0 < SPACING_LIMIT) {
					faceList.add(face);
				}
				else {
					faceList = new ArrayList<>();
					faceList.add(face);
				
					segments.put(count++, faceList);
				}
				
				preFace = face;
			}
			
			List<PropertyMap> existsList = new ArrayList<>();
			// The list is stored before it is filled, so the group's map sees every run added
			// below.
			property.put(keys[5], existsList);
			
			for (Map.Entry<Object, Object> segEntry : segments.entrySet()) {
				List<Axis> orderedNet = (ArrayList<Axis>) segEntry.getValue();
				
				// A run spans from the first face's start to the last face's end.
				Point3 curPoint0 = orderedNet.get(0).getEndpoint(0, false);
				Point3 curPoint1 = orderedNet.get(orderedNet.size() - 1).getEndpoint(1, false);
				
				double gapWidth = 0;
				for (Axis orderedFace : orderedNet) {
					gapWidth += 0.5 * orderedFace.getWidth(false);
				}
				// Divides by the group's total face count: a run with halves 2 and 2 in a group of
				// 4 faces gives 1.0.
				gapWidth = gapWidth / faces.size();
				
				PropertyMap group = new PropertyMap();
				group.put(keys[2], gapWidth);
				group.put(keys[3], curPoint0);
				group.put(keys[7], curPoint1);
				group.put(keys[9], orderedNet);
				
				existsList.add(group);
				resultList.add(group);
			}
		}
		
		return resultList;
	}
}
