package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * An item that shows the progress and messages of a running job: a progress worker,
 * a notification, a message panel, or the log.
 * <p>
 * The kinds of items name their methods differently. Every method has a default: each name
 * hands on to the next name of the same method, in the order given, and the last one does
 * nothing; so a call by any of the first names reaches the method that an item implements.
 */
public interface ItemReport {

	// ------------------------------------------------------------------
	// messages: info, setHint, setText4, setText2, setText3, handleText, notifyText, report,
	// message, notice
	// ------------------------------------------------------------------

	default void info(String text) {
		setHint(text);
	}

	default void setMessage(String text) {
		info(text);
	}

	default void setHint(String text) {
		setText4(text);
	}

	default void setText4(String text) {
		setText2(text);
	}

	default void setText2(String text) {
		setText3(text);
	}

	default void setText3(String text) {
		handleText(text);
	}

	default void handleText(String text) {
		notifyText(text);
	}

	default void notifyText(String text) {
		report(text);
	}

	default void report(String text) {
		message(text);
	}

	default void message(String text) {
		notice(text);
	}

	default void notice(String text) {
	}

	default void report(String message, String detail) {
		info(detail);
	}

	default void debug(String text) {
		Log.logger.debug(text);
	}

	default void warn(String text) {
		Log.logger.warn(text);
		info(text);
	}

	default void error(String text) {
		Log.logger.error(text);
		info(text);
	}

	/** The message shown. */
	default String getText() {
		return null;
	}

	/** What the log tells of the item when a factory takes it: its message. */
	default String getDebugMessage() {
		return getText();
	}

	default void setTooltip(String text) {
	}

	default void setSuffix(String text) {
	}

	default void setKey(String key) {
	}

	default void flush() {
	}

	// ------------------------------------------------------------------
	// progress: accept; updateProgress, setProgress, acceptValue, isValid;
	// getProgressRatio, getRatio
	// ------------------------------------------------------------------

	/** Sets the progress in percent and shows a message; a null one is left as it is. */
	default void accept(Float percent, String text) {
		if (percent != null) {
			updateProgress(percent);
		}
		if (text != null) {
			info(text);
		}
	}

	/** Sets the progress in percent; false when it is not taken. */
	default boolean updateProgress(Float percent) {
		return setProgress(percent);
	}

	default boolean setProgress(Float percent) {
		return acceptValue(percent);
	}

	default boolean acceptValue(Float percent) {
		return isValid(percent);
	}

	default boolean isValid(Float percent) {
		return false;
	}

	/** The progress, 0 to 1. */
	default float getProgressRatio() {
		return getRatio();
	}

	default float getRatio() {
		return 0f;
	}

	/** Adds one percent to the progress. */
	default void advance() {
		updateProgress(Math.min(100f, getProgressRatio() * 100f + 1f));
	}

	// value: getValue, getId, getIndex, getSelectedIndex, getLevel (and the setters)

	default void setValue(int value) {
		setId(value);
	}

	default void setId(int value) {
		setIndex(value);
	}

	default void setIndex(int value) {
		setSelectedIndex(value);
	}

	default void setSelectedIndex(int value) {
		setLevel(value);
	}

	default void setLevel(int value) {
	}

	default int getValue() {
		return getId();
	}

	default int getId() {
		return getIndex();
	}

	default int getIndex() {
		return getSelectedIndex();
	}

	default int getSelectedIndex() {
		return getLevel();
	}

	default int getLevel() {
		return 0;
	}

	// reset, resetCounter, clearDetail

	default void reset() {
		resetCounter();
	}

	default void resetCounter() {
		clearDetail();
	}

	default void clearDetail() {
	}

	// times: getStartTime, getStart; getEndTime, getEnd

	default long getStartTime() {
		return getStart();
	}

	default long getStart() {
		return 0L;
	}

	default long getEndTime() {
		return getEnd();
	}

	default long getEnd() {
		return 0L;
	}

	default void resetStartTime() {
	}

	default long getElapsedTime() {
		long start = getStartTime();
		long end = getEndTime() > 0 ? getEndTime() : System.currentTimeMillis();
		return start > 0 ? end - start : 0L;
	}

	// ------------------------------------------------------------------
	// title: setTitle, setLabel, setName; getTitle, getLabel, getName
	// ------------------------------------------------------------------

	default void setTitle(String title) {
		setLabel(title);
	}

	default void setLabel(String title) {
		setName(title);
	}

	default void setName(String title) {
	}

	default String getTitle() {
		return getLabel();
	}

	default String getLabel() {
		return getName();
	}

	default String getName() {
		return null;
	}

	// kind: getContentType, getType, getStyle, getTemplate

	default ContentType2 getContentType() {
		return getType();
	}

	default ContentType2 getType() {
		return getStyle();
	}

	default ContentType2 getStyle() {
		return getTemplate();
	}

	default ContentType2 getTemplate() {
		return null;
	}

	// ------------------------------------------------------------------
	// entries: getNames, getItems, getTags; setOptions, setItems;
	// setChoices, addItems, setTags, setStrings; addItem, addTag; removeItem, removeTag
	// ------------------------------------------------------------------

	default List<String> getNames() {
		return getItems();
	}

	default List<String> getItems() {
		return getTags();
	}

	default List<String> getTags() {
		return null;
	}

	default void setOptions(String[] options) {
		setItems(options);
	}

	default void setItems(String[] options) {
	}

	default void setChoices(String[] entries) {
		addItems(entries);
	}

	default void addItems(String[] entries) {
		setTags(entries);
	}

	default void setTags(String[] entries) {
		setStrings(entries);
	}

	default void setStrings(String[] entries) {
	}

	default void addItem(String entry) {
		addTag(entry);
	}

	default void addTag(String entry) {
	}

	default void removeItem(String entry) {
		removeTag(entry);
	}

	default void removeTag(String entry) {
	}

	default void removeItems(String[] entries) {
		for (String entry : entries) {
			removeItem(entry);
		}
	}

	// details: putValue, addDetail, handleEvent, details, handlePair, setProperty

	default void putValue(String key, String value) {
		addDetail(key, value);
	}

	default void addDetail(String key, String value) {
		handleEvent(key, value);
	}

	default void handleEvent(String key, String value) {
		details(key, value);
	}

	default void details(String key, String value) {
		handlePair(key, value);
	}

	default void handlePair(String key, String value) {
		setProperty(key, value);
	}

	default void setProperty(String key, String value) {
	}

	// section: getSectionFile, getSection, getDetails, getNote, getExtra, getDescriptor, getMetadata

	default SectionFile2 getSectionFile() {
		return getSection();
	}

	default SectionFile2 getSection() {
		return getDetails();
	}

	default SectionFile2 getDetails() {
		return getNote();
	}

	default SectionFile2 getNote() {
		return getExtra();
	}

	default SectionFile2 getExtra() {
		return getDescriptor();
	}

	default SectionFile2 getDescriptor() {
		return getMetadata();
	}

	default SectionFile2 getMetadata() {
		return null;
	}

	// ------------------------------------------------------------------
	// view: getComponent, createComponent, getView, createView, styleFor, applyMode, applyDisplayMode
	// ------------------------------------------------------------------

	default Component getComponent(ButtonState state) {
		return createComponent(state);
	}

	default Component createComponent(ButtonState state) {
		return getView(state);
	}

	default Component getView(ButtonState state) {
		return createView(state);
	}

	default Component createView(ButtonState state) {
		return styleFor(state);
	}

	default Component styleFor(ButtonState state) {
		return applyMode(state);
	}

	default Component applyMode(ButtonState state) {
		return applyDisplayMode(state);
	}

	default Component applyDisplayMode(ButtonState state) {
		return null;
	}

	// button: createButton, getToggleButton, getButton, getActionButton, getMainButton, getMenuButton

	default AbstractButton createButton() {
		return getToggleButton();
	}

	default AbstractButton getToggleButton() {
		return getButton();
	}

	default AbstractButton getButton() {
		return getActionButton();
	}

	default AbstractButton getActionButton() {
		return getMainButton();
	}

	default AbstractButton getMainButton() {
		return getMenuButton();
	}

	default AbstractButton getMenuButton() {
		return null;
	}

	// refresh, refreshView, notifyOwner, notifyController, notifyChanged

	default void refresh() {
		refreshView();
	}

	default void refreshView() {
		notifyOwner();
	}

	default void notifyOwner() {
		notifyController();
	}

	default void notifyController() {
		notifyChanged();
	}

	default void notifyChanged() {
	}

	// show, activate, attach, register, fireAction

	default void show() {
		activate();
	}

	default void activate() {
		attach();
	}

	default void attach() {
		register();
	}

	default void register() {
		fireAction();
	}

	default void fireAction() {
	}

	/** Ends the report with the outcome of its job: a report of a failed job stays open for the user to read. */
	default void setResult(boolean success) {
		if (success) {
			finish();
		}
	}

	/** Ends the report: it is closed. */
	default void finish() {
		close();
	}

	// close, requestRemove, hide

	default void close() {
		requestRemove();
	}

	default void requestRemove() {
		hide();
	}

	default void hide() {
	}
}
