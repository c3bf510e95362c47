// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Length units of written files. */
public enum Base_LengthUnit {
	Base_LU_Meters
}
