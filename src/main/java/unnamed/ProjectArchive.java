package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A zip archive of a project: the project's files (stored relative to a base folder) and a properties
 * entry naming the project and its revision.
 */
public class ProjectArchive {
	static final String PROPERTIES_ENTRY = "archive.properties";
	static final String NAME_KEY = "name";
	static final String VERSION_KEY = "version";

	private final Properties properties = new Properties();
	private final List<Path> files = new ArrayList<>();
	private Path baseFolder;

	private ProjectArchive(String name) {
		this.properties.setProperty(NAME_KEY, name);
	}

	/** A new archive for the project file (or folder) given; nothing is written yet. */
	public static ProjectArchive open(File project) {
		ProjectArchive archive = new ProjectArchive(project.getName());
		archive.setBaseFolder(project.toPath().toAbsolutePath().getParent());
		return archive;
	}

	/** Reads the properties of an archive written before; null when there is none at that path. */
	public static ProjectArchive read(Path path) throws IOException {
		if (!Files.isRegularFile(path)) {
			return null;
		}
		try (ZipFile zip = new ZipFile(path.toFile())) {
			ZipEntry entry = zip.getEntry(PROPERTIES_ENTRY);
			ProjectArchive archive = new ProjectArchive(path.getFileName().toString());
			if (entry != null) {
				try (InputStream in = zip.getInputStream(entry)) {
					archive.properties.load(in);
				}
			}
			return archive;
		}
	}

	public void setBaseFolder(Path baseFolder) {
		this.baseFolder = baseFolder;
	}

	public void setProperty(String key, String value) {
		this.properties.setProperty(key, value);
	}

	public String getName() {
		return this.properties.getProperty(NAME_KEY);
	}

	public String getVersion() {
		return this.properties.getProperty(VERSION_KEY);
	}

	/** Adds a file, or a folder with all the files below it. */
	public void addFile(Path file) {
		this.files.add(file);
	}

	/** Writes the archive; false when a file cannot be read or the archive cannot be written. */
	public boolean writeTo(Path target) {
		try {
			if (target.getParent() != null) {
				Files.createDirectories(target.getParent());
			}
			try (OutputStream out = Files.newOutputStream(target); ZipOutputStream zip = new ZipOutputStream(out)) {
				for (Path file : this.files) {
					List<Path> all;
					try (var walk = Files.walk(file)) {
						all = walk.filter(Files::isRegularFile).toList();
					}
					for (Path each : all) {
						zip.putNextEntry(new ZipEntry(entryName(each)));
						Files.copy(each, zip);
						zip.closeEntry();
					}
				}
				zip.putNextEntry(new ZipEntry(PROPERTIES_ENTRY));
				this.properties.store(zip, null);
				zip.closeEntry();
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTraceOf(e));
			return false;
		}
	}

	private String entryName(Path file) {
		Path absolute = file.toAbsolutePath();
		Path base = this.baseFolder == null ? null : this.baseFolder.toAbsolutePath();
		Path relative = base != null && absolute.startsWith(base) ? base.relativize(absolute) : file.getFileName();
		return relative.toString().replace(File.separatorChar, '/');
	}
}
