package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/** Reads the answers typed into a stream when the program has no console of its own. */
final class FileComparer {

	private FileComparer() {
	}

	/** Shows the text and waits for a key; false when the input has ended or can't be read. */
	static boolean waitForKeyTo(InputStream in, String text, PrintStream out) {
		out.println(text);
		try {
			return in.read() != -1;
		} catch (IOException e) {
			Log.logger.error(Log.format(e));
			return false;
		}
	}

	/** Reads one line, trimmed; what was read before the end of the input, or null when nothing was. */
	static String readLine(InputStream in) throws IOException {
		StringBuilder buffer = new StringBuilder();
		int read;
		while ((read = in.read()) != -1 && read != '\n') {
			buffer.append((char) read);
		}
		return read == -1 && buffer.length() == 0 ? null : buffer.toString().trim();
	}
}
