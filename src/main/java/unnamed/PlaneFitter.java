package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Direction;
import geometry.Point3;
import geometry.Vector3;

public class PlaneFitter {


    public static final double tinyEpsilon = 1e-6;
    public static final double smallEpsilon = 1e-5;
    public static final double epsilon = 1e-4;
    public static final double searchStep = 0.01;
    public static final double unitValue = 1.0;
    
    /**
     * centroid
     */
    public Point3 centroid = null;
    /**
     * set once a plane has been fitted
     */
    public boolean valid = false;
    /**
     * normal of the fitted plane
     */
    public Vector3 normal = null;
    /**
     * residual of the fitted plane
     */
    public double spread = 0.0;
    public boolean flipped = false;
    private static final String[] strings;

    @Override
    public String toString() {
        if (centroid == null || normal == null) {
            return strings[0];
        }
        return new StringBuilder(strings[4]).append(normal.x).append(" ").append(normal.y).append(" ").append(normal.z)
                .append(strings[5])
                .append(centroid.x).append(" ").append(centroid.y).append(" ").append(centroid.z)
                .append(strings[1]).append(spread).toString();
    }

    /**
     * Fits a plane to the sample. When compulsory, points beyond the median
     * distance are dropped and the fit is repeated.
     */
    public static PlaneFitter fromPoints(List<?> sample, int n,
            boolean compulsory){
        // the flow flag selects between the loop variants
        boolean flag = Intersector.flowFlag() != 0;
        PlaneFitter result = new PlaneFitter();
    if (sample != null && !sample.isEmpty() && sample.size() >= n) {
        Vector3 normal = new Vector3(0.0, 0.0, 0.0);
        double[] surface = new double[3];
        double[] coefficients = new double[4];
        short[] weights = new short[sample.size()];
            for (int i = 0; i < sample.size(); i++) {
                weights[i] = 1;
            }
        double[] distances = new double[sample.size()];
        double spread = Double.POSITIVE_INFINITY;
        boolean done = false;
        int active = weights.length;
        do {
            spread = EllipsoidFitter.meanResidual(sample ,weights, distances, surface, coefficients);
            if (!compulsory || spread < 1e-6d) {
                done = true;
                if (flag) {
                    break;
                }
            }
            Histogram histogram = new Histogram(distances, weights, 100);
            double min = histogram.getMin();
            int[] bins = histogram.getBins();
            long total = histogram.getTotal();
            double binWidth = histogram.getBinWidth();
            double threshold = 0.5 * (double) total;
            double seekDepth = 0.0;
            int count = 0;
            for (int B = 0; B < bins.length - 1 || !flag && B == 0; B++) {
                double upper = min + (B + 1) * binWidth;
                count += bins[B];
                seekDepth = upper;
                if (count > threshold) {
                    break;
                }
            }
            int initsc = 0;
            int maxsample = (int) ((double) active * 0.5);
            for (int i = 0; i < distances.length; i++) {

                if (weights[i] == 1) {
                    if (distances[i] >= seekDepth) {
                        weights[i] = 0;
                        if (flag) {
                            continue;
                        }
                    }
                    if (initsc < maxsample) {
                        ++initsc;
                        if (!flag) {
                            weights[i] = 0;
                        }
                    } else {
                        weights[i] = 0;
                    }
                }
            }
            if (initsc < n) {
                done = true;
            }
            active = initsc;
        } while (!done);
            normal.set(surface);
            normal.normalize();
            double[] centroid = new double[3];
            VectorStatistics.averageInto(sample, weights, centroid);
            result.centroid = new Point3(centroid[0], centroid[1], centroid[2]);
            result.valid = true;
            result.normal = normal;
            result.spread = spread;
    }
        return result;
    }

    /**
     * Fits a plane to the candidates collected around the given location;
     * null if none are found or the fit has no normal.
     */
    public static PlaneFitter fitFromSamples(Point3 eyeloc, Config2 eye, List<IndexStore> ordering, int sphereCount,
            List<AbstractSelection> tabooRegions, boolean measures, int limit, boolean normalize, boolean compulsory) {
        PlaneFitter result = null;
       SphereItem sphere = new SphereItem(null, eye);
       sphere.setRadius(Config4.sampleRadius, false);
       sphere.placeAt(eyeloc, eye, false);
       sphere.updateGeometry();
       new PropertyMap().put(strings[6], Intersector.defaultMode);
       List<Constraint> constraints = new ArrayList<>();
       constraints.add(new Constraint(sphere));
       List<Candidate> candidates = Intersector.intersect(constraints, 
                ordering, 
                tabooRegions, 
                eye, 
                sphereCount, 
                measures, 
                limit, 
                null,
                0, 
                Candidate::new, null);
       if (CollectionUtils.isEmpty(candidates)) {
           result = null;
       } else if (candidates != null && !candidates.isEmpty()) {
           PlaneFitter fit = null;
           int fitcount = Math.max(Config4.minPoints,
                   (int) (Config4.fitRatio * candidates.size()));
           fit = fromPoints(candidates, fitcount, compulsory);
           if (fit == null || fit.normal == null) {
               result = null;
           } else {
               if (normalize) {
                   fit.normal.scale(Config4.scaleFactor);
               }
               result = fit;
           }
           
       }
       return result;
    }

    /**
     * Fits a plane to the points gathered around the given location.
     *
     * @return the fit, or null if no points could be gathered
     */
    public static PlaneFitter fitWithCount(Point3 sc,
            Config2 config,
            int sppos, List<ColoredPoint> pts) {
        int minLimit;
        List<ColoredPoint> pdata;
        PlaneFitter result;
        minLimit = Config4.minPoints;
        pdata = VoxelGrid.buildMesh(sc,
                config, 
                sppos, 
                0.01F, pts, minLimit * 3);
        if (pdata != null) {
            result = fromPoints(pdata, minLimit,true);
        } else {
            result = null;
            Log.logger.error(strings[2]);
        }
        return result;
    }

    /**
     * Fits a plane to the points gathered around the given location with the
     * given distance; null if too few points are found.
     */
    public static PlaneFitter fitWithRadius(Point3 c,
            Config2 eye_s, double Rs, List<ColoredPoint> all) {
        int minSamplePnts;
        List<ColoredPoint> mesh;
        PlaneFitter alg = null;
        minSamplePnts = Config4.minPoints;
        mesh = VoxelGrid.buildMesh(c,
                eye_s, 
                100, 
                (float) Rs, all, minSamplePnts);
        if (mesh != null && mesh.size() >= minSamplePnts) {
            alg = fromPoints(mesh,minSamplePnts, false);
        } else {
            Log.logger.error(strings[3]);
        }
        return alg;
    }

    /**
     * Fits a plane around the location using the single given store.
     */
    public static PlaneFitter fitFromGroup(Point3 s,
            IndexStore obsP,
            boolean flipCheck) {
        if (s == null || obsP == null) {
            return null;
        } else {
            List<IndexStore> obsld = new ArrayList<>();
            obsld.add(obsP);
            return fitFromSamples(s, obsP.getCursor(), obsld, 2, null, false, 0, flipCheck, true);
        }
    }

    /**
     * Fits a plane in the target configuration and returns an element at the
     * given location whose axis is the plane normal, turned towards the given
     * direction if one is given; null if the fit fails or its spread exceeds mast.
     */
    public static PolygonSurfaceHolder alignedFit(Point3 frm, Direction en, Config2 wg, Config2 sa, List<IndexStore> obs, int num,
            List<AbstractSelection> avoid, boolean closed, int tolerance, boolean flip, boolean wd, double mast) {
        PlaneFitter fit;
        PolygonSurfaceHolder gnew;
        Direction wz;
        Point3 target = AppContext5.transformPoint(frm, wg, sa);
        Direction targetDir = AppContext5.transformDirection(en, wg, sa);
        fit = fitFromSamples(target, sa, obs, num, avoid, closed, tolerance, flip, wd);
        if (fit != null && fit.normal != null && !(fit.spread > mast)) {
            wz = new Direction(fit.normal);
            if (targetDir != null && Vectors.dot(wz, targetDir) < 0.0) {
                wz.negate();
            }
            gnew = new PolygonSurfaceHolder();
            gnew.setPosition(frm);
            gnew.setAxis(wz, false);
            return gnew;
        } else {
            return null;
        }
    }

    static {
        // the strings are stored as length-prefixed chunks masked with a key and a 7-value pattern
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u0004';
        int pos = -1;
        int key = 61;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int idx = 0;
            do {
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
                idx++;
            } while (idx < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
            } else if (!lastPart) {
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0011';
                pos = -1;
                key = 58;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

}
