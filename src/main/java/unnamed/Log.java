package unnamed;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

import annotations.Nullable;

/**
 * The program's log: one shared log4j logger (under the several names its callers use),
 * the log file set up at start, and helpers that turn errors and timings into log text.
 */
public class Log {

	private static final String FILE_APPENDER = "logFile";
	private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5level [%t] %msg%n";

	/** Level of the finest tracing messages. */
	public static final Level TRACE_LEVEL = Level.TRACE;
	/** Level at which a text key without a translation is reported. */
	public static final Level MISSING_KEY_LEVEL = Level.WARN;

	public static final Logger logger = LogManager.getLogger("unnamed");
	public static final Logger Log = logger;
	public static final Logger LOGGER = logger;
	public static final Logger log = logger;
	public static final Logger r = logger;

	/** The current log file, null until {@link #init(Path, Level)}. */
	@Nullable
	public static Path logFile;
	/** Folder of the current log file, null until {@link #init(Path, Level)}. */
	@Nullable
	public static Path logFolder;
	/** Start of the running start-up stopwatch (see {@link #startStopwatch()}). */
	public static long stopwatch = System.currentTimeMillis();

	private static Level level = Level.INFO;

	protected Log() {
	}

	/** Writes the log to the given file from now on, at the given level; returns the file. */
	public static synchronized Path init(Path file, Level logLevel) {
		Path parent = file.toAbsolutePath().getParent();
		if (parent != null) {
			parent.toFile().mkdirs();
		}
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		Configuration config = context.getConfiguration();
		PatternLayout layout = PatternLayout.newBuilder().withConfiguration(config).withPattern(PATTERN).build();
		FileAppender appender = FileAppender.newBuilder().setName(FILE_APPENDER).withFileName(file.toString())
				.withAppend(true).setLayout(layout).setConfiguration(config).build();
		appender.start();
		LoggerConfig root = config.getRootLogger();
		if (config.getAppenders().containsKey(FILE_APPENDER)) {
			root.removeAppender(FILE_APPENDER);
			config.getAppenders().get(FILE_APPENDER).stop();
		}
		config.addAppender(appender);
		root.addAppender(appender, null, null);
		root.setLevel(logLevel);
		context.updateLoggers();
		level = logLevel;
		logFolder = parent;
		logFile = file;
		return file;
	}

	/** Writes the log to the named file at the current level. */
	public static Path init(String fileName) {
		return init(Paths.get(fileName), level);
	}

	/** Moves the log to another file, keeping the level. */
	public static void setFile(Path file) {
		init(file, level);
	}

	/** The newest files of a log folder, newest first, at most {@code max} of them. */
	public static File[] listFiles(@Nullable Path folder, int max) {
		File[] files = folder == null ? null : folder.toFile().listFiles(File::isFile);
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
		return Arrays.copyOf(files, Math.min(Math.max(max, 0), files.length));
	}

	public static void trace(String message) {
		logger.log(TRACE_LEVEL, message);
	}

	/** The full stack trace of an error, as text ("" for none). */
	public static String stackTrace(@Nullable Throwable t) {
		if (t == null) {
			return "";
		}
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	public static String stackTraceOf(@Nullable Throwable t) {
		return stackTrace(t);
	}

	public static String getStackTrace(@Nullable Throwable t) {
		return stackTrace(t);
	}

	public static String traceOf(@Nullable Throwable t) {
		return stackTrace(t);
	}

	public static String describe(@Nullable Throwable t) {
		return stackTrace(t);
	}

	/** An error described under the context it happened in. */
	public static String describe(@Nullable Throwable t, String context) {
		return context + "\n" + stackTrace(t);
	}

	public static String format(@Nullable Throwable t) {
		return stackTrace(t);
	}

	public static String formatException(@Nullable Throwable t) {
		return stackTrace(t);
	}

	public static String toText(@Nullable Throwable t) {
		return stackTrace(t);
	}

	public static String wrap(@Nullable Throwable t) {
		return stackTrace(t);
	}

	/** The short message of an error: its message, or its type when it has none. */
	public static String messageOf(@Nullable Throwable t) {
		if (t == null) {
			return "";
		}
		return t.getMessage() != null ? t.getMessage() : t.getClass().getName();
	}

	public static String toMessage(@Nullable Throwable t) {
		return messageOf(t);
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	public static long startTime() {
		return now();
	}

	public static long startStopwatch() {
		return now();
	}

	/** Logs a message with the time passed since {@code start} (milliseconds as from {@link #now()}). */
	public static void logElapsed(String message, long start) {
		logger.info(message + " (" + formatTime(start) + ")");
	}

	public static void logDuration(String message, long start) {
		logElapsed(message, start);
	}

	public static void logTiming(String message, long start) {
		logElapsed(message, start);
	}

	/** The time passed since {@code start}, as text. */
	public static String formatTime(long start) {
		return formatDuration(now() - start);
	}

	public static String formatInterval(long from, long to) {
		return formatDuration(to - from);
	}

	/** A duration in milliseconds as text: "850 ms", "12.345 s", "3 min 05.000 s". */
	public static String formatDuration(long millis) {
		if (Math.abs(millis) < 1000L) {
			return millis + " ms";
		}
		if (Math.abs(millis) < 60_000L) {
			return String.format(Locale.ROOT, "%.3f s", millisToSeconds(millis));
		}
		long minutes = millis / 60_000L;
		return String.format(Locale.ROOT, "%d min %06.3f s", minutes, millisToSeconds(Math.abs(millis % 60_000L)));
	}

	public static double secondsSince(long start) {
		return millisToSeconds(now() - start);
	}

	public static double millisToSeconds(long millis) {
		return millis / 1000.0;
	}
}
