/*
 * Builds fitted axes for three groups of positions and files them under variant child groups of
 * the selection, reporting progress as it goes. For each group it steps a base position along that
 * group's origin vector, isolates a temporary region in the model, collects intersection
 * candidates and turns them into tracked point clusters. The samples gathered for a group are
 * regrouped by length limits, and each resulting cluster becomes an Axis spanning its extreme
 * points at its mean sample thickness. When optimized, the shared Config4 fitting settings are
 * overridden for the run, fitted axes are extended at their ends, and the saved settings are put
 * back afterwards.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geometry.Point2;
import geometry.Point3;
import geometry.Vector3;

class StripBuildWorker extends ProgressWorker {

    private final EdgeLoop context;
    private final Config2 project;
    private final Group2 selection;
    private final double stepX;
    private final double stepY;
    private final boolean optimized;
    /**
     * Per-group inputs, read with the group number 0 to 2 in doInBackground, so these arrays, like
     * labels, colors, origins and counts, need at least three entries.
     */
    private final Point3[] points;
    private final Vector3[] startNormals;
    private final Vector3[] extents;
    private final Vector3[] offsets;
    private final int[] counts;
    private final Vector3[] origins;
    private final String[] labels;
    private final Color[] colors;
    /**
     * These three counts only form the progress total; how many positions each group actually
     * visits comes from counts.
     */
    private final int primaryCount;
    private final int secondaryCount;
    private final int tertiaryCount;
    private final double step;
    private final Bounds solver;

    private final String layerName;
    private final double tolerance;
    private final double offset;
    private final double minLength;
    private final double maxLength;
    private static final String[] STRINGS;

    // Decodes the obfuscated string table of this class
    static {
        // Fills a table of 14 strings that doInBackground reads by index for task text, log
        // messages and child group names.
        final String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u0012';
        int position = -1;
        int key = 114;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                // Each character is XORed with key ^ mask(index), and the next chunk's length is
                // read from the character that follows the chunk.
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (!secondPart) {
                packed = "";
                packedLength = packed.length();
                chunkLength = '\t';
                position = -1;
                key = 16;
                secondPart = true;
            } else {
                break;
            }
        }
        STRINGS = decoded;
    }

    /**
     * The value depends only on index % 7, so the XOR pattern repeats every seven characters.
     */
    private static int mask(final int index) {
        switch (index % 7) {
            case 0:
                return 115;
            case 1:
                return 64;
            case 2:
                return 118;
            case 3:
                return 101;
            case 4:
                return 6;
            case 5:
                return 96;
            default:
                return 68;
        }
    }

    /**
     * Stores every argument as given, so the arrays stay shared with the caller; normals is kept
     * as startNormals.
     */
    StripBuildWorker(final ProgressPanel listener, final EdgeLoop context, final double stepX, final double stepY,
        final boolean optimized, final Bounds solver, final int primaryCount, final int secondaryCount,
        final int tertiaryCount, final Config2 project, final String[] labels, final Group2 selection,
        final Color[] colors, final Vector3[] origins, final int[] counts, final Point3[] points,
        final double step, final Vector3[] normals, final Vector3[] extents, final Vector3[] offsets,
        final String layerName, final double tolerance, final double offset, final double minLength,
        final double maxLength) {

        super(listener);

        this.context = context;
        this.stepX = stepX;
        this.stepY = stepY;
        this.optimized = optimized;
        this.solver = solver;
        this.primaryCount = primaryCount;
        this.secondaryCount = secondaryCount;
        this.tertiaryCount = tertiaryCount;

        this.project = project;
        this.labels = labels;
        this.selection = selection;
        this.colors = colors;
        this.origins = origins;
        this.counts = counts;
        this.points = points;
        this.step = step;
        this.startNormals = normals;
        this.extents = extents;
        this.offsets = offsets;

        this.layerName = layerName;
        this.tolerance = tolerance;
        this.offset = offset;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public Integer doInBackground() {

        super.doInBackground();

        final ProgressPanel listener = this.getListener();
        ProgressPanel.startTask(listener, Message.format(STRINGS[2]));
        if (listener != null) {
            listener.setIndeterminate(false);
        }
        this.setProgressValue(0);

        // One model is reused for every position, so each temporary region must be removed after
        // its candidates are collected.
        final GroupModel model = new GroupModel(this.context, null, true, STRINGS[3]);
        final SettingsHolder2 fitOptions = new SettingsHolder2(true, this.stepX, this.stepY);

        // Save original fitting settings before modification
        final double savedTolerance = Config4.tolerance;
        final int savedIterations = Config4.iterations;
        final double savedStep = Config4.step;
        final double savedScale = Config4.scale;

        if (this.optimized) {
            // Temporarily override the fitting settings
            Config4.tolerance = 0.002;
            Config4.iterations = 5;
            Config4.step = 0.2;
            Config4.scale = 1.2;
            // apply() is needed for the new values to take effect, and it is called again after
            // the restore below.
            Config4.apply();
        }

        // Resets the solver to an empty Bounds before any fitting.
        this.solver.set(new Bounds());

        int itemIndex = -1;
        // For example, counts of 4, 3 and 3 give a total of 10, so progress moves in steps of 10
        // percent.
        int total = this.primaryCount + this.secondaryCount + this.tertiaryCount;
        Point3 coordinates = new Point3();
        Log.logger.debug(STRINGS[5]);

        // Fitted axes per group, and each fitted axis with its enlarged copy
        Map<Integer, List<Axis>> axesByGroup = new HashMap<>();
        Map<Axis, Axis> dissimilarity = new HashMap<>();

        // Exactly three groups are processed, one per entry of labels, colors, origins and the
        // other per-group arrays.
        for (int iterator = 0; iterator < 3; iterator++) {
            Log.logger.debug(STRINGS[6] + (iterator + 1));

            final Group2 groupVariant = Group2.obtainChild(
                this.selection,
                STRINGS[11] + this.labels[iterator]);
            groupVariant.setColor(this.colors[iterator], true);

            // This child group only receives the group color; nothing else here uses it.
            Group2.obtainChild(groupVariant, STRINGS[10]).setColor(this.colors[iterator], true);

            // Variant for the fitted axes
            final Group2 axisVariant = Group2.obtainChild(groupVariant, STRINGS[12]);
            axisVariant.setColor(this.colors[iterator], true);

            final List<Node2> supportAxes = new ArrayList<>();
            List<Axis> axes = new ArrayList<>();
            axesByGroup.put(iterator, axes);
            final Vector3 origin = this.origins[iterator];

            // This local list shadows the points field, which is reached through this.points.
            List<List<Sample>> points = new ArrayList<>();
            Log.logger.debug(STRINGS[9] + this.counts[iterator] + STRINGS[4]);
            for (int facadeIterator = 0; facadeIterator < this.counts[iterator]; facadeIterator++) {

                itemIndex++;
                // With a total of 10, the fourth position overall (itemIndex 3) reports 30.
                this.setProgressValue((int) (100 * itemIndex / (float) total));

                Log.logger.debug(STRINGS[0] + (facadeIterator+1));

                // Position k of a group is passed a distance of k * step along origin, for example
                // step 0.5 and k 4 give 2.0.
                Point3 position = Vectors.translate(this.points[iterator], origin, facadeIterator * this.step);

                // Build region based on base
                final BaseElement region = new BaseElement();
                region.setPosition(position);
                region.setAxes(this.startNormals[iterator], this.extents[iterator], false, false);

                // An offset x of 1.0 gives a thickness of 0.6, which is passed doubled, as 1.2, to
                // the cluster builder.
                double thickness = 0.6 * this.offsets[iterator].x;
                double width = 0.6 * this.offsets[iterator].y;
                double depth = 0.5 * this.offsets[iterator].z;
                Region2 field = Region2.fromBase(region, this.project, thickness, width, depth);
                // The region is added in ISOLATE mode just long enough to collect candidates and
                // is removed right after, so regions of earlier positions do not affect later
                // ones.
                model.add(field, this.project, IsolationMode.ISOLATE, 0.0F);

                List<ColoredPoint> candidates = Intersector.collect(model, this.project, 2, null, 0, Candidate::new, null);
                model.remove(field);

                if (!CollectionUtils.isEmpty(candidates)) {
                    // Labels count from 1, so a group label A yields A1, A2 and so on.
                    String label = this.labels[iterator] + (facadeIterator + 1);
                    PointClusterer object = PointClusterer.buildTrackedCluster(region, thickness * 2.0,
                        width * 2.0, this.project, candidates, Config4.clusterSpacing, 0.0, 0.0, this.layerName, label,
                        true, null, this.tolerance, this.offset, this.stepX, this.stepY, Config4.clusterLimit);
                    // Clusters are only stored here and are regrouped once the whole group has
                    // been visited.
                    if (object != null && !CollectionUtils.isEmpty(object.points)) {
                        // Store points from this intersection (don't process immediately)
                        points.add(object.points);
                    }
                }
            }

            // Group the collected points into clusters; each cluster becomes its own axis
            List<List<Sample>> clusters = PointClusterer.groupsOf(points, this.minLength, this.maxLength, false, true);
            if (!CollectionUtils.isEmpty(clusters)) {
                Log.logger.debug(STRINGS[7] + this.labels[iterator] + STRINGS[8] + clusters.size() + STRINGS[13]);

                int index = 0;
                for (final List<Sample> group : clusters) {
                    index++;
                    Point2[] extremes = PointClusterer.extremePoints(group);

                    // Mean of the sample thicknesses, for example 0.2 and 0.4 give 0.3.
                    double meanThickness = 0;
                    for (Sample pt : group) {
                        meanThickness += pt.thickness;
                    }
                    meanThickness = meanThickness / group.size();

                    Axis fitted = new Axis(null, this.project);
                    fitted.setLabel(this.labels[iterator] + index);
                    fitted.setEndpoints(extremes[0], extremes[1], meanThickness);
                    fitted.finish();

                    // Only optimized runs extend the axis ends, using the model's EXCLUDE solids
                    // and stores and the step-based fit settings.
                    if (this.optimized) {
                        ShapeFitter.extendEnds(fitted, model.getSolids(IsolationMode.EXCLUDE), model.getStores(this.project),
                            fitOptions.settings, false, 0, false, null, 2, null);
                    }

                    fitted.addTo(axisVariant, null, true, true, false, true);
                    axes.add(fitted);

                    // Enlarged copy
                    Axis axis = new Axis(null, this.project);
                    // Same endpoints at 1.2 times the mean thickness, so a mean of 0.3 gives 0.36;
                    // this copy is not added to any group.
                    axis.setEndpoints(extremes[0], extremes[1], 1.2 * meanThickness);
                    axis.finish();

                    // Each fitted axis maps to its enlarged copy, while axesByGroup keeps the
                    // fitted axes of every group by group number.
                    dissimilarity.put(fitted, axis);
                }
            }

        }

        // Restore original fitting settings
        if (this.optimized) {
            Config4.tolerance = savedTolerance;
            Config4.iterations = savedIterations;
            Config4.step = savedStep;
            Config4.scale = savedScale;
            Config4.apply();
        }

        Log.logger.debug(STRINGS[1]);

        // Progress is set to the full 100 before the task is hidden.
        this.setProgressValue(Math.min(100, 100));
        ProgressPanel.hideTask(listener);
        return null;
    }
}
