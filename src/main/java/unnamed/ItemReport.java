package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * An item that shows the progress and messages of a running job: a progress worker,
 * a notification, a message panel, or the log. Every method has a default, so each kind
 * implements what it shows; the other names of a method hand on to the name a
 * {@link ProgressWorker} uses.
 */
public interface ItemReport {

	// ------------------------------------------------------------------
	// progress
	// ------------------------------------------------------------------

	/** Sets the progress in percent, with a message; a null value keeps the progress. */
	default void accept(Float percent, String text) {
		if (percent != null) {
			updateProgress(percent);
		}
		if (text != null) {
			setHint(text);
		}
	}

	/** Sets the progress in percent; false when it is not taken. */
	default boolean updateProgress(Float percent) {
		return false;
	}

	default boolean setProgress(Float percent) {
		return updateProgress(percent);
	}

	default boolean acceptValue(Float percent) {
		return updateProgress(percent);
	}

	default boolean isValid(Float percent) {
		return updateProgress(percent);
	}

	/** The progress, 0 to 1. */
	default float getProgressRatio() {
		return 0f;
	}

	default float getRatio() {
		return getProgressRatio();
	}

	default void setValue(int value) {
	}

	default int getValue() {
		return 0;
	}

	default void setId(int id) {
		setValue(id);
	}

	default int getId() {
		return getValue();
	}

	default void setIndex(int index) {
		setValue(index);
	}

	default int getIndex() {
		return getValue();
	}

	default void setLevel(int level) {
		setValue(level);
	}

	default int getLevel() {
		return getValue();
	}

	default void setSelectedIndex(int index) {
		setValue(index);
	}

	default int getSelectedIndex() {
		return getValue();
	}

	default void reset() {
	}

	default void resetCounter() {
		reset();
	}

	default void advance() {
		updateProgress(Math.min(100f, getProgressRatio() * 100f + 1f));
	}

	default long getStart() {
		return 0L;
	}

	default long getEnd() {
		return 0L;
	}

	default long getStartTime() {
		return getStart();
	}

	default long getEndTime() {
		return getEnd();
	}

	default void resetStartTime() {
	}

	default long getElapsedTime() {
		long end = getEnd() > 0 ? getEnd() : System.currentTimeMillis();
		return getStart() > 0 ? end - getStart() : 0L;
	}

	// ------------------------------------------------------------------
	// messages
	// ------------------------------------------------------------------

	/** Shows a message about the job. */
	default void setHint(String text) {
	}

	default void setText4(String text) {
		setHint(text);
	}

	default void setText2(String text) {
		setHint(text);
	}

	default void setText3(String text) {
		setHint(text);
	}

	default void handleText(String text) {
		setHint(text);
	}

	/** The message shown. */
	default String getText() {
		return null;
	}

	default void message(String text) {
		setHint(text);
	}

	default void report(String text) {
		setHint(text);
	}

	default void report(String message, String detail) {
		setHint(detail);
	}

	default void info(String text) {
		setHint(text);
	}

	default void notice(String text) {
		setHint(text);
	}

	default void debug(String text) {
		Log.logger.debug(text);
	}

	default void warn(String text) {
		Log.logger.warn(text);
		setHint(text);
	}

	default void error(String text) {
		Log.logger.error(text);
		setHint(text);
	}

	default void setTooltip(String text) {
	}

	default void setSuffix(String text) {
	}

	// ------------------------------------------------------------------
	// name and type
	// ------------------------------------------------------------------

	default void setLabel(String label) {
	}

	default String getLabel() {
		return null;
	}

	default void setName(String name) {
		setLabel(name);
	}

	default String getName() {
		return getLabel();
	}

	default void setTitle(String title) {
		setLabel(title);
	}

	default String getTitle() {
		return getLabel();
	}

	default ContentType2 getContentType() {
		return null;
	}

	default ContentType2 getTemplate() {
		return getContentType();
	}

	default ContentType2 getStyle() {
		return getContentType();
	}

	default ContentType2 getType() {
		return getContentType();
	}

	// ------------------------------------------------------------------
	// choices and details
	// ------------------------------------------------------------------

	default List<String> getNames() {
		return null;
	}

	default List<String> getTags() {
		return getNames();
	}

	default List<String> getItems() {
		return getNames();
	}

	default void setOptions(String[] options) {
	}

	default void setItems(String[] items) {
		setOptions(items);
	}

	default void setChoices(String[] choices) {
	}

	default void setStrings(String[] choices) {
		setChoices(choices);
	}

	default void setTags(String[] tags) {
		setChoices(tags);
	}

	default void addItems(String[] items) {
		setChoices(items);
	}

	default void setKey(String key) {
	}

	default void addTag(String tag) {
	}

	default void addItem(String item) {
		addTag(item);
	}

	default void removeTag(String tag) {
	}

	default void removeItem(String item) {
		removeTag(item);
	}

	default void removeItems(String[] items) {
		for (String item : items) {
			removeItem(item);
		}
	}

	default void putValue(String key, String value) {
	}

	default void setProperty(String key, String value) {
		putValue(key, value);
	}

	default void addDetail(String key, String value) {
		putValue(key, value);
	}

	default void details(String key, String value) {
		putValue(key, value);
	}

	default void handlePair(String key, String value) {
		putValue(key, value);
	}

	default void handleEvent(String key, String value) {
		putValue(key, value);
	}

	default void clearDetail() {
	}

	default SectionFile2 getSectionFile() {
		return null;
	}

	default SectionFile2 getSection() {
		return getSectionFile();
	}

	default SectionFile2 getDetails() {
		return getSectionFile();
	}

	default SectionFile2 getNote() {
		return getSectionFile();
	}

	default SectionFile2 getExtra() {
		return getSectionFile();
	}

	default SectionFile2 getDescriptor() {
		return getSectionFile();
	}

	default SectionFile2 getMetadata() {
		return getSectionFile();
	}

	// ------------------------------------------------------------------
	// view
	// ------------------------------------------------------------------

	default Component createComponent(ButtonState state) {
		return null;
	}

	default Component getView(ButtonState state) {
		return createComponent(state);
	}

	default Component createView(ButtonState state) {
		return createComponent(state);
	}

	default Component styleFor(ButtonState state) {
		return createComponent(state);
	}

	default Component applyMode(ButtonState state) {
		return createComponent(state);
	}

	default Component applyDisplayMode(ButtonState state) {
		return createComponent(state);
	}

	default AbstractButton createButton() {
		return null;
	}

	default AbstractButton getToggleButton() {
		return createButton();
	}

	default AbstractButton getButton() {
		return createButton();
	}

	default AbstractButton getActionButton() {
		return createButton();
	}

	default AbstractButton getMainButton() {
		return createButton();
	}

	default AbstractButton getMenuButton() {
		return createButton();
	}

	default void refresh() {
	}

	default void refreshView() {
		refresh();
	}

	default void notifyOwner() {
		refresh();
	}

	default void notifyController() {
		refresh();
	}

	default void notifyChanged() {
		refresh();
	}

	default void show() {
	}

	default void activate() {
		show();
	}

	default void attach() {
		show();
	}

	default void register() {
		show();
	}

	default void fireAction() {
		show();
	}

	default void close() {
	}

	default void hide() {
		close();
	}

	default void requestRemove() {
		close();
	}

	default void flush() {
	}
}
