// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Settings of the FBX writer. */
public class FBX_WriterParameters extends Base_WriterParameters {
}
