/*
 * Fits a plane surface from a seed point and direction, grows it tile by tile over indexed sample
 * records, traces the outline of the grown area into a route and adds the result to the project as
 * a named item. The instance side is a three-value model: computePlane gives its starting values,
 * and its residual and partial derivatives read entries of the array from Kinematics.solve. The
 * static side runs run, then fitPlaneOutput, fitFromGroup, fitFromSamplesHelper and
 * fitFromSamples, then buildRoute. When reporting is on, each stage sends progress events through
 * TaskScheduler. Log messages and option names are read from the strings8 table, which the static
 * initializer fills.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geometry.Point3;
import geometry.Point3f;
import geometry.Vector3;

/**
 * Model reported under KIND_CODE; its constructor allocates with DIMENSION_COUNT, matching the
 * three entries that computePlane writes into u.
 */
public class PlaneSurface extends AbstractSimulationConfig
{
    public static final int KIND_CODE = 100004;

    @Override
    public int getDimension() { return KIND_CODE; }

    /**
     * Selectors passed as the mode argument of partialDerivative; any other value makes it return
     * 0.0.
     */
    public static final int MODE_FIRST  = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD  = 2;

    public static final int DIMENSION_COUNT = 3;

    /**
     * Limit on the tile-grid width times height, each being world extent times scale, above which
     * fitFromSamples logs the growth size; it only logs and does not stop the growth.
     */
    private static final float AREA_LIMIT = 500.0f;

    @Override
    public int getParamCount() { return 0x5; }

    public PlaneSurface()
    {
      allocate(DIMENSION_COUNT);
    }

    /**
     * Dispatches on mode to one of the three derivative helpers, all called with the same
     * arguments. The third mode returns the constant -1, which is the derivative of
     * residualWithRadius (c - u[2]) with respect to u[2].
     */
    @Override
    public double partialDerivative(int mode, double x, double y, double z, double[] u, double[] phi, double c)
    {
        switch (mode)
        {
          case MODE_FIRST  : return evalFirst  (x, y, z, u, phi ,c);
          case MODE_SECOND : return evalSecond (x, y, z, u, phi, c);
          case MODE_THIRD  : return evalConstant (x, y, z, u, phi, c);
        }

        return 0.0;
    }

    /**
     * Residual of the model: the given c minus the third fitted value, so it is zero when c
     * matches the plane constant stored in u[2].
     */
    @Override
    public double residualWithRadius(double x, double y, double z, double[] u, double[] phi, double c) { return c - u[2]; }

    /**
     * Dot product of the point with the first three entries of phi; for point (2, 0, 5) and phi
     * starting (0, 0, 1) this gives 5. The same sum forms the plane constant in computePlane.
     */
    @Override
    public double distanceTo(double px, double py, double pz, double[] u, double[] phi)
    {
      return px * phi[0] + py * phi[1] + pz * phi[2];
    }

    /**
     * Only the first two coordinates of xyz are passed to Kinematics.solve; the third is ignored.
     */
    @Override
    public double[] transform(double[] xyz) { return Kinematics.solve(xyz[0], xyz[1]); }

    /**
     * Dot product of the point with phi[3..5], the second triple of the solved array.
     */
    private static double evalFirst(double px, double py, double pz, double[] u, double[] phi, double c)
    {
      return Vectors.dot(px, py, pz, phi[0+3], phi[1+3], phi[2+3]);
    }

    /**
     * Takes the dot product of the point with phi[6..8], the third triple, and scales it by
     * phi[13]. For point (1, 1, 0), triple (2, 3, 4) and phi[13] = 0.5 this gives 0.5 * 5 = 2.5.
     */
    private static double evalSecond(double px, double py, double pz, double[] u, double[] phi, double c)
    {
        double vx = phi[0+3+3];
        double vy = phi[1+3+3];
        double vz = phi[2+3+3];
        double ux = Vectors.dot(px, py, pz, vx, vy, vz);
        return phi[13] * ux;
    }

    /**
     * Constant slope for the third mode; it ignores all of its inputs.
     */
    private static double evalConstant(double px, double py, double pz, double[] u, double[] phi, double c) { return -1.0; }

    /**
     * Builds a configured model, or returns null when the seed or direction is null or the sample
     * list is null or empty. The starting values come from computePlane on the seed and direction,
     * and weights are then computed over the samples.
     */
    public static AbstractSimulationConfig create(Point3 seed, Vector3 d, List<ColoredPoint> samples, short[] reliable)
    {
      if (seed == null || d == null || CollectionUtils.isEmpty(samples)) { return null; }

      AbstractSimulationConfig config = new PlaneSurface();
      double[] u = computePlane(seed.x, seed.y, seed.z, d.x, d.y, d.z);
      config.setInitialValues(u);
      // The third argument is a fresh array with one slot per sample; Java initialises it to
      // zeros.
      config.computeWeights(samples, reliable, new double[samples.size()]);
      return config;
    }

    /**
     * Solves the direction into an array, then stores phi[16] and phi[17] as the first two values
     * and the plane constant as the third. The constant is the seed's dot product with phi[0..2]:
     * seed (1, 2, 3) with phi starting (0, 0, 1) gives c = 3.
     */
    public static double[] computePlane(double x, double y, double z, double dx, double dy, double dz)
    {
        double[] u = new double[3];
        double[] phi = Kinematics.solve(dx, dy, dz);
        double c = x * phi[0] + y * phi[1] + z * phi[2];
        u[0] = phi[16];
        u[1] = phi[17];
        u[2] = c;
        return u;
    }

    /**
     * Turns a grown plane into a route. It builds a grid from the samples, keeps only the leaf
     * under the projected base point, traces its paths into polylines, and places each traced
     * point back on the surface through its (u, v) coordinates. Returns null, after a debug log,
     * when the grid, the leaf, the paths or the trace is missing or empty, or when the first
     * polyline is too short.
     */
    private static Route buildRoute(PolygonSurfaceHolder surface, List<Sampler> samples, Section section, double scaling, Point3 basePoint, int cutoff, boolean straightenEnabled, boolean profileMode, boolean traceUvOrder, String logDirectoryPath)
    {
        boolean traceMergeCandidates = AbstractSimulationConfig.isDebugMode();
        long startTime = System.currentTimeMillis();
        Grid grid = Grid.build(surface, samples, section, scaling, logDirectoryPath);
        if (grid == null)
        {
            Log.Log.debug(strings8[4]);
            return null;
        }
        boolean dfsAllPaths = false;
        // The base point is projected into surface-local coordinates before the grid lookup,
        // because the grid is indexed in that space.
        Point3f localBase = surface.project(basePoint);
        GridCell cell = grid.cellAt(localBase.x, localBase.y);
        // A cell whose value is -1 belongs to no leaf, so there is nothing to trace from this base
        // point.
        if (cell == null || cell.getValue() == -1) { Log.Log.debug(strings8[44]); return null; }
        int leafId = cell.getValue();
        List<Integer> leaves = new ArrayList<>();
        leaves.add(leafId);
        // Restricting the grid to a single leaf makes the later trace follow only the region
        // connected to the base point.
        grid.restrictTo(leaves);

        // When straightening is on, the grid is grown by 0.2 before tracing.
        if (straightenEnabled)
        { grid.expand(0.2); }

        // dfsAllPaths is set false just above, so the paths are read from the grid's path map
        // under the leaf id.
        List paths = (dfsAllPaths) ? grid.pathsFor(cell) : (List) grid.getPaths().get(leafId);
        if (paths == null)
        {
            Log.Log.debug(strings8[36]);
            return null;
        }
        Log.Log.debug(strings8[37]);

        // With a log directory, the trace input is written to a fixed file name inside it;
        // otherwise no path is passed.
        Path traceInputPath = (logDirectoryPath != null) ? Paths.get(logDirectoryPath, strings8[20]) : null;
        String traceInputPathString = (traceInputPath != null) ? traceInputPath.toString() : null;

        List<Polyline> traceChain = grid.trace(paths, surface, cutoff, profileMode, traceUvOrder, traceInputPathString);
        Log.Log.debug(new StringBuilder(strings8[14]).append(System.currentTimeMillis() - startTime).append(strings8[7]).toString());
        long traceStart = System.currentTimeMillis();
        if (traceChain == null || traceChain.isEmpty())
        { Log.Log.debug(strings8[5]); return null; }

        // The log adds the count of extra components only when the trace returned more than one
        // polyline.
        Log.Log.debug(new StringBuilder(strings8[0]).append((traceChain.size() > 1) ? new StringBuilder(strings8[41]).append(traceChain.size() - 1).append(strings8[32]).toString() : "").toString());
        double cellSize = scaling / 16.0;
        double lx = section.getMin().x * scaling;
        double hx = section.getMax().x * scaling;
        double ly = section.getMin().y * scaling;
        double hy = section.getMax().y * scaling;
        double width = hx - lx + 1.0;
        double height = hy - ly + 1.0;
        int columns = (int)(width / cellSize);
        int rows = (int)(height / cellSize);
        List<Polyline> ftList = new ArrayList<>();
        // Each traced point is turned into surface (u, v) and rebuilt through pointAt with a zero
        // third argument. This places every point of the output polylines on the surface itself
        // rather than at the traced height.
        for (Polyline componentPolyline : traceChain)
        {
            Polyline quotedPolyline = new Polyline();
            ftList.add(quotedPolyline);
            for (int i = 0; i < componentPolyline.size(); i++)
            {
              Point3f point3f = componentPolyline.get(i);
              double xof = surface.getU(point3f.x, point3f.y, point3f.z);
              double yof = surface.getV(point3f.x, point3f.y, point3f.z);
              Point3 worldPoint = surface.pointAt(xof, yof, 0.0);
              quotedPolyline.add(new Point3f(worldPoint));
            }
        }

        List<Polyline> ftList1 = new ArrayList<>();
        for (Polyline projectedPolyline : ftList)
        {
            // With straightening on, each polyline is rebuilt through PolygonTools.toPolyline;
            // otherwise it is used as it is.
            Polyline quotedPolyline = straightenEnabled ? PolygonTools.toPolyline(projectedPolyline, false) : projectedPolyline;

            // a too short first polyline fails the whole route, later short ones are skipped
            if (quotedPolyline.size() <= 3) { if (CollectionUtils.isEmpty(ftList1)) { return null; } continue; }

            if (!CollectionUtils.isEmpty(ftList1))
            { ftList1.add(quotedPolyline); if (!traceMergeCandidates) { continue; } }
            ftList1.add(quotedPolyline);
        }

        // The route holds only the kept polylines; it is created with a null argument.
        Route result = new Route(null);
        result.polylines = ftList1;
        Log.Log.debug(new StringBuilder(strings8[38]).append(System.currentTimeMillis() - traceStart).append(strings8[11]).toString());
        System.currentTimeMillis();
        return result;
    }

    /**
     * Runs the fit and then builds the route from the result's surface, samples and section, with
     * the grid scale and route cutoff from Settings and the surface origin as base point. It
     * returns the result even when the route is null, so callers must check result.route.
     */
    public static Result fitFromGroup(ToolParams params, int passes, List<AbstractSelection> altitudeFilterValues, boolean expandPassthrough, int mappingMode, boolean profile, boolean reportProgress, Settings3 settings, String logDirectoryPath)
    {
      boolean traceResultAcceleration = AbstractSimulationConfig.isDebugMode();
      Result result = fitFromSamplesHelper(params, passes, altitudeFilterValues, expandPassthrough, mappingMode, profile, reportProgress, settings, logDirectoryPath);

      if (result == null)
      {
          // A failed fit sends one DETECT event in the DONE_FAIL state before returning null, so
          // listeners see the end of the job.
          if (reportProgress)
          {
              ProcessDescriptor descriptor = new ProcessDescriptor();
              descriptor.setMode(DetectStage.DETECT);
              descriptor.setPayload(null);
              descriptor.setState(JobState.DONE_FAIL);
              TaskScheduler.dispatch(new EventArgs(descriptor));
          }

          return null;
      }

      PolygonSurfaceHolder surface = result.surface;
      Section section = result.section;
      List<Sampler> samples = result.samples;
      // A result missing its surface, section or samples cannot be traced, so null is returned
      // without an event.
      if (surface == null || section == null || samples == null) { return null; }
      boolean straightenEnabled = params.straighten;
      String logDirectory = params.logDirectory;
      boolean profileMode = params.profile;
      boolean traceUvOrder = params.uvOrder;
      Route route = buildRoute(surface, samples, section, Settings.GRID_SCALE, surface.getOrigin(), Settings.ROUTE_CUTOFF, straightenEnabled, profileMode, traceUvOrder, logDirectory);
      result.route = route;
      // On success the DETECT event stays ONGOING and carries the outline area of the route as its
      // amount; a null route marks the job DONE_FAIL instead.
      if (reportProgress)
      {
        ProcessDescriptor descriptor = new ProcessDescriptor();
        descriptor.setMode(DetectStage.DETECT);
        descriptor.setPayload(null);

        if (result.route != null)
        {
            descriptor.setState(JobState.ONGOING);
            descriptor.setAmount(PolygonTools.computeArea(result.route.getOutline(false)));

            if (traceResultAcceleration)
            { descriptor.setState(JobState.DONE_FAIL); }
        }
        else
        { descriptor.setState(JobState.DONE_FAIL); } EventArgs ctx = new EventArgs(descriptor);
        TaskScheduler.dispatch(ctx);
      }

      return result;
    }

    /**
     * Returns null when the params have no seed. Otherwise it takes the project config from
     * settings when given, fits an aligned plane from the seed and direction over the records, and
     * hands the surface to fitFromSamples with the grid settings from Settings.
     */
    private static Result fitFromSamplesHelper(ToolParams params, int passes, List<AbstractSelection> altitudeFilterValues, boolean expandPassthrough, int mappingMode, boolean profile, boolean reportProgress, Settings3 settings, String logDirectoryPath)
    {
        if (params.seed == null) { return null; }

        Config2 config = null;
        if (settings != null)
        { config = settings.getConfig(); }

        // The fixed arguments are two true flags and a tolerance of 0.0001 for the aligned fit; a
        // null surface ends the fit.
        PolygonSurfaceHolder surface = PlaneFitter.alignedFit(params.seed, params.direction, params.config, config, params.getRecords(), passes, altitudeFilterValues, expandPassthrough, mappingMode, true, true, 0.0001);
        if (surface == null)
        { return null; }

        Log.Log.debug(new StringBuilder(strings8[10]).append(surface.getOrigin()).append(strings8[31]).append(surface.getWidth()).append(strings8[34]).append(surface.getHeight()).append(strings8[17]).append(surface.getStep()).toString());
        return fitFromSamples(surface, config, Settings.GRID_SCALE, Settings.SENSITIVITY, Settings.GAMMA, Settings.THRESHOLD, params.getRecords(), passes, altitudeFilterValues, expandPassthrough, mappingMode, profile, reportProgress, settings, logDirectoryPath, params.progress);
    }

    /**
     * Grows the fit tile by tile. The first pass makes the base tile at row 0, column 0, stored
     * under key "00". Each later pass picks the first incomplete tile in the map. The loop ends
     * when no incomplete tile is found or when the progress panel check asks to stop. Samples and
     * bounds from every grown tile are gathered into the result.
     */
    private static Result fitFromSamples(PolygonSurfaceHolder surface, Config2 config, double scale, double sensitiveness, double gama, short threshold, List<IndexStore> surfaceRecords, int passes, List<AbstractSelection> altitudeFilterValues, boolean expandPassthrough, int mappingMode, boolean profile, boolean reportProgress, Settings3 settings, String logDirectory, ProgressPanel progressPanel)
    {
        Section bounds = new Section();
        boolean traceCalculation = AbstractSimulationConfig.isDebugMode();
        List<Sampler> samples = new ArrayList<>();
        Map<String, Record2> uncompletedGrids = new HashMap<>();
        LineFeature partialFeature = null;
        Result result = null;
        Mesh traceMesh = null;

        // A trace mesh with one empty group is built only when profiling with settings, so the
        // growth can be pasted as a visible item.
        if (profile && settings != null)
        {
            traceMesh = new Mesh(null);
            traceMesh.groups = new ArrayList<>();
            MeshGroup traceMeshGroup = new MeshGroup("");
            traceMesh.groups.add(traceMeshGroup);
        }

        Record2 baseMask = null;
        boolean first = true;
        boolean created = false;
        while (!created)
        {
            // When the panel check returns true, the partial trace item is removed from the
            // application, if one exists, and the fit is abandoned with null.
            if (ProgressPanel.isReadyPanel(progressPanel))
            {
                if (partialFeature != null && AppContext4.getInstance() != null)
                {
                    List removed = new ArrayList<>();
                    removed.add(partialFeature);
                    AppContext4.getInstance().fire(EventType.DELETE_ITEMS, removed);
                }
                return null;
            }

            Record2 mask = null;
            if (!first)
            {
              // Map iteration order decides which incomplete tile is grown next; the first one
              // found wins.
              for (Map.Entry<String, Record2> entry : uncompletedGrids.entrySet())
              { Record2 candidate = entry.getValue(); if (!candidate.isComplete()) { mask = candidate; break; } }
            }
            else
            {
                int row = 0;
                int column = 0;
                // Key is the row digits followed by the column digits; with both at 0 this is
                // "00".
                String index = new StringBuilder(String.valueOf(row)).append("").append(column).toString();
                mask = new Record2((short)row, (short)column, threshold, (float)scale, (float)gama, (float)sensitiveness, surface);
                mask.setBoundary(surface.getBoundary());
                baseMask = mask;
                uncompletedGrids.put(index, mask);
            }

            if (mask == null)
            { created = true; if (!traceCalculation) { break; } }
            boolean added = false;
            List points = mask.getPoints();
            // Only the first tile, or a later one that already holds points, is grown; an empty
            // later tile is not grown on that pass.
            if (first || !CollectionUtils.isEmpty(points))
            {
              added = mask.grow(surfaceRecords, config, passes, altitudeFilterValues, expandPassthrough, mappingMode);
            }

            first = false;
            if (added)
            {
              // During profiling the tile's trace is pasted into the trace mesh and replaces the
              // previous partial feature, so only the latest growth stays visible.
              if (profile && settings != null)
              { partialFeature = ClipboardPaster.paste(mask != null ? mask.getTrace() : null, traceMesh, partialFeature, settings, logDirectory, strings8[22]); }
              Section maskSection = mask.getSection();
              List<Sampler> maskSamples = mask.getSamples();

              // Only a tile with a section of real extent and a sample list adds its samples and
              // corners to the totals and registers itself in the tile map.
              if (Section.hasExtent(maskSection) && maskSamples != null)
              {
                samples.addAll(maskSamples);
                bounds.include(maskSection.getMin());
                bounds.include(maskSection.getMax());
                mask.register(uncompletedGrids);
              }

              if (bounds != null && !created)
              {
                  // Extents are in grid units: world extent 10 by 6 at scale 10 gives 100 * 60 =
                  // 6000, which is above AREA_LIMIT and is logged.
                  float widthGridsX = (float)(((bounds.getMax()).x - (bounds.getMin()).x) * scale);
                  float widthGridsY = (float)(((bounds.getMax()).y - (bounds.getMin()).y) * scale);
                  if (widthGridsX * widthGridsY > AREA_LIMIT)
                  {
                      Log.Log.debug(new StringBuilder(strings8[23]).append(widthGridsX).append(strings8[13]).append(widthGridsY).append(strings8[9]).append(widthGridsX * widthGridsY).append(strings8[1]).toString());
                  }
              }

              if (reportProgress)
              {
                ProcessDescriptor descriptor = new ProcessDescriptor();
                descriptor.setMode(DetectStage.PROPAG);
                descriptor.setState(JobState.ONGOING);
                descriptor.setPayload(null);
                // The amount sent is the sample count times scale squared.
                if (samples != null) { descriptor.setAmount(samples.size() * scale * scale); }
                EventArgs ctx = new EventArgs(descriptor);
                TaskScheduler.dispatch(ctx);
              }
            }
        }

        // A result is built only when the gathered bounds are valid; otherwise the fit yields
        // null.
        if (bounds != null && bounds.isValid() && samples != null)
        {
          result = new Result();
          result.section = bounds;
          result.samples = samples;
          result.feature = partialFeature;
          result.surface = surface;
          result.baseRecord = baseMask;
          result.records = uncompletedGrids;
          result.scale = scale;
          result.threshold = threshold;
          result.config = config;

          // The seed cell is looked up in the base tile by the cell index of the base tile's seed
          // point at the current scale.
          Point3 seedPoint = (baseMask != null) ? baseMask.getSeed() : null;
          if (seedPoint == null)
          {
            Log.Log.error(strings8[26]);
            if (!traceCalculation) { return result; }
          }

          short[] seedIndex = Sampler.cellIndex(seedPoint.x, seedPoint.y, seedPoint.z, surface, scale);
          result.seedCell = baseMask.cellAt(seedIndex[0], seedIndex[1]);
          return result;
        }

        return null;
    }

    /** Fits a plane surface from the seed and adds it to the project (see {@link #fitPlaneOutput}). */
    public static String run(List<IndexStore> surfaceRecords, Point3 seed, Vector3 direction, Config2 config, int passes, boolean expandPassthrough, int mode, String logDirectoryPath, Object settingsOrText, Settings3 settings, int count)
    {
      return fitPlaneOutput(surfaceRecords, seed, direction, config, passes, expandPassthrough, mode, logDirectoryPath, settingsOrText, settings, count);
    }

    /**
     * Builds tool params from the inputs, applies option flags parsed from the text argument, runs
     * the fit and texture steps, and adds the finished item to the project. Returns null on
     * success; on failure it returns a message from strings8 only when the failure-report option
     * is set, and null otherwise.
     */
    public static String fitPlaneOutput(List<IndexStore> surfaceRecords, Point3 seed, Vector3 direction, Config2 config, int passes, boolean expandPassthrough, int mode, String logDirectoryPath, Object settingsOrText, Settings3 settings, int count)
    {
      boolean quiet = false;
      boolean reset = false;
      boolean append = false;
      boolean traceHullProcessing = AbstractSimulationConfig.isDebugMode();
      ToolParams params = new ToolParams(quiet, reset, append, Settings.TOOL_MODE);
      params.seed = seed;
      params.direction = direction;
      params.config = config;
      params.setRecords(surfaceRecords);
      params.logDirectory = logDirectoryPath;
      // The progress panel comes from the application context when one exists and is null without
      // it.
      params.progress = (AppContext4.getInstance() != null) ? AppContext4.getInstance().getProgressPanel() : null;
      ProgressPanel.startTask(params.progress, Messages.format(strings8[42], new Object[0]));
      params.progressLimit = 100.0f;
      params.progress.setIndeterminate(true);
      List<AbstractSelection> altitudeFilterValues = null;
      boolean profile = false;
      boolean reportProgress = true;
      boolean reportFailure = false;
      boolean addVisible = true;
      boolean addExpanded = true;
      boolean addLocked = false;
      boolean selectResult = false;

      // Options apply only when the settings-or-text argument is a String that parses into a
      // property map.
      if (settingsOrText instanceof String)
      {
          PropertyMap options = ValueFactory.parse((String)settingsOrText);
          if (options != null)
          {
              for (Object item : options.entries())
              {
                Map.Entry entry = (Map.Entry) item;
                String optionKey = (String) entry.getKey();
                String optionValue = (String) entry.getValue();
                String option = optionKey.toLowerCase();
                // An option with no value or an empty value turns its flag on, so "name" or
                // "name=" gives true and "name=no" gives false. Keys are matched in lower case.
                boolean flag = optionValue == null || "".equals(optionValue);

                // with the debug flag set, a matched option also sets every flag after its own one
                int firstStep = -1;
                if (option.equals(strings8[6]))
                {
                    params.profile = flag;
                    if (traceHullProcessing) { firstStep = 0; }
                }
                else if (option.equals(strings8[24])) { firstStep = 0; }
                else if (option.equals(strings8[30])) { firstStep = 1; }
                else if (option.equals(strings8[21])) { firstStep = 2; }
                else if (option.equals(strings8[25])) { firstStep = 3; }
                else if (option.equals(strings8[43])) { firstStep = 4; }
                else if (option.equals(strings8[18])) { firstStep = 5; }
                else if (option.equals(strings8[39])) { firstStep = 6; }
                else if (option.equals(strings8[28])) { firstStep = 7; }
                else if (option.equals(strings8[19]) || option.equals(strings8[16])) { firstStep = 8; }
                else if (option.equals(strings8[29])) { firstStep = 9; }

                // firstStep picks the single flag to set; it stays -1 for an unknown key, so no
                // case runs. Case 8 is reached by two option names.
                switch (firstStep)
                {
                  case 0: params.texture = flag; if (!traceHullProcessing) { break; }
                  case 1: profile = flag; if (!traceHullProcessing) { break; }
                  case 2: reportProgress = flag; if (!traceHullProcessing) { break; }
                  case 3: reportFailure = flag; if (!traceHullProcessing) { break; }
                  case 4: addVisible = flag; if (!traceHullProcessing) { break; }
                  case 5: addExpanded = flag; if (!traceHullProcessing) { break; }
                  case 6: addLocked = flag; if (!traceHullProcessing) { break; }
                  case 7: params.uvOrder = flag; if (!traceHullProcessing) { break; }
                  case 8: params.auxiliary = flag; if (!traceHullProcessing) { break; }
                  case 9: selectResult = flag;
                }
              }
          }
      }
      // The item name is a fixed prefix followed by the count; the same name is appended to
      // another prefix to form the log directory passed to the fit.
      String itemName = new StringBuilder(strings8[8]).append(count).toString();
      Config2 settingsConfig = (settings != null) ? settings.getConfig() : null;
      Result result = fitFromGroup(params, passes, altitudeFilterValues, expandPassthrough, mode, profile, reportProgress, settings, new StringBuilder(strings8[3]).append(itemName).toString());
      if (result == null)
      {
        ProgressPanel.hideTask(params.progress);
        Log.Log.error(strings8[33]);
        return reportFailure ? strings8[35] : null;
      }
      Route route = result.route;
      if (route == null)
      {
        ProgressPanel.hideTask(params.progress);
        Log.Log.error(strings8[15]);
        return reportFailure ? strings8[27] : null;
      }
      route.properties.put(strings8[2], result);
      LineFeature feature = result.feature;

      // When the route creates a Circle, the circle is refitted over the same records, and every
      // non-null association gathered in the parts map is released afterwards.
      Node2 item = route.create(null, settingsConfig, false, false);
      AbstractSimulationConfig fitted = null;
      if (item instanceof Circle)
      {
        Map parts = new HashMap<>();
        fitted = ((Circle)item).fit(surfaceRecords, altitudeFilterValues, expandPassthrough, mode, parts, passes);
        for (Object partEntry : parts.entrySet())
        { Association part = (Association) ((Map.Entry) partEntry).getValue(); if (part != null) { part.release(); } }
      }
      // The reference area is taken from the untextured route outline and is reported in the final
      // success event.
      double referenceArea = PolygonTools.computeArea(route.getOutline(false));

      // Texturing sets progress to 50, leaves the indeterminate mode and announces the TEXTURING
      // stage before it starts.
      if (params.texture && reportProgress)
      {
        ProgressPanel.setProgressOf(params.progress, 50.0);
        params.progress.setIndeterminate(false);
        ProcessDescriptor descriptor = new ProcessDescriptor();
        descriptor.setMode(DetectStage.TEXTURING);
        descriptor.setPayload(null);
        descriptor.setState(JobState.ONGOING);
        EventArgs ctx = new EventArgs(descriptor);
        TaskScheduler.dispatch(ctx);
      }

      // Without the texture option the route itself serves as the preview.
      Preview preview = params.texture ? TextureMapper.apply(route, settings.getConfig(), params, true) : route;
      // The growth item shown during profiling is removed once the final preview exists.
      if (feature != null) { List removed = new ArrayList<>(); removed.add(feature); AppContext4.getInstance().fire(EventType.DELETE_ITEMS, removed); }

      if (preview == null)
      {
        ProgressPanel.hideTask(params.progress);
        Log.Log.error(strings8[15]);

        if (reportProgress)
        {
          ProcessDescriptor descriptor = new ProcessDescriptor();
          descriptor.setMode(DetectStage.DETECT);
          descriptor.setState(JobState.DONE_FAIL);
          EventArgs ctx = new EventArgs(descriptor);
          TaskScheduler.dispatch(ctx);
        }

        return reportFailure ? strings8[27] : null;
      }
      // Route properties are flushed before the item is created.
      if (preview.properties != null) { preview.properties.flush(); }
      Node2 resultItem = preview.create(AppContext4.getInstance(), settings.getConfig(), false, true);
      if (params.texture && resultItem instanceof LineFeature)
      { LineFeature lineFeature = (LineFeature)resultItem; lineFeature.setTextured(true); }

      resultItem.setName(itemName, false);
      resultItem.setDate(new Date());
      if (fitted != null)
      { resultItem.setProperty(strings8[40], fitted.toString(), false); }

      // The target project is looked up from the settings first, with the global config used when
      // that lookup returns null.
      Config2 project = AppContext5.keyOf(settings);
      if (project == null) { project = AppContext3.getConfig(); }
      Counter2 counter = project.getCounter();
      Attachment attachment = project.getAttachment();

      // The item is added with the visible, expanded and locked flags taken from the options.
      counter.add(resultItem, settings, new Flags2(addVisible, addExpanded, addLocked), true, -1, null);

      if (selectResult)
      { AppContext3.getInstance().select(resultItem); }

      Log.Log.debug(new StringBuilder(strings8[12]).append(resultItem.getDisplayName()).toString());
      // Listeners are told of the new item only after it has been added and, when requested,
      // selected.
      attachment.fire(Change.ITEM_ADDED, settings, false, resultItem);

      if (reportProgress)
      {
        ProcessDescriptor descriptor = new ProcessDescriptor();
        descriptor.setMode(DetectStage.DETECT);
        descriptor.setPayload(null);
        descriptor.setState(JobState.DONE_SUCCESS);
        descriptor.setAmount(referenceArea);
        EventArgs ctx = new EventArgs(descriptor);
        TaskScheduler.dispatch(ctx);
      }

      ProgressPanel.hideTask(params.progress);
      // Success returns null, the same as an unreported failure; callers tell the two apart only
      // through progress events and logs.
      return null;
    }

    /** What a plane surface fit found: the plane, the tiles it grew over with their samples, and the outline. */
    public static class Result
    {
        /**
         * Plane surface the whole fit is expressed in.
         */
        public PolygonSurfaceHolder surface;
        /** The extent of the samples in the plane's (u, v). */
        public Section section;
        /**
         * Samples gathered from every tile that grew.
         */
        public List<Sampler> samples;
        /**
         * Traced outline, set by fitFromGroup and null when tracing failed.
         */
        public Route route;
        /** The item that showed the growth of the fit, removed once the fit is done; null for none. */
        public LineFeature feature;
        /**
         * The first tile grown, at row 0, column 0.
         */
        public Record2 baseRecord;
        /**
         * Every tile made during growth, keyed by its row digits followed by its column digits.
         */
        public Map<String, Record2> records;
        /**
         * Grid scale used for tile sizes and cell indices.
         */
        public double scale;
        public short threshold;
        public Config2 config;
        /** The cell of the tile the fit started from. */
        public GridCell seedCell;
    }

    /**
     * Table of log messages and option names indexed across the class; the static initializer
     * below fills it once, with 45 slots.
     */
    private final static String[] strings8;

    // decrypt the string table
    static
    {
        String[] values = new String[45];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u001c';
        int index = -1;
        int key = 124;
        boolean lastPart = false;
        for (;;)
        {
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            int pos = 0;
            do
            {
                int mask;
                switch (pos % 7)
                {
                    case 0: mask = 'I'; break;
                    case 1: mask = 's'; break;
                    case 2: mask = 'U'; break;
                    case 3: mask = '3'; break;
                    case 4: mask = 'j'; break;
                    case 5: mask = 'v'; break;
                    default: mask = '?'; break;
                }
                chars[pos] = (char)(chars[pos] ^ (key ^ mask));
                pos++;
            }
            while (pos < chars.length);
            // Each decoded segment is interned and stored in order, so a strings8 index follows
            // the segment order.
            values[count++] = new String(chars).intern();
            if ((index += segmentLength) < dataLength)
            {
                segmentLength = data.charAt(index);
                continue;
            }
            // After the first source runs out, the loop switches once to a second source with its
            // own key and segment length; lastPart ends the loop when that source runs out too.
            if (lastPart)
            { break; }
            data = "";
            dataLength = data.length();
            segmentLength = '\b';
            index = -1;
            key = 100;
            lastPart = true;
        }
        strings8 = values;
    }
}
