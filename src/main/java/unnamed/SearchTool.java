/*
 * A tool that collects points and fits a sphere to them with Optimizer, then attaches the
 * resulting SphereItem to the current group. In normal mode the points come from clicked octree
 * items, and a position that was already picked is rejected. In collecting mode the points come
 * from hovered positions instead. start creates the hover list and starts the monitor, and dispose
 * stops the monitor and clears the list, so hover collection works only between those two calls.
 * buildTree can refine the first fit against a shell band and keeps whichever sphere has the lower
 * shell error.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import javax.swing.JToolBar;

import geometry.Point3;

public class SearchTool extends ToolAction {

   /**
    * Static, so every SearchTool shares this mode. It selects the requirement list, whether hovers
    * add points, and which points createInput fits. The static block sets it to false.
    */
   static boolean collecting;
   /**
    * Holds the points gathered by hovering; start creates it and dispose nulls it.
    */
   List<ColoredPoint> collected;
   private ListOverlayRenderer monitor;
   /**
    * When true, buildTree runs the second, shell-based fit. Only the three-argument constructor
    * can set it to false.
    */
   private boolean refining;


   public SearchTool() {
      this.monitor = new ListOverlayRenderer(this, strings[8]);
      this.refining = true;
      this.setShowHints(false);
   }

   public SearchTool(List<MenuItem> menuItems, int position) {
      super(menuItems, position);
      this.monitor = new ListOverlayRenderer(this, strings[12]);
      this.refining = true;
      this.setShowHints(false);
   }

   public SearchTool(List<MenuItem> menuItems, int position, boolean refining) {
      super(menuItems, position);
      this.monitor = new ListOverlayRenderer(this, strings[8]);
      // The default is set first and then replaced by the caller's argument.
      this.refining = true;
      this.refining = refining;
      this.setShowHints(false);
   }

   public SearchTool(JToolBar toolBar, int position) {
      super(toolBar, position);
      this.monitor = new ListOverlayRenderer(this, strings[8]);
      this.refining = true;
      this.setShowHints(false);
   }

   public SearchTool(int position, List<ButtonFactory> components) {
      super(position, components);
      this.monitor = new ListOverlayRenderer(this, strings[8]);
      this.refining = true;
      this.setShowHints(false);
   }

   @Override
   public List<ClassListHolder> buildRequirements() {
      // Collecting mode asks for two OctreeItem requirements and normal mode asks for four, each
      // with its own message.
      return !collecting?CollectionUtils.asList(new ClassListHolder[]{new ClassListHolder(OctreeItem.class, new Message(strings[25]), null), new ClassListHolder(OctreeItem.class, new Message(strings[3]), null), new ClassListHolder(OctreeItem.class, new Message(strings[5]), null), new ClassListHolder(OctreeItem.class, new Message(strings[2]), null)}):CollectionUtils.asList(new ClassListHolder[]{new ClassListHolder(OctreeItem.class, new Message(strings[20]), null), new ClassListHolder(OctreeItem.class, new Message(strings[5]), null)});
   }

   @Override
   public Message getLabel() {
      return new Message(strings[22]);
   }

   @Override
   public String getDescription() {
      return strings[9];
   }

   @Override
   public boolean accepts(Object candidate) {
      // Only candidates that the superclass accepts are checked further; the cast then assumes an
      // OctreeItem.
      if(!super.accepts(candidate)) {
          return false;
      } else {
          Point3 vector = new Point3(((OctreeItem)candidate).getPosition());
          // Scans entries 0 up to the inherited index field and rejects the candidate, logging an
          // error, if any entry has an equal position. For example, clicking the same point twice
          // adds it only once.
          for(int index=0;index < this.index;++index) {
             if(this.getItem(index).getPosition().equals(vector)) {
                Log.Log.error(strings[7]);
                return false;
             }
          }

          return true;
      }
   }

   @Override
   protected boolean addHistoryEntry(Item item) {
       if(!super.addHistoryEntry(item)) {
           return false;
       } else {

           return true;
       }
   }

   @Override
   protected boolean wantsMouseEvents() {
      return true;
   }

   @Override
   public void start(Object input, Function<Object,Converter> converterFactory) {
      super.start(input, converterFactory);
      this.monitor.start();
      this.collected = new ArrayList();
   }

   @Override
   protected void dispose() {
      super.dispose();
      this.monitor.stop();
      this.collected = null;
   }

   @Override
   protected boolean onClick(OctreeItem item) {
      try {
          // A failure in addEntity is logged, and the click is still reported as handled.
          this.addEntity((Item) item);
      } catch (Exception e) {
         Log.Log.error(Log.describe(e));
      }

      return true;
   }

   @Override
   protected boolean onHover(OctreeItem item) {
      // Outside collecting mode, hovers are ignored and reported as unhandled.
      if(!collecting) {
         return false;
      } else {
          // A hovered position is recorded only once the history holds at least one entry.
          if (this.size2() > 0) {
              this.collected.add(new Candidate(item.getPosition()));
              if (item.getItem() instanceof SphereItem) {
                  ((SphereItem) item.getItem()).isSolid();
              }
          }
         return true;
      }
   }

   @Override
   public Object createInput() {
      List arrayList = new ArrayList();
      if(!collecting) {
         Log.Log.debug(strings[27]);

         // Builds a fresh Candidate from each history entry's position.
         for(int index = 0; index < this.size2(); ++index) {
            Point3 position = new Point3(this.getItem(index).getPosition());
            arrayList.add(new Candidate(position));
         }
      } else {
         // In collecting mode the live hover list is fitted directly rather than copied.
         arrayList = this.collected;
      }

      return this.buildTree(arrayList);
   }

   private SphereItem buildTree(List<ColoredPoint> list) {
      // The progress panel is taken from the current context when one exists.
      ProgressPanel panel = AppContext4.current()==null? null: AppContext4.current().getProgressPanel();
      ProgressPanel.startTask(panel, Message.format(strings[18],new Object[0]));
      panel.setIndeterminate(true);
      Log.Log.debug(strings[14]);
      Optimizer optimizer = new Optimizer();
      // The array from getInitialValues is read as centre x, y, z at indices 0 to 2 and radius at
      // index 3.
      boolean fitted = optimizer.fitFromPoints(list);
      Log.Log.debug(strings[24]);
      if(!fitted) {
         Log.Log.debug(strings[10]);
         RatioStatus.reportFailure();
         ProgressPanel.hideTask(panel);
         return null;
      } else if(ProgressPanel.isReadyPanel(panel)) {
         RatioStatus.reportFailure();
         ProgressPanel.hideTask(panel);
         return null;
      } else {
         double[] array = optimizer.getInitialValues();
         Point3 metaData = new Point3(array[0], array[1], array[2]);
         double value = array[3];
         // A fitted radius above Config4.upperLimit is rejected.
         if(value > Config4.upperLimit) {
            Log.Log.debug(strings[23]);
            RatioStatus.reportFailure();
            ProgressPanel.hideTask(panel);
            return null;
         } else {
            Group2 group = AppContext3.currentGroup();
            if(group == null) {
               RatioStatus.reportFailure();
               ProgressPanel.hideTask(panel);
               return null;
            } else {
                Config2 config = group.getHost();
               // The fitted centre is projected through the group's host config before the sphere
               // is placed.
               Point3 intersector = ColorScale.project(metaData, config);
               Log.Log.debug(strings[19]);
               List entity = AppContext5.getItems();
               SphereItem sphereItem = new SphereItem(null, config);
               sphereItem.setPosition(intersector, config, false);
               sphereItem.setRadius(value, false);
               sphereItem.setLabel(strings[13], false);
               sphereItem.setSolid(true, false);
               sphereItem.finish();
               // The shell result of the first sphere against all current items is stored as a
               // property. Its error is compared later with the refined fit.
               AbstractSimulationConfig candidate = sphereItem.createShells(entity, null, false, 0, null, 2);
               if(candidate != null) {
                  sphereItem.putProperty(strings[11], candidate.toString(), false);
               }

               Log.Log.debug(strings[15]);
               // Refinement keeps points inside a sphere of 1.1 times the radius and outside one
               // of 0.9 times. For example, a radius of 10 gives a band from 9 to 11.
               if(this.refining) {
                  Log.Log.debug(strings[16]);
                  SphereItem sphereItem3 = new SphereItem(null, config);
                  sphereItem3.setPosition(intersector, config, false);
                  sphereItem3.setRadius(value * 1.1D, false);
                  sphereItem3.finish();
                  SphereItem sphereItem2 = new SphereItem(null, config);
                  sphereItem2.setPosition(intersector, config, false);
                  sphereItem2.setRadius(value * 0.9D, false);
                  sphereItem2.finish();
                  ArrayList listObj = new ArrayList();
                  listObj.add(new Constraint(sphereItem3));
                  ArrayList arrayList = new ArrayList();
                  arrayList.add(new Constraint(sphereItem2, IsolationMode.EXCLUDE));
                  // The outer shell is passed as an including constraint and the inner shell as an
                  // EXCLUDE constraint, and the results are built through Candidate::new.
                  List candidates = Intersector.intersect(listObj, entity, arrayList, config, 2, false, 0, null, 0, Candidate::new, null);
                     ArrayList list1 = new ArrayList();
                     Iterator iterator = candidates.iterator();

                     // keep only the points outside the inner shell
                     while(iterator.hasNext()) {
                        ColoredPoint colorPoint = (ColoredPoint) iterator.next();
                        if(!sphereItem2.contains(colorPoint.toPoint3d())) {
                           list1.add(colorPoint);
                        }
                     }

                     // The ready check is repeated after the intersection, and a true result
                     // abandons the run.
                     if(ProgressPanel.isReadyPanel(panel)) {
                        RatioStatus.reportFailure();
                        ProgressPanel.hideTask(panel);
                        return null;
                     }

                      Log.Log.debug(strings[26]);
                      // The refit is seeded with the first centre and radius and uses only the
                      // band points.
                      FitResult value3 = Optimizer.createFit(metaData, value, list1, null);
                     if(value3 != null) {
                        Log.Log.debug(strings[4]);
                        double[] list2 = value3.getInitialValues();
                        Point3 point3 = new Point3(list2[0], list2[1], list2[2]);
                        double value1 = list2[3];
                        SphereItem source3 = new SphereItem(null, config);
                        source3.setPosition(point3, config, false);
                        source3.setRadius(value1, false);
                        // The refined sphere takes the first sphere's name so that it can replace
                        // it unchanged in label.
                        source3.setLabel(sphereItem.getName(), false);
                        source3.setSolid(true, false);
                        source3.finish();
                        Log.Log.debug(strings[6]);
                        AbstractSimulationConfig source = source3.createShells(entity, null, false, 0, null, 2);
                        // The first fit's shell result is stored on the refined sphere under a
                        // second key whenever that result exists.
                        if(candidate != null) {
                           source3.putProperty(strings[17], candidate.toString(), false);
                        }
                        // The refined sphere is kept when the first fit had no shell result, or
                        // when both results exist and the refined error is lower. For example,
                        // errors of 0.4 first and 0.3 refined select the refined sphere.
                        if(candidate == null || source != null && source.getError() < candidate.getError()) {
                           Log.Log.debug(strings[0]);
                           sphereItem = source3;
                        } else {
                           Log.Log.debug(strings[21]);
                        }
                     }
               }

               Log.Log.debug(strings[1]);
               sphereItem.attachTo(group, (String)null);
               // Success is reported with twice the final sphere's extent.
               RatioStatus.reportSuccess(2.0F * sphereItem.getExtent(false));
               ProgressPanel.hideTask(panel);
               return sphereItem;
            }
         }
      }
   }

   public OctreeItem getItem(int index) {
      Item item = history.get(index);
      // Returns null for history entries that are not OctreeItems.
      return item instanceof OctreeItem?(OctreeItem)item:null;
   }

   public int size2() {
      // Counts every history entry, including those that are not OctreeItems.
      return history.size();
   }
    private static final String[] strings;

    static {
        // Fills the message table in order. After each segment, the following character gives the
        // next segment's length. When the first block runs out, a second block is read with its
        // own starting length and key, and then the loop stops.
        String[] decoded = new String[28];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 38;
        int position = -1;
        int key = 5;
        boolean lastBlock = false;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // the remaining strings are packed in a second block with another key
            packed = "";
            packedLength = packed.length();
            segmentLength = 31;
            position = -1;
            key = 3;
            lastBlock = true;
        }
        strings = decoded;
        // The collecting mode starts false for all instances.
        collecting = false;
    }

    /**
     * XORs each character with the key combined with a mask that repeats every 7 positions, then
     * interns the result.
     */
    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }


}
