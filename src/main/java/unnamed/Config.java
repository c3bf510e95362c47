package unnamed;

import app.image.FormatVersion;
import geometry.Point2;
import geometry.Point3;

import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The settings of a tiled export and of the page renderer: where the tiles go and how they are cut,
 * the value each layer stands for, the widest page per document type, and the shared outline
 * tolerances.
 */
public class Config {
	/** The settings that the views read. */
	public static Config instance = new Config();

	/** Outline edges shorter than this are dropped. */
	public static double minLength = 0.001;
	/** Directions closer than this count as parallel. */
	public static double collinearTolerance = 0.003;

	public boolean enabled;
	public Point3 origin;
	public boolean showLabels;

	public List<ByteCounter> inputs;
	public Path inputFile;
	public Path outputDir;
	public String prefix = "";
	public int filesPerDirectory = 1000;
	public Point2 offset;
	public double scale;
	public float tolerance;
	public float epsilon;
	public int levels;
	public int depth;
	public int step = 1;
	public boolean checkBounds;
	public int maxPointsPerTile;
	public int tileSize;
	public boolean hasColor;
	public int workers;
	public Predicate<Node2> filter;
	public FormatVersion version;
	public int flags;
	public Kind kind;
	public Date createdAt;
	public boolean skipEmpty;
	public boolean strict;
	public long maxBytes;
	/** The ARGB colours of the export's points, and the one of points that carry none. */
	public int[] colors;
	public int color;
	public Bounds bounds;

	private final Map<String, Double> values = new HashMap<>();
	private final Map<Object, Integer> maxWidths = new HashMap<>();

	/** The value the named layer stands for, 0 when it has none. */
	public Object getValue(String layer) {
		return values.getOrDefault(layer, 0.0);
	}

	public void setValue(String layer, double value) {
		values.put(layer, value);
	}

	/** The widest page of a document type, 0 when there is no limit. */
	public int getMaxWidth(Object type) {
		return maxWidths.getOrDefault(type, 0);
	}

	public void setMaxWidth(Object type, int width) {
		maxWidths.put(type, width);
	}
}
