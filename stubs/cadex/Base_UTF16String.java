// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A string as the SDK passes it. */
public class Base_UTF16String {
	private final String value;

	public Base_UTF16String(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
