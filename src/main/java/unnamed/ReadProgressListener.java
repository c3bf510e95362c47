package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

/**
 * Turns the progress of an image reader into the progress of a tiling job: reading the whole image
 * takes {@code share} percent of the job, counted from where the job stood when reading began.
 */
class ReadProgressListener implements IIOReadProgressListener {

	private final TileRenderer renderer;
	private final float share;
	private final ProgressWorker worker;
	private final boolean absolute;
	private final ImageReader reader;

	ReadProgressListener(TileRenderer renderer, float share, ProgressWorker worker, boolean absolute, ImageReader reader) {
		this.renderer = renderer;
		this.share = share;
		this.worker = worker;
		this.absolute = absolute;
		this.reader = reader;
	}

	@Override
	public void imageProgress(ImageReader source, float percentageDone) {
		if (source == reader) {
			renderer.advanceProgress(worker, absolute, renderer.progressBase, share * percentageDone, null);
		}
	}

	@Override
	public void imageComplete(ImageReader source) {
		imageProgress(source, 100f);
	}

	@Override
	public void sequenceStarted(ImageReader source, int minIndex) {
	}

	@Override
	public void sequenceComplete(ImageReader source) {
	}

	@Override
	public void imageStarted(ImageReader source, int imageIndex) {
	}

	@Override
	public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
	}

	@Override
	public void thumbnailProgress(ImageReader source, float percentageDone) {
	}

	@Override
	public void thumbnailComplete(ImageReader source) {
	}

	@Override
	public void readAborted(ImageReader source) {
	}
}
