/*
 * Keeps an in-memory tree of tagged nodes that describes a file, or a set of numbered section
 * files, laid out as a magic number and node count followed by nodes, each a 2-byte tag code, a
 * size and that many value bytes. Reading goes through loadStream, readHeader and readNode, which
 * record each node's byte span in the tree. seekSection, processFile and load then locate and read
 * values through seekTags, readValue and the subclass hooks. Writing goes through writeHeader and
 * writeNode, with writeValue picking what to emit per tag. The shared cursor fields position and
 * end must track the stream exactly, which is why attach and load reset them before a pass.
 * Subclasses supply the root object, bounds, content blocks and body reading.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Base class for files stored as tagged sections, optionally split over several files.
 */
public abstract class SectionFile<T> {

    /**
     * 0x80000000 is 2^31 bytes; defaultMaxLength and getMaxLength return it, and fits measures a
     * section's size against it less one chunk.
     */
    public static final long MAX_FILE_SIZE = 0x80000000L;
    /**
     * Written as the first int of every header by writeHeader and required by readHeader;
     * magicByte keeps only its low byte, 0x01 here.
     */
    public static final int MAGIC = 0x4D534F01;

    public long maxFileSize() {
        return MAX_FILE_SIZE;
    }

    public static int magic() {
        return MAGIC;
    }

    public float tolerance() {
        return TOLERANCE;
    }

    /**
     * Masks magic() to its lowest 8 bits, so 0x4D534F01 yields 0x01.
     */
    public byte magicByte() {
        return (byte) (magic() & 0xFF);
    }

    public String describeHeader() {
        // Formats the magic byte and the tolerance through the message pattern at STRINGS[52].
        return String.format(STRINGS[52], magicByte(), tolerance());
    }

    public String describe() {
        return STRINGS[11] + describeHeader();
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isClosed() {
        return !isOpen();
    }

    public Path getPath() {
        return path;
    }

    /**
     * Returned by tolerance() and shown in describeHeader; nothing else in this class reads it.
     */
    public static final float TOLERANCE = 0.002f;
    protected boolean open;
    protected FormatType meta;
    private Path path;
    protected File file;
    /**
     * Byte count of the section being written; writeSection appends it to offsets, then zeroes it,
     * and canFit measures new data against it.
     */
    public long bytesWritten;
    /**
     * Number of the current section file. seekSection and advance move it, writeValue stores it in
     * the FILE_IND_COUNT value, and checkHeader compares it with the stored one.
     */
    public short nodeIndex;
    /**
     * Number of section files; checkHeader adopts the stored value when this is zero or negative.
     */
    public int count;
    public File currentFile;
    protected int length;
    public int lastType;
    public long blockOffset;
    public long blockEnd;
    /**
     * End offset of the last node recorded by readNode or writeNode; seekTags scans only while
     * position is below it.
     */
    public long end;
    /**
     * Flat list seeded with 0 by resetOffsets, then extended by two entries per writeSection
     * (bytesWritten, then length). currentRange reads entries 2n and 2n+2, and getSizeAt reads
     * 2n+1.
     */
    protected List<Long> offsets;
    protected int index;
    public int level;
    protected LayoutMode mode;
    public Class<T> type;
    /**
     * Root of the node tree, holding a RootNode as its value; getContext casts that value back,
     * and getTreeView and getIndex pull subtrees from it.
     */
    protected @NotNull
    final DataNode tree;
    /**
     * Running byte cursor: the header adds 8, each tag-and-size header adds 6, and each value adds
     * its size. Node spans are stored from it, so it must match the stream offset.
     */
    @Deprecated
    public long position;
    public int typeIndex;
    /**
     * Set by readSections when the tree holds an ALLNODE_INDEX_CHECKSUM node; while false,
     * processFile skips the CRC pass entirely.
     */
    public boolean hasChecksum;
    protected long startMillis;
    protected long lastReadTime;
    protected long lastWriteTime;
    protected String label;
    protected long elapsed;
    /**
     * The constructor and setProgressListener both install a no-op when needed, so setProgress can
     * call this without a null check.
     */
    protected Consumer<Float> progressListener;
    private float progress;
    protected Date date;
    /**
     * Start offset of the ALLNODE_HEAVY_DATA span, or -1 when absent, as set by seekSection.
     */
    public long rootOffset;
    /**
     * Stream of the current pass. attach and load set it; closeInput closes it and nulls it, which
     * also stops seekTags.
     */
    public DataInputStream input;
    /**
     * Built on first use by g2OrdinalMap and e1OrdinalMap; volatile so a finished array is seen by
     * other threads, and a second concurrent build produces the same contents.
     */
    private static volatile int[] g2Ordinals;
    private static volatile int[] e1Ordinals;
    /**
     * Message and label texts that the log calls and report lines index into; the static
     * initializer fills it.
     */
    private static final String[] STRINGS;

    /**
     * Sets every cursor and counter to its starting value, gives the file an epoch date, and
     * builds the tree around a new RootNode before any file is opened.
     */
    protected SectionFile(Class<T> type, boolean open, FormatType meta) {
        super();
        this.label = STRINGS[36];
        this.elapsed = 0L;
        this.progressListener = f -> {
        };
        this.progress = 0.0f;
        this.date = new Date(0L);
        // Read before the fields are set; when it is 0 the constructor ends by installing a
        // two-slot ObservableNode pool.
        int resolvedMode = ModeFlags.resolveMode();
        this.mode = LayoutMode.UNDEFINED;
        this.open = true;
        this.bytesWritten = 0L;
        this.length = 0;
        this.blockOffset = 0L;
        this.blockEnd = 0L;
        this.level = 0;
        this.index = -1;
        this.hasChecksum = false;
        this.startMillis = 0L;
        this.lastReadTime = 0L;
        this.lastWriteTime = 0L;
        this.type = type;
        this.open = open;
        this.meta = meta;
        this.tree = new DataNode(null, new RootNode());
        this.position = 0L;
        this.rootOffset = 0L;
        this.nodeIndex = 0;
        this.input = null;
        if (resolvedMode == 0) {
            ObservableNode.setPool(new ObservableNode[2]);
        }
    }

    /**
     * Resolves a path to the SECTION-extension directory that holds the files. For such a
     * directory with reOpen set and meta present, it opens the file named by getCurrentName inside
     * it. Any other path goes to openFile with parent=true, which calls back here on the parent
     * with reOpen=false, so the climb continues until a SECTION directory or an empty path stops
     * it.
     */
    public void openPath(Path path, boolean reOpen) {
        int baseMode = ModeFlags.baseMode();
        if (CollectionUtils.isEmpty(path)) {
            Log.LOGGER.debug(STRINGS[10]);
            return;
        }
        File file = path.toFile();
        if (FileExtension.SECTION.equals(FileExtension.fromFile(file))) {
            this.path = path;
            // Without reOpen or meta, the path is only remembered; getCurrentName would need meta.
            if (!reOpen || this.meta == null) {
                return;
            }
            String fileName = getCurrentName();
            if (CollectionUtils.isBlank(fileName)) {
                return;
            }
            // Passes parent=false so this open does not start another climb up the directories.
            openFile(path.resolve(fileName).toFile(), false);
            if (baseMode == 0) {
                return;
            }
        }
        openFile(file, true);
    }

    /**
     * Returns the candidate of each direct TOC child whose value is an ImageNode, in child order;
     * other nodes are skipped.
     */
    public List<Candidate2> collectNodeList() {
        List<Candidate2> nodeList = new ArrayList<>();
        TocNode treeView = getTreeView();
        treeView.getChildren().forEachChild(dataNode -> {
            if (dataNode.getValue() instanceof ImageNode) {
                nodeList.add(((ImageNode) dataNode.getValue()).getCandidate());
            }
        });
        return nodeList;
    }

    public void saveAll(List<Candidate2> nodes) {
        saveNodes(nodes, true);
    }

    /**
     * With ignoreIndex, first removes LOCATOR nodes from both the TOC view and the heavy-data
     * index. It then tests each candidate's source with isCompatible and returns false at the
     * first rejection.
     */
    public boolean saveNodes(List<Candidate2> nodes, boolean ignoreIndex) {
        int baseMode = ModeFlags.baseMode();
        if (ignoreIndex) {
            resetLocators();
        }
        Iterator<Candidate2> iterator = nodes.iterator();
        // the flag decides whether hasNext() is tested before the first pass
        boolean checkNext = baseMode == 0;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            if (!isCompatible(iterator.next().getSource())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears locator entries in both subtrees so neither keeps locators the other has lost.
     */
    public void resetLocators() {
        getTreeView().getChildren().removeAll(NodeType2.LOCATOR);
        getIndex().getChildren().removeAll(NodeType2.LOCATOR);
    }

    public File getFile() {
        return file;
    }

    /**
     * Records the file; with parent set, hands its directory to openPath so the SECTION directory
     * is found.
     */
    public void openFile(@NotNull File file, boolean parent) {
        this.file = file;
        if (parent) {
            Path parentPath = file.toPath().getParent();
            openPath(parentPath, false);
        }
    }

    public long getBlockOffset() {
        return blockOffset;
    }

    public long getBlockEnd() {
        return blockEnd;
    }

    public List<Long> getOffsets() {
        return offsets;
    }

    /**
     * Leaves offsets holding exactly [0] and rewinds nodeIndex, so the first writeSection appends
     * section 0's pair after that 0.
     */
    public void resetOffsets() {
        int baseMode = ModeFlags.baseMode();
        if (offsets == null) {
            this.offsets = new ArrayList<>();
            if (baseMode != 0) {
                offsets.clear();
            }
        } else {
            offsets.clear();
        }
        offsets.add(0L);
        nodeIndex = 0;
    }

    public abstract boolean checkValid();

    public Span currentRange() {
        // Offsets are longs; intValue drops the high bits of values beyond the int range.
        int start = getOffsets().get(2 * nodeIndex).intValue();
        int end = getOffsets().get(2 * nodeIndex + 2).intValue();
        return new Span(start, end);
    }

    public long getSizeAt(int index) {
        return getOffsets().get(2 * index + 1);
    }

    public FormatType getMeta() {
        return meta;
    }

    public void setMeta(FormatType meta) {
        this.meta = meta;
    }

    public LayoutMode getMode() {
        return mode;
    }

    public void setMode(LayoutMode mode) {
        this.mode = mode;
    }

    public String getName() {
        return label;
    }

    public void setName(String name) {
        this.label = name;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // The listener runs on the caller's thread before this returns.
        progressListener.accept(progress);
    }

    public @NotNull TocNode getTreeView() {
        // TOC subtree of the root, found by RootNode's static helper.
        return RootNode.getTocNode(getTree());
    }

    public @NotNull HeavyDataNode getIndex() {
        return RootNode.getHeavyDataNode(getTree());
    }

    public @NotNull DataNode getTree() {
        return tree;
    }

    public @Nullable DataNode getChildTree() {
        // First direct child of the root tagged TOC, or null when there is none.
        return getTree().findFirst2(NodeType2.TOC, Traversal.CHILD_DIRECT);
    }

    public final @NotNull RootNode getContext() {
        return (RootNode) tree.getValue();
    }

    /**
     * Milliseconds since the last markStart or setStartMillis; with startMillis still 0, the
     * result is the current epoch time.
     */
    public long updateElapsed() {
        elapsed = System.currentTimeMillis() - startMillis;
        return elapsed;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public void markStart() {
        this.startMillis = System.currentTimeMillis();
    }

    /**
     * Stores seconds since startMillis. printReport multiplies by 1000 before formatting, so 90
     * seconds is shown from 90000 ms.
     */
    public long refreshReadTime() {
        long value = DateTimes.secondsSince(startMillis);
        setLastReadTime(value);
        return lastReadTime;
    }

    public long refreshWriteTime() {
        long value = DateTimes.secondsSince(startMillis);
        setLastWriteTime(value);
        return lastWriteTime;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public long getLastWriteTime() {
        return lastWriteTime;
    }

    public void setLastWriteTime(long lastWriteTime) {
        this.lastWriteTime = lastWriteTime;
    }

    /**
     * Null is ignored. It copies block bounds, elapsed time, the tree, read time, mode and the
     * modification date; nodeIndex, count, offsets and write time are left as they were.
     */
    protected void copyFrom(SectionFile<T> copyFrom) {
        if (copyFrom == null) {
            return;
        }
        this.blockOffset = copyFrom.blockOffset;
        this.blockEnd = copyFrom.blockEnd;
        setElapsed(copyFrom.getElapsed());
        getTree().copyFrom(copyFrom.getTree());
        this.lastReadTime = copyFrom.lastReadTime;
        this.mode = copyFrom.mode;
        setModified(copyFrom.getModified2());
    }

    public abstract File getSectionFile(int i) throws IOException;

    /**
     * Clears tree children and zeroes the cursors, so spans that readNode records for the new
     * stream start at offset 0.
     */
    public void attach(DataInputStream input) {
        this.input = input;
        resetTree();
        this.end = 0L;
        this.typeIndex = 0;
        this.lastType = 0;
        this.position = 0L;
        this.rootOffset = 0L;
    }

    public boolean advance() throws IOException {
        // Closes the previous section's stream before the next one is opened.
        closeInput();
        ++nodeIndex;
        return seekSection(nodeIndex);
    }

    /**
     * Steps, in order: resolve the file, bounds-check the index, read and verify the node table
     * (processFile), note the heavy-data offset, run the subclass check, then load the body. Index
     * 0 passes even when count is 0; with count 3, index 3 is refused and logged as 4 of 3.
     */
    public boolean seekSection(short index) throws IOException {
        nodeIndex = index;
        currentFile = getSectionFile(index);
        if (nodeIndex != 0 && nodeIndex >= count) {
            Log.LOGGER.error(String.format(STRINGS[53], currentFile, nodeIndex + 1, count));
            return false;
        }
        Log.LOGGER.info(STRINGS[38] + currentFile);
        if (!processFile(false, false)) {
            Log.LOGGER.error(STRINGS[45] + currentFile);
            return false;
        }
        rootOffset = getHeavyDataOffset();
        if (!validateSection()) {
            return false;
        }
        loadFile(currentFile);
        return true;
    }

    public void resetTree() {
        getTree().clearChildren();
    }

    /**
     * Subclass hook run after the node table is read and before the body loads; returning false
     * makes seekSection fail.
     */
    protected boolean validateSection() {
        return true;
    }

    public void closeInput() throws IOException {
        if (input != null) {
            input.close();
            input = null;
        }
    }

    public long getHeavyDataOffset() {
        // Returns -1 when the tree has no heavy-data node.
        return getOffsetOf(NodeType2.ALLNODE_HEAVY_DATA);
    }

    public long getOffsetOf(NodeType2 type) {
        // The -1 for a missing tag lets checkChecksum tell an absent marker from offset 0.
        final Span span = getTree().getMeasure(type);
        return span == null ? -1 : span.getStart();
    }

    public Span spanOf(NodeType2 type) {
        return getTree().getMeasure(type);
    }

    /**
     * Processes every section file without stopping at a failure and returns false if any failed.
     * If getSectionFile throws, the error is logged and the previous currentFile is processed
     * again.
     */
    public boolean verifyAll(boolean checkHeader) {
        int baseMode = ModeFlags.baseMode();
        boolean res = true;
        int i = 0;
        boolean checkBound = baseMode == 0;
        while (!checkBound || i < count) {
            checkBound = true;
            try {
                currentFile = getSectionFile(i);
            } catch (IOException e) {
                Log.LOGGER.error(Log.stackTrace(e));
            }
            boolean ok = processFile(false, checkHeader);
            if (!ok) {
                res = false;
            }
            i++;
        }
        return res;
    }

    /**
     * CRC-checks the bytes between the CHECKSUM_BEGIN and CHECKSUM_END offsets. When both are
     * missing there is nothing to check, so it returns true. When only one is present it fails.
     * After computeChecksum the file pointer sits at the end offset, so the stored int is read or
     * written right there. For example, start 100 and end 612 hash 512 bytes, with the checksum at
     * byte 612.
     */
    protected boolean checkChecksum(boolean write, RandomAccessFile raf) throws IOException {
        int resolvedMode = ModeFlags.resolveMode();
        long startOffset = getOffsetOf(NodeType2.CHECKSUM_BEGIN);
        long endOffset = getOffsetOf(NodeType2.CHECKSUM_END);
        if (startOffset < 0 && endOffset < 0) {
            Log.LOGGER.warn(STRINGS[21]);
            return true;
        }
        if (startOffset < 0 || endOffset < 0) {
            return false;
        }
        // The range length is the difference of the two offsets, which are the value starts
        // recorded in the tree.
        int checksum = computeChecksum(raf, startOffset, endOffset - startOffset);
        if (write) {
            raf.writeInt(checksum);
            if (resolvedMode != 0) {
                return true;
            }
        }
        int actualChecksum = raf.readInt();
        if (actualChecksum != checksum) {
            Log.LOGGER.error(STRINGS[41] + startOffset + "" + endOffset + STRINGS[44] + actualChecksum + STRINGS[35] + checksum + STRINGS[56]);
            return false;
        }
        Log.LOGGER.debug(STRINGS[12] + startOffset + "" + endOffset + STRINGS[40] + actualChecksum);
        return true;
    }

    /**
     * Feeds the range to CRC32 in chunks of at most 2048 bytes, shrinking the last chunk to the
     * remainder. With length 5000, the chunks are 2048, 2048 and 904. The 32-bit CRC is cast to
     * int, so it can be negative, and the length is cast to int first.
     */
    protected int computeChecksum(RandomAccessFile raf, long startOffset, long length) throws IOException {
        Checksum crc = new CRC32();
        int resolvedMode = ModeFlags.resolveMode();
        int remaining = (int) length;
        int chunk = Math.min(2048, remaining);
        byte[] buf = new byte[chunk];
        raf.seek(startOffset);
        boolean checkRemaining = resolvedMode != 0;
        while (!checkRemaining || remaining > 0) {
            checkRemaining = true;
            raf.read(buf, 0, chunk);
            crc.update(buf, 0, chunk);
            remaining -= chunk;
            if (remaining < chunk) {
                chunk = remaining;
            }
        }
        return (int) crc.getValue();
    }

    protected abstract long readBody0(boolean write, RandomAccessFile raf) throws IOException;

    protected int getExtraCount() {
        return 0;
    }

    protected abstract int getVersion();

    /**
     * Reads the node table of currentFile, and then, only when hasChecksum is set, opens the file
     * for the checksum pass. create picks the open mode and whether the checksum is written or
     * read. With checkHeader, the body from readBody0 is also tested: a non-negative result fails
     * a create, and a non-negative result on read returns false. Any exception is logged and gives
     * false.
     */
    public boolean processFile(boolean create, boolean checkHeader) {
        try {
            readFile(currentFile);
        } catch (IOException e) {
            Log.LOGGER.error(Log.stackTrace(e));
            return false;
        }
        if (!hasChecksum) {
            return true;
        }
        String openMode = create ? STRINGS[15] : "";
        try (RandomAccessFile raf = new RandomAccessFile(currentFile, openMode)) {
            if (create && checkHeader && readBody0(create, raf) >= 0) {
                return false;
            }
            if (!checkChecksum(create, raf)) {
                return false;
            }
            if (create || !checkHeader || readBody0(create, raf) < 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Log.LOGGER.error(Log.stackTrace(e));
            return false;
        }
    }

    /**
     * Closes the current section: rejects an invalid length or a negative byte count, appends both
     * to offsets, zeroes bytesWritten and moves nodeIndex on. Requires resetOffsets to have run,
     * since offsets starts null.
     */
    public boolean writeSection() {
        Log.LOGGER.info(String.format(STRINGS[25], nodeIndex, length, bytesWritten));
        if (!CollectionUtils.isValidCount(length)) {
            Log.LOGGER.error(STRINGS[23] + length);
            return false;
        }
        if (bytesWritten < 0) {
            Log.LOGGER.error(STRINGS[27] + bytesWritten);
            return false;
        }
        offsets.add(bytesWritten);
        offsets.add((long) length);
        bytesWritten = 0;
        ++nodeIndex;
        return true;
    }

    public long getMaxLength() {
        return defaultMaxLength();
    }

    public long getChunkSize() {
        // 5242880 bytes is 5 MiB, the margin fits keeps below the maximum length.
        return 5242880L;
    }

    public boolean canFit(long additionalBytes) {
        return fits(bytesWritten, additionalBytes);
    }

    /**
     * Returns true when the new total would pass the maximum minus one chunk. With the defaults
     * the threshold is 2147483648 - 5242880 = 2142240768, so 2142000000 + 300000 = 2142300000
     * gives true.
     */
    public boolean fits(long currentOffset, long additionalBytes) {
        if (currentOffset + additionalBytes > getMaxLength() - getChunkSize()) {
            return true;
        }
        return false;
    }

    public String reportFileName() {
        return FileExporter.DEFAULT.appendTo(STRINGS[34]);
    }

    /**
     * Writes the report into the remembered path under reportFileName. Exceptions from opening or
     * printing are logged, and the result stays false.
     */
    public boolean writeReport() {
        int baseMode = ModeFlags.baseMode();
        String fileName = reportFileName();
        File file = getPath().resolve(fileName).toFile();
        Log.LOGGER.info(STRINGS[50] + file);
        boolean result = false;
        try (PrintWriter writer = new PrintWriter(file)) {
            Log.LOGGER.info(STRINGS[49]);
            result = printReport(writer, 0);
        } catch (Exception e) {
            Log.LOGGER.error(Log.stackTrace(e));
        }
        if (!result) {
            Log.LOGGER.error(STRINGS[18] + file);
            if (baseMode == 0) {
                return result;
            }
        }
        Log.LOGGER.info(STRINGS[13]);
        return result;
    }

    /**
     * Prints platform info, read and write durations, resolved and unresolved candidate counts,
     * and then count, blockOffset and blockEnd. The candidate line appears only when LOCATOR
     * lengths sum above zero; unresolved is that sum less the ImageNodes whose candidate is
     * resolved. Returns true unless printing throws.
     */
    public boolean printReport(PrintWriter writer, int index) {
        writer.println(STRINGS[54] + CollectionUtils.platformInfo());
        writer.println(STRINGS[51] + DateTimes.formatSecondsDuration(getLastReadTime() * 1000));
        writer.println(STRINGS[57] + DateTimes.formatSecondsDuration(getLastWriteTime() * 1000));
        int candidateCount = (int) getTree().sumLengths(NodeType2.LOCATOR, false);
        if (candidateCount > 0) {
            long filledCount = getTree().countMatching(node -> {
                ImageNode imageNode = node.getValueAs(ImageNode.class);
                if (imageNode == null) {
                    return false;
                }
                return imageNode.getCandidate().isResolved();
            }, false);
            writer.println(STRINGS[16] + filledCount + STRINGS[46] + (candidateCount - filledCount) + STRINGS[3] + candidateCount);
        }
        writer.println(STRINGS[1] + count);
        writer.println(STRINGS[8] + blockOffset);
        writer.println(STRINGS[43] + blockEnd);
        return true;
    }

    public abstract T getRoot();

    public abstract void setRoot(T root);

    /**
     * 4 bytes of magic plus 4 bytes of node count, hence the 8 added to position.
     */
    protected void writeHeader(DataOutputStream output, int count) throws IOException {
        output.writeInt(magic());
        output.writeInt(count);
        position += 8;
    }

    /**
     * A wrong magic number aborts with an IOException before any node is read; on success the node
     * count is returned and position moves past the 8 header bytes.
     */
    protected int readHeader(DataInputStream input) throws IOException {
        int magic = input.readInt();
        if (magic != magic()) {
            throw new IOException(STRINGS[14] + magic() + STRINGS[39] + magic);
        }
        int nodeCount = input.readInt();
        position += 8;
        return nodeCount;
    }

    public static void writeTag(DataOutputStream output, @NotNull NodeType2 type) throws IOException {
        // Tags are 2-byte codes; the size that follows is written separately by writeValue.
        output.writeShort(type.getCode());
    }

    public static NodeType2 readTag(DataInputStream input) throws IOException {
        return NodeType2.fromCode(input.readShort());
    }

    /**
     * Reads one node header (2-byte tag and 4-byte size, 6 bytes in all) and records a TypedNode
     * spanning its value. An UNDEFINED tag is logged but still recorded. When last is true the
     * value bytes are skipped; otherwise the stream stays at the value's start. loadStream passes
     * true for every node but the final one, so with 3 nodes only the third is left unread.
     */
    protected boolean readNode(DataInputStream input, boolean last) throws IOException {
        NodeType2 tag = readTag(input);
        if (tag == NodeType2.UNDEFINED) {
            Log.LOGGER.error(STRINGS[55]);
            Log.LOGGER.error(STRINGS[7] + getTree());
        }
        int size = input.readInt();
        position += 6;
        long end = position + size;
        TypedNode child = new TypedNode(tag, position, end);
        getTree().addPayload(child, -1);
        if (last) {
            skipBytes(input, size);
            position = end;
        }
        this.end = end;
        return true;
    }

    protected NodeType2 seekTag(ByteInput input, NodeType2 tag) throws IOException {
        return seekTags(input, false, tag);
    }

    protected NodeType2 seekAnyTag(ByteInput input, NodeType2... types) throws IOException {
        return seekTags(input, true, types);
    }

    /**
     * Scans node headers from position up to end, keeping each size in lastType. When any is
     * false, the first listed tag returns at once with the stream at its value. When any is true,
     * each listed tag's value is read by readValue, and an unreadable value throws. Unlisted nodes
     * are skipped. Finding no listed tag throws; otherwise the last tag read is returned.
     */
    protected NodeType2 seekTags(ByteInput input, boolean any, NodeType2... types) throws IOException {
        NodeType2 found = null;
        List<NodeType2> seenTags = new ArrayList<>(types.length);
        int resolvedMode = ModeFlags.resolveMode();
        while (this.input != null && position < end) {
            // The input is read through a DataInputStream cast, so a ByteInput passed here must be
            // one.
            found = readTag((DataInputStream) input);
            lastType = NodeType2.readSize(input);
            position += 6;
            boolean matched = false;
            int j = 0;
            boolean checkBound = resolvedMode != 0;
            while (!checkBound || j < types.length) {
                checkBound = true;
                NodeType2 t = types[j];
                if (found == t) {
                    Log.LOGGER.debug(STRINGS[5] + found + STRINGS[31] + position + STRINGS[48] + lastType);
                    seenTags.add(found);
                    matched = true;
                    if (!any) {
                        return found;
                    }
                    if (readValue(input, t) && resolvedMode != 0) {
                        break;
                    }
                    throw new IOException(STRINGS[28]);
                }
                j++;
            }
            if (!matched) {
                skipBytes(input, lastType);
            }
            // Counts the value bytes whether they were skipped or consumed by readValue, keeping
            // position on the next header.
            position += lastType;
        }
        if (seenTags.isEmpty()) {
            throw new IOException(STRINGS[26] + Arrays.toString(types));
        }
        Log.LOGGER.debug(String.format(STRINGS[42], seenTags.size(), types.length, seenTags.toString()));
        if (seenTags.size() > types.length) {
            Log.LOGGER.error(String.format(STRINGS[2], seenTags.toString(), Arrays.toString(types)));
        }
        return found;
    }

    /**
     * Loops because skip may skip fewer bytes than asked; a negative result is logged and ends the
     * skip early.
     */
    public static void skipBytes(DataInputStream input, int size) throws IOException {
        boolean checkSize = ModeFlags.baseMode() == 0;
        while (!checkSize || size > 0) {
            checkSize = true;
            int skipped = (int) input.skip(size);
            if (skipped < 0) {
                Log.LOGGER.error(STRINGS[24]);
                return;
            }
            size -= skipped;
        }
    }

    /**
     * Writes the nodes in argument order, so the file's node order follows the caller's list.
     */
    protected void writeTags(DataOutputStream output, NodeType2... types) throws IOException {
        int resolvedMode = ModeFlags.resolveMode();
        int i = 0;
        boolean checkBound = resolvedMode != 0;
        while (!checkBound || i < types.length) {
            checkBound = true;
            writeNode(output, types[i]);
            i++;
        }
    }

    /**
     * Writes one node and records its span in the tree. The 6 covers the 2-byte tag and the 4-byte
     * size that writeValue emits. The span is [start, start + value size]. When position differs
     * from the byte total of the DataOutputStream, the mismatch is logged, since every later span
     * would then be off.
     */
    protected void writeNode(DataOutputStream output, NodeType2 type) throws IOException {
        writeTag(output, type);
        position += 6;
        long start = position;
        long valueSize = writeValue(output, type);
        position = start + valueSize;
        if (position != output.size()) {
            Log.LOGGER.error(type + STRINGS[32] + position + STRINGS[6] + output.size());
        }
        TypedNode child = new TypedNode(type, start, position);
        getTree().addPayload(child, -1);
        end = position;
    }

    /**
     * Writes the size and value of one tag and returns the value size. FILE_IND_COUNT stores
     * nodeIndex and count as two shorts (4 bytes), NUM_POINTS_GLOBAL stores blockEnd in 8 bytes,
     * NUM_NODES_GLOBAL stores blockOffset in 4 bytes, and DATE_SURVEY stores the modification
     * date. CHECKSUM_BEGIN is an empty marker and CHECKSUM_END carries level. The index tags go to
     * writeContent, with or without a checksum, and ALLNODE_HEAVY_DATA goes to writeEntry.
     * Unmapped tags write nothing and return 0.
     */
    protected long writeValue(DataOutputStream output, NodeType2 type) throws IOException {
        int resolvedMode = ModeFlags.resolveMode();
        long size;
        // with the flag clear each case falls through to the next write
        switch (g2OrdinalMap()[type.ordinal()]) {
            case 11:
                size = 4L;
                NodeType2.writeSize(output, size);
                output.writeShort(nodeIndex);
                output.writeShort(count);
                if (resolvedMode != 0) {
                    return size;
                }
            case 10:
                size = writeLongValue(output, getBlockEnd(), 8);
                if (resolvedMode != 0) {
                    return size;
                }
            case 12:
                size = writeLongValue(output, getBlockOffset(), 4);
                if (resolvedMode != 0) {
                    return size;
                }
            case 14:
                size = writeStringRef(output, getName());
                if (resolvedMode != 0) {
                    return size;
                }
            case 16:
                size = writeLongValue(output, getDate().getTime(), 8);
                if (resolvedMode != 0) {
                    return size;
                }
            case 17:
                size = writeLongValue(output, getElapsed(), 8);
                if (resolvedMode != 0) {
                    return size;
                }
            case 18:
                size = writeLongValue(output, getModified2().getTime(), 8);
                if (resolvedMode != 0) {
                    return size;
                }
            case 25:
                size = writeBounds(output, getBounds());
                if (resolvedMode != 0) {
                    return size;
                }
            case 30:
                size = writeContent(output, false);
                if (resolvedMode != 0) {
                    return size;
                }
            case 32:
                size = writeContent(output, true);
                if (resolvedMode != 0) {
                    return size;
                }
            case 28:
                size = writeEntry(output);
                if (resolvedMode != 0) {
                    return size;
                }
            case 4:
                size = 0L;
                NodeType2.writeSize(output, 0L);
                if (resolvedMode != 0) {
                    return size;
                }
            case 5:
                size = writeLongValue(output, level, 4);
                if (resolvedMode != 0) {
                    return size;
                }
                return 0L;
            default:
                return 0L;
        }
    }

    protected abstract Bounds getBounds();

    protected abstract void setBounds(Bounds bounds);

    public long getElapsed() {
        return elapsed;
    }

    public Date getDate() {
        return date;
    }

    public abstract Date getModified2();

    public abstract boolean setModified(Date modified);

    protected void setDate(Date date) {
        this.date = date;
    }

    protected void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    /**
     * Reads one value after seekTags has read its header, using lastType as its size, so it cannot
     * be called on its own. Its cases mirror writeValue, but blockEnd and blockOffset are cast to
     * int, and DATE_SURVEY always reads 8 bytes. Index tags go to readValue2, heavy and small data
     * are logged and skipped, and UNDEFINED and IGNORE are skipped with a warning. Any other tag
     * returns false, which makes seekTags throw.
     */
    protected boolean readValue(ByteInput input, NodeType2 type) throws IOException {
        int resolvedMode = ModeFlags.resolveMode();
        typeIndex = 0;
        // with the flag clear each case falls through to the next read
        switch (g2OrdinalMap()[type.ordinal()]) {
            case 11:
                checkHeader(input);
                if (resolvedMode != 0) {
                    return true;
                }
            case 10:
                blockEnd = (int) NodeType2.readLong(input, lastType);
                if (resolvedMode != 0) {
                    return true;
                }
            case 12:
                blockOffset = (int) NodeType2.readLong(input, lastType);
                if (resolvedMode != 0) {
                    return true;
                }
            case 14:
                setName(NodeType2.readString(input));
                if (resolvedMode != 0) {
                    return true;
                }
            case 16:
                setDate(new Date(NodeType2.readLong(input, lastType)));
                if (resolvedMode != 0) {
                    return true;
                }
            case 17:
                setElapsed(NodeType2.readLong(input, lastType));
                if (resolvedMode != 0) {
                    return true;
                }
            case 18:
                setModified(new Date(NodeType2.readLong(input, 8)));
                if (resolvedMode != 0) {
                    return true;
                }
            case 25:
                setBounds(ExtendedValue.readBounds(input));
                if (resolvedMode != 0) {
                    return true;
                }
            case 30:
            case 31:
            case 32:
                return readValue2(input, type, lastType);
            case 28:
            case 29:
                Log.LOGGER.error(type + STRINGS[33]);
                skipBytes(input, lastType);
                if (resolvedMode != 0) {
                    return true;
                }
            case 4:
                if (resolvedMode != 0) {
                    return true;
                }
            case 5:
                level = (int) NodeType2.readLong(input, lastType);
                if (resolvedMode != 0) {
                    return true;
                }
            case 1:
            case 2:
                skipBytes(input, lastType);
                Log.LOGGER.warn(STRINGS[4]);
                if (resolvedMode != 0) {
                    return true;
                }
            default:
                return false;
        }
    }

    protected abstract boolean readValue2(ByteInput input, NodeType2 type, int dataSize) throws IOException;

    /**
     * Writes the declared size, then the value in that many bytes, and returns what
     * NodeType2.writeValue reports.
     */
    protected static int writeLongValue(DataOutputStream output, long value, int size) throws IOException {
        NodeType2.writeSize(output, size);
        return NodeType2.writeValue(output, value, size);
    }

    protected static int writeDoubleValue(DataOutputStream output, double value, int size) throws IOException {
        NodeType2.writeSize(output, size);
        return NodeType2.writeValue(output, value, size);
    }

    @Deprecated
    protected static int writeString(DataOutputStream output, String name) throws IOException {
        // The declared size is 2 bytes per character, capped at 255 characters, plus one; a
        // 300-character name declares 511.
        int length = name.length() > 255 ? 255 : name.length();
        long size = 2 * length + 1L;
        NodeType2.writeSize(output, size);
        return NodeType2.writeString(output, name);
    }

    protected static int writeStringRef(DataOutputStream output, String name) throws IOException {
        return NodeType2.writeString(output, name, true);
    }

    protected static int writeBounds(DataOutputStream output, Bounds point) throws IOException {
        // Bounds always declare a 128-byte value.
        NodeType2.writeSize(output, 128L);
        return ExtendedValue.write(output, point);
    }

    /**
     * Reads the stored section index and section count. A differing index is only logged. The
     * stored count is adopted when none is known yet. In SIZE_LIMIT mode an index at or past the
     * count throws; with count 2, index 2 fails.
     */
    protected void checkHeader(DataInputStream input) throws IOException {
        int count1 = input.readShort();
        int count2 = input.readShort();
        if (nodeIndex != count1) {
            Log.LOGGER.error((STRINGS[37] + nodeIndex) + STRINGS[9] + count1);
        }
        if (count <= 0) {
            Log.LOGGER.info(STRINGS[58] + count2 + STRINGS[20]);
            count = count2;
        }
        if (mode == LayoutMode.SIZE_LIMIT && nodeIndex >= count) {
            String message = (STRINGS[47] + nodeIndex) + "" + (count - 1) + STRINGS[30];
            Log.LOGGER.error(message);
            throw new IOException(message);
        }
    }

    protected abstract long writeContent(DataOutputStream output, boolean withChecksum) throws IOException;

    protected abstract long writeEntry(DataOutputStream output) throws IOException;

    public abstract long writeTo(DataOutputStream output, Consumer<Float> progress) throws IOException;

    public long writeFile(RandomAccessFile output, Consumer<Float> progress) throws IOException {
        // Each write overload wraps its target as a DataOutputStream and hands it to the
        // subclass's writeTo.
        return writeTo(CollectionUtils.outputOf(output), progress);
    }

    public long writeStream(OutputStream output, Consumer<Float> progress) throws IOException {
        return writeTo(CollectionUtils.outputOf(output), progress);
    }

    public long writeBuffer(ByteBuffer output, Consumer<Float> progress) throws IOException {
        return writeTo(CollectionUtils.outputOf(output), progress);
    }

    public long writeBytes(byte[] output, Consumer<Float> progress) throws IOException {
        return writeTo(CollectionUtils.outputOf(output), progress);
    }

    /**
     * Restarts the cursor at 0 and dispatches on mode: SIZE_LIMIT reads the section table through
     * readSections, and FLAT reads the whole body through the subclass. Other modes are logged as
     * an error.
     */
    public void load(ByteInput input) throws IOException {
        int baseMode = ModeFlags.baseMode();
        this.input = input;
        this.position = 0L;
        switch (e1OrdinalMap()[mode.ordinal()]) {
            case 4:
                readSections(input);
                if (baseMode == 0) {
                    return;
                }
            case 5:
                readBody(input);
                if (baseMode == 0) {
                    return;
                }
            default:
                Log.LOGGER.error(STRINGS[22]);
                break;
        }
    }

    public void loadFile(File file) throws IOException {
        load(CollectionUtils.inputOf(file));
    }

    /**
     * Needs a positive node count in the header. Without a root object, it seeks the fallback tag
     * and closes the input. Otherwise it seeks the index node, choosing the checksummed index when
     * the tree already holds one and setting hasChecksum. When resolveMode returns 0, the search
     * uses ALLNODE_INDEX in either case.
     */
    protected void readSections(ByteInput input) throws IOException {
        int resolvedMode = ModeFlags.resolveMode();
        int count = readHeader((DataInputStream) input);
        if (count <= 0) {
            throw new IOException(STRINGS[17] + count);
        }
        if (getRoot() == null) {
            seekTag(input, NodeType2.FALLBACK_TAG);
            closeInput();
            if (resolvedMode != 0) {
                return;
            }
        }
        NodeType2 t;
        if (getTree().contains(NodeType2.ALLNODE_INDEX_CHECKSUM, Traversal.DFS)) {
            hasChecksum = true;
            t = NodeType2.ALLNODE_INDEX_CHECKSUM;
            if (resolvedMode == 0) {
                t = NodeType2.ALLNODE_INDEX;
            }
        } else {
            t = NodeType2.ALLNODE_INDEX;
        }
        NodeType2 rootTag = seekTag(input, t);
        if (rootTag == null) {
            throw new IOException(STRINGS[0] + t);
        }
    }

    protected abstract void readBody(ByteInput input) throws IOException;

    protected static long defaultMaxLength() {
        // Base limit of 2^31 bytes, returned by getMaxLength unless a subclass overrides it.
        return MAX_FILE_SIZE;
    }

    public abstract <C extends NodeType> Class<C> getTypeOf();

    public String getCurrentName() {
        // Needs meta to be set; openPath checks for null meta before calling this.
        return meta.getFileName();
    }

    public String getNameAt(int index) {
        return meta.getFileName(index);
    }

    public FileExtension getFormat() {
        return meta.getExtension();
    }

    public abstract boolean loadFrom(DataInputStream input) throws IOException;

    public boolean loadBytes(byte[] data) throws IOException {
        return loadFrom(CollectionUtils.inputOf(data));
    }

    public boolean loadBuffer(ByteBuffer buffer) throws IOException {
        return loadFrom(CollectionUtils.inputOf(buffer));
    }

    /**
     * Resets the tree and cursors, reads the header, and records each node in turn, stopping at
     * the first failure. The stream is closed only on success.
     */
    protected boolean loadStream(DataInputStream input) throws IOException {
        attach(input);
        int resolvedMode = ModeFlags.resolveMode();
        int count = readHeader(input);
        int i = 0;
        boolean checkBound = resolvedMode != 0;
        while (!checkBound || i < count) {
            checkBound = true;
            boolean nodeResult = readNode(input, i != count - 1);
            if (!nodeResult) {
                return false;
            }
            ++i;
        }
        closeInput();
        return true;
    }

    protected boolean readBuffer(ByteBuffer buffer) throws IOException {
        return loadStream(CollectionUtils.inputOf(buffer));
    }

    protected boolean readBytes(byte[] buffer) throws IOException {
        return loadStream(CollectionUtils.inputOf(buffer));
    }

    protected boolean readStream(InputStream input) throws IOException {
        return loadStream(CollectionUtils.inputOf(input));
    }

    protected boolean readFileStream(FileInputStream input) throws IOException {
        return loadStream(CollectionUtils.inputOf(input));
    }

    public boolean readFile(File file) throws IOException {
        return loadStream(CollectionUtils.inputOf(file));
    }

    /**
     * Skips to the given byte offset in currentFile and parses from there. A short skip is logged
     * and gives false. The file stream is closed when the try block ends.
     */
    protected boolean readFileAt(long section) throws IOException {
        boolean result = false;
        try (FileInputStream fis = new FileInputStream(currentFile)) {
            long skipped = fis.skip(section);
            if (skipped == section) {
                result = readStream(new BufferedInputStream(fis));
            } else {
                Log.LOGGER.error(STRINGS[29] + getFile() + STRINGS[19] + section);
            }
        }
        return result;
    }

    public void setProgressListener(Consumer<Float> listener) {
        // Null is replaced by a no-op, so setProgress never needs a null check.
        int resolvedMode = ModeFlags.resolveMode();
        if (listener == null) {
            this.progressListener = f -> {
            };
            if (resolvedMode != 0) {
                return;
            }
        }
        this.progressListener = listener;
    }

    public boolean isCompatible(TextureSource source) {
        // The base class accepts no source, so saveNodes here rejects any candidate that reaches
        // this overload.
        return false;
    }

    /** Whether the station's source can be saved here: the archive of its images is compatible. */
    public boolean isCompatible(Candidate2 source) {
        return source != null && isCompatible(source.getArchive());
    }

    /**
     * Maps each NodeType2 ordinal to the fixed case numbers that writeValue and readValue switch
     * on, so those switches do not depend on declaration order. Each assignment is guarded against
     * NoSuchFieldError. A missing constant, like any unlisted one, keeps slot 0, which lands in
     * the default branch.
     */
    static int[] g2OrdinalMap() {
        int[] ordinals = g2Ordinals;
        if (ordinals != null) {
            return ordinals;
        }
        int[] values = new int[NodeType2.values().length];
        try {
            values[NodeType2.ALLNODE_HEAVY_DATA.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.ALLNODE_INDEX.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.ALLNODE_INDEX_CHECKSUM.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.BB_32F_XYZ.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.CHECKSUM_BEGIN.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.CHECKSUM_END.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.COORD_PRECISION.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.DATE_CREATED.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.DATE_MODIFIED.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.DATE_SURVEY.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.ELAPSED_CREATED.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.END.ordinal()] = 42;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.FILE_IND_COUNT.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.GRID_SIZE.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.IGNORE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.LOCATOR.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.LOC_SOURCE.ordinal()] = 40;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.LOC_TYPE.ordinal()] = 39;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.MAX_DISTANCE.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.MAX_GRANULARITY.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.MAX_STATIONS.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.META_DATA.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.NAME.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.NAME_PREFIX.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.NUM_NODES_GLOBAL.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.NUM_POINTS_GLOBAL.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.POINTER.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.PRODUCER_NAME.ordinal()] = 41;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.RANGED_META.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.RAW_FILE.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.RAW_IMAGE.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.ROOT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.SMALLNODE_DATA.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.SMALLNODE_INDEX.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.SOURCE_TYPE.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.TOC.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.TRANSFORMATION.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.UNDEFINED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.VERSION.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.VERSION_SOFTWARE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.VIEW.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[NodeType2.VIEW_CUBEMAP.ordinal()] = 36;
        } catch (NoSuchFieldError ignored) {
        }
        g2Ordinals = values;
        return values;
    }

    /**
     * Maps LayoutMode ordinals to the case numbers used in load: FLAT is 5 and SIZE_LIMIT is 4;
     * the other modes fall to the default branch.
     */
    static int[] e1OrdinalMap() {
        int[] ordinals = e1Ordinals;
        if (ordinals != null) {
            return ordinals;
        }
        int[] values = new int[LayoutMode.values().length];
        try {
            values[LayoutMode.FLAT.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[LayoutMode.HORIZONTALLY.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[LayoutMode.SIZE_LIMIT.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[LayoutMode.UNDEFINED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            values[LayoutMode.VERTICALLY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        e1Ordinals = values;
        return values;
    }

    static {
        // decodes the string table: length-prefixed chunks XOR-ed with a per-source key
        String[] decoded = new String[59];
        int next = 0;
        String source = "";
        int sourceLength = source.length();
        int chunkLength = 26;
        int pos = -1;
        int key = 94;
        boolean firstSource = true;
        while (true) {
            pos++;
            char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mix;
                switch (j % 7) {
                    case 0:
                        mix = 19;
                        break;
                    case 1:
                        mix = 30;
                        break;
                    case 2:
                        mix = 100;
                        break;
                    case 3:
                        mix = 31;
                        break;
                    case 4:
                        mix = 84;
                        break;
                    case 5:
                        mix = 42;
                        break;
                    default:
                        mix = 109;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mix));
                j++;
            } while (j < chars.length);
            decoded[next++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < sourceLength) {
                chunkLength = source.charAt(pos);
                continue;
            }
            if (!firstSource) {
                break;
            }
            firstSource = false;
            source = "";
            sourceLength = source.length();
            chunkLength = 16;
            pos = -1;
            key = 90;
        }
        // Assigned once at class load, before any instance exists; messages index it up to 58,
        // within the 59 slots allocated above.
        STRINGS = decoded;
    }
}
