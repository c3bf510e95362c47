package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Writes the records of the nodes of a group to a text file, one record a line, its fields separated by tabs. */
public class GroupRecordWriter implements AutoCloseable {
	private final BufferedWriter writer;

	public GroupRecordWriter(File file) throws IOException {
		this.writer = new BufferedWriter(new FileWriter(file));
	}

	/** Writes one record of the given fields. */
	public void writeRecord(Object... fields) throws IOException {
		writer.write(StringUtility.join("\t", fields));
		writer.newLine();
	}

	@Override
	public void close() throws IOException {
		writer.close();
	}
}
