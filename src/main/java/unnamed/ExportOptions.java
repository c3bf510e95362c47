package unnamed;

import java.io.DataOutputStream;

/**
 * How items write themselves out: to a data stream with a format version and flags, or as text
 * whose parts are joined by a separator, optionally with the values a dispatcher gathers.
 */
public class ExportOptions {
	private String separator = "\n";
	private DataOutputStream stream;
	private int version;
	private int flags;
	private Dispatcher dispatcher;
	private Alignment2 alignment;

	public ExportOptions() {
	}

	public ExportOptions(DataOutputStream stream, int version, int flags) {
		this.stream = stream;
		this.version = version;
		this.flags = flags;
	}

	public ExportOptions withSeparator(String separator) {
		this.separator = separator;
		return this;
	}

	public ExportOptions withDispatcher(Dispatcher dispatcher, Alignment2 alignment) {
		this.dispatcher = dispatcher;
		this.alignment = alignment;
		return this;
	}

	public String getSeparator() {
		return separator;
	}

	public DataOutputStream getStream() {
		return stream;
	}

	public int getVersion() {
		return version;
	}

	/** The flags of the export, as the writers take them. */
	public int getOptions() {
		return getFlags();
	}

	public int getFlags() {
		return flags;
	}

	public Dispatcher getDispatcher() {
		return dispatcher;
	}

	public Alignment2 getAlignment() {
		return alignment;
	}
}
