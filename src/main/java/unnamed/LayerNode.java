/*
 * Represents one node in a tree of layers owned by a Model, holding display settings (unit, scale,
 * metric, hidden and visible flags), a property map and an optional backing file. addChild links a
 * child and sets its parent, which copies the parent's name into the child's group. getData loads
 * the file lazily on first use and caches the result; a failed attempt is remembered, so later
 * calls return null without retrying. loadWith and getBounds build on getData and apply the unit
 * and scale settings, and asWrapper turns the subtree into a BoundingVolume tree.
 */
package unnamed;

import annotations.Exported;
import annotations.NotNull2;
import geometry.Point2;
import geometry.Transform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LayerNode implements Wrappable {
	public ObjectProperties getProperties() {
		return properties;
	}
	public Object getProperty(String key) {
		return properties.get(key);
	}
	public String getString(String key) {
		return properties.getString(key);
	}
	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}
	public boolean isMetric() {
		return metric;
	}
	public void setMetric(boolean value) {
		metric = value;
	}
	public void setUnit(LengthUnit lenUnit) {
		this.unit = lenUnit;
	}
	public LengthUnit getUnit() {
		return unit;
	}
	public double getUnitFactor() {
		return unit.getFactor();
	}
	public long getScale() {
		return scale;
	}
	public void setScale(long scale) {
		this.scale = scale;
	}
	public boolean isHidden() {
		return hidden;
	}
	public boolean isVisible() {
		return visible;
	}
	public Model getOwner() {
		return owner;
	}
	
	/**
	 * Walks up through the parents. With root true each level adds its title, or an empty string
	 * when the title is null, with no separator: a child titled "b" under a root titled "a" gives
	 * "ab". With root false this node's own title is left off, so the same child gives "a", and a
	 * node with no parent gives "".
	 */
	public String getQualifiedName(boolean root) {
		String myPart = (root ? (title != null ? title : "") : "");
		if(parent == null) return myPart;
		String prefix = parent.getQualifiedName(true);
		return prefix + (root ? "" + myPart : "");
	}
	
	public Object lookup(String name) {
		return PropertyResolver.resolve(name, this);
	}

	@Exported
	public String getKind() {
		return strings[0];
	}
	
	public String getName4() {
		return name;
	}
	
	@Exported
	public String getTitle() {
		return title;
	}
	
	public String getGroup() {
		return group;
	}
	public String getFilePath() {
		return filePath;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setGroup(String group) {
		this.group = group;
	}
	
	/**
	 * The group is taken from the parent's name at the moment of linking, and renaming the parent
	 * later does not update it; a null parent gives an empty group.
	 */
	public void setParent(LayerNode p) {
		this.parent = p;
		if(parent != null) {
			this.group = parent.getName4();
		} else {
			this.group = "";
		}
	}
	
	/**
	 * The children list stays null until the first addChild and is set back to null by
	 * clearChildren, so a null list and an empty one both count as a leaf.
	 */
	public boolean isLeaf() {
		if(children == null || children.size() <= 0) return true;
		return false;
	}
	 
	/**
	 * After the title and path are updated, a Visitor2 for this node is passed over each of the
	 * owner's elements, so owner must not be null here.
	 */
	public void setSource(String title, String filePath, boolean refresh) {
		this.title = title;
		this.filePath = filePath;
		Visitor2 v = new Visitor2(this, null);
		for (Element4 e : owner.getElements()) {
			e.accept(v);
		}
	}

	/**
	 * Defaults: metric with METRE as the unit and a scale of 1, so getBounds returns bounds
	 * unscaled until these are changed; the node starts with no parent and no children.
	 */
	public LayerNode(Model owner) {
		properties = new ObjectProperties();
		this.metric = true;
		this.unit = LengthUnit.METRE;
		this.scale = 1;
		this.hidden = false;
		this.visible = true;
		children = null;
		parent = null;
		this.owner = owner;
	}

	public void clearChildren() {
		children = null;
	}

	/**
	 * Creates the list lazily; setParent then overwrites the child's group with this node's name.
	 */
	public void addChild(LayerNode n) {
		if (children == null) {
			children = new ArrayList<LayerNode>();
		}
		children.add(n);
		n.setParent(this);
	}

	/**
	 * A null name on this node never matches. A null argument matches only an empty name,
	 * otherwise equals decides: a name of "" with hasName(null) gives true, and a null name with
	 * hasName("") gives false.
	 */
	public boolean hasName(String name) {
		if(this.name == null) {
			if(name == null) return false;
			return false;
		} else {
			if(name == null) {
				if(this.name.equals("")) return true;
				return false;
			} else {
				if(this.name.equals(name)) return true;
				return false;
			}
		}
	}

	/**
	 * Children are wrapped with copy false, so finish runs only once, on the outermost call made
	 * with copy true. A child whose wrapping throws is logged and skipped, and the remaining
	 * children are still added.
	 */
	@Override
	public BoundingVolume asWrapper(boolean copy) {
		BoundingVolume result = new BoundingVolume();
		result.setNode(new NodeData(this));
		if (children != null) {
			for (LayerNode c : children) {
				try {
					result.addChild(c.asWrapper(false));
				} catch (Exception e) {
					AppLog.logger.error(strings[4]);
					AppLog.logger.error(AppLog.stackTrace(e));
				}
			}
		}
		if (copy) {
			result.finish();
		}
		return result;
	}
	
	/**
	 * Locked exactly when a file path is set and that file exists on disk at the time of the call.
	 */
	@Override
	public boolean isLocked() {
		boolean result = false;
		String path = getFilePath();
		if(path != null && new File(path).exists()) result = true;
		return result;
	}
	
	@Override
	public boolean canContain(Wrappable w) {
		return w instanceof LayerNode;
	}
	
	@Override
	public boolean canAccept(Wrappable w) {
		return w instanceof Settings3;
	}
	
	public boolean hasData() {
		if(getData() == null) return false;
		return true;
	}
	
	/**
	 * A cached result is returned first. After one failed load this returns null without touching
	 * the disk again.
	 */
	public Group2 getData() {
		if(cachedData != null) return cachedData;
		if(loadFailed) return null;
		return loadData();
	}

	/**
	 * Once true and with nothing cached, getData stops trying to load; nothing in this class
	 * resets it.
	 */
	private boolean loadFailed;
	/**
	 * Sets loadFailed at the start of every attempt, even one that succeeds; a success fills
	 * cachedData, which getData checks first. Returns null early when the path is unset, the file
	 * is missing or there is no config. Otherwise it builds a Document2 with its flags switched
	 * off and a selection holding a temporary Group2.
	 */
	private Group2 loadData() {
		loadFailed = true; //set it already here, a failed load attempt should set it, too.
		if(filePath == null) return null;
		File file = new File(filePath);
		if(!file.exists()) return null;
		Config2 cfg2 = AppContext3.getConfig();
		if(cfg2 == null) return null;
		
		Group2 tempMesh = new Group2();
		Settings3 selection = new Settings3(null);
		selection.setGroup(tempMesh);
		
		Document2 doc = new Document2(AppContext4.getInstance(), file);
		doc.setHidden(false);
		doc.setVisible(false);
		doc.applySettingsFlags(false, false, false);
		doc.setFinished(false);
		doc.setStrict(false);
		doc.setCompressed(false);
		doc.setSilent(false);
		doc.setTrimmed(false);
		doc.setModified(false);
		doc.setSelection(selection); 
		doc.setAutoSave(false);
		doc.setAutoBackup(false);
		
		GroupFilter format = (GroupFilter) doc.getFormat();
		
		AppLog.logger.info(strings[3] + title + strings[2]);
		
		if(format instanceof ExportFormat) {
			switch((ExportFormat) format) {
				case MSZ:
					String name = doc.getFile().getName();
					String lowerCaseName = name.toLowerCase();
					// For MSZ files, auto refresh is turned on when the file name contains
					// uppercase letters: "Plant.msz" gives true and "plant.msz" gives false.
					doc.setAutoRefresh(!lowerCaseName.equals(name));
					break;
				case OBJ:
				case RVM:
					break;
				default:
					break;
			}
		} 
		// Cleared first so that a StoreException leaves null here and the check below returns
		// null.
		cachedData = null;
		try {
			cachedData = doc.loadDocument();
		} catch (StoreException e) {
			AppLog.logger.error(strings[1]);
			AppLog.logger.error(AppLog.stackTrace(e));
		}
		if(cachedData == null) return null;
		// Detaches the temporary Settings3 used while loading from the cached result.
		cachedData.setSettings((Settings3)null);
		return cachedData;
	}

	/**
	 * Holds the last successful load and stays null after a failure.
	 */
	private Group2 cachedData;
	/**
	 * Passes !metric so the flags know whether unit conversion is needed, together with the unit
	 * factor, scale and both flags; getData may return null if loading failed.
	 */
	public Group2 loadWith(@NotNull2 DebugFlags flags) {
		return flags.apply(getData(), !metric, getUnitFactor(), scale, hidden, visible);
	}
	
	/**
	 * Returns null when there is no data or the bounds are invalid. For a non-metric layer the min
	 * and max corners are each scaled by the unit factor, for example a coordinate of 10 by
	 * 0.3048, and a new box is built from the two points.
	 */
	public Bounds getBounds() {
		Group2 g = getData();
		if(g == null) return null;
		Bounds b = g.getBounds();
		if(!Bounds.isValid(b)) return null;
		if(!metric) {
			Transform t = new Transform();
			t.setScale(getUnitFactor());
			Point2 min = b.getMin();
			Point2 max = b.getMax();
			t.transform(min);
			t.transform(max);
			b = new Bounds();
			b.include(min);
			b.include(max);
		}
		return b;
	}
	
	private LayerNode parent;
	private List<LayerNode> children;
	private String name;
	private String title;
	private String group;
	private ObjectProperties properties;
	private String filePath;
	private LengthUnit unit; 
	private long scale;
	private boolean metric; //flag telling if it already is in SI-units
	private boolean hidden; //flag telling if the layer should always be handled as hidden
	private boolean visible; //flag telling if the layer should always be handled as visible
	private Model owner;

	/**
	 * Static, so it is shared by every LayerNode; the static initializer sets it to 0.
	 */
	private static int mode;
	
	public static void setMode(int value) {
		mode = value;
	}
	
	public static int getMode() {
		return mode;
	}
	
	/**
	 * Returns 113 while mode is 0 and 0 for any other mode.
	 */
	public static int getGuard() {
		return getMode() == 0 ? 113 : 0;
	}
	
	/**
	 * Texts built once when the class loads: getKind returns the first entry, and the log messages
	 * in loadData and asWrapper use the others by index.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int partLength = 9;
		int pos = -1;
		int key = 17;
		boolean lastBlock = false;
		int[] mask = { 112, 42, 19, 45, 124, 88, 67 };
		setMode(0);
		// entries follow one another; every entry after the first is preceded by its length
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < length) {
				partLength = encoded.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			length = encoded.length();
			partLength = 15;
			pos = -1;
			key = 1;
			lastBlock = true;
		}
		strings = decoded;
	}
}
