// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Settings of the IFC writer, with the organization and author written into the file header. */
public class IFC_WriterParameters extends Base_WriterParameters {
	private Base_UTF16String organization;
	private Base_UTF16String author;

	public void SetOrganization(Base_UTF16String organization) {
		this.organization = organization;
	}

	public void SetAuthor(Base_UTF16String author) {
		this.author = author;
	}
}
