// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Base of the file writers. Without a CAD kernel no file can be written. */
public abstract class Base_Writer {
}
