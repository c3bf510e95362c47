/*
 * Tries to extend a track cluster by fitting an axis shape near an origin and joining it to the
 * nearer track end. The axis counts as connected when half its length is close to the track length
 * and its line meets the track's end direction within a search radius. On a connection the track
 * is edited, refreshed, the curve chains are refit and the track is committed. Associations
 * gathered during fitting are then released, and a CountStatus event reports success or failure.
 * Progress runs from 0 to 100 between the listener's start and finish calls.
 */
package unnamed;

import geometry.Plane;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TrackOptimizer
extends ProgressWorker
{

    /**
     * Edited in place when the fitted axis connects; its length scales the search radius.
     */
    final Cluster track;


    /**
     * Refit by fitChains; on success its title and count fill the status event.
     */
    private final Cluster curve;


    private final Point3 origin;


    private final Config2 project;


    private final boolean fromStart;


    private final int maxIterations;


    TrackOptimizer(Cluster track, Point3 origin, Config2 project, boolean fromStart, int maxIterations, Cluster curve)
    {
        this.track = track;

        this.origin = origin;

        this.project = project;

        this.fromStart = fromStart;

        this.maxIterations = maxIterations;

        this.curve = curve;
    }

    @Override
    public Integer doInBackground()
    {
        super.doInBackground();

        setProgress(0);

        if(listener != null)
            listener.start(true, false, true, TrackOptimizer.messages9[0], 0);

        // Filled by fitChains with associations; every non-null value is released after fitting,
        // whether or not a connection was made.
        Map<Association, Association> trackItems = new HashMap<Association, Association>();

        // Fits an axis from all current items around the origin, using the configured tolerance
        // range and the track group's settings when it has a group. A null result skips the
        // joining step, leaving connected false.
        Axis rightAxis = ShapeFitter.buildShape(AppContext5.getItems(), null, origin, project, fromStart, maxIterations,
            Config4.minTolerance, Config4.maxTolerance, Config4.toleranceStep, true, project, track.getGroup() != null ? track.getGroup().getSettings() : null, 2);

        boolean connected = false;

        if(rightAxis != null)
        {
            // Half of the axis length is compared with the track length further down.
            double length = 0.5 * rightAxis.getLength(false);
            rightAxis.update();
            Point3f endAxisPointA = rightAxis.getPoint(0, false);
            Point3f endAxisPointB = rightAxis.getPoint(1, false);
            double trackLength = track.getLength(false);
            Point3f endTrackPointA = track.pointAt(0, false);
            Point3f endTrackPointB = track.pointAt(1, false);
            // These reads use indices 1 and count-2, so the track needs at least two points.
            Point3f endTrackPointC = track.pointAt(track.getCount() - 1, false);
            Point3f endTrackPointD = track.pointAt(track.getCount() - 2, false);
            // End directions for each track end, each built from an end point and its neighbour.
            Plane trackVecA = Vectors.direction(endTrackPointB, endTrackPointA);
            Plane trackVecB = Vectors.direction(endTrackPointD, endTrackPointC);
            // Picks the track end nearer the origin; a tie chooses the last end. Example:
            // distances of 2 to the first point and 5 to the last give index 0.
            int trackEndIndex = Vectors.distance(endTrackPointA, origin) < Vectors.distance(endTrackPointC, origin) ?
                0 : track.getCount() - 1;
            Point3f extremePoint = trackEndIndex == 0 ? endTrackPointA : endTrackPointC;
            // The axis end nearer the chosen track end becomes A2, the start of axisVec. The far
            // end, B2, is the point that gets added to the track.
            int axisEndIndex = Vectors.distanceBetween(endAxisPointA, extremePoint) < Vectors
                .distanceBetween(endAxisPointB, extremePoint) ? 0 : 1;
            Point3f endAxisPointA2 = axisEndIndex == 0 ? endAxisPointA : endAxisPointB;
            Point3f endAxisPointB2 = axisEndIndex == 0 ? endAxisPointB : endAxisPointA;
            Plane axisVec = Vectors.direction(endAxisPointA2, endAxisPointB2);
            Plane trackVec = trackEndIndex == 0 ? trackVecA : trackVecB;
            boolean axisSnapped = false;
            boolean axisLengthClose = SearchUtil.isClose(trackLength, length);
            // The radius scales with track length. Example: searchScale 0.1 and trackLength 20
            // give 3.0 × 0.1 × 20 = 6.0.
            double searchRadius = 3.0 * Config4.searchScale * trackLength;
            Point3f intersection = null;
            boolean axesIntersect = false;
            // When the dot product's magnitude is under 0.9, the two lines are intersected and
            // both must pass within the radius. Otherwise only the near axis end's distance to the
            // track line is tested, and a pass marks the axis as snapped.
            boolean axesCoplanar = Math.abs(Vectors.dot(trackVec, axisVec)) < 0.9;
            if(axesCoplanar)
            {
                intersection = Vectors.intersect(extremePoint, trackVec, endAxisPointA2, axisVec, false);
                double distA = Vectors.distanceToLine(intersection, extremePoint, trackVec);
                double distB = Vectors.distanceToLine(intersection, endAxisPointA2, axisVec);
                axesIntersect = distA < searchRadius && distB < searchRadius;
            }
            else
            {
                axesIntersect = Vectors.distanceToLine(endAxisPointA2, extremePoint, trackVec) < searchRadius;
                axisSnapped = axesIntersect;
            }
            // A connection needs both the length match and the proximity test. Without one, the
            // track is left unchanged and a failure status is sent.
            connected = axisLengthClose && axesIntersect;
            if(connected)
            {
                // Snapped case: the chosen track end is replaced by the far axis end.
                if(axisSnapped == true)
                {
                    track.setPoint(trackEndIndex, new Point3(endAxisPointB2));
                }
                if(intersection != null)
                {
                    int insertIndex = trackEndIndex;
                    track.setPoint(insertIndex, new Point3(intersection));

                    insertIndex = insertIndex == 0 ? 0 : insertIndex + 1;
                    track.removePoint(insertIndex);

                    track.insertPoint(insertIndex, new Point3(endAxisPointB2));
                }

                // The track is reset and refreshed before the chain refit, and committed only
                // after fitChains returns.
                track.reset();

                track.refresh();

                List<IndexStore> stores = AppContext5.getItems();

                String id = null;

                // In debug mode the project name is passed as an id; otherwise null is passed.
                if(FeatureFlags.DebugMode.isEnabled())
                    id = project.getName();

                ToleranceRange range = new ToleranceRange(Config4.minTolerance, Config4.maxTolerance, Config4.toleranceStep);

                boolean repeat = true;

                // Refits the curve's chains against a copy of the store list. The two booleans
                // select the start or end side from the chosen track end, and fitChains fills
                // trackItems.
                SurfaceFitter.fitChains(curve,
                    new ArrayList<>(), new ArrayList<>(stores),
                    fromStart, maxIterations,
                    id, range, trackItems, 2,
                    repeat, trackEndIndex == 0, trackEndIndex != 0,
                    listener);
                track.commit();
            }
        }

        for(Map.Entry<Association, Association> entry : trackItems.entrySet())
        {
            Association cloudMetadata = entry.getValue();
            if(cloudMetadata == null)
                continue;
            cloudMetadata.release();
        }

        // The status event is built and dispatched in both outcomes, with mode PROPAG.
        CountStatus action = new CountStatus();

        action.setMode(DetectStage.PROPAG);

        String message;

        if(connected == false)
        {
            action.setState(JobState.DONE_FAIL);
            message = TrackOptimizer.messages9[1];
        }
        else
        {
            action.setState(JobState.DONE_SUCCESS);
            action.setTitle(curve.getTitle());
            // The count reported is the curve's count minus one. Example: a curve with 5 points
            // reports 4.
            action.setCount(curve.getCount() - 1);
            message = TrackOptimizer.messages9[3];
        }

        TaskScheduler.dispatch(new EventArgs(action));

        setProgress(Math.min(100, 100));

        if(listener != null)
            listener.finish(false);

        return null;
    }

    /**
     * Four strings filled once by the static block below; indices 0, 1 and 3 are read in
     * doInBackground.
     */
    private static final String messages9[];

    // Decodes the message table.
    static
    {
        // Uses the same chunked XOR scheme as the other message table, with its own pair of keys
        // and its own seven-value mask cycle.
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0017';
        int offset = -1;
        outer: while(true)
        {
            int key = 107;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int mode = -1;
            while(true)
            {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                int checkDone;
                if(charCount <= 1)
                {
                    checkDone = 0;
                }
                else
                {
                    checkDone = 1;
                }
                while(true)
                {
                    if(checkDone != 0)
                    {
                        if(charCount <= index)
                        {
                            String decoded = new String(chars).intern();
                            switch(currentMode)
                            {
                            case 0:
                                strings[count++] = decoded;
                                if((offset += chunkLength) < dataLength)
                                {
                                    chunkLength = data.charAt(offset);
                                    break;
                                }
                                messages9 = strings;
                                break outer;
                            default:
                                strings[count++] = decoded;
                                if((offset += chunkLength) < dataLength)
                                {
                                    chunkLength = data.charAt(offset);
                                    continue outer;
                                }
                                data = "";
                                dataLength = ""
                                        .length();
                                chunkLength = '\u0011';
                                offset = -1;
                                break;
                            }
                            key = 104;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = chars;
                    int position = index;
                    while(true)
                    {
                        char c = target[position];
                        int mask;
                        switch(index % 7)
                        {
                        case 0:
                            mask = 125;
                            break;
                        case 1:
                            mask = 62;
                            break;
                        case 2:
                            mask = 16;
                            break;
                        case 3:
                            mask = 91;
                            break;
                        case 4:
                            mask = 78;
                            break;
                        case 5:
                            mask = 94;
                            break;
                        default:
                            mask = 69;
                            break;
                        }
                        target[position] = (char)(c ^ (xorKey ^ mask));
                        index++;
                        if(currentKey != 0)
                        {
                            checkDone = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = chars;
                        position = currentKey;
                    }
                }
            }
        }
    }
}
