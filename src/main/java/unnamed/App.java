package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.logging.log4j.Logger;

/** The application as a whole, for the shapes: its log, a running count, and the folder their exports go to. */
public final class App {
	/** The application's log. */
	public static final Logger Log = unnamed.Log.logger;

	private static final App instance = new App();
	private static final AtomicLong sequence = new AtomicLong();

	private App() {
	}

	public static App getInstance() {
		return instance;
	}

	/** The stack trace of the exception as text. */
	public static String stackTrace(Throwable ex) {
		StringWriter text = new StringWriter();
		ex.printStackTrace(new PrintWriter(text));
		return text.toString();
	}

	/** The next number of the application's running count, from 1. */
	public static long nextSequence() {
		return sequence.incrementAndGet();
	}

	/** The folder that exports are written under: the system's temporary folder. */
	public String getOutputDirectory() {
		return System.getProperty("java.io.tmpdir");
	}
}
