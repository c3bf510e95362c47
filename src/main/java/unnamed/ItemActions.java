package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu entries, attributes and dock event handling for a {@link Node2} element.
 */
@Exported
public class ItemActions implements ItemListener2, PopupSource, Attributed, Invoker, Wrappable {

	private static final String EMPTY_TEXT = "";

	private ItemContext context;
	private Node2 element;

	/**
	 * Return the associated context.
	 * @return A context.
	 */
	public ItemContext getContext() {
		return context;
	}

	/**
	 * Returns the element associated with this ItemActions object.
	 * @return An element.
	 */
	public Node2 getElement() {
		return element;
	}

	/**
	 * @return always {@code true}.
	 */
	public boolean isAvailable() {
		return true;
	}

	/**
	 * Retrieves the value of a named property from the element associated with this ItemActions object.
	 * @param name The name of the property to retrieve.
	 * @return The value of the property, or {@code null} if there is no element.
	 */
	@Exported
	public Object getProperty(String name) {
		if (element == null) {
			return null;
		}
		return Evaluator.evaluate(name, element);
	}

	/**
	 * Retrieves the text value of a named property from the element associated with this ItemActions object.
	 * @param name The name of the property to retrieve.
	 * @return The text value of the property, or an empty string if there is no value.
	 */
	public Object getPropertyText(String name) {
		Object value = getProperty(name);
		if (value == null) {
			value = new String("");
		}
		return value.toString();
	}

	/**
	 * Retrieves the value stored under the given key.
	 * @param key The key of the item to retrieve.
	 * @return The value of the item, or {@code null} if there is no element or no values.
	 */
	public Object getItemValue(String key) {
		if (element == null) {
			return null;
		}
		if (element.getPropertyMap() == null) {
			return null;
		}
		return element.getPropertyMap().getValue(key);
	}

	/**
	 * Retrieves the text representation of an item associated with the specified key.
	 * @param key The key of the item to retrieve.
	 * @return The text representation of the item.
	 */
	public String getItemText(String key) {
		if (element == null) {
			return EMPTY_TEXT;
		}
		if (element.getPropertyMap() == null) {
			return EMPTY_TEXT;
		}
		return element.getPropertyMap().getText(key);
	}

	/**
	 * Creates a new {@link ItemActions} instance with the given context and element.
	 * @param context the context to associate with this instance
	 * @param element the element to associate with this instance
	 */
	public ItemActions(ItemContext context, Node2 element) {
		this.context = context;
		this.element = element;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<MenuItem> getItems(Object src) {
		List<MenuItem> items = new ArrayList<MenuItem>();
		if (this.element == null) {
			return items;
		}
		AppContext4 ac = this.element.getAppContext();
		WalkViewPanel wv = ac.getWalkView();

		String mainTitle = labels[8];
		String mainExtra = labels[1];
		new PropertyMap().put(labels[14], this.element);
		Runnable mainAction = () -> ac.open(this.element, null, false, OptionsManager.useCustomUnits);
		items.add(new ButtonMenuEntry(new Message(mainTitle), mainExtra, mainAction));

		ProjectionRenderer.addFrameAction(this.element, false, items);
		// the drawing and label style entries of the group that holds the item
		if (this.element.getGroup() != null) {
			ContextMenuItems.addThreeDItems(items, this.element.getGroup());
			ContextMenuItems.addStyleItems(items, this.element.getGroup());
		}

		if (ac.isWalkEnabled() && wv != null) {
			String walkTitle = labels[16];
			String walkExtra = labels[9];
			Runnable walkAction = () -> ac.openInView(this.element, wv, null);
			items.add(new ButtonMenuEntry(new Message(walkTitle), walkExtra, walkAction));

			items.add(new SeparatorMenuEntry());

		}

		if (this.element.supportsSection()) {
			String sectionTitle = labels[12];
			String sectionExtra = null;
			Runnable sectionAction = () -> {
				SpecialLayerItem section = SectionBuilder.sectionAt(this.element, 0.5D);
				if (section != null) {
					section.show();
				}
			};
			items.add(new ButtonMenuEntry(new Message(sectionTitle), sectionExtra, sectionAction));

		}

		items.add(new ButtonMenuEntry(new Message("menu.transform"), () -> new TransformDialog(ac.getFrame(), this.element,
				AppContext3.getInstance(), ImportMode.FREE).setVisible(true)));
		items.add(new ButtonMenuEntry(new Message("menu.export"), this::exportElement));
		items.add(new ButtonMenuEntry(new Message("menu.exportGroups"), () -> {
			java.nio.file.Path folder = CustomFileChooser.chooseFileFiltered(Message.format("menu.exportGroups"), null, null, null,
					javax.swing.JFileChooser.DIRECTORIES_ONLY, null, false);
			if (folder != null) {
				FileExporter.exportGroups(folder, FileExporter.groupSceneByKey(this.element));
			}
		}));
		items.add(new ButtonMenuEntry(new Message("menu.chain"),
				() -> ChainBuilder.placeMarker(new geometry.Point3(this.element.getPositionFor(false)), this.element.getGroup(), ac.getProgressPanel())));
		if (this.element instanceof Cluster) {
			Cluster track = (Cluster) this.element;
			items.add(new ButtonMenuEntry(new Message("menu.track"), () -> new TrackOptimizer(track,
					new geometry.Point3(track.pointAt(track.getCount() - 1, false)), track.getConfig(), false, Config4.iterations, track).execute()));
		}

		return items;
	}

	/**
	 * Writes the element's scene data to the file the user picks: an XML file, a record file (CSV), or else a text
	 * report.
	 */
	private void exportElement() {
		List<javafx.stage.FileChooser.ExtensionFilter> filters = new ArrayList<>();
		filters.add(new javafx.stage.FileChooser.ExtensionFilter(ExportFormat.XML.getLabel(), "*.xml"));
		filters.add(new javafx.stage.FileChooser.ExtensionFilter(ExportFormat.CSV.getLabel(), "*.csv"));
		filters.add(new javafx.stage.FileChooser.ExtensionFilter(FileExporter.DEFAULT.getExtension(), "*." + FileExporter.DEFAULT.getExtension()));
		FileSelection selection = FileDialogs.showChooser(ChooserMode.SAVE_ONE, null, this.element.getName(), filters, null, new Message("menu.export"));
		if (!selection.hasFiles()) {
			return;
		}
		java.io.File file = selection.getFirstFile();
		geometry.Transform transform = this.element.getConfig().getTransform(false);
		if (ExportFormat.XML.matchesFile(file)) {
			FileExporter.exportXml(file, this.element, transform);
		} else if (ExportFormat.CSV.matchesFile(file)) {
			FileExporter.writeRecords(file, this.element, transform);
		} else {
			FileExporter.writeTextFile(file, this.element, transform);
		}
	}

	/**
	 * Updates the context when the event refers to this element.
	 * @param event The {@link ChangeEvent5} that triggered this method call.
	 */
	@Override
	public void onProgress(ChangeEvent5 event) {
		ProgressWorker worker = (ProgressWorker) event.getTarget().lookup(labels[5]);
		if (worker == null) {
			return;
		}
		PropertyMap params = worker.getParams();
		if (params == null) {
			return;
		}
		Node2 sequence = (Node2) params.get(labels[11]);
		if (sequence != element) {
			return;
		}
		context.update(element);
	}

	/**
	 * Updates the context when the event refers to this element.
	 * @param event The {@link ChangeEvent5} that triggered this method call.
	 */
	@Override
	public void onFinished(ChangeEvent5 event) {
		ProgressWorker worker = (ProgressWorker) event.getTarget().lookup(labels[10]);
		if (worker == null) {
			return;
		}
		PropertyMap params = worker.getParams();
		if (params == null) {
			return;
		}
		Node2 sequence = (Node2) params.get(labels[3]);
		if (sequence != element) {
			return;
		}
		context.update(element);
	}

	/**
	 * Updates the context when the event refers to this element.
	 * @param event The {@link ChangeEvent5} that triggered this method call.
	 */
	@Override
	public void onUpdated(ChangeEvent5 event) {
		ProgressWorker worker = (ProgressWorker) event.getTarget().lookup(labels[10]);
		if (worker == null) {
			return;
		}
		PropertyMap params = worker.getParams();
		if (params == null) {
			return;
		}
		Node2 sequence = (Node2) params.get(labels[3]);
		if (sequence != element) {
			return;
		}
		context.update(element);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPaused(ChangeEvent5 event) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResumed(ChangeEvent5 event) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCancelled(ChangeEvent5 event) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onNameChanged(ChangeEvent5 event) {

	}

	/**
	 * Returns the named attribute, formatted for a few known names and taken from the element otherwise.
	 */
	@Override
	public Object getAttribute(String name, String... variant) {
		if (element == null) {
			return EMPTY_TEXT;
		}

		// Matched by hash first, then against the decoded name
		switch (name.hashCode()) {
			case -1715963411: {
				if (!name.equals(labels[2])) {
					break;
				}
				double wPixelSize4 = element.getPixelWidth();
				if (wPixelSize4 != -1 && wPixelSize4 != 0) {
					return String.format(labels[0], wPixelSize4 * 100) + "";
				}
				return EMPTY_TEXT;
			}
			case 3373707:
				if (!name.equals(labels[13])) {
					break;
				}
				return element.getNote();
			case 3433509:
				if (!name.equals(labels[4])) {
					break;
				}
				return element.getStatus(false);
			case 1074746414:
				if (!name.equals(labels[15])) {
					break;
				}
				return element.supportsSection() ? 1 : 0;
			case 1319700408: {
				if (!name.equals(labels[17])) {
					break;
				}
				double thicknessSize4 = element.getThickness();
				if (thicknessSize4 != -1 && thicknessSize4 != 0) {
					return String.format(labels[7], thicknessSize4 * 100) + "";
				}
				return EMPTY_TEXT;
			}
			case 1600490637: {
				if (!name.equals(labels[6])) {
					break;
				}
				double hPixelSize4 = element.getPixelHeight();
				if (hPixelSize4 != -1 && hPixelSize4 != 0) {
					return String.format(labels[0], hPixelSize4 * 100) + "";
				}
				return EMPTY_TEXT;
			}
			default:
				break;
		}

		return element.getAttribute(name, variant);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj instanceof Node2) {
			if (element == (Node2) obj) {
				return true;
			}
			return false;
		}

		return super.equals(obj);
	}

	/**
	 * Names and labels, decoded when the class is loaded.
	 */
	private static final String[] labels;

	static {
		String[] decoded = new String[18];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int segmentLength = '\u0004';
		int position = -1;
		int seed = 64;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 36;
						break;
					case 1:
						key = 18;
						break;
					case 2:
						key = 42;
						break;
					case 3:
						key = 65;
						break;
					case 4:
						key = 57;
						break;
					case 5:
						key = 27;
						break;
					default:
						key = 76;
						break;
				}
				chars[index] ^= seed ^ key;
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < encodedLength) {
				// Each following segment starts with its length
				segmentLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// The second part uses its own seed and a fixed first segment length
			encoded = "";
			encodedLength = encoded.length();
			segmentLength = '&';
			position = -1;
			seed = 124;
			lastPart = true;
		}
		labels = decoded;
	}

}
