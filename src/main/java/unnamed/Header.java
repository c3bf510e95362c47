package unnamed;

import java.nio.file.Path;

/**
 * The stored header of a synchronised entry: its type, its properties, the path it stands for and
 * the content read from its source.
 */
public class Header {
	public String type;
	public final PropertyMap properties = new PropertyMap();
	private final Path path;
	private Object source;
	private String content;
	private boolean changed;

	public Header(Path path, Object source) {
		this.path = path;
		this.source = source;
	}

	public Object getProperty(String key) {
		return this.properties.get(key);
	}

	public Path getPath() {
		return this.path;
	}

	/** Where the content comes from; null once the header is reset. */
	public Object getSource() {
		return this.source;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content, boolean changed) {
		this.content = content;
		this.changed = this.changed || changed;
	}

	public boolean isChanged() {
		return this.changed;
	}

	/** Drops the content and its source, so that the header is read anew. */
	public void reset() {
		this.content = null;
		this.source = null;
		this.changed = false;
	}
}
