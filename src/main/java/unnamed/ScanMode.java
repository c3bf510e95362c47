package unnamed;

/**
 * Which stations a folder scan takes: only those of plain scans, only those with UHD images, or both.
 */
public enum ScanMode {
	SCAN_ONLY, UHD_ONLY, BOTH
}
