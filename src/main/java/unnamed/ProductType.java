package unnamed;

import java.util.Date;

/**
 * The products a licence is issued for. The licence server's product data (version, company, issue
 * date, client id and tokens) is not part of this tree; those fields stay unset.
 */
public enum ProductType {
	MYSURVEYAPPLICATION,
	MYSURVEYPROJECT,
	MYSURVEYADMIN;

	final String product = name();
	String version;
	String company;
	String email;
	Date issued;
	String clientId;
	String token;
	String tokenKey;

	/** @return the base name of this product's licence files */
	public String getBaseName() {
		return name().toLowerCase();
	}
}
