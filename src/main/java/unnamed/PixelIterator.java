package unnamed;

import geometry.Plane;

import geometry.Point3;

import geometry.Transform;

import geometry.Vector3;

import annotations.Nullable;

import app.image.BufferedImageSource;

import app.image.Condition;

import app.image.ImageData;

import app.image.PointType;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Iterator;

public final class PixelIterator implements Iterator<ColoredPoint> {
	
	private final static boolean enabled = true;
	private final static boolean active = true;
	private final static boolean disabled = false;
	
	private boolean rowMajor = true;
	
	private final MutableRenderState output = new MutableRenderState();
	private final Point3 position = new Point3();
	private final Dataset filter;
	private final Transform mask;
	private final Rectangle bounds;
	private final int startIndex;
	private @Nullable ImageData tile;
	
	private BufferedImage alphaMap;
	private BufferedImage occlusionMap;
	
	private BufferedImage lightMap;
	private final double lightScale;
	
	private BufferedImage surfaceMap;
	private final double surfaceScale;
	private final Vector3 offset;
	private final Plane counter = new Plane();
	
	private int columnIndex = 0;
	private int rowIndex = 0;
	
	private final double alphaScale;
	private final double occlusionScale;
	
	private DoubleRange threshold;
	private boolean skipEmpty;
	
	// message texts, stored encoded and decoded once when the class is loaded
	private static final String[] MESSAGES;
	
	static {
		final String[] messages = new String[7];
		final int count = decode("", '"', 104, messages, 0);
		decode("", '\u0004', 13, messages, count);
		MESSAGES = messages;
	}
	
	// every chunk after the first one is preceded by a char holding its length
	private static int decode(String data, int firstLength, int key, String[] target, int index) {
		int start = 0;
		int length = firstLength;
		while (true) {
			final char[] chars = data.substring(start, start + length).toCharArray();
			int pos = 0;
			do {
				chars[pos] = (char) (chars[pos] ^ (key ^ keyAt(pos)));
				pos++;
			} while (pos < chars.length);
			target[index++] = new String(chars).intern();
			start += length;
			if (start >= data.length()) {
				return index;
			}
			length = data.charAt(start);
			start++;
		}
	}
	
	private static int keyAt(int pos) {
		switch (pos % 7) {
			case 0:
				return 66;
			case 1:
				return 68;
			case 2:
				return 51;
			case 3:
				return 123;
			case 4:
				return 79;
			case 5:
				return 35;
			default:
				return 49;
		}
	}

	/** The image of an extra map of the tile; null, and logged, when it cannot be read. */
	private static BufferedImage readMap(File file) {
		try {
			return ImageOps.read(file);
		} catch (IOException e) {
			Log.logger.error(Log.format(e));
			return null;
		}
	}

	public PixelIterator(Candidate2 file, Rectangle bounds, Dataset filter, int id, DoubleRange threshold, boolean original, int context) {
		super();
		final boolean useRowMajorIterator = RenderState.isRelease();
		final Condition tile = Condition.weakReference(this);
		
		final TaskParams params = file.getTaskParams();
		if (params == null) {
			throw new IllegalArgumentException(MESSAGES[0] + file.getName());
		}
		
		BufferedImageSource color;
		BufferedImageSource gray;
		
		if (original) {
			this.tile = params.loadImageData(ImageFormat2.DEPTH_ORIG, tile);
			color = params.openSource(params.locate(ImageFormat2.COLOR_ORIG));
			gray  = params.openSource(params.locate(ImageFormat2.GRAY_ORIG));
			if (!useRowMajorIterator) {
				this.tile = params.loadImageData(ImageFormat2.DEPTH_Z, tile);
				color = params.getLayer(ImageFormat2.COLOR_Z);
				gray  = params.getLayer(ImageFormat2.GRAY_Z);
			}
		} else {
			this.tile = params.loadImageData(ImageFormat2.DEPTH_Z, tile);
			color = params.getLayer(ImageFormat2.COLOR_Z);
			gray  = params.getLayer(ImageFormat2.GRAY_Z);
		}
		
		this.alphaMap = color.getImage();
		this.occlusionMap = gray.getImage();
		
		String lightPath = file.getDirectory().resolve(params.getFolder()).resolve(params.getFileName()).toString();
		if (lightPath.endsWith(MESSAGES[5])) {
			lightPath = lightPath.substring(0, lightPath.length() - MESSAGES[1].length());
		}
		lightPath += MESSAGES[3] + ImageFormat.PNG.getExtension();
		final File lightFile = Paths.get(lightPath).toFile();
		
		if (lightFile.exists()) {
			this.lightMap = readMap(lightFile);
		}
		
		if (this.lightMap != null) {
			this.lightScale = (this.lightMap.getWidth() - 1.0d) / (this.tile.getWidth() - 1.0d);
		} else {
			this.lightScale = 0;
		}
		
		String surfacePath = file.getDirectory().resolve(params.getFolder()).resolve(params.getFileName()).toString();
		if (surfacePath.endsWith(MESSAGES[1])) {
			surfacePath = surfacePath.substring(0, surfacePath.length() - MESSAGES[1].length());
		}
		surfacePath += MESSAGES[4] + ImageFormat.PNG.getExtension();
		final File surfaceFile = Paths.get(surfacePath).toFile();
		
		if (surfaceFile.exists()) {
			surfaceMap = readMap(surfaceFile);
		}
		
		if (this.surfaceMap != null) {
			this.surfaceScale = (this.surfaceMap.getWidth() - 1.0d) / (this.tile.getWidth() - 1.0d);
		} else {
			this.surfaceScale = 0;
		}
		
		this.offset = new Vector3();
		this.output.setData(new long[0]);
		
		if (this.alphaMap != null) {
			this.alphaScale = (this.alphaMap.getWidth() - 1.0d) / (this.tile.getWidth() - 1.0d);
		} else {
			this.alphaScale = 0;
		}
		
		if (this.occlusionMap != null) {
			this.occlusionScale = (this.occlusionMap.getWidth() - 1.0d) / (this.tile.getWidth() - 1.0d);
		} else {
			this.occlusionScale = 0;
		}
		
		if (bounds == null) {
			final int maxHeight = this.tile.getHeight();
			final int resampledHeight = params.scaledHeight(maxHeight);
			
			if (resampledHeight > maxHeight) {
				Log.logger.warn(new StringBuilder(MESSAGES[6])
						.append(file.getName())
						.append(MESSAGES[2])
						.toString());
				
				this.bounds = new Rectangle(0, 0, this.tile.getWidth(), maxHeight);
			} else {
				this.bounds = new Rectangle(0, 0, this.tile.getWidth(), resampledHeight);
			}
		} else {
			this.bounds = bounds;
		}
		
		this.mask = (context & TileCounter.flagTwo) == TileCounter.flagTwo ? file.getTransform() : null;
		this.rowMajor = (context & TileCounter.flagFour) == TileCounter.flagFour;
		this.skipEmpty = (context & TileCounter.flagSixteen) == TileCounter.flagSixteen;
		this.filter = filter;
		this.startIndex = id;
		this.threshold = threshold;
		
		if (AppContext.getInstance() != null) {
			RenderState.setDebug(!useRowMajorIterator);
		}
		
	}
	
	@Override
	public ColoredPoint next() {
		final boolean debug = RenderState.isDebug();
		final int actualColumn = bounds.x + columnIndex;
		final int actualRow = bounds.y + rowIndex;
		
		int id = startIndex;
		advance();
		
		final double depth = tile.getDepth(actualColumn, actualRow);
		PointType type = pointType(tile, actualColumn, actualRow);
		if (!threshold.contains(depth) || !computePoint(tile, mask, actualColumn, actualRow, filter, position)) {
			if (skipEmpty) {
				// emit an empty point instead of dropping the pixel
				position.set(0f, 0f, 0f);
				id = -1;
				type = PointType.NOPOINT;
				if (debug) {
					return null;
				}
			} else {
				return null;
			}
		}
		
		try {
			
			int occlusionValue = 0;
			if (occlusionMap != null) {
				occlusionValue = occlusionMap.getRGB(
						(int)Math.round(actualColumn * occlusionScale),
						(int)Math.round(actualRow * occlusionScale)) & 0xFF;
			}
			if (debug) {
				occlusionValue = 0;
			}
			
			// the gray value repeated in all four channels
			int sample = occlusionValue << 24 | occlusionValue << 16 | occlusionValue << 8 | occlusionValue;
			if (alphaMap != null) {
				sample = ImageOps.withChannel(
						alphaMap.getRGB((int)Math.round(actualColumn * alphaScale),
								(int)Math.round(actualRow * alphaScale)), ColorChannel.ALPHA, occlusionValue);
			}
			
			output.normal(0);
			
			int light = -1;
			if (lightMap != null) {
				light = Rotation.readVector(this.lightMap, mask, 
						(int)Math.round(actualColumn * lightScale),
						(int)Math.round(actualRow * lightScale),
						offset, DataType.INT);
				if (light != -1) {
					output.normal(Rotation.pack(offset.x, offset.y, offset.z, light));
				}
			}
			
			output.setDataAt(0L, 0);
			
			if (surfaceMap != null) {
				final int surface = PlaneSolver.readValue(this.surfaceMap,
						(int)Math.round(actualColumn * surfaceScale),
						(int)Math.round(actualRow * surfaceScale));
				
				output.setDataAt(surface, 0);
			}
			
			output.vertexWithUnit((float)position.x, (float)position.y, (float)position.z, sample, id, type);
			
		} catch (Exception e) {
			Log.logger.error(Log.format(e));
		}
		if (!hasNext()) {
			occlusionMap = null;
			alphaMap = null;
			tile = null;
		}
		return output;
	}
	
	/** The kind of the point at a pixel of the depth image: none where the pixel holds no distance. */
	private static PointType pointType(ImageData depth, int column, int row) {
		return depth.valueAt(column, row) > 0.0 ? PointType.STANDARD : PointType.NOPOINT;
	}

	/**
	 * The point the pixel of the equirectangular depth image stands for (z up, the azimuth across its
	 * width from -pi), turned by the transform when there is one; false for an empty pixel or one the
	 * filter does not take.
	 */
	private static boolean computePoint(ImageData depth, Transform transform, int column, int row, Dataset filter, Point3 out) {
		final double distance = depth.valueAt(column, row);
		if (!(distance > 0.0) || (filter != null && !filter.accept(pointType(depth, column, row)))) {
			return false;
		}
		final double azimuth = (column + 0.5) / depth.getWidth() * 2.0 * Math.PI - Math.PI;
		final double elevation = Math.PI / 2.0 - (row + 0.5) / depth.getHeight() * Math.PI;
		final double horizontal = distance * Math.cos(elevation);
		out.set(horizontal * Math.cos(azimuth), horizontal * Math.sin(azimuth), distance * Math.sin(elevation));
		if (transform != null) {
			transform.transform(out);
		}
		return true;
	}
	
	private void advance() {
		
		final boolean releaseVersion = RenderState.isRelease();
		
		if (rowMajor) {
			if (++rowIndex < bounds.height) {
				return;
			}
			rowIndex = 0;
			++columnIndex;
			if (releaseVersion) {
				return;
			}
		}
		if (++columnIndex < bounds.width) {
			return;
		}
		columnIndex = 0;
		++rowIndex;
		
	}
	
	public long pixelCount() {
		return (long) bounds.width * bounds.height;
	}

	@Override
	public boolean hasNext() {
		
		if (rowIndex >= bounds.height) {
			return false;
		}
		if (columnIndex >= bounds.width) {
			return false;
		}
		
		return true;
		
	}
	
}
