/*
 * Imports a project into the document as a tree of groups. createRoot runs importPipeline, which
 * opens the input through Preferences2, merges attributes from a project file beside the input
 * when one exists, and runs the program on a single-thread executor. The resulting SceneNode tree
 * becomes nested Group2 objects, with a small sphere for each leaf block. Dispatcher passes then
 * flag assembly groups and copy ADD_META_IMPORT operands into properties. Node counts saved by
 * updateCounts live in inherited fields, which importProject reads after createRoot returns.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import lombok.SneakyThrows;
import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Logger;

public class ProjectImporter extends ExportBuilder {

    /**
     * Starts as the no-op listener and is handed to each Preferences2 that createImporter builds,
     * so progress reporting is optional.
     */
    private BiConsumer<Long, Long> progress = AbstractModelLoader.NO_OP_PROGRESS;
    private long reportedDone;
    private long reportedTotal;

    public ProjectImporter(Document2 document) {
        super(document);
    }

    /**
     * Stores the style in the inherited field; createImporter passes it on to Preferences2 only
     * when it is non-null.
     */
    @Override
    public void setDefaultStyle(NamedColors defaultStyle) {
        this.defaultStyle = defaultStyle;
    }


    public static Group2 importProject(Document2 document) {
        ProjectImporter builder = new ProjectImporter(document);
        // createRoot must run first, because runImport fills the total and skipped counts read on
        // the next line.
        Group2 root = builder.createRoot();
        document.setBufferSize(builder.getTotalCount(), builder.getSkippedCount());
        return root;
    }

    @Override
    public Group2 createRoot() {
        // A null result means the input had no root or the root had no children, so no group is
        // built.
        Preferences2 pref = importPipeline();
        if (pref == null) return null;
        Block start = pref.getRoot();
        if (start == null) return null;
        // In strict mode the start block is flagged before the tree is converted, so the flag is
        // set ahead of any group generation.
        if (strict) start.setFlag(true);

        if (Preferences2.TRIM_CHILD_PREFIX) {
            Log.logger.debug(strings[17]);
            // when all children share one prefix, move it to the root's name
            if (start.getChildren() != null) {
                boolean samePrefix = true;
                String prefix = null;
                for (SceneNode baseLevel : start.getChildren()) {
                    if (!baseLevel.getName().contains("")) {
                        samePrefix = false;
                        break;
                    }
                    String levelPrefix = baseLevel.getName().substring(
                            0, baseLevel.getName().lastIndexOf(""));
                    // The first child's prefix becomes the reference, and every later child must
                    // match it ignoring case.
                    if (prefix == null) {
                        prefix = levelPrefix;
                        continue;
                    }
                    if (!prefix.equalsIgnoreCase(levelPrefix)) {
                        samePrefix = false;
                        break;
                    }
                }
                // The rename runs only after all children agree and at least one prefix was found.
                // The extra +1 also strips the single separator character after the prefix, so a
                // child named "pump-inlet" with prefix "pump" becomes "inlet".
                if (samePrefix && prefix != null) {
                    start.setName(prefix);
                    for (SceneNode baseLevel : start.getChildren()) {
                        baseLevel.setName(baseLevel.getName().substring(prefix.length() + 1));
                    }
                }
            }
        }

        Document2 dw = getDocument();
        boolean importAsGroup = dw.isStrict();
        boolean hide = dw.isHidden();
        Settings3 sm = dw.getSelection();

        // Groups are built under the document's parent, not the start block, so the start block's
        // own name becomes the root group's name.
        Group2 root = generate(getDocument().getParent(), start, hide);
        Counter2.addToProject(root, sm);

        // Assembly flags are set only when the document is both strict and hidden; otherwise every
        // eligible group is set to false.
        applyFlags(root, importAsGroup && hide);

        AbstractModelLoader.createGroup(root, getInputFile(), ExportFormat.RVM, importAsGroup, hide, true, dw.isTrimmed(), dw.isVisible(), sm, null, dw.isFinished(), dw.isModified(), null, true, null, null, null);
        return root;
    }

    /** Builds a group per node of the tree below the start, named after it; a leaf block becomes a sphere of its group, as in FileImporter. */
    private Group2 generate(AppContext4 parent, SceneNode start, boolean hide) {
        // Recurses on any child that has children and stops at leaves, so the group nesting
        // mirrors the SceneNode tree exactly.
        Group2 group = new Group2(parent);
        group.setName(start.getName(), false);
        group.setHidden(hide);
        for (SceneNode child : start.getChildren()) {
            if (child.hasChildren()) {
                group.addGroup(generate(parent, child, hide), false);
                continue;
            }
            SphereItem sphere = new SphereItem(parent, getDocument().getRenderer());
            sphere.setName(child.getName(), false);
            // A leaf child is cast to Block to read its transform, so any leaf of another
            // SceneNode type would throw ClassCastException here.
            sphere.setTransform(((Block) child).getTransform());
            // Every leaf sphere gets the fixed radius 0.2, whatever its block holds.
            sphere.setRadius(0.2, false);
            group.addItem(sphere);
        }
        return group;
    }

    private void applyFlags(Group2 root, boolean assemblyFlag) {
        // Groups are flagged before property sources receive meta imports, so both passes see the
        // same assemblyFlag.
        markGroups(root, assemblyFlag);

        markAssemblies(root, assemblyFlag);
    }

    private void markGroups(Group2 root, final boolean assemblyFlag) {

        // Matches are collected into a list first, and the flag is applied only afterwards, once
        // the dispatch traversal has finished.
        final List<Group2> groups = new ArrayList<>();
        root.forEachGroup(g -> collectAssemblies(g, groups));
        for (Group2 g : groups) {
            // Read-only and external groups keep their current assembly state.
            if (!g.isReadOnly() && (!g.isExternal())) {
                g.setAssembly(assemblyFlag);
            }
        }
    }

    public boolean collectAssemblies(Group2 group, final List<Group2> collector) {


        // Every dispatched node is cast to ReferenceNode. The enclosing group, not the node, is
        // collected, so one group is added once per ASSEMBLY node found in it.
        Consumer<TreeNode> consume = g -> {
            boolean isAssembly = ((ReferenceNode) g).getType() == InstructionType.ASSEMBLY;
            if (!isAssembly) return;
            collector.add(group);
            Log.logger.debug(strings[5] + group.getName());
        };

        Dispatcher dispatcher = Dispatcher.getInstance();
        // The extra debug line appears only when the dispatcher is nested more than two levels
        // deep.
        if (dispatcher.depth() > 2) Log.logger.debug(strings[1] + group.getName());

        // The result is whatever the dispatcher returns for this group; the consumer itself
        // returns nothing.
        return dispatcher.dispatch(consume, group);
    }

    private void markAssemblies(Group2 group, boolean assemblyFlag) {

        group.forEachPropertySource(fc -> applyMetaImports(fc, assemblyFlag));
    }

    public static boolean applyMetaImports(final AbstractPropertySource fc, final boolean assemblyFlag) {

        // A null source is reported as false without touching the dispatcher.
        if (fc == null) return false;
        Consumer<TreeNode> consume = g -> {
            ReferenceNode node = (ReferenceNode) g;
            boolean isAddMeta = node.getType() == InstructionType.ADD_META_IMPORT;
            if (!isAddMeta) return;
            List<Operand> operands = node.getOperands();
            // An ADD_META_IMPORT node with fewer than two operands is logged and skipped; operands
            // after the second are ignored.
            if (operands.size() < 2) {
                Log.logger.error(strings[13] + fc.getNameText());
                return;
            }
            String key = operands.get(0).getValue();
            String value = operands.get(1).getValue();
            // Operand 0 is the key and operand 1 the value. For operands ("color", "red") the
            // property color is set to red, with assemblyFlag passed through.
            fc.setProperty(key, value, assemblyFlag);
            Log.logger.debug(String.format(strings[35], key, value));
        };

        Dispatcher dispatcher = Dispatcher.getInstance();
        if (dispatcher.depth() > 2) Log.logger.debug(strings[33] + fc.getNameText());

        return dispatcher.dispatch(consume, fc);
    }

    public Preferences2 importPipeline() {

        Preferences2 pref = createImporter();
        SceneNode start = pref.getRoot();
        // The root needs at least one child, because that first child is the node matched against
        // the project file.
        if (start == null || CollectionUtils.isEmpty(start.getChildren())) return null;

        // Only the first child is merged; any other children of the root are left as opened.
        SceneNode proxy = start.getChildren().get(0);
        File save    = getProjectFile();

        if (save.exists()) {
            log(LogCategory.INFO, Message.format(strings[4]) + save.toString());

            boolean isTransformAccess = Dispatcher.getInstance().getTransform() != null;

            if (isTransformAccess) {
                log(LogCategory.INFO, Message.format(strings[27]) + Dispatcher.getInstance().getTransform());
            } else {
                log(LogCategory.INFO, Message.format(strings[23]));
            }

            // The document file is swapped to the project file so that FileImporter parses it, and
            // it is restored afterwards.
            File previous = getDocument().getFile();
            getDocument().setFile(save);
            FileImporter proxyImport = new FileImporter(getDocument());

            PipelineFileParser parser = proxyImport.parse();
            if (parser.getHeadNode() == null) {
                log(LogCategory.INFO, Message.format(strings[8]));
                // When the parsed project has no head node, pref is returned here and runImport is
                // not reached.
                return pref;
            }

            Block block = parser.getHeadNode();
            String select = proxy.getName();
            // The project tree is searched breadth-first for the first node whose name equals the
            // first child's name.
            SceneNode selectNode = findNode(block, n -> n != null && select.equals(n.getName()));

            if (selectNode == null) {
                log(LogCategory.INFO, Message.format(strings[24], select));
            } else {
                mergeNode(proxy, selectNode);
            }

            getDocument().setFile(previous);
        } else {
            log(LogCategory.INFO, Message.format(strings[20]));
        }

        // The import runs only after any project-file attributes have been merged into the tree.
        runImport(pref);
        return pref;
    }

    @Nullable
    public static SceneNode findNode(SceneNode start, Predicate<SceneNode> test) {

        // Children are appended at the tail and taken from the head, so nodes are tested in level
        // order and the shallowest match wins. The start node itself is tested first, and null is
        // returned once the queue empties.
        Deque<SceneNode> nodes = new ArrayDeque<>();
        nodes.add(start);

        for (; ; ) {
            if (nodes.isEmpty()) return null;
            SceneNode current = nodes.pollFirst();
            if (test.test(current)) return current;

            for (SceneNode child : current.getChildren()) {
                nodes.addLast(child);
            }
        }
    }

    @SneakyThrows
    public Preferences2 createImporter() {

        Document2 dw = getDocument();

        bindProgress(dw);

        Config2 config = dw.getRenderer();
        // log is passed as a method reference, so messages from Preferences2 go through this
        // builder's logging.
        Preferences2 pref = new Preferences2(getDocument().getParent(), config, this::log);

        try {
            if (defaultStyle != null) pref.setDefaultStyle(defaultStyle);
        } catch (Exception e) {
            throw e;
        }
        // The listener has to be set before open so that progress during opening is reported to
        // it.
        pref.setProgressListener(progress);

        // A failure to open is logged with its stack trace, and the method then returns null
        // instead of throwing.
        try {
            pref.open(getInputFile());
        } catch (Exception e) {
            Log.logger.error(strings[22] + getInputFile());
            Log.logger.error(Log.stackTraceOf(e));
            return null;
        }

        return pref;
    }

    private boolean runImport(Preferences2 program) {

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        // The program runs on its own single-thread executor, and this thread blocks in future.get
        // for up to ten days.
        Future<Boolean> future = program.runAsync(program.getRoot(), executorService);
        // Counts are copied from the program right after runAsync is called, while the future is
        // still pending.
        updateCounts(program);

        try {
            return future.get(10, TimeUnit.DAYS);
        } catch (InterruptedException e) {
            Log.logger.error(Log.stackTraceOf(e));
            log(LogCategory.WARNING, strings[15]);
            // The interrupt flag is restored so that callers further up can still see the
            // interruption; the method then returns false.
            Thread.currentThread().interrupt();
        } catch (ExecutionException | TimeoutException e) {
            Log.logger.error(strings[12] + Commands.getFile().getPath());
            Log.logger.error(Log.stackTraceOf(e));
            log(LogCategory.WARNING, strings[28]);
        }
        return false;
    }

    private void updateCounts(Preferences2 program) {
        // These inherited fields are what importProject passes to setBufferSize.
        totalCount = program.getTotalCount();
        skippedCount = program.getSkippedCount();
        logCounts();
    }

    public static List<SceneNode> copyChildren(SceneNode target) {
        // Always returns a new mutable list, empty when the node's children are null or empty, so
        // callers can modify it without changing the node.
        return CollectionUtils.isEmpty(target.getChildren()) ? new ArrayList<>() : new ArrayList<>(target.getChildren());
    }

    public boolean mergeNode(@NotNull2  SceneNode original,@NotNull2 SceneNode current) {

        // Nodes match only by exact, case-sensitive name. A name mismatch is the only path that
        // returns false; any match returns true even if children differ.
        if (!original.getName().equals(current.getName())) return false;

        Log.logger.debug(strings[30] + original.getPath() + strings[3] + current.getPath());

        if (original.getAttributes().isEmpty()) {
            Log.logger.debug(strings[31] + original.getPath());
        }

        // Attributes are merged before children are compared, so a matched node keeps its merged
        // attributes even when child counts differ.
        original.mergeAttributes(current.getAttributes());

        // When either side has null children, only the attributes are merged.
        if (original.getChildren() == null || current.getChildren() == null) return true;

        // originalCount holds the size of current's children, and selectedCount holds the size of
        // original's children.
        int originalCount = current.getChildren() == null ? 0 : current.getChildren().size();
        int selectedCount = original.getChildren() == null ? 0 : original.getChildren().size();
        int arcsMissingOriginal = originalCount;
        int arcsMissingSelected = selectedCount;

        // Each child of original is merged with the first same-named child of current. Each
        // success lowers both missing counters by one.
        for (int os = 0; os < selectedCount; os++) {
            for (int ss = 0; ss < originalCount; ss++) {
                if (mergeNode(original.getChildren().get(os), current.getChildren().get(ss))) {
                    arcsMissingOriginal--;
                    arcsMissingSelected--;
                    break;
                }
            }
        }

        // For each copied child of original whose name appears among current's children, the
        // buffer size and the original counter both drop again. Example: original children A and B
        // against current children A and C. The first pass leaves both counters at 1. Here A
        // matches, so the buffer and the original counter each drop by one. The buffer stays at 1
        // because of B, which triggers the warning.
        if (arcsMissingOriginal > 0 && !CollectionUtils.isEmpty(original.getChildren())) {
            List<SceneNode> copy = new ArrayList<>(original.getChildren());
            int selectedNodeCapBufferSize = copy.size();
            ss:
            for (int ss = 0; ss < copy.size(); ss++) {
                for (int os = 0; os < current.getChildren().size(); os++) {
                    if (copy.get(ss).getName().equals(current.getChildren().get(os).getName())) {
                        Logger logger = Log.logger;
                        String message = strings[21] + original.getPath() + "" + copy.get(ss).getName() + strings[25] + current.getChildren().get(os).getPath();
                        logger.debug(message);
                        selectedNodeCapBufferSize--;
                        arcsMissingOriginal--;
                        continue ss;
                    }
                }
            }

            if (selectedNodeCapBufferSize > 0)
                log(LogCategory.WARNING, strings[29] + original.getPath() + strings[0] + copy.size() + strings[11]);
        }

        if (arcsMissingSelected > 0) log(LogCategory.WARNING, strings[9] + original.getPath() + strings[34] + arcsMissingSelected + strings[6]);
        if (arcsMissingOriginal > 0) log(LogCategory.WARNING, strings[9] + current.getPath() + strings[34] + arcsMissingOriginal + strings[18]);
        // The success message is logged only in verbose mode, when at least one side had children
        // and both counters ended at zero.
        if (DebugFlags.isVerbose() && (originalCount > 0 || selectedCount > 0) && (arcsMissingOriginal + arcsMissingSelected) == 0) {
            log(LogCategory.INFO, strings[7] + original.getPath() + strings[26] + originalCount + "" + selectedCount + strings[16]);
        }
        return true;
    }

    private static void logNames(SceneNode original, SceneNode current, int originalCount, int selectedCount) {
        // The os array is filled from current's children and the ss array from original's
        // children, following the count naming used in mergeNode.
        String[] os = new String[originalCount];
        String[] ss = new String[selectedCount];
        for (int i = 0; i < originalCount; i++) {
            os[i] = current.getChildren().get(i).getName();
        }
        for (int i = 0; i < selectedCount; i++) {
            ss[i] = original.getChildren().get(i).getName();
        }
        Log.logger.debug(strings[14] + String.join(strings[2], os));
        Log.logger.debug(strings[32] + String.join(strings[19], ss));
    }

    private File getProjectFile() {
        File pf = getDocument().getFile();
        File folder = pf.getParentFile();
        // The project file sits in the input file's folder and has the same base name. For
        // example, folder/model.rvm maps to folder/model plus the FileType.PROJECT extension.
        return new File(folder, FilenameUtils.getBaseName(pf.getName()) + FileType.PROJECT.getExtension());
    }
    /**
     * Holds the message fragments that the log calls above read by index; the static initializer
     * fills it once.
     */
    private static final String[] strings;

    static {
        // Builds the 36-entry table from the data string. Each chunk is preceded by a character
        // that gives its length, and the chunk's characters are XORed with key combined with a
        // mask chosen by index modulo 7.
        String[] decoded = new String[36];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\b';
        int offset = -1;
        chunks:
        while (true) {
            int key = 27;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int part = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int index = 0;
                // a single character is decoded before the length is checked
                boolean checkDone = length > 1;
                while (true) {
                    if (checkDone) {
                        if (length <= index) {
                            String value = new String(chars).intern();
                            switch (part) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    break chunks;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue chunks;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\b';
                                    offset = -1;
                                    break;
                            }
                            // Starts a second pass that uses key 80 and part 0. That pass leaves
                            // the whole loop once its data offset passes the end.
                            key = 80;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            part = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int position = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 59;
                                break;
                            case 1:
                                mask = 80;
                                break;
                            case 2:
                                mask = 81;
                                break;
                            case 3:
                                mask = 108;
                                break;
                            case 4:
                                mask = 43;
                                break;
                            case 5:
                                mask = 24;
                                break;
                            default:
                                mask = 50;
                                break;
                        }
                        chars[position] = (char) (chars[position] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            checkDone = true;
                            break;
                        }
                        position = key;
                    }
                }
            }
        }

        // The table is assigned only after every entry has been produced, so strings is never seen
        // partly filled from outside this initializer.
        strings = decoded;
    }
}
