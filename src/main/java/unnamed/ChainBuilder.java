/*
 * Traces a chain of short oriented segments through a point cloud from a picked point and draws it
 * as one swept marker shape. placeAnchor checks that the layer's model is an edge entity whose
 * loop has valid bounds, then starts ChainTool; its background run calls buildChain. buildChain
 * grows the chain forward from the point, then backward from its first segment. Each step of
 * extendChain gets the next segment from findNextSegment, which uses a height histogram and an
 * ellipsoid fit. appendSegment then adds that segment to the list and refits the single shared
 * marker. placeMarker makes the same checks but starts a GridSampleTask instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChainBuilder {

   /**
    * Loops until findNextSegment returns null. Each accepted segment becomes the previous one, and
    * the next search starts segmentLength further along its direction. Returns the marker from the
    * last append, or the one passed in if nothing was found.
    */
   private static Node2 extendChain(geometry.Point3 prevPos, BaseElement prevDir, GroupModel segments, double segmentLength, List<BaseElement> chain, boolean append, Node2 marker, Group2 layer) {
      boolean ob = FlowFlags.isActive();

      BaseElement nextSeg;
      geometry.Point3 nextPos;
      while (true) {
         Config2 config = segments.getConfig();
         nextSeg = findNextSegment(prevPos, segments, config, prevDir, segmentLength);
         if (nextSeg == null) {
            break;
         }

         marker = appendSegment(nextSeg, chain, append, marker, layer);
         nextPos = Vectors.offsetPoint(nextSeg.getPosition(), nextSeg.getDirection(), segmentLength);
         prevDir = nextSeg;
         prevPos = nextPos;
      }

      return marker;
   }

   /**
    * With append true the segment goes to the end. Otherwise a reversed copy goes to the front, so
    * the list keeps one direction while growing backward.
    */
   private static Node2 appendSegment(BaseElement segment, List<BaseElement> chain, boolean append, Node2 markers, Group2 layer) {
      boolean shadowOb = FlowFlags.isSet();
      if (segment == null) {
         return markers;
      }

      if (append) {
         chain.add(segment);
      } else {
         BaseElement seg2 = new BaseElement(segment);
         seg2.reverse();
         chain.add(0, seg2);
      }

      // A single segment gives no marker; the marker is created on the second segment and refitted
      // on every later one.
      if (chain.size() < 2) {
         return markers;
      } else {
         if (markers == null) {
            markers = new Cluster(null, layer.getConfig());
            List<geometry.Point2> crossPts = new ArrayList<>();
            double width = 0.12;
            double height = 0.16;
            // Cross-section profile: 0.04 wide at -0.16 and 0.12 wide at 0, since width/6 is 0.02
            // and width/2 is 0.06 on each side.
            crossPts.add(new geometry.Point2(-width / 6.0, -height));
            crossPts.add(new geometry.Point2(width / 6.0, -height));
            crossPts.add(new geometry.Point2(width / 2.0, 0.0));
            crossPts.add(new geometry.Point2(-width / 2.0, 0.0));
            ((Cluster)markers).setPoints(crossPts);
            ((Cluster)markers).rebuild();
            markers.addTo(layer, null, true, true, true, true);
         }

         // The marker is refitted to the positions of all segments in list order, so a front
         // insertion changes the whole shape.
         List<geometry.Point3> positions = new ArrayList<>();
         Iterator<BaseElement> it = chain.iterator();

         while (it.hasNext()) {
            BaseElement seg = it.next();
            positions.add(seg.getPosition());
         }

         ((Cluster)markers).fitPoints(positions, 0.06);
         markers.refresh();
         markers.invalidate();
         markers.fireChange(Change.RECALCULATE_SHAPE, true);
         return markers;
      }
   }

   public static void placeAnchor(geometry.Point3 pt, Group2 layer, ProgressPanel progress) {
      Config2 config = layer.getConfig();
      if (config != null) {
         ModelHolder holder = config.getModelHolder();
         if (holder != null) {
            if (holder.getModel() instanceof EdgeEntity node) {
               EdgeLoop loop = node.getLoop();
               if (loop != null) {
                  new ArrayList<>().add(node);
                  if (Bounds.isValid(loop.getBounds(true))) {
                     ChainTool task = new ChainTool(progress, progress, loop, config, pt, layer);
                     task.execute();
                  }
               }
            }
         }
      }
   }

   /**
    * Both passes step by 0.5. If the forward pass from the point found anything, the backward pass
    * starts from a reversed copy of the first segment, 0.5 beyond it along that reversed
    * direction. If it found nothing, the backward pass starts from the point again. The marker, if
    * one was made, is set unselectable.
    */
   private static Node2 buildChain(GroupModel segments, geometry.Point3 pt, Group2 layer) {
      double dist = 0.5;
      Node2 markers = null;
      List<BaseElement> chain = new ArrayList<>();
      geometry.Point3 nextPos;
      BaseElement prevSeg;
      markers = extendChain(new geometry.Point3(pt), null, segments, dist, chain, true, markers, layer);
      if (!CollectionUtils.isEmpty(chain)) {
         prevSeg = new BaseElement(chain.get(0));
         prevSeg.reverse();
         nextPos = Vectors.offsetPoint(prevSeg.getPosition(), prevSeg.getDirection(), dist);
      } else {
         prevSeg = null;
         nextPos = new geometry.Point3(pt);
      }

      markers = extendChain(nextPos, prevSeg, segments, dist, chain, false, markers, layer);
      if (markers != null) {
         markers.setSelectable(false);
      }

      return markers;
   }

   private static BaseElement findNextSegment(geometry.Point3 prevPos, GroupModel segments, Config2 config, BaseElement prevDir, double segmentLength) {
      boolean shadowOb = FlowFlags.isSet();
      Node2 finder = null;
      double windowWidth = 0.8;
      double windowLength = 0.5;
      // With a previous segment, the search region is built around a copy of it moved to the new
      // position. With none, the window is an axis 0.5 long along y, from 0.25 below to 0.25 above
      // the point, and 0.8 wide.
      if (prevDir != null) {
         BaseElement flattened = new BaseElement(prevDir);
         flattened.setPosition(prevPos);
         finder = Region2.createRegion(flattened, config, windowWidth, windowLength / 2.0, 0.5);
      } else {
         finder = new Axis(null, config);
         double windowWidth2D = windowWidth;
         geometry.Vector3 upDir = new geometry.Vector3(0.0, 1.0, 0.0);
         geometry.Point3 windowMin = Vectors.offsetPoint(prevPos, upDir, -0.5 * windowLength);
         geometry.Point3 windowMax = Vectors.offsetPoint(prevPos, upDir, 0.5 * windowLength);
         ((Axis) finder).setEndpoints(windowMin, windowMax, windowWidth2D);
         finder.build();
      }

      List<ColoredPoint> inBounds = segments.collectCandidates(finder, Candidate::new);
      if (CollectionUtils.isEmpty(inBounds)) {
         return null;
      } else {
         // Heights are binned from 0.25 below the point: 0.5 / 0.025 gives 20 bins.
         double binSize = 0.025;
         double binMin = prevPos.y - 0.5 * windowLength;
         int binCount = (int)(windowLength / binSize);
         Histogram histo = new Histogram(binCount, binSize, binMin);
         Iterator<ColoredPoint> it = inBounds.iterator();

         while (it.hasNext()) {
            ColoredPoint pnt = it.next();
            histo.addValue(pnt.getPreciseY());
         }

         histo = histo.filterPeaks(1, true, 0.05);
         double peakLocal = Double.POSITIVE_INFINITY;

         // Take the highest populated height bin
         for (int i = binCount - 1; i >= 0; --i) {
            if (histo.getBin(i) > 0) {
               // The bin centre is used, so the top bin, 19, gives binMin + 0.4875.
               peakLocal = binMin + (i + 0.5) * binSize;
               break;
            }
         }

         if (peakLocal == Double.POSITIVE_INFINITY) {
            return null;
         }

         List<ColoredPoint> chosenPnts = new ArrayList<>();
         it = inBounds.iterator();

         while (it.hasNext()) {
            ColoredPoint pnt = it.next();
            // Keeps points within one bin width (0.025) of that centre, so neighbouring bins also
            // contribute.
            if (Math.abs(peakLocal - pnt.getPreciseY()) < binSize) {
               chosenPnts.add(pnt);
            }
         }

         if (CollectionUtils.isEmpty(chosenPnts)) {
            return null;
         }

         Candidate3 fitter = EllipsoidFitter.fitEllipsoid(chosenPnts, null);
         // The direction is the fitted axis at the fitter's index, and the position below is the
         // fitted centre.
         geometry.Vector3 newDirection = new geometry.Vector3(fitter.axes[fitter.index]);
         double slopeTol = 2.5;
         double cosSlopeTol = Math.cos(Vectors.toRadians(slopeTol));
         geometry.Vector3 prev = prevDir != null ? prevDir.getDirection() : null;
         if (prev != null) {
            // A direction more than 2.5 degrees off the previous one ends the chain. Otherwise it
            // is flipped when it points against the previous one, so the chain keeps one sense.
            if (!Vectors.withinAngle(newDirection, prev, cosSlopeTol, true)) {
               return null;
            }

            double dot = Vectors.dot(newDirection, prev);
            if (dot < 0.0) {
               newDirection.negate();
            }
         }

         geometry.Point3 newPosition = fitter.center;
         // A centre closer than Config4.minDistance to the previous position also ends the chain,
         // which keeps the loop from accepting the same spot again.
         if (prevDir != null && Vectors.distance(prevDir.getPosition(), newPosition) < Config4.minDistance) {
            return null;
         }

         BaseElement dir = new BaseElement();
         dir.setPosition(newPosition);
         dir.setDirection(newDirection, false);
         return dir;
      }
   }

   /**
    * Same checks as placeAnchor; only the task differs, and it gets a single panel.
    */
   public static void placeMarker(geometry.Point3 pt, Group2 layer, ProgressPanel progress) {
      Config2 config = layer.getConfig();
      if (config != null) {
         ModelHolder holder = config.getModelHolder();
         if (holder != null) {
            if (holder.getModel() instanceof EdgeEntity node) {
               EdgeLoop loop = node.getLoop();
               if (loop != null) {
                  new ArrayList<>().add(node);
                  if (Bounds.isValid(loop.getBounds(true))) {
                     GridSampleTask task = new GridSampleTask(progress, loop, config, pt, layer);
                     task.execute();
                  }
               }
            }
         }
      }
   }

   /** Builds the chain of markers from a point along the segments of a point cloud, in the background. */
   static class ChainTool extends ProgressWorker {
      /**
       * Panel hidden once the chain is built; the listener goes to the superclass instead.
       */
      private final ProgressPanel panel;
      private final EdgeLoop loop;
      private final geometry.Point3 origin;
      private final Group2 layer;

      ChainTool(ProgressPanel listener, ProgressPanel panel, EdgeLoop loop, Config2 config, geometry.Point3 origin, Group2 layer) {
         super(listener);
         this.panel = panel;
         this.loop = loop;
         this.origin = origin;
         this.layer = layer;
      }

      @Override
      public Integer doInBackground() {
         // Progress jumps from 0 to 100 with no steps between, and the marker returned by
         // buildChain is not kept.
         super.doInBackground();
         this.updateProgress(0);
         buildChain(new GroupModel(this.loop, null, true, null), this.origin, this.layer);
         this.updateProgress(100);
         ProgressPanel.hideTask(this.panel);
         return null;
      }
   }
}
