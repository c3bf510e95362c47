package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;

/**
 * Reads and writes the point of a node: as the text "x y z" of its lines, and as three floats in binary streams.
 */
public final class Exporter {

	private Exporter() {
	}

	/**
	 * The nodes of the group as text: first lines that tell when and from what the model was made, then a block for
	 * each node, the line with its kind followed by the lines it writes of itself (as
	 * {@link FileParser#parse(java.util.List, AppContext4)} reads them back) and a blank line. {@code recursive} takes
	 * the nodes of the groups below too, {@code hidden} the hidden nodes; {@code compressed} deflates the text.
	 */
	public static byte[] export(Group2 group, boolean recursive, boolean compressed, boolean hidden, String createdAt,
			String sourceName) throws IOException {
		StringBuilder text = new StringBuilder();
		text.append("# created ").append(createdAt == null ? "" : createdAt).append('\n');
		text.append("# source ").append(sourceName == null ? "" : sourceName).append('\n');
		java.util.List<Group2> groups = new java.util.ArrayList<>();
		if (recursive) {
			group.forEachGroup(groups::add);
		} else {
			groups.add(group);
		}
		for (Group2 g : groups) {
			g.forEachNode(node -> {
				java.util.List<String> lines = node.toLines();
				if (lines == null || (!hidden && node.isHidden())) {
					return;
				}
				text.append(node.getTypeName()).append('\n');
				for (String line : lines) {
					text.append(line).append('\n');
				}
				text.append('\n');
			});
		}
		byte[] bytes = text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
		return compressed ? Compression.deflate(bytes) : bytes;
	}

	/** The keys {@link #export} writes from its own arguments: a station's options under them are not kept as its properties. */
	public static final String[] EXCLUDED_KEYS = { "profile", "filter", "transform", "width", "height", "scaledWidth", "scaledHeight",
			"rows", "border", "threshold", "level", "tiled", "mode", "compression", "channels", "alpha", "version" };

	/**
	 * The point of the text "x y z", given in the frame of the station when there is one (then brought into world
	 * coordinates); null for a text that holds no such point.
	 */
	public static Point3 parseValue(String text, Candidate2 station) {
		if (text == null) {
			return null;
		}
		String[] parts = text.trim().split("\\s+");
		if (parts.length < 3) {
			return null;
		}
		try {
			Point3 point = new Point3(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
					Double.parseDouble(parts[2]));
			Transform matrix = station != null ? station.getMatrix() : null;
			if (matrix != null) {
				matrix.transform(point);
			}
			return point;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Writes the description of a station made from a panorama: its profile, filter, name, frame, image
	 * sizes and tiling, output settings and labels, one "key=value" line each, followed by the extra
	 * properties.
	 *
	 * @return whether the file was written
	 */
	public static boolean export(int profileId, FilterItem filter, java.nio.file.Path file, String name, Transform transform,
			java.awt.Dimension size, java.awt.Dimension scaledSize, int rowCount, int borderWidth, double threshold, int level,
			boolean tiled, String extra, String mode, int compression, int channels, int alpha, String comment, String label,
			int orientation, String description, java.util.Date timestamp, String source, FileType type, String baseName,
			app.image.FormatVersion version, ObjectProperties properties) {
		java.util.Map<String, Object> values = new java.util.LinkedHashMap<>();
		values.put("profile", profileId);
		values.put("filter", filter);
		values.put("name", name);
		if (transform != null) {
			StringBuilder matrix = new StringBuilder();
			for (int row = 0; row < 4; row++) {
				for (int col = 0; col < 4; col++) {
					matrix.append(matrix.length() == 0 ? "" : " ").append(transform.getElement(row, col));
				}
			}
			values.put("transform", matrix);
		}
		if (size != null) {
			values.put("width", size.width);
			values.put("height", size.height);
		}
		if (scaledSize != null) {
			values.put("scaledWidth", scaledSize.width);
			values.put("scaledHeight", scaledSize.height);
		}
		values.put("rows", rowCount);
		values.put("border", borderWidth);
		values.put("threshold", threshold);
		values.put("level", level);
		values.put("tiled", tiled);
		values.put("extra", extra);
		values.put("mode", mode);
		values.put("compression", compression);
		values.put("channels", channels);
		values.put("alpha", alpha);
		values.put("comment", comment);
		values.put("label", label);
		values.put("orientation", orientation);
		values.put("description", description);
		values.put("timestamp", timestamp == null ? null : timestamp.getTime());
		values.put("source", source);
		values.put("type", type);
		values.put("baseName", baseName);
		values.put("version", version);
		if (properties != null) {
			for (java.util.Map.Entry<Object, Object> entry : properties.entrySet()) {
				values.put(String.valueOf(entry.getKey()), entry.getValue());
			}
		}
		try (java.io.BufferedWriter out = java.nio.file.Files.newBufferedWriter(file)) {
			for (java.util.Map.Entry<String, Object> entry : values.entrySet()) {
				if (entry.getValue() != null) {
					out.write(entry.getKey() + "=" + entry.getValue());
					out.newLine();
				}
			}
			return true;
		} catch (IOException e) {
			Log.LOGGER.error(Log.describe(e));
			return false;
		}
	}

	/** Writes the point, moved by the transform when one is given, as three floats. */
	public static void export(Point3f point, Transform transform, DataOutputStream out) throws IOException {
		Point3f p = new Point3f(point);
		if (transform != null) {
			transform.transform(p);
		}
		out.writeFloat(p.x);
		out.writeFloat(p.y);
		out.writeFloat(p.z);
	}

	/**
	 * Reads a point written by {@link #export} into {@code point}, moved by the transform when one is given.
	 *
	 * @param set the name of the set the point belongs to, for messages
	 */
	public static void load(DataInputStream in, String set, Transform transform, Point3f point) throws IOException {
		point.set(in.readFloat(), in.readFloat(), in.readFloat());
		if (transform != null) {
			transform.transform(point);
		}
	}

	/**
	 * Shares the file of a group on the share server under the title. No share server is served to this
	 * program: this stand-in reports that through the progress and completes the upload with that failure.
	 *
	 * @return the upload, done at once
	 */
	public static java.util.concurrent.CompletableFuture<PropertyMap> export(java.io.File file, String title, java.io.File tempDir,
			Settings3 settings, String targetName, long date, PathResolver resolver, String version, String buildDate,
			String note, String remoteId, java.util.function.BiConsumer<Float, String> progress, String mode) {
		String message = "No share server to upload " + file + " to";
		if (progress != null) {
			progress.accept(1f, message);
		}
		return java.util.concurrent.CompletableFuture.failedFuture(new IOException(message));
	}
}
