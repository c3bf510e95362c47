package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Creates the headers of the synchronised entries of a folder, and saves and loads them in a file of that folder. */
public class HeaderStore {
	private final Path directory;

	public HeaderStore(Path directory) {
		this.directory = directory;
	}

	/** A new header for the entry with the given id; it stands for the file of that name in the folder. */
	public Header create(Object id) {
		return new Header(this.directory.resolve(String.valueOf(id)), id);
	}

	/** The headers saved in the file, with their content; an empty list when there is no such file. */
	public List<Header> load(File file) {
		List<Header> headers = new ArrayList<>();
		if (!file.isFile()) {
			return headers;
		}
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			Log.Log.warn("Cannot read " + file + ": " + e);
			return headers;
		}
		for (int i = 0; props.containsKey(i + ".path"); i++) {
			Header header = new Header(this.directory.resolve(props.getProperty(i + ".path")), props.getProperty(i + ".source"));
			header.type = props.getProperty(i + ".type");
			header.setContent(props.getProperty(i + ".content"), false);
			headers.add(header);
		}
		return headers;
	}

	/** Saves the headers, with their content, in the file named by the path; the user name is noted in the file. */
	public static boolean save(List<Header> headers, String path, String userName) {
		Properties props = new Properties();
		for (int i = 0; i < headers.size(); i++) {
			Header header = headers.get(i);
			props.setProperty(i + ".path", String.valueOf(header.getPath().getFileName()));
			props.setProperty(i + ".source", String.valueOf(header.getSource()));
			if (header.type != null) {
				props.setProperty(i + ".type", header.type);
			}
			if (header.getContent() != null) {
				props.setProperty(i + ".content", header.getContent());
			}
		}
		try (OutputStream out = new FileOutputStream(path)) {
			props.store(out, userName);
			return true;
		} catch (IOException e) {
			Log.Log.warn("Cannot write " + path + ": " + e);
			return false;
		}
	}
}
