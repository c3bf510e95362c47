// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Licence activation of the SDK; there is no SDK here to licence, so activation always fails. */
public final class LicenseManager {

	private LicenseManager() {
	}

	/** @return false: activation is refused */
	public static boolean Activate(String key) {
		return false;
	}
}
