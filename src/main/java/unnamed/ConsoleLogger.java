/*
 * Sends the text-reporting calls of the ListItem interface to the shared Log.Log logger and
 * answers every other member with a no-op or a null, zero or false value. It can therefore stand
 * wherever a ListItem is expected when only logging matters.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

public class ConsoleLogger implements ListItem {

	/**
	 * One shared instance serves every caller, since the class keeps no state of its own.
	 */
	public static final ConsoleLogger INSTANCE = new ConsoleLogger();

	@Override
	public void info(@Nullable String line) {
		Log.Log.info(line);
	}

	@Override
	public void report(String message, String detail) {
		// Only the detail is logged; the message argument is dropped.
		Log.Log.info(detail);
	}

	@Override
	public void error(String message) {
		Log.Log.error(message);
	}

	@Override
	public void warn(String message) {
		Log.Log.warn(message);
	}

	@Override
	public void notice(String message) {
		// Notices have no level of their own and are logged as info, as message calls are further
		// down.
		Log.Log.info(message);
	}

	@Override
	public void debug(String message) {
		Log.Log.debug(message);
	}

	@Override
	public void setLevel(int i) {
	}

	@Override
	public int getLevel() {
		// setLevel stores nothing, so the level reported is always 0.
		return 0;
	}

	@Override
	public ContentType2 getContentType() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public void message(String msg) {
		Log.Log.info(msg);
	}

	@Override
	public List<String> getNames() {
		return null;
	}

	@Override
	public void setItems(String[] items) {
	}

	@Override
	public void setKey(String key) {
	}

	@Override
	public void setStrings(String[] items) {
	}

	@Override
	public Component createComponent(ButtonState initialState) {
		return null;
	}

	@Override
	public void reset() {
	}

	@Override
	public void setName(String name) {
	}

	@Override
	public AbstractButton createButton() {
		return null;
	}

	@Override
	public void refresh() {
	}

	@Override
	public boolean isValid(@Nullable Float threshold) {
		return false;
	}

	@Override
	public float getRatio() {
		return 0;
	}

	@Override
	@Nullable
	public SectionFile2 getSection() {
		return null;
	}

	@Override
	public void close() {
	}

	@Override
	public void flush() {
	}

	@Override
	public long getStartTime() {
		return 0;
	}

	@Override
	public long getEndTime() {
		return 0;
	}
}
