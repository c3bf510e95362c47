/*
 * Loads a model from a binary stream into a tree of groups. createParser, reached through load
 * after setInput, first reads a tagged meta map. It then either builds a tree of SceneNode headers
 * and turns it into groups with buildRecord, or checks two marker strings and reads everything
 * into one group with readGroup. In both paths each following chunk goes through loadChunk, which
 * parses it, applies the optional transform, finds its target group and adds it, while shared
 * AtomicInteger counters, a per-type count map and a six-slot timing array collect statistics. The
 * dataStore map links each SceneNode to the group and settings built for it, so buildRecord must
 * run before any chunk of the tree path is loaded.
 */
package unnamed;

import annotations.NotNull2;
import geometry.Transform;

import java.awt.Color;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class ChunkLoader extends AbstractModelLoader {

	/**
	 * Chunks handed to a group or to the context counter by loadChunk; reset at the start of each
	 * createParser call and compared with the chunk limit.
	 */
	private AtomicInteger loadedCount = new AtomicInteger(0);
	private AppContext4 options2;

	/**
	 * Twelve counters, set to zero by both constructors.
	 */
	public int[] counts;
	
	/**
	 * Leaves the loader with no settings, no listener and an empty target name.
	 */
	public ChunkLoader(AppContext4 options, Config2 context) {
	
		counts = new int[12];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = 0;
		}
		
		options2 = options;
		context3 = context;
		
	}
	public static final String SECTION_TYPE_KEY;public static final String NAME_KEY;public static final String SIZE_KEY;public static final String LABEL_KEY;public static final String FLAG_KEY;

	private static final String[] STRINGS;

	// Decodes the string table that holds the keys and log messages.
	static {
		String[] decoded = new String[65];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 11;
		int index = -1;
		int key = 114;
		boolean lastPart = false;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 64;
					break;
				case 1:
					mask = 77;
					break;
				case 2:
					mask = 28;
					break;
				case 3:
					mask = 65;
					break;
				case 4:
					mask = 89;
					break;
				case 5:
					mask = 117;
					break;
				default:
					mask = 105;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 12;
			index = -1;
			key = 33;
			lastPart = true;
		}
		STRINGS = decoded;
		SECTION_TYPE_KEY = STRINGS[36];
		LABEL_KEY = STRINGS[52];
		NAME_KEY = STRINGS[21];
		SIZE_KEY = STRINGS[39];
		FLAG_KEY = STRINGS[26];
	}
	
	public int depth;

	/**
	 * Chunks that loadChunk read but did not add: those that parsed to nothing, were unsupported
	 * or had a type outside AppContext4.allowedTypes.
	 */
	private AtomicInteger totalCount = new AtomicInteger(0);
	
	/**
	 * Set by the second constructor: true when the context or its counter is absent.
	 */
	private boolean detached;
	
	
	/**
	 * Takes the settings for the base loader, the name used for the root and for groups, and an
	 * optional listener.
	 */
	public ChunkLoader(AppContext4 options, Config2 context, SectionFile2 settings, boolean flag, String nodeName, Listener listener) {
		super(settings);
	
		this.targetName = nodeName;
		
		// A listener first hears 0, then each whole-percent step of the chunk loop through
		// progressListener2.
		if (listener != null) {

			listener.onProgress(0);

			this.progressListener2 = listener :: onProgress;
			
		}

		counts = new int[12];
		Arrays.fill(counts, 0);
		
		
		options2 = options;
		context3 = context;
		detached = context3 == null || context3.getCounter() == null;
		
	}
	
	/**
	 * Receives the percent of the stream read so far; null when no listener was given.
	 */
	private Consumer<Float> progressListener2;

	/** The stream {@link #load()} reads, and what it has read, by key. */
	private ByteInput input;
	/**
	 * Filled by createParser under one key with the built group; load clears it first, so a reused
	 * loader returns only the latest result.
	 */
	private final PropertyMap results = new PropertyMap();

	public void setInput(ByteInput input) {
		this.input = input;
	}

	/** Reads the stream given with {@link #setInput}; @return what was read, by key (the group among it) */
	public PropertyMap load() throws Exception {
		results.clear();
		createParser(input);
		return results;
	}
	
	private Config2 context3;
	/**
	 * Replaced by a fresh empty list at the start of each createParser call.
	 */
	private ArrayList<PropertyMap> sections = new ArrayList<>();
	
	
	@Override
	public SceneNode createSceneObject() {
		// Returns the same root as getRootNode and getRoot.
		return getRootNode();
	}

	public SceneNode getRootNode() {
		return root;
	}
	
	public ArrayList<PropertyMap> getSections() {
		return sections;
	}

	public SceneNode getRoot() {
		return root;
	}

	public int getLoadedCount() {
		return loadedCount.get();
	}

	public int getTotalCount() {
		return totalCount.get();
	}

	/** The kind of the section read last, as its header names it; null before a read. */
	private String sectionType;

	/** The name of the section read last, as its header gives it. */
	public String getSectionName() {
		return name;
	}

	public String getSectionType() {
		return sectionType;
	}

	@Override
	public Group2 createParser(ByteInput input) throws Exception {

		long timings[];
		
		long nanoTime;
		
		// Without default Settings3 in the options, or with ones incompatible with the context,
		// nothing is read and null is returned.
		Settings3 defaults;
		defaults = (Settings3) options.get(STRINGS[33]);

		
		if (defaults == null) {
			Log.logger.error(STRINGS[12]);
			return null;
		}
		
		if (! AppContext5.isCompatible(defaults, context3))
		{
			Log.logger.error(STRINGS[9]);
			return null;
		}


		// Wall-clock start in milliseconds, used for the minutes and seconds summary at the end.
		nanoTime = System.currentTimeMillis();

		
		// The bytes available at the start count as the whole stream size when progress is
		// computed as position over this value.
		int fileSize = input.available();

		
		sections = new ArrayList<PropertyMap>();

		// Both counters restart at zero, so the counts read after a call describe only that call.
		loadedCount.set(0);
		totalCount.set(0);
		
		PropertyMap db_;
		
		db_ = new PropertyMap();
		
		// Of these ten slots, loadChunk fills 0 to 5 with nanoseconds spent parsing, transforming,
		// locating the parent node, looking up its group, setting attributes and adding.
		timings = new long[10];
		PropertyMap meta = readMeta(input, settings);
		
		
		// A meta map that fails to read ends the load with null before the root is touched.
		if (meta == null) return null;
		
		
		name = meta.getString(STRINGS[30], (String) null);
		sectionType = meta.getString(SECTION_TYPE_KEY, (String) null);
		
		
		boolean ch1patternCreate = false;
		boolean onlyOverwriteRefs = false;
		boolean endOfRoute = false;
		
		String groupNameStartsRoute = (String) meta.get(STRINGS[6]);
		if (groupNameStartsRoute != null) {

			for (String part : groupNameStartsRoute.split("")) {
				
				part = part.trim();
				
				String subparts[] = part.split("");
				
				String sub = subparts[0].trim().toLowerCase();
				if (sub.equals(STRINGS[50])) {
					ch1patternCreate = true;
				} else if (sub.equals(STRINGS[31])) {
					if (subparts.length == 2)
					{
						path = subparts[1].trim();
					}
				} else if (sub.equals(STRINGS[58])) {
					onlyOverwriteRefs = true;
				} else if (sub.equals(STRINGS[46])) {
					endOfRoute = true;
					Log.logger.debug(STRINGS[54]);
				}
				
			}
			
		}
		
		boolean embeddedTransposition;
		
		
		// In creation mode the flag stays false; otherwise it is true when the meta value differs
		// from the target name, ignoring case and outer spaces, and the root stores its negation.
		if (ch1patternCreate)
		{
			embeddedTransposition = false;
			
		} else
			embeddedTransposition = ! ((String) meta.get(STRINGS[42])).toLowerCase().trim().equals(targetName.toLowerCase().trim());
		
		Group2 parent = (Group2) options.get(STRINGS[49]);

		boolean offset = options.getBoolean(STRINGS[41], false);
		
		
		Color color = (Color) options.get(STRINGS[47]);


		BitMask mModelMask = (BitMask) options.get(STRINGS[14]);
		
		
		File select = (File) options.get(STRINGS[23]);


		// Chunk limit; the default Integer.MAX_VALUE never stops the loop, since loadedCount
		// cannot exceed it.
		int chunkKey = options.getInt(STRINGS[4], Integer.MAX_VALUE);
		
		
		boolean autoOriented = options.getBoolean(STRINGS[24], true);

		
		boolean debugParsing = options.getBoolean(STRINGS[11], true);
		
		
		Group2 result;
		
		
		if (! endOfRoute)
		{
			// The root gets new data on each load: the meta map, the meta entry under STRINGS[13]
			// wrapped as its header, and the negated embedding flag whose key loadChunk later
			// tests.
			root.setData(new PropertyMap());
			root.setName(targetName);
			PropertyMap rootProps = root.getData();
			
			rootProps.put(STRINGS[0], meta);
			
			PropertyMap property = new PropertyMap();
			property.put(STRINGS[8], meta.get(STRINGS[13]));
			
			rootProps.put(STRINGS[56], property);
			
			rootProps.put(STRINGS[19], Boolean.valueOf(! embeddedTransposition));
			
			List<SceneNode> registry = new ArrayList<SceneNode>();

			List<SceneNode> topNodes = new ArrayList<SceneNode>();
			
			HashMap<Integer, SceneNode> connections = new HashMap<Integer, SceneNode>();
			
			// First pass: the stream gives the header count, then one header map per node; a
			// header that fails to read is skipped and makes no node.
			int exportAngles = input.readInt();
			
			
			for (int activation = 0; activation < exportAngles; ++activation) {
				
				PropertyMap conditions = readHeader(input, name, path);
				

				if (conditions == null) continue;

				int parentID = (Integer) conditions.get(STRINGS[62]);
				
				String nodeName = (String) conditions.get(STRINGS[35]);
				
				int targetID = conditions.containsKey(STRINGS[57]) ? (Integer) conditions.get(STRINGS[64]) : Integer.MIN_VALUE;
				

				SceneNode node = new SceneNode();
				
				registry.add(node);
				
				node.setData(new PropertyMap());
				property = node.getData();
				property.put(STRINGS[56], conditions);
				
				
				node.setName(onlyOverwriteRefs ? targetName : nodeName);

							
				// Nodes are indexed by their own id so the second pass and the chunks can find
				// them; with a duplicate id this map keeps only the later node, though both stay
				// in the registry.
				connections.put(parentID, node);
				
				if (targetID == Integer.MIN_VALUE) {
					Log.logger.debug(STRINGS[1] + node.getName() + STRINGS[63] + parentID);

					topNodes.add(node);
				}
				
			}
			

			// Second pass, run once all ids are known: a node whose target id names a registered
			// node goes below it, and any other goes directly below the root, so headers may come
			// in any order.
			for (SceneNode entry : registry) {
				
				property = entry.getData();
				PropertyMap partner = (PropertyMap) property.get(STRINGS[56]);
				((Integer) partner.get(STRINGS[40])).intValue();
				
				int entryID2 = partner.containsKey(STRINGS[64]) ? (Integer) partner.get(STRINGS[64]) : Integer.MIN_VALUE; 
				
				
				SceneNode val;
				
				
				val = null;
				
				if (entryID2 != Integer.MIN_VALUE)
					val = connections.get(entryID2);
				
				if (val != null) {
					val.addChild(entry);
				}
				
				else{
					root.addChild(entry);
				}
				
			}
			
			Log.logger.debug(STRINGS[59]);
			
			// buildRecord turns the node tree into groups under the parent and fills dataStore,
			// which loadChunk then uses to find each chunk's group.
			PropertyMap dataStore = new PropertyMap();
			result = buildRecord(parent, root, options2, defaults, color, autoOriented, offset, settings, dataStore);
			
			if (result != null)
				result.setLoader(this);
			
			results.put(STRINGS[48], result);
			root.setReady(true);
			Log.logger.debug(STRINGS[53]);
			
			
			// A leading boolean says whether a chunk count follows; with it the loop runs that
			// many times, without it until no bytes remain.
			boolean countGiven = input.readBoolean();
			int quadrantId = 0;

			if (countGiven) {
				quadrantId = input.readInt();
			}

			int say = 0;

			while (countGiven ? quadrantId-- > 0 : input.available() > 0) {

				if (loadedCount.get() > chunkKey)
					break;

				try {
					input.available();
				} catch (Exception e) {
					Log.logger.error(STRINGS[34]);
					break;
				}


				// Example: at position 5230 of 10000 bytes pixel is 52.3; if the last whole
				// percent was 51, say becomes 52 and both the listener and reportProgress are
				// told, otherwise nothing is reported.
				long now = input.position();
				
				float pixel = ((float) now * 100) / fileSize;
				
				
				if (Math.floor(pixel) != say) {
					
					say = (int)Math.floor(pixel);
					
					if (progressListener2 != null)
						progressListener2.accept(pixel);
					
					reportProgress(now, (long) fileSize);

				}


				Node2 childDesc = loadChunk(input, name, path, debugParsing, getContext(),
						mModelMask, select, autoOriented, offset,
						null, context3, connections, root, dataStore, settings,
						timings, db_, loadedCount, totalCount);
				
				// A null chunk ends the loop, since it means a parse failure, an unsupported chunk
				// or an empty parse; filtered chunks come back non-null and the loop goes on.
				if (childDesc == null)
					break;
				
			}

			
			if (settings != null) {
				settings.addValue(SectionFile2.headerFourth, STRINGS[16] + loadedCount);
			}
			

			// db_ maps each type code to the number of chunks of that type that loadChunk added,
			// and each pair is noted in the settings.
			for (Object item : db_.entrySet()) {

				Map.Entry equipData = (Map.Entry) item;
				int encoding = (Integer) equipData.getKey();
				int loader = (Integer) equipData.getValue();
				
				if (settings != null) {
					settings.addValue(SectionFile2.headerFourth,
							STRINGS[5] + Node2.typeName(encoding) + STRINGS[61] + loader);
				}
				
			}

			// Example: 125000 ms gives 125 s, which prints as 2 minutes and 5 seconds.
			long elapsed = (System.currentTimeMillis() - nanoTime) / 1000L;

			long minutes = elapsed / 60L;
			long seconds = elapsed - 60L * minutes;

			Log.logger.info(String.format(STRINGS[15], Long.valueOf(minutes), Long.valueOf(seconds)));

			Log.logger.info(String.format(STRINGS[28]));

			// Each timing slot holds nanoseconds, so dividing by 1E09 and truncating logs whole
			// seconds.
			Log.logger.info(STRINGS[44] + (int)(timings[0] / 1E09)); 
			Log.logger.info(STRINGS[45] + (int)(timings[1] / 1E09));
			Log.logger.info(STRINGS[20] + (int)(timings[2] / 1E09));
			Log.logger.info(STRINGS[55] + (int)(timings[3] / 1E09));
			Log.logger.info(STRINGS[22] + (int)(timings[4] / 1E09));
			Log.logger.info(STRINGS[7] + (int)(timings[5] / 1E09));
			
		} else {
			
			// Single-group branch: two UTF markers must match fixed values, ignoring case, or the
			// load returns null before any chunk is read.
			String transposition = input.readUTF();
			if (! STRINGS[25].equalsIgnoreCase(transposition))
				return null;
			
			String transition = input.readUTF();
			if (! STRINGS[37].equalsIgnoreCase(transition))
				return null;
			
			// With the overwrite option the group takes the target name; otherwise readGroup names
			// it after the model.
			result = readGroup(input, name, path, parent, (onlyOverwriteRefs ? targetName : null), root.getDescription(), color, defaults, autoOriented, offset, ch1patternCreate, debugParsing, getContext(), mModelMask, select, settings, timings, db_, loadedCount, totalCount);

			
			if (result != null)
				result.setLoader(this);
			
			
			results.put(STRINGS[48], result);
		}
		
		
		// The model info is replaced on each call that gets this far, with the name and path taken
		// from the meta data.
		target = new ModelInfo();
		target.format = ExportFormat.MSZ.toString();
		target.name = name;
		target.path = path;
		target.endOfRoute = endOfRoute;
		
		return result;
	}

	/**
	 * Reads a map as the stream stores it: its entry count, then per entry a UTF key and a value with a
	 * one-byte tag (0 none, 'Z' boolean, 'I' int, 'J' long, 'D' double, 'S' UTF text, 'M' a nested map).
	 */
	static PropertyMap readMap(ByteInput input) throws java.io.IOException {
		// Example: the entry ("size", 7) is stored as the UTF key, the byte 'I', then the four
		// bytes of 7.
		int count = input.readInt();
		PropertyMap map = new PropertyMap();
		for (int i = 0; i < count; i++) {
			String key = input.readUTF();
			int tag = input.readByte();
			Object value;
			switch (tag) {
			case 0:
				value = null;
				break;
			case 'Z':
				value = Boolean.valueOf(input.readBoolean());
				break;
			case 'I':
				value = Integer.valueOf(input.readInt());
				break;
			case 'J':
				value = Long.valueOf(input.readLong());
				break;
			case 'D':
				value = Double.valueOf(input.readDouble());
				break;
			case 'S':
				value = input.readUTF();
				break;
			case 'M':
				// Nested maps recurse, so a map can hold maps to any depth; an unknown tag throws,
				// and the rest of the stream is not read.
				value = readMap(input);
				break;
			default:
				throw new java.io.IOException("unknown value tag " + tag + " of " + key);
			}
			map.put(key, value);
		}
		return map;
	}

	/** Writes a map as {@link #readMap} reads it; values of other kinds are written as their text. */
	static void writeMap(java.io.DataOutputStream out, PropertyMap map) throws java.io.IOException {
		out.writeInt(map.size());
		for (Map.Entry<Object, Object> entry : map.entrySet()) {
			// Keys are stored as text, so a non-string key reads back as its String form.
			out.writeUTF(String.valueOf(entry.getKey()));
			Object value = entry.getValue();
			if (value == null) {
				out.writeByte(0);
			} else if (value instanceof Boolean) {
				out.writeByte('Z');
				out.writeBoolean((Boolean) value);
			} else if (value instanceof Integer) {
				out.writeByte('I');
				out.writeInt((Integer) value);
			} else if (value instanceof Long) {
				out.writeByte('J');
				out.writeLong((Long) value);
			} else if (value instanceof Double) {
				out.writeByte('D');
				out.writeDouble((Double) value);
			} else if (value instanceof PropertyMap) {
				out.writeByte('M');
				writeMap(out, (PropertyMap) value);
			} else {
				// Any other value, such as a Float, is stored as text under 'S' and so reads back
				// as a String.
				out.writeByte('S');
				out.writeUTF(value.toString());
			}
		}
	}

	/** The meta data at the head of the stream, each entry noted in the settings; null when it cannot be read. */
	static PropertyMap readMeta(ByteInput input, SectionFile2 settings) {
		try {
			PropertyMap meta = readMap(input);
			if (settings != null) {
				for (Map.Entry<Object, Object> entry : meta.entrySet()) {
					// Each entry is added to the fourth header as key, a space, then value.
					settings.addValue(SectionFile2.headerFourth, entry.getKey() + " " + entry.getValue());
				}
			}
			return meta;
		} catch (java.io.IOException e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
	}

	/** The header of a node of the named model; null when it cannot be read. */
	static PropertyMap readHeader(ByteInput input, String name, String path) {
		try {
			return readMap(input);
		} catch (java.io.IOException e) {
			// The model name and path prefix the error so the failing node can be traced;
			// createParser then skips that header.
			Log.logger.error(name + " " + path + ": " + Log.describe(e));
			return null;
		}
	}

	/** Reads the chunks that follow into a new group below the parent, named as the target or the model. */
	static Group2 readGroup(ByteInput input, String name, String path, Group2 parent, String targetName, String description,
			Color color, Settings3 defaults, boolean autoOriented, boolean offset, boolean create, boolean debugParsing,
			Transform runner, BitMask mask, File select, SectionFile2 settings, long[] timings, PropertyMap typeCounter,
			AtomicInteger loadedCount, AtomicInteger totalCount) throws java.io.IOException {
		// Without a parent the group gets no context and is attached nowhere.
		Group2 group = new Group2(parent != null ? parent.getContext() : null);
		group.setName(targetName != null ? targetName : name, false);
		if (description != null)
			group.getProperties().put("description", description);
		if (color != null)
			group.setColor(color, false);
		if (parent != null)
			parent.addGroup(group, false);
		// The group's settings take strict, hidden and config from the defaults, each false or
		// null when there are no defaults.
		Settings3 state = Settings3.create(defaults, defaults != null && defaults.isStrict(), defaults != null && defaults.isHidden(),
				defaults != null ? defaults.getConfig() : null, group);
		// Chunks are read until the stream is empty or loadChunk returns null; passing the
		// settings and no node map sends each chunk to this group.
		while (input.available() > 0) {
			if (loadChunk(input, name, path, debugParsing, runner, mask, select, autoOriented, offset, state, null, null, null,
					null, settings, timings, typeCounter, loadedCount, totalCount) == null)
				break;
		}
		return group;
	}

	/** A new entry below the parent entry for the record, else for a new group below the parent's group. */
	static Settings3 createState(Group2 record, PropertyMap header, AppContext4 options, String name, String description,
			Color color, Settings3 parent, boolean autoParent, boolean textures, SectionFile2 sections) {
		// A given record is reused and only renamed and filled; otherwise a new group is made and
		// hung below the parent's group when there is one.
		Group2 group = record;
		if (group == null) {
			group = new Group2(options);
			if (parent.getGroup() != null)
				parent.getGroup().addGroup(group, false);
		}
		group.setName(name, false);
		if (description != null)
			group.getProperties().put("description", description);
		// Header entries are copied after the description, so a header key "description" replaces
		// it.
		if (header != null)
			group.getProperties().putAll(header);
		if (color != null)
			group.setColor(color, false);
		// The returned settings share the parent's strict, hidden and config values and point at
		// this group.
		return Settings3.create(parent, parent.isStrict(), parent.isHidden(), parent.getConfig(), group);
	}

	protected SceneNode root = new SceneNode();

	/**
	 * Name given to the root, compared with the meta data, and used for nodes or the group when
	 * overwriting is on.
	 */
	private String targetName = "";
	/** The path of the model the stream names in its meta data, or null. */
	private String path;

	/**
	 * Parses one chunk and places it: with settings given it goes to their group, otherwise to the
	 * group that dataStore holds for the node matching the chunk's parent id. Returns null on a
	 * parse failure, an unsupported chunk or an empty parse, which stops the callers' loops; a
	 * chunk filtered by type is returned but not added.
	 */
	public static Node2 loadChunk(ByteInput input, String baseName, String nickName, boolean debugParsing, Transform runner, BitMask mMask2,
			File movieDataFolder, boolean asDirection2, boolean reduceThrasher, Settings3 mDefaults, Config2 context,
			Map<Integer, SceneNode> nodesByOffset, SceneNode owner, PropertyMap dataStore,
			SectionFile2 settings, long[] timings, PropertyMap typeCounter, @NotNull2 AtomicInteger loadedCount,
			@NotNull2 AtomicInteger totalCount) {

		long start1;

		start1 = System.nanoTime();
		
		Node2 fc = null;
		try {
			// A parse exception is logged and returns null without touching either counter.
			fc = FileParser.parse(input, context, baseName, nickName, debugParsing);
		} catch (Exception e) {
			Log.logger.error(STRINGS[2]);
			Log.logger.error(Log.describe(e));
			return null;
		}
		
		// unsupported chunks are reported and dropped
		if (fc != null && ! fc.isSupported()) {
			if (settings != null) {
				settings.addValue(STRINGS[43], fc.getName());
			}
			fc = null;
		}
		

		String returnTree = "";
		String preferredModeName = "";
		
		if (fc == null) {
			totalCount.incrementAndGet();
			return null;
		}
		
		// chunks of types outside the allowed set are counted and not added
		if (AppContext4.allowedTypes != null && ! AppContext4.allowedTypes.contains(fc.getTypeCode())) {
			totalCount.incrementAndGet();
			return fc;
		}
		
		
		// Slot 0 gets time only for chunks that pass both filters.
		if (timings != null)
			timings[0] += System.nanoTime() - start1;
		
		
		start1 = System.nanoTime();

		if (runner != null)
			fc.applyTransform(runner, null, false, false, false, false);
		
		if (timings != null)
			timings[1] += System.nanoTime() - start1;

		
		start1 = System.nanoTime();

		Group2 parent;
		Settings3 defaults;
		if (mDefaults != null) {
			
			defaults = mDefaults;
			parent = defaults.getGroup();
			
		} else {

			// The chunk's parent id keys into the node map; with no match the chunk goes to the
			// owner, or to its first child when the owner carries the key createParser puts on the
			// root and has children.
			SceneNode current1 = nodesByOffset.get((int) fc.getParentId());
			if (current1 == null) {
				
				current1 = owner;
				if (owner.getData() != null && owner.getData().containsKey(STRINGS[19]) && owner.hasChildren()) {
					current1 = owner.getChild(0);
					
				}
			}
			
			if (timings != null)
				timings[2] += System.nanoTime() - start1;

			
			start1 = System.nanoTime();
			
			
			parent = (Group2) dataStore.get(current1);
			defaults = (Settings3) dataStore.getValue(current1);
			
			if (timings != null)
				timings[3] += System.nanoTime() - start1;

			
			start1 = System.nanoTime();

			
			PropertyMap props = current1.getData();
			returnTree = props.getString(STRINGS[29], "");
			
			preferredModeName = current1.getData().getString(STRINGS[32], "");
			
		}
		
		// The STRINGS[3] attribute joins the node's STRINGS[29] value with the chunk name; empty
		// node values set neither attribute.
		if (! "".equals(returnTree))
			fc.setAttribute(STRINGS[3], returnTree + "" + fc.getName(), false);
		
		if (! "".equals(preferredModeName))
			fc.setAttribute(STRINGS[60], preferredModeName, false);

		
		if (timings != null)
			timings[4] += System.nanoTime() - start1;

		
		start1 = System.nanoTime();

		int type = fc.getTypeCode();
		
		loadedCount.incrementAndGet();

		// With the direction flag and a context counter, the chunk goes to the counter with its
		// settings and mask; otherwise it is added straight to the parent group.
		if (asDirection2 && context != null && context.getCounter() != null) {

			context.getCounter().addNode(fc, defaults, mMask2, reduceThrasher, type, movieDataFolder);

		} else
			parent.add(fc);
		
		
		fc.finish();

		if (timings != null)
			timings[5] += System.nanoTime() - start1;

		
		start1 = System.nanoTime();

		// Type counts use Integer keys and Integer values; the first chunk of a type stores 1.
		if (typeCounter != null) {
			int count = typeCounter.getInt(Integer.valueOf(fc.getTypeCode()), 0);
			typeCounter.put(Integer.valueOf(fc.getTypeCode()), Integer.valueOf(count + 1));
		}
		
		// Logs at every 10000th loaded chunk.
		if (loadedCount.get() % (10 * 1000) == 0)
			Log.logger.debug(STRINGS[51] + loadedCount.get());

		return fc;
	}


	/**
	 * Does nothing: this loader reads only the binary stream.
	 */
	@Override
	public void readAllLines(InputStreamReader fileReader) throws Exception {


	}

	/**
	 * Recursively turns a SceneNode tree into groups and records each node's group and settings in
	 * the data store; returns null when the node or the parent settings are missing.
	 */
	public static Group2 buildRecord(Group2 _record, SceneNode top_node, AppContext4 options, Settings3 parent_,
			Color color, boolean tryAutoparenting, boolean textures, SectionFile2 sections, PropertyMap _dataStore) {

		if (top_node == null || parent_ == null ) return null;
		
		Group2 record;
		Settings3 defaults;
		boolean passThrough = top_node.getData().getBoolean(STRINGS[38], false);
		boolean hasChildren = top_node.hasChildren();
		// A pass-through node with children makes no group of its own: its first child takes its
		// place with the same record, and its other children are not visited.
		if (passThrough && hasChildren) {

			record = buildRecord(_record, (SceneNode) top_node.getChildren().get(0), options, parent_, color, tryAutoparenting, textures, sections, _dataStore);
			
		} else {
			
			// For the parentless root with children, fixed lines are appended to the first child's
			// STRINGS[10] params text through ObjectProperties, and the result is stored back
			// under STRINGS[27].
			if (hasChildren && top_node.getParent() == null)
			{
			
				PropertyMap params1 = (PropertyMap) ((SceneNode) top_node.getChildren().get(0)).getData().get(STRINGS[10]);
				
				String startUp = params1 != null ? (String) params1.get(STRINGS[18]) : null;
				
				ObjectProperties props = new ObjectProperties();
				if (startUp != null)
					props.parseLines(startUp);

				props.parseLines(STRINGS[17]);
				if (params1 != null) {
					params1.put(STRINGS[27], props.toLineString());
				}
			}
			

			defaults = createState(_record, (PropertyMap) top_node.getData().get(STRINGS[56]), options, top_node.getName(), top_node.getDescription(),
					color, parent_, tryAutoparenting, textures, sections);

			record = defaults.getGroup();

			
			// The store maps the node to both its group and its settings, which loadChunk reads
			// back through get and getValue.
			_dataStore.put(top_node, record, defaults);
			
			if (top_node.getChildren() != null) {
				
				Iterator entities = top_node.getChildren().iterator();
				while (entities.hasNext()) {
					// Children get no record, so each makes a new group below this node's group.
					buildRecord(null, (SceneNode) entities.next(), options, defaults, color, tryAutoparenting, textures, sections, _dataStore);
					
				}
			}
			

			return record;
		}
		

		return record;
	}
}
