package unnamed;

import java.io.IOException;
import java.util.function.Consumer;

import geometry.Direction;
import geometry.Matrix2;
import geometry.Quaternion;
import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SpriteFrame extends BaseSprite {
    public final int primaryIndex0;
    public final int primaryIndex1;
    public final int primaryIndex2;
    public final int alternateIndex0;
    public final int alternateIndex1;
    public final int alternateIndex2;
    public final int xRef;
    public final int yRef;
    public final int zRef;
    public final boolean primaryActive;
    public final boolean mirrored;
    public final boolean flipped;
    public final boolean clipped;
    public final boolean antialiased;
    public final int startIndex;
    public final int cellX;
    public final int cellY;
    public final int cellZ;
    public final int stepX;
    public final int stepY;
    private final String sourceName;
    private final String sourcePath;
    public float scaleX;
    public float scaleY;
    private float baseScale;
    private int lastColumn;
    private int lastRow;
    Quaternion transform;
    /** The rotation of the frame's pose, as a matrix. */
    Matrix2 rotation;
    Direction offset;
    private Node metaNode;
    private XmlChannel sizeInfo;
    final ByteCounter owner;
    private static final String[] lookupStrings;

    static {
        // Decodes the lookup table from length-prefixed chunks, each XORed with a key and a 7-entry mask.
        String[] decoded = new String[37];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\n';
        int position = -1;
        int key = 54;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000f';
            position = -1;
            key = 11;
            lastBlock = true;
        }
        lookupStrings = decoded;
    }

    public SpriteFrame(ByteCounter owner, Element element, Element config, String sourceName, String sourcePath) throws IOException {
        super(owner, element);
        this.owner = owner;
        int controlFlag = ByteCounter.getStateFlag();
        this.sourceName = sourceName;
        this.sourcePath = sourcePath;
        int primaryIndex0 = 0;
        int primaryIndex1 = 1;
        int primaryIndex2 = 2;
        int startIndex = 3;
        int cellX = 4;
        int cellY = 5;
        int cellZ = 6;
        int stepX = 7;
        int stepY = 8;
        int alternateIndex0 = 9;
        int alternateIndex1 = 10;
        int alternateIndex2 = 11;
        int xRef = 12;
        int yRef = 13;
        int zRef = 14;
        boolean primaryActive = false;
        boolean mirrored = false;
        boolean flipped = false;
        boolean clipped = false;
        boolean antialiased = false;

        boolean checkBounds;
        if (controlFlag != 0) {
            checkBounds = true;
        } else {
            Marker.mark(new Marker[4]);
            checkBounds = false;
        }

        for (int index = 0; !checkBounds || index < this.names.size(); index++) {
            checkBounds = true;
            String name = this.names.get(index);
            int entry = -1;
            switch (name.hashCode()) {
                case -1815290480:
                    if (name.equals(lookupStrings[33])) {
                        entry = 0;
                    }
                    break;
                case -1815290479:
                    if (name.equals(lookupStrings[11])) {
                        entry = 1;
                    }
                    break;
                case -1815290478:
                    if (name.equals(lookupStrings[15])) {
                        entry = 2;
                    }
                    break;
                case 499324979:
                    if (name.equals(lookupStrings[36])) {
                        entry = 3;
                    }
                    break;
                case -628837842:
                    if (name.equals(lookupStrings[31])) {
                        entry = 4;
                    }
                    break;
                case 1267455328:
                    if (name.equals(lookupStrings[0])) {
                        entry = 5;
                    }
                    break;
                case 1980394077:
                    if (name.equals(lookupStrings[6])) {
                        entry = 6;
                    }
                    break;
                case 23238424:
                    if (name.equals(lookupStrings[19])) {
                        entry = 7;
                    }
                    break;
                case -855241956:
                    if (name.equals(lookupStrings[13])) {
                        entry = 8;
                    }
                    break;
                case 997032160:
                    if (name.equals(lookupStrings[4])) {
                        entry = 9;
                    }
                    break;
                case -1121152945:
                    if (name.equals(lookupStrings[26])) {
                        entry = 10;
                    }
                    break;
                case 28568704:
                    if (name.equals(lookupStrings[16])) {
                        entry = 11;
                    }
                    break;
                case -194292568:
                    if (name.equals(lookupStrings[30])) {
                        entry = 12;
                    }
                    break;
                case -194292567:
                    if (name.equals(lookupStrings[25])) {
                        entry = 13;
                    }
                    break;
                case -194292566:
                    if (name.equals(lookupStrings[27])) {
                        entry = 14;
                    }
                    break;
                default:
                    break;
            }

            // Each entry records its own slot; with a zero control flag it falls through to all later slots.
            switch (entry) {
                case 0:
                    primaryActive = true;
                    primaryIndex0 = index;
                    if (controlFlag != 0) {
                        break;
                    }
                case 1:
                    primaryIndex1 = index;
                    if (controlFlag != 0) {
                        break;
                    }
                case 2:
                    primaryIndex2 = index;
                    if (controlFlag != 0) {
                        break;
                    }
                case 3:
                    startIndex = index;
                    antialiased = true;
                    if (controlFlag != 0) {
                        break;
                    }
                case 4:
                    clipped = true;
                    cellX = index;
                    if (controlFlag != 0) {
                        break;
                    }
                case 5:
                    cellY = index;
                    if (controlFlag != 0) {
                        break;
                    }
                case 6:
                    cellZ = index;
                    if (controlFlag != 0) {
                        break;
                    }
                case 7:
                    stepX = index;
                    if (controlFlag != 0) {
                        break;
                    }
                case 8:
                    stepY = index;
                    if (controlFlag != 0) {
                        break;
                    }
                case 9:
                    mirrored = true;
                    alternateIndex0 = index;
                    if (controlFlag != 0) {
                        break;
                    }
                case 10:
                    alternateIndex1 = index;
                    if (controlFlag != 0) {
                        break;
                    }
                case 11:
                    alternateIndex2 = index;
                    if (controlFlag != 0) {
                        break;
                    }
                case 12:
                    flipped = true;
                    xRef = index;
                    if (controlFlag != 0) {
                        break;
                    }
                case 13:
                    yRef = index;
                    if (controlFlag != 0) {
                        break;
                    }
                case 14:
                    zRef = index;
                    break;
                default:
                    break;
            }
        }

        this.primaryIndex0 = primaryIndex0;
        this.primaryIndex1 = primaryIndex1;
        this.primaryIndex2 = primaryIndex2;
        this.alternateIndex1 = alternateIndex1;
        this.alternateIndex2 = alternateIndex2;
        this.alternateIndex0 = alternateIndex0;
        this.startIndex = startIndex;
        this.cellX = cellX;
        this.cellY = cellY;
        this.cellZ = cellZ;
        this.stepX = stepX;
        this.stepY = stepY;
        this.xRef = xRef;
        this.yRef = yRef;
        this.zRef = zRef;
        this.primaryActive = primaryActive;
        this.mirrored = mirrored;
        this.flipped = flipped;
        this.clipped = clipped;
        this.antialiased = antialiased;
        Element scaleElement = (Element) config.getElementsByTagName(lookupStrings[35]).item(0);
        if (scaleElement != null) {
            this.sizeInfo = new XmlChannel((Element) scaleElement.getElementsByTagName(lookupStrings[29]).item(0));
            this.scaleX = this.sizeInfo.length;
            this.scaleY = this.sizeInfo.offset;
            this.baseScale = (float) this.sizeInfo.scale;
            this.scaleY *= this.baseScale;
            this.scaleX *= this.baseScale;
            if (this.scaleX == 0.0F) {
                this.scaleX = ByteCounter.parseFloatOrWarn(scaleElement.getElementsByTagName(lookupStrings[3]).item(0).getTextContent(), sourceName + lookupStrings[21] + lookupStrings[3], false);
                this.scaleY = ByteCounter.parseFloatOrWarn(scaleElement.getElementsByTagName(lookupStrings[18]).item(0).getTextContent(), sourceName + lookupStrings[21] + lookupStrings[14], false);
                if (controlFlag == 0) {
                    this.scaleX = 255.0F;
                    this.scaleY = 0.0F;
                }
            }
        } else {
            this.scaleX = 255.0F;
            this.scaleY = 0.0F;
        }

        Element cellElement = (Element) config.getElementsByTagName(lookupStrings[23]).item(0);
        if (cellElement != null) {
            this.lastColumn = Integer.parseInt(cellElement.getElementsByTagName(lookupStrings[17]).item(0).getTextContent());
            this.lastRow = Integer.parseInt(cellElement.getElementsByTagName(lookupStrings[7]).item(0).getTextContent());
        }
        if (cellElement == null || controlFlag == 0) {
            this.lastRow = -1;
            this.lastColumn = -1;
        }

        Element transformElement = null;
        Element offsetElement = null;
        Element placementElement = (Element) config.getElementsByTagName(lookupStrings[20]).item(0);
        if (placementElement != null) {
            transformElement = (Element) placementElement.getElementsByTagName(lookupStrings[24]).item(0);
            if (transformElement != null) {
                this.transform = ByteCounter.parseQuaternion(ByteCounter.parseFloatOrWarn(transformElement.getElementsByTagName("").item(0).getTextContent(), sourceName + lookupStrings[8] + lookupStrings[2] + lookupStrings[12], false), ByteCounter.parseFloatOrWarn(transformElement.getElementsByTagName("").item(0).getTextContent(), sourceName + lookupStrings[8] + lookupStrings[2] + lookupStrings[22], false), ByteCounter.parseFloatOrWarn(transformElement.getElementsByTagName("").item(0).getTextContent(), sourceName + lookupStrings[8] + lookupStrings[2] + lookupStrings[9], false), ByteCounter.parseFloatOrWarn(transformElement.getElementsByTagName("").item(0).getTextContent(), sourceName + lookupStrings[8] + lookupStrings[2] + lookupStrings[32], false));
            }

            offsetElement = (Element) placementElement.getElementsByTagName(lookupStrings[5]).item(0);
            if (offsetElement != null) {
                double offsetX = ByteCounter.parseDoubleOrWarn(offsetElement.getElementsByTagName("").item(0).getTextContent(), sourceName + lookupStrings[8] + lookupStrings[10] + lookupStrings[34], false);
                double offsetY = ByteCounter.parseDoubleOrWarn(offsetElement.getElementsByTagName("").item(0).getTextContent(), sourceName + lookupStrings[8] + lookupStrings[10] + lookupStrings[1], false);
                double offsetZ = ByteCounter.parseDoubleOrWarn(offsetElement.getElementsByTagName("").item(0).getTextContent(), sourceName + lookupStrings[8] + lookupStrings[10] + lookupStrings[28], false);
                this.offset = new Direction(offsetX, offsetY, offsetZ);
            }
        }

        if (transformElement == null) {
            this.transform = new Quaternion();
            this.transform.setIdentity();
        }

        if (offsetElement == null) {
            this.offset = new Direction(0.0D, 0.0D, 0.0D);
        }
        this.rotation = ByteCounter.quaternionToMatrix((float) this.transform.x, (float) this.transform.y, (float) this.transform.z, (float) this.transform.w);
    }

    /** The number of columns of the frame's image grid (0 when the frame has no grid). */
    public int getWidth() {
        return getColumn();
    }

    /** The number of rows of the frame's image grid (0 when the frame has no grid). */
    public int getHeight() {
        return getRow();
    }

    /** Whether the points carry what an image of the frame needs: position, intensity, color and their cell in the grid. */
    public boolean hasImageFields() {
        return this.primaryActive && this.antialiased && this.clipped && hasValidCell();
    }

    public boolean fillIndices(int[] indices) {
        int mode = ByteCounter.getState();
        boolean primary = this.primaryActive;
        if (primary) {
            indices[0] = this.primaryIndex0;
            indices[1] = this.primaryIndex1;
            indices[2] = this.primaryIndex2;
            if (mode == 0) {
                return primary;
            }
        }

        indices[0] = this.alternateIndex0;
        indices[1] = this.alternateIndex1;
        indices[2] = this.alternateIndex2;
        return primary;
    }

    public boolean hasValidCell() {
        if (this.lastColumn >= 0 && this.lastRow >= 0) {
            return true;
        }
        return false;
    }

    public int getColumn() {
        return this.lastColumn + 1;
    }

    public int getRow() {
        return this.lastRow + 1;
    }

    public Quaternion getTransform() {
        return this.transform;
    }

    public Direction getOffset() {
        return this.offset;
    }

    public FrameIterator createIterator(Consumer<Double> listener) {
        return this.createIteratorWithMode(listener, ByteCounter.maxCount);
    }

    public FrameIterator createIteratorWithMode(Consumer<Double> listener, int mode) {
        if (listener == null) {
            Consumer<Double> noOp = (value) -> {
            };
            return this.createIteratorWithMode(noOp, mode);
        } else {
            int first = this.primaryActive ? this.primaryIndex0 : this.alternateIndex0;
            int second = this.primaryActive ? this.primaryIndex1 : this.alternateIndex1;
            int third = this.primaryActive ? this.primaryIndex2 : this.alternateIndex2;
            int cellX = this.cellX;
            int cellY = this.cellY;
            int cellZ = this.cellZ;
            int startIndex = this.startIndex;
            int stepX = this.stepX;
            int stepY = this.stepY;
            boolean primaryActive = this.primaryActive;
            return new FrameIterator(this, first, second, third, cellX, cellY, cellZ, startIndex, stepX, stepY, listener, mode, primaryActive, this.clipped, this.antialiased);
        }
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public String getSourcePath() {
        return this.sourcePath;
    }

    public String getSpriteName() {
        return FilenameUtils.getBaseName(this.owner.file.getName());
    }

    private static IOException rethrow(IOException exception) {
        return exception;
    }

    /** The number of points of the frame. */
    public long getPointCount() {
        return sampleCount;
    }

    /** The reader of the frame's points, while they are read in chunks. */
    private ArchiveSource reader;

    /**
     * The frame's points in blocks of up to {@code size} rows, read from the file as the iterator goes; no blocks
     * when the file cannot be read.
     */
    public synchronized java.util.Iterator<ValueMatrix> chunks(int size) {
        try {
            reader = new ArchiveSource(owner.getFile(), this, owner.header.encoding);
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return new EmptyFrameIterator(this);
        }
        final ArchiveSource source = reader;
        return new java.util.Iterator<ValueMatrix>() {
            @Override
            public boolean hasNext() {
                return source.hasNext();
            }

            @Override
            public ValueMatrix next() {
                if (!source.hasNext()) {
                    throw new java.util.NoSuchElementException();
                }
                try {
                    return source.readBlock(size);
                } catch (IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
        };
    }

    /** Ends the reading of the frame's points. */
    public synchronized void close() {
        reader = null;
    }
}
