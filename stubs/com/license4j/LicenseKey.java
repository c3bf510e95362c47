// Stand-in for the licence library com.license4j, which no registry serves. It plays a licence
// server that always refuses: validation answers an invalid status, activation fails.
package com.license4j;

/** A licence key as the user entered it. */
public class LicenseKey {
	private final String key;

	LicenseKey(String key) {
		this.key = key;
	}

	public String getTheKey() {
		return key;
	}
}
