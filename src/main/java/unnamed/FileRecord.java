package unnamed;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

/**
 * A row of the file table: a file to process, with its type, output name, position, progress and
 * state. A progress above zero is a percentage; zero or below indexes {@link #taskStates}.
 */
public class FileRecord {
	/** The states that a non-positive progress stands for, by its negated value. */
	public static final TaskState[] taskStates = TaskState.values();

	private static int[] flags;

	private final FileTable table;
	private final File file;
	private FileType fileType;
	private String fileName;
	private int id;
	private int progress;
	private String comment;
	private String outputName = "";
	private String position = "";
	private String statusText = "";
	private int state;
	private int rowIndex = -1;
	private int profileId;
	private ProgressPanel progressPanel;

	public FileRecord(FileTable table, File file, FileType fileType, String fileName, int id, int progress, String comment) {
		this.table = table;
		this.file = file;
		this.fileType = fileType;
		this.fileName = fileName;
		this.id = id;
		this.progress = progress;
		this.comment = comment;
	}

	public static int[] getFlags() {
		return flags;
	}

	public static void setFlags(int[] values) {
		flags = values;
	}

	public File getFile() {
		return file;
	}

	public FileType getFileType() {
		return fileType;
	}

	public void setFileType(FileType fileType) {
		this.fileType = fileType;
	}

	/** The kind of file, by its extension. */
	public FileExtension getKind() {
		return new FileExtension(fileName);
	}

	public String getFilePath() {
		return file == null ? "" : file.getParent();
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getBaseName() {
		return FilenameUtils.getBaseName(fileName);
	}

	public String getFileExt() {
		return FilenameUtils.getExtension(fileName);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProfileId() {
		return profileId;
	}

	public String getOutputName() {
		return outputName;
	}

	public void setOutputName(String outputName) {
		this.outputName = outputName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getProgress() {
		return progress;
	}

	/** Sets the progress and redraws the record's row. */
	public void setProgress(int progress) {
		this.progress = progress;
		if (table != null && rowIndex >= 0) {
			table.getModel2().updateRows(rowIndex, rowIndex);
		}
	}

	public int getStatus() {
		return progress;
	}

	public void setStatus(int status) {
		setProgress(status);
	}

	/** Sets the text that tells what the record's task does now. */
	public void setStatus(String status) {
		this.statusText = status;
	}

	public String getStatusText() {
		return statusText;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public ProgressPanel getProgressPanel() {
		if (progressPanel == null) {
			progressPanel = new ProgressPanel();
		}
		return progressPanel;
	}
}
