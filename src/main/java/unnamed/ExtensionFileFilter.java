package unnamed;

import java.io.File;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

/**
 * A Swing file filter that accepts folders and files with one of its extensions.
 */
public class ExtensionFileFilter extends FileFilter {
	private final String description;
	private final ContentType[] types;

	public ExtensionFileFilter(String description, ContentType... types) {
		this.description = description;
		this.types = types;
	}

	/** The extensions with their dot, ex: ".png"; "*" accepts every file. */
	public String[] getExtensions() {
		return Arrays.stream(types).map(ContentType::getDottedExtension).toArray(String[]::new);
	}

	public boolean accepts(ContentType type) {
		for (ContentType t : types) {
			if (t.getExtension().equals("*") || t.getDottedExtension().equalsIgnoreCase(type.getDottedExtension())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || accepts(new FileExtension(f.getName()));
	}

	@Override
	public String getDescription() {
		return description;
	}
}
