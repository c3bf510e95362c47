package unnamed;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import geometry.Direction;
import geometry.Point3;

public class ItemExportWorker extends ProgressWorker
{
    private ItemFactory taskManager;
    private ItemReport taskHandle;
    private Config2 source;
    private List<WeightedEntry<Point3, Direction, Config2>> entries;
    private boolean[] done;
    private boolean[] failed;
    private boolean copyEnabled, keepSource, useCopies, groupMode, keepMarks;

    private int depth;
    private ToolParams options;
    private List<AbstractSelection> excluded;

    public List<AbstractSelection> getExcluded(){
        return excluded;
    }

    public ItemExportWorker(Config2 source, List<WeightedEntry<Point3, Direction, Config2>> entriesArr, List<AbstractSelection> excludedArr,
                            boolean keepMarks, int depth, boolean groupMode, boolean usePreserve, boolean copyEnabled,
                            boolean keepSource, boolean useCopies, boolean overwrite, ProgressPanel form){
        super(form);

        String[] sa = getStringTable();


        this.source = source;
        if(AppContext.current() != null) taskManager = AppContext.current().getItemFactory();    
        this.entries = new ArrayList<>();
        entries.addAll(entriesArr);
        this.excluded = new ArrayList<>();
        excluded.addAll(excludedArr);
        done = new boolean[entries.size()];
        failed = new boolean[entries.size()];

        this.groupMode = groupMode;
        this.copyEnabled = copyEnabled;
        this.keepSource = keepSource;
        this.useCopies = useCopies;
        options = new ToolParams(copyEnabled, false, useCopies, overwrite);
        options.preserve = usePreserve;
        options.setContext(TransformContext.getInstance());
        options.label = source.getName();
        options.overwrite = overwrite;

        this.keepMarks = keepMarks;
        this.depth = depth;

        if(ObservableNode.getPool() != null) setStringTable(new String[4]);

    }

    @Override
    public Integer doInBackground(){
        String[] sa = getStringTable();
        super.doInBackground();
        setProgress(0);
        taskHandle = taskManager.createReport(new Object[]{messages[4], 0});
        if(listener != null){
            listener.updateAll(true, true, true, Messages.format(messages[1], new Object[0]), 0);
            ReloadAction ac = new ReloadAction(this, "");
            listener.setAction(ac);
        }

        AppContext context = AppContext.current();
        Group2 group = source.getRootGroup();
        Attachment attachment = source.getAttachment();
        Settings3 profile = attachment.load(group.getId());

        int iterations = 0, total = 0;
        int taskNum = 1;
        int i = 0;
        int count = entries.size();
        boolean fitted = true;

        while(i < count){
            if(isStopRequested()){
                setCancellable(true);
                return null;
            }

            setCancellable(false);
            String objectName = messages[2] + taskNum;

            WeightedEntry<Point3, Direction, Config2> bc = entries.get(i);
            options.seed = bc.getPoint();
            options.direction = bc.getDirection();
            options.config = bc.getConfig();
            PlaneSurface.Result section = PlaneSurface.fitFromGroup(options, 2, excluded,
                    keepMarks, depth, keepSource, false, profile, messages[7] + objectName);

            Route result = null;
            if(section != null){
                LineFeature toDelete = section.feature;
                if(toDelete != null){
                    
                    List actions = new ArrayList<>();
                    actions.add(toDelete);
                    AppContext4.getInstance().fire(EventType.DELETE_ITEMS, actions);
                }
                
                result = section.route;
            }

            if(result == null){
                failed[i] = true;
                iterations++;
            }
            else{
                Node2 create = result.build(null, profile.getConfig(), false, false);
                AbstractSimulationConfig empty = null;
                if(create instanceof Circle){
                    Circle circleObj = (Circle) create;

                    Map circleMap = new HashMap<>();
                    empty = circleObj.fit(options.getRecords(), excluded, keepMarks, depth, circleMap, 2);

                    

                    Iterator iter = circleMap.entrySet().iterator();
                    while(iter.hasNext()){
                        Map.Entry next = (Map.Entry) iter.next();
                        CloudMetadata summary = (CloudMetadata) next.getValue();
                        if(summary != null) summary.flush();
                    }
                }

                Preview sampled = result;
                if(useCopies) sampled = TextureMapper.apply(result, profile.getConfig(), options, false);

                if(sampled != null){
                    sampled.properties.flush();
                    create = sampled.create(AppContext4.getInstance(), profile.getConfig(), false, true);

                    if(useCopies){
                        if(create instanceof LineFeature){
                            LineFeature lineObj = (LineFeature) create;
                            lineObj.setHidden(true);
                        }
                    }

                    create.setLabel(objectName, false);
                    create.setTimestamp(new Date());
                    if(empty != null) create.setProperty(messages[3], empty.toString(), false);

                    source.getCounter().add(create, profile, new Flags2(true, true, false), true, -1, null);
                    
                    attachment.fire(Change.GROUP_MODIFIED, profile, false);

                    List greyed = result.getOutline(false);
                    if(groupMode){
                        if(PolygonTools.normal(greyed) != null){
                            double offset = 2 * Config4.tolerance;
                            Prism tool = Prism.createOffset(greyed, offset, profile.getConfig());
                            tool.link(messages[0], create, false);
                            excluded.add(new Constraint(tool, IsolationMode.EXCLUDE));
                        }
                    }

                    // mark later entries that fall inside the generated outline as handled
                    PolylineShape polygon = new PolylineShape(greyed, false);
                    for(int j = i + 1; j < count; j++){
                        if(!done[j] || sa != null){
                            WeightedEntry<Point3, Direction, Config2> pair = entries.get(j);
                            Point3 mapped = AppContext5.transformPoint(pair.getPoint(),
                                    pair.getConfig(), profile.getConfig());
                            
                            if(polygon.contains(mapped.getX(), mapped.getY(),
                                           mapped.getZ(), Config4.tolerance)){
                                done[j] = true;
                            }
                        }
                    }

                    failed[i] = false;
                }
                taskNum++;
            }

            done[i] = true;
            i++;
            fitted = true;

            setCancellable(true);
            // skip entries already handled
            while(i < count){
                if(done[i] && sa == null){
                    i++;
                    continue;
                }
                fitted = false;
                break;
            }
            if(fitted) break;


            int p = (int) (100f * i / count);
            if((p % 1 == 0) && (p != 0)){
                updateProgress(Math.min(p, 100));
                publish(Math.min(p, 100));
            }
            updateProgress(Math.min(p, 100));
            fitted = i >= count;
            if(fitted){
                break;
            }
        }

        setProgress(Math.min(100, 100));

        if(listener != null) listener.setComponentsVisible(false);

        
        ActionListener listener = (evt)->{};

        
        taskManager.updateReport(taskHandle, new Object[]{messages[6], 100});
        taskManager.removeReport(taskHandle);
        taskManager.subscribe(messages[8], listener);

        return null;
    }

    @Override
    public void cancelTask(){
        super.cancelTask();
        if(listener != null) listener.setComponentsVisible(false);
        taskManager.removeReport(taskHandle);
        taskManager.unsubscribe(messages[5]);
    }

    private static final String[] messages;

    // decodes the string table
    static {
        String[] table = new String[9];
        int i = 0;
        String s = "";
        int length = ""
                .length();
        char chunkLength = '\u0004';
        int offset = -1;
        outer: while (true) {
            int key = 4;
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
                                    length = "".length();
                                    chunkLength = '\u0004';
                                    offset = -1;
                                    break;
                            }
                            key = 69;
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
                        switch (pos % 7) {
                            case 0:
                                salt = 31;
                                break;
                            case 1:
                                salt = 19;
                                break;
                            case 2:
                                salt = 112;
                                break;
                            case 3:
                                salt = 65;
                                break;
                            case 4:
                                salt = 17;
                                break;
                            case 5:
                                salt = 115;
                                break;
                            default:
                                salt = 117;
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
