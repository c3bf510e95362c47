package unnamed;

import app.image.ColorModel;
import app.image.ImageRequest;
import app.image.Loader2;
import app.image.Source;

/**
 * A source that stands for an image request made only when the image is asked for.
 */
public abstract class ResourceSource<K> extends Source<K> {

	protected ResourceSource(Loader2<K> loader, K key) {
		super(loader, key);
	}

	@Override
	public boolean isLazy() {
		return true;
	}

	/** The request for the image in the given layout. */
	public abstract ImageRequest toRequest(ColorModel match);
}
