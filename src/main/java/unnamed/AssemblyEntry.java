package unnamed;

import cadex.ModelData_Assembly;

import java.awt.Color;

/**
 * A combination of an assembly's name and color.
 *
 */
final class AssemblyEntry {
	final String name;
	final Color color;

	/**
	 * Instantiates a new assembly entry.
	 *
	 * @param assembly the assembly
	 */
	public AssemblyEntry(final ModelData_Assembly assembly) {
		color = SceneWriter.colorOf(assembly);
		name = assembly.Name().toString();
	}

	/**
	 * Equal names.
	 *
	 * @param assembly the assembly
	 * @return true, if the entered assembly has the same name like this one
	 */
	public boolean matchesName(final ModelData_Assembly assembly) {
		return assembly.Name().toString().equals(name);
	}
}
