package unnamed;

import annotations.NotNull2;
import annotations.Nullable;
import geometry.Outline;
import geometry.Transform2;

import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.utils.picking.PickResult;

/**
 * A scene element bound to a {@code Node}, which may carry an imported
 * child model and an isolation mode for it.
 */
public class SceneItem extends WrappedElement
{
	private static final String[] strings;

	static
	{
		// the strings are stored encoded, as length-prefixed chunks in two blocks
		String[] decoded = new String[21];
		int count = decodeBlock("", (char) 13, 113, decoded, 0);
		decodeBlock("", (char) 19, 9, decoded, count);
		strings = decoded;
	}

	/** the type code of {@code SceneItem} objects */
	public static final int TYPE_CODE = 3427;

	/** the mode of isolation applied to this {@code SceneItem} */
	protected IsolationMode isolation = IsolationMode.NONE;
	private boolean locked = false;
	/** copies of the selections of the group model, bound to new nodes */
	protected List<AbstractSelection> children;

	public SceneItem()
	{
	}

	/**
	 * Instantiates a new {@code SceneItem} object within
	 * the given context bound to the given {@code Node}.
	 *
	 * @param context  the app context
	 * @param node     the wrapped object
	 */
	public SceneItem(@Deprecated @Nullable AppContext4 context, @Nullable Node2 node)
	{
		// call on WrappedElement constructor to set basic properties
		super(context, node == null? null: node.getConfig());

		// if given Node is null, return early
		if (node == null) return;
		// else, populate content with data from node
		setChild(node);

		// take the children from the group model if there is one
		EdgeLoop edgeLoop = node == null? null: node.getConfig().getEdgeLoop();
		GroupModel model = edgeLoop == null? null: edgeLoop.getModel();
		setChildren(model==null? null: model.getItems());
	}

	/**
	 * Returns a flag that determines if this {@code SceneItem} may be
	 * selected in the UI.
	 *
	 * @return  <tt>true</tt>
	 */
	@Override
	public boolean isSelectable()
	{
		return true;
	}

	/**
	 * Returns a code that indicates this {@code SceneItem} object's type.
	 *
	 * @return  the type code for a {@code SceneItem} object
	 */
	@Override
	public int getTypeCode()
	{
		return TYPE_CODE;
	}

	/**
	 * Sets the children of this {@code SceneItem} to copies of the given
	 * selections, each bound to a new node created from the selection's own
	 * node. Selections without a node are skipped.
	 *
	 * @param list  the selections to copy, may be {@code null}
	 */
	protected final void setChildren(List<AbstractSelection> list)
	{
		children = null;
		if (!CollectionUtils.isEmpty(list))
		{
			children = new ArrayList<>();
			for (AbstractSelection selection: list)
			{
				Node2 reference = selection.getNode();
				if (reference==null) continue;
				children.add(selection.copyStateFrom(DataStore.create(reference, reference.getIndex())));
			}
		}
	}

	/**
	 * Reads the transform and an optional embedded model from the given lines.
	 */
	@Override
	public void importLines(List<String> lines, ImportSettings settings)
	{
		super.importLines(lines, settings);
		child = null;
		Transform2 transform = TransformUtil.createDefault();
		List<String> modelLines = new ArrayList<>();
		// set while the lines of an embedded model are collected
		boolean inModel = false;
		for (String line: lines)
		{
			String[] tokens = line.split(strings[16]);
			String keyword = tokens[0];
			if (inModel)
			{
				if (strings[12].equals(keyword))
				{
					inModel = false;
					child = FileParser.parse(modelLines, host);
					if (child == null) Log.logger.error(strings[17]);
					continue;
				}
				modelLines.add(line);
				continue;
			}
			if (strings[13].equals(keyword))
				inModel = true;
			else if (strings[2].equals(keyword) || strings[6].equals(keyword)
				|| strings[14].equals(keyword) || strings[15].equals(keyword))
				TransformUtil.applyTokens(tokens, transform);
		}
		setTransform(transform);
		refresh();
		setActive(true);
	}

	@Override
	public void setActive(boolean active)
	{
		super.setActive(active);
		// reapply the isolation mode once active
		if (active) setIsolation(getIsolation());
	}

	@Override
	public boolean pick(PickRay ray, PickResult result)
	{
		return false;
	}

	@Override
	public Outline getOutline(int index, boolean rebuild)
	{
		return null;
	}

	/**
	 * Writes the transform, the size and, if there is one, the child model.
	 */
	@Override
	public void writeTo(@NotNull2 ExportOptions options)
	{
		try
		{
			// write transform and size values
			TransformUtil.write(getTransform(), options.getStream(), options.getVersion(), options.getFlags());
			options.getStream().writeFloat(getSize());
			// write model if there is one for this item
			options.getStream().writeBoolean(child!=null);
			if (child != null) child.writeTo(options);
		}
		catch (Exception e)
		{
			Log.logger.error(strings[7] +Log.stackTrace(e));
		}
	}

	/**
	 * Method {@code readFrom} imports this {@code SceneItem} object's
	 * transform and size values and its child model, if one is
	 * serialized in the given {@code DataInputStream}.
	 *
	 * @see FileParser
	 */
	@Override
	public boolean readFrom(DataInputStream stream, String code, String materialPrefix)
	{
		try
		{
			// read transform, size values
			Transform2 temp = TransformUtil.read(stream, false);
			if (temp!=null) setTransform(temp);
			setSize(stream.readFloat());
			// if the stream contains a model, read it as the child
			child = null;
			if (stream.readBoolean())
			{
				child = FileParser.parse(stream, host, code, materialPrefix, false);
				child.setMaterial(getLayer(), false, false);
				child.refresh();
			}
			refresh();
			setActive(true);
			return true;
		}
		catch (Exception e)
		{
			Log.logger.error(strings[1] +e.toString());
			Log.logger.error(Log.stackTrace(e));
		}
		return false;
	}

	/**
	 * Returns the child model's first count, or <tt>0</tt> without a child.
	 */
	@Override
	public int getCountA()
	{
		return child == null? 0: child.getCountA();
	}

	/**
	 * Returns the child model's second count, or <tt>0</tt> without a child.
	 */
	@Override
	public int getCountB()
	{
		return child == null? 0: child.getCountB();
	}

	/**
	 * Returns the child model's third count, or <tt>0</tt> without a child.
	 */
	@Override
	public int getCountC()
	{
		return child == null? 0: child.getCountC();
	}

	/**
	 * Returns the child model's fourth count, or <tt>0</tt> without a child.
	 */
	@Override
	public int getCountD()
	{
		return child == null? 0: child.getCountD();
	}

	@Override
	public int getPriority()
	{
		return 0;
	}

	/**
	 * Returns the label to display with this {@code SceneItem} instance,
	 * which depends on whether the item has a certain property set.
	 */
	@Override
	public String getLabel()
	{
		return getAttribute(strings[19]) == null ? strings[0] : strings[18];
	}

	/**
	 * Returns a flag that determines if the child model's display
	 * states may be switched on.
	 */
	@Override
	protected boolean shouldShowShape()
	{
		return locked;
	}

	/**
	 * Returns the isolation mode of this {@code SceneItem}.
	 */
	protected IsolationMode getIsolation()
	{
		return isolation;
	}

	@Override
	public Mesh createMesh(boolean flagA, boolean includeTexture, double sizeFactor,
		int colorCount, double scaleFactor, boolean axFlag, boolean iconFlag)
	{
		// there is no basic mesh to construct here
		return null;
	}

	@Override
	public boolean isDetached()
	{
		return false;
	}

	/**
	 * Convenience method {@code createFor()} creates a new item of the given class
	 * attached to a new node beside the given node. The item is placed in the node's
	 * layer from {@code getLayer(true)}, or in its default layer if that one is missing
	 * or read-only. Returns {@code null} if an argument is {@code null}, the node has no
	 * layers or no layer is found.
	 *
	 * @param node   the parent node
	 * @param klass  the required class of the item to create
	 * @return  the new item or {@code null}
	 */
	@Nullable
	public static <C extends SceneItem> C createFor(@Nullable Node2 node, @Nullable Class<C> klass)
	{
		if (node==null || klass==null || node.getLayers()==null) return null;
		Layer target = node.getLayers().getLayer(true);
		if (target==null || target.isReadOnly()) target = node.getLayers().getDefault();
		if (target==null) return null;

		// create a new node for the item and add it to the layers
		final Node2 f2 = DataStore.create(node, node.getIndex() + strings[9]);
		node.getLayers().add(f2, true);
		final SceneItem item = attach(f2, klass, node.getName() + strings[11], target);
		node.refreshState(false, true);
		// notify the application of the new item
		AppContext3.current().notifyCreated(item);
		return (C) item;
	}

	/**
	 * Method {@code attach()} instantiates a new item of the given class for the
	 * given {@code Node}, names it, adds it to the given {@code Layer} and reports
	 * it as added to the layer's model.
	 *
	 * @param node   the node wrapped by the new item
	 * @param klass  the class of the new item
	 * @param name   the name of the new item
	 * @param layer  the layer to add the item to
	 * @return  the new item or {@code null}
	 */
	public static <C extends SceneItem> C attach(Node2 node, Class<C> klass, String name, Layer layer)
	{
		final SceneItem item = instantiate(node, klass);
		if (item==null) return (C) item;
		item.setName(name, false);
		item.addToLayer(layer, null, true, false, false, true);
		item.initialize();
		item.rebuild();
		Log.logger.debug(strings[3] + node.getDescription());
		Log.logger.debug(strings[5] + item.getDescription());
		layer.getModel().getEvents().fire(Change.ITEM_ADDED, layer.getModel(), false, item);
		return (C) item;
	}

	/**
	 * Method {@code instantiate()} returns a new instance of the given
	 * {@code SceneItem} sub-class bound to the given {@code Node}, or
	 * {@code null} if it cannot be created.
	 *
	 * @param node  the node wrapped by the new item
	 * @param kl    the class of the new item
	 * @return  the new item or {@code null}
	 */
	@Nullable
	public static <C extends SceneItem> C instantiate(Node2 node, Class<C> kl)
	{
		try
		{
			final SceneItem item = kl
				.getConstructor(AppContext4.class, Node2.class)
				.newInstance(AppContext4.current(), node);
			item.initialize();
			item.rebuild();
			return (C) item;
		}
		catch (Exception e)
		{
			Log.logger.error(Log.stackTrace(e));
		}
		return null;
	}

	@Override
	public void refresh()
	{
		// call on super for most properties
		super.refresh();
		// apply display properties to the child model
		if (child!=null)
		{
			child.setDrawnIn3D(shouldShowShape() && isDrawnIn3D(), false);
			child.setDrawnInMap(shouldShowShape() && isDrawnInMap(), false);
			child.setDrawn(shouldShowShape() && isDrawn(), false);
		}
	}

	@Override
	public void applyPlacement(@NotNull2 ColorKind flag, boolean next, boolean propagate)
	{
		super.applyPlacement(flag, next, propagate);
		// if there is no child model, return early
		if (child==null) return;

		// apply the changed display state to the child model
		switch (flag)
		{
		case DRAWN:
			child.setDrawn(shouldShowShape() && isDrawn(), propagate);
			break;
		case DRAWN_IN_MAP:
			child.setDrawnInMap(shouldShowShape() && isDrawnInMap(), propagate);
			break;
		case DRAWN_IN_3D:
			child.setDrawnIn3D(shouldShowShape() && isDrawnIn3D(), propagate);
			break;
		}
	}

	@Override
	public void detach(boolean unsynched)
	{
		// unset isolation before detaching
		setIsolation(IsolationMode.NONE);
		super.detach(unsynched);
	}

	/**
	 * Sets the isolation mode of this {@code SceneItem} and applies it to
	 * the child model in the associated group model.
	 *
	 * @param mode  the isolation mode
	 * @return  <tt>false</tt> if there is no group model, else the result
	 *    of applying the mode in it
	 */
	public boolean setIsolation(IsolationMode mode)
	{
		this.isolation = mode;
		GroupModel model = getGroupModel();
		if (model == null) return false;
		return model.applyIsolation(child, this.isolation);
	}

	/**
	 * Returns the {@code GroupModel} of this item's group, if there is one.
	 *
	 * @return  the group model or {@code null}
	 */
	@Nullable
	public GroupModel getGroupModel()
	{
		EdgeLoop edgeLoop = getConfig() == null? null: getConfig().getEdgeLoop();
		return edgeLoop == null? null: edgeLoop.getModel();
	}

	@Override
	public AccessMode getPropertyAccess(Property property, Object object)
	{
		Visibility visibility = property.getAttribute(Visibility.class);
		if (visibility != null)
		{
			return isFrozen() ? AccessMode.READ_ONLY : AccessMode.ENABLED;
		}
		return super.getPropertyAccess(property, object);
	}

	@Override
	public boolean setPropertyValue(Property p, Object owner, boolean adjust)
	{
		// fetch declared access type; if none, then call on super
		Visibility access = p.getAttribute(Visibility.class);
		if (access == null) return super.setPropertyValue(p, owner, adjust);
		Object value = getPropertyValue(p);
		boolean accepted = false;
		switch (access)
		{
		case IGNORE:
			accepted = true;
			break;
		case EXCLUDE:
			accepted = true;
			break;
		case ISOLATE:
			accepted = true;
			break;
		default:
			Log.logger.error(strings[10] + getClass().getSimpleName() + strings[8] + p + "");
		}
		if (accepted) firePropertyChange(p, value, true, adjust, adjust);
		return accepted;
	}

	@Override
	public Object getPropertyValue(Property property)
	{
		// fetch declared visibility; if none, then call on super
		Visibility visibility = property.getAttribute(Visibility.class);
		if (visibility == null) return super.getPropertyValue(property);
		// report whether the isolation mode matches the visibility
		switch (visibility)
		{
		case ISOLATE:
			return getIsolation() == IsolationMode.ISOLATE;
		case EXCLUDE:
			return getIsolation() == IsolationMode.EXCLUDE;
		case IGNORE:
			return getIsolation() == IsolationMode.NONE;
		default:
			Log.logger.error(strings[4] + getClass().getSimpleName() + strings[20] + property + "");
			return null;
		}
	}

	@Override
	public boolean isVisible()
	{
		return true;
	}

	@Override
	public boolean isExpandable()
	{
		return true;
	}

	/**
	 * Returns the auto-update setting of the application context, or
	 * {@code false} if it is not available.
	 */
	@Override
	public boolean isAutoUpdate()
	{
		return (Boolean) AppContext4.lookup(AppContext4::isAutoUpdateEnabled, false);
	}

	@Override
	public boolean isTransient()
	{
		// NB: SceneItem is never transient
		return false;
	}

	@Override
	public int getDimension()
	{
		return 3;
	}

	@Override
	public boolean writeBounds(ByteBuffer buffer)
	{
		// write the half extents of the shape bounds
		buffer
			.putFloat((float) bounds.getSizeX() / 2)
			.putFloat((float) bounds.getSizeZ() / 2)
			.putFloat((float) bounds.getSizeY() / 2);
		return true;
	}

	/**
	 * Decodes the length-prefixed chunks of the given block into the given
	 * array, starting at the given position.
	 *
	 * @return  the position after the last decoded string
	 */
	private static int decodeBlock(String block, char firstLength, int key, String[] out, int count)
	{
		int offset = -1;
		char length = firstLength;
		while (true)
		{
			offset++;
			out[count++] = decode(block.substring(offset, offset + length), key);
			offset += length;
			if (offset >= block.length()) return count;
			length = block.charAt(offset);
		}
	}

	private static String decode(String chunk, int key)
	{
		char[] chars = chunk.toCharArray();
		int index = 0;
		do
		{
			chars[index] = (char) (chars[index] ^ (key ^ keyFor(index)));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	private static int keyFor(int index)
	{
		switch (index % 7)
		{
		case 0:
			return 2;
		case 1:
			return 113;
		case 2:
			return 102;
		case 3:
			return 121;
		case 4:
			return 118;
		case 5:
			return 12;
		default:
			return 17;
		}
	}
}
