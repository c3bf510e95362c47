package unnamed;

import geometry.ColoredPoint;
import geometry.Direction;
import geometry.Plane;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;

import app.image.FormatVersion;
import app.image.ImageEncoder;
import app.image.ImageUtils;
import app.image.PointType;

import java.awt.Color;
import java.awt.Dimension;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.DoubleSupplier;


public class SceneRenderer {

	private static void renderScene(SceneTree scene, Path outputDir, String name, Transform transform, int scale, boolean jitter, boolean randomJitter, Vector3 light, double ambient) {
		int width = resolution * scale;
		int height = width / 2;
		double startAngle = -1.57;
		Transform inverse = null;
		if (transform != null) {
			inverse = new Transform(transform);
			inverse.invert();
		}
		Point3 origin = new Point3();
		if (transform != null) {
			transform.transform(origin);
		}
		PixelBuffer buffer = new PixelBuffer();
		int size = width * height;
		List points = new ArrayList<>();
		buffer.height = height;
		buffer.width = width;
		buffer.yOffset = height;
		buffer.xOffset = width;
		buffer.rValues = new int[size];
		buffer.gValues = new int[size];
		buffer.rawBytes = buffer.alphaBytes = new byte[size];
		buffer.hues = buffer.saturations = new int[size];
		buffer.levels = new int[size];
		buffer.mask = new boolean[size];
		buffer.index = TaskParams.createIndex(height, startAngle);
		buffer.brightnesses = new int[size];
		for (int column = 0; column < width; column++) {
			buffer.brightnesses[column] = height;
		}
		double angleStepX = Math.PI * 2.0 / width;
		double angleStepY = Math.PI / height;
		Plane direction = new Plane();
		Vector3 ray = new Vector3();
		Point3f hitPoint = new Point3f();
		// sample offset inside each pixel
		DoubleSupplier offset = jitter ? (randomJitter ? () -> Math.random() : () -> 0.5) : () -> 0.0;
		for (int y = 0; y < height; y++) {
			if (y % 100 == 0) {
				System.out.println(strings[1] + y);
			}
			for (int x = 0; x < width; x++) {
				int pixel = x + width * y;
				CameraRay.compute(x + offset.getAsDouble(), y + offset.getAsDouble(), width, height, direction);
				ray.set(direction);
				if (transform != null) {
					transform.transform(ray);
				}
				double nearest = Double.POSITIVE_INFINITY;
				boolean hit = false;
				GeometryRenderer closest = null;
				int rgb = 0;
				for (Object query : scene.intersectRay(origin, ray)) {
					if (!(query instanceof Node2)) {
						continue;
					}
					Node2 node = (Node2) query;
					GeometryRenderer candidate = node.intersect(origin, ray);
					if (candidate == null) {
						continue;
					}
					double distance = TransformUtil.distance(origin, candidate.toPoint3d());
					if (closest != null && !(distance < nearest)) {
						continue;
					}
					closest = candidate;
					nearest = distance;
				}
				if (closest != null) {
					hitPoint.set(0.0F, 0.0F, 0.0F);
					hit = true;
					hitPoint.set(closest.toPoint3d());
					if (inverse != null) {
						inverse.transform(hitPoint);
					}
					Plane normal = closest.getTransform();
					Vector3 normalVector = normal != null ? new Vector3(normal) : null;
					Vector3 viewVector = direction != null ? new Vector3(direction) : null;
					rgb = ColorUtil.shade(closest.getStyle(), normalVector, light, viewVector).getRGB();
					points.add(new ColoredPoint(hitPoint.x, hitPoint.y, hitPoint.z, rgb));
				}
				buffer.rValues[pixel] = x;
				buffer.gValues[pixel] = y;
				if (hit) {
					buffer.alphaBytes[pixel] = (byte) ImageOps.toByte(rgb);
					buffer.saturations[pixel] = rgb;
					buffer.mask[pixel] = hit;
				} else {
					buffer.alphaBytes[pixel] = 0;
					buffer.saturations[pixel] = 0;
					buffer.mask[pixel] = hit;
				}
			}
		}
		Dimension imageSize = new Dimension(width, height);
		Dimension previewSize = new Dimension(width, height);
		Date date = new Date();
		Transform exportTransform = TransformUtil2.convertTransform(transform);
		FilterItem filter = FilterItem.SCAN;
		Exporter.export(0, filter, outputDir.resolve(String.valueOf(name) + strings[4]), name, exportTransform, imageSize,
				previewSize, scale, 0, startAngle, 0, true, "", strings[8], 0, 128, 255, "", "", 0, "", date,
				null, FileType.PTXRGBBW, "", FormatVersion.FORMAT_V1, new ObjectProperties());
		new ImageWriter();
		ImageWriter.writeImage(progress -> {
		}, 0.0, 0.0, null, 0.0F, buffer, scale, startAngle, outputDir.resolve(strings[3]), name,
				Boolean.valueOf(false), 0, true, false, 255, false, null);
		ImageUtils.writeImages(null, 0.0F, points, outputDir.resolve(strings[7]).resolve(name).toString(), "", width, false,
				ImageEncoder.defaultVersion, PointType.STANDARD);
	}

	public static void main(String[] args) {
		Vector3 light = TransformUtil2.copyVectorA(new Vector3(0.5, 0.1, -0.5));
		light.normalize();
		double ambient = 0.2;
		List shapes = new ArrayList<>();
		Node2 sphere = new SphereItem(null, null);
		((SphereItem) sphere).setNormal(TransformUtil2.pointFromPoint3fRev(new Point3f(5.0F, 0.0F, 0.0F)), null, false);
		((SphereItem) sphere).setRadius(1.1, false);
		sphere.rebuild();
		sphere.setMaterial(Color.RED, false, false);
		shapes.add(sphere);
		Node2 axis = new Axis(null, null);
		((Axis) axis).setEndpoints(TransformUtil2.copyPointTransformedA(new Point3(5.0, 1.0, -2.0)), TransformUtil2.copyPointTransformedA(new Point3(5.0, 1.0, 2.0)), 1.0);
		axis.rebuild();
		axis.setMaterial(Color.GREEN, false, false);
		shapes.add(axis);
		BaseElement regionBase = new BaseElement();
		regionBase.addPoint(TransformUtil2.pointFromPoint3fRev(new Point3f(0.0F, 1.0F, 1.0F)));
		Node2 region = Region2.createRegion(regionBase, null, 0.5, 0.2, 0.5, "", -1.0F, false, false, false, false, false);
		region.setMaterial(Color.BLUE, false, false);
		shapes.add(region);
		Node2 floor = new Circle(null, null);
		BaseElement floorBase = new BaseElement();
		floorBase.addPoint(TransformUtil2.copyPointTransformedA(new Point3(0.0, 0.0, 0.0)));
		floorBase.setFrame(TransformUtil2.copyVectorA(new Vector3(1.0, 0.0, 0.0)), TransformUtil2.copyVectorA(new Vector3(0.0, 1.0, 0.0)), false, false);
		((Circle) floor).setShape(floorBase, 100.0, 100.0);
		floor.rebuild();
		floor.setMaterial(Color.YELLOW, false, false);
		shapes.add(floor);
		Node2 rightWall = new Circle(null, null);
		BaseElement rightWallBase = new BaseElement();
		rightWallBase.addPoint(TransformUtil2.copyPointTransformedA(new Point3(5.0, 0.0, 2.0)));
		rightWallBase.setAxis((Direction) TransformUtil2.copyVectorA(new Vector3(-1.0, 0.0, 0.0)), false);
		((Circle) rightWall).setShape(rightWallBase, 10.0, 4.0);
		rightWall.rebuild();
		rightWall.setMaterial(Color.MAGENTA, false, false);
		shapes.add(rightWall);
		Node2 leftWall = new Circle(null, null);
		BaseElement leftWallBase = new BaseElement();
		leftWallBase.addPoint(TransformUtil2.copyPointTransformedA(new Point3(-5.0, 0.0, 2.0)));
		leftWallBase.setAxis((Direction) TransformUtil2.copyVectorA(new Vector3(1.0, 0.0, 0.0)), false);
		((Circle) leftWall).setShape(leftWallBase, 10.0, 4.0);
		leftWall.rebuild();
		leftWall.setMaterial(Color.MAGENTA, false, false);
		shapes.add(leftWall);
		Node2 backWall = new Circle(null, null);
		BaseElement backWallBase = new BaseElement();
		backWallBase.addPoint(TransformUtil2.copyPointTransformedA(new Point3(0.0, 3.0, 2.0)));
		backWallBase.setAxis((Direction) TransformUtil2.copyVectorA(new Vector3(0.0, -1.0, 0.0)), false);
		((Circle) backWall).setShape(backWallBase, 10.0, 4.0);
		backWall.rebuild();
		backWall.setMaterial(Color.MAGENTA, false, false);
		shapes.add(backWall);
		Node2 frontWall = new Circle(null, null);
		BaseElement frontWallBase = new BaseElement();
		frontWallBase.addPoint(TransformUtil2.copyPointTransformedA(new Point3(0.0, -3.0, 2.0)));
		frontWallBase.setAxis((Direction) TransformUtil2.copyVectorA(new Vector3(0.0, 1.0, 0.0)), false);
		((Circle) frontWall).setShape(frontWallBase, 10.0, 4.0);
		frontWall.rebuild();
		frontWall.setMaterial(Color.MAGENTA, false, false);
		shapes.add(frontWall);
		Node2 prism = new Prism(null, null);
		List outline = new ArrayList<>();
		outline.add(new Point3f(TransformUtil2.copyPointTransformedA(new Point3(-1.0, -1.0, 0.0))));
		outline.add(new Point3f(TransformUtil2.copyPointTransformedA(new Point3(0.0, -0.5, 0.0))));
		outline.add(new Point3f(TransformUtil2.copyPointTransformedA(new Point3(1.0, -1.0, 0.0))));
		outline.add(new Point3f(TransformUtil2.copyPointTransformedA(new Point3(1.0, 1.0, 0.0))));
		outline.add(new Point3f(TransformUtil2.copyPointTransformedA(new Point3(0.0, 1.5, 0.0))));
		outline.add(new Point3f(TransformUtil2.copyPointTransformedA(new Point3(-1.0, 1.0, 0.0))));
		((Prism) prism).buildWithLinks(outline, null, 1.0);
		BaseElement prismBase = new BaseElement();
		prismBase.addPoint(TransformUtil2.copyPointTransformedA(new Point3(-3.0, -2.0, 0.0)));
		prismBase.setAxis((Direction) TransformUtil2.copyVectorA(new Vector3(0.0, 0.0, 1.0)), false);
		prism.setTransform(prismBase.getTransform());
		prism.rebuild();
		prism.setMaterial(Color.pink, false, false);
		shapes.add(prism);
		Attachment attachment = new Attachment(true, null);
		Iterator iterator = shapes.iterator();
		while (iterator.hasNext()) {
			((Node2) iterator.next()).attachTo(attachment.getScene());
		}
		String name = strings[2];
		Path outputDir = Paths.get(strings[0], strings[6], strings[5], name);
		Transform transform = TransformUtil.identity();
		transform.setTranslation(new Vector3(TransformUtil2.pointFromPoint3fRev(new Point3f(0.0F, 0.0F, 1.8F))));
		renderScene(attachment.getScene(), outputDir, name, transform, 10, true, false, light, ambient);
		Log.logger.debug(strings[9]);
		if (ObservableNode.getPool() != null) {
			FileRecord.setFlags(new int[5]);
		}
	}

	private static final String[] strings;
	private static final int resolution = 512;

	static {
		String[] decoded = new String[10];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0002';
		int pos = -1;
		int seed = 60;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			// each character is XORed with the seed and a key cycling every 7 characters
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 7) {
					case 0:
						key = 42;
						break;
					case 1:
						key = 109;
						break;
					case 2:
						key = 107;
						break;
					case 3:
						key = 50;
						break;
					case 4:
						key = 10;
						break;
					case 5:
						key = 114;
						break;
					default:
						key = 77;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			// the remaining entries come from a second encoded string with another seed
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\b';
			pos = -1;
			seed = 39;
			secondPart = true;
		}
		strings = decoded;
	}
}
