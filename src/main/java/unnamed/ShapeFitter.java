package unnamed;

import geometry.FloatTuple3;
import geometry.Point3;
import geometry.Shape;
import geometry.Point3f;
import geometry.Tuple3;
import geometry.Vector3;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 *     Fits cylindrical axes to sampled points and adjusts their end points.
 */
public class ShapeFitter
{
    public static Axis buildShape(
            List<IndexStore> items, Axis first, Point3 startPt,
            Config2 startRef, boolean flipped, int thread,
            boolean p, double sw, double sh, boolean q,
            Config2 anchorRef, Settings3 cfg, int revision)
    {
        SettingsHolder2 z = new SettingsHolder2(p,
                                      sw,
                                      sh);
        z.origin = startPt;
        z.normal = null;

        z.surface = startRef;
        z.p_at_end = q;
        z.addAllItems(items);
        z.debugName = FeatureFlags.DebugMode.isEnabled() ? anchorRef.getCounter().getName() : null;

        Map<Association, Association> transMap = new HashMap<>();
        Axis created =
            createSketch(
                first,
                z, null, flipped, thread, first != null, cfg, transMap, revision, true,
                first != null ? first.isLocked() : false,
                first != null ? first.isSelectable() : false,
                first != null ? first.isVisible() : false);

        for (Map.Entry<Association, Association> e : transMap.entrySet())
        {
            Association j = e.getValue();
            if (j != null)
            {
                j.release();
            }
        }
        return created;
    }

    public static Candidate searchSurface(
            SettingsHolder2 z, List<AbstractSelection> objectTables,
            boolean forceWrite, int thread, Settings3 anchor0, double sw, double sh,
            double dw, double dh, Map<Association, Association> link, int revision)
    {
        double maxProbeResidual = 0.01;
        Config2 cfg = anchor0 != null ? anchor0.getConfig() : null;
        Counter2 counter = cfg != null ? cfg.getCounter() : null;
        Attachment disp = cfg != null ? cfg.getAttachment() : null;
        boolean dirGuided = z.start != null && z.end != null;
        LineFeature g = null;
        Vector3[] normals = null;
        if (z.lastNormal != null)
        {
            Vector3 n0 = new Vector3(AppContext5.transformDirection(z.lastNormal, z.normalSurface, cfg));
            Vectors.isValid(n0);
            normals = new Vector3[]{n0};
        }

        Point3[] probe = null;
        Point3 startRs = dirGuided ? AppContext5.transformPoint(z.start, z.startSurface, cfg) : null;
        Point3 endRs = dirGuided ? AppContext5.transformPoint(z.end, z.endSurface, cfg) : null;
        Vector3 z_guide = dirGuided ? Vectors.direction(startRs, endRs) : null;
        if (z.origin == null)
        {
            if (dirGuided)
            {
                if (z_guide != null)
                {
                    double d = Vectors.distance(startRs, endRs);
                    int N = Math.min(1 + (int) ((float) d / dh), Config4.MAX_PROBES);
                    double t = N == 1 ? 0.0 : d / (N - 1);
                    probe = new Point3[N];
                    for (int i = 0; i < N; i++)
                    {
                        probe[i] = Vectors.offset(startRs, z_guide, i * t);
                    }
                } else
                {
                    probe = new Point3[]{startRs};
                }
            }
        } else
        {
            probe = new Point3[]{AppContext5.transformPoint(z.origin, z.surface, cfg)};
        }

        if (probe == null)
        {
            Log.LOGGER.debug(strings[36]);
            return null;
        }

        Point3 bestCentroid = null;
        Point3 bestRep_pos = null;
        Vector3 normal = null;
        double bestThickness = 0.0;

        if (z.debugName != null)
        {
            CollectionUtils.validateNames(z.debugName, strings[72], true);
        }

        Log.LOGGER.debug(strings[85] + probe.length + "");
        Sample[] blobs = new Sample[probe.length];
        for (int probeIndex = 0; probeIndex < probe.length; probeIndex++)
        {
            if (ProgressPanel.isReadyPanel(z.owner))
            {
                return null;
            }
            blobs[probeIndex] = SearchUtil.trace(probe[probeIndex], normals, sw, sh, dw, z.settings, cfg, z.getItems(),
                    objectTables, forceWrite, thread, z.debugName, strings[72] + probeIndex, true, link, revision);
        }

        List<Integer> topGroup = PointClusterer.clusterIndices(blobs);
        if (!CollectionUtils.isEmpty(topGroup))
        {
            int idx = topGroup.get(0);
            Sample best = blobs[idx];
            if (best == null)
            {
                Log.LOGGER.error(strings[57]);
                return null;
            }

            bestRep_pos = new Point3(best.getX(), best.getY(), best.getZ());
            bestThickness = best.thickness;
            bestCentroid = probe[idx];
            if (topGroup.size() == 1)
            {
                Log.LOGGER.debug(strings[55]);
                normal = new Vector3(best.getFrame().getNormal());
                normal.normalize();
            } else
            {
                Sample blob1 = blobs[topGroup.get(topGroup.size() - 1)];
                Point3 rep_pos2 = new Point3(blob1.getX(), blob1.getY(), blob1.getZ());
                normal = Vectors.direction(bestRep_pos, rep_pos2);

                if (dirGuided)
                {
                    double thicknessSum = 0.0;
                    for (int i : topGroup)
                    {
                        thicknessSum += blobs[i].thickness;
                    }
                    Candidate direct =
                        fitCandidate(bestRep_pos, rep_pos2, thicknessSum / topGroup.size(),
                                     cfg, z.getItems(), objectTables,
                                     forceWrite, thread, link, revision);
                    if (direct != null)
                    {
                        direct.surface = g;
                        return direct;
                    }
                }
            }
        }

        Point3 searchStart = null;
        Point3 searchEnd = null;
        double searchRadius = 0.0;
        double probeLength = 0.2 * sw;
        Shape seed;
        if (bestRep_pos != null && normal != null && bestCentroid != null)
        {
            Log.LOGGER.debug(strings[97]);
            Log.LOGGER.debug(strings[50] + bestRep_pos);
            Log.LOGGER.debug(strings[93] + normal);
            Log.LOGGER.debug(strings[17] + bestThickness);
            searchStart = Vectors.offset(bestRep_pos, normal, -dh / 2.0);
            searchEnd = Vectors.offset(bestRep_pos, normal, dh / 2.0);
            searchRadius = bestThickness;
            seed = new Axis(null, cfg);
            Point3 seedStart;
            Point3 seedEnd;
            if (dirGuided)
            {
                double startOffset = Vectors.dot(Vectors.difference(bestRep_pos, startRs), normal);
                double endOffset = Vectors.dot(Vectors.difference(bestRep_pos, endRs), normal);
                seedStart = Vectors.offset(bestRep_pos, normal, startOffset);
                seedEnd = Vectors.offset(bestRep_pos, normal, endOffset);
            } else
            {
                seedStart = Vectors.offset(bestRep_pos, normal, -sw / 2.0);
                seedEnd = Vectors.offset(bestRep_pos, normal, sw / 2.0);
            }
            ((Axis) seed).setEndpoints(seedStart, seedEnd, 1.2 * bestThickness);
        } else
        {
            Log.LOGGER.debug(strings[48] + probeLength + "");
            bestCentroid = probe[0];
            seed = new SphereItem(null, cfg);
            ((SphereItem) seed).setCenter(bestCentroid, cfg, false);
            ((SphereItem) seed).setRadius(0.5 * probeLength, false);
        }
        if (seed == null)
        {
            return null;
        }
        seed.commit();
        seed.setName(strings[103], false);
        List volumes = new ArrayList<>();
        volumes.add(new Constraint(seed));
        List points = Intersector.intersect(volumes, z.getItems(), objectTables, cfg, revision, forceWrite, thread, null, 0,
                Candidate::new, link);
        Log.LOGGER.debug(strings[29] + (points != null ? points.size() : 0));
        if (CollectionUtils.isEmpty(points))
        {
            Log.LOGGER.debug(strings[25]);
            return null;
        }
        double seedRadius = 0.5 * probeLength;
        VoxelGrid grid = new VoxelGrid(100, 0.009999999776482582, points, cfg);
        Cell seedCell = grid.nearestCell(bestCentroid.x, bestCentroid.y, bestCentroid.z, seedRadius);
        if (seedCell == null)
        {
            Log.LOGGER.debug(strings[14]);
            return null;
        }
        Traversal2 traversal = new Traversal2(grid, seedCell);
        Candidate current = new Candidate();
        Point3 bestStart = null;
        Point3 bestEnd = null;
        AbstractSimulationConfig firstFit = null;
        AbstractSimulationConfig bestFit = null;
        int firstIteration = 0;
        int pointCount = 0;
        Bounds bounds = new Bounds();
        List collected = new ArrayList<>();
        List pending = new ArrayList<>();
        List visited = new ArrayList<>();
        int iteration = 0;
        // Grows the region layer by layer and refits until the fit stops improving.
        while (true)
        {
            if (ProgressPanel.isReadyPanel(z.owner))
            {
                return null;
            }
            List layer = traversal.nextLayer(Config4.LAYER_STEP);
            if (traversal.isDone())
            {
                break;
            }
            if (layer != null)
            {
                visited.addAll(layer);
                for (Object cell : layer)
                {
                    List neighbors = ((Cell) cell).getPoints();
                    if (neighbors != null)
                    {
                        pending.addAll(neighbors);
                    }
                }
            }
            int total = pointCount + pending.size();
            if (total > pointCount + Config4.MIN_NEW_POINTS)
            {
                pointCount = total;
                collected.addAll(pending);
                addItems(bounds, pending, null);
                pending.clear();
                iteration++;
                Candidate refined = refineCandidate(collected, bounds, searchStart, searchEnd, searchRadius,
                        z.settings.getStep(), z.settings.getLimit(), dh, current);
                if (refined == null)
                {
                    continue;
                }
                AbstractSimulationConfig fit = refined.settings;
                bestStart = refined.start;
                bestEnd = refined.end;
                current = refined;
                boolean finished = false;
                if (firstFit == null)
                {
                    firstFit = fit;
                    bestFit = firstFit;
                    firstIteration = iteration;
                } else if (fit.getLimit() < bestFit.getLimit())
                {
                    bestFit = fit;
                }
                searchStart = bestStart;
                searchEnd = bestEnd;
                searchRadius = (float) fit.getInitialValues()[4];
                if (iteration > firstIteration + Config4.MAX_STALE_ITERATIONS || iteration >= Config4.MAX_ITERATIONS)
                {
                    finished = true;
                }
                if (finished)
                {
                    break;
                }
            }
            if (iteration > Config4.MAX_ITERATIONS)
            {
                break;
            }
        }
        if (bestFit == null && searchStart != null && searchEnd != null)
        {
            collected = points;
            bestStart = new Point3(searchStart);
            bestEnd = new Point3(searchEnd);
            bestFit = new Kinematics();
            bestFit.setInitialValues(Kinematics.initialGuess(bestStart, bestEnd, searchRadius));
            Vector3 axisDirection = Vectors.direction(bestStart, bestEnd);
            double lenF = Vectors.distance(bestStart, bestEnd);
            short[] mask = new short[collected.size()];
            for (int i = 0; i < collected.size(); i++)
            {
                Point3f ps2 = ((ColoredPoint) collected.get(i)).toVector();
                double along = Vectors.dotComponents(ps2.x - searchStart.x, ps2.y - searchStart.y, ps2.z - searchStart.z,
                        axisDirection.x, axisDirection.y, axisDirection.z);
                mask[i] = along > 0.0 && along < lenF ? (short) 1 : (short) 0;
            }
            double[] ps = new double[collected.size()];
            bestFit.process(collected, mask);
            if (Double.isNaN(bestFit.getLimit()))
            {
                Log.LOGGER.debug(strings[34] + bestFit.getLimit());
                return null;
            }
            Log.LOGGER.debug(strings[83]);
        }

        if (bestStart != null && bestEnd != null)
        {
            Axis edge = new Axis(null, cfg);
            double[] x = bestFit.getInitialValues();
            edge.setEndpoints(bestStart, bestEnd, (float) x[4]);
            edge.setParameters(x, bestStart, bestEnd);
            Point3 root = edge.getEndpoint(0);
            Point3 c1 = edge.getEndpoint(1);
            double r2 = 0.5 * edge.getRadius(false);
            double minCoverage = 0.05;
            double f2 = Config4.POINT_SPACING * Config4.POINT_SPACING;
            // Number of points expected on the whole mantle at the nominal point spacing.
            int K = (int) (2 * Math.PI * r2 * edge.getLength(false) / f2);
            int N = 0;
            for (Object point : collected)
            {
                if (Math.abs(edge.signedDistance(((ColoredPoint) point).toPoint3d())) < Config4.SURFACE_TOLERANCE)
                {
                    N++;
                }
            }
            if ((double) N / K < minCoverage)
            {
                Log.LOGGER.debug(strings[8]);
                return null;
            }
            for (Point3 p : probe)
            {
                double r = Kinematics.residual(
                        p.x, p.y, p.z,
                        root.x, root.y, root.z,
                        c1.x, c1.y, c1.z, r2);
                if (Math.abs(r) > maxProbeResidual)
                {
                    Log.LOGGER.debug(strings[84] + r
                                        + strings[61]);
                    return null;
                }
            }
            double re = bestFit.getInitialValues()[4];
            Log.LOGGER.debug(strings[101] + (float) re +
                                strings[89] + bestFit.getLimit());
            Vector3 wU = edge.getDirection(false);
            Log.LOGGER.debug(strings[16] + wU);
            if (Vectors.isValid(wU) && !CollectionUtils.isEmpty(collected))
            {
                Log.LOGGER.debug(strings[41] +
                            wU + strings[59] + bestFit.getLimit());
                Point3 w1 = Vectors.offset(root, wU, edge.getLength(false));
                double er0 = bestFit.getLimit();
                bestFit = fitPlane(root, w1, 0.5F * edge.getRadius(false), collected, false);
                if (bestFit != null && bestFit.getLimit() < Config4.MAX_FIT_ERROR
                        && z.settings.isAccepted(bestFit.getInitialValues()[4]))
                {
                    edge.setParameters(bestFit.getInitialValues(), bestStart, bestEnd);
                    Log.LOGGER.debug(strings[24] + bestFit.getLimit());
                }
            }
            edge.commit();
            Candidate records = new Candidate();
            records.start = bestStart;
            records.end = bestEnd;
            records.axis = edge;
            records.surface = g;
            records.settings = bestFit;
            return records;
        }
        return null;
    }

    public static Candidate fitCandidate(Point3 start, Point3 end, double radius, Config2 cfg, List<IndexStore> items,
            List<AbstractSelection> objectTables, boolean forceWrite, int thread, Map<Association, Association> link,
            int revision)
    {
        Axis seed = new Axis(null, cfg);
        seed.setEndpoints(start, end, 1.1 * radius);
        seed.commit();
        seed.setName(strings[77], false);
        Vector3 direction = Vectors.direction(start, end);
        List volumes = new ArrayList<>();
        volumes.add(new Constraint(seed));
        List points = Intersector.intersect(volumes, items, objectTables, cfg, revision, forceWrite, thread, null, 0,
                Candidate::new, link);
        if (CollectionUtils.isEmpty(points))
        {
            return null;
        }
        double[] guess = Kinematics.initialGuess(start, end, radius);
        AbstractSimulationConfig fit = new Kinematics();
        fit.setInitialValues(guess);
        double length = Vectors.distance(start, end);
        short[] mask = new short[points.size()];
        for (int i = 0; i < points.size(); i++)
        {
            ColoredPoint point = (ColoredPoint) points.get(i);
            double along = Vectors.dotComponents(point.getX() - start.x, point.getY() - start.y, point.getZ() - start.z,
                    direction.x, direction.y, direction.z);
            mask[i] = along > 0.0 && along < length ? (short) 1 : (short) 0;
        }
        fit.computeWeights(points, mask, new double[points.size()]);
        double[] params = fit.getInitialValues();
        double error = fit.getLimit();
        if (!Double.isNaN(error) && !(error > Config4.MAX_FIT_ERROR))
        {
            double fittedRadius = params[4];
            Axis axis = new Axis(null, cfg);
            axis.setEndpoints(start, end, (float) fittedRadius);
            Vector3 axisDirection = axis.getDirection(false);
            Log.LOGGER.debug(strings[33] + axisDirection);
            Log.LOGGER.debug(strings[15] + error);
            axis.commit();
            Candidate result = new Candidate();
            result.start = start;
            result.end = end;
            result.axis = axis;
            result.settings = fit;
            return result;
        }
        return null;
    }

    private static Candidate fitAlongDirection(List<ColoredPoint> points, Vector3 direction, double maxRadius,
            double minHeight, Candidate previous)
    {
        if (CollectionUtils.isEmpty(points))
        {
            return null;
        }
        if (direction != null && direction.lengthSquared() != 0.0)
        {
            Vector3 unit = new Vector3(direction);
            unit.normalize();
            BaseElement frame = new BaseElement();
            frame.setNormal((Tuple3) unit, false);
            Bounds bounds = new Bounds();
            addItems(bounds, points, frame);
            double sizeX = bounds.getSizeX();
            double sizeY = bounds.getSizeY();
            if (bounds.getSizeZ() < minHeight)
            {
                return null;
            }
            double radius = 0.5 * Math.max(sizeX, sizeY);
            double minX = bounds.getMin().x;
            double minY = bounds.getMin().y;
            double minZ = bounds.getMin().z;
            double maxZ = bounds.getMax().z;
            Point3 start = frame.toGlobalPoint(minX + radius, minY + radius, minZ);
            Point3 end = frame.toGlobalPoint(minX + radius, minY + radius, maxZ);
            FitResult previousFit = previous != null ? previous.settings : null;
            AbstractSimulationConfig fit = fitPlane(start, end, radius, points, false);
            if (fit != null && !(fit.getLimit() > Config4.MAX_FIT_ERROR) && !(fit.getInitialValues()[4] > maxRadius))
            {
                if (previousFit != null && fit.getLimit() > previousFit.getLimit())
                {
                    return null;
                }
                Candidate result = new Candidate();
                result.settings = fit;
                result.start = start;
                result.end = end;
                return result;
            }
            return null;
        }
        return null;
    }

    private static Candidate refineCandidate(List<ColoredPoint> points, Bounds bounds, Point3 start, Point3 end,
            double radius, double minRadius, double maxRadius, double spacing, Candidate previous)
    {
        if (CollectionUtils.isEmpty(points))
        {
            return null;
        }
        Candidate result = null;
        AbstractSimulationConfig previousFit = previous != null ? previous.settings : null;
        Point3 previousStart = previous != null ? previous.start : null;
        Point3 previousEnd = previous != null ? previous.end : null;
        Candidate best = previous;
        if (start == null || end == null || radius == 0.0)
        {
            for (Object direction : SearchUtil.DIRECTIONS)
            {
                Candidate found = fitAlongDirection(points, (Vector3) direction, maxRadius, spacing, best);
                if (found != null)
                {
                    best = found;
                }
            }
            return result;
        }
        AbstractSimulationConfig fit = fitPlane(start, end, radius, points, false);
        if (fit != null && fit.getLimit() < Config4.MAX_FIT_ERROR && fit.getInitialValues()[4] < maxRadius
                && fit.getInitialValues()[4] > minRadius && (previousFit == null || fit.getLimit() < previousFit.getLimit()))
        {
            AbstractSimulationConfig accepted = fit;
            Vector3 direction = Vectors.direction(start, end);
            Vector3 axisDirection = Kinematics.axisDirection(accepted.getInitialValues());
            if (Vectors.dot(axisDirection, direction) < 0.0)
            {
                axisDirection.negate();
            }
            double min = Double.POSITIVE_INFINITY;
            double max = Double.NEGATIVE_INFINITY;
            // Extent of the bounding box corners along the fitted axis.
            for (Point3f corner : bounds.getCorners(false))
            {
                double along = Vectors.dotComponents(corner.x, corner.y, corner.z, axisDirection.x, axisDirection.y,
                        axisDirection.z);
                if (along < min)
                {
                    min = along;
                }
                if (along > max)
                {
                    max = along;
                }
            }
            double extent = max - min;
            Point3 middle = Vectors.midpoint(start, end);
            Point3 newStart = Vectors.offset(middle, axisDirection, -0.5 * extent);
            Point3 newEnd = Vectors.offset(middle, axisDirection, 0.5 * extent);
            result = new Candidate();
            result.settings = accepted;
            result.start = newStart;
            result.end = newEnd;
            return result;
        }
        return result;
    }

    public static String detect(RenderJob request, int index, Map<Association, Association> link, int revision)
    {
        List items = request.objects;
        Point3 origin = request.position;
        Config2 frame = request.settings;
        boolean flipped = request.useCache;
        int thread = request.level;
        String debugName = request.outputPath;
        Object options = request.source;
        Settings3 settings = request.options;
        boolean limitRadius = Config4.LIMIT_RADIUS;
        double minRadius = Config4.MIN_RADIUS;
        double maxRadius = Config4.MAX_RADIUS;
        SettingsHolder2 fitOptions = new SettingsHolder2(limitRadius, minRadius, maxRadius);
        fitOptions.origin = origin;
        fitOptions.surface = frame;
        fitOptions.addAllItems(items);
        fitOptions.debugName = debugName;
        fitOptions.hint = null;
        fitOptions.interactive = true;
        fitOptions.owner = AppContext4.getInstance() != null ? AppContext4.getInstance().createProgress() : null;
        ProgressPanel.startTask(fitOptions.owner, Messages.format(strings[23], new Object[0]));
        fitOptions.weight = 100.0F;
        if (fitOptions.owner != null)
        {
            fitOptions.owner.setIndeterminate(true);
        }
        String name = strings[39] + index;
        fitOptions.hint = null;
        fitOptions.p_at_end = false;
        fitOptions.makeTube = false;
        boolean returnMessage = false;
        boolean notifyChanges = false;
        boolean selectNew = true;
        boolean locked = true;
        boolean selectable = true;
        boolean visible = false;
        boolean addToSelection = false;
        if (options instanceof String)
        {
            PropertyMap parsed = Lookup.parse((String) options);
            if (parsed != null)
            {
                Iterator iterator = parsed.getEntries().iterator();
                while (iterator.hasNext())
                {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    String lower = key.toLowerCase();
                    // A key without a value switches its option on.
                    if (lower.equals(strings[95]))
                    {
                        fitOptions.makeTube = value == null || "".equals(value);
                        if (fitOptions.makeTube)
                        {
                            fitOptions.p_at_end = true;
                        }
                    } else if (lower.equals(strings[71]))
                    {
                        fitOptions.p_at_end = value == null || "".equals(value);
                    } else if (lower.equals(strings[6]))
                    {
                        returnMessage = value == null || "".equals(value);
                    } else if (lower.equals(strings[37]))
                    {
                        notifyChanges = value == null || "".equals(value);
                    } else if (lower.equals(strings[94]))
                    {
                        locked = value == null || "".equals(value);
                    } else if (lower.equals(strings[90]))
                    {
                        selectable = value == null || "".equals(value);
                    } else if (lower.equals(strings[20]))
                    {
                        visible = value == null || "".equals(value);
                    } else if (lower.equals(strings[67]))
                    {
                        limitRadius = true;
                        minRadius = Double.parseDouble(value.trim());
                    } else if (lower.equals(strings[88]))
                    {
                        limitRadius = true;
                        maxRadius = Double.parseDouble(value.trim());
                    } else if (lower.equals(strings[21]))
                    {
                        addToSelection = value == null || "".equals(value);
                    }
                }
            }
            if (limitRadius)
            {
                fitOptions.settings.configure(limitRadius, minRadius, maxRadius);
            }
        }
        CountStatus started = new CountStatus();
        started.setMode(DetectStage.DETECT);
        started.setState(JobState.ONGOING);
        TaskScheduler.dispatch(new EventArgs(started));
        Shape shape = detectShape(fitOptions, null, flipped, thread, settings, link, revision, notifyChanges, selectNew,
                locked, selectable, visible);
        CountStatus finishedEvent = new CountStatus();
        finishedEvent.setMode(DetectStage.DETECT);
        String message;
        if (shape == null)
        {
            finishedEvent.setState(JobState.DONE_FAIL);
            message = strings[100];
        } else
        {
            if (!CollectionUtils.isBlank(request.title))
            {
                name = request.title;
            }
            if (shape instanceof Axis)
            {
                double diameter = ((Axis) shape).getRadius(false);
                Measure<LengthUnit> quantity = new Measure<>(LengthUnit.METRE, diameter);
                name = MessageFormat.format(request.title != null ? request.title : "",
                        quantity.convertTo(LengthUnit.INCH).rounded(1));
            }
            shape.setName(name, true);
            if (shape.getConfig() != null && shape.getConfig().getAttachment() != null)
            {
                shape.getConfig().getAttachment().fire(Change.GROUP_MODIFIED, settings, false);
            }
            if (addToSelection)
            {
                AppContext3.getInstance().select(shape);
            }
            finishedEvent.setState(JobState.DONE_SUCCESS);
            double length = shape instanceof Cluster ? ((Cluster) shape).getPathLength(false)
                    : ((Axis) shape).getLength(false);
            int segments = shape instanceof Cluster ? ((Cluster) shape).getPointCount() - 1 : 1;
            finishedEvent.setScale(length);
            finishedEvent.setCount(segments);
            finishedEvent.setPayload(shape);
            message = strings[86];
        }
        ProgressPanel.hideTask(fitOptions.owner);
        TaskScheduler.dispatch(new EventArgs(finishedEvent));
        Log.LOGGER.debug(strings[52] + message);
        return returnMessage ? message : null;
    }

    public static Shape detectShape(SettingsHolder2 options, List<AbstractSelection> objectTables, boolean forceWrite,
            int thread, Settings3 settings, Map<Association, Association> link, int revision, boolean notifyChanges,
            boolean selectNew, boolean locked, boolean selectable, boolean visible)
    {
        Settings3 target = settings;
        if (target == null)
        {
            Config2 view = AppContext3.getConfig();
            Counter2 counter = view != null ? view.getCounter() : null;
            target = counter != null && counter.getRoot() != null ? counter.getRoot().getSettings() : null;
        }
        Config2 cfg = target != null ? target.getConfig() : null;
        Axis axis = createSketch(null, options, objectTables, forceWrite, thread, notifyChanges, target, link, revision,
                selectNew, locked, selectable, visible);
        if (axis == null)
        {
            return null;
        }
        if (!notifyChanges && cfg != null && cfg.getCounter() != null && cfg.getAttachment() != null)
        {
            cfg.getCounter().add(axis, target, new Flags2(locked, selectable, visible), selectNew, -1, null);
            cfg.getAttachment().fire(Change.ITEM_ADDED, settings, false, axis);
        }
        if (!options.makeTube)
        {
            return axis;
        }
        Cluster tube = convertToTube(axis, options, objectTables, forceWrite, thread, link, revision, selectNew);
        if (tube == null)
        {
            return null;
        }
        tube.invalidate();
        tube.fireChange(Change.RECALCULATE_SHAPE, false);
        return tube;
    }

    public static Cluster convertToTube(Axis axis, SettingsHolder2 options, List<AbstractSelection> objectTables,
            boolean forceWrite, int thread, Map<Association, Association> link, int revision, boolean selectNew)
    {
        if (axis == null)
        {
            return null;
        }
        Config2 cfg = axis.getConfig();
        Group2 group = axis.getGroup();
        Settings3 target = group != null ? group.getSettings() : null;
        Cluster tube = new Cluster(null, axis.getConfig());
        List path = new ArrayList<>();
        path.add(axis.getPoint(0, false));
        path.add(axis.getPoint(1, false));
        tube.setPoints(path);
        tube.setRadius(0.5F * axis.getRadius(false));
        tube.commit();
        List replaced = new ArrayList<>();
        replaced.add(axis);
        if (AppContext4.getInstance() != null)
        {
            AppContext4.getInstance().fire(EventType.DELETE_ITEMS, replaced);
        }
        if (cfg != null && target != null && cfg.getCounter() != null && cfg.getAttachment() != null)
        {
            boolean locked = axis.isLocked();
            boolean selectable = axis.isSelectable();
            boolean visible = axis.isVisible();
            cfg.getCounter().add(tube, target, new Flags2(locked, selectable, visible), selectNew, -1, null);
            cfg.getAttachment().fire(Change.GROUP_MODIFIED, target, false);
        }
        if (TubeFitter.fit(tube, objectTables, options.getItems(), forceWrite, thread, options.debugName,
                options.settings, link, revision, true, true, true, options.owner) == -1)
        {
            List failed = new ArrayList<>();
            failed.add(tube);
            if (AppContext4.getInstance() != null)
            {
                AppContext4.getInstance().fire(EventType.DELETE_ITEMS, failed);
            }
            return null;
        }
        return tube;
    }

    public static Axis createSketch(Axis existing, SettingsHolder2 options, List<AbstractSelection> objectTables,
            boolean forceWrite, int thread, boolean notifyChanges, Settings3 settings,
            Map<Association, Association> link, int revision, boolean selectNew, boolean locked, boolean selectable,
            boolean visible)
    {
        Settings3 target = settings;
        if (target == null)
        {
            if (existing != null && existing.getGroup() != null)
            {
                target = existing.getGroup().getSettings();
            } else
            {
                Config2 view = AppContext3.getConfig();
                if (view != null)
                {
                    Counter2 counter = view.getCounter();
                    target = counter != null && counter.getRoot() != null ? counter.getRoot().getSettings() : null;
                }
            }
        }
        Config2 cfg = target != null ? target.getConfig() : null;
        if (existing != null && existing.getConfig() != cfg)
        {
            Log.LOGGER.error(strings[79]);
            return null;
        }
        Candidate candidate = searchSurfaceRelaxed(options, objectTables, forceWrite, thread, target,
                Config4.DEFAULT_LENGTH, Config4.SAMPLE_WIDTH, Config4.SAMPLE_HEIGHT, Config4.PROBE_SPACING, link,
                revision);
        if (candidate == null)
        {
            return null;
        }
        Axis created = candidate.axis;
        AbstractSimulationConfig fit = candidate.settings;
        if (created != null && fit != null)
        {
            created.setAttribute(strings[75], fit.toString(), false);
            created.setAttribute(strings[70], Double.valueOf(fit.getLimit()), false);
            boolean extend = options.p_at_end;
            boolean dirGuided = options.start != null && options.end != null;
            Point3 guideStart = dirGuided ? AppContext5.transformPoint(options.start, options.startSurface, cfg) : null;
            Point3 guideEnd = dirGuided ? AppContext5.transformPoint(options.end, options.endSurface, cfg) : null;
            Vector3 guide = dirGuided ? Vectors.direction(guideStart, guideEnd) : null;
            if (dirGuided && !extend)
            {
                // Clip the fitted axis to the projections of the guide points.
                Point3 base = created.getEndpoint(0);
                Vector3 direction = created.getDirection(false);
                BaseElement frame = new BaseElement();
                frame.setOrigin(base);
                frame.setNormal((Tuple3) direction, false);
                double startDepth = frame.depthOf(guideStart.x, guideStart.y, guideStart.z);
                double endDepth = frame.depthOf(guideEnd.x, guideEnd.y, guideEnd.z);
                created.setEndpoints(frame.toGlobalPoint(0.0, 0.0, startDepth), frame.toGlobalPoint(0.0, 0.0, endDepth),
                        0.5 * created.getRadius(false));
                created.updateGeometry();
            }
            if (ProgressPanel.isReadyPanel(options.owner))
            {
                return null;
            }
            if (existing != null)
            {
                existing.setEndpoints(created.getEndpoint(0), created.getEndpoint(1),
                        0.5 * created.getRadius(false));
                existing.updateGeometry();
                existing.updateBounds();
                existing.setAttribute(strings[74], fit.toString(), false);
                existing.setAttribute(strings[5], Double.valueOf(fit.getLimit()), false);
                if (notifyChanges)
                {
                    existing.fireChange(Change.RECALCULATE_SHAPE, false);
                    existing.fireChange(Change.STRUCTURE_MODIFIED, false);
                }
            } else if (notifyChanges && cfg != null && cfg.getCounter() != null && cfg.getAttachment() != null)
            {
                cfg.getCounter().add(created, target, new Flags2(locked, selectable, visible), selectNew, -1,
                        null);
                cfg.getAttachment().fire(Change.ITEM_ADDED, target, false, created);
            }
            Axis result = existing != null ? existing : created;
            if (!extend)
            {
                return result;
            }
            Axis extended = result;
            AbstractSimulationConfig endFit = extendEnds(extended, objectTables, options.getItems(),
                    options.settings, forceWrite, thread, notifyChanges, link, revision, options.owner);
            if (endFit == null)
            {
                return null;
            }
            extended.setAttribute(strings[74], endFit.toString(), false);
            extended.setAttribute(strings[5], Double.valueOf(endFit.getLimit()), false);
            return extended;
        }
        return null;
    }

    public static AbstractSimulationConfig fitPlane(Point3 start, Point3 end, double radius, List<ColoredPoint> points,
            boolean masked)
    {
        if (start != null && end != null && !CollectionUtils.isEmpty(points))
        {
            Vector3 direction = Vectors.direction(start, end);
            if (direction == null)
            {
                return null;
            }
            double length = Vectors.distance(start, end);
            short[] mask = null;
            if (masked)
            {
                mask = new short[points.size()];
                for (int i = 0; i < points.size(); i++)
                {
                    ColoredPoint point = points.get(i);
                    double along = Vectors.dotComponents(point.x() - start.x, point.y() - start.y, point.z() - start.z,
                            direction.x, direction.y, direction.z);
                    mask[i] = along > 0.0 && along < length ? (short) 1 : (short) 0;
                }
            }
            return fitMasked(start, end, radius, points, mask);
        }
        return null;
    }

    public static AbstractSimulationConfig fitMasked(Point3 start, Point3 end, double radius,
            List<ColoredPoint> points, short[] mask)
    {
        if (start != null && end != null && !CollectionUtils.isEmpty(points))
        {
            double[] guess = Kinematics.initialGuess(start, end, radius);
            double[] residuals = new double[points.size()];
            AbstractSimulationConfig fit = new Kinematics();
            fit.setInitialValues(guess);
            fit.computeWeights(points, mask, residuals);
            return fit;
        }
        return null;
    }

    /**
     * Extends the ends of a sketched axis along the points of the stores among {@code items}, keeping out of the
     * selections among {@code limits} (see {@link #extendEnds}).
     */
    public static AbstractSimulationConfig optimizeSketch(Axis sketch, List<? extends Limit> limits,
            List<? extends Limit> items, ToleranceRange range, boolean forceWrite, int thread, boolean notifyChanges,
            Map<Association, Association> link, int revision, ProgressPanel progress)
    {
        List<AbstractSelection> selections = new ArrayList<>();
        for (Limit limit : limits)
        {
            if (limit instanceof AbstractSelection)
            {
                selections.add((AbstractSelection) limit);
            }
        }
        List<IndexStore> stores = new ArrayList<>();
        for (Limit item : items)
        {
            if (item instanceof IndexStore)
            {
                stores.add((IndexStore) item);
            }
        }
        return extendEnds(sketch, selections, stores, range, forceWrite, thread, notifyChanges, link, revision,
                progress);
    }

    public static AbstractSimulationConfig extendEndsFromPick(Axis axis, PickResult pick, ToleranceRange range,
            boolean notifyChanges, Map<Association, Association> link, int revision, ProgressPanel progress)
    {
        if (pick != null && pick.getTarget() != null && pick.getTarget().getIndexStore() != null)
        {
            List items = new ArrayList<>();
            items.add(pick.getTarget().getIndexStore());
            return extendEnds(axis, pick.getSelections(), items, range, false, 0, notifyChanges, link, revision,
                    progress);
        }
        return null;
    }

    public static AbstractSimulationConfig extendEndsByDensity(Axis axis, List<AbstractSelection> objectTables,
            List<IndexStore> items, ToleranceRange range, boolean forceWrite, int thread, boolean notifyChanges,
            Map<Association, Association> link, int revision, ProgressPanel progress)
    {
        if (axis == null)
        {
            Log.LOGGER.error(strings[26]);
            return null;
        }
        Config2 cfg = axis.getConfig();
        boolean[] finished = new boolean[2];
        while (!(finished[0] && finished[1]))
        {
            for (int side = 0; side < 2; side++)
            {
                if (ProgressPanel.isReadyPanel(progress))
                {
                    return null;
                }
                if (finished[side])
                {
                    continue;
                }
                Point3 start = axis.getEndpoint(0);
                Point3 end = axis.getEndpoint(1);
                double radius = 0.5 * axis.getRadius(false);
                Vector3 direction = axis.getDirection(false);
                Point3 tip = side == 0 ? start : end;
                Vector3 outward = side == 0 ? new Vector3(-direction.x, -direction.y, -direction.z)
                        : new Vector3(direction);
                double probeRadius = radius * Config4.END_PROBE_RADIUS_FACTOR;
                BaseElement frame = new BaseElement();
                frame.setOrigin(tip);
                frame.setNormal((Tuple3) outward, false);
                Point3 probeEnd = Vectors.offset(tip, outward, Config4.END_PROBE_OFFSET + Config4.END_PROBE_MIN_DEPTH);
                Axis probe = new Axis(null, cfg);
                probe.setEndpoints(tip, probeEnd, probeRadius);
                probe.commit();
                List volumes = new ArrayList<>();
                volumes.add(new Constraint(probe, IsolationMode.ISOLATE));
                List found = Intersector.intersect(volumes, items, objectTables, cfg, revision, forceWrite, thread,
                        null, 0, Candidate::new, link);
                if (CollectionUtils.isEmpty(found))
                {
                    finished[side] = true;
                    continue;
                }
                List local = new ArrayList<>();
                Bounds bounds = new Bounds();
                for (Object point : found)
                {
                    Point3f localPoint = frame.toLocal(((ColoredPoint) point).toVector());
                    local.add(new Candidate(localPoint.x, localPoint.y, localPoint.z));
                    bounds.add((FloatTuple3) localPoint);
                }
                float depth = bounds.getUpper().z;
                if (depth < Config4.END_PROBE_MIN_DEPTH)
                {
                    finished[side] = true;
                    continue;
                }
                int binCount = (int) (depth / (float) Config4.BIN_SIZE);
                Histogram inside = new Histogram(binCount, Config4.BIN_SIZE, 0.0);
                Histogram shell = new Histogram(binCount, Config4.BIN_SIZE, 0.0);
                double[] distances = Kinematics.distances(local, 0.0, 0.0, 0.0, 0.0, 0.0, Config4.END_PROBE_OFFSET,
                        radius);
                double tolerance = Config4.SHELL_TOLERANCE_FACTOR * radius;
                for (int k = 0; k < local.size(); k++)
                {
                    ColoredPoint point = (ColoredPoint) local.get(k);
                    double distance = distances[k];
                    if (distance < -tolerance)
                    {
                        inside.addValue(point.z());
                    } else if (distance < tolerance)
                    {
                        shell.addValue(point.z());
                    }
                }
                int max = Math.max(inside.size(), shell.size());
                if (max < Config4.BIN_WINDOW)
                {
                    finished[side] = true;
                    continue;
                }
                int cut = -1;
                int[] limits = SettingsHolder2.pointCountLimits(radius, 3.0 * Config4.POINT_SPACING);
                int minShell = limits[0];
                int maxInside = limits[1];
                // The end is where points fill the inside or the mantle runs thin.
                for (int bin = 0; bin < max - Config4.BIN_WINDOW; bin++)
                {
                    int insideCount = 0;
                    int shellCount = 0;
                    for (int k = 0; k < Config4.BIN_WINDOW; k++)
                    {
                        insideCount += bin + k < inside.size() ? inside.getBin(bin + k) : 0;
                        shellCount += bin + k < shell.size() ? shell.getBin(bin + k) : 0;
                    }
                    if (insideCount > maxInside)
                    {
                        Log.LOGGER.debug(strings[49] + side + strings[53] + bin + strings[81] + insideCount
                                + strings[38] + maxInside + "");
                        cut = bin;
                        break;
                    }
                    if (shellCount < minShell)
                    {
                        Log.LOGGER.debug(strings[49] + side + strings[53] + bin + strings[40] + shellCount
                                + strings[4] + minShell + "");
                        cut = bin;
                        break;
                    }
                }
                boolean refine = false;
                int endBin = cut;
                if (endBin == -1)
                {
                    endBin = max - 1;
                    refine = true;
                } else
                {
                    finished[side] = true;
                }
                Point3 newEnd = Vectors.offset(side == 0 ? start : end, outward, endBin * Config4.BIN_SIZE);
                if (refine)
                {
                    BaseElement endFrame = new BaseElement();
                    endFrame.setOrigin(newEnd);
                    endFrame.setNormal((Tuple3) outward, false);
                    Sample sample = SearchUtil.search(endFrame, 2.0 * probeRadius, 2.0 * probeRadius, null, cfg,
                            found, range, null, null, true, Config4.SAMPLE_WIDTH, Config4.SAMPLE_HEIGHT,
                            Config4.PROFILE_RESOLUTION, 0.0, Double.POSITIVE_INFINITY, Config4.PROFILE_TOLERANCE);
                    if (sample != null && SearchUtil.isClose(sample.thickness, radius))
                    {
                        newEnd = new Point3(sample.getX(), sample.getY(), sample.getZ());
                        Log.LOGGER.debug(strings[27]);
                    }
                }
                axis.setEndpoint(side, newEnd);
                axis.updateGeometry();
                if (notifyChanges)
                {
                    axis.updateBounds();
                    axis.fireChange(Change.RECALCULATE_SHAPE, false);
                    axis.invalidate();
                }
            }
        }
        return axis == null ? null : axis.refit(items, objectTables, forceWrite, thread, link, revision);
    }

    public static void main(String[] args)
    {
        double spacing = 1.0;
        double columns = 4.0;
        double rows = 4.0;
        double heightFactor = 4.0;
        double minRadius = 0.02;
        double maxRadius = 0.4;
        double pointSpacing = 0.003;
        double noise = 0.001;
        Path path = Paths.get(strings[73], strings[98], strings[32]);
        FileUtil.ensureDirectory(path);
        String outputDir = path.toString();
        Random random = new Random(0L);
        Config2 cfg = null;
        Log.LOGGER.debug(strings[56]);
        List points = new ArrayList<>();
        Vector3 up = new Vector3(0.0, 0.0, 1.0);
        // Builds a grid of noisy vertical test cylinders.
        for (int i = 0; i < columns; i++)
        {
            for (int j = 0; j < rows; j++)
            {
                Point3 bottom = new Point3(i * spacing, j * spacing, 0.0);
                Point3 top = new Point3(i * spacing, j * spacing, heightFactor * spacing);
                double radius = minRadius + random.nextDouble() * (maxRadius - minRadius);
                Log.LOGGER.debug(strings[10] + bottom + strings[63] + top + strings[54] + radius);
                List cylinder = new ArrayList<>();
                BaseElement frame = new BaseElement();
                frame.setNormal((Tuple3) up, false);
                frame.setOrigin(Vectors.midpoint(bottom, top));
                double length = Vectors.distance(bottom, top);
                int count = (int) (2 * Math.PI * radius * length / (pointSpacing * pointSpacing));
                for (int k = 0; k < count; k++)
                {
                    double angle = random.nextDouble() * 2.0 * Math.PI;
                    double along = (random.nextDouble() - 0.5) * length;
                    double pointRadius = radius + (random.nextDouble() - 0.5) * noise;
                    double cos = Math.cos(angle);
                    double sin = Math.sin(angle);
                    double localX = pointRadius * cos;
                    double localY = pointRadius * sin;
                    double localZ = along;
                    double globalX = frame.pointX(localX, localY, localZ);
                    double globalY = frame.pointY(localX, localY, localZ);
                    double globalZ = frame.pointZ(localX, localY, localZ);
                    cylinder.add(new Candidate(globalX, globalY, globalZ));
                }
                if (!CollectionUtils.isEmpty(cylinder))
                {
                    points.addAll(cylinder);
                }
            }
        }
        Log.LOGGER.debug(strings[60] + points.size());
        Log.LOGGER.debug(strings[87]);
        double sliceThickness = 0.1;
        double step = 0.1;
        double chainGap = 5.0 * step;
        double resolution = 0.003;
        double tolerance = 0.01;
        double weight = 1.0;
        Bounds bounds = new Bounds();
        addItems(bounds, points, null);
        int countX = (int) (bounds.getSizeX() / step);
        int countY = (int) (bounds.getSizeY() / step);
        int countZ = (int) (bounds.getSizeZ() / step);
        if (countX > 1 && countY > 1 && countZ > 1)
        {
            Point3 center = bounds.getCenter();
            new Point3();
            Point3[] origins = new Point3[3];
            origins[0] = new Point3(bounds.getMin().x, center.y, center.z);
            origins[1] = new Point3(center.x, bounds.getMin().y, center.z);
            origins[2] = new Point3(center.x, center.y, bounds.getMin().z);
            int[] counts = new int[3];
            counts[0] = countX;
            counts[1] = countY;
            counts[2] = countZ;
            Vector3[] firstAxes = new Vector3[3];
            firstAxes[0] = Vectors.unitY();
            firstAxes[1] = Vectors.unitZ();
            firstAxes[2] = Vectors.unitX();
            Vector3[] secondAxes = new Vector3[3];
            secondAxes[0] = Vectors.unitZ();
            secondAxes[1] = Vectors.unitX();
            secondAxes[2] = Vectors.unitY();
            Vector3[] sweepAxes = new Vector3[3];
            sweepAxes[0] = Vectors.unitX();
            sweepAxes[1] = Vectors.unitY();
            sweepAxes[2] = Vectors.unitZ();
            Vector3[] extents = new Vector3[3];
            extents[0] = new Vector3(bounds.getSizeY(), bounds.getSizeZ(), sliceThickness);
            extents[1] = new Vector3(bounds.getSizeZ(), bounds.getSizeX(), sliceThickness);
            extents[2] = new Vector3(bounds.getSizeX(), bounds.getSizeY(), sliceThickness);
            String[] labels = new String[3];
            labels[0] = strings[3];
            labels[1] = strings[105];
            labels[2] = strings[44];
            new HashMap<>();
            List shapes = new ArrayList<>();
            for (int axisIndex = 0; axisIndex < 3; axisIndex++)
            {
                if (axisIndex == 2)
                {
                    Vector3 sweep = sweepAxes[axisIndex];
                    List slices = new ArrayList<>();
                    for (int s = 0; s < counts[axisIndex]; s++)
                    {
                        Point3 sliceOrigin = Vectors.offset(origins[axisIndex], sweep, s * step);
                        BaseElement frame = new BaseElement();
                        frame.setOrigin(sliceOrigin);
                        frame.setAxes(firstAxes[axisIndex], secondAxes[axisIndex], false, false);
                        double halfWidth = 0.6 * extents[axisIndex].x;
                        double halfHeight = 0.6 * extents[axisIndex].y;
                        double halfDepth = 0.5 * extents[axisIndex].z;
                        String sliceName = labels[axisIndex] + (s + 1);
                        PointClusterer slice = PointClusterer.buildTrackedCluster(frame, 2.0 * halfWidth, 2.0 * halfHeight, cfg,
                                points, Config4.PROFILE_RESOLUTION, 0.0, 0.0, outputDir, sliceName, true, null,
                                resolution, sliceThickness, tolerance, weight, Config4.PROFILE_TOLERANCE);
                        if (slice != null && !CollectionUtils.isEmpty(slice.points))
                        {
                            slices.add(slice.points);
                        }
                    }
                    List chains = PointClusterer.groupsOf(slices, Config4.CHAIN_TOLERANCE, chainGap, true, true);
                    if (!CollectionUtils.isEmpty(chains))
                    {
                        Log.LOGGER.debug(labels[axisIndex] + strings[106] + chains.size() + strings[13]);
                        int chainNumber = 0;
                        for (Object element : chains)
                        {
                            List chain = (List) element;
                            chainNumber++;
                            Sample first = (Sample) chain.get(0);
                            Sample last = (Sample) chain.get(chain.size() - 1);
                            Axis axis = new Axis(null, cfg);
                            axis.setName(labels[axisIndex] + chainNumber, false);
                            Point3 chainStart = new Point3(first.getX(), first.getY(), first.getZ());
                            Point3 chainEnd = new Point3(last.getX(), last.getY(), last.getZ());
                            double chainRadius = 0.5 * (first.thickness + last.thickness);
                            axis.setEndpoints(chainStart, chainEnd, chainRadius);
                            axis.commit();
                            shapes.add(axis);
                            Log.LOGGER.debug(strings[12]
                                    + CollectionUtils.formatMeasurement(chainStart.x, chainStart.y, chainStart.z, strings[64], "")
                                    + strings[66]
                                    + CollectionUtils.formatMeasurement(chainEnd.x, chainEnd.y, chainEnd.z, strings[99], "")
                                    + strings[18] + CollectionUtils.format(Double.valueOf(chainRadius)));
                        }
                    }
                }
            }
            Log.LOGGER.debug(strings[19]);
            return;
        }
        Log.LOGGER.error(strings[82]);
    }

    public static Candidate searchSurfaceRelaxed(
            SettingsHolder2 z, List<AbstractSelection> objectTables,
            boolean forceWrite, int thread, Settings3 anchor0, double sw, double sh,
            double dw, double dh, Map<Association, Association> link, int revision)
    {
        double maxProbeResidual = 0.01;
        Config2 cfg = anchor0 != null ? anchor0.getConfig() : null;
        Counter2 counter = cfg != null ? cfg.getCounter() : null;
        Attachment disp = cfg != null ? cfg.getAttachment() : null;
        boolean dirGuided = z.start != null && z.end != null;
        LineFeature g = null;
        Vector3[] normals = null;
        if (z.lastNormal != null)
        {
            Vector3 n0 = new Vector3(AppContext5.transformDirection(z.lastNormal, z.normalSurface, cfg));
            Vectors.isValid(n0);
            normals = new Vector3[]{n0};
        }

        Point3[] probe = null;
        Point3 startRs = dirGuided ? AppContext5.transformPoint(z.start, z.startSurface, cfg) : null;
        Point3 endRs = dirGuided ? AppContext5.transformPoint(z.end, z.endSurface, cfg) : null;
        Vector3 z_guide = dirGuided ? Vectors.direction(startRs, endRs) : null;
        if (z.origin == null)
        {
            if (dirGuided)
            {
                if (z_guide != null)
                {
                    double d = Vectors.distance(startRs, endRs);
                    int N = Math.min(1 + (int) ((float) d / dh), Config4.MAX_PROBES);
                    double t = N == 1 ? 0.0 : d / (N - 1);
                    probe = new Point3[N];
                    for (int i = 0; i < N; i++)
                    {
                        probe[i] = Vectors.offset(startRs, z_guide, i * t);
                    }
                } else
                {
                    probe = new Point3[]{startRs};
                }
            }
        } else
        {
            probe = new Point3[]{AppContext5.transformPoint(z.origin, z.surface, cfg)};
        }

        if (probe == null)
        {
            Log.LOGGER.debug(strings[58]);
            return null;
        }

        Point3 bestCentroid = null;
        Point3 bestRep_pos = null;
        Vector3 normal = null;
        double bestThickness = 0.0;

        if (z.debugName != null)
        {
            CollectionUtils.validateNames(z.debugName, strings[7], true);
        }

        Log.LOGGER.debug(strings[76] + probe.length + "");
        Sample[] blobs = new Sample[probe.length];
        for (int probeIndex = 0; probeIndex < probe.length; probeIndex++)
        {
            if (ProgressPanel.isReadyPanel(z.owner))
            {
                return null;
            }
            blobs[probeIndex] = SearchUtil.trace(probe[probeIndex], normals, sw, sh, dw, z.settings, cfg, z.getItems(),
                    objectTables, forceWrite, thread, z.debugName, strings[72] + probeIndex, true, link, revision);
        }

        List<Integer> topGroup = PointClusterer.clusterIndices(blobs);
        if (!CollectionUtils.isEmpty(topGroup))
        {
            int idx = topGroup.get(0);
            Sample best = blobs[idx];
            if (best == null)
            {
                Log.LOGGER.error(strings[0]);
                return null;
            }

            bestRep_pos = new Point3(best.getX(), best.getY(), best.getZ());
            bestThickness = best.thickness;
            bestCentroid = probe[idx];
            if (topGroup.size() == 1)
            {
                Log.LOGGER.debug(strings[104]);
                normal = new Vector3(best.getFrame().getNormal());
                normal.normalize();
            } else
            {
                Sample blob1 = blobs[topGroup.get(topGroup.size() - 1)];
                Point3 rep_pos2 = new Point3(blob1.getX(), blob1.getY(), blob1.getZ());
                normal = Vectors.direction(bestRep_pos, rep_pos2);

                if (dirGuided)
                {
                    double thicknessSum = 0.0;
                    for (int i : topGroup)
                    {
                        thicknessSum += blobs[i].thickness;
                    }
                    Candidate direct =
                        fitCandidate(bestRep_pos, rep_pos2, thicknessSum / topGroup.size(),
                                     cfg, z.getItems(), objectTables,
                                     forceWrite, thread, link, revision);
                    if (direct != null)
                    {
                        direct.surface = g;
                        return direct;
                    }
                }
            }
        }

        Point3 searchStart = null;
        Point3 searchEnd = null;
        double searchRadius = 0.0;
        double probeLength = 0.2 * sw;
        Shape seed;
        if (bestRep_pos != null && normal != null && bestCentroid != null)
        {
            Log.LOGGER.debug(strings[78]);
            Log.LOGGER.debug(strings[92] + bestRep_pos);
            Log.LOGGER.debug(strings[30] + normal);
            Log.LOGGER.debug(strings[31] + bestThickness);
            searchStart = Vectors.offset(bestRep_pos, normal, -dh / 2.0);
            searchEnd = Vectors.offset(bestRep_pos, normal, dh / 2.0);
            searchRadius = bestThickness;
            seed = new Axis(null, cfg);
            Point3 seedStart;
            Point3 seedEnd;
            if (dirGuided)
            {
                double startOffset = Vectors.dot(Vectors.difference(bestRep_pos, startRs), normal);
                double endOffset = Vectors.dot(Vectors.difference(bestRep_pos, endRs), normal);
                seedStart = Vectors.offset(bestRep_pos, normal, startOffset);
                seedEnd = Vectors.offset(bestRep_pos, normal, endOffset);
            } else
            {
                seedStart = Vectors.offset(bestRep_pos, normal, -sw / 2.0);
                seedEnd = Vectors.offset(bestRep_pos, normal, sw / 2.0);
            }
            ((Axis) seed).setEndpoints(seedStart, seedEnd, 1.2 * bestThickness);
        } else
        {
            Log.LOGGER.debug(strings[9] + probeLength + "");
            bestCentroid = probe[0];
            seed = new SphereItem(null, cfg);
            ((SphereItem) seed).setCenter(bestCentroid, cfg, false);
            ((SphereItem) seed).setRadius(0.5 * probeLength, false);
        }
        if (seed == null)
        {
            return null;
        }
        seed.commit();
        seed.setName(strings[103], false);
        List volumes = new ArrayList<>();
        volumes.add(new Constraint(seed));
        List points = Intersector.intersect(volumes, z.getItems(), objectTables, cfg, revision, forceWrite, thread, null, 0,
                Candidate::new, link);
        Log.LOGGER.debug(strings[47] + (points != null ? points.size() : 0));
        if (CollectionUtils.isEmpty(points))
        {
            Log.LOGGER.debug(strings[45]);
            return null;
        }
        double seedRadius = 0.5 * probeLength;
        VoxelGrid grid = new VoxelGrid(100, 0.009999999776482582, points, cfg);
        Cell seedCell = grid.nearestCell(bestCentroid.x, bestCentroid.y, bestCentroid.z, seedRadius);
        if (seedCell == null)
        {
            Log.LOGGER.debug(strings[43]);
            return null;
        }
        Traversal2 traversal = new Traversal2(grid, seedCell);
        Candidate current = new Candidate();
        Point3 bestStart = null;
        Point3 bestEnd = null;
        AbstractSimulationConfig firstFit = null;
        AbstractSimulationConfig bestFit = null;
        int firstIteration = 0;
        int pointCount = 0;
        Bounds bounds = new Bounds();
        List collected = new ArrayList<>();
        List pending = new ArrayList<>();
        List visited = new ArrayList<>();
        int iteration = 0;
        // Grows the region layer by layer and refits until the fit stops improving.
        while (true)
        {
            if (ProgressPanel.isReadyPanel(z.owner))
            {
                return null;
            }
            List layer = traversal.nextLayer(Config4.LAYER_STEP);
            if (traversal.isDone())
            {
                break;
            }
            if (layer != null)
            {
                visited.addAll(layer);
                for (Object cell : layer)
                {
                    List neighbors = ((Cell) cell).getPoints();
                    if (neighbors != null)
                    {
                        pending.addAll(neighbors);
                    }
                }
            }
            int total = pointCount + pending.size();
            if (total > pointCount + Config4.MIN_NEW_POINTS)
            {
                pointCount = total;
                collected.addAll(pending);
                addItems(bounds, pending, null);
                pending.clear();
                iteration++;
                Candidate refined = refineCandidate(collected, bounds, searchStart, searchEnd, searchRadius,
                        z.settings.getStep(), z.settings.getLimit(), dh, current);
                if (refined == null)
                {
                    continue;
                }
                AbstractSimulationConfig fit = refined.settings;
                bestStart = refined.start;
                bestEnd = refined.end;
                current = refined;
                boolean finished = false;
                if (firstFit == null)
                {
                    firstFit = fit;
                    bestFit = firstFit;
                    firstIteration = iteration;
                } else if (fit.getLimit() < bestFit.getLimit())
                {
                    bestFit = fit;
                }
                searchStart = bestStart;
                searchEnd = bestEnd;
                searchRadius = (float) fit.getInitialValues()[4];
                if (iteration > firstIteration + Config4.MAX_STALE_ITERATIONS || iteration >= Config4.MAX_ITERATIONS)
                {
                    finished = true;
                }
                if (finished)
                {
                    break;
                }
            }
            if (iteration > Config4.MAX_ITERATIONS)
            {
                break;
            }
        }
        if (bestFit == null && searchStart != null && searchEnd != null)
        {
            collected = points;
            bestStart = new Point3(searchStart);
            bestEnd = new Point3(searchEnd);
            bestFit = new Kinematics();
            bestFit.setInitialValues(Kinematics.initialGuess(bestStart, bestEnd, searchRadius));
            Vector3 axisDirection = Vectors.direction(bestStart, bestEnd);
            double lenF = Vectors.distance(bestStart, bestEnd);
            short[] mask = new short[collected.size()];
            for (int i = 0; i < collected.size(); i++)
            {
                Point3f ps2 = ((ColoredPoint) collected.get(i)).toVector();
                double along = Vectors.dotComponents(ps2.x - searchStart.x, ps2.y - searchStart.y, ps2.z - searchStart.z,
                        axisDirection.x, axisDirection.y, axisDirection.z);
                mask[i] = along > 0.0 && along < lenF ? (short) 1 : (short) 0;
            }
            double[] ps = new double[collected.size()];
            bestFit.process(collected, mask);
            if (Double.isNaN(bestFit.getLimit()))
            {
                Log.LOGGER.debug(strings[68] + bestFit.getLimit());
                return null;
            }
            Log.LOGGER.debug(strings[65]);
        }

        if (bestStart != null && bestEnd != null)
        {
            Axis edge = new Axis(null, cfg);
            double[] x = bestFit.getInitialValues();
            edge.setEndpoints(bestStart, bestEnd, (float) x[4]);
            edge.setParameters(x, bestStart, bestEnd);
            Point3 root = edge.getEndpoint(0);
            Point3 c1 = edge.getEndpoint(1);
            double r2 = 0.5 * edge.getRadius(false);
            double minCoverage = 0.05;
            double f2 = Config4.POINT_SPACING * Config4.POINT_SPACING;
            int K = (int) (2 * Math.PI * r2 * edge.getLength(false) / f2);
            int N = 0;
            for (Object point : collected)
            {
                if (Math.abs(edge.signedDistance(((ColoredPoint) point).toPoint3d())) < Config4.SURFACE_TOLERANCE)
                {
                    N++;
                }
            }
            double coverage = (double) N / K;
            for (Point3 p : probe)
            {
                double r = Kinematics.residual(
                        p.x, p.y, p.z,
                        root.x, root.y, root.z,
                        c1.x, c1.y, c1.z, r2);
                if (Math.abs(r) > maxProbeResidual)
                {
                    Log.LOGGER.debug(strings[1] + r
                                        + strings[51]);
                    return null;
                }
            }
            double re = bestFit.getInitialValues()[4];
            Log.LOGGER.debug(strings[91] + (float) re +
                                strings[11] + bestFit.getLimit());
            Vector3 wU = edge.getDirection(false);
            Log.LOGGER.debug(strings[16] + wU);
            if (Vectors.isValid(wU) && !CollectionUtils.isEmpty(collected))
            {
                Log.LOGGER.debug(strings[35] +
                            wU + strings[69] + bestFit.getLimit());
                Point3 w1 = Vectors.offset(root, wU, edge.getLength(false));
                double er0 = bestFit.getLimit();
                bestFit = fitPlane(root, w1, 0.5F * edge.getRadius(false), collected, false);
                if (bestFit != null && bestFit.getLimit() < Config4.MAX_FIT_ERROR
                        && z.settings.isAccepted(bestFit.getInitialValues()[4]))
                {
                    edge.setParameters(bestFit.getInitialValues(), bestStart, bestEnd);
                    Log.LOGGER.debug(strings[22] + bestFit.getLimit());
                }
            }
            edge.commit();
            Candidate records = new Candidate();
            records.start = bestStart;
            records.end = bestEnd;
            records.axis = edge;
            records.surface = g;
            records.settings = bestFit;
            return records;
        }
        return null;
    }

    public static AbstractSimulationConfig extendEnds(Axis axis, List<AbstractSelection> objectTables,
            List<IndexStore> items, ToleranceRange range, boolean forceWrite, int thread, boolean notifyChanges,
            Map<Association, Association> link, int revision, ProgressPanel progress)
    {
        if (axis == null)
        {
            Log.LOGGER.error(strings[62]);
            return null;
        }
        Config2 cfg = axis.getConfig();
        boolean[] finished = new boolean[2];
        while (!(finished[0] && finished[1]))
        {
            for (int side = 0; side < 2; side++)
            {
                if (ProgressPanel.isReadyPanel(progress))
                {
                    return null;
                }
                if (finished[side])
                {
                    continue;
                }
                Point3 start = axis.getEndpoint(0);
                Point3 end = axis.getEndpoint(1);
                double radius = 0.5 * axis.getRadius(false);
                Vector3 direction = axis.getDirection(false);
                Point3 tip = side == 0 ? start : end;
                Vector3 outward = side == 0 ? new Vector3(-direction.x, -direction.y, -direction.z)
                        : new Vector3(direction);
                double probeRadius = radius * Config4.END_PROBE_RADIUS_FACTOR;
                BaseElement frame = new BaseElement();
                frame.setOrigin(tip);
                frame.setNormal((Tuple3) outward, false);
                double reach = Config4.END_PROBE_OFFSET + Config4.BIN_SIZE * Config4.BIN_WINDOW;
                Point3 probeEnd = Vectors.offset(tip, outward, reach);
                Axis probe = new Axis(null, cfg);
                probe.setEndpoints(tip, probeEnd, probeRadius);
                probe.commit();
                List volumes = new ArrayList<>();
                volumes.add(new Constraint(probe));
                List found = Intersector.intersect(volumes, items, objectTables, cfg, revision, forceWrite, thread,
                        null, 0, Candidate::new, link);
                if (CollectionUtils.isEmpty(found))
                {
                    finished[side] = true;
                    continue;
                }
                double tolerance = Config4.SHELL_TOLERANCE_FACTOR * radius;
                double binSize = Config4.BIN_SIZE;
                int binCount = (int) (reach / binSize);
                Histogram inside = new Histogram(binCount, binSize, 0.0);
                Histogram shell = new Histogram(binCount, binSize, 0.0);
                for (Object element : found)
                {
                    Point3 point = ((ColoredPoint) element).toPoint3d();
                    double localX = frame.localX(point);
                    double localY = frame.localY(point);
                    double localZ = frame.localZ(point);
                    double distance = Math.sqrt(localX * localX + localY * localY) - radius;
                    if (distance < -tolerance)
                    {
                        inside.addValue(localZ);
                    } else if (distance < tolerance)
                    {
                        shell.addValue(localZ);
                    }
                }
                int cut = -1;
                // Expected number of mantle points in one window of bins.
                double minShellCount = binSize / 0.01 * (2.0 * radius / 0.1) * 100.0;
                int maxSparseWindows = 5;
                int sparseWindows = 0;
                int lastSparse = -1;
                int window = Config4.BIN_WINDOW;
                int lastStart = binCount - window;
                for (int bin = 0; bin < lastStart; bin++)
                {
                    int shellCount = 0;
                    int insideCount = 0;
                    for (int k = 0; k < window; k++)
                    {
                        shellCount += bin + k < shell.size() ? shell.getBin(bin + k) : 0;
                        insideCount += bin + k < inside.size() ? inside.getBin(bin + k) : 0;
                    }
                    if (shellCount < minShellCount)
                    {
                        lastSparse = bin;
                        sparseWindows++;
                    }
                    if (insideCount > 2.0 * minShellCount)
                    {
                        Log.LOGGER.debug(strings[102] + side + strings[80] + bin + strings[46] + insideCount
                                + strings[96] + minShellCount + "");
                        cut = bin;
                        break;
                    }
                    if (sparseWindows == maxSparseWindows)
                    {
                        Log.LOGGER.debug(strings[49] + side + strings[53] + bin + strings[2] + shellCount
                                + strings[28] + minShellCount + "");
                        cut = lastSparse;
                        break;
                    }
                    if (bin == lastStart - 1 && lastSparse != -1)
                    {
                        cut = lastSparse;
                        break;
                    }
                }
                boolean refine = false;
                int endBin = cut;
                if (endBin == -1)
                {
                    endBin = binCount - 1;
                    refine = true;
                } else
                {
                    finished[side] = true;
                }
                axis = moveEnd(axis, side, endBin * binSize, refine, notifyChanges, found, range);
            }
        }
        return axis == null ? null : axis.refit(items, objectTables, forceWrite, thread, link, revision);
    }

    private static Axis moveEnd(Axis axis, int side, double distance, boolean refine, boolean notifyChanges,
            List<ColoredPoint> points, ToleranceRange range)
    {
        Point3 start = axis.getEndpoint(0);
        Point3 end = axis.getEndpoint(1);
        double radius = 0.5 * axis.getRadius(false);
        Vector3 direction = axis.getDirection(false);
        Vector3 outward = side == 0 ? new Vector3(-direction.x, -direction.y, -direction.z) : new Vector3(direction);
        Config2 cfg = axis.getConfig();
        double probeRadius = radius * Config4.END_PROBE_RADIUS_FACTOR;
        Point3 newEnd = Vectors.offset(side == 0 ? start : end, outward, distance);
        if (refine)
        {
            BaseElement frame = new BaseElement();
            frame.setOrigin(newEnd);
            frame.setNormal((Tuple3) outward, false);
            Sample sample = SearchUtil.search(frame, 2.0 * probeRadius, 2.0 * probeRadius, null, cfg, points, range,
                    null, null, true, Config4.SAMPLE_WIDTH, Config4.SAMPLE_HEIGHT, Config4.PROFILE_RESOLUTION, 0.0,
                    Double.POSITIVE_INFINITY, Config4.PROFILE_TOLERANCE);
            if (sample != null && SearchUtil.isClose(sample.thickness, radius))
            {
                newEnd = new Point3(sample.getX(), sample.getY(), sample.getZ());
                Log.LOGGER.debug(strings[42]);
            }
        }
        axis.setEndpoint(side, newEnd);
        axis.updateGeometry();
        if (notifyChanges)
        {
            axis.updateBounds();
            axis.fireChange(Change.RECALCULATE_SHAPE, false);
            axis.invalidate();
        }
        return axis;
    }

    private static final String[] strings;

    // Decodes the string table.
    static
    {
        String[] decoded = new String[107];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0010';
        int position = -1;
        int key = 124;
        boolean lastPart = false;
        while (true)
        {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int n = 0;
            do
            {
                int mask;
                switch (n % 7)
                {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            }
            while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(position);
            } else if (lastPart)
            {
                break;
            } else
            {
                data = "";
                dataLength = data.length();
                chunkLength = '\u0002';
                position = -1;
                key = 103;
                lastPart = true;
            }
        }
        strings = decoded;
    }

    /** Widens the bounds by the points, taken in the frame's coordinates when a frame is given. */
    private static void addItems(Bounds bounds, List<?> points, BaseElement frame)
    {
        for (Object point : points)
        {
            Point3 p = ((ColoredPoint) point).toPoint3d();
            bounds.include(frame != null ? frame.toLocal(p) : p);
        }
    }
}
