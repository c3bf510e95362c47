package unnamed;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;
import java.util.Iterator;

import geometry.Transform2;
import org.apache.commons.io.FilenameUtils;

/**
 * Scene file import step: parses a file into a block tree and builds a
 * scene group hierarchy from it.
 */
public class FileImporter extends BaseStep {
	
	private static final String[] strings;
	static {
		final String temp[] = new String[4];
		int temp_index = 0;
		// two encoded blocks of length-prefixed pieces, each with its own key
		final String temp_blocks[] = { "", "" };
		final char temp_first[] = { 4, 0x15 };
		final int temp_keys[] = { 51, 27 };
		for (int temp_n = 0; temp_n < temp_blocks.length; temp_n++) {
			final String temp_str1 = temp_blocks[temp_n];
			final int temp_len = temp_str1.length();
			final int temp_k = temp_keys[temp_n];
			char temp_c = temp_first[temp_n];
			int temp_i = -1;
			do {
				++temp_i;
				final char temp_chars[] = temp_str1.substring(temp_i, temp_i + temp_c).toCharArray();
				int temp_b = 0;
				do {
					temp_chars[temp_b] ^= temp_k ^ ((temp_b % 7 == 0) ? 0x79 : ((temp_b % 7 == 1) ? 0x26 : ((temp_b % 7 == 2) ? 0xd : ((temp_b % 7 == 3) ? 0x37 : ((temp_b % 7 == 4) ? 0x2a : ((temp_b % 7 == 5) ? 0x6f : 0x77))))));
					++temp_b;
				} while (temp_b < temp_chars.length);
				temp[temp_index++] = new String(temp_chars).intern();
				temp_i += temp_c;
				if (temp_i < temp_len) {
					temp_c = temp_str1.charAt(temp_i);
				}
			} while (temp_i < temp_len);
		}
		strings = temp;
	}
	
	/** Create a new scene file import step.
	 *  @param _v the parent context 
	 *   */
	public FileImporter(final Document2 _v) {
		super(_v);
	}

	/**
	 * open an input file, process it and return the scene graph node
	 * @param _v the parent context 
	 * @return a set of components that define the imported scene details
	 */
	public static Group2 create(final Document2 _v) {
		final FileImporter _fileImporter = new FileImporter(_v);
		final Group2 result = _fileImporter.createRoot();
		_v.setBufferSize(_fileImporter.getTotalCount()
				,_fileImporter.getSkippedCount());
		return result;
	}

	/**
	 * parse the input file and create a scene structure -  top-level method
	 *
	 * @return the common root, or null if nothing could be read
	 */
	@Override
	public Group2 createRoot(){
		final PipelineFileParser parser = parse();
		if (parser == null) {
			return null;
		}
		final Block block = parser.getHeadNode();
		if (block == null) {
			return null;
		}
		logCounts();
		return buildScene(block);
	}

	/**
	 * create a block tree structure and correct nodes attached to the wrong parent
	 * @return the parser holding the parsed blocks, or null if the file could not be parsed
	 */
	public PipelineFileParser parse() {
		super.bindProgress(getContext());
		// reuse configuration from the existing lookup
		context.add(AppContext5.lookup(context.getLookup(), Config2.class));
		PipelineFileParser _node_parser = new PipelineFileParser();
		_node_parser.setContext(getContext().getListener());
		_node_parser.setProgressListener(progressListener);
		try {
			_node_parser.load(getOutputFile());
		} catch (Exception e) {
			Log.Log.error(strings[2] + 
					getOutputFile());
			Log.Log.error(Log.toText(e));
			return null;
		}
		// strip off the extension before we name the tree after the file
		_node_parser
		.applyName(FilenameUtils.getBaseName(getOutputFile().getName()));
		// collect some statistics before processing
		totalCount = _node_parser.getNodeCount();
		skippedCount = _node_parser.getElementCount(); 
		traverse(_node_parser.getHeadNode());
		return _node_parser;
	}
	
	private  boolean traverse(final SceneNode root) {
		return root != null && processTree(root);
	}
	
	/**
	 * detect and correct nodes attached to the wrong parent during parsing,
	 * visiting the tree breadth-first
	 * @param root SceneNode
	 * @return boolean
	 */
	private  boolean processTree(final SceneNode root) {

		final Deque<SceneNode> queue = new ArrayDeque<>();
		queue.add(root);
		do {
			final SceneNode _node = queue.pollFirst();
			fixNodeName(_node, root);
			queue.addAll(_node.getChildren());
		} while (!queue.isEmpty());
		return true;
	}
	
	/**
	 * search tree structure using path elements 
	 * @param path the names to follow, one per level
	 * @param root the node to start from
	 * @return the node found, or null
	 */
	public static  SceneNode findNodeByPath(final Collection<String> path, final SceneNode root) {
		if (null == root)
			return null;

		SceneNode result = root;
		for (final String elem : path) {
			final SceneNode _node = result.findByName(elem,false);
			if (null == _node) return null;
			result = _node;
		}
		return result;
	}
	
	/**
	 * If the node's description names a parent other than its current one,
	 * search the tree for a node with that key and move this node to it.
	 *
	 * @param tail the node to check
	 * @param root the root of the tree to search
	 * @return true if the node's parent agrees or the node was moved
	 */
	private  boolean fixNodeName(final SceneNode tail, final SceneNode root) {
		
		if (tail == null) return false;
		
		String key, temp;
		if (StringUtility.isBlank(key = (temp= tail.getDescription())))
			return false;
		else
			temp = (null == tail.getParent()) ? "" : tail.getParent().getTitle();
		
		// if the value and the parent name agree, there is nothing to do
		if (temp.equals(key))
			return true;

		SceneNode p;
		if (null == (p = root.findByKey(key, true)))
			return false;
		Log.Log.warn(String.format(strings[3],
				tail.getName(),
				(tail.getParent() == null) ? strings[0] : tail.getParent().getName(),
						temp,
						p.getName()));
		tail.moveTo(p);
		return true;
	}

	/**
	 * generate a scene from a generic block-diagram
	 * @param block SceneNode
	 * @return a new scene graph node representing the block
	 */
	protected Group2 buildScene(final Block block) {
		if (block == null)
			return null;
		if (strict) {
			block.setFlag(true);
			}
		final Group2 group = createRootGroup(block);

		AbstractModelLoader.createGroup(group
				,getOutputFile()
				,ExportFormat.ATT
				,getContext().isStrict()
				,getContext().isHidden()
				,true
				,getContext().isTrimmed()
				,getContext().isVisible()
				,getContext().getSelection()
				,null
				,getContext().isFinished()
				,getContext().isModified()
				,null
				,true
				,null
				,null
				,null
				);

		return group;
	}

	/**
	 * Generate a group
	 * @param block SceneNode
	 * @return a new graph node
	 */
	protected Group2 createRootGroup(final Block block) {

		final Group2 group = new Group2(getContext().getParent());
		attachChildren(block, group, Counter2.addToProject(group, getContext().getSelection()));
		return group;
	}

	/**
	 * Processing may or may not be recursive, depending on the level of nesting.
	 * @return the state created for the block's children
	 */
	private Settings3 attachChildren(final Block block, final Group2 group, Settings3 flags) {
		final boolean debug = RuntimeFlags.isVerbose();
		flags = applyState(block, flags);
		// process child nodes ; each child is attached to the parent
		final Iterator<? extends SceneNode> children = block.getChildren().iterator();
		// with the flag set, the first child is taken without checking
		if (debug) {
			attachChild(block, (Block) children.next());
		}
		while (children.hasNext()) {
			attachChild(block, (Block) children.next());
		}
		return flags;
	}

	/**
	 * attach a leaf child as a sphere, or recurse into a new subgroup
	 * @param block  the parent
	 * @param child the child to attach
	 */
	protected void attachChild(final Block block, final Block child) {
		final Config2 renderer = getContext().getRenderer();
		final boolean debug = RuntimeFlags.isVerbose();
		final AppContext4 context = getContext().getParent();
		final Settings3 childState = block.getState();
		
		if (child.hasChildren() == false) {
			child.setState(childState);
			final SphereItem plot = new SphereItem(context, renderer);
			plot.setName(child.getName(), false);
			plot.setTransform(child.getTransform());
			plot.setRadius(0.2, false);
			plot.setTimestamp(DateTimes.now(), false);
			if (getContext().isStrict() && renderer != null && renderer.getCounter() != null) {
				final Flags2 fl = getContext().getSettingsCopy();
				fl.setFlagP(false);
				fl.setFlagM(true);
				fl.setFlagO(false);
				renderer.getCounter().add(plot, childState, fl, getContext().isHidden(), -1, null);
				if (!debug) return ;
			}
			childState.getGroup().addItem(plot);
			if (!debug) return ;
		}
		final Group2 group = new Group2(context);
		childState.getGroup().addGroup(group, false);
		attachChildren(child, group, childState);
	}

	@Override
	public boolean isExportable() {
		return true;
	}

	/**
	 * Combine the state of this block with another and return a new state
	 * The obtained state is attached to the source block.
	 * @param block the block being processed
	 * @param state  the state inherited from the parent
	 * @return a new state for the children, modified by this block's parameters.
	 */
	protected Settings3 applyState(final Block block, final Settings3 state) {
		String timeSeriesDescription;
		Date timeSeries_t1, timeSeries_t2;
		Transform2 transform;
		Group2 group = state.getGroup();
		group.setName(block.getName(), false);
		final boolean debug = RuntimeFlags.isVerbose();
		block.setState(state);
		final String overwriteScores = null;
		final GroupAnnotation textFromScore = null;
		timeSeriesDescription = null;
		timeSeries_t1 = DateTimes.now();
		timeSeries_t2 = timeSeries_t1;
		transform = block.getTransform();
		if (isExportable()) {
			// get the global transform using the parent transform
			final Block ancestor = (Block) block.getParent();
			final Transform2 combined = TransformUtil
			.combine(new Transform2[] { (ancestor == null) ? null : ancestor.getTransform(), transform })
			;
			block.setTransform(combined);
			if (!debug) transform = combined;
		}

		if (transform != null) {
			timeSeriesDescription = strings[1] + TransformUtil.describe(transform);
		}

		group.setStartTime( (timeSeries_t1 == null) ? DateTimes.now() : timeSeries_t1);
		group.setEndTime(	(timeSeries_t2 == null) ? DateTimes.now() : timeSeries_t2);
		if (overwriteScores != null) {
			group.setKeyName(overwriteScores, false);
		}
		if (textFromScore != null) {
			group.addAnnotation(textFromScore, false);
		}
		group.getProperties().put("description", timeSeriesDescription);
		// create new state for children
		final Settings3 result = Settings3.create(state, getContext().isStrict(), getContext().isHidden(), getContext().getRenderer(), 
				group);
		block.setState(result);
		return result;
	}

}
