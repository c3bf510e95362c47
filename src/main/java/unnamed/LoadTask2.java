/*
 * Loads points from a file into a layer as a background progress task. It takes the model behind
 * the colour scale's model holder, requires it to be an EdgeEntity, and asks it to extract the
 * file into the layer through an isolate-mode constraint and a pick filter. The returned property
 * map supplies the layer's point count and bounds. The task then logs a result message to the
 * reporter and drives progress to 100. Message texts and map keys come from a six-entry string
 * table that a static block builds when the class loads.
 */
package unnamed;

import app.image.PointType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

class LoadTask2
extends ProgressWorker
{


    /**
     * Target layer; its pointCount and bounds are reset and then overwritten from the extraction
     * result.
     */
    final SpecialLayerItem layer;


    private final ColorScale selection;


    private final Path file;


    private final LoadOptions options;


    /**
     * Receives the per-file result log lines and the final progress value.
     */
    private final ListItem reporter;


    LoadTask2(SpecialLayerItem layer, ProgressPanel action, ColorScale selection, Path file, LoadOptions options,
        ListItem reporter)
    {
        super(action);

        this.layer = layer;

        this.selection = selection;

        this.file = file;

        this.options = options;

        this.reporter = reporter;
    }

    @Override
    public Integer doInBackground()
    {
        super.doInBackground();

        final int percentStart = 0;

        // Only tested for null. In the zero-point branch, a non-null value adds a second log line.
        final int[] BinRange = PathShape.getFlags();

        publish(percentStart);

        // When a listener exists, it is started and given a ProgressHook bound to this task, so it
        // can follow this worker's progress updates.
        if(listener != null)
        {
            listener.start(true, true, true, Message.format(LoadTask2.messages10[5]), 0);

            ProgressHook listener2 = new ProgressHook(this, "");

            listener.addListener(listener2);
        }

        IndexStore model = null;
        ModelHolder item = selection.getModelHolder();
        if(item != null)
            model = item.getModel();
        // Extraction needs an EdgeEntity. A missing holder, a null model or any other model type
        // logs an error, and the task returns without touching the layer.
        if(model == null || (model instanceof EdgeEntity == false))
        {
            Log.Log.error(LoadTask2.messages10[3]);
            return null;
        }

        List<Limit> filters = new ArrayList<Limit>();
        // The only filter isolates the target layer during extraction.
        filters.add(new Constraint(layer, IsolationMode.ISOLATE));

        AppContext4 context = layer.getContext();
        // If the layer has no context, the fixed pickable-quality filter from PointType is used
        // instead of the context's pick filter.
        Dataset flagSelector = context != null ? context.getPickFilter() : PointType.pickableFilterPointQuality;

        // The task is passed as the progress sink, along with the file, the selection, the filter
        // and the load options.
        PropertyMap db = ( (EdgeEntity)model ).extract(filters, false, 0, file, this, selection, flagSelector, options);

        // Both fields are cleared first, so a null result map leaves the layer empty and falls
        // into the zero-point branch below.
        layer.bounds = null;

        layer.pointCount = 0;

        if(db != null)
        {
            // The count and bounds are read from the result map using keys taken from the decoded
            // table.
            layer.pointCount = (Integer)db.get(LoadTask2.messages10[4]);
            layer.bounds = (Bounds)db.get(LoadTask2.messages10[2]);
        }

        // Zero points logs message 0, and also message 1 when the flags are non-null. A non-zero
        // count logs only message 1. The file path in each message is abbreviated to 40
        // characters.
        if(layer.pointCount == 0)
        {
            final String __msg = Message.format(LoadTask2.messages10[0], FileUtil.abbreviate(file, 40));

            reporter.log(__msg);

            if(BinRange != null)
            {
                final String msg = Message.format(LoadTask2.messages10[1], FileUtil.abbreviate(file, 40));

                reporter.log(msg);
            }
        }
        else
        {
            final String msg = Message.format(LoadTask2.messages10[1], FileUtil.abbreviate(file, 40));

            reporter.log(msg);
        }

        final int progress = Math.min(100, 100);
        
        updateProgress(progress);

        publish(progress);

        // The reporter gets the final progress as a Float, 100.0.
        reporter.setProgress(Float.valueOf(progress));

        if(listener != null)
            listener.finish(false);

        return null;
    }

    /**
     * Six strings filled once by the static block below; indices 0 to 5 are read in
     * doInBackground.
     */
    private static final String messages10[];

    // Decodes the message table.
    static
    {
        // Each pass reads a chunk whose length comes from a char, XORs every char with the current
        // key combined with a mask, interns the result and stores it in the next slot. When the
        // first source runs out, a second source is read with another key and mode 0. Exhausting
        // that source publishes the array.
        String[] strings = new String[6];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u001c';
        int offset = -1;
        outer: while(true)
        {
            int key = 106;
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
                            // Mode -1 marks the first source, where more data continues the outer
                            // loop. Mode 0 marks the second source, whose exhaustion assigns
                            // messages10 and leaves the loop.
                            switch(currentMode)
                            {
                            case 0:
                                strings[count++] = decoded;
                                if((offset += chunkLength) < dataLength)
                                {
                                    chunkLength = data.charAt(offset);
                                    break;
                                }
                                messages10 = strings;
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
                                chunkLength = '\f';
                                offset = -1;
                                break;
                            }
                            key = 116;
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
                        // The mask cycles through seven fixed values chosen by the char's index
                        // modulo 7, so chars 0 and 7 share a mask.
                        switch(index % 7)
                        {
                        case 0:
                            mask = 52;
                            break;
                        case 1:
                            mask = 27;
                            break;
                        case 2:
                            mask = 108;
                            break;
                        case 3:
                            mask = 70;
                            break;
                        case 4:
                            mask = 123;
                            break;
                        case 5:
                            mask = 124;
                            break;
                        default:
                            mask = 11;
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
