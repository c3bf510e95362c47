// Stand-in for the licence library com.license4j, which no registry serves. It plays a licence
// server that always refuses: validation answers an invalid status, activation fails.
package com.license4j;

/** Handles a lost connection to the floating licence server. */
public class DefaultFloatingLicenseServerConnectionErrorHandlerImpl {
	final String message;
	final boolean exit;

	/**
	 * @param message the message to show
	 * @param exit whether the program exits afterwards
	 */
	public DefaultFloatingLicenseServerConnectionErrorHandlerImpl(String message, boolean exit) {
		this.message = message;
		this.exit = exit;
	}
}
