/*
 * Renders per-pixel distance buffers of a box from a viewpoint and uses them to choose between
 * candidates. renderProjection turns the eye and bounds into a view that looks at the bounds
 * centre and sizes the screen region from the projected box corners. It then gathers nearby point
 * chunks through collectCandidates and hands off to renderDepthBuffer on the CPU or
 * renderDepthBufferGpu through OpenCL. selectBestHits calls renderProjection from each candidate's
 * anchor and keeps, for a plain and a mirrored slot, the view with the most nonzero pixels; small
 * bounds instead go through findNearestHit, findNearestPerPoint, hitDistance and measureHit. Every
 * method reads log texts, kernel names or source path parts from stringTable by index, so the
 * static initializer must have filled it first.
 */
package unnamed;

import com.jogamp.opencl.CLMemory;

import annotations.NotNull2;

import app.image.AbstractCache;
import app.image.CacheEntry;
import app.image.DeviceEntry;
import app.image.Condition;
import app.image.DeviceImage;
import app.image.PointType;

import app.opencl.BenchmarkUtil;
import app.opencl.ClArray;
import app.opencl.ClConstants;
import app.opencl.ClProgram;
import app.opencl.ClWrapException;

import geometry.Point3;
import geometry.Transform2;
import geometry.Vector3;

import java.awt.image.BufferedImage;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/*
 * Renders depth buffers of bounds from arbitrary 3D viewpoints, on the CPU
 * or through OpenCL, and picks the candidates whose views cover them best.
 *
 * Depth buffer format: distances in world units, 0.0 = no hit.
 */
public class ProjectionRenderer {

private static final int NO_OFFSET = 0;

private static final int MIN_SAMPLES = 0x14;

/**
 * Caps the number of point chunks collectCandidates builds, and is also that list's initial
 * capacity.
 */
private static final int MAX_BUFFER = 2048;
private static final double UNIT_SCALE = 1.0;

public static final double SMALL_STEP = 0.1;
/**
 * Tolerance handed to findNearestHit when selectBestHits takes its small-bounds shortcut.
 */
public static final double EPSILON_COARSE = 0.01;
/**
 * Slack in renderDepthBuffer's refine pass: a ray hit up to 0.01 behind the splatted depth still
 * counts as visible.
 */
private static final double EPSILON_FINE = 0.01;

// View angle used for all projections
private static final double DEFAULT_ANGLE;

public static final double HALF = 0.5;

// Farthest distance from the viewpoint at which bounds are still rendered
public static final double MAX_DISTANCE = 10.0;

// Size in pixels of the rendered views
private static final int TILE_SIZE = 0x80;
/**
 * Passed as the stride to renderDepthBuffer by renderProjection, so only every tenth point of each
 * association is splatted.
 */
private static final int TILE_COUNT = 10;

/**
 * Set to true by the static initializer and not read anywhere in this class.
 */
public static boolean enabled;

/**
 * These labels and pairStrings are fixed entries of stringTable, copied out once it has been
 * built.
 */
public static final String labelB;
public static final String labelD;
public static final String labelE;
public static final String labelA;
public static final String labelC;

public static final String[] pairStrings;

public static final int FLAG_NONE = 0;
public static final int FLAG_SET = 1;

/**
 * Indexed by fixed positions all through the class; its 45 entries are produced once by the static
 * initializer and never change afterwards.
 */
private static final String[] stringTable;

static {
    // Entries are written in order; partIndex counts how many have been produced so far.
    String[] parts = new String[45];
    int partIndex = 0;
    String data = "";
    int dataLength = "".length();
    char chunk = 30;
    int base = 74;
    boolean secondBlock = false;
    int pos = -1;
    while (true) {
        ++pos;
        // pos starts one before the chunk, so the increment at the top of the loop moves it onto
        // the chunk's first character.
        char[] chars = data.substring(pos, pos + chunk).toCharArray();
        int index = 0;
        do {
            int mask;
            // Each character is transformed with a key picked by its position modulo 7 and
            // combined with base.
            switch (index % 7) {
            case 0:
                mask = 118;
                break;
            case 1:
                mask = 60;
                break;
            case 2:
                mask = 67;
                break;
            case 3:
                mask = 71;
                break;
            case 4:
                mask = 64;
                break;
            case 5:
                mask = 44;
                break;
            default:
                mask = 125;
                break;
            }
            chars[index] = (char) (chars[index] ^ (base ^ mask));
            index++;
        } while (index < chars.length);
        // The finished entry is interned before being stored.
        parts[partIndex++] = new String(chars).intern();
        // The length of the next chunk is read from the character right after the current one;
        // once the first block runs out, the loop switches to the second block with another chunk
        // length and base, and ends when that one runs out too.
        if ((pos += chunk) < dataLength) {
            chunk = data.charAt(pos);
        } else if (!secondBlock) {
            // Continue with the second block under another key
            data = "";
            dataLength = "".length();
            chunk = 27;
            pos = -1;
            base = 68;
            secondBlock = true;
        } else {
            break;
        }
    }

    stringTable = parts;
    var table = stringTable;
    labelB = table[1];
    labelD = table[8];
    labelE = table[15];
    labelA = table[43];
    labelC = table[30];
    enabled = true;
    // Computed from 45.0 by Vectors.toRadians; renderProjection uses it as the full view angle of
    // every camera it builds.
    DEFAULT_ANGLE = Vectors.toRadians(45.0F);
    pairStrings = new String[] {
        table[2],
        table[7],
    };
}

/**
 * Returns the candidate of {@code catalog} whose anchor lies nearest to
 * {@code point}; mirrored candidates count only if {@code includeMirrored} is set.
 */
public static Candidate2 findClosestHit(Point3 point, ColorScale scale, Catalog catalog, boolean includeMirrored) {
    // A null point, a null catalog or a catalog without nodes gives null instead of a search.
    if (point == null || catalog == null || catalog.getNodes() == null) return null;

    // The query point is moved into the catalog's group coordinates so that it can be compared
    // directly with the candidates' anchors.
    final var local = AppContext5.toGroup(point, scale, catalog.getConfig());
    // Starts at positive infinity, so the first anchor that qualifies always becomes the current
    // best.
    var best = new Accumulator(Double.POSITIVE_INFINITY);
    // One-element array because the visitor lambda cannot assign to a local variable.
    var closest = new Candidate2[] { null };

    catalog.getNodes().visitNodes(entry -> {
        var candidate = entry.getCandidate();
        var anchor = candidate != null ? candidate.getAnchor() : null;
        // Nodes without a candidate or an anchor are ignored, and mirrored candidates are dropped
        // unless includeMirrored is set.
        if (anchor != null && (includeMirrored || !candidate.isMirror())) {
            double distance = Vectors.distance(anchor, local);
            // Strict comparison: on equal distances the candidate visited first is kept.
            if (distance < best.value()) {
                best.update(distance);
                closest[0] = candidate;
            }
        }
        return true;
    });

    return closest[0];
}

/**
 * Writes a depth image. Positive depths in green, negative in red.
 * Brightness maps from 250 (nearest) to 50 (farthest).
 */
public static void writeDepthImage(float[] depths, int width, int height, Path path, ImageFormat format) {
    // First pass: gathers the smallest and largest nonzero depth magnitudes so that shading can be
    // spread over the range that was actually hit.
    float minPos = Float.POSITIVE_INFINITY;
    boolean skip = RenderState.isDefault();
    float maxPos = Float.NEGATIVE_INFINITY;
    float minNeg = Float.POSITIVE_INFINITY;
    float maxNeg = Float.NEGATIVE_INFINITY;

    // Find depth range
    for (int x = 0; x < width; x++) {
        for (int y = 0; y < height; y++) {
            float v = depths[y * width + x];
            // Zero means no hit; such pixels are left out of the range and stay black in the
            // image.
            if (v == 0) continue;
            if (v > 0) {
                if (v < minPos) minPos = v;
                if (!(v > maxPos)) continue;
                maxPos = v;
                if (skip) continue;
            }
            float neg = -v;
            if (neg < minNeg) minNeg = neg;
            if (neg > maxNeg) maxNeg = neg;
        }
    }

    // Positive and negative magnitudes share one range, so equal distances get equal brightness
    // whatever their sign.
    float maxDepth = Math.max(maxPos, maxNeg);
    float minDepth = Math.min(minPos, minNeg);
    float range = maxDepth - minDepth;
    float brightnessReversed = 50;
    float brightnessForward = 250;
    // brightnessScale is -200, so shade runs from 250 at minDepth down to 50 at maxDepth; with
    // minDepth 2, maxDepth 6 and |v| = 4, shade = 250 - 200 * 2 / 4 = 150.
    float brightnessScale = brightnessReversed - brightnessForward;

    var image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

    for (int px = 0; px < width; px++) {
        for (int py = 0; py < height; py++) {
            float v = depths[py * width + px];
            if (v == 0) continue;

            int shade = (int) (brightnessForward + brightnessScale * (Math.abs(v) - minDepth) / range);
            if (v > 0) {
                // shade << 8 places the value in the green byte of the RGB int and shade << 16 in
                // the red byte; rows are flipped, so buffer row 0 ends up at the bottom of the
                // image.
                image.setRGB(px, height - 1 - py, shade << 8);
            } else {
                image.setRGB(px, height - 1 - py, shade << 16);
            }
        }
    }

    ImageOps.write(image, path.toString(), format);
}

/**
 * Renders a depth buffer for the view: splats every {@code stride}-th point of
 * each association, then casts one ray per pixel into the bounds and keeps the
 * hits that do not lie behind the splatted depth.
 */
public static float[] renderDepthBuffer(BaseElement view, Bounds bounds, int size, double angle, List<Association> associations, Transform2 transform, int[] ids, Section region, int stride) {
    boolean alternate = RenderState.isAlternate();
    // Invalid bounds give null, and no buffer is allocated.
    if (!Bounds.isValid(bounds)) return null;

    int width = size;
    int height = size;
    // Buffers are row-major: pixel (x, y) is at index y * width + x.
    int pixelCount = width * height;
    int minX = 0, minY = 0, maxX = width, maxY = height;

    // The region is rounded and clamped to [0, size]; for example a region min of (-3.4, 10.6)
    // gives minX 0 and minY 11. Pixels outside it are neither splatted nor ray-cast.
    if (region != null) {
        minX = Math.min(Math.max((int) Math.round(region.getMin().x), 0), width);
        minY = Math.min(Math.max((int) Math.round(region.getMin().y), 0), height);
        maxX = Math.min(Math.max((int) Math.round(region.getMax().x), 0), width);
        maxY = Math.min(Math.max((int) Math.round(region.getMax().y), 0), height);
    }
    // pixelSize is the camera's inverse focal length and converts image-plane coordinates to
    // pixels by division; focalLength scales the splat size.
    var camera = new Camera(Projection.PERSPECTIVE, size, size, angle);
    double focalLength = camera.getFocalLength();
    double pixelSize = camera.getInverseFocalLength();
    var up = view.getYAxis();
    var back = view.getZAxis();
    var upAxis = up;
    var right = view.getXAxis();
    var eye = view.getPosition();
    boolean splat = true;
    boolean refine = true;
    float splatSize = 0.02F;
    // When an id buffer is wanted, points are wrapped in LineRecord before splatting; otherwise
    // they pass through unchanged.
    Function<ColoredPoint, ColoredPoint> function = ids != null ? LineRecord::new : Function.identity();

    float[] depths = new float[pixelCount];
    // Splat pass: each kept point is drawn as a small square of its camera-space distance, nearest
    // value winning per pixel.
    if (!CollectionUtils.isEmpty(associations) && splat) {
        Log.logger.debug(new StringBuilder(stringTable[25]).append(associations.size()).toString());
        for (Association association : associations) {
            var points = association.getPoints(function);
            if (CollectionUtils.isEmpty(points) && !alternate) {
                continue;
            }
            int count = 0;
            for (Object item : points) {
                ColoredPoint point = (ColoredPoint) item;
                // Only every stride-th point is used; with stride 10 these are the 10th, 20th and
                // so on.
                if (++count % stride != 0 && !alternate) {
                    continue;
                }
                Point3 world = TransformUtil.applyToPoint(point.toPoint3d(), transform);
                // The view looks down negative camera z, so points with z above -0.01 are at or
                // behind the eye and are skipped.
                double z = view.toCameraZ(world);
                if (z > -0.01 && !alternate) {
                    continue;
                }
                double x = view.toCameraX(world);
                double y = view.toCameraY(world);
                Point3 projected = Vectors.project(x, y, z, 0.0, 0.0, -1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0);
                if (projected == null && !alternate) {
                    continue;
                }
                // Image-plane coordinates become pixels around the image centre, with y flipped so
                // that positive camera y moves toward row 0; with width 128 and projected.x equal
                // to 2 * pixelSize, px = 66.
                int px = (int) Math.round(0.5F * width + projected.x / pixelSize);
                int py = (int) Math.round(0.5F * height - projected.y / pixelSize);
                if (px < minX || px >= maxX || py < minY || py >= maxY) {
                    continue;
                }
                int center = py * width + px;
                // The stored depth is the Euclidean distance from the eye, which matches what the
                // ray pass below measures.
                var distance = (float) Math.sqrt(x * x + y * y + z * z);
                // The footprint shrinks with distance: splatSize 0.02 at distance 2 with focal
                // length 200 gives diameter 2 and radius 1. A diameter of 1 gives radius 0, which
                // is then raised to 1, so every splat covers at least 3 by 3 pixels.
                int diameter = (int) Math.max(splatSize / distance * focalLength, 1.0);
                int radius = diameter == 1 ? 0 : diameter / 2;
                if (radius < 1) {
                    radius = 1;
                }
                for (int dx = -radius; dx <= radius; dx++) {
                    int sx = px + dx;
                    if (sx < minX || (sx >= maxX && !alternate)) continue;
                    for (int dy = -radius; dy <= radius; dy++) {
                        int sy = py + dy;
                        if (sy < minY || (sy >= maxY && !alternate)) continue;
                        int index = sy * width + sx;
                        var current = depths[index];
                        // A 0 entry is empty, so the first splat always lands there; after that
                        // only a nearer one replaces it.
                        if (current == 0 || distance < current) {
                            depths[index] = distance;
                            if (ids != null) {
                                // The id buffer follows the winning splat, so it always names the
                                // point whose depth is stored at that pixel.
                                ids[index] = point.getIndex();
                            }
                        }
                    }
                }
            }
        }
    }

    if (!refine) return depths;

    // Refine pass: the output is built afresh from ray-box hits, and the splatted depths serve
    // only to hide hits that lie behind scene points.
    var refined = new float[pixelCount];
    for (int x = minX; x < maxX; x++) {
        for (int y = minY; y < maxY; y++) {
            int index = y * width + x;
            // u and v are image-plane offsets of the pixel centre (the +0.5), with v negated so
            // that row 0 is the top of the view.
            double u = (-0.5F * width + x + 0.5F) * pixelSize;
            double v = -(-0.5F * height + y + 0.5F) * pixelSize;
            // The ray starts as the view's forward direction (the negated z axis), is tilted by u
            // along the right axis and v along the up axis, and is then normalized.
            var ray = new Vector3(-back.x, -back.y, -back.z);
            ray.x += u * right.x + v * upAxis.x;
            ray.y += u * right.y + v * upAxis.y;
            ray.z += u * right.z + v * upAxis.z;
            ray.normalize();
            ColoredPoint hit = castRay(bounds, eye, ray);
            if (hit != null || alternate) {
                var distance = (float) Vectors.distance(eye, hit.toPoint3d());
                var current = depths[index];
                // The ray hit is kept where no splat landed, or where it lies no more than
                // EPSILON_FINE behind the splat; otherwise that pixel stays 0.
                if (current == 0 || distance < current + EPSILON_FINE) {
                    refined[index] = distance;
                }
            }
        }
    }

    return refined;
}

/**
 * OpenCL version of {@link #renderDepthBuffer}: splats the points of each
 * association on the device, then casts one ray per pixel and drops the hits
 * lying behind the splatted depth.
 */
public static float[] renderDepthBufferGpu(BaseElement view, Bounds bounds, int size, double angle, List<Association> associations, Transform2 transform) {
    boolean alternate = RenderState.isAlternate();
    if (!Bounds.isValid(bounds)) return null;

    int width = size, height = size;
    int pixelCount = width * height;
    var up = view.getYAxis();
    var eye = view.getPosition();
    var forward = new Vector3(view.getZAxis());
    forward.negate();

    // The renderer comes from BenchmarkUtil; its buffers, sources and kernels are set up below,
    // before any kernel is fetched.
    var cl = BenchmarkUtil.getRenderer();
    ClArray depthBuffer;
    try {
        // The ray kernel writes into this device buffer of one float per pixel; if it cannot be
        // created, the method logs the error and returns null.
        depthBuffer = cl.createBuffer(pixelCount, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
    } catch (RuntimeException ex) {
        Log.logger.error(stringTable[34]);
        Log.logger.error(Log.stackTrace(ex));
        return null;
    }
    cl.register(depthBuffer);

    var v = stringTable;
    // The define and the three sources must be in place before build, and build must run before
    // getKernel is called below.
    cl.define(v[9], "");
    cl.loadSource(Paths.get(v[29], v[44], v[26], v[27]).toAbsolutePath().toString());
    cl.loadSource(Paths.get(v[16], v[17], v[19], v[40]).toAbsolutePath().toString());
    cl.loadSource(Paths.get(v[16], v[17], v[19], v[3]).toAbsolutePath().toString());
    cl.build(v[4]);

    // Host-side nearest splat depth per pixel; 0 means no point landed there.
    float[] splatted = new float[pixelCount];

    if (!CollectionUtils.isEmpty(associations)) {
        boolean ready = false;
        ClArray matrix = null;
        try {
            // Holds the transform as 33 floats for the splat kernel; ready only becomes true once
            // it has been written, and otherwise splatting is skipped.
            matrix = cl.createBuffer(33, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);

            FloatBuffer buffer = (FloatBuffer) matrix.getNioBuffer();
            buffer.rewind();
            BenchmarkUtil.writeTransform(buffer, transform);
            ready = true;
        } catch (Exception e2) {
            Log.logger.error(stringTable[41]);
            Log.logger.error(Log.stackTrace(e2));
        }

        if (ready) {
            for (var association : associations) {
                // Each association's points come from the device cache as an image that is
                // uploaded before the kernel runs.
                DeviceEntry entry = AbstractCache.deviceCache.getDevice(association);

                DeviceImage deviceImage = entry.getDeviceImage();
                if (deviceImage == null) {
                    Log.logger.error(stringTable[32]);
                    if (!alternate) {
                        continue;
                    }
                }

                // A condition is attached to the cache entry while the image is loaded and used,
                // then swapped for the association's saved state once the kernel work is done.
                var ref = Condition.weakReference(1);
                entry.addCondition(ref);
                deviceImage.load(association);
                ClArray image = deviceImage.getImage();

                if (!cl.upload(image, true)) {
                    Log.logger.error(stringTable[6]);
                    if (!alternate) {
                        continue;
                    }
                }

                int count = association.getPointCount();
                ClProgram kernel = cl.getKernel(stringTable[35]);

                int arg = 0;
                try {
                    // Per-point kernel outputs: the pixel index each point falls on and its depth.
                    ClArray pixels = cl.allocate(count, ClConstants.CL_INT, 1, CLMemory.Mem.READ_WRITE);
                    cl.register(pixels);
                    ClArray pointDepths = cl.createBuffer(count, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
                    cl.register(pointDepths);

                    // Arguments are set by position, so this order has to match the kernel's
                    // parameter list exactly.
                    kernel.resetArgs();

                    kernel.setBufferArg(arg++, image);
                    kernel.setIntArg(arg++, count);
                    kernel.setBufferArg(arg++, matrix);
                    kernel.setBufferArg(arg++, pixels);
                    kernel.setBufferArg(arg++, pointDepths);
                    kernel.setIntArg(arg++, width);
                    kernel.setIntArg(arg++, height);
                    kernel.setFloatArg(arg++, (float) angle);
                    kernel.setFloatArg(arg++, 0.01F);
                    kernel.setFloatArg(arg++, (float) eye.x);
                    kernel.setFloatArg(arg++, (float) eye.y);
                    kernel.setFloatArg(arg++, (float) eye.z);
                    kernel.setFloatArg(arg++, (float) forward.x);
                    kernel.setFloatArg(arg++, (float) forward.y);
                    kernel.setFloatArg(arg++, (float) forward.z);
                    kernel.setFloatArg(arg++, (float) up.x);
                    kernel.setFloatArg(arg++, (float) up.y);
                    kernel.setFloatArg(arg++, (float) up.z);

                    int local = cl.getWorkGroupSize();
                    // The local work size is the smaller of the kernel's limit and the renderer's
                    // preferred size.
                    kernel.enqueue(0, pixelCount, Math.min(kernel.getMaxWorkGroupSize(), local));

                    // Blocking downloads, so the NIO buffers read below already hold the kernel's
                    // results.
                    cl.download(pixels, true);
                    cl.download(pointDepths, true);

                    // Keep the nearest depth per pixel
                    IntBuffer pixelBuffer = (IntBuffer) pixels.getNioBuffer();
                    FloatBuffer depthValues = (FloatBuffer) pointDepths.getNioBuffer();

                    for (int i = 0; i < count; ++i) {
                        int pixel = pixelBuffer.get(i);
                        // A pixel index of 0 marks a point that was not drawn and is skipped.
                        if (pixel == 0) continue;

                        var depth = depthValues.get(i);
                        // As on the CPU path, the nearest depth per pixel wins and 0 counts as
                        // empty.
                        if (splatted[pixel] == 0 || depth < splatted[pixel]) {
                            splatted[pixel] = depth;
                        }
                    }

                    cl.release(pixels);
                    cl.release(pointDepths);
                } catch (Exception e2) {
                    Log.logger.error(new StringBuilder(stringTable[23]).append(e2.getMessage()).append("\n").append(Log.stackTrace(e2)).toString());
                }
                entry.addCondition(association.getSavedState());
                entry.removeCondition(ref);
            }
        }
        cl.release(matrix);
    }

    // The ray kernel receives the depth buffer, size, angle, eye, forward and up vectors and the
    // box corners, in that order.
    ClProgram kernel = cl.getKernel(stringTable[18]);
    boolean result = false;
    int arg = 0;
    try {
        kernel.resetArgs();

        kernel.setBufferArg(arg++, depthBuffer);
        kernel.setIntArg(arg++, width);
        kernel.setIntArg(arg++, height);
        kernel.setFloatArg(arg++, (float) angle);
        kernel.setFloatArg(arg++, (float) eye.x);
        kernel.setFloatArg(arg++, (float) eye.y);
        kernel.setFloatArg(arg++, (float) eye.z);
        kernel.setFloatArg(arg++, (float) forward.x);
        kernel.setFloatArg(arg++, (float) forward.y);
        kernel.setFloatArg(arg++, (float) forward.z);
        kernel.setFloatArg(arg++, (float) up.x);
        kernel.setFloatArg(arg++, (float) up.y);
        kernel.setFloatArg(arg++, (float) up.z);
        kernel.setFloatArg(arg++, (float) bounds.getMin().x);
        kernel.setFloatArg(arg++, (float) bounds.getMin().y);
        kernel.setFloatArg(arg++, (float) bounds.getMin().z);
        kernel.setFloatArg(arg++, (float) bounds.getMax().x);
        kernel.setFloatArg(arg++, (float) bounds.getMax().y);
        kernel.setFloatArg(arg++, (float) bounds.getMax().z);
        result = true;
    } catch (Exception e2) {
        Log.logger.error(new StringBuilder(stringTable[20]).append(e2.getMessage()).append("\n").append(Log.stackTrace(e2)).toString());
    }

    // If setting the arguments failed, the device buffer is released and the queue finished before
    // returning null.
    if (!result) {
        cl.release(depthBuffer);
        cl.finish();
        return null;
    }

    int local = cl.getWorkGroupSize();
    var min = Math.min(kernel.getMaxWorkGroupSize(), local);

    boolean result1 = false;
    try {
        // Enqueue and blocking download share one try block, so a failure in either gives null
        // after cleanup.
        kernel.enqueue(0, pixelCount, min);
        cl.download(depthBuffer, true);
        result1 = true;
    } catch (Exception e2) {
        Log.logger.error(new StringBuilder(stringTable[11]).append(e2.getMessage()).append("\n").append(Log.stackTrace(e2)).toString());
    }

    if (!result1) {
        cl.release(depthBuffer);
        cl.finish();
        return null;
    }

    FloatBuffer buffer = (FloatBuffer) depthBuffer.getNioBuffer();
    float[] depths = new float[pixelCount];
    buffer.get(depths);

    // Drop ray hits lying behind the splatted depth
    for (int i = 0; i < pixelCount; ++i) {
        var splatDepth = splatted[i];
        var rayDepth = depths[i];
        // A ray hit is cleared only when a splat exists there and the hit lies more than 0.01
        // behind it; with a splat at 3.0, a hit at 3.005 is kept and one at 3.02 is dropped.
        if (rayDepth == 0 || (splatDepth == 0 && !alternate) || !(rayDepth > splatDepth + 0.01)) {
            continue;
        }
        depths[i] = 0;
    }

    // Cleanup on the success path mirrors the two failure paths.
    cl.release(depthBuffer);
    cl.finish();

    return depths;
}

// --- Shared projection logic ---

/**
 * Renders a depth buffer of {@code bounds} as seen from {@code eye}. Returns
 * null if the bounds are invalid or farther than {@code maxDistance}, or if
 * {@code requireSize} is set and they cover fewer than {@code minPixels} pixels.
 * The associations near the view are gathered up to a point budget and rendered
 * through OpenCL when {@code useGpu} is set, else on the CPU.
 */
public static float[] renderProjection(
        Point3 eye, Bounds bounds, Transform2 transform,
        double maxDistance, int size, GroupModel group,
        boolean useGpu, int[] ids, boolean requireSize, int minPixels) {

    boolean alternate = RenderState.isAlternate();
    if (!Bounds.isValid(bounds)) return null;

    // A copy, so the caller's bounds are never changed.
    var local = new Bounds();
    local.set(bounds);

    // The inverse transform moves the eye into the bounds' local space; scale converts local
    // lengths back to world lengths.
    Transform2 inverse = null;
    double scale = 1;
    if (transform != null) {
        inverse = new Transform2(transform);
        inverse.invert();
        scale = transform.getScale();
    }

    var localEye = TransformUtil.applyToPoint(eye, inverse);

    // Distance to the box in world units; with scale 2 and a local distance of 6 this gives 12,
    // which exceeds a maxDistance of 10 and returns null.
    double distance = scale * local.distanceTo(localEye);
    if (distance > maxDistance) return null;

    // A null direction from the eye to the centre gives null, since no view can be aimed.
    var direction = Vectors.direction(localEye, local.getCenter());
    if (direction == null) return null;

    // A world-space copy of the view direction is kept for the candidate query, which works in
    // world coordinates.
    var worldDirection = TransformUtil.applyToVector(direction, transform);
    worldDirection.normalize();

    // The view's z axis points away from the bounds, because the camera looks down its negative z.
    var back = new Vector3(direction);
    back.negate();

    var view = new BaseElement();
    view.setPosition(localEye);

    // side is the default up crossed with back; if it is nearly zero (looking straight along up),
    // the view is oriented from back alone.
    var side = Vectors.cross(Vectors.defaultUp(), back);
    if (side.length() > Config4.EPSILON) {
        side.normalize();
        view.setOrientation(side, Vectors.cross(back, side), false, false);
        if (alternate) {
            view.setDirection(back, false);
        }
    } else {
        view.setDirection(back, false);
    }

    var worldUp = TransformUtil.applyToVector(view.getYAxis(), transform);
    // Far limit for the association filter below: the distance to the box plus its scaled extent.
    double reach = distance + scale * (scale * local.getExtent());

    // Screen rectangle of the corners; none if a corner lies behind the view
    var corners = local.getCorners(false);
    var screen = new Section();
    for (int i = 0; i < corners.length; i++) {
        var corner = corners[i];
        double x = view.toCameraX(corner), y = view.toCameraY(corner), z = view.toCameraZ(corner);
        if (z > -0.01) {
            screen = null;
            break;
        }
        var projected = Vectors.project(x, y, z, 0.0, 0.0, -1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0);
        screen.add(projected.x, projected.y);
    }

    double widthAngle = DEFAULT_ANGLE, heightAngle = DEFAULT_ANGLE;
    int pixelsX = size, pixelsY = size;
    // Widths are clamped to the view width, so pixelsX and pixelsY never exceed size, and the half
    // angles narrow the candidate query to the box.
    if (Section.isValid(screen)) {
        var camera = new Camera(Projection.PERSPECTIVE, size, size, DEFAULT_ANGLE);
        double viewWidth = camera.getViewWidth();
        double screenWidth = screen.getWidth();
        double screenHeight = screen.getHeight();

        screenWidth = Math.min(screenWidth, viewWidth);
        pixelsX = camera.scaleToPixels(screenWidth);
        screenHeight = Math.min(screenHeight, viewWidth);
        pixelsY = camera.scaleToPixels(screenHeight);
        widthAngle = camera.halfAngle(screenWidth);
        heightAngle = camera.halfAngle(screenHeight);
    }

    // With requireSize set, a box covering fewer than minPixels pixels is rejected before any
    // rendering.
    if (requireSize && pixelsX * pixelsY < minPixels) return null;
    if (pixelsX != size || pixelsY != size) {
        Log.logger.debug(new StringBuilder(stringTable[14]).append(pixelsX).toString());
    }

    var hits = collectCandidates(group, eye, worldDirection, worldUp, widthAngle, heightAngle, pixelsX);

    var selected = new ArrayList<Association>();
    if (!CollectionUtils.isEmpty(hits)) {
        // Point budget of 2,000,000; associations are added in order and the loop stops at the
        // first one that would exceed it.
        long budget = 2000000;
        long used = 0;

        for (var hit : hits) {
            long count = hit.getPointCount();
            if (used + count > budget && !alternate) {
                break;
            }
            Association association = hit;
            Bounds hitBounds = association.getBounds(true);
            if (!Bounds.isValid(hitBounds)) continue;
            // Each association is treated as a sphere around its bounds; it is skipped when even
            // its nearest point lies beyond reach from the eye.
            double radius = scale * Vectors.sizeFactor * 0.5 * hitBounds.getDiagonal();
            if (Vectors.distance(eye, hitBounds.getCenter()) - radius >= reach) continue;
            used += count;
            selected.add(association);
        }
    }

    // Region centred in the size by size buffer; with size 128 and pixelsX 64 it spans x from 32
    // to 96.
    var region = new Section();
    region.add(0.5 * size - 0.5 * pixelsX, 0.5 * size - 0.5 * pixelsY);
    region.add(0.5 * size + 0.5 * pixelsX, 0.5 * size + 0.5 * pixelsY);

    // The inverse transform is passed so that points are mapped into the same local space as the
    // view and the box.
    return useGpu
        ? renderDepthBufferGpu(view, local, size, DEFAULT_ANGLE, selected, inverse)
        : renderDepthBuffer(view, local, size, DEFAULT_ANGLE, selected, inverse, ids, region, TILE_COUNT);
}

/**
 * Where the ray from {@code eye} along {@code ray} first meets the box (the eye itself when it lies inside);
 * null when the ray misses it.
 */
private static ColoredPoint castRay(Bounds bounds, Point3 eye, Vector3 ray) {
    Point3 min = bounds.getMin(), max = bounds.getMax();
    double[] from = { eye.x, eye.y, eye.z }, along = { ray.x, ray.y, ray.z };
    double[] lo = { min.x, min.y, min.z }, hi = { max.x, max.y, max.z };
    // enter starts at 0, so parts of the box behind the eye are ignored and an eye inside the box
    // yields the eye itself.
    double enter = 0, leave = Double.POSITIVE_INFINITY;
    for (int axis = 0; axis < 3; axis++) {
        // A ray parallel to this slab can only hit when its start already lies between the slab's
        // planes.
        if (Math.abs(along[axis]) < 1e-12) {
            if (from[axis] < lo[axis] || from[axis] > hi[axis]) return null;
            continue;
        }
        // t1 and t2 are the ray parameters at the two planes of this slab; their order depends on
        // the ray's sign, hence the min and max.
        double t1 = (lo[axis] - from[axis]) / along[axis], t2 = (hi[axis] - from[axis]) / along[axis];
        enter = Math.max(enter, Math.min(t1, t2));
        leave = Math.min(leave, Math.max(t1, t2));
    }
    // Eye (0,0,-5), ray (0,0,1) and box [-1,1]^3 give t values 4 and 6 on z, so enter 4 and the
    // hit (0,0,-1); a box wholly behind the eye gives leave < 0 <= enter and therefore null.
    if (enter > leave) return null;
    var hit = new MutableRenderState();
    hit.vertexDouble(new Point3(eye.x + enter * ray.x, eye.y + enter * ray.y, eye.z + enter * ray.z));
    return hit;
}

/**
 * Renders the bounds of a scene object; see {@link #renderProjection}.
 */
public static float[] renderFromFrame(
        Point3 eye,
        SceneObject object,
        double maxDistance, int size,
        GroupModel group, boolean useGpu,
        int[] ids,
        boolean requireSize, int minPixels) {

    return renderProjection(eye, object.getBounds(), object.getTransform(), maxDistance, size, group, useGpu, ids, requireSize, minPixels);
}

/**
 * Collects the points of the group that fall inside the view frustum around {@code direction}, up to the pick
 * range, nearest first, in at most {@link #MAX_BUFFER} chunks.
 */
public static List<Association> collectCandidates(GroupModel group, Point3 eye, Vector3 direction, Vector3 up,
                                             double widthAngle, double heightAngle, int pixels) {
    if (group == null) return null;

    // The frustum uses half angles around the world view direction, with no near or far limit.
    var frustum = new ConicSurface(eye, direction, up, 0.5 * widthAngle, 0.5 * heightAngle, 0, Double.POSITIVE_INFINITY);
    double range = Config4.pickRange;
    // Coarse query shape: a segment from the eye along the direction for the pick range, with a
    // radius that covers the wider half angle at the far end.
    var beam = new Axis(null, group.getConfig());
    beam.setEndpoints(eye, Vectors.offset(eye, direction, range),
        range * Math.tan(0.5 * Math.max(widthAngle, heightAngle)) * Vectors.DIAGONAL_FACTOR);

    var list = new ArrayList<Association>(MAX_BUFFER);
    try {
        // Only points whose position lies inside the frustum pass the filter.
        List<ColoredPoint> points = Intersector.intersect(java.util.Collections.singletonList(new Constraint(beam)),
            group.getStores(null), group.getSolids(IsolationMode.EXCLUDE), group.getConfig(), 0, false, 0,
            p -> frustum.intersectsSphere(p.getPreciseX(), p.getPreciseY(), p.getPreciseZ(), 0), 0, LineRecord::new, null);
        // Sorting nearest first lets renderProjection's point budget keep the closest points.
        points.sort(java.util.Comparator.comparingDouble(p -> Vectors.distance(eye, p.toPoint3d())));
        // Chunk size is ceil(n / 2048), at least 1; 5000 points give chunks of 3 and 1667
        // associations.
        int chunk = Math.max(1, (points.size() + MAX_BUFFER - 1) / MAX_BUFFER);
        for (int i = 0; i < points.size(); i += chunk) {
            list.add(new Association(new ArrayList<>(points.subList(i, Math.min(points.size(), i + chunk)))));
        }
    } catch (Exception e2) {
        Log.logger.error(stringTable[38]);
        Log.logger.error(Log.stackTrace(e2));
    }

    return list;
}

/**
 * Same frustum query as {@link #collectCandidates}.
 */
public static List<Association> collectCandidatesFast(GroupModel group, Point3 eye, Vector3 direction, Vector3 up,
                                                 double widthAngle, double heightAngle, int pixels) {
    return collectCandidates(group, eye, direction, up, widthAngle, heightAngle, pixels);
}

/**
 * Renders the bounds from each candidate's anchor, nearest first, and picks
 * for the plain and the mirrored slot the candidate whose view covers the most
 * pixels. Candidates already taken as part of a pair are not rendered again.
 */
public static Candidate2[] selectBestHits(List<Candidate2> candidates, Bounds bounds, Transform2 transform, ColorScale scale, Path path, String prefix, @NotNull2 ListItem progress) {
    var standard = RenderState.isDefault();

    if (CollectionUtils.isEmpty(candidates)) return null;
    if (!Bounds.isValid(bounds)) return null;

    var group = candidates.get(0).getContext();
    var layer = scale.getModelHolder();
    // Without a model holder the model is null, so renderProjection gets no candidate points and
    // renders the box alone.
    var model = layer != null ? new GroupModel(layer, stringTable[42]) : null;

    int pixelCount = TILE_SIZE * TILE_SIZE;
    // Start at Integer.MIN_VALUE; they also act as renderProjection's minPixels, so a later view
    // must cover at least the current best of its slot to be rendered.
    var bestCounts = new int[] { Integer.MIN_VALUE, Integer.MIN_VALUE };
    var best = new Candidate2[2];
    double factor = 1;

    // Only the transform's scale is used from here on, to measure the bounds in world units.
    if (transform != null) {
        var inverse = new Transform2(transform);
        inverse.invert();
        factor = transform.getScale();
    }

    // Small bounds: pick the nearest candidates instead of rendering
    double extent = factor * bounds.getDiagonal();
    // Bounds under 0.5 world units across skip rendering and take the nearest candidates to their
    // centre instead.
    if (extent < 0.5) {
        var center = AppContext5.toGroup(TransformUtil.applyToPoint(bounds.getCenter(), transform), scale, group);
        return findNearestHit(candidates, center, EPSILON_COARSE);
    }

    var sorted = new ArrayList<Candidate2>();
    var distances = new ArrayList<Double>();
    var center = TransformUtil.applyToPoint(bounds.getCenter(), transform);

    // Order the candidates by distance to the centre
    for (var candidate : candidates) {
        double distance = Vectors.distance(AppContext5.fromGroup(candidate.getAnchor(), group, scale), center);
        if (distances.isEmpty()) {
            distances.add(distance);
            sorted.add(candidate);
            if (standard) {
                continue;
            }
        }
        int insertAt = -1;
        for (int i = 0; i < distances.size(); i++) {
            if (distance < distances.get(i)) {
                insertAt = i;
                if (standard) break;
            }
        }
        if (insertAt != -1) {
            distances.add(insertAt, distance);
            sorted.add(insertAt, candidate);
            if (standard) {
                continue;
            }
        }
        distances.add(distance);
        sorted.add(candidate);
    }

    int total = sorted.size();
    var covered = new boolean[sorted.size()];
    for (int i = 0; i < sorted.size(); ++i) {
        var candidate = sorted.get(i);
        // Candidates already taken as part of an earlier pair are not rendered again.
        if (covered[i] && standard) continue;

        var eye = AppContext5.fromGroup(candidate.getAnchor(), group, scale);
        var ids = new int[pixelCount];
        // CPU render at TILE_SIZE (128 pixels), limited to MAX_DISTANCE, with this slot's current
        // best as the minimum size.
        var depths = renderProjection(eye, bounds, transform, MAX_DISTANCE, TILE_SIZE, model, false, ids, true, bestCounts[candidate.isMirror() ? 1 : 0]);
        if (depths == null && standard) continue;

        int hitCount = 0;
        for (int j = 0; j < pixelCount; j++) {
            if (depths[j] != 0) ++hitCount;
        }

        progress.info(new StringBuilder(stringTable[36]).append(candidate.getName()).append(stringTable[5]).append(i)
            .append(stringTable[33]).append(total).append(stringTable[12]).append(hitCount)
            .append(stringTable[37]).toString());
        // A mirrored candidate fills slot 1 and its partner slot 0; a plain candidate fills slot 0
        // only.
        var pair = new Candidate2[] {
            candidate.isMirror() ? candidate.getPartner() : candidate,
            candidate.isMirror() ? candidate : null
        };

        for (int j = 0; j < pair.length; ++j) {
            var member = pair[j];
            if (member == null && standard) continue;
            // Strict comparison, so on equal counts the nearer candidate seen first keeps the
            // slot.
            if (hitCount > bestCounts[j]) {
                bestCounts[j] = hitCount;
                best[j] = member;
            }
            // Marks the pair's members so the outer loop skips them later.
            for (int m = 0; m < sorted.size(); ++m) {
                if (sorted.get(m) == member) {
                    covered[m] = true;
                    if (standard) break;
                }
            }
        }

        // With a path given, every rendered view is written as a depth image, together with its id
        // image.
        if (path != null) {
            var format = ImageFormat.JPG;
            var imagePath = path.resolve(new StringBuilder(String.valueOf(prefix)).append(stringTable[13])
                .append(candidate.getId()).append("").append(hitCount).append(stringTable[31]).append(format).toString());
            writeDepthImage(depths, TILE_SIZE, TILE_SIZE, imagePath, format);

            if (ids != null) {
                ImageOps.writeIndexImage(ids, 1, TILE_SIZE, TILE_SIZE, path,
                    new StringBuilder(String.valueOf(prefix)).append(stringTable[28]).append(candidate.getId()).toString(), false);
            }
        }
    }

    progress.finish(new StringBuilder(stringTable[21]).append(best[0] == null ? "" : best[0].getName())
        .append(stringTable[22]).append(best[1] == null ? "" : best[1].getName()).toString());
    return best;
}

/**
 * Returns the nearest plain and mirrored candidate for a single point;
 * see {@link #findNearestPerPoint}.
 */
public static Candidate2[] findNearestHit(List<Candidate2> candidates, Point3 point, double tolerance) {
    if (CollectionUtils.isEmpty(candidates)) return null;
    var points = new ArrayList<Point3>();
    points.add(point);
    // No progress reporter and a step of 0, because there is only a single point to handle.
    var nearest = findNearestPerPoint(candidates, points, tolerance, null, 0.0F);
    if (!CollectionUtils.isEmpty(nearest)) return nearest.get(0);
    return null;
}

/**
 * For each point, picks the plain and the mirrored candidate with the
 * smallest {@link #hitDistance}.
 */
public static List<Candidate2[]> findNearestPerPoint(
        List<Candidate2> candidates,
        List<Point3> points,
        double tolerance,
        @NotNull2 ListItem progress, float step) {
    boolean alternate = RenderState.isAlternate();
    if (CollectionUtils.isEmpty(candidates) || CollectionUtils.isEmpty(points)) return null;
    var group = candidates.get(0).getContext();

    int pointCount = points.size();
    int candidateCount = candidates.size();
    var nearest = new ArrayList<Candidate2[]>();
    var distances = new ArrayList<double[]>();

    // Each point starts with empty slots at infinite distance, so any finite hitDistance replaces
    // them.
    for (int i = 0; i < pointCount; i++) {
        nearest.add(new Candidate2[2]);
        distances.add(new double[] {
            Double.POSITIVE_INFINITY,
            Double.POSITIVE_INFINITY
        });
    }

    int done = 0;
    for (var candidate : candidates) {
        done++;
        if (progress != null) {
            progress.setStatus(String.format(stringTable[0], done, candidateCount));
        }
        boolean noneCloser = true;
        // Slot 0 collects plain candidates and slot 1 mirrored ones.
        int slot = candidate.isMirror() ? 1 : 0;

        // Skip candidates that cannot beat any current best
        for (int i = 0; i < pointCount; i++) {
            var point = points.get(i);
            double limit = distances.get(i)[slot];
            if (Vectors.distance(candidate.getPosition(), point) < limit) {
                noneCloser = false;
                if (!alternate) break;
            }
        }
        if (noneCloser && !alternate) continue;

        // Candidates without a model are logged and never fill a slot.
        if (candidate.getModel() != null) {
            for (int i = 0; i < pointCount; i++) {
                Point3 point = points.get(i);
                var found = nearest.get(i);
                var ds = distances.get(i);
                var distance = hitDistance(point, group, candidate, tolerance);
                // Ties keep the earlier candidate, because only a strictly smaller distance
                // replaces the current one.
                if (distance == Double.POSITIVE_INFINITY || distance >= ds[slot]) continue;
                ds[slot] = distance;
                found[slot] = candidate;
            }
        } else {
            Log.logger.error(new StringBuilder(stringTable[24]).append(candidate.getName()).toString());
        }
        if (progress != null) {
            // Progress advances by step percentage points per candidate, capped at 100.
            progress.updateProgress(Math.min(100f, progress.getProgressRatio() * 100f + step));
        }
    }

    return nearest;
}

/**
 * Measures a candidate against a query point. The result holds:
 * <ul>
 *   <li>{@code x} — distance from the query point to the candidate's position</li>
 *   <li>{@code y} — distance from that position to the surface picked along the
 *       same line, or {@link Double#POSITIVE_INFINITY} if nothing was picked</li>
 *   <li>{@code z} — {@code 1.0} if the candidate has a surface to pick,
 *       else {@code 0.0}</li>
 * </ul>
 * Returns {@code null} if the candidate is {@code null}.
 */
public static Point3 measureHit(Point3 point, ColorScale scale, Candidate2 candidate) {
    if (candidate == null) return null;
    var position = candidate.getPosition();
    var group = candidate.getContext();
    // The query point is converted into the candidate's group space before the offset to the
    // candidate's position is taken.
    var offset = Vectors.subtract(position, AppContext5.toGroup(point, scale, group));
    double length = offset.length();

    if (!candidate.hasSurface()) {
        return new Point3(length, Double.POSITIVE_INFINITY, 0.0);
    }

    // The offset is normalized into the direction used for the pick.
    offset.normalize();
    var hit = PickSupport.pickWithTransform(candidate, offset, group, PointType.STANDARD);
    double surfaceDistance = hit != null ? Vectors.distance(position, hit) : Double.POSITIVE_INFINITY;
    return new Point3(length, surfaceDistance, 1.0);
}

/**
 * Returns the distance from {@code point} to the candidate, or
 * {@link Double#POSITIVE_INFINITY} if that distance exceeds the candidate's
 * picked surface distance by {@code tolerance} or more.
 * <p>
 * Delegates to {@link #measureHit} for the raw measurements.
 */
public static double hitDistance(Point3 point, ColorScale scale, Candidate2 candidate, double tolerance) {
    Point3 measured = measureHit(point, scale, candidate);
    if (measured == null) return Double.POSITIVE_INFINITY;

    // z == 0.0: the candidate has no surface to compare against
    if (measured.z == 0.0) return measured.x;

    double surfaceDistance = measured.y;
    // A candidate whose pick found nothing keeps its plain distance.
    if (surfaceDistance == Double.POSITIVE_INFINITY) return measured.x;

    double distance = measured.x;
    // With distance 5, surface distance 4.995 and tolerance 0.01, 5 < 5.005 returns 5; a distance
    // of 5.2 returns infinity, which drops the candidate in findNearestPerPoint.
    if (distance < surfaceDistance + tolerance) return distance;

    return Double.POSITIVE_INFINITY;
}

public static ProgressWorker createDefaultSource(@NotNull2 SceneObject object, boolean firstFlag, boolean secondFlag) {
    // Wraps the object and both flags in a ProcessFlagsTask, with null as its first argument.
    return new ProcessFlagsTask(null, object, firstFlag, secondFlag);
}

public static ProgressWorker createAltSource(@NotNull2 SceneObject object, ProgressPanel panel) {
    // Returns a RunProcessorTask for the object; the panel argument is not passed on.
    return new RunProcessorTask(null, object);
}

public static boolean addFrameAction(SceneObject object, boolean addView, List<MenuItem> actions) {
    String[] v = stringTable;
    // Adds one menu entry whose caption and second text come from stringTable and whose action
    // opens the object; the method returns true in every case.
    var caption = new Message(v[10]);
    Runnable action = () -> object.open();
    actions.add(new ButtonMenuEntry(caption, addView, v[39], action));
    return true;
}

}
