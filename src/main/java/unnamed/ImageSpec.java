package unnamed;

/** A scan image of a shape: the file it is read from and the width that it covers in the model. */
public class ImageSpec {
	public String path;
	public double width;

	public ImageSpec(String path, double width) {
		this.path = path;
		this.width = width;
	}
}
