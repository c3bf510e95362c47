/*
 * Takes a snapshot of a viewer. A 200-pixel-wide thumbnail is rendered asynchronously, an
 * AnnotationDialog is built from it, and the full image is then rendered into the dialog on a
 * separate thread while progress is reported. Meanwhile the title is optionally asked for, the
 * dialog is awaited for up to ten seconds, and a save path is built under the default directory
 * inside a time-stamped folder. A key filter is installed for the length of the call and removed
 * in finally. The static launchers build an instance from the active PovWindow or from a given
 * DebugFlags.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Takes snapshots of a rendered PovWindow
 */
public class SnapshotTaker{

	private static final Path saveDirectory;

	private static final String[] strings;

	static {
        String[] decoded = new String[14];
        int stringIdx = 0;
        int[] mask = {5, 113, 100, 58, 46, 26, 118};
        String data = "";
        int strLen = data.length();
        char p = '\n';
        int ll = 77;
        boolean lastPart = false;
        int offset = -1;
        // The string table is filled chunk by chunk, as in the other loaders: each chunk's length
        // is the character before it, and each character is XOR-ed with ll ^ mask[j % 7], over two
        // blocks.
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + p).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (ll ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[stringIdx++] = new String(chars).intern();
            offset += p;
            if (offset < strLen) {
                p = data.charAt(offset);
            } else if (!lastPart) {
                // continue with the second block of strings
                data = "";
                strLen = data.length();
                p = '\u001f';
                ll = 74;
                offset = -1;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
		// The save root is the default directory of the file system view that a JFileChooser
		// reports, computed once per class load.
		saveDirectory = new JFileChooser().getFileSystemView().getDefaultDirectory().toPath();
	}

	private final Candidate2 config;
	private final DebugFlags viewer;

	private final KeyFilter keyFilter = new KeyAcceptor(this);

	/**
	 * Unlike the PovWindow constructor, this one does no readiness or validity checks on the
	 * candidate it gets.
	 */
	public SnapshotTaker(DebugFlags viewer) {
		this.viewer = viewer;
		this.config = viewer.findCandidate(true, true, true);
	}

	/**
	 * Throws IllegalStateException if the window is not ready or its locator is null or invalid;
	 * launch catches and logs these.
	 */
	public SnapshotTaker(PovWindow winInstance) {
		if (!winInstance.isReady()) throw new IllegalStateException(strings[12]);

		this.config = winInstance.getLocator();
		if (config == null) throw new IllegalStateException(strings[1]);
		if (!config.isValid()) throw new IllegalStateException(strings[5]);

		this.viewer = winInstance.getViewer();
	}

	public void takeSnapshot(double aspectRatio, boolean giveTitle) {
		// Only whether this array is null matters below: if it is null and a title was asked for,
		// the title is read back from the viewer after it is set.
		String[] canceled = ImportMode.getDefaults();

		final AppContext2 ctx = AppContext2.getInstance();
		try {
			final JFrame frame = ctx.getFrame();
			// Installed before any work starts so the finally block can always remove it, whether
			// the call succeeds or fails.
			ctx.addKeyFilter(keyFilter);

			// create thumbnail (image preview)
			CompletableFuture<BufferedImage> renderAction = CompletableFuture.supplyAsync(() -> {
				// generate image
				int width = 200;
				// The height follows from the ratio; with the 4:3 ratio the launchers pass, 200 /
				// 1.3333333333333333 is just above 150, and the cast gives 150.
				int height = (int) (width / aspectRatio);

				return viewer.renderThumbnail(width, height);
            });

			// create AnnotationDialog
			CompletableFuture<AnnotationDialog> createDialog = renderAction.thenApply(image -> new AnnotationDialog(
			        frame, image, ctx, 8));

			// render full image on the dialog's canvas
			CompletableFuture<Void> renderFull = createDialog.thenAccept((dialog) -> {
				Log.r.info(new StringBuilder(strings[4]).append(config.getIdentifier()).toString());
				// The full render runs on its own thread, so renderFull completes as soon as the
				// thread starts, not when rendering ends.
				new Thread(() -> {
					// A small non-zero first value shows progress at once; the final call switches
					// progress off at 1.
					dialog.setProgress(true, 0.005);
					BufferedImage image = dialog.getImage();
					viewer.renderWithProgress(image, (p) -> dialog.setProgress(true, p));
					dialog.setProgress(false, 1);
				}).start();
			});

			// give title if applicable
			String title;
			if (giveTitle) {
				// The entered title is passed to the viewer with setTitle(title, true) before
				// anything else uses it.
				title = JOptionPane.showInputDialog(frame, strings[11]);
				viewer.setTitle(title, true);
				if (canceled == null) {
					title = viewer.getTitle();
				}
			} else {
				title = viewer.getTitle();
			}
			// Removes every match of a pattern from the strings table before the title is used in
			// the file name.
			title = title.replaceAll(strings[9], "");

			// update annotations and image
			AnnotationDialog dialog = createDialog.get(10, TimeUnit.SECONDS);

			// final placement
			Path parent = saveDirectory;
			String filename = config.buildName(strings[2], strings[10], strings[13]);
			// The folder name is a fixed prefix plus the current time, formatted with a pattern
			// from the table.
			Path savePath = parent.resolve(Paths.get(strings[8] + new SimpleDateFormat(strings[0]).format(new Date())));
			// The file name is formatted from the candidate's built name, its identifier and the
			// cleaned title.
			savePath = savePath.resolve(TextFormat.format(strings[7], new Object[]{filename, config.getIdentifier(), title}));
			dialog.beginEditing(title, savePath, renderFull);
			dialog.setVisible(true);

		} catch (InterruptedException ex) {
			// Restores the interrupt flag so callers further up can still see the interruption.
			Thread.currentThread().interrupt();
		} catch (ExecutionException | TimeoutException ex) {
			Log.r.error(strings[3]);
			Log.r.error(Log.stackTraceOf(ex));
		} finally {
			ctx.removeKeyFilter(keyFilter);
		}
	}

	/////////////////////////////////////////////
	// static launching convenience methods
	/////////////////////////////////////////////

	public static void launch() {
		try {
			PovWindow instance = PovWindow.findActive();
			SnapshotTaker taker = new SnapshotTaker(instance);
			// Uses a 4:3 aspect ratio and asks for a title; an IllegalStateException from the
			// constructor or from takeSnapshot is logged instead of thrown.
			taker.takeSnapshot(1.3333333333333333, true);
		} catch (IllegalStateException ex) {
			Log.r.error(strings[6]);
			Log.r.error(Log.stackTraceOf(ex));
		}
	}

	/**
	 * Launches a SnapshotTaker for a given viewer
	 */
	public static void launchWith(DebugFlags viewer, boolean createTitle) {
		// Exceptions are not caught here, unlike in launch.
		SnapshotTaker taker = new SnapshotTaker(viewer);
		taker.takeSnapshot(1.3333333333333333, createTitle);
	}
	
}
