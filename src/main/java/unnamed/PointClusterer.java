package unnamed;

import geometry.Direction;
import geometry.GridPoint;
import geometry.Point2;
import geometry.PointPosition;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.util.Pair;


/**
 * Groups sampled points into patches and slices and fits samples to them.
 */
public class PointClusterer {

  /**
   * Points of the charted patch.
   */
  public List<Sample> points;

  /**
   * Frame that the points lie in.
   */
  public BaseElement frame;

  /**
   * A configuration set that the points were fitted to (this is applicable for
   * cases where points are tracked).
   */
  public Config2 parentSet;

  /**
   * Strings decoded when the class is initialised.
   */
  private static final String[] decodedStrings;

  static {
    String[] strings = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\r';
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;
      do {
        int key;
        switch (pos % 7) {
          case 0:
            key = 61;
            break;
          case 1:
            key = 45;
            break;
          case 2:
            key = 81;
            break;
          case 3:
            key = 66;
            break;
          case 4:
            key = 119;
            break;
          case 5:
            key = 61;
            break;
          default:
            key = 60;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (79 ^ key));
        pos++;
      } while (pos < chars.length);
      strings[count++] = new String(chars).intern();
      if ((offset += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    decodedStrings = strings;
  }

  /**
   * Sorts the points according to the distance from the specified
   * light ray and stores the distance to the ray in each sample.
   * 
   * @param limitDistance If 'true', samples closer to the ray than half of
   *          the maximum distance are dropped.
   * @param direction Direction of the light ray.
   * @param origin Origin of the light ray.
   * @param maxDistance Maximum distance from the light ray.
   * 
   * @return Sorted list of samples.
   */
  public List<Sample> sortByDistance(boolean limitDistance, Direction direction, Point2 origin, double maxDistance) {

    if (CollectionUtils.isEmpty(points)) {
      return null;
    }

    double dist = -1.0;
    List<Sample> list = new ArrayList<Sample>();
    for (int index = 0; index < points.size(); index++) {

      Sample s = points.get(index);
      Point2 pt = frame.toWorldPoint(s.u, s.v, 0.0);

      dist = -1.0;
      // If there is a valid origin, then compute the distance.
      if ((origin != null) && (direction != null)) {
        dist = Math.abs(Vectors.dotComponents(pt.x - origin.x, 
          pt.y - origin.y, pt.z - origin.z, direction.x, direction.y, 
          direction.z));
      }

      boolean condition = !limitDistance; // Should we bound the samples based on distance?
      if (condition || (dist == -1.0) || !(dist < 0.5 * maxDistance)) {
        s.originX = dist;
        if (list.size() == 0) {
          list.add(s);
        } else {
          int pos = -1;
          if (dist != -1.0) {
            for (int a = 0; a < list.size(); a++) {
              if (dist < list.get(a).originX) {
                pos = a;
                break;
              }
            }
          }

          if (pos != -1) {
            list.add(pos, s);
          } else {
            list.add(s);
          }
        }
      }
    }

    return list;
  }

  /**
   * Computes the extreme points of the largest patch in the specified
   * edges.
   * 
   * @param patchEdges Set of edges from which to compute the patch.
   * @param minDistance Minimum distance of a sample from a patch for the
   * sample to extend the patch.
   * @param maxDistance Maximum angle between a sample and the last sample
   * of a patch (0 disables the check).
   * @param matchThickness If 'true', samples only extend patches of similar
   * thickness.
   * @param requirePlanar If 'true', grown and merged patches must be planar.
   * 
   * @return [0] - Start point, [1] - End point.
   */
  public static Point2[] extremePointsOf(List<List<Sample>> patchEdges, double minDistance, double maxDistance, boolean matchThickness, boolean requirePlanar) {

    // Build subpatches and compute the extreme points.
    return extremePoints(largestGroupOf(patchEdges, minDistance, maxDistance, matchThickness, requirePlanar));
  }

  /**
   * Groups the specified set of point sets and returns the largest group.
   * 
   * @param patchEdges Point sets to group.
   * @param minDistance Minimum distance of a sample from a patch for the
   * sample to extend the patch.
   * @param maxDistance Maximum angle between a sample and the last sample
   * of a patch (0 disables the check).
   * @param matchThickness If 'true', samples only extend patches of similar
   * thickness.
   * @param requirePlanar If 'true', grown and merged patches must be planar.
   * @return The largest group. If no valid group was found, this method
   * will return 'null'.
   */
  public static List<Sample> largestGroupOf(List<List<Sample>> patchEdges, double minDistance, double maxDistance, boolean matchThickness, boolean requirePlanar) {

    Map<Integer, List<Sample>> groups = groupPoints(patchEdges, minDistance, maxDistance, matchThickness, requirePlanar);
    return largestGroupIn(groups);
  }

  /**
   * Computes the extreme points of the points of the specified samples.
   * 
   * @param samples Samples that comprise the patch.
   * 
   * @return [0] - Start point, [1] - End point.
   */
  public static Point2[] extremePoints(List<Sample> samples) {

    if (CollectionUtils.isEmpty(samples) || (samples.size() < 2)) {
      return null;
    }

    // Build a vector for parameterisation.
    Sample p = samples.get(0);
    Sample q = samples.get(samples.size() - 1);
    Direction dir = Vectors.direction(new Point2(p.getX(), p.getY(), p.getZ()), new Point2(q.getX(), q.getY(), q.getZ()));

    // Preprocess the samples to obtain the points.
    List<Point2> points = new ArrayList<Point2>();
    for (Sample a : samples) {
      points.add(new Point2(a.getX(), a.getY(), a.getZ()));
    }

    // Fit points.
    Candidate3 sphere = EllipsoidFitter.fitEllipsoid(points, null);
    Direction n = sphere.axes[sphere.minAxisIndex];

    if (Vectors.dot(n, dir) < 0.0) {
      n = new Direction(n);
      n.negate();
    }

    // Parameterise points.
    BaseElement pln = new BaseElement();
    pln.setOrigin(sphere.center);
    pln.setAxis(n, true);
    double minpar = Double.POSITIVE_INFINITY, maxpar = Double.NEGATIVE_INFINITY, par = 0;
    for (Sample s : samples) {
      if (s.members == null) {
        par = pln.depthOf(s.getX(), s.getY(), s.getZ());
        if (par < minpar) {
          minpar = par;
        }

        if (par > maxpar) {
          maxpar = par;
        }
        continue;
      }

      // We may be dealing with a grouped sample - do this for all the sub-samples.
      for (ColoredPoint p1 : s.members) {
        par = pln.depthOf(p1.getPreciseX(), p1.getPreciseY(), p1.getPreciseZ());
        if (par < minpar) {
          minpar = par;
        }

        if (par > maxpar) {
          maxpar = par;
        }
      }
    }

    if ((minpar == Double.POSITIVE_INFINITY) || (maxpar == Double.NEGATIVE_INFINITY)) {
      return null;
    }

    // Build the two extreme points of the patch.
    Point2[] pts = new Point2[2];
    pts[0] = pln.toWorldPoint(0.0, 0.0, minpar);
    pts[1] = pln.toWorldPoint(0.0, 0.0, maxpar);

    return pts;
  }

  /**
   * Retrieves the largest group that has at least two samples.
   * 
   * @param patchEdges Groups to search.
   * 
   * @return The largest group, or 'null' if there is none.
   */
  public static List<Sample> largestGroupIn(Map<Integer, List<Sample>> patchEdges) {

    if (CollectionUtils.isEmptyMap(patchEdges)) {
      return null;
    }

    // Retrieve the largest group.
    List<Sample> largest = null;
    for (Map.Entry<Integer, List<Sample>> e : patchEdges.entrySet()) {
      int id = e.getKey();
      List<Sample> l = e.getValue();
      if ((l == null) || (l.size() < 2)) {
        continue;
      }

      if (largest == null) {
        largest = l;
        continue;
      }

      if (l.size() > largest.size()) {
        largest = l;
      }
    }

    return largest;
  }

  /**
   * Groups the specified set of point sets. The distance to a patch is
   * measured along the cross product of the last two patch points.
   * 
   * @param allEdges Point sets to group.
   * @param minDistance Minimum distance of a sample from a patch for the
   * sample to extend the patch.
   * @param maxDistance Maximum angle between a sample and the last sample
   * of a patch (0 disables the check).
   * @param matchThickness If 'true', samples only extend patches of similar
   * thickness.
   * @param requirePlanar If 'true', grown patches must be planar and
   * overlapping patches are merged when the result is planar.
   * @return [key] - Patch ID. [value] - Samples of the patch (at least two).
   */
  public static Map<Integer, List<Sample>> groupPoints(List<List<Sample>> allEdges, double minDistance, double maxDistance, boolean matchThickness, boolean requirePlanar) {

    if (CollectionUtils.isEmpty(allEdges)) {
      return null;
    }

    // Fit patches to the samples.
    Map<Integer, List<Sample>> patches = new HashMap<Integer, List<Sample>>();
    int id = 0; // Current patch identifier.
    for (int h = 0; h < allEdges.size(); h++) {
      List<Sample> subSamples = allEdges.get(h);
      if (subSamples == null) {
        continue;
      }

      if (patches.size() == 0) {

        // No patches exist. Add each sample as a new patch.
        for (Sample a : subSamples) {
          id++;
          List<Sample> init = new ArrayList<Sample>();
          init.add(a);
          patches.put(id, init);
        }
        continue;
      }

      // Fit the specified edge to each of the patches.
      Map<Integer, List<Sample>> patchQueue = new HashMap<Integer, List<Sample>>();
      List<Integer> patchesToRemove = new ArrayList<Integer>();

      for (Sample s : subSamples) {
        double mx = s.getX();
        double my = s.getY();
        double mz = s.getZ();
        double tn = s.thickness;

        // Whether the sample extended at least one patch.
        boolean added = false;
        for (Map.Entry<Integer, List<Sample>> e : patches.entrySet()) {
          int patchId = e.getKey();

          List<Sample> patch = e.getValue();
          if (patch == null) {
            continue; // Invalid patch.
          }

          // A patch of a single point is replaced by a new two-point patch.
          boolean singlePatch = patch.size() == 1;

          Sample last = patch.get(patch.size() - 1);

          // Compute the normal of the patch.
          Direction n = null;
          if (!singlePatch) {
            Point2 p1 = patch.get(patch.size() - 2).getPoint();
            Point2 p2 = last.getPoint();
            n = Vectors.cross(p1, p2);
          }

          // Should we ensure that the patch has similar thicknesses?
          if (matchThickness) {
            double avg = 0; // Average all the thicknesses.
            for (Sample x : patch) {
              avg += x.thickness;
            }
            avg = avg / patch.size();
            if (!SearchUtil.isWithin(tn, avg, 0.8)) {
              continue;
            }
          }

          // Check whether the current point is close to the previous point (for this patch).
          if (maxDistance != 0.0) {
            double d = Vectors.angle(s.getPoint(), last.getPoint());
            if (d > maxDistance) {
              continue;
            }
          }

          List<Sample> patch2 = new ArrayList<Sample>();
          patch2.addAll(patch);
          patch2.add(s);

          if (singlePatch) {
            id++;
            patchQueue.put(id, patch2);
            if (!patchesToRemove.contains(patchId)) {
              patchesToRemove.add(patchId);
            }

            added = true;
            continue;
          }

          // Compute the depth of the point from this patch.
          double dst = Math.abs(Vectors.dot(Vectors.subtract(last.getX(), 
            last.getY(), last.getZ(), mx, my, mz), n));

          if (dst > minDistance && !patchQueue.containsKey(patchId)) {
            boolean planar = true;
            if (requirePlanar) {

              // Ensure that the points are 
              // truly planar by checking all the patch points.
              double[] coords = new double[3 * patch2.size()];
              int i = 0;
              for (Sample s2 : patch2) {
                coords[3 * i] = s2.getX();
                coords[3 * i + 1] = s2.getY();
                coords[3 * i + 2] = s2.getZ();
                i++;
              }
              planar = PlanarityCheck.isPlanar(coords, 0.05);
            }

            if (planar) {
              added = true;
              patchQueue.put(patchId, patch2);
            }
          }
        }

        // The sample does not belong to any patch - start a new one.
        if (!added) {
          id++;
          List<Sample> init = new ArrayList<Sample>();
          init.add(s);
          patches.put(id, init);
          patchQueue.put(id, init);
        }
      }

      for (Map.Entry<Integer, List<Sample>> patch : patchQueue.entrySet()) {
        patches.put(patch.getKey(), patch.getValue());
      }

      for (Integer patchId : patchesToRemove) {
        patches.remove(patchId);
      }
    }

    if (requirePlanar) {
      // Repeatedly merge pairs of patches whose samples interleave along the
      // depth axis of a patch frame, as long as the merged patch is planar.
      double tolerance = 0.1 * 0.05;
      List<Pair<Integer, List<Sample>>> pairs = new ArrayList<Pair<Integer, List<Sample>>>();
      pairs.add(null);
      pairs.add(null);
      while (true) {

        Set<Integer> processed = new HashSet<Integer>();
        Map<Integer, Pair<Integer, List<Sample>>> additionalPatches = new HashMap<Integer, Pair<Integer, List<Sample>>>();
        List<Integer> mergedIds = new ArrayList<Integer>();
        for (Map.Entry<Integer, List<Sample>> e : patches.entrySet()) {
          int splitPatch = e.getKey();
          List<Sample> patch = e.getValue();
          if (patch.size() < 2) {
            processed.add(splitPatch);
            continue;
          }

          if (processed.contains(splitPatch)) {
            continue;
          }

          for (Map.Entry<Integer, List<Sample>> e2 : patches.entrySet()) {
            int j = e2.getKey();
            if (j == splitPatch) {
              continue;
            }

            List<Sample> patchB = e2.getValue();
            if (patchB.size() < 2) {
              processed.add(j);
              continue;
            }

            if (processed.contains(j)) {
              continue;
            }

            BaseElement pl = patch.get(0).getFrame();

            List<Sample> intersection = new ArrayList<Sample>();
            List<Double> depths = new ArrayList<Double>();
            List<Integer> parentPatchIds = new ArrayList<Integer>();

            // Sort the points of both patches by depth.
            pairs.set(0, new Pair<Integer, List<Sample>>(splitPatch, patch));
            pairs.set(1, new Pair<Integer, List<Sample>>(j, patchB));
            for (Pair<Integer, List<Sample>> pair : pairs) {
              if (pair == null) {
                continue;
              }

              for (Sample point : pair.getValue()) {
                double z = pl.depthOf(point.getX(), point.getY(), point.getZ());

                int iz = -1;
                for (int k = 0; k < depths.size(); k++) {
                  if (z < depths.get(k)) {
                    iz = k;
                    break;
                  }
                }

                if (iz != -1) {
                  intersection.add(iz, point);
                  depths.add(iz, z);
                  parentPatchIds.add(iz, pair.getKey());
                } else {
                  intersection.add(point);
                  depths.add(z);
                  parentPatchIds.add(pair.getKey());
                }
              }
            }

            // Determine the index ranges of the two sets of points.
            int minA = Integer.MAX_VALUE;
            int minB = Integer.MAX_VALUE;
            int maxA = Integer.MIN_VALUE;
            int maxB = Integer.MIN_VALUE;

            for (int r = 0; r < parentPatchIds.size(); r++) {
              if (parentPatchIds.get(r) == splitPatch) {
                if (r < minA) {
                  minA = r;
                }
                if (r > maxA) {
                  maxA = r;
                }
              } else {
                if (r < minB) {
                  minB = r;
                }
                if (r > maxB) {
                  maxB = r;
                }
              }
            }

            // Only group overlapping sets of points.
            if ((minA != Integer.MAX_VALUE) && (minB != Integer.MAX_VALUE)
              && (maxA != Integer.MIN_VALUE) && (maxB != Integer.MIN_VALUE)
              && (Math.min(maxB, maxA) - Math.max(minB, minA) > 0)) {

              boolean patchPlanar = true;
              if (requirePlanar) {
                double[] coords = new double[3 * intersection.size()];
                int i = 0;
                for (Sample s2 : intersection) {
                  coords[3 * i] = s2.getX();
                  coords[3 * i + 1] = s2.getY();
                  coords[3 * i + 2] = s2.getZ();
                  i++;
                }

                // Ensure that the points are planar - 
                // this is to avoid misaligned patches.
                patchPlanar = PlanarityCheck.isPlanar(coords, tolerance);
              }

              if (patchPlanar) {
                additionalPatches.put(splitPatch, new Pair<Integer, List<Sample>>(j, intersection));
                processed.add(j);
              }
            }
          }
          processed.add(splitPatch);
        }

        if ((additionalPatches == null) || (additionalPatches.size() == 0)) {
          break;
        }

        for (Map.Entry<Integer, Pair<Integer, List<Sample>>> patch : additionalPatches.entrySet()) {
          mergedIds.add(patch.getValue().getKey());
          patches.put(patch.getKey(), patch.getValue().getValue());
        }

        for (Integer patchId : mergedIds) {
          patches.remove(patchId);
        }
      }
    }

    Map<Integer, List<Sample>> pointPatches = new HashMap<Integer, List<Sample>>();

    for (Map.Entry<Integer, List<Sample>> e : patches.entrySet()) {
      int patchId = e.getKey();
      List<Sample> patch = e.getValue();

      // Only keep patches that do not consist of a single sample.
      if ((patch != null) && (patch.size() >= 2)) {
        pointPatches.put(patchId, patch);
      }
    }

    return pointPatches;
  }

  /**
   * Groups the specified set of point sets. The distance to a patch is
   * measured along the normal of the frame of the last patch sample.
   * 
   * @param allEdges Point sets to group.
   * @param minDistance Minimum distance of a sample from a patch for the
   * sample to extend the patch.
   * @param maxDistance Maximum distance between the frame origins of a sample
   * and the last sample of a patch (0 disables the check).
   * @param matchThickness If 'true', samples only extend patches of similar
   * thickness.
   * @param requirePlanar If 'true', grown patches must be planar and
   * overlapping patches are merged when the result is planar.
   * @return [key] - Patch ID. [value] - Samples of the patch (at least two).
   */
  public static Map<Integer, List<Sample>> groupPointsStrict(List<List<Sample>> allEdges, double minDistance, double maxDistance, boolean matchThickness, boolean requirePlanar) {

    if (CollectionUtils.isEmpty(allEdges)) {
      return null;
    }

    // Fit patches to the samples.
    Map<Integer, List<Sample>> patches = new HashMap<Integer, List<Sample>>();
    int id = 0; // Current patch identifier.
    for (int h = 0; h < allEdges.size(); h++) {
      List<Sample> subSamples = allEdges.get(h);
      if (subSamples == null) {
        continue;
      }

      if (patches.size() == 0) {

        // No patches exist. Add each sample as a new patch.
        for (Sample a : subSamples) {
          id++;
          List<Sample> init = new ArrayList<Sample>();
          init.add(a);
          patches.put(id, init);
        }
        continue;
      }

      // Fit the specified edge to each of the patches.
      Map<Integer, List<Sample>> patchQueue = new HashMap<Integer, List<Sample>>();
      List<Integer> patchesToRemove = new ArrayList<Integer>();

      for (Sample s : subSamples) {
        double mx = s.getX();
        double my = s.getY();
        double mz = s.getZ();
        double tn = s.thickness;

        // Whether the sample extended at least one patch.
        boolean added = false;
        for (Map.Entry<Integer, List<Sample>> e : patches.entrySet()) {
          int patchId = e.getKey();

          List<Sample> patch = e.getValue();
          if (patch == null) {
            continue; // Invalid patch.
          }

          // A patch of a single point is replaced by a new two-point patch.
          boolean singlePatch = patch.size() == 1;

          // Should we ensure that the patch has similar thicknesses?
          if (matchThickness) {
            double avg = 0; // Average all the thicknesses.
            for (Sample x : patch) {
              avg += x.thickness;
            }
            avg = avg / patch.size();
            if (!SearchUtil.isWithin(tn, avg, 0.8)) {
              continue;
            }
          }

          Sample last = patch.get(patch.size() - 1);
          BaseElement pl = last.getFrame();
          double ln = Math.abs(pl.distanceAlongAxis(s.getFrame().getOrigin()));
          if ((maxDistance != 0.0) && (ln > maxDistance)) {
            continue;
          }

          List<Sample> patch2 = new ArrayList<Sample>();
          patch2.addAll(patch);
          patch2.add(s);

          Direction normal = pl.getNormal();

          // Compute the depth of the point from this patch.
          double dst = Math.abs(Vectors.dot(Vectors.subtract(last.getX(), 
            last.getY(), last.getZ(), mx, my, mz), normal));

          if (dst > minDistance) {
            if (singlePatch) {
              id++;
              patchQueue.put(id, patch2);
              if (!patchesToRemove.contains(patchId)) {
                patchesToRemove.add(patchId);
              }

              added = true;
              continue;
            }

            if (patchQueue.containsKey(patchId)) {
              continue;
            }

            boolean planar = true;
            if (requirePlanar) {

              // Ensure that the points are 
              // truly planar by checking all the patch points.
              double[] coords = new double[3 * patch2.size()];
              int i = 0;
              for (Sample s2 : patch2) {
                coords[3 * i] = s2.getX();
                coords[3 * i + 1] = s2.getY();
                coords[3 * i + 2] = s2.getZ();
                i++;
              }
              planar = PlanarityCheck.isPlanar(coords, 0.05);
            }

            if (planar) {
              added = true;
              patchQueue.put(patchId, patch2);
            }
          }
        }

        // The sample does not belong to any patch - start a new one.
        if (!added) {
          id++;
          List<Sample> init = new ArrayList<Sample>();
          init.add(s);
          patches.put(id, init);
          patchQueue.put(id, init);
        }
      }

      for (Map.Entry<Integer, List<Sample>> patch : patchQueue.entrySet()) {
        patches.put(patch.getKey(), patch.getValue());
      }

      for (Integer patchId : patchesToRemove) {
        patches.remove(patchId);
      }
    }

    if (requirePlanar) {
      // Repeatedly merge pairs of patches whose samples interleave along the
      // depth axis of a patch frame, as long as the merged patch is planar.
      double tolerance = 0.1 * 0.05;
      List<Pair<Integer, List<Sample>>> pairs = new ArrayList<Pair<Integer, List<Sample>>>();
      pairs.add(null);
      pairs.add(null);
      while (true) {

        Set<Integer> processed = new HashSet<Integer>();
        Map<Integer, Pair<Integer, List<Sample>>> additionalPatches = new HashMap<Integer, Pair<Integer, List<Sample>>>();
        List<Integer> mergedIds = new ArrayList<Integer>();
        for (Map.Entry<Integer, List<Sample>> e : patches.entrySet()) {
          int splitPatch = e.getKey();
          List<Sample> patch = e.getValue();
          if (patch.size() < 2) {
            processed.add(splitPatch);
            continue;
          }

          if (processed.contains(splitPatch)) {
            continue;
          }

          for (Map.Entry<Integer, List<Sample>> e2 : patches.entrySet()) {
            int j = e2.getKey();
            if (j == splitPatch) {
              continue;
            }

            List<Sample> patchB = e2.getValue();
            if (patchB.size() < 2) {
              processed.add(j);
              continue;
            }

            if (processed.contains(j)) {
              continue;
            }

            BaseElement pl = patch.get(0).getFrame();

            List<Sample> intersection = new ArrayList<Sample>();
            List<Double> depths = new ArrayList<Double>();
            List<Integer> parentPatchIds = new ArrayList<Integer>();

            // Sort the points of both patches by depth.
            pairs.set(0, new Pair<Integer, List<Sample>>(splitPatch, patch));
            pairs.set(1, new Pair<Integer, List<Sample>>(j, patchB));
            for (Pair<Integer, List<Sample>> pair : pairs) {
              if (pair == null) {
                continue;
              }

              for (Sample point : pair.getValue()) {
                double z = pl.depthOf(point.getX(), point.getY(), point.getZ());

                int iz = -1;
                for (int k = 0; k < depths.size(); k++) {
                  if (z < depths.get(k)) {
                    iz = k;
                    break;
                  }
                }

                if (iz != -1) {
                  intersection.add(iz, point);
                  depths.add(iz, z);
                  parentPatchIds.add(iz, pair.getKey());
                } else {
                  intersection.add(point);
                  depths.add(z);
                  parentPatchIds.add(pair.getKey());
                }
              }
            }

            // Determine the index ranges of the two sets of points.
            int minA = Integer.MAX_VALUE;
            int minB = Integer.MAX_VALUE;
            int maxA = Integer.MIN_VALUE;
            int maxB = Integer.MIN_VALUE;

            for (int r = 0; r < parentPatchIds.size(); r++) {
              if (parentPatchIds.get(r) == splitPatch) {
                if (r < minA) {
                  minA = r;
                }
                if (r > maxA) {
                  maxA = r;
                }
              } else {
                if (r < minB) {
                  minB = r;
                }
                if (r > maxB) {
                  maxB = r;
                }
              }
            }

            // Only group overlapping sets of points.
            if ((minA != Integer.MAX_VALUE) && (minB != Integer.MAX_VALUE)
              && (maxA != Integer.MIN_VALUE) && (maxB != Integer.MIN_VALUE)
              && (Math.min(maxB, maxA) - Math.max(minB, minA) > 0)) {

              boolean patchPlanar = true;
              if (requirePlanar) {
                double[] coords = new double[3 * intersection.size()];
                int i = 0;
                for (Sample s2 : intersection) {
                  coords[3 * i] = s2.getX();
                  coords[3 * i + 1] = s2.getY();
                  coords[3 * i + 2] = s2.getZ();
                  i++;
                }

                // Ensure that the points are planar - 
                // this is to avoid misaligned patches.
                patchPlanar = PlanarityCheck.isPlanar(coords, tolerance);
              }

              if (patchPlanar) {
                additionalPatches.put(splitPatch, new Pair<Integer, List<Sample>>(j, intersection));
                processed.add(j);
              }
            }
          }
          processed.add(splitPatch);
        }

        if ((additionalPatches == null) || (additionalPatches.size() == 0)) {
          break;
        }

        for (Map.Entry<Integer, Pair<Integer, List<Sample>>> patch : additionalPatches.entrySet()) {
          mergedIds.add(patch.getValue().getKey());
          patches.put(patch.getKey(), patch.getValue().getValue());
        }

        for (Integer patchId : mergedIds) {
          patches.remove(patchId);
        }
      }
    }

    Map<Integer, List<Sample>> pointPatches = new HashMap<Integer, List<Sample>>();

    for (Map.Entry<Integer, List<Sample>> e : patches.entrySet()) {
      int patchId = e.getKey();
      List<Sample> patch = e.getValue();

      // Only keep patches that do not consist of a single sample.
      if ((patch != null) && (patch.size() >= 2)) {
        pointPatches.put(patchId, patch);
      }
    }

    return pointPatches;
  }

  /**
   * Groups the specified point sets and splits the groups into disjoint lists.
   * 
   * @param query Point sets to group.
   * @param minDistance Minimum distance of a sample from a patch for the
   * sample to extend the patch.
   * @param maxDistance Maximum angle between a sample and the last sample
   * of a patch (0 disables the check).
   * @param matchThickness If 'true', samples only extend patches of similar
   * thickness.
   * @param requirePlanar If 'true', grown and merged patches must be planar.
   * 
   * @return Disjoint groups of the samples.
   */
  public static List<List<Sample>> groupsOf(List<List<Sample>> query, double minDistance, double maxDistance, boolean matchThickness, boolean requirePlanar) {

    Map<Integer, List<Sample>> groups = groupPoints(query, minDistance, maxDistance, matchThickness, requirePlanar);
    return groupsFromMap(groups);
  }

  /**
   * Extracts disjoint groups from the specified map. For each sample, the
   * largest group containing it is taken unless it shares a sample with a
   * group that was already taken.
   * 
   * @param groups Groups to convert into a list.
   * 
   * @return Split list of groups.
   */
  public static List<List<Sample>> groupsFromMap(Map<Integer, List<Sample>> groups) {

    if ((groups == null) || (groups.size() == 0)) {
      return null;
    }

    // Link each sample to the groups that contain it.
    Map<Sample, Set<Integer>> sampleLinks = new HashMap<Sample, Set<Integer>>();
    for (Map.Entry<Integer, List<Sample>> e : groups.entrySet()) {
      int id = e.getKey();
      List<Sample> l = e.getValue();
      if ((l == null) || (l.size() < 2)) {
        continue;
      }

      for (Sample s : l) {
        Set<Integer> s2 = sampleLinks.get(s);
        if (s2 == null) {
          s2 = new HashSet<Integer>();
          sampleLinks.put(s, s2);
        }
        s2.add(id);
      }
    }

    List<List<Sample>> query = new ArrayList<List<Sample>>();
    Set<Sample> proc = new HashSet<Sample>();
    for (Map.Entry<Sample, Set<Integer>> e : sampleLinks.entrySet()) {
      Sample s = e.getKey();
      if (proc.contains(s)) {
        continue;
      }

      // Find the largest group to add to the query set.
      Set<Integer> patchLinks = e.getValue();
      if (CollectionUtils.isEmpty(patchLinks)) {
        continue;
      }

      Map<Integer, List<Sample>> subGroups = new HashMap<Integer, List<Sample>>();
      for (Integer pk : patchLinks) {
        subGroups.put(pk, groups.get(pk));
      }

      List<Sample> largest = largestGroupIn(subGroups);
      boolean doAdd = true;
      for (Sample a : largest) {
        if (proc.contains(a)) {
          doAdd = false;
          break;
        }
      }

      if (doAdd) {
        query.add(largest);
        for (Sample a : largest) {
          proc.add(a);
        }
      }
    }

    return query;
  }

  /**
   * Groups the indices of the specified samples by similar thickness and
   * planarity, and returns the largest group.
   * 
   * @param samples Samples to group.
   * 
   * @return Indices of the largest group of samples.
   */
  public static List<Integer> clusterIndices(Sample[] samples) {

    if (samples == null) {
      return null;
    }

    Map<Integer, List<Integer>> sampleGroups = new HashMap<Integer, List<Integer>>();
    int id = 0; // Current group identifier.
    for (int h = 0; h < samples.length; h++) {
      Sample s = samples[h];
      if (s == null) {
        continue;
      }

      Map<Integer, List<Integer>> newGroups = new HashMap<Integer, List<Integer>>();
      if (sampleGroups.size() == 0) {
        // No groups exist. Add this as a new group.
        id++;
        List<Integer> init = new ArrayList<Integer>();
        init.add(h);
        sampleGroups.put(id, init);
      } else {
        boolean added = false;
        for (Map.Entry<Integer, List<Integer>> e : sampleGroups.entrySet()) {
          int patchId = e.getKey();

          List<Integer> patchList = e.getValue();
          if (CollectionUtils.isEmpty(patchList)) {
            continue; // Invalid group - no points.
          }

          // Compute the mean thickness.
          float avgDepth = 0;
          for (Integer pid : patchList) {
            avgDepth += samples[pid].thickness;
          }
          avgDepth = avgDepth / patchList.size();

          if (!SearchUtil.isClose(s.thickness, avgDepth)) {
            continue;
          }

          List<Point2> patchPoints = new ArrayList<Point2>();
          for (Integer pid : patchList) {
            Sample tmp = samples[pid];
            patchPoints.add(new Point2(tmp.getX(), tmp.getY(), tmp.getZ()));
          }
          patchPoints.add(new Point2(s.getX(), s.getY(), s.getZ()));

          // The sample joins every group that stays planar with it.
          if (PlanarityCheck.isPlanar(CollectionUtils.toCoordinates(patchPoints), 0.05)) {
            added = true;
            List<Integer> newPatch = new ArrayList<Integer>();
            newPatch.addAll(patchList);
            newPatch.add(h);
            newGroups.put(patchId, newPatch);
          }
        }

        if (!added) {
          id++;
          List<Integer> init = new ArrayList<Integer>();
          init.add(h);
          sampleGroups.put(id, init);
          newGroups.put(id, init);
        }
      }

      for (Map.Entry<Integer, List<Integer>> patch : newGroups.entrySet()) {
        sampleGroups.put(patch.getKey(), patch.getValue());
      }
    }

    List<Integer> mergedGroup = null;
    for (Map.Entry<Integer, List<Integer>> e : sampleGroups.entrySet()) {
      int id2 = e.getKey();
      List<Integer> l = e.getValue();
      if (CollectionUtils.isEmpty(l)) {
        continue;
      }

      if (mergedGroup == null) {
        mergedGroup = l;
        continue;
      }

      if (l.size() > mergedGroup.size()) {
        mergedGroup = l;
      }
    }

    return mergedGroup;
  }

  /**
   * Splits the specified points into slices along the normal of the plane
   * and clusters the points of each slice.
   * 
   * @param plane Plane of the first slice.
   * @param width Width of the slices.
   * @param height Height of the slices.
   * @param data Set of points in the cloud.
   * @param baseName Base name of the slices.
   * @param thickness Expected thickness of the samples (0 disables the check).
   * @param maxRadius Maximum distance of a sample from the slice origin
   * (0 disables the check).
   * @param normal Direction of the light ray.
   * @param vantagePt Origin of the light ray.
   * @param maxDistance Maximum distance from the light ray.
   * @param imageDir Folder for the debug images, or 'null'.
   * @param cellSize Size of the grid cells.
   * @param sliceSpacing Distance between the slices.
   * @param sliceDepth Maximum depth of a point within its slice.
   * @param maxDepth Not used.
   * @param numSlices Number of slices to generate.
   * @param minThickness Minimum thickness of a fitted sample.
   * @param maxThickness Maximum thickness of a fitted sample.
   * @param pointThreshold Minimum number of points in a cell for it to be valid.
   * @return The samples of each slice, or 'null' if fewer than two slices
   * produced samples.
   */
  public static List<List<Sample>> splitIntoSlices(BaseElement plane, double width, double height, List<ColoredPoint> data, String baseName, double thickness, double maxRadius, Direction normal, Point2 vantagePt, double maxDistance, String imageDir, double cellSize, double sliceSpacing, double sliceDepth, double maxDepth, int numSlices, double minThickness, double maxThickness, int pointThreshold) {

    if (CollectionUtils.isEmpty(data)) {
      return null;
    }

    Point2 t = plane.getOrigin();
    Direction n = new Direction(plane.getNormal());

    List<List<Sample>> patches = new ArrayList<List<Sample>>(numSlices);

    double minx = 0.5 * width;
    double miny = 0.5 * height;

    Slice[] slices = new Slice[numSlices];
    for (int i = 0; i < numSlices; i++) {

      // Translate the plane along its normal for each slice.
      double dst = i * sliceSpacing;
      String name = baseName + decodedStrings[0] + i;
      BaseElement pl2 = new BaseElement(plane);

      pl2.setOrigin(Vectors.translate(t, n, dst));

      Slice slice = new Slice();
      slices[i] = slice;
      slice.name = name;
      slice.frame = pl2;
      slice.points = new ArrayList<>();
      slice.globals = new ArrayList<>();
    }

    int i = -1;
    for (ColoredPoint s : data) {
      i++;

      double u = plane.offsetU(s.getX(), s.getY(), s.getZ());
      if (Math.abs(u) > minx) {
        continue;
      }

      double v = plane.offsetV(s.getX(), s.getY(), s.getZ());
      if (Math.abs(v) > miny) {
        continue;
      }

      double d = plane.depthOf(s.getX(), s.getY(), s.getZ());

      // Fetch the slice for this sample and add it to the coordinate list of the slice.
      int id = (int) (d / sliceSpacing);
      if ((id >= 0) && (id < numSlices)) {
        double r = d - (id * sliceSpacing);
        if (!(r > sliceDepth)) {
          slices[id].points.add(new Offset2d(u, v));
          slices[id].globals.add(i);
        }
      }
    }

    int validSlices = 0;
    for (int z = 0; z < numSlices; z++) {
      List<Sample> s = null;

      Slice slice = slices[z];
      if (slice != null) {
        PointClusterer mk = buildCluster(slice.frame, width, height, 
          slice.points, slice.globals, Config4.defaultValue, thickness, 
          maxRadius, imageDir, slice.name, true, null, cellSize, 
          minThickness, maxThickness, pointThreshold);
        s = mk == null ? null : mk.sortByDistance(true, normal, vantagePt, maxDistance);
      }

      patches.add(s);
      if (s != null) {
        for (Sample a2 : s) {
          a2.resolveMembers(data);
        }

        validSlices++;
      }
    }

    if (validSlices < 2) {
      return null;
    }

    return patches;
  }

  /**
   * Clips the specified points to a box around the plane and clusters the
   * remaining points.
   * 
   * @param plane Plane to use to segment the points.
   * @param width Width of the box.
   * @param height Height of the box.
   * @param coordinateList Configuration set stored with the result.
   * @param samples Set of points to cluster.
   * @param ptError Maximum fit error of a sample.
   * @param thickness Expected thickness of the samples (0 disables the check).
   * @param maxRadius Maximum distance of a sample from the plane origin
   * (0 disables the check).
   * @param imageDir Folder for the debug image, or 'null'.
   * @param imageName Name of the debug image, or 'null'.
   * @param skipEmptyImage If 'true', no debug image is written when there
   * are no samples.
   * @param vantagePt If not 'null', only cells around this point are used.
   * @param cellSize Size of the grid cells.
   * @param depth Depth of the box.
   * @param minThickness Minimum thickness of a fitted sample.
   * @param maxThickness Maximum thickness of a fitted sample.
   * @param pointThreshold Minimum number of points in a cell for it to be valid.
   * @return The resulting cluster - null if no suitable points could be
   * computed.
   */
  public static PointClusterer buildTrackedCluster(BaseElement plane, double width, double height, Config2 coordinateList, List<ColoredPoint> samples, double ptError, double thickness, double maxRadius, String imageDir, String imageName, boolean skipEmptyImage, Point2 vantagePt, double cellSize, double depth, double minThickness, double maxThickness, int pointThreshold) {

    if (imageDir != null && imageName != null) {
      CollectionUtils.validateNames(imageDir, imageName, true);
    }

    if (CollectionUtils.isEmpty(samples)) {
      return null;
    }

    double siWt = 0.5 * width;
    double siLen = 0.5 * height;
    double siDep = 0.5 * depth;

    List<ColoredPoint> cList = new ArrayList<ColoredPoint>();
    List<Integer> index = new ArrayList<Integer>();
    int curIndex = -1;
    for (ColoredPoint s : samples) {
      curIndex++;

      double u = plane.offsetU(s.getX(), s.getY(), s.getZ());
      if (Math.abs(u) > siWt) {
        continue;
      }

      double v = plane.offsetV(s.getX(), s.getY(), s.getZ());
      if (Math.abs(v) > siLen) {
        continue;
      }

      double d = plane.depthOf(s.getX(), s.getY(), s.getZ());
      if (Math.abs(d) > siDep) {
        continue;
      }

      cList.add(new Offset2d(u, v));
      index.add(curIndex);
    }

    PointClusterer mk = buildCluster(plane, width, height, 
      cList, index, ptError, thickness, maxRadius, imageDir, imageName, 
      skipEmptyImage, vantagePt, cellSize, minThickness, maxThickness, 
      pointThreshold);
    if (mk == null) {
      return null;
    }

    mk.parentSet = coordinateList;

    // Assign the list of original points to these samples.
    if (!CollectionUtils.isEmpty(mk.points)) {
      for (Sample a : mk.points) {
        a.resolveMembers(samples);
      }
    }

    return mk;
  }

  /**
   * Embeds the specified points in a grid and fits a sample to the points
   * of each cell.
   * 
   * @param plane Plane of the points.
   * @param width Width of the grid.
   * @param height Height of the grid.
   * @param samples Points to cluster.
   * @param indices Indices of the points in the original point list.
   * @param ptError Maximum fit error of a sample.
   * @param thickness Expected thickness of the samples (0 disables the check).
   * @param maxRadius Maximum distance of a sample from the plane origin
   * (0 disables the check).
   * @param imageDir Folder for the debug image, or 'null'.
   * @param imageName Name of the debug image, or 'null'.
   * @param skipEmptyImage If 'true', no debug image is written when there
   * are no samples.
   * @param vantagePt If not 'null', only cells around this point are used.
   * @param cellSize Size of the grid cells.
   * @param minThickness Minimum thickness of a fitted sample.
   * @param maxThickness Maximum thickness of a fitted sample.
   * @param pointThreshold Minimum number of points in a cell for it to be valid.
   * 
   * @return The resulting cluster - null if no suitable points could be
   * computed.
   */
  public static PointClusterer buildCluster(BaseElement plane, double width, double height, List<ColoredPoint> samples, List<Integer> indices, double ptError, double thickness, double maxRadius, String imageDir, String imageName, boolean skipEmptyImage, Point2 vantagePt, double cellSize, double minThickness, double maxThickness, int pointThreshold) {

    if (imageDir != null && imageName != null) {
      CollectionUtils.validateNames(imageDir, imageName, true);
    }

    if (CollectionUtils.isEmpty(samples)) {
      return null;
    }

    // The grid is centred on the plane origin.
    PointPosition min = new PointPosition(-(float) (0.5 * width), -(float) (0.5 * height));

    int dimX = (int) Math.ceil(width / cellSize);
    int dimY = (int) Math.ceil(height / cellSize);

    Grid grid = new Grid(min, dimX, dimY, cellSize, false);

    // Now embed the points onto the grid.
    grid.addPoints(samples, 1, null, false, true);

    grid.buildClusters();

    Map<Integer, List<GridCell>> cellMap = grid.getCells();
    if ((cellMap == null) || (cellMap.size() == 0)) {
      return null;
    }

    List<Sample> cells = new ArrayList<Sample>();

    Map<Integer, List<GridCell>> cellsMain = null;
    // Use all cells - or only the neighbours of the vantage point
    // if supplied.
    if (vantagePt != null) {

      int range = 2;

      Point2 v = plane.toLocal(vantagePt);
      GridPoint mf = grid.toGridPoint(v.x, v.y);

      // Retrieve the cells around this point.
      List<Integer> near = grid.findCells(mf.x, mf.y, range, range);
      if (near != null) {
        cellsMain = new HashMap<Integer, List<GridCell>>();
        for (Integer j : near) {
          cellsMain.put(j, cellMap.get(j));
        }
      }
    } else {
      cellsMain = cellMap;
    }

    if (cellsMain == null) {
      return null;
    }

    // Fit a sample to each cell.
    for (Map.Entry<Integer, List<GridCell>> e : cellsMain.entrySet()) {
      Sample m = bestFitCandidate(e.getValue(), samples, indices, plane, 
        ptError, minThickness, maxThickness, pointThreshold);
      if (m != null) {
        cells.add(m);
      }
    }

    if ((imageDir != null) && (imageName != null) && (!CollectionUtils.isEmpty(cells) || !skipEmptyImage)) {
      renderPointsImage(grid, cells, thickness, maxRadius, ptError, imageDir, 
        imageName);
    }

    if (CollectionUtils.isEmpty(cells)) {
      return null;
    }

    List<Sample> pointsList = new ArrayList<Sample>();
    for (Sample s : cells) {
      if ((thickness != 0.0) && !SearchUtil.isClose(s.thickness, thickness)) {
        continue;
      }

      double zm = Math.sqrt(s.u * s.u + s.v * s.v);
      if ((maxRadius != 0.0) && !(zm < maxRadius)) {
        continue;
      }

      if (s.source.getError() > ptError) {
        continue;
      }

      pointsList.add(s);
    }

    PointClusterer cluster = new PointClusterer();
    cluster.points = pointsList;
    cluster.frame = plane;
    return cluster;
  }

  /**
   * Fits a sample to the points of the specified grid cells.
   * 
   * @param cell Grid cells whose points are used.
   * @param points Points referenced by the cells.
   * @param indices Indices of the points in the original point list.
   * @param plane Plane of the points.
   * @param ptError Maximum fit error of the sample.
   * @param minThickness Minimum thickness of the sample.
   * @param maxThickness Maximum thickness of the sample.
   * @param pointThreshold Minimum number of points for the cells to be valid.
   * 
   * @return The fitted sample, or 'null' if none could be fitted.
   */
  static Sample bestFitCandidate(List<GridCell> cell, List<ColoredPoint> points, List<Integer> indices, BaseElement plane, double ptError, double minThickness, double maxThickness, int pointThreshold) {

    if (CollectionUtils.isEmpty(cell)) {
      return null;
    }

    List<ColoredPoint> validPoints = new ArrayList<ColoredPoint>();
    List<Integer> validPointIndices = new ArrayList<Integer>();
    for (GridCell c : cell) {
      for (Integer index : c.getPointIndices()) {
        validPoints.add(points.get(index));
        validPointIndices.add(indices.get(index));
      }
    }

    // Ensure that there are enough points in the cell.
    if (validPoints.size() < pointThreshold) {
      return null;
    }

    Sample m = fitCandidate(validPoints, validPointIndices, plane, ptError, minThickness, maxThickness);
    return ((m != null) && (m.source != null)) ? m : null;
  }

  /**
   * Fits a sample to the specified points.
   * 
   * @param validPoints Points to fit.
   * @param validPointIndices Indices of the points in the original point list.
   * @param plane Frame of the sample.
   * @param ptError Maximum fit error. If the fit exceeds
   * this threshold, no sample is returned.
   * @param minThickness Minimum thickness of the sample.
   * @param maxThickness Maximum thickness of the sample.
   * 
   * @return The fitted sample, or 'null' if no valid sample could be fitted.
   */
  public static Sample fitCandidate(List<? extends ColoredPoint> validPoints, List<Integer> validPointIndices, BaseElement plane, double ptError, double minThickness, double maxThickness) {

    FitResult src = PointFitter.fit(validPoints);
    if ((src == null) || (src.getInitialValues() == null)) {
      Log.logger.debug(decodedStrings[1]);
      return null;
    }

    double[] coeffs = src.getInitialValues();
    double a, b, c;
    a = coeffs[0];
    b = coeffs[1];
    c = coeffs[2];

    if (Double.isNaN(src.getError()) || Double.isNaN(a) || Double.isNaN(b) || Double.isNaN(c)) {
      return null;
    }

    // Return if the error is too high or the thickness is out of range.
    if (src.getError() > ptError || ((c < minThickness) || (c > maxThickness))) {
      return null;
    }

    Sample m = new Sample();
    m.u = a;
    m.v = b;
    m.thickness = c;
    m.source = src;
    m.setFrame(plane);
    m.indices = validPointIndices;
    return m;
  }

  /**
   * Projects all the specified points onto the plane and clusters them.
   *
   * @param samples Points to evaluate.
   * @param plane Plane to project the points onto.
   * @param size Width and height of the grid.
   * @param cellSize Size of the grid cells.
   * @param ptError Maximum fit error of a sample.
   * @param minThickness Minimum thickness of a fitted sample.
   * @param maxThickness Maximum thickness of a fitted sample.
   * @param pointThreshold Minimum number of points in a cell for it to be valid.
   * @param stdDev Not used.
   * @param imageDir Folder for the debug image, or 'null'.
   * @param imageName Name of the debug image, or 'null'.
   * @param skipEmptyImage If 'true', no debug image is written when there
   * are no samples.
   *
   * @return The clustered points.
   */
  public static PointClusterer fromSamples(List<ColoredPoint> samples,
                                           BaseElement plane, double size, double cellSize, double ptError,
                                           double minThickness, double maxThickness, int pointThreshold, double stdDev,
                                           String imageDir, String imageName, boolean skipEmptyImage) {

    List<ColoredPoint> cList = new ArrayList<ColoredPoint>();
    List<Integer> index = new ArrayList<Integer>();
    int curIndex = -1;
    for (ColoredPoint s : samples) {
      curIndex++;

      Point2 w = s.toPoint3d();
      double u = plane.localU(w);
      double v = plane.localV(w);

      cList.add(new Offset2d(u, v));
      index.add(curIndex);
    }

    return buildCluster(plane, size, size, cList,
      index, ptError, 0.0, 0.0, imageDir, imageName, skipEmptyImage, 
      null, cellSize, minThickness, maxThickness, pointThreshold);
  }

  /**
   * Renders an image representation of the specified samples for
   * debugging.
   *
   * @param grid Grid of the points.
   * @param samples Samples to draw.
   * @param pWidth Expected thickness of the samples (0 disables the check).
   * @param zMaxFilDst Maximum permitted distance of the samples from the
   * origin (0 disables the check).
   * @param ptErr Maximum error to permit for each of the samples.
   * @param file Folder in the file-system to save the image to.
   * @param debugName Name of the image in the file-system (without file
   * extension).
   */
  public static void renderPointsImage(Grid grid, List<Sample> samples,
      double pWidth, double zMaxFilDst, double ptErr,
      String file, String debugName) {

    if (grid == null || file == null || debugName == null) {
      return;
    }

    // Render the grid and samples.
    int imageWidth = grid.getWidth();
    int imageHeight = grid.getHeight();

    BufferedImage image = grid.render(grid.getCells(), imageWidth, imageHeight, 50);
    BufferedImage image2 = new BufferedImage(imageWidth, imageHeight, image.getType());
    Graphics2D g = image2.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    g.drawImage(image, 0, 0, imageWidth, imageHeight, null);

    if (!CollectionUtils.isEmpty(samples)) {
      for (Sample p : samples) {

        double r = p.u;
        double a = p.v;
        double m = p.thickness;

        GridPoint p1 = grid.toGridPoint(r - m, a - m);
        GridPoint p2 = grid.toGridPoint(r + m, a + m);

        float width = p2.x - p1.x;
        float height = p2.y - p1.y;
        float mx = p1.x;
        float my = imageHeight - p2.y;

        Ellipse2D.Double bound = new Ellipse2D.Double(mx, my,
          width, height);
        boolean valid = true;
        if (pWidth != 0) {
          valid = SearchUtil.isClose(p.thickness, pWidth);
        }
        double zm = Math.sqrt(r * r + a * a);
        if (zMaxFilDst != 0) {
          valid = valid && (zm < zMaxFilDst);
        }

        if (p.source.getError() > ptErr) {
          valid = false;
        }

        Color c = valid ? Color.GREEN : Color.RED;
        TextRenderer.draw(g, bound, c, new BasicStroke(2.0F), c, true, false, null);
      }
    }

    g.dispose();
    ImageOps.write(image2,
      Paths.get(file, debugName + ImageFormat.JPG.getExtension()).toString(), ImageFormat.JPG);
  }
}
