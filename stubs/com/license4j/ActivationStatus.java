// Stand-in for the licence library com.license4j, which no registry serves. It plays a licence
// server that always refuses: validation answers an invalid status, activation fails.
package com.license4j;

/** Outcome of a licence activation or deactivation. */
public enum ActivationStatus {
	ACTIVATION_REQUIRED,
	ACTIVATION_NOT_REQUIRED,
	ACTIVATION_COMPLETED,
	ACTIVATION_FAILED,
	ACTIVATION_SERVER_CONNECTION_ERROR,
	ACTIVATION_NOT_FOUND_ON_SERVER,
	DEACTIVATION_COMPLETED,
	DEACTIVATION_FAILED
}
