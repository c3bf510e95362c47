package unnamed;

/** Checks the sources of an import; tells what it finds to its reporter. */
public class DuplicateCheck {

	/** Receives the messages of a check. */
	public interface Reporter {
		void report(ReportLevel level, String message);
	}

	final Reporter reporter;

	public DuplicateCheck(Reporter reporter) {
		this.reporter = reporter;
	}
}
