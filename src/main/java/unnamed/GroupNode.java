package unnamed;

import annotations.Nullable;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

/**
 * Grouping of {@link #items}
 * 
 */
public class GroupNode extends AbstractPropertySource {

	/**
	 * Name of the group, returned by {@link #getTitle()}
	 */
	protected String name;

	/**
	 * Optional path added to the base path when resolving the file of this group
	 */
	private Path subPath;

	private @Nullable String fileName;
	private Path basePath;

	/**
	 * Items belonging to this group
	 */
	protected final List<Config2> items = new ArrayList<>();

	/**
	 * Optional indices of the items that belong to this group. Cleared after selection
	 */
	protected List<Integer> indices;

	/**
	 * Auxiliary values for the group
	 */
	private final Metadata metadata = new Metadata();
	/**
	 * Cached tree, rebuilt when dirty
	 */
	private DataNode2 tree;
	private boolean dirty;
	private boolean treeShowOnly;

	private static final String[] strings;

	@Override
	public String getTitle() {
		return name != null ? name : "";
	}

	public void setBasePath(Path path) {
		basePath = path;
	}

	public Path resolvePath() {
		if (fileName == null || basePath == null) return null;
		Path path = basePath;
		if (subPath != null) path = path.resolve(subPath);
		return path.resolve(fileName);
	}

	public List<Config2> getItems() {
		return items;
	}

	/**
	 * @param id   Name of the group
	 * @param list Indices of the items belonging to the group
	 */
	public GroupNode(String id, List<Integer> list) {
		name = id;
		addIndices(list);
	}

	private void addIndices(List<Integer> list) {
		if (CollectionUtils.isEmpty(list)) return;
		if (indices == null) indices = new ArrayList<>();
		indices.addAll(list);
	}

	public void setFileName(@Nullable String fileName) {
		this.fileName = fileName;
	}

	public boolean setSubPath(String path) {
		try {
			subPath = Paths.get(path);
			return true;
		} catch (Exception e) {
			Log.LOGGER.error(strings[14] + path + strings[13] + e.getMessage());
		}
		return false;
	}

	/**
	 * Selects the items at the stored indices from the given list
	 * 
	 * @param list List to select the items from
	 */
	public void selectItems(List<Config2> list) {
		if (CollectionUtils.isEmpty(list) || CollectionUtils.isEmpty(indices)) return;
		items.clear();
		for (int i : indices) {
			items.add(list.get(i));
		}
		indices = null;
	}

	/**
	 * Marks the tree for rebuild if any of the given projects belongs to this group
	 * 
	 * @param list The projects that have just been added
	 */
	public void addProjects(List<Project> list) {
		updateItems(list);
	}

	/**
	 * Marks the tree for rebuild if any of the given projects belongs to this group
	 * 
	 * @param list The projects that have just been removed
	 */
	public void removeProjects(List<Project> list) {
		updateItems(list);
	}

	public void addProject(Project project) {
		List<Project> list = new ArrayList<>();
		list.add(project);
		updateItems(list);
	}

	public void removeProject(Project project) {
		List<Project> list = new ArrayList<>();
		list.add(project);
		updateItems(list);
	}

	private void updateItems(List<Project> list) {
		if (CollectionUtils.isEmpty(items)) return;
		if (CollectionUtils.isEmpty(list)) return;
		for (Project project : list) {
			if (items.contains(project)) {
				dirty = true;
				break;
			}
		}
	}

	/**
	 * Return the cached data tree or build on demand if required
	 * 
	 * @param showOnly Only use items that are currently available
	 * @return The cached tree
	 */
	private synchronized DataNode2 getTree(boolean showOnly) {
		if (!dirty && tree != null && treeShowOnly == showOnly) return tree;
		rebuildTree(showOnly);
		return tree;
	}

	private void rebuildTree(boolean showOnly) {
		List<String> titles;
		List<Config2> items1;
		items1 = showOnly ? items.stream().filter(Config2::isReady).toList() : items;
		TypedGroup pointCloudGroup = new TypedGroup(strings[9], TreeType.POINT_CLOUD, items1);
		TypedGroup autoloadGroup = new TypedGroup(strings[6], TreeType.AUTOLOAD, items1);
		titles = new ArrayList<>();
		for (Config2 card : items1) {
			Project project = (Project) card;
			if (showOnly && !card.isReady()) continue;
			project.getRoot().getNodes().visitNodes(node -> {
				if (!titles.contains(node.getTitle()) && node.isActive()) titles.add(node.getTitle());
				return true;
			});
		}
		List<LevelGroup> levelGroups = new ArrayList<>();
		for (String title : titles) {
			levelGroups.add(new LevelGroup(title, items1));
		}
		tree = new DataNode2();
		tree.attach(this);
		for (LevelGroup levelGroup : levelGroups) {
			DataNode2 child = new DataNode2();
			child.attach(levelGroup);
			tree.addChild(child);
		}
		tree.addNode(pointCloudGroup);
		tree.addNode(autoloadGroup);
		treeShowOnly = showOnly;
		dirty = false;
	}

	/**
	 * Build a new structure
	 * 
	 * @param type     The kind of structure to build
	 * @param end      Indicates if the structure should be finished
	 * @param showOnly If only available items should be used
	 * @return A structure for display in a tree or table
	 */
	public Layout buildStructure(StructureType type, boolean end, boolean showOnly) {
		DataNode2 root = new DataNode2();
		root.attach(this);
		Layout layout = root.toLayout(false);
		switch (type) {
		case GROUP_STRUCTURE -> {
			DataNode2 element;
			for (Config2 card : items) {
				if ((element = ((Project) card).getStructureElement(type)) != null) layout.addLayout(element.toLayout(false));
			}
		}
		case SITE_STRUCTURE -> {
			DataNode2 siteTree = getTree(showOnly);
			if (siteTree != null) siteTree.forEachChild(node -> layout.addLayout(((TypedGroup) ((DataNode2) node).getValue()).asWrapper(false)));
		}
		}
		if (end) layout.finish();
		return layout;
	}

	/**
	 * Check if there are any items that have pending changes
	 * 
	 * @return true if there are any modified items
	 */
	public boolean hasFlaggedItem() {
		for (Config2 card : items) {
			if (!((Project) card).isSaved()) return true;
		}
		return false;
	}

	@Override
	public Collection<MenuItem> getItems(Object view) {
		String label;
		List<MenuItem> list = new ArrayList<>();
		String title = getTitle();
		list.add(new BoldMenuEntry(new StringKey(title)));
		boolean change = hasFlaggedItem();
		if (view instanceof ContentView) {
			label = strings[11];
		} else if (view instanceof ListNode) label = strings[10];
		else label = "";
		if (change) {
			//noinspection ConstantConditions
			MenuItem item = new ButtonMenuEntry(strings[17], null);
			item.asUnchecked();
			list.add(item);
		}
		return list;
	}

	@Override
	public Stream<PropertyKey3> getObservableStream() {
		return Stream.of(PropertyKey.values());
	}

	@Override
	public Access getAccess(PropertyKey3 property, Object value) {
		return Access.READ_ONLY;
	}

	@Override
	public Object getValue(PropertyKey3 property) {
		PropertyKey key = property.unwrap(PropertyKey.class);
		if (key == null) return super.getValue(property);
		switch (key) {
			case NUM_CAMPAIGNS:
				return items.size();
			case CAMPAIGN_LIST:
				IndexedList<Config2> list = new IndexedList<>();
				list.addAll(items);
				return list;
			default:
				Log.LOGGER.error(strings[12] + getClass().getSimpleName() + strings[4] + property + (""));
		}
		return null;
	}

	@Override
	protected boolean applyValue(@Nullable PropertyKey3 property, @Nullable Object value, boolean notify) {
		return false;
	}

	@Override
	public Object evaluate(String title, String... mode) {
		if (title.equals(strings[15]) || title.equals(strings[8]) || title.equals(strings[2])) {
			return getTitle();
		}
		if (title.equals(strings[16])) {
			return getDisplayValue();
		}
		return "";
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getKey() {
		return getTypeName();
	}

	@Override
	public String getTypeName() {
		return strings[0];
	}

	@Override
	public long getTimestamp() {
		return 0L;
	}

	@Override
	protected boolean setFlagValue(String value, boolean notify) {
		return false;
	}

	@Override
	public boolean isReadOnly2() {
		return false;
	}

	@Override
	public String getOwner() {
		return null;
	}

	@Override
	public boolean applyFlag(String value, boolean notify) {
		return false;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public boolean setBooleanValue(boolean force, boolean notify) {
		return false;
	}

	@Override
	public String getSerial() {
		return null;
	}

	@Override
	protected boolean applyDate(Date date, boolean notify) {
		return false;
	}

	@Override
	public Object getProperty(String key) {
		return metadata.get(key);
	}

	@Override
	protected Metadata getPropertyHandler() {
		return metadata;
	}

	@Override
	public void setProperty(String key, Object value, boolean notify) {
		metadata.put(key, value);
	}

	@Override
	public void setFlag(String key, boolean notify) {
		metadata.remove(key);
	}

	@Override
	protected FileViewer getLockValue() {
		return null;
	}

	@Override
	public void setLocked(boolean force, boolean notify) {}

	static {
		String[] decoded = new String[18];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int chunkLength = 14;
		int pos = -1;
		int key = 79;
		boolean last = false;
		while (true) {
			char[] c = source.substring(++pos, pos + chunkLength).toCharArray();
			int p = 0;
			do {
				c[p] = (char) (c[p] ^ (key ^ (p % 7 == 0 ? 44 : p % 7 == 1 ? 84 : p % 7 == 2 ? 28 : p % 7 == 3 ? 102 : p % 7 == 4 ? 120 : p % 7 == 5 ? 86 : 48)));
			} while (++p < c.length);
			decoded[count++] = new String(c).intern();
			if ((pos += chunkLength) < sourceLength) {
				chunkLength = source.charAt(pos);
				continue;
			}
			if (last) break;
			// the remaining strings come from a second source with another key
			last = true;
			source = "";
			sourceLength = source.length();
			chunkLength = 20;
			pos = -1;
			key = 2;
		}
		strings = decoded;
	}
}
