/*
 * Wraps another ListItem and forwards almost every call to it. So the wrapper reports the wrapped
 * item's id, name, tags, views, progress and times, and passes on changes to them. Two calls
 * differ: report sends text to the message sink with a null value, and acceptValue refuses every
 * value, logging a warning and returning false. The warning text is unmasked by xor when the class
 * loads.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.awt.Component;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;

public class DelegatingListItem  implements ListItem{

	/**
	 * The constructor rejects null with NullPointerException.
	 */
	protected ListItem wrapped;
	/**
	 * Receives value and text pairs; report always passes null as the value.
	 */
	protected BiConsumer<Float, String> messageSink;
	private static final String warningMessage;

	public DelegatingListItem(@NotNull2 ListItem wrapped, @NotNull2 BiConsumer<Float, String> messageSink) {
		this.wrapped = Objects.requireNonNull(wrapped);
		this.messageSink = Objects.requireNonNull(messageSink);
	}

	@Override
	public void report(String text) {

		// The wrapped item never sees report text.
		messageSink.accept(null, text);

	}

	@Override
	public void setId(int id) {
		wrapped.setId(id);

	}

	@Override
	public int getId() {

		return wrapped.getId();
	}

	@Override
	public ContentType2 getTemplate() {

		return wrapped.getTemplate();
	}

	@Override
	public String getName() {

		return wrapped.getName();
	}

	@Override
	public void setName(String newText) {
		wrapped.setName(newText);

	}

	@Override
	public List<String> getTags() {

		return wrapped.getTags();
	}

	@Override
	public void addTag(String tag) {
		wrapped.addTag(tag);

	}

	@Override
	public void setTags(String[] newTags) {
		wrapped.setTags(newTags);

	}

	@Override
	public void removeTag(String tag) {
		wrapped.removeTag(tag);

	}

	@Override
	public void setOptions(String[] opts) {
		wrapped.setOptions(opts);

	}

	@Override
	public Component getView(ButtonState state) {

		return wrapped.getView(state);
	}

	@Override
	public void refreshView() {
		wrapped.refreshView();

	}

	@Override
	public AbstractButton getToggleButton() {

		return wrapped.getToggleButton();
	}

	@Override
	public void activate() {
		wrapped.activate();

	}

	@Override
	@Nullable
	public SectionFile2 getDetails() {

		return wrapped.getDetails();
	}

	@Override
	public void setProperty(String key, String value) {

		wrapped.setProperty(key, value);
	}

	@Override
	public boolean acceptValue(@Nullable Float newValue) {

		// The value is ignored and never reaches the wrapped item.
		Log.logger.warn(warningMessage);

		return false;
	}

	@Override
	public float getProgressRatio() {

		return wrapped.getProgressRatio();
	}

	@Override
	public void resetCounter() {
		wrapped.resetCounter();

	}

	@Override
	public void advance() {
		wrapped.advance();

	}

	@Override
	public long getStartTime() {
		return wrapped.getStartTime();
	}

	@Override
	public long getEndTime() {
		return wrapped.getEndTime();
	}

	static{

		char[] chars = "".toCharArray();
		int[] mask = {41, 25, 57, 19, 98, 39, 114};
		int index = 0;
		// the first character is unmasked before the length is checked
		do {
			// Each char is xored with 25 and the mask entry at its index modulo 7.
			chars[index] ^= 25 ^ mask[index % 7];
			index++;
		} while (index < chars.length);
		warningMessage = new String(chars).intern();

	}

}
