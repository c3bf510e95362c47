package unnamed;

/** How serious a reported message is. */
public enum ReportLevel {
	INFO, WARNING, ERROR
}
