package unnamed;

import geometry.GridPoint;
import geometry.Point2;
import geometry.Point3;
import geometry.TraceResult;
import geometry.Transform;
import geometry.Vector3;

import app.image.ImageData;
import app.image.ImageEncoder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;


public abstract class PanoramaRenderer {
    private static final String[] STRINGS;

    // Decodes the packed string table: two blocks, each made of chunks led by a length char
    static {
        String[] decoded = new String[38];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0014';
        int offset = -1;
        int salt = 58;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 54;
                        break;
                    case 1:
                        key = 62;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 89;
                        break;
                    case 4:
                        key = 53;
                        break;
                    case 5:
                        key = 18;
                        break;
                    default:
                        key = 122;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (salt ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u000b';
            offset = -1;
            salt = 88;
            secondBlock = true;
        }
        STRINGS = decoded;
    }

    public static void main(String[] args) throws IOException {
        Log.LOGGER.info(STRINGS[23]);
        String mode = STRINGS[12];
        if (mode.equals(STRINGS[34])) {
            PanoramaRenderer.generatePanorama();
        } else if (mode.equals(STRINGS[35])) {
            PanoramaRenderer.generateTrack();
        } else if (mode.equals(STRINGS[16])) {
            BufferedImage image = ImageOps.read(Paths.get(STRINGS[9]).toFile());
            if(image == null && true) return;
            ImageData imageData = ImageData.of(image, ImageEncoder.defaultVersion)
                    .scaled(2048, false);
            File file = Paths.get(STRINGS[5]).toFile();
            ImageOps.write(imageData.toImage(), file, ImageFormat.PNG);
        }
    }

    public static void logResultValues() {
        Transform transform = new Transform();
        transform.setIdentity();
        Transform newTransform = TransformUtil.rotate(
                new Vector3(0, 1, 0),
                -0.9599310885968813,
                new Vector3(1, 0, 0),
                new Vector3(0, 1, 0),
                new Vector3(0, 0, 1));
        int depthWidth = 10000;
        int depthHeight = 5000;
        Point3 p1 = new Point3(-1, 0, 1);
        Point3 p2 = new Point3(1, 0, 1);
        Point3 p3 = new Point3(1, 1, 1);
        Point3 p4 = new Point3(-1, 1, 1);
        newTransform.transform(p1);
        newTransform.transform(p2);
        newTransform.transform(p3);
        newTransform.transform(p4);
        List<Point3> points = new ArrayList<>();
        points.add(p1);
        points.add(p2);
        points.add(p3);
        points.add(p4);
        Transform rayTransform = new Transform(transform);
        rayTransform.invert();
        TraceResult result = CameraRay.trace(depthWidth, depthHeight, transform, rayTransform, points);
        Log.LOGGER.debug(STRINGS[28] + result.x);
        Log.LOGGER.debug(STRINGS[6] + result.z);
        Log.LOGGER.debug(STRINGS[37] + result.y);
        Log.LOGGER.debug(STRINGS[11] + result.w);
    }

    public static void logAngles() {
        Transform transform = new Transform();
        transform.setIdentity();
        Transform newTransform = TransformUtil.rotate(
                new Vector3(0, 1, 0),
                1 * Math.PI / 180d,
                new Vector3(1, 0, 0),
                new Vector3(0, 1, 0),
                new Vector3(0, 0, 1));
        Transform rayTransform = new Transform(transform);
        rayTransform.invert();
        int depthWidth = 10000;
        int depthHeight = 5000;
        Point3 p1 = new Point3(-1, 1, 1);
        Point3 p2 = new Point3(-1, -1, 1);
        newTransform.transform(p1);
        newTransform.transform(p2);
        PropertyMap result = CameraRay.trace(depthWidth, depthHeight, transform, rayTransform, p1, p2);
        double alpha = (double)result.get(STRINGS[15]);
        double beta = (double)result.get(STRINGS[7]);
        Point3 origin = (Point3)result.get(STRINGS[13]);
        Point2[] globalAngles = (Point2[])result.get(STRINGS[31]);
        Log.LOGGER.debug(STRINGS[3] + globalAngles[0].x * 180d / Math.PI);
        Log.LOGGER.debug(STRINGS[22] + globalAngles[1].x * 180d / Math.PI);
        Log.LOGGER.debug(STRINGS[21] + globalAngles[0].y * 180d / Math.PI);
        Log.LOGGER.debug(STRINGS[8] + globalAngles[1].y * 180d / Math.PI);
        Log.LOGGER.debug(STRINGS[0] + alpha * 180d / Math.PI);
        Log.LOGGER.debug(STRINGS[4] + beta * 180d / Math.PI);
        if(origin == p1) {
            Log.LOGGER.debug(STRINGS[26]);
            if(true) return;
        }
        Log.LOGGER.debug(STRINGS[10]);
    }

    public static void generateTrack() {
        Transform transform = new Transform();
        transform.setIdentity();

        Transform newTransform = TransformUtil.rotate(
                new Vector3(0, 1, 0),
                0 * Math.PI / 180d,
                new Vector3(1, 0, 0),
                new Vector3(0, 1, 0),
                new Vector3(0, 0, 1)
        );
        Point3 p1 = new Point3(100, -10, 0.5);
        Point3 p2 = new Point3(-100, -10, 0.5);
        newTransform.transform(p1);
        newTransform.transform(p2);
        int width = 1000, height = 500;
        Transform rayTransform = new Transform(transform);
        rayTransform.invert();
        PropertyMap result = CameraRay.trace(width, height, transform, rayTransform, p1, p2);
        double alpha = (double)result.get(STRINGS[36]) * 180 / Math.PI;
        double beta = (double)result.get(STRINGS[2]) * 180 / Math.PI;
        Point2[] globalAngles = (Point2[])result.get(STRINGS[18]);
        Point3 origin = (Point3)result.get(STRINGS[19]);
        ArrayList<Point2> trackPoints = (ArrayList<Point2>)result.get(STRINGS[30]);
        double x1 = globalAngles[0].x;
        double x2 = globalAngles[1].x;
        double y1 = globalAngles[0].y;
        double y2 = globalAngles[1].y;
        GridPoint globalAngle1 = CameraRay.toGrid(globalAngles[0], width, height);
        int xOffset = CameraRay.toGrid(globalAngles[1], width, height).x;
        int xEnd = globalAngle1.x;
        if(xEnd < xOffset) {
            xEnd = xEnd + width;
        }
        int yOffset = 0;
        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bufferedImage.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setColor(Color.WHITE);
        for(int i = 0; i < trackPoints.size() - 1; i++) {
            Point2 point1 = trackPoints.get(i);
            Point2 point2 = trackPoints.get(i + 1);
            GridPoint grid1 = CameraRay.toGrid(point1, width, height);
            int x1_i = grid1.x;
            int y1_i = grid1.y;
            GridPoint grid2 = CameraRay.toGrid(point2, width, height);
            int x2_i = grid2.x;
            int y2_i = grid2.y;
            g.draw(new Line2D.Double(x1_i - xOffset, y1_i - yOffset, x2_i - xOffset, y2_i - yOffset));
        }
        g.dispose();
        ImageOps.write(bufferedImage, STRINGS[29], ImageFormat.JPG);
    }

    /**
     * The points of the depth image inside the box of pixels the polygon (in the image's frame) spans,
     * every {@code step}th pixel: moved by the transform when there is one, taken only where the filter
     * and the check take them, coloured from the colour image (the mean of a window of pixels) when
     * {@code colored} is set, else white.
     */
    private static List<ColoredPoint> trace(ImageData depth, BufferedImage color, int window, Transform transform,
            Dataset filter, List<Point3> polygon, int step, boolean colored, String label, Predicate<ColoredPoint> check) {
        TraceResult box = CameraRay.trace(depth.getWidth(), depth.getHeight(), null, null, polygon);
        Log.LOGGER.debug(label + box);
        List<ColoredPoint> points = new ArrayList<>();
        Vector3 direction = new Vector3();
        for (int row = (int) box.y; row <= (int) box.w; row += Math.max(1, step)) {
            for (int column = (int) box.x; column <= (int) box.z; column += Math.max(1, step)) {
                double distance = depth.valueAt(column, row);
                if (!(distance > 0) || (filter != null && !filter.accept(app.image.PointType.STANDARD))) {
                    continue;
                }
                double azimuth = (column + 0.5) / depth.getWidth() * 2 * Math.PI - Math.PI;
                double elevation = Math.PI / 2 - (row + 0.5) / depth.getHeight() * Math.PI;
                direction.set(Math.cos(elevation) * Math.cos(azimuth), Math.cos(elevation) * Math.sin(azimuth), Math.sin(elevation));
                Point3 position = new Point3(direction.x * distance, direction.y * distance, direction.z * distance);
                if (transform != null) {
                    transform.transform(position);
                }
                int rgb = colored ? CameraRay.sample(direction, color, window, Color.WHITE).getRGB() : Color.WHITE.getRGB();
                MutableRenderState point = new MutableRenderState();
                point.vertexStyled((float) position.x, (float) position.y, (float) position.z, rgb);
                if (check == null || check.test(point)) {
                    points.add(point);
                }
            }
        }
        return points;
    }

    public static void generatePanorama() {
        Candidate2 candidate = new Candidate2(Paths.get(STRINGS[14]), null);
        TaskParams params = candidate.getTaskParams();
        if(params == null) {
            Log.LOGGER.error(STRINGS[1] + candidate.getName());
            return;
        }
        BufferedImage depthImage = params.getLayer(ImageFormat2.DEPTH_ORIG)
                .getImage();
        BufferedImage colorImage = params.getLayer(ImageFormat2.COLOR_ORIG)
                .getImage();
        int maxPixelSize = params.getSampleCount();
        Transform transform = candidate.getTransform();

        // Inverse of the candidate transform, applied to the corner points
        Transform polygonTransform = new Transform(transform);
        polygonTransform.invert();

        BaseElement front = new BaseElement();
        front.setOrigin(candidate.getPosition());
        front.setOrientation(
                candidate.getForward(),
                candidate.getUp(),
                false, false
        );

        double xCenter = 0;
        double yCenter = 0;
        double z = 2;
        double w = 1, h = 1;

        Point3 p1 = front.toWorld(xCenter + -0.5 * w, yCenter + -0.5 * h, z);
        Point3 p2 = front.toWorld(xCenter + 0.5 * w, yCenter + -0.5 * h, z);
        Point3 p3 = front.toWorld(xCenter + 0.5 * w, yCenter + 0.5 * h, z);
        Point3 p4 = front.toWorld(xCenter + -0.5 * w, yCenter + 0.5 * h, z);
        List<Point3> points = new ArrayList<>();
        points.add(p1);
        points.add(p2);
        points.add(p3);
        points.add(p4);
        Log.LOGGER.debug(STRINGS[25]);

        ImageData imageData = ImageData.of(depthImage, ImageEncoder.defaultVersion);
        if(imageData == null) {
            Log.LOGGER.error(STRINGS[32]);
            return;
        }
        Log.LOGGER.debug(STRINGS[20]);
        List<Point3> boxPoints = new ArrayList<>();
        for(Point3 point: points) {
            Point3 point1 = new Point3(point);
            polygonTransform.transform(point1);
            boxPoints.add(point1);
        }
        List<ColoredPoint> ret = trace(imageData, colorImage, maxPixelSize,
                null, null,
                boxPoints, 1, true,
                STRINGS[24],
                null
        );
        Log.LOGGER.debug(STRINGS[17]);
        int maxWidth = 2000;
        int maxHeight = (maxWidth / 2);
        int originalWidth = depthImage.getWidth(), originalHeight = depthImage.getHeight();
        BufferedImage bufferedImage = new BufferedImage(maxWidth, maxHeight, BufferedImage.TYPE_INT_RGB);
        Vector3 rayOrigin = new Vector3();
        Point3 resultPoint = new Point3();
        for(int x = 0; x < maxWidth; x++) {
            for(int y = 0; y < maxHeight; y++) {
                double xAngle = 2d * Math.PI * (int)((double)(maxWidth - x) * originalWidth / maxWidth) / originalWidth;
                double yAngle = Math.PI * ((int)((double)(maxHeight - y) * originalHeight / maxHeight)  - originalHeight / 2d) / originalHeight;
                TransformUtil.fromAngles(xAngle, yAngle, resultPoint);
                rayOrigin.set(-resultPoint.x, resultPoint.z, resultPoint.y);
                int rgb = CameraRay.sample(rayOrigin, colorImage, maxPixelSize, null).getRGB();
                bufferedImage.setRGB(x % maxWidth, y % maxHeight, rgb);
            }
        }
        Graphics2D g = bufferedImage.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        if(ret != null) {
            for(ColoredPoint point: ret) {
                Point2 point1 = CameraRay.project(
                        point.getX(), point.getY(), point.getZ(),
                        originalWidth, originalHeight
                );
                int x = (int)point1.x;
                int y = (int)point1.y;
                x = (int)((double)x * maxWidth / originalWidth);
                y =  (int)((double)y * maxHeight / originalHeight);
                Color color = new Color(point.getStyle());
                bufferedImage.setRGB(x % maxWidth, y % maxHeight,
                        ColorUtil.pack(255, color.getGreen(), color.getBlue()));
            }
        }
        g.dispose();
        ImageOps.write(bufferedImage, STRINGS[27], ImageFormat.JPG);
        Log.LOGGER.debug(STRINGS[33]);
    }
}
