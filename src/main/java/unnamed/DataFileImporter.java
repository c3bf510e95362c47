package unnamed;

import java.util.Date;
import java.util.Iterator;

import geometry.Transform2;

/** This operation is largely similar to FileImporter.
 */
public class DataFileImporter extends BaseStep {
	private static final String[] strings;
	static {
		final String temp[] = new String[2];
		int temp_index = 0;
		final String temp_str1 = "";
		final int temp_len = temp_str1.length();
		char temp_c = 0x15;
		int temp_i = -1;
		// length-prefixed encoded pieces
		do {
			++temp_i;
			final char temp_chars[] = temp_str1.substring(temp_i, temp_i + temp_c).toCharArray();
			int temp_b = 0;
			do {
				temp_chars[temp_b] ^= 79 ^ ((temp_b % 7 == 0) ? 0x2f : ((temp_b % 7 == 1) ? 0x20 : ((temp_b % 7 == 2) ? 0x2 : ((temp_b % 7 == 3) ? 0x4f : ((temp_b % 7 == 4) ? 0x5c : ((temp_b % 7 == 5) ? 0x42 : 0x21))))));
				++temp_b;
			} while (temp_b < temp_chars.length);
			temp[temp_index++] = new String(temp_chars).intern();
			temp_i += temp_c;
			if (temp_i < temp_len) {
				temp_c = temp_str1.charAt(temp_i);
			}
		} while (temp_i < temp_len);
		strings = temp;
	}

	/**
	 * Create a new File import step.
	 *
	 * @param _v the parent context 
	 */
	public DataFileImporter(final Document2 _v) {
		super(_v);
	}

	/**
	 * open an input file, process it and return the scene graph node
	 * @param _v the parent context 
	 * @return a model node for imported scene details
	 */
	public static Group2 create(final Document2 _v) {
		final DataFileImporter _imp = new DataFileImporter(_v);
		final Group2 result = _imp.createRoot();
		_v.setBufferSize(_imp.getTotalCount()
				,_imp.getSkippedCount());
		return result;
	}

	/**
	 * Create a branch or leaf based on a generic parsed structure.
	 */
	@Override
	public Group2 createRoot(){
		super.bindProgress(getContext());
		// the configuration lookup is registered before parsing
		context.add(AppContext5.lookup(context.getLookup(), Config2.class));
		final PipeSpecParser np = new PipeSpecParser();
		np.setContext(getContext().getListener());
		np.setProgressListener(progressListener);
		try {
			np.load(getOutputFile());
		} catch (Exception e) {
			Log.Log.error(strings[0] + 
					getOutputFile());
			Log.Log.error(Log.toText(e));
			return null;
		}
		totalCount = np.getNodeCount();
		skippedCount = np.getElementCount()
				;
		logCounts();
		return buildScene(np.getHeadNode());
	}

	/**
	 * generate a new scene from a generic block
	 * @param block
	 * @return Group2 a subset of the scene  as an attachable scene graph
	 */
	protected Group2 buildScene(final Block block) {
		Group2 result ;
		if (block == null)
			return null;
		if (strict) {
			block.setFlag(true);
			}
		result = createRootGroup(block);

		final Document2 v = getContext();
		AbstractModelLoader.createGroup(result
				,getOutputFile()
				,ExportFormat.DATAL
				,v.isStrict()
				,v.isHidden()
				,true
				,v.isTrimmed()
				,v.isVisible()
				,v.getSelection()
				,null
				,v.isFinished()
				,v.isModified()
				,null
				,true
				,null
				,null
				,null
				);

		return result;
	}

	/**
	 * Generate a group from a generic structure
	 * @param block SceneNode
	 * @return a branch node that acts as a root for the created and attached children.
	 */
	protected Group2 createRootGroup(final Block block) {

		final Group2 group = new Group2(getContext().getParent());
		Counter2.addToProject(group, getContext().getSelection());
		attachChildren(block, group, getContext().getSelection());
		return group;
	}

	/**
	 * Processing may or may not be recursive, depending on the level of nesting.
	 *   
	 * @return the state created for the block's children
	 */
	private Settings3 attachChildren(final Block block, final Group2 group, Settings3 flags) {
		final boolean debug = RuntimeFlags.isDebug();
		flags = applyState(block, group, flags);
		final Iterator<? extends SceneNode> children = block.getChildren().iterator();
		// with the flag set, the first child is taken without checking
		if (debug) {
			attachChild(block, group, flags, (Block) children.next());
		}
		while (children.hasNext()) {
			attachChild(block, group, flags, (Block) children.next());
		}
		return flags;
	}

	/**
	 * attach a leaf child as a sphere, or recurse into a new subgroup
	 * @param block  Block
	 * @param group Group2
	 * @param flags the state to apply
	 * @param child the child to attach
	 */
	protected void attachChild(final Block block,final Group2 group, final Settings3 flags, final Block child) {
		final Config2 renderer = getContext().getRenderer();
		final boolean debug = RuntimeFlags.isVerbose();
		final AppContext4 context = getContext().getParent();
		if (child.hasChildren() == false) {
			child.setGroup(group);
			child.setState(flags);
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
				renderer.getCounter().add(plot, flags, fl, getContext().isHidden(), -1, null);
				if (!debug) return;
			}
			group.addItem(plot);
			if (!debug) return ;
		}
		// child is not a leaf node
		final Group2 g = new Group2(context);
		group.addChild(g);
		attachChildren(child, g, flags);
	}

	@Override
	public boolean isExportable() {
		return true;
	}

	/**
	 * Combine the state of this block with another and return a new state
	 * The obtained state is attached to the source block.
	 * @param block the block being processed
	 * @param group the group for the block
	 * @param state the state inherited from the parent
	 * @return Settings3
	 */
	protected Settings3 applyState(final Block block, final Group2 group, final Settings3 state) {
		String timeSeriesDescription;
		Transform2 transform;
		Date timeSeries_t1, timeSeries_t2;
		group.setName(block.getName(), false);
		block.setGroup(group);
		timeSeries_t1 = DateTimes.now();
		timeSeries_t2 = timeSeries_t1;
		transform = block.getTransform();
		final boolean debug = RuntimeFlags.isDebug();
		final String overwriteScores = null;
		final GroupAnnotation textFromScore = null;
		timeSeriesDescription = null;
		if (isExportable()) {
			// get the global transform using the parent transform
			final Block ancestor = (Block) block.getParent();
			final Transform2 combined = TransformUtil
					.combine(new Transform2[] { (ancestor == null) ? null : ancestor.getTransform(), transform })
			;
			block.setTransform(combined);
			if (debug)
				transform = combined;
		}

		if (transform != null) {
			timeSeriesDescription = strings[1] + TransformUtil.describe(transform);
		}

		group.setStartTime(
				(timeSeries_t1 == null) ? DateTimes.now() : timeSeries_t1);
		group.setEndTime(
				(timeSeries_t2 == null) ? DateTimes.now() : timeSeries_t2);
		if (overwriteScores != null) {
			group.setKeyName(overwriteScores, false);
		}
		if (textFromScore != null) {
			group.addAnnotation(textFromScore, false);
		}
		group.getProperties().put("description", timeSeriesDescription);
		// create new state for children
		final Settings3 result = Settings3.create(
				state, getContext().isStrict(), getContext().isHidden(), getContext().getRenderer(),
				group);
		block.setState(result);
		return result;
	}

}
