// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A named group of parts and assemblies. */
public class ModelData_Assembly {
	private final Base_UTF16String name;
	private ModelData_Appearance appearance;

	public ModelData_Assembly(Base_UTF16String name) {
		this.name = name;
	}

	public Base_UTF16String Name() {
		return name;
	}

	/** The look set on the assembly, or null. */
	public ModelData_Appearance Appearance() {
		return appearance;
	}

	public void SetAppearance(ModelData_Appearance appearance) {
		this.appearance = appearance;
	}
}
