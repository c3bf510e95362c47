/*
 * Base for bindings between one model property and a lazily built Swing component. Subclasses
 * supply createComponent, setValue, readValue and defaultValue; getComponent builds the component
 * once and then refreshes tooltip and enabled state from the context. update pushes a value into
 * the component and commitValue writes one back into the model; both share the updating flag, so a
 * call made while the other is running is dropped instead of looping. Clipboard copy and paste and
 * a drop popup built from bindings' children are also provided.
 */
package unnamed;

import annotations.NotNull2;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;

import org.apache.logging.log4j.Logger;

abstract class ValueBinding<T> implements Consumer<T>, Supplier<T> {

	/**
	 * Reentrancy guard set for the duration of update and commitValue and cleared in their finally
	 * blocks.
	 */
	private AtomicBoolean updating = new AtomicBoolean(false);
	private JComponent component;

	protected void setUpdating(boolean updating) {
		this.updating.set(updating);
	}

	protected boolean isUpdating() {
		return updating.get();
	}

	@NotNull2
	protected final BindingContext context;

	protected ValueBinding(@NotNull2 BindingContext context) {
		super();
		// Fails fast on a null context instead of relying on the annotation.
		if (context == null) {
			throw new IllegalArgumentException(strings[2]);
		}
		this.context = context;
	}

	protected BindingContext getContext() {
		return context;
	}

	public final Alignment2 getModel() {
		return context.getModel();
	}

	protected JComponent swingComponent;

	public JComponent getComponent() {
		// component is assigned before refresh(null) runs, so the getComponent call inside refresh
		// returns it instead of building a second one.
		if (component == null) {
			this.component = createComponent();
			// One watcher serves as both ancestor and component listener.
			AncestorWatcher watcher = new AncestorWatcher(this);
			component.addAncestorListener(watcher);
			component.addComponentListener(watcher);
			refresh(null);
		}
		return component;
	}

	/**
	 * Refreshes on any model notification; the observable and argument are ignored.
	 */
	final Observer modelObserver = this::onModelChanged;

	private void onModelChanged(final Observable o, final Object arg) {
		refresh(null);
	}

	@Deprecated
	protected void refresh(BindingEvent e) {

		String unparsed = getText();

		JComponent component = getComponent();

		// Blank text is turned into null, which removes the tooltip instead of showing an empty
		// one.
		if (CollectionUtils.isBlank(unparsed)) {
			unparsed = null;
		}

		component.setToolTipText(unparsed);

		// Only AccessMode.ENABLED enables the component; every other mode disables it.
		boolean on = (getEnabledState() == AccessMode.ENABLED);

		getComponent().setEnabled(on);
	}

	protected abstract JComponent createComponent();

	protected final MouseListener mouseHandler = new PopupTriggerListener(this);

	protected LabelBuilder createTextHelper() {
		return new LayoutBuilder();
	}

	protected final FormContext getSettings() {
		return context.getSettings();
	}

	protected final Property getContextKey() {
		return context.getKey();
	}

	@NotNull2
	protected Message getValue() {
		Message text = getContext().getValue();
		// An unset value becomes Message.NONE, so callers never receive null.
		if (CollectionUtils.isUnset(text, false)) {
			text = Message.NONE;
		}
		return text;
	}


	protected String getText() {

		Message text = getContext().getDescription();

		// Returns null for an unset description, which refresh then shows as no tooltip.
		if (CollectionUtils.isUnset(text, true)) {
			return null;
		}
		return text.toString();
	}

	protected abstract void setValue(T value);

	String formatIndex(int index) {
		return (new StringBuilder(strings[7])).append(index).toString();
	}

	/**
	 * Identity hook, applied to a value just before commitValue writes it to the model.
	 */
	Object toModel(T value) {
		return value;
	}

	@Override
	public final void accept(final T value) {
		this.update(value);
	}

	/**
	 * keyFirst and keyLast are set from entries 1 and 11 of strings in the static initializer.
	 */
	public static final String keyFirst;
	public static final String keyLast;

	public final synchronized void update(final T value) {
		// synchronized lets the same thread re-enter, so the flag is what stops a setValue that
		// triggers another update from recursing.
		if (isUpdating()) {
			return;
		}
		try {
			setUpdating(true);
			setValue(convert(value));
		} finally {
			setUpdating(false);
		}
	}

	public abstract T defaultValue();

	T convert(T value) {
		return value;
	}

	@Override
	public final T get() {
		return readValue();
	}

	protected abstract T readValue();

	protected final Object readModelValue() {
		return getModel().getValue(getContextKey());
	}

	protected final void commit() {
		// Commits defaultValue(); for a binding whose default is null this passes null to the
		// settings check.
		commitValue(defaultValue());
	}

	protected final synchronized void commitValue(final T value) {

		String marker = LabelBuilder.getMarker();

		if (isUpdating()) {
			return;
		}
		try {
			setUpdating(true);

			// Values the settings reject skip the write and go straight to the error log below.
			if (getSettings().accepts(value)) {
				final Property key = getContextKey();
				final Alignment2 m = getModel();
				final Object current = m.getValue(key);
				// An unchanged value returns before any write or log entry.
				if (CollectionUtils.areEqual(current, value)) {
					return;
				}
				final Object model = toModel(value);
				m.setValue(getContextKey(), model, true);
				// Only a non-null marker returns here; with a null marker control continues to the
				// log line below.
				if (marker != null) {
					return;
				}
			}

			Log.logger.error((new StringBuilder()).append(strings[6]).append(context.getKey()).append(strings[10]).append(getSettings()).append(strings[8]).append(value).toString());
		} catch (Exception | Error e) {
			Log.logger.error(Log.describe(e, (new StringBuilder()).append(strings[5]).append(context.getKey()).append(strings[4]).toString()));
		} finally {
			setUpdating(false);
		}
	}

	protected AccessMode getEnabledState() {
		return context.getAccessMode();
	}

	protected void attachListener(Component component) {
		// Removing first keeps the handler from being added twice when this is called repeatedly
		// for one component.
		component.removeMouseListener(mouseHandler);
		component.addMouseListener(mouseHandler);
	}

	protected final boolean handleDropEvent(DropEvent event) {
		Log.logger.debug(strings[3]);

		String marker = LabelBuilder.getMarker();

		List<? extends ValueBinding<?>> spellLines = event.getBindings();
		List<MenuItem> menuItems = new ArrayList<>();
		Iterator<? extends ValueBinding<?>> iterator = spellLines.iterator();
		/* Without the marker the first element is taken before checking for more */
		boolean checkNext = marker != null;
		// Children of each binding are gathered in list order; null child lists are skipped.
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			ValueBinding<?> binding = iterator.next();
			List<MenuItem> children = binding.getChildren();
			if (children != null) {
				menuItems.addAll(children);
			}
		}
		// No popup is shown and false is returned when no binding supplied menu items.
		if (menuItems.isEmpty()) {
			return false;
		}
		PopupMenuBuilder popup = new PopupMenuBuilder(menuItems);
		Component component = event.getComponent();
		popup.createPopupMenu(component, event.getX(), event.getY());
		return true;
	}

	public List<MenuItem> getChildren() {
		// Default is a new empty list on each call, so callers may add to it.
		return new ArrayList<>(0);
	}

	protected void copyToClipboard(int count) {
		Object value = getModel().getValue(getContextKey());

		// The raw model value is formatted with a format string from strings and put on the system
		// clipboard with no owner.
		String formatted = String.format(strings[9], value);

		StringSelection text = new StringSelection(formatted);
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(text, null);
	}

	protected boolean pasteFromClipboard() {
		String cdata = (String) Clipboards.getClipboardData(DataFlavor.stringFlavor);
		// The clipboard text goes to the model unparsed; the model's boolean result decides
		// success and logging.
		boolean success = getModel().setValue(getContextKey(), cdata, true);
		if (!(success)) {
			Log.logger.error(strings[0]);
		}
		return success;
	}

	private static final String[] strings;

	static {
		// Fills twelve strings in two passes using the same chunk and XOR scheme as the label
		// table in TableEditor, then sets keyFirst and keyLast from the result.
		String[] decoded = new String[12];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '7';
		int offset = -1;
		decode: while (true) {
			int key = 54;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				char[] chars = chunk.toCharArray();
				int length = chars.length;
				int index = 0;
				boolean checkEnd = length > 1;
				while (true) {
					if (checkEnd) {
						if (length <= index) {
							String value = new String(chars).intern();
							switch (currentStage) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									strings = decoded;
									keyFirst = strings[1];
									keyLast = strings[11];
									break decode;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue decode;
									}
									packed = "";
									packedLength = ""
											.length();
									chunkLength = '\u0017';
									offset = -1;
									break;
							}
							key = 77;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int mask = key;
					char[] target = chars;
					int position = index;
					while (true) {
						char original = target[position];
						int salt;
						switch (index % 7) {
							case 0:
								salt = 70;
								break;
							case 1:
								salt = 124;
								break;
							case 2:
								salt = 34;
								break;
							case 3:
								salt = 86;
								break;
							case 4:
								salt = 121;
								break;
							case 5:
								salt = 33;
								break;
							default:
								salt = 49;
								break;
						}
						// XOR is its own inverse, so the same key and salt restore the character.
						target[position] = (char) (original ^ (mask ^ salt));
						index++;
						if (key != 0) {
							checkEnd = true;
							break;
						}
						mask = key;
						target = chars;
						position = key;
					}
				}
			}
		}
	}
}
