/*
 * Builds a Java 3D PointArray from a stream of coloured points, packing coordinates, RGB colour
 * bytes and up to four one-float vertex attributes, and recycles float and byte arrays through two
 * static pools shared by every instance and thread. The constructor borrows arrays sized for
 * maxArrays points, fills them in stream order through wrapping buffers, builds the geometry only
 * when more than ub points arrived, and then returns the coordinate and colour arrays to the
 * pools. updateVertexData later rewrites attribute slot 1 and relies on the vertexCount and
 * geometry left by the constructor.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import geometry.Color3;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointArray;

public class PointArrayBuilder {

    final static private int limit = 3000;
    static final private String defaultName;
    static final private int flagNone = 0x0;
    /** the GeometryArray itself */
    public Geometry geometry = null;
    public Color3[] pointData = null;
    public Boolean hasAux = null;
    public Integer lastIndex = null;
    public int vertexCount = 0;
    public Bounds accumulator = null;
    public boolean enabled = true;
    // pools of reusable float[] and byte[] arrays
    static final Queue<float[]> floatPool = new ConcurrentLinkedQueue<>();
    /**
     * Both pools are unbounded concurrent queues and arrays are offered back without any size
     * check, so maxPooled only limits how many too-short arrays a single borrow skips.
     */
    static final Queue<byte[]> bytePool = new ConcurrentLinkedQueue<>();
    private static final int kindPoints = 0;
    private static final int kindLines = 1;
    private static final int kindTriangles = 2;
    private static final int kindQuads = 3;
    private static final int kindStrips = 4;
    private static boolean pooling = true;
    private static boolean keepPooled = true;
    private static int maxPooled = 20;
    private String name;
    private static final String[] strings;

    public boolean hasGeometry() {
        if (geometry != null) {
            return true;
        }
        return false;
    }

    /**
     * Polls up to maxPooled times for an array of at least minLength and puts short ones back at
     * the tail when keepPooled is set. An empty pool, or running out of attempts, yields a new
     * array of highestOneBit(minLength) << 1: 3000 gives 2048 << 1 = 4096, and 4096 gives 8192. A
     * pooled array may be longer than asked and still hold old values.
     */
    static float[] borrowFloatArray(int minLength) {
        // with the flow flag clear the pool is polled once before the limits are checked
        boolean checkLimits = Intersector.flowFlag() != flagNone;
        int attempts = 0;
        // With pooling off and the flow flag set, the loop is skipped and a fresh array is always
        // allocated.
        while (!checkLimits || pooling && attempts < maxPooled) {
            checkLimits = true;
            float[] array = floatPool.poll(); // non-blocking
            if (array != null) {
                if (array.length >= minLength) {
                    return array;
                } else {
                    if (keepPooled) {
                        floatPool.offer(array);
                    }
                    attempts++;
                }
            } else {
                // pool empty; create and return a new one
                return new float[Integer.highestOneBit(minLength) << 1]; // next power of 2 above minLength
            }
        }
        return new float[Integer.highestOneBit(minLength) << 1]; // next power of 2 above minLength
    }

    /**
     * Same policy as borrowFloatArray but for the byte pool, so sizes round the same way: a
     * request for 9000 bytes yields 16384.
     */
    static byte[] borrowByteArray(int minLength) {
        // with the flow flag clear the pool is polled once before the limits are checked
        boolean checkLimits = Intersector.flowFlag() != flagNone;
        int attempts = 0;
        while (!checkLimits || pooling && attempts < maxPooled) {
            checkLimits = true;
            byte[] array = bytePool.poll(); // non-blocking
            if (array != null) {
                if (array.length >= minLength) {
                    return array;
                } else {
                    if (keepPooled) {
                        bytePool.offer(array);
                    }
                    attempts++;
                }
            } else {
                // pool empty; create and return a new one
                return new byte[Integer.highestOneBit(minLength) << 1]; // next power of 2 above minLength
            }
        }
        return new byte[Integer.highestOneBit(minLength) << 1]; // next power of 2 above minLength
    }

    /**
     * Settings are static, so they affect all builders at once; turning pooling off also empties
     * both pools, dropping every cached array.
     */
    public static void configurePool(boolean borrow, int maxArrays, boolean de, boolean obs) {
        PointArrayBuilder.pooling = borrow;
        PointArrayBuilder.maxPooled = maxArrays;
        PointArrayBuilder.keepPooled = de;
        if (!pooling) {
            bytePool.clear();
            floatPool.clear();
        }
    }

    /**
     * The stream may hold at most maxArrays points, because every buffer wraps an array sized from
     * maxArrays and a put beyond its capacity throws BufferOverflowException.
     */
    public PointArrayBuilder(Stream<ColoredPoint> stream, int maxArrays, float[] params, boolean includeAux, boolean noBS, int ub) {
        geometry = null;
        boolean isFlat = Intersector.discardFlag() != flagNone;
        pointData = null;
        hasAux = false;
        lastIndex = -1;
        vertexCount = 0;
        accumulator = new Bounds();
        // count the points and copy them into coords[], colors[] and the attribute arrays
        AtomicInteger counter = new AtomicInteger(0);
        float[] coords = borrowFloatArray(3 * maxArrays);
        byte[] colors = borrowByteArray(3 * maxArrays);
        float[] alphas = new float[maxArrays];
        float[] auxFloats = includeAux ? new float[maxArrays] : null;
        float[] auxKeys = noBS ? new float[maxArrays] : null;
        FloatBuffer coordBuf = FloatBuffer.wrap(coords);
        FloatBuffer auxBuf = includeAux ? FloatBuffer.wrap(auxFloats) : null;
        FloatBuffer keyBuf = noBS ? FloatBuffer.wrap(auxKeys) : null;
        ByteBuffer colorBuf = ByteBuffer.wrap(colors);
        FloatBuffer alphaBuf = FloatBuffer.wrap(alphas);
        stream
                .peek(p -> counter.incrementAndGet())
                .forEach(p -> {
                    // Bounds grow for every point, even when no geometry is built afterwards.
                    accumulator.include(p.toVector());
                    // The style is read as packed 0xRRGGBB; for 0x3366CC the three bytes written
                    // are 0x33, 0x66 and 0xCC.
                    int color = p.getStyle();
                    // Write color: r, g, b (3 bytes per point)
                    colorBuf.put((byte) ((color >> 16) & 0xFF)); // r
                    colorBuf.put((byte) ((color >> 8) & 0xFF)); // g
                    colorBuf.put((byte) ((color >> 0) & 0xFF)); // b
                    // Write coords: x, y, z
                    coordBuf.put(p.getX());
                    coordBuf.put(p.getY());
                    coordBuf.put(p.getZ());
                    // Write auxiliaries as float
                    alphaBuf.put(p.getAlpha());
                    if (includeAux) {
                        // intBitsToFloat keeps the index's bit pattern instead of its numeric
                        // value, so index 5 is stored as a tiny denormal float, not 5.0f.
                        auxBuf.put(Float.intBitsToFloat(p.getIndex()));
                    }
                    if (noBS) {
                        keyBuf.put(Float.intBitsToFloat((int) p.getKeyAt(0)));
                    }
                });
        // With ub 0 any non-empty stream builds geometry; an empty stream never does. The pooled
        // arrays are offered back only on the building path.
        int len = counter.get();
        if (len > ub) {
            vertexCount = len;
            geometry = buildPointArray(coords, colors, alphas, params, auxFloats, auxKeys, len);
            bytePool.offer(colors);
            floatPool.offer(coords);
            // vertexCount stays at len here even though the geometry is dropped, so
            // updateVertexData passes its count check but finds no PointArray to write to.
            if (isFlat) {
                ObservableNode.setPool(new ObservableNode[1]);
                geometry = null;
            }
        } else {
            geometry = null;
        }
        lastIndex = -1;
        // hasAux ends up reporting whether params was supplied, not whether includeAux was
        // requested.
        hasAux = params != null;
    }

    /**
     * Each attribute array is written only when its length equals len exactly; params goes to slot
     * 1, the index bits to slot 2 and the key bits to slot 3. Coordinates and colours are copied
     * for the first len vertices only, so longer pooled arrays are safe to pass.
     */
    private PointArray buildPointArray(float[] coords, byte[] colors, float[] alphas, float[] freeCoordSlot, float[] modifiedNormAddresses, float[] coordsNormalized, int len) {
        PointArray geom = createPointArray(len, alphas != null, freeCoordSlot != null, false);
        boolean hasAlphas = alphas != null && alphas.length == len;
        boolean hasParams = freeCoordSlot != null && freeCoordSlot.length == len;
        boolean hasIndices = modifiedNormAddresses != null && modifiedNormAddresses.length == len;
        boolean hasKeysAt0 = coordsNormalized != null && coordsNormalized.length == len;
        if (hasAlphas) {
            geom.setVertexAttrs(0, 0, alphas);
        }
        if (hasParams) {
            geom.setVertexAttrs(1, 0, freeCoordSlot);
        }
        if (hasIndices) {
            geom.setVertexAttrs(2, 0, modifiedNormAddresses);
        }
        if (hasKeysAt0) {
            geom.setVertexAttrs(3, 0, coordsNormalized);
        }
        geom.setCoordinates(0, coords, 0, len);
        geom.setColors(0, colors, 0, len);
        return geom;
    }

    /**
     * Four one-float attributes are always declared, so slots 0 to 3 can be addressed whichever
     * arrays exist; includeAlpha and includeParams do not change the format.
     */
    private static PointArray createPointArray(int maxArrays, boolean includeAlpha, boolean includeParams, boolean includeIndex) {
        Intersector.flowFlag();
        // coordinates and RGB colours
        int newFormat = 5;
        if (includeIndex) {
            newFormat |= 0x80;
        }
        // four vertex attributes of one float each
        int[] vertexAttrSizes = new int[4];
        for (int i = 0; i < 4; i++) {
            vertexAttrSizes[i] = 1;
        }
        PointArray geom
                = new PointArray(maxArrays, newFormat | 0x1000, 0, null, 4, vertexAttrSizes);
        geom.setCapability(23);
        return geom;
    }

    // writes the values into vertex attribute 1 of the point array (zeros if the length does not match)
    public boolean updateVertexData(float[] norms) {
        // Returns whether norms matched vertexCount, not whether the write succeeded. With
        // vertexCount 1000 and 999 values, zeros are written to slot 1 and false is returned.
        int flag = Intersector.flowFlag();
        if (vertexCount <= 0) {
            Log.logger.error(PointArrayBuilder.strings[1]);
            return false;
        }
        int len = vertexCount;
        float[] values = null;
        if (norms.length == vertexCount) {
            values = borrowFloatArray(len);
            for (int idx = 0; idx < norms.length; idx++) {
                values[idx] = norms[idx];
            }
        }
        // When the flow flag is clear, zeros replace the values even if the lengths match.
        if (norms.length != vertexCount || flag == flagNone) {
            values = borrowFloatArray(Math.max(1, len));
            Arrays.fill(values, 0, len, 0.0F);
        }
        // Writes only into a PointArray with four attributes whose slot 1 holds one float; any
        // exception from the write is logged, not rethrown.
        if (geometry != null && geometry instanceof PointArray) {
            PointArray geo = (PointArray) geometry;
            int count = geo.getVertexAttrCount();
            int[] sizes = new int[count];
            geo.getVertexAttrSizes(sizes);
            if (count == 4 && sizes[1] == 1) {
                try {
                    geo.setVertexAttrs(1, 0, values, 0, len);
                } catch (Exception e) {
                    Log.logger.error(PointArrayBuilder.strings[3]);
                }
            }
        }
        if (values != null) {
            // The temporary array goes back to the pool after the write; only its first len
            // entries were used.
            floatPool.offer(values);
        }
        return norms.length == vertexCount;
    }

    public String getName() {
        // An unset name falls back to the first decoded string, the same one defaultName holds.
        if (name == null) {
            return PointArrayBuilder.strings[0];
        }
        return name;
    }

    public void setName(String s) {
        name = s;
    }

    public static String getTypeName() {
        return PointArrayBuilder.strings[2];
    }

    static {
        // the strings are stored as length-prefixed chunks masked with a key and a 7-value pattern
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u0014';
        int pos = -1;
        int key = 85;
        boolean lastPart = false;
        // Each pass reads chunkLength characters after pos, XORs character i with key ^ mask(i %
        // 7), and interns the result. The length of the next chunk is taken from the character
        // right after the current one, and the second source restarts with its own key.
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int idx = 0;
            do {
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
                idx++;
            } while (idx < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
            } else if (!lastPart) {
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0014';
                pos = -1;
                key = 104;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
        // defaultName is fixed at class load to the same first entry getName uses as its fallback.
        defaultName = strings[0];
    }

}
