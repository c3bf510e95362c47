// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Base of the file readers. Without a CAD kernel no file can be read. */
public abstract class Base_Reader {
	private Base_ProgressStatus progressStatus;

	public void SetProgressStatus(Base_ProgressStatus status) {
		this.progressStatus = status;
	}

	/** @return false: the file cannot be read */
	public boolean ReadFile(Base_UTF16String fileName) {
		return false;
	}

	/** @return false: nothing was read, so nothing is transferred into the model */
	public boolean Transfer(ModelData_Model model) {
		return false;
	}
}
