// Stand-in for the licence library com.license4j, which no registry serves. It plays a licence
// server that always refuses: validation answers an invalid status, activation fails.
package com.license4j;

import java.util.Date;

/** The signed text of a validated licence; the refusing server never hands one out. */
public interface LicenseText {

	String getCustomSignedFeature(String name);

	String getCustomUnsignedFeature(String name);

	Date getLicenseExpireDate();

	long getLicenseID();

	/** @return when the licence was generated, in milliseconds since 1970, or null */
	Long getLicenseGenerationDateTime();

	String getUserFullName();

	String getUserEMail();

	String getUserCompany();
}
