// Stand-in for the licence library com.license4j, which no registry serves. It plays a licence
// server that always refuses: validation answers an invalid status, activation fails.
package com.license4j;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Identifies this machine for node-locked licences. */
public final class HardwareID {

	private HardwareID() {
	}

	/** @return an id derived from this machine's host name, or null if the name is unknown */
	public static String getHardwareIDFromHostName() {
		try {
			String host = InetAddress.getLocalHost().getHostName();
			return UUID.nameUUIDFromBytes(host.getBytes(StandardCharsets.UTF_8)).toString();
		} catch (UnknownHostException e) {
			return null;
		}
	}
}
