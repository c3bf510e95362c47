/*
 * Base class for a node whose properties are read, written, observed and shown through NodeInfo
 * keys or free-form PropertyName keys. Reads go through getValue, getDisplayText and
 * getStringValue. Each unwraps the key to NodeInfo and maps every constant to one accessor.
 * PropertyName keys go to getProperty or setProperty, and any other key goes to the PropertyNode
 * defaults. Writes enter at setValueChecked, which runs applyValue and then stamps the current
 * date; writes that leave applyValue's switch through a break notify the observers registered for
 * that key.
 */
package unnamed;

import annotations.Exported;
import annotations.NotNull2;
import annotations.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observer;
import java.util.function.Consumer;
import java.util.stream.Stream;

public abstract class AbstractPropertySource extends Registry implements PropertyNode, Registration, Element6 {
	
	protected AbstractPropertySource() {}
	
	protected void attach(AbstractPropertySource source) {
		// nothing to do
	}
	
	
	public @NotNull2 abstract String getSerial();
	
	
	public @NotNull2 abstract String getKey();
	
	@Override
	public @NotNull2 String getDisplayValue() {
		// The display value is the key, so a TYPE_MS read and its display text both yield getKey()
		// unless a subclass overrides this.
		return getKey();
	};
	
	@Exported
	public @NotNull2 abstract String getTitle();
	
	public abstract long getTimestamp();
	
	/**
	 * getValue for NAME goes through this alias while getDisplayText for NAME calls getTitle
	 * directly, so both give the same text.
	 */
	public final @NotNull2 String getNameText() {
		return getTitle();
	}
	
	abstract protected boolean setFlagValue(final String key, final boolean value);
	
	public abstract boolean isReadOnly2();
	
	public abstract String getOwner();
	
	public abstract boolean applyFlag(String name, boolean flag);
	
	public boolean isEqualTo(final Object object) {
		// Objects.toString turns null into the text "null", so a null argument still reaches the
		// String overload.
		final var text = Objects.toString(object);
		
		return isEqualTo(text);
	}
	
	public abstract boolean isEnabled();
	
	public abstract boolean setBooleanValue(boolean value, boolean flag);
	
	public boolean setValueIfString(final Object object, boolean flag) {
		// Only a String argument is applied, through applyFlag; any other object returns false
		// without calling it.
		return object instanceof final String string ? applyFlag(string, flag) : false;
	}
	
	public boolean setValueIfBoolean(final Object object, boolean flag) {
		final Boolean b = RowFormatter.toBoolean(object);
		
		// A null from RowFormatter.toBoolean means the object could not be read as a boolean, so
		// nothing is set.
		return b != null ? setBooleanValue(b, flag) : false;
	}
	
	/** Not defined */
	public Access getState() {
		// The base state is READ_ONLY, so isEnabledState is false, and getAccess returns READ_ONLY
		// for every key routed here, unless a subclass overrides this.
		return Access.READ_ONLY;
	}
	
	public boolean isEnabledState() {
		return getState() == Access.ENABLED;
	}
	
	protected void setState(final Access state) {
		// The argument is ignored, so getState does not change unless both methods are overridden.
		return;
	}
	
	public abstract String getDescription();
	
	protected String getFormatted(String format) {
		return DateFormatter.formatDate(getDate(), format);
	}
	
	public String getCreatorText() {
		// texts[7] is also the pattern parseDate parses with.
		return getFormatted(AbstractPropertySource.texts[7]);
	}
	
	public Date getDate() {
		// The base class has no date, so the date texts depend on how DateFormatter.formatDate
		// handles null.
		return null;
	}
	
	public Date getModDate() {
		return getDate();
	}
	
	protected boolean applyDate(final Date date) {
		// This form always passes true as the flag, while setValueChecked passes its caller's
		// force flag to the two-argument form.
		return applyDate(date, true);
	}
	
	protected abstract boolean applyDate(final Date date, boolean flag);
	
	protected final boolean setDateFromObject(final Object object) {
		// The converted date is passed on even when it is null, unlike setDateFromString.
		return applyDate(DateFormatter.toDate(object));
	}
	
	public String getModByText() {
		// Formats getDateText, which defaults to getDate, with the texts[11] pattern.
		return getTextOf(AbstractPropertySource.texts[11]);
	}
	
	public final String getModBy() {
		return getModByText();
	}
	
	public final String getTextFor(String format) {
		return getTextOf(format);
	}
	
	public String getTextOf(String format) {
		return DateFormatter.formatDate(getDateText(), format);
	}
	
	public Date getDateText() {
		return getDate();
	}
	
	public final Date getDateValue() {
		return getDateText();
	}
	
	protected boolean setDate(final Date date) {
		return applyDate(date);
	}
	
	protected boolean setDateFromValue(final Object object) {
		return setDate(DateFormatter.toDate(object));
	}
	
	protected boolean setDateFromString(final String string) {
		final Date d = DateFormatter.toDate((Object) string);
		
		// A null conversion is refused here with false, so applyDate never receives null from this
		// path.
		return d != null ? applyDate(d) : false;
	}
	
	protected void parseDate(final String date) {
		// A new SimpleDateFormat is made for each call; that class is not thread-safe, so
		// concurrent parses never share one.
		final var format = new SimpleDateFormat(AbstractPropertySource.texts[7]);
		
		try {
			setDate(format.parse(date));
		} catch (final ParseException e) {
			// Unparseable text is only logged, and the date stays as it was.
			Log.Log.error(Log.stackTrace(e));
		}
	}
	
	public final void setDateValue(final Date value) {
		setDate(value);
	}
	
	public boolean setOwner(final String name) {
		// This always throws, so a CREATOR write in applyValue throws instead of returning false
		// unless a subclass overrides this.
		throw new UnsupportedException();
	}
	
	public @Nullable String getComment() {
		return null;
	}
	
	public boolean setComment(final @Nullable String comment) {
		// Comments cannot be stored here, so MOD_BY writes report failure.
		return false;
	}
	
	/**
	 * Returns the property with the given key.
	 */
	public abstract Object getProperty(final String key);
	
	protected abstract @Nullable Metadata getPropertyHandler();
	
	/**
	 * Returns the property value with the given key from the handler
	 * 
	 * @param key
	 *          key of the property
	 * @return property value, or an empty string if there is no property handler
	 */
	public @Nullable String getPropertyValue(final String key) {
		// With no handler the result is "" rather than null; with a handler it is whatever
		// handler.get returns.
		return getPropertyHandler() == null ? "" : getPropertyHandler().get(key);
	}
	
	public @NotNull2 String getPropertyOrDefault(final String key, final @NotNull2 String defaultValue) {
		return getPropertyHandler() == null ? defaultValue : getPropertyHandler().getOrDefault(key, defaultValue);
	}
	
	public abstract void setProperty(final String key, final Object value, boolean check);
	
	public abstract void setFlag(String name, boolean flag);
	
	/**
	 * Returns whether this node is locked according to its lock value.
	 */
	public boolean hasLock() {
		// The lock state comes entirely from FileViewer.isLocked applied to the subclass's lock
		// value.
		return FileViewer.isLocked(getLockValue());
	}
	
	/**
	 * @return lock value of this node
	 */
	abstract protected FileViewer getLockValue();
	
	/**
	 * Holds the observers for each key of this instance; setValue is its only notifier here.
	 */
	private final ObserverRegistry observers = new ObserverRegistry();
	
	@Override
	public void addObserver(final PropertyKey3 key, final Observer observer) {
		observers.add(key, observer);
	}
	
	@Override
	public void removeObserver(final PropertyKey3 key, final Observer observer) {
		observers.remove(key, observer);
	}

	// a form reads and observes the same properties under its own kind of key
	@Override
	public void addObserver(final Property key, final Observer observer) {
		// The cast throws ClassCastException if the form's key does not also implement
		// PropertyKey3.
		addObserver((PropertyKey3) key, observer);
	}

	@Override
	public void removeObserver(final Property key, final Observer observer) {
		removeObserver((PropertyKey3) key, observer);
	}

	@Override
	public Object getValue(final Property key) {
		return getValue((PropertyKey3) key);
	}
	
	/**
	 * All keys which can be observed.
	 * 
	 * @return {@link Stream} of {@link PropertyKey3}.
	 */
	@Override
	public Stream<PropertyKey3> getObservableStream() {
		// Every NodeInfo constant comes first, then one PropertyName for each string key in the
		// handler.
		return Stream.concat(Stream.of(NodeInfo.values()), getPropertyList().stream());
	}
	
	/**
	 * gets a list of all property-names held by the property handler.
	 * 
	 * @return List of {@link PropertyName}
	 */
	public @NotNull2 List<PropertyName> getPropertyList() {
		final List<PropertyName> list = new ArrayList<>();
		final Metadata de = getPropertyHandler();
		if (de == null) {
			return list;
		}
		for (final Object element : de.entries()) {
			// Each entry of the handler is cast to Map.Entry; entries whose keys are not strings
			// are skipped.
			final Map.Entry<?, ?> entries = (Map.Entry<?, ?>) element;
			// only entries with string keys become property names
			if (entries.getKey() instanceof String) {
				final String key = (String) entries.getKey();
				list.add(new PropertyName(key));
			}
		}
		return list;
	}
	
	@Override
	public void setValue(final PropertyKey3 key, final Object value) {
		// Nothing is stored here; the method only tells the observers of key about value, so
		// applyValue calls it after the real setter has run.
		observers.notifyChange(key, value);
	}
	
	@Override
	public Object getValue(final PropertyKey3 key) {
		// special handling for StringKeys
		if (key instanceof PropertyName) {
			final PropertyName skey = (PropertyName) key;
			return getProperty(skey.getName());
		}
		
		// Keys that are neither PropertyName nor wrap a NodeInfo fall back to the PropertyNode
		// default.
		final NodeInfo bKey = key.unwrap(NodeInfo.class);
		if (bKey == null) {
			return PropertyNode.super.getValue(key); // can not handle
			// unknown key
		}
		
		// For example, DATE_MOD reads getCreatorText, CREATOR reads getDescription, COMMENT reads
		// getOwner and MOD_BY reads getComment; EXPORT and VERSION_SOFT are always "".
		switch (bKey) {
			case EXPORT:
				return "";
			case NAME:
				return getNameText();
			case DATE_MOD:
				return getCreatorText();
			case CREATOR:
				return getDescription();
			case COMMENT:
				return getOwner();
			case MOD_BY:
				return getComment();
			case SHOWCOMMENT:
				return isEnabled();
			case LOCKED:
				return isReadOnly2();
			case TYPE_MS:
				return getDisplayValue();
			case DATE_CREATED:
				return getModByText();
			case VERSION_SOFT:
				return "";
		}
		// A constant with no case falls out of the switch, is logged with the class name, and
		// yields null.
		Log.Log.error(AbstractPropertySource.texts[8] + getClass().getSimpleName() + AbstractPropertySource.texts[1] + key + "");
		return null;
	}
	
	@Override
	@Deprecated
	public String getStringValue(final PropertyKey3 key, final FieldFormatter keyFormat) {
		final NodeInfo bKey = key.unwrap(NodeInfo.class);
		if (bKey == null) {
			return PropertyNode.super.getStringValue(key, keyFormat); // can not handle unknown key
		}
		String result;
		
		// Only COMMENT is converted, to getOwner; every other NodeInfo constant is logged and
		// replaced with texts[4].
		switch (bKey) {
			case COMMENT:
				result = getOwner();
				break;
			default:
				Log.Log.error(AbstractPropertySource.texts[8] + getClass().getSimpleName() + AbstractPropertySource.texts[9] + key + "");
				result = AbstractPropertySource.texts[4];
				break;
		}
		
		return result;
	}
	
	@Override
	public String getDisplayText(final PropertyKey3 key) {
		String result = "";
		
		final NodeInfo bKey = key.unwrap(NodeInfo.class);
		if (bKey == null) {
			// ExternalKey instances are expected to miss here, so only other unknown keys are
			// logged.
			if (!(key instanceof ExternalKey)) {
				Log.Log.error(AbstractPropertySource.texts[5] + key + "");
			}
			return PropertyNode.super.getDisplayText(key); // something default...
		}
		switch (bKey) {
			
			case CREATOR:
				result = getDescription();
				break;
			case DATE_MOD:
				result = getCreatorText();
				break;
			case MOD_BY:
				result = getComment();
				break;
				
			case COMMENT:
				// replaceAll with an empty regex matches at every position, so an owner "ab"
				// becomes " a b " before the texts[0] pattern is removed.
				result = getOwner().replaceAll("", " ").replaceAll(AbstractPropertySource.texts[0], "");
				break;
				
			case DATE_CREATED:
				result = getModByText();
				break;
				
			case EXPORT:
				result = "";
				
				break;
			default:
				// The position of default does not matter; it is taken only for constants without
				// a case label.
				Log.Log.error(AbstractPropertySource.texts[8] + getClass().getSimpleName() + AbstractPropertySource.texts[3] + key + "");
				result = null;
				break;
			case VERSION_SOFT:
				result = "";
				break;
			case TYPE_MS:
				result = getDisplayValue();
				break;
			case NAME:
				//title String
				result = getTitle();
				break;
			case SHOWCOMMENT:
				
				// Gives "true" or "false".
				result = String.valueOf(isEnabled());
				
				break;
				
		}
		
		return result;
	}
	
	/**
	 * Sets the value of the property. Unless the property is the modification date or the node is read-only, the
	 * modification date is then set to now.
	 * @param key
	 *          key of the property
	 * @param value
	 *          new value of the property
	 * @param force
	 *          flag passed on to the setters
	 * @throws NullPointerException
	 *           if <code>key</code> is <code>null</code>
	 */
	@Override
	public final boolean setValueChecked(final PropertyKey3 key, final Object value, final boolean force) {
		boolean validate = applyValue(key, value, force);
		// The key is compared by identity, so only the NodeInfo.DATE_MOD constant itself skips the
		// stamp; a read-only node is never stamped.
		if (validate && key != NodeInfo.DATE_MOD && !isReadOnly2()) {
			applyDate(new Date(), force);
		}
		return validate;
	}
	
	protected boolean applyValue(final PropertyKey3 key, final Object value, final boolean force) {
		
		// special handling for StringKeys
		if (key instanceof PropertyName) {
			// This always reports success, whatever setProperty did.
			setProperty(((PropertyName) key).getName(), value, force);
			return true;
		}
		
		final NodeInfo bKey = key.unwrap(NodeInfo.class);
		
		if (bKey == null) {
			return PropertyNode.super.setValueChecked(key, value, force); // handle unknown key...
		}
		
		// The value is read before the setter runs, and on success observers receive this earlier
		// value.
		final Object previous = getValue(key);
		boolean success = false;
		switch (bKey) {
			case NAME:
				if (value instanceof String) {
					// The new title is applied through setFlagValue, along with the force flag.
					success = setFlagValue((String) value, force);
				}
				break;
			case LOCKED:
			case TYPE_MS:
			case EXPORT:
				// These keys cannot be written; success stays false, so no date stamp follows.
				break;
			case CREATOR:
				success = setOwner((String) value);
				break;
			case DATE_MOD:
				success = setDateFromObject(value);
				break;
			case MOD_BY:
				success = setComment((String) value);
				break;
			case DATE_CREATED:
				success = setDateFromValue(value);
				break;
			case COMMENT:
				// These cases return directly, so observers are not notified for COMMENT,
				// SHOWCOMMENT or VERSION_SOFT.
				return setValueIfString(value, force);
			case SHOWCOMMENT:
				return setValueIfBoolean(value, force);
			case VERSION_SOFT:
				return false;
			default:
				Log.Log.error(AbstractPropertySource.texts[6] + getClass().getSimpleName() + AbstractPropertySource.texts[10] + key + "");
				return false;
		}
		
		if (success) {
			setValue(key, previous);
		}
		return success;
	}
	
	/**
	 * Determines access rights for a property specific to this node.
	 * 
	 * @param key
	 *          key of the property
	 * @param value
	 *          value of the property
	 * @throws NullPointerException
	 *           if <code>key</code> is <code>null</code>
	 */
	@Override
	public Access getAccess(PropertyKey3 key, final Object value) {
		
		final NodeInfo bKey = key.unwrap(NodeInfo.class);
		if (bKey == null) {
			return PropertyNode.super.getAccess(key, value);
		}
		
		switch (bKey) {
			// do not set
			case TYPE_MS:
			case DATE_MOD:
			case CREATOR:
			case MOD_BY:
			case VERSION_SOFT:
			case DATE_CREATED:
				// These keys never change through this node, whatever its state.
				return Access.READ_ONLY;
				// handle like writeable
			case SHOWCOMMENT:
			case EXPORT:
				return Access.ENABLED;


			case LOCKED:
				return getState();
				
			// title
			case NAME:
				break;
			default:
				return getState();
		}
		// Only NAME reaches here: READ_ONLY on a read-only node, otherwise getState.
		return isReadOnly2() ? Access.READ_ONLY : getState();
	}
	
	@Override
	public boolean populate(final PopupModel popup) {
		return populate(popup, this);
	}
	
	/**
	 * Adds the popup entries for the given node.
	 * @param popup
	 *          PopupModel to fill
	 * @param node
	 *          node the entries are created for; <code>null</code> adds nothing
	 */
	public boolean populate(final PopupModel popup, final Element6 node) {
		if (node == null) {
			return false;
		}
		
		// For each command the dispatcher offers, the consumer resolves it against the node and
		// adds one toggle entry to the popup.
		final var c = (Consumer<Command>) command -> {
			ItemResult result = Dispatcher.resolve((InstructionCommand) command, node);
			// Commands that resolve to nothing, or to a result without a type, add no entry.
			if (result == null || result.type == null) {
				return;
			}
			// The entry text is the result type's name, the texts[2] separator and the result
			// text, wrapped by FileCopier.wrapWithTags.
			final var text = FileCopier.wrapWithTags(result.type.name() + AbstractPropertySource.texts[2] + result.text ,true);
			final var item = new ToggleMenuEntry(this, new StringKey(text), null, result.extra);
			popup.addItem(item);
		};
		var dispatcher = Dispatcher.getInstance();
		// The node's name is logged only when more than one dispatcher entry exists.
		if (dispatcher.size() > 1) {
			Log.Log.debug(AbstractPropertySource.texts[12] + node.getValue(NodeInfo.NAME));
		}
		// The popup's outcome is whatever dispatch returns.
		return dispatcher.dispatch(c, node);
		
	}
	
	public void setPropertyHandler(final Metadata de) {
		// The given entries are merged into the current handler; the handler itself is not
		// replaced.
		getPropertyHandler().putAll(de);
	}
	
	public abstract void setLocked(boolean flag, boolean quite);
	
	/**
	 * Not defined.
	 */
	public boolean isLocked3() {
		return false;
	}
	
	/**
	 * Not defined.
	 */
	public boolean checkWritable() {
		throw new UnsupportedOperationException();
	}
	
	public boolean setAutoLock(final boolean flag) {
		// Without an application context, or with an inactive one, auto-locking is refused with
		// false; an active one throws.
		AppContext5 dic = AppContext5.getInstance();
		if (dic == null) {
			return false;
		}
		if (dic.isActive()) {
			throw new UnsupportedOperationException();
		} else {
			return false;
		}
	}
	
	public void refreshLock() {
		// Because setAutoLock throws while the context is active, this call can throw too.
		setAutoLock(false);
	}
	
	/**
	 * Static, so it is shared by every instance; the initializer sets it to a three-slot array of
	 * nulls.
	 */
	private static String[] settings;
	
	public static String[] getSettingTexts() {
		return AbstractPropertySource.settings;
	}
	
	public static void setSettings(final String[] settings2) {
		AbstractPropertySource.settings = settings2;
	}
	
	private static final String[] texts;
	static {
		
		// There are thirteen slots, one for each texts index used above, from 0 to 12.
		final var buffer = new String[13];
		final var array = new String[3];
		int count = 0;
		setSettings(array);
		
		// two encoded blobs of length-prefixed parts, each decoded with its own key
		String substr = "";
		int size = substr.length();
		int factor = 5;
		int pos = -1;
		int key = 72;
		boolean last = false;
		
		while (true) {
			// Each pass takes one part of factor characters, starting after its length character;
			// the first part uses the preset length.
			pos++;
			
			final char[] charArray = substr.substring(pos, pos + factor).toCharArray();
			int k = 0;
			do {
				// Each character is XORed with the current key and one character of a
				// seven-character mask, cycling by position.
				charArray[k] ^= key ^ "W2u\u0011tuC".charAt(k % 7);
				k++;
			} while (k < charArray.length);
			final var temp = new String(charArray);
			buffer[count++] = temp.intern();
			if ((pos += factor) < size) {
				// The character after a part gives the length of the next part.
				factor = substr.charAt(pos);
				continue;
			}
			if (last) {
				break;
			}
			// The second blob is decoded with its own starting length and key; last ends the loop
			// once it runs out.
			substr = "";
			size = substr.length();
			factor = 10;
			pos = -1;
			key = 7;
			last = true;
		}
		
		texts = buffer;
		
	}
}
