// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A colour with 0..255 components. */
public class ModelData_Color {
	private int r;
	private int g;
	private int b;
	private int a;

	public void Set(int r, int g, int b, int a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public int R() {
		return r;
	}

	public int G() {
		return g;
	}

	public int B() {
		return b;
	}

	public int A() {
		return a;
	}
}
