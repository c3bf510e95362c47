// Stand-in for the report upload service that the web report page talks to; that service cannot be
// had here. There is no upload configuration, so fetchConfig() always fails and the page stays closed.
package unnamed;

import java.io.IOException;

/** Object handed to the report page's script; the upload service behind it is not available. */
public class ReportUploader {

	/** A bridge to the upload service; as none is configured, making one fails. */
	public ReportUploader() throws IOException {
		throw new IOException("no report upload service is configured");
	}

	/** The page token of the upload configuration; always fails, as no upload service is configured. */
	public static String fetchConfig() throws IOException {
		throw new IOException("no report upload service is configured");
	}
}
