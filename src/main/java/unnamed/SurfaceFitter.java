package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import geometry.Direction;
import geometry.Point2;
import geometry.Point3f;

public class SurfaceFitter {
	private static final String[] STRINGS;

	// Decodes the class's string table
	static {
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int segmentLength = '\u0005';
		int key = 58;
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
					mask = 114;
					break;
				case 1:
					mask = 3;
					break;
				case 2:
					mask = 37;
					break;
				case 3:
					mask = 4;
					break;
				case 4:
					mask = 102;
					break;
				case 5:
					mask = 63;
					break;
				default:
					mask = 88;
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
			segmentLength = '\u0006';
			key = 123;
			lastBlock = true;
			pos = -1;
		}
		STRINGS = decoded;
	}

	public static List<List<Sample>> groupCandidates(BaseElement sourceFrame,
		double width,
		double height,
		List<ColoredPoint> points,
		String label,
		double slice_threshold,
		double slice_radius,
		double linking_radius,
		double dom_threshold,
		Direction slice_axis,
		Point2 inverse_point,
		double split_radius,
		String id_obj,
		ToleranceRange range,
		double a_rad,
		double b_rad,
		int n_min,
		double ang_rad,
		int n_max) {
		boolean isDebug = AbstractSimulationConfig.isDebugMode();
		if (CollectionUtils.isEmpty(points)) {
			return null;
		}
		Point2 refPoint = sourceFrame.getOrigin();
		Direction symDir = new Direction(sourceFrame.getNormal());
		List<List<Sample>> allSamples = new ArrayList<List<Sample>>(n_min);
		double maxOffset = 0.5 * width;
		double hMaxOff = 0.5 * height;
		Slice[] slices = new Slice[n_min];
		for (int i = 0; i < n_min || (isDebug && i == 0); ++i) {
			double offset = i * b_rad;
			String sliceId = label + STRINGS[4] + i;
			BaseElement h = new BaseElement(sourceFrame);
			Point2 sliceOrigin = Vectors.offset(refPoint, symDir, offset);
			h.setOrigin(sliceOrigin);
			Slice slice = new Slice();
			slice.name = sliceId;
			slice.frame = h;
			slice.points = new ArrayList<ColoredPoint>();
			slice.globals = new ArrayList<Integer>();
			slices[i] = slice;
		}
		// Sort each point into the slice along the frame's depth axis
		int globalIndex = -1;
		for (int i = 0; i < points.size() || (isDebug && i == 0); ++i) {
			ColoredPoint point = points.get(i);
			globalIndex++;
			double u = sourceFrame.projectU(point.getX(), point.getY(), point.getZ());
			if (!(Math.abs(u) > maxOffset) || isDebug) {
				double v = sourceFrame.projectV(point.getX(), point.getY(), point.getZ());
				if (!(Math.abs(v) > hMaxOff) || isDebug) {
					double w = sourceFrame.projectW(point.getX(), point.getY(), point.getZ());
					int slot = (int) (w / b_rad);
					if ((slot >= 0)
						&& ((slot < n_min)
							|| isDebug)) {
						{
							double alpha = w - slot * b_rad;
							if (!(alpha > b_rad) || isDebug) {
								Slice slice = slices[slot];
								slice.points.add(new Offset2d(u, v));
								slice.globals.add(globalIndex);
							}
						}
					}
				}
			}
		}
		int validSlices = 0;
		for (int slot = 0; slot < n_min || (isDebug && slot == 0); ++slot) {
			List<Sample> samples = null;
			Slice slice = slices[slot];
			PointClusterer clusterer = slice == null ? null : PointClusterer.buildCluster(slice.frame, width, height, slice.points, slice.globals, ang_rad, slice_threshold, dom_threshold, id_obj, slice.name, true, null, a_rad, slice_radius, linking_radius, n_max);
			samples = clusterer == null ? null : clusterer.sortByDistance(true, slice_axis, inverse_point, split_radius);
			allSamples.add(samples);
			if (samples != null) {
				for (int i = 0; i < samples.size() || (isDebug && i == 0); ++i) {
					Sample sample = samples.get(i);
					sample.resolveMembers(points);
				}
				++validSlices;
			}
		}
		if (validSlices < 2) {
			return null;
		}
		return allSamples;
	}

	private static Axis createSurface(Point2 p1,
		Config2 from,
		Point2 p2,
		Config2 to,
		Config2 dest,
		double thickness) {
		Axis surface = new Axis(null, dest);
		surface.setEndpoints(AppContext5.transformPoint(p1, from, dest), AppContext5.transformPoint(p2, to, dest), thickness);
		surface.build();
		return surface;
	}

	private static Axis searchFace(Region2 base,
		double contactThreshold,
		boolean[] allowDirection,
		List<Limit> spatialIndex,
		List<Limit> obstacles,
		boolean limitToLocal,
		int relax,
		float slice_threshold,
		double slice_radius,
		float linking_radius,
		Direction slice_axis,
		Point2 inverse_point,
		String id_obj,
		ToleranceRange range,
		Map<Association, Association> cache,
		int globalThreshold,
		double thickness,
		double alpha_max) {
		boolean isDebug = AbstractSimulationConfig.isDebugMode();
		Config2 frame = base.getFrame();
		for (int i = 0; i < 6; ++i) {
			if ((allowDirection[i] || isDebug)) {
				List<Point3f> boundary = base.getEdgePoints(i, false);
				geometry.Vector3 normal = PolygonTools.computeNormal(boundary);
				Point3f ref = base.getOrigin();
				Point3f v1 = boundary.get(0);
				double dot = Vectors.dot(v1.x - ref.x, v1.y - ref.y, v1.z - ref.z, normal.x, normal.y, normal.z);
				if (dot < 0.0) {
					boundary = PolygonTools.rotateVertices(boundary, 0);
				}
				String name = base.getName() + STRINGS[3] + i;
				if (id_obj != null) {
					CollectionUtils.putEntry(id_obj, name, true);
				}
				normal = PolygonTools.computeNormal(boundary);
				Point2 center = PolygonTools.computeCenterAlong(boundary, normal);
				BaseElement h = new BaseElement();
				h.setAxis(normal, false);
				h.setOrigin(center);
				Region2 area = new Region2(null, frame);
				area.setBoundary(boundary, Config4.pitch * Config4.gridSize);
				area.build();
				List<Limit> limits = new ArrayList<Limit>();
				Constraint constraint = new Constraint(area);
				limits.add(constraint);
				List found = Intersector.intersect(limits, spatialIndex, obstacles, frame, globalThreshold, limitToLocal, relax, null, 0, Candidate::new, cache);
				if (!CollectionUtils.isEmpty(found) || isDebug) {
					Point2 origin = h.getOrigin();
					Direction sym = Vectors.vectorBetween(inverse_point, origin);
					Direction symDir = new Direction(h.getNormal());
					if (Vectors.dot(sym, symDir) < 0.0) {
						symDir.negate();
					}
					BaseElement sourceFrame = new BaseElement();
					sourceFrame.setOrigin(origin);
					sourceFrame.setAxis(symDir, false);
					List<List<Sample>> groups = groupCandidates(sourceFrame, contactThreshold, contactThreshold, found, name, slice_threshold, thickness, alpha_max, slice_radius, slice_axis, inverse_point, linking_radius, id_obj, range, Config4.sliceThickness, Config4.gridSize, Config4.pitch, Config4.gap, Config4.maxCount);
					if (groups != null || isDebug) {
						Point2[] endpoints = PointClusterer.extremePointsOf(groups, 0.0, 0.0, true, true);
						if (endpoints != null || isDebug) {
							Point2 start = endpoints[0];
							if ((start != null || isDebug)) {
								Point2 end = endpoints[1];
								if ((end != null || isDebug)) {
									Direction draftDir = Vectors.normalBetween(start, end);
									if ((draftDir != null || isDebug) && !Double.isNaN(draftDir.x) && !Double.isNaN(draftDir.y) && (!Double.isNaN(draftDir.z) || isDebug) && (!(Vectors.dot(draftDir, slice_axis) > Config4.maxAngle) || isDebug)) {
										Log.logger.debug(STRINGS[1] + draftDir);
										return createSurface(start, frame, end, frame, frame, slice_threshold);
									}
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	public static boolean isPassable(Point2 start0,
		Point2 end0,
		Direction dir0,
		Direction dir1,
		double ang_rad,
		double dom_threshold,
		double dist0,
		double dist1,
		double dist2,
		double a_rad) {
		if (!SearchUtil.isClose(ang_rad, dom_threshold)) {
			return false;
		}
		if (Vectors.isParallel(dir0, dir1, dist2, false)) {
			return false;
		}
		Point2 sketchIntersection = Vectors.intersectLines(start0, dir0, end0, dir1, false);
		double maxDistChord = a_rad * ang_rad;
		double distToStart = Vectors.distanceAlong(sketchIntersection, start0, dir0);
		double distToEnd = Vectors.distanceAlong(sketchIntersection, end0, dir1);
		boolean chordFound = distToStart < maxDistChord && distToEnd < maxDistChord;
		if (!chordFound) {
			return false;
		}
		double distStart = Vectors.dot(Vectors.vectorBetween(start0, sketchIntersection), dir0);
		if (distStart > 0.0 && distStart < dist0) {
			return false;
		}
		double distEnd = Vectors.dot(Vectors.vectorBetween(end0, sketchIntersection), dir1);
		if (distEnd > 0.0 && distEnd < dist1) {
			return false;
		}
		return true;
	}

	public static int fitChains(Cluster lane,
		List<Limit> spatialIndex,
		List<Limit> obstacles,
		boolean liK,
		int depth,
		String id_obj,
		ToleranceRange range,
		Map<Association, Association> trans,
		int vitality,
		boolean swDemographic,
		boolean fast,
		boolean allowAdaptive,
		ProgressPanel progress) {
		boolean isDebug = AbstractSimulationConfig.isDebugMode();
		Config2 sourceFrame = lane.getConfig();
		Settings3 settings = null;
		settings = lane.getGroup() == null ? null : lane.getGroup().getSettings();
		boolean termination = false;
		float layerThickness = lane.getThickness(false);
		List<Limit> limits = new ArrayList<Limit>();
		if (!CollectionUtils.isEmpty(spatialIndex)) {
			limits.addAll(spatialIndex);
		}
		Point2 first0 = new Point2(lane.getPoint(0, false));
		Point2 last0 = new Point2(lane.getPoint(1, false));
		Point2 prev0 = lane.getCount() > 2 ? new Point2(lane.getPoint(lane.getCount() - 2, false)) : null;
		Point2 prev1 = lane.getCount() > 2 ? new Point2(lane.getPoint(lane.getCount() - 1, false)) : null;
		Axis knownFace = new Axis(null, sourceFrame);
		double knownFaceRadius = lane.getThickness(false) + Config4.margin;
		knownFace.setEndpoints(first0, last0, knownFaceRadius);
		knownFace.build();
		Constraint knownConstraint = new Constraint(knownFace, IsolationMode.EXCLUDE);
		limits.add(knownConstraint);
		if (prev0 != null && prev1 != null) {
			Axis knownFacePrev = new Axis(null, sourceFrame);
			knownFacePrev.setEndpoints(prev0, prev1, knownFaceRadius);
			knownFacePrev.build();
			Constraint knownConstraintPrev = new Constraint(knownFacePrev, IsolationMode.EXCLUDE);
			limits.add(knownConstraintPrev);
		}
		int fittedSketches = 0;
		while (!termination) {
			boolean adjacentDetected = false;
			for (int ion = 0; ion < 2; ++ion) {
				if ((ion != 0 || fast || isDebug) && (ion != 1 || allowAdaptive || isDebug)) {
					int pid = ion == 0 ? 0 : lane.getCount() - 1;
					int pid1 = ion == 0 ? 1 : lane.getCount() - 2;
					Point2 third0 = new Point2(lane.getPoint(pid, false));
					Point2 fourth0 = new Point2(lane.getPoint(pid1, false));
					Axis sketch = createPatch(third0, fourth0, layerThickness, obstacles, limits, sourceFrame, settings, liK, depth, id_obj, STRINGS[0] + ion, range, trans, vitality);
					if (sketch != null) {
						Object contour = ShapeFitter.optimizeSketch(sketch, limits, obstacles, range, liK, depth, swDemographic, trans, vitality, progress);
						if (contour == null) {
							return -1;
						}
						boolean add = lane.accepts(ion, new Point2(sketch.getPoint(0, false)), new Point2(sketch.getPoint(1, false)), swDemographic);
						if (add) {
							++fittedSketches;
							adjacentDetected = true;
							Point2 edgeStart0 = first0;
							Point2 edgeEnd0 = last0;
							Axis knownFaceNew = new Axis(null, sourceFrame);
							knownFaceRadius = 0.5 * sketch.getLength(false) + Config4.margin;
							knownFaceNew.setEndpoints(edgeStart0, edgeEnd0, knownFaceRadius);
							knownFaceNew.build();
							Constraint knownConstraintNew = new Constraint(knownFaceNew, IsolationMode.EXCLUDE);
							limits.add(knownConstraintNew);
							CountStatus status = new CountStatus();
							status.setMode(DetectStage.DETECT);
							status.setState(JobState.ONGOING);
							status.setPayload(lane);
							status.setScale(lane.getScale());
							status.setCount(lane.getCount() - 1);
							TaskScheduler.dispatch(new EventArgs(status));
						}
					}
				}
			}
			if (!adjacentDetected) {
				termination = true;
			}
		}
		if (fittedSketches > 0) {
			AbstractSimulationConfig properties = null;
			properties = lane.build(obstacles, spatialIndex, liK, depth, trans, vitality);
			if (properties != null) {
				lane.setAttribute(STRINGS[2], properties.toString(), false);
			}
		}
		return fittedSketches;
	}

	private static Axis createPatch(Point2 origin,
		Point2 refPoint,
		float layerThickness,
		List<Limit> spatialIndex,
		List<Limit> limits,
		Config2 sourceFrame,
		Settings3 settings,
		boolean liK,
		int depth,
		String id_obj,
		String name,
		ToleranceRange range,
		Map<Association, Association> trans,
		int vitality) {
		float chordLength = (float) Vectors.distance(origin, refPoint);
		Direction symDir = Vectors.normalBetween(origin, refPoint);
		Point2 sketchLoc = Vectors.midpoint(origin, refPoint);
		BaseElement h = new BaseElement();
		h.setOrigin(sketchLoc);
		h.setAxis(symDir, false);
		double radius = Config4.baseSize * layerThickness;
		double clearance = 2.0 * radius;
		double searchRadius = 1.1 * radius;
		List<Point3f> points3d = h.samplePoints(0.0, 0.0, -0.5 * chordLength - clearance + 0.8 * (float) Config4.offset, clearance, clearance);
		Region2 source = new Region2(null, sourceFrame);
		source.setName(name, false);
		source.setBoundary(points3d, clearance);
		source.build();
		boolean[] allowedDir = new boolean[6];
		allowedDir[0] = false;
		allowedDir[1] = true;
		allowedDir[2] = true;
		allowedDir[3] = true;
		allowedDir[4] = true;
		allowedDir[5] = true;
		return searchFace(source, clearance, allowedDir, spatialIndex, limits, liK, depth, layerThickness, searchRadius, chordLength, symDir, sketchLoc, id_obj, range, trans, vitality, 0.0, Double.POSITIVE_INFINITY);
	}
}
