package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.function.Consumer;

/**
 * Writes the data of a model group to its file: the bytes handed in, else those of the input file, else the group
 * itself as the program's model format writes it. The written bytes
 * are the task's output; a task may run on its own thread and tell its callback when it is done.
 */
public class GroupDownloadTask {
	public final TaskReport report = new TaskReport();
	public File outputFile;
	public File inputFile;
	public String sourceType;
	public String source;
	public Group2 group;
	public boolean append;
	public boolean quiet;
	public Consumer<GroupDownloadTask> callback;
	private byte[] input;
	private byte[] output;
	private boolean async;

	public void setInput(byte[] input) {
		this.input = input;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public byte[] getOutput() {
		return output;
	}

	/** Runs the task, or starts it when it is asynchronous; false when it failed. */
	public boolean execute() {
		if (async) {
			new Thread(this::run, report.getTitle()).start();
			return true;
		}
		return run();
	}

	private boolean run() {
		boolean ok = false;
		try {
			byte[] data = input != null ? input : inputFile != null ? Files.readAllBytes(inputFile.toPath())
					: group != null ? Exporter.export(group, true, true, false, ConfigStrings.getCreatedAt(), source) : null;
			if (data == null) {
				report.failure(String.valueOf(outputFile));
			} else {
				File dir = outputFile.getAbsoluteFile().getParentFile();
				if (dir != null)
					dir.mkdirs();
				try (OutputStream out = new FileOutputStream(outputFile, append)) {
					out.write(data);
				}
				output = data;
				ok = true;
				if (!quiet)
					report.success(String.valueOf(outputFile));
			}
		} catch (IOException e) {
			report.failure(e.getMessage());
		}
		if (callback != null)
			callback.accept(this);
		return ok;
	}
}
