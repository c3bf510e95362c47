package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

/**
 * A hinge joint that links two axes together, built as a pipe elbow.
 */
public class HingeJoint extends Preview {

  public static List<HingeJoint> createLinks(List<Axis> inAxes, double gapOneside, double gapOtherside, double radiusTolerance,
                                             boolean linkEndsTogether, double maxLinkLength) {
    // This method is used to create a good set of links among a corpus of axes.
    // 'gapOneside' and 'gapOtherside' are the gap limits between paired axes,
    // 'radiusTolerance' limits the sharpness of a link, 'maxLinkLength' is the
    // longest link kept, and 'linkEndsTogether' moves the axis ends onto the links.
    List<HingeJoint> retVal = new ArrayList<HingeJoint>();

    // Make sure we have axes to work with
    if (CollectionUtils.isEmpty((Collection<Axis>)inAxes))
      return retVal;
    int na = inAxes.size();

    // Construct a matrix that tracks the axes we have found links between.
    boolean[] tested = new boolean[na * na];
    for (int i = 0; i < tested.length; i++)
      tested[i] = false;

    LinkBucket[] buckets = new LinkBucket[na];
    for (int i = 0; i < na; i++)
      buckets[i] = new LinkBucket();

    // For each axis, keep the closest candidate link on each of its sides
    for (int i = 0; i < na; i++) {
      Axis axA = inAxes.get(i);
      LinkCandidate[] cpres = new LinkCandidate[2];
      for (int j = 0; j < na; j++) {
        if (i == j)
          continue;
        Axis axB = inAxes.get(j);
        // Create a possible hinge joint between the two axes
        LinkCandidate cp = linkBodies(axA, axB, gapOneside, gapOtherside, radiusTolerance);
        if (cp == null)
          continue;
        cp.indexA = i;
        cp.indexB = j;
        int bi = (cp.sideA.equalsIgnoreCase(strings[1])) ? 0 : 1;
        if (cpres[bi] == null || cp.distance < cpres[bi].distance)
          cpres[bi] = cp;
      }
      // Transfer link candidates into the record for both linked axes
      for (int j = 0; j < cpres.length; j++) {
        LinkCandidate cp = cpres[j];
        if (cp == null)
          continue;
        int i1 = cp.indexA, i2 = cp.indexB;
        tested[i1 * inAxes.size() + i2] = true;
        tested[i2 * inAxes.size() + i1] = true;
        buckets[i1].links.add(cp);
        buckets[i2].links.add(cp);
      }
    }

    // Now that all candidate connections have been computed, keep only the
    // best link on each side of every axis
    for (int i = 0; i < na; i++) {
      Axis curax = inAxes.get(i);
      LinkBucket bucket = buckets[i];
      if (bucket == null)
        continue;
      List<LinkCandidate> links = bucket.links;
      if (CollectionUtils.isEmpty((Collection<LinkCandidate>)links))
        continue;
      int[] bestlinks = findBestLinks(links, curax, maxLinkLength);
      LinkCandidate[] bestCP = new LinkCandidate[2];
      for (int j = 0; j < 2; j++) {
        if (bestlinks[j] == -1)
          bestCP[j] = null;
        else
          bestCP[j] = bucket.links.get(bestlinks[j]);
      }
      // Remove every link but the best ones from the axis at its far end
      for (int k = 0; k < 2; k++)
        for (int j = 0; j < links.size(); j++) {
          if (j == bestlinks[0] || j == bestlinks[1])
            continue;
          LinkCandidate cp = links.get(j);
          Axis otherax = ((cp.axisA == curax) ? cp.axisB : cp.axisA);
          if (otherax != null) {
            int oi = inAxes.indexOf(otherax);
            buckets[oi].links.remove(cp);
          }
        }
      // Remove all current axis links except for the best ones
      links.clear();
      for (int j = 0; j < 2; j++)
        if (bestCP[j] != null) {
          links.add(bestCP[j]);
          if (!retVal.contains(bestCP[j].joint))
            retVal.add(bestCP[j].joint);
        }
    }

    if (!linkEndsTogether)
      return retVal;

    // Move the linked end of each axis onto the anchor point of its link
    for (int i = 0; i < na; i++) {
      LinkBucket bucket = buckets[i];
      if (bucket == null)
        continue;
      List<LinkCandidate> links = bucket.links;
      if (CollectionUtils.isEmpty((Collection<LinkCandidate>)links))
        continue;
      for (LinkCandidate cp : links) {
        Axis axA = cp.axisA;
        Point3 pA = cp.anchorA;
        axA.setEndpoint((cp.sideA.equalsIgnoreCase(strings[6])) ? 0 : 1, pA);
        axA.update();
        axA.setLocked(false);
        axA.setState(MembershipState.RECALCULATE_SHAPE, false);
        Axis axB = cp.axisB;
        Point3 pB = cp.anchorB;
        axB.setEndpoint((cp.sideB.equalsIgnoreCase(strings[6])) ? 0 : 1, pB);
        axB.update();
        axB.setLocked(false);
        axB.setState(MembershipState.RECALCULATE_SHAPE, false);
      }
    }
    return retVal;
  }

  // Finds, for each side of the axis, the index of the shortest link below the limit
  private static int[] findBestLinks(List<LinkCandidate> links, Axis ax, double maxbend) {
    int retVal[] = new int[2];
    retVal[0] = retVal[1] = -1;
    double bestval[] = new double[2];
    bestval[0] = bestval[1] = Double.POSITIVE_INFINITY;
    for (int i = 0; i < links.size(); i++) {
      LinkCandidate cp = links.get(i);
      Axis a1 = cp.axisA, a2 = cp.axisB;
      String side = null;
      if (ax == a1)
        side = cp.sideA;
      else if (ax == a2)
        side = cp.sideB;
      if (side == null)
        continue;
      int bi = (side.equalsIgnoreCase(strings[6])) ? 0 : 1;
      double tdist = (cp.distance);
      if (tdist < maxbend && tdist < bestval[bi]) {
        bestval[bi] = tdist;
        retVal[bi] = i;
      }
    }
    return retVal;
  }

  private final static double JOINT_SCALE = 1.3;

  // Inner and outer radius and sweep angle of the generated elbow.
  public double minLength, maxLength, angle;

  // Create a link candidate for the pair of points that belong to axes which
  // might want to be linked. The pivot point is where the two axis lines meet.
  public static LinkCandidate computeLinkPoints(Point3 midA, Point3 midB, Point3 pivot, double radius, double maxbend) {
    Vector3 diff1 = Vectors.difference(pivot, midA);
    diff1.normalize();
    Vector3 diff2 = Vectors.difference(pivot, midB);
    diff2.normalize();
    Vector3 azi = Vectors.cross(diff1, diff2);
    azi.normalize();
    Vector3 alt1 = Vectors.cross(azi, diff2);
    alt1.normalize();
    Vector3 ortho = Vectors.cross(azi, alt1);
    ortho.normalize();
    Vector3 alt2 = Vectors.cross(diff1, azi);
    alt2.normalize();
    double altdist = radius * 2.6;
    // Compute the distance that both anchor points must be set to yield the
    // desired distance between anchor points, on their respective rays
    Vector3 offvd = new Vector3(diff2.x - diff1.x, diff2.y - diff1.y, diff2.z - diff1.z);
    Vector3 altdiff = new Vector3(alt1.x - alt2.x, alt1.y - alt2.y, alt1.z - alt2.z);
    double altfrac = altdist * Vectors.dot(altdiff, offvd) / Vectors.dot(offvd, offvd);
    Point3 anchorA = Vectors.pointAlong(pivot, diff1, altfrac);
    Point3 anchorB = Vectors.pointAlong(pivot, diff2, altfrac);
    // Now compute the point in the middle of the anchor points where the
    // cross-links will intersect
    Point3 center = Vectors.intersect(anchorA, alt2, anchorB, alt1, false);
    if (center == null) {
      return null;
    }

    // Reject links that have too-short endpoints compared to the axis radius
    double lmin = altdist - radius;
    if (lmin <= 0) {
      return null;
    }
    double lmax = altdist + radius;
    double clearance = lmax - lmin;
    if (clearance < maxbend * (lmin + 0.5 * clearance)) {
      return null;
    }
    double ang = Math.acos(Vectors.dot(alt2, alt1));
    if (Vectors.dot(Vectors.cross(alt1, alt2), azi) < 0)
      ang = 2 * Math.PI - ang;
    Transform tx = TransformUtil.fromFrame(new Point3(center), new Vector3(alt1), new Vector3(ortho), new Vector3(azi));
    HingeJoint cy = new HingeJoint(null);
    cy.setBounds(tx);
    cy.angle = ang;
    cy.minLength = lmin;
    cy.maxLength = lmax;
    LinkCandidate retVal = new LinkCandidate();
    retVal.joint = cy;
    retVal.pointA = midA;
    retVal.pointB = midB;
    // Keep the anchor and pivot points of the link
    retVal.anchorA = anchorA;
    retVal.anchorB = anchorB;
    retVal.pivot = pivot;
    retVal.distance = Vectors.distance(retVal.pointA, retVal.pointB);
    return retVal;
  }

  // Consider linking one axis to another if it is within the gap limits AND if
  // the spatial distortion incurred is not too severe.
  public static LinkCandidate linkBodies(Axis axA, Axis axB, double gapOneside, double gapOtherside, double maxLinkLength) {
    Vector3 aAxis = axA.getDirection(false);
    Point3 pAxis = axA.getEndpoint(0), pAxis2 = axA.getEndpoint(1);
    double ia = axA.getLength(false) / 2;
    double ra = axA.getRadius(false);

    Vector3 bAxis = axB.getDirection(false);
    Point3 bAxis1 = axB.getEndpoint(0), bAxis2 = axB.getEndpoint(1);
    double ib = axB.getLength(false) / 2;
    double rb = axB.getRadius(false);

    if (!SurfaceFitter.isPassable(pAxis, bAxis1, aAxis, bAxis, ia, ib, ra, rb, gapOneside, gapOtherside))
      return null;

    // Create a link between the two axes around the point where their lines meet
    Point3 p1 = null, p2 = null;
    Point3 pivot = Vectors.intersect(pAxis, aAxis, bAxis1, bAxis, false);
    double radius = (ia + ib) / 2;
    // See which end of each axis is closest to the pivot for this link
    double endMin = Double.POSITIVE_INFINITY;
    String sideA = "";
    double d = Vectors.distanceSquared(pAxis, pivot);
    if (d < endMin) {
      endMin = d;
      p1 = pAxis;
      sideA = strings[6];
    }
    d = Vectors.distanceSquared(pAxis2, pivot);
    if (d < endMin) {
      endMin = d;
      p1 = pAxis2;
      sideA = strings[2];
    }
    endMin = Math.sqrt(endMin);

    double endMin2 = Double.POSITIVE_INFINITY;
    String sideB = "";
    d = Vectors.distanceSquared(bAxis1, pivot);
    if (d < endMin2) {
      endMin2 = d;
      p2 = bAxis1;
      sideB = strings[6];
    }
    d = Vectors.distanceSquared(bAxis2, pivot);
    if (d < endMin2) {
      endMin2 = d;
      p2 = bAxis2;
      sideB = strings[4];
    }
    endMin2 = Math.sqrt(endMin2);
    LinkCandidate cp = computeLinkPoints(p1, p2, pivot, radius, maxLinkLength);
    if (cp == null)
      return null;
    // Link back from the link candidate to its originating bodies
    cp.axisA = axA;
    cp.sideA = sideA;
    cp.axisB = axB;
    cp.sideB = sideB;
    cp.joint.setName(new StringBuilder(strings[5]).append(axA.getId()).append("").append(
        axB.getId()).toString());
    cp.distanceA = endMin;
    cp.distanceB = endMin2;
    return cp;
  }

  public HingeJoint(SectionFile2 details) {
    super(strings[3], details);
  }

  @Override
  protected Node2 build(AppContext4 ctx, Config2 cfg, boolean mkMesh, boolean copy) {
    PipeElbow pipeElbow = null;
    try {
      pipeElbow = new PipeElbow(ctx, cfg);
      pipeElbow.setCapped(true);
      pipeElbow.setInnerRadius(minLength);
      pipeElbow.setOuterRadius(maxLength);
      pipeElbow.setAngle(angle);
      pipeElbow.setVisible(isVisible());
      if (mkMesh)
        pipeElbow.updateGeometry(true);
    } catch (Exception ex) {
      Log.logger.error(strings[0]);
      Log.logger.error(Log.stackTrace(ex));
    }

    return pipeElbow;
  }

  private static final String strings[];
  static {
    // Decodes the packed string table, which is stored in two blocks
    String[] temp = new String[7];
    int i = 0;
    String packed = "";
    int packedLength = ""
        .length();
    char chunkLength = '2';
    int pos = -1;
    int key = 41;
    boolean lastBlock = false;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 41;
            break;
          case 1:
            mask = 125;
            break;
          case 2:
            mask = 100;
            break;
          case 3:
            mask = 90;
            break;
          case 4:
            mask = 13;
            break;
          case 5:
            mask = 78;
            break;
          default:
            mask = 92;
            break;
        }
        chars[k] = (char) (chars[k] ^ (key ^ mask));
        k++;
      } while (k < chars.length);
      temp[i++] = new String(chars).intern();
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (lastBlock)
        break;
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0006';
      pos = -1;
      key = 79;
      lastBlock = true;
    }
    strings = temp;
  }
}
