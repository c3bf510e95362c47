// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Reader of STEP files; it cannot read (see Base_Reader). */
public class STEP_Reader extends Base_Reader {
}
