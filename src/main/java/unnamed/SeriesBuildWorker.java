/*
 * Runs a background job that, for each queued seed point and the configuration it is expressed in,
 * asks ShapeFitter to detect a shape in the source's root group, then labels each found shape with
 * a running number and collects it in results. When copyEnabled is set, each found Cluster or Axis
 * gets an enlarged barrier copy. The barrier is added to excluded, so later detections receive it,
 * and any later seed inside it is marked done and skipped. The done and failed arrays run parallel
 * to entries. Progress goes through ProgressWorker, and a report from the item factory is opened
 * at the start, then updated and removed at the end or on cancel.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;
import geometry.Point3;

public class SeriesBuildWorker extends ProgressWorker
{
    /**
     * Set from the current AppContext in the constructor and left null when there is none;
     * doInBackground and cancelTask call it without a null check.
     */
    private ItemFactory taskManager;
    /**
     * Created at the start of doInBackground and removed either at the end of the run or by
     * cancelTask.
     */
    private ItemReport taskHandle;
    private Config2 source;
    /**
     * Private copy of the caller's list, in processing order; each pair holds a seed point and its
     * configuration.
     */
    private List<Pair<Point3, Config2>> entries;
    /**
     * done[k] is true once entry k has been fitted or lies inside an earlier barrier; both arrays
     * are sized to entries at construction.
     */
    private boolean[] done;
    private boolean[] failed;
    private boolean copyEnabled;
    private boolean keepSource, useSpread, groupMode, keepMarks, flagLinkage, forward;

    private int depth;
    /**
     * The defaults are replaced by the constructor arguments.
     */
    private double tolerance = 0.05, ratio = 0.8;
    /**
     * results gets one Constraint per detected shape; excluded starts as a copy of the caller's
     * list and grows by one barrier constraint per successful fit when copyEnabled is set.
     */
    private List<AbstractSelection> results, excluded;

    /**
     * Returns the live list, so after a run it also holds the barriers added during that run.
     */
    public List<AbstractSelection> getExcluded(){
        return excluded;
    }

    /**
     * Both input lists are copied, so adding barriers to excluded leaves the caller's list
     * unchanged.
     */
    public SeriesBuildWorker(Config2 source, List<Pair<Point3, Config2>> entriesArr,
                             List<AbstractSelection> excludedArr, boolean forward, int depth,
                             boolean copyEnabled, boolean keepSource, boolean useSpread, boolean groupMode, boolean keepMarks, boolean flagLinkage,
                             double tolerance, double ratio, ProgressPanel form){
        super(form);
        this.source = source;
        if(AppContext.current() != null) taskManager = AppContext.current().getItemFactory();
        this.entries = new ArrayList<>();
        entries.addAll(entriesArr);
        this.excluded = new ArrayList<>();
        excluded.addAll(excludedArr);
        done = new boolean[entries.size()];
        failed = new boolean[entries.size()];
        results = new ArrayList<>();

        this.forward = forward;
        this.depth = depth;
        this.copyEnabled = copyEnabled;
        this.keepSource = keepSource;
        this.useSpread = useSpread;
        this.groupMode = groupMode;
        this.keepMarks = keepMarks;
        this.flagLinkage = flagLinkage;
        this.tolerance = tolerance;
        this.ratio = ratio;
    }

    @Override
    public Integer doInBackground(){
        String[] sa = getStringTable();
        super.doInBackground();
        setProgress(0);
        // The report opens at 0 percent under a title from messages; the panel listener then gets
        // a status text and a RefreshAction bound to this worker.
        taskHandle = taskManager.createReport(new Object[]{messages[7], 0});
        if(listener != null){
            listener.updateAll(true, true, true, Messages.format(messages[1], new Object[0]), 0);
            RefreshAction ac = new RefreshAction(this, "");
            listener.setAction(ac);
        }

        AppContext.current();
        String place = source.getName();
        Group2 group = source.getRootGroup();
        Attachment attachment = source.getAttachment();
        // Settings loaded for the root group's id; they are passed to every detection call.
        Settings3 profile = attachment.load(group.getId());
        
        boolean missingHardware = false;

        if(missingHardware){
            Log.logger.error(messages[4]);
            int left = Math.min(100, 100);
            updateProgress(left);
            publish(left);
            if(listener != null) listener.setComponentsVisible(false);
            return null;
        }

        SettingsHolder2 fitOptions;
        int iterations = 0, total = 0;
        int taskNum = 1;
        int i = 0;
        int count = entries.size();
        boolean fitted = true;

        // One SettingsHolder2 is reused for every entry; only origin and surface change per pass,
        // so the fields set here apply to all detections. flipped carries keepSource and visited
        // carries useSpread.
        fitOptions = new SettingsHolder2(true, 0.0, 0.5);
        fitOptions.setContext(TransformContext.getInstance());
        fitOptions.label = place;
        fitOptions.addAllItems(AppContext5.getItems());
        fitOptions.material = null;
        fitOptions.smooth = false;
        fitOptions.material = null;
        fitOptions.flipped = keepSource;
            fitOptions.visited = useSpread;

        while(i < count){
            // Checked at the top of each pass; returning here skips the closing progress and
            // report steps below.
            if(isStopRequested()){
                setCancellable(true);
                return null;
            }

            // Cancellation is switched off while a fit runs and switched back on once the entry is
            // recorded.
            setCancellable(false);
            // taskNum rises only on success, so names stay consecutive: if entries 0 and 2 succeed
            // and entry 1 fails, the names end in 1 and 2.
            String objectName = messages[6] + taskNum;
            Pair<Point3, Config2> pair = entries.get(i);
            fitOptions.origin = pair.getKey();
            fitOptions.surface = pair.getValue();
            // A null result means no shape was found at this seed.
            Node2 result = (Node2) ShapeFitter.detectShape(fitOptions, excluded, forward,
                    depth, profile, null, total, groupMode, true, true, true, false);
            
            if(result == null){
                failed[i] = true;
            }
            else{
                result.setLabel(objectName, true);
                results.add(new Constraint(result));
                if(copyEnabled){
                    // The barrier enlarges the shape by the factor 1 + inset. With inset 0.1, a
                    // Cluster of radius 2.0 gets clearance 2.2, and an Axis of length 10 gets
                    // half-length 5 times 1.1, that is 5.5.
                    double inset = Config4.offsetRatio;
                    Node2 barrier = null;
                    if(result instanceof Cluster){
                        Cluster circleObj = (Cluster) result;
                        double clearance = (1.0 + inset) * circleObj.getRadius();
                        Cluster reserve = new Cluster(null, source);
                        reserve.fitPoints(circleObj.getPoints(), clearance);
                        barrier = reserve;
                    }
                    else{
                        // Any result that is not a Cluster is handled as an Axis here.
                        Axis lineObj = (Axis) result;
                        double clearance = (1.0 + inset) * lineObj.getLength(false) / 2;
                        Axis reserve = new Axis(null, source);
                        reserve.setEndpoints(lineObj.getEndpoint(0),
                                lineObj.getEndpoint(1), clearance);
                        barrier = reserve;
                    }

                    if(barrier != null){
                        barrier.refresh();
                        // Linking ties the barrier to the shape it was built from before the
                        // barrier goes into excluded for the remaining detections.
                        barrier.link(messages[2], result, false);
                        excluded.add(new Constraint(barrier, IsolationMode.EXCLUDE));
                        // mark later entries that fall inside the new barrier as handled
                        int j = i + 1;
                        // Each remaining unhandled seed is moved into the barrier's configuration
                        // before the containment test, because seeds may be expressed in different
                        // configurations.
                        while(j < count){
                            if(!done[j]){
                                
                                Pair<Point3, Config2> other = entries.get(j);
                                Point3 mapped = AppContext5.transformPoint
                                    (other.getKey(), other.getValue(), barrier.getConfig());
                                
                                if(barrier.containsPoint(mapped.getX(), mapped.getY(),
                                               mapped.getZ())){
                                    done[j] = true;
                                }
                            }
                            j++;
                        }
                    }
                }
                failed[i] = false;
                taskNum++;
            }

            // The current entry is marked done before the forward scan, so the scan never stops on
            // it again.
            done[i] = true;
            setCancellable(true);
            i++;
            fitted = true;
            // skip entries already handled
            while(i < count){
                if(done[i]){
                    i++;
                    continue;
                }
                fitted = false;
                break;
            }
            if(fitted) break;

            
            // Percentage from the index reached: with i = 3 and count = 8, 100 * 3 / 8 = 37.5
            // truncates to 37.
            int p = (int) (100f * i / count);
            if((p % 1 == 0) && (p != 0)){
                updateProgress(Math.min(p, 100));
                publish(Math.min(p, 100));
            }
            updateProgress(Math.min(p, 100));

            // Logs the index of the next entry to be fitted.
            Log.logger.debug(messages[0] + i);
            // Breaks once i reaches count; when entries is empty the while condition already fails
            // at the start and the loop never runs.
            fitted = i >= count;
            if(fitted){
                break;
            }
        }

        // Progress is forced to 100 whether or not every entry produced a shape.
        setProgress(Math.min(100, 100));

        if(listener != null) listener.setComponentsVisible(false);

        
        // This local lambda shadows the listener field for the rest of the method and is what gets
        // subscribed below.
        ActionListener listener = (evt)->{};

        
        // The report is set to 100 percent and then removed, so it ends closed after a run that
        // was not stopped.
        taskManager.updateReport(taskHandle, new Object[]{messages[5], 100});
        taskManager.removeReport(taskHandle);
        taskManager.subscribe(messages[8], listener);
        return null;
    }

    @Override
    public void cancelTask(){
        // Hides the panel and removes the report; taskHandle is null if cancel comes before
        // doInBackground has created it.
        super.cancelTask();
        if(listener != null) listener.setComponentsVisible(false);
        taskManager.removeReport(taskHandle);
        taskManager.unsubscribe(messages[3]);
    }

    /**
     * Filled once by the static initializer below with nine entries and read by index for titles,
     * labels, log text and subscription keys.
     */
    private static final String[] messages;

    // decodes the string table
    static {
        // Each chunk of s is turned into one table entry; after each chunk the next character of s
        // gives the next chunk's length.
        String[] table = new String[9];
        int i = 0;
        String s = "";
        int length = ""
                .length();
        char chunkLength = '\u0012';
        int offset = -1;
        outer: while (true) {
            int key = 58;
            offset++;
            String chunk = s.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int mode = stage;
                int modeCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buffer = chars;
                int xorKey = key;
                int checkLimit;
                if (charCount <= 1) {
                    checkLimit = 0;
                } else {
                    checkLimit = 1;
                }
                while (true) {
                    if (checkLimit != 0) {
                        int savedLimit = limit;
                        char[] savedBuffer = buffer;
                        int savedKey = xorKey;
                        limit = savedLimit;
                        if (savedLimit <= pos) {
                            String decoded = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (mode) {
                                case 0:
                                    table[i++] = decoded;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = s.charAt(offset);
                                        break;
                                    }
                                    messages = table;
                                    break outer;
                                default:
                                    table[i++] = decoded;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = s.charAt(offset);
                                        continue outer;
                                    }
                                    s = "";
                                    length = ""
                                            .length();
                                    chunkLength = '\u0015';
                                    offset = -1;
                                    break;
                            }
                            key = 116;
                            offset++;
                            chunk = s.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkLimit = 0;
                        continue;
                    }
                    int currentKey = xorKey;
                    char[] target = buffer;
                    int charIndex = pos;
                    while (true) {
                        char[] out = target;
                        int outIndex = charIndex;
                        int mixKey = currentKey;
                        char original = target[charIndex];
                        int salt;
                        // Each character is XORed with the current key combined with a salt chosen
                        // by its position modulo 7.
                        switch (pos % 7) {
                            case 0:
                                salt = 65;
                                break;
                            case 1:
                                salt = 115;
                                break;
                            case 2:
                                salt = 89;
                                break;
                            case 3:
                                salt = 84;
                                break;
                            case 4:
                                salt = 101;
                                break;
                            case 5:
                                salt = 33;
                                break;
                            default:
                                salt = 28;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (mixKey ^ salt));
                        pos++;
                        if (xorKey != 0) {
                            checkLimit = 1;
                            break;
                        }
                        currentKey = xorKey;
                        target = buffer;
                        charIndex = xorKey;
                    }
                }
            }
        }
    }
}
