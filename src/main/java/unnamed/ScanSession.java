package unnamed;

import geometry.Transform;

import app.image.ScanType;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

/**
 * One scan that the scan form makes: its project, name, kind and size, the transform that places it,
 * the image it is made of, and the kernel run that renders it. Saving writes the scan's image and its
 * transform into the folder of the item it is filed under.
 */
public class ScanSession {

	/** A flag of {@link #getFlags()}: the scan is being rendered. */
	public static final int PREPARING = 1;
	/** A flag of {@link #getFlags()}: the scan is being saved. */
	public static final int SAVING = 2;

	private final Project project;
	private final boolean readOnly;
	private Transform transform;
	private FileType type;
	private String name;
	private ScanType scanType = ScanType.defaultDim;
	private boolean flipped;
	private String description = "";
	private String output = "";
	private ImageKernelRunner runner;
	private volatile int flags;
	private volatile Debug status = Debug.UNKNOWN;

	private ScanSession(Project project, Transform transform, FileType type, String name, boolean readOnly) {
		this.project = project;
		this.transform = transform;
		this.type = type;
		this.name = name != null ? name : "";
		this.readOnly = readOnly;
	}

	/** A scan of the project, placed by the transform; a read-only scan is one that exists and is only rendered again. */
	public static ScanSession create(Project project, Transform transform, FileType type, String name, boolean readOnly) {
		return new ScanSession(project, transform, type, name, readOnly);
	}

	/** Whether the image is a panorama: twice as wide as high. */
	public static boolean isValidImage(BufferedImage image) {
		return image != null && image.getHeight() > 0 && image.getWidth() == 2 * image.getHeight();
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/** The file of the scan's project; the working folder without a project. */
	public Path getPath() {
		Path path = project != null ? project.getPath() : null;
		return path != null ? path : Paths.get("").toAbsolutePath();
	}

	/** The folder the scans of the project are kept in: the folder of its file. */
	public Path getDirectory() {
		Path path = getPath().toAbsolutePath();
		return Files.isDirectory(path) || path.getParent() == null ? path : path.getParent();
	}

	/** The tables of the project's catalog that a scan can be filed under, the root first. */
	public List<ExportableTable> getItemList() {
		List<ExportableTable> items = new ArrayList<>();
		Catalog catalog = project != null ? project.getCatalog() : null;
		if (catalog != null && catalog.getRoot() != null) {
			collect(catalog.getRoot(), items);
		}
		return items;
	}

	/** The folders of the tables of {@link #getItemList()}, in the same order. */
	public List<Path> getItems() {
		List<Path> paths = new ArrayList<>();
		for (ExportableTable table : getItemList()) {
			paths.add(table.getDirectory());
		}
		return paths;
	}

	private static void collect(ExportableTable table, List<ExportableTable> items) {
		items.add(table);
		if (table.getChildren() != null) {
			for (Object child : table.getChildren()) {
				if (child instanceof ExportableTable) {
					collect((ExportableTable) child, items);
				}
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name != null ? name : "";
	}

	/** Whether the name can name the scan's files in the scan folder; with {@code strict} a bad name throws. */
	public boolean validateName(boolean strict, String name) {
		return CollectionUtils.validateNames(getDirectory().toString(), name, strict);
	}

	public FileType getType() {
		return type;
	}

	public void setDataType(FileType type) {
		this.type = type;
	}

	/** The size the scan is rendered in. */
	public ScanType getTypeItem() {
		return scanType;
	}

	public void setScanType(ScanType scanType) {
		this.scanType = scanType != null ? scanType : ScanType.defaultDim;
	}

	public Transform getTransform() {
		return transform;
	}

	public void setTransform(Transform transform) {
		this.transform = transform;
	}

	/** Whether the image is mirrored (left to right) when it is saved. */
	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	public String getDescription() {
		return description;
	}

	public ScanSession setDescription(String description) {
		this.description = description != null ? description : "";
		return this;
	}

	public String getOutput() {
		return output;
	}

	/** The file the image is saved to; blank for the scan folder of the item. */
	public ScanSession setOutput(String output) {
		this.output = output != null ? output : "";
		return this;
	}

	/** The kernel run of the last rendering, or null before one. */
	public ImageKernelRunner getRunner() {
		return runner;
	}

	/** What the scan is busy with: {@link #PREPARING}, {@link #SAVING}, or 0. */
	public int getFlags() {
		return flags;
	}

	/** The outcome of the last rendering or saving. */
	public Debug getStatus() {
		return status;
	}

	/** Renders the scan from its transform in its size, in the background. */
	public CompletableFuture<Void> prepare() {
		flags |= PREPARING;
		return CompletableFuture.runAsync(() -> {
			try {
				ImageKernelRunner kernel = new ImageKernelRunner(transform);
				status = kernel.execute(transform, scanType, ListenerFactory.create(name));
				runner = kernel;
			} finally {
				flags &= ~PREPARING;
			}
		});
	}

	/**
	 * Saves the scan in the background: the image (the given one, else the one rendered last) goes to the output
	 * file, or into the folder of the parent item (the scan folder without one) under the scan's name, and the rows
	 * of its transform beside it. Null when there is nothing to save.
	 */
	public CompletableFuture<Void> save(BufferedImage image, File imageFile, ExportableTable parent, boolean confirmed,
			ListItem progress) {
		BufferedImage picture = image;
		if (picture == null && runner != null && runner.getSource() != null) {
			picture = runner.getSource().getImage();
		}
		if (!confirmed || picture == null) {
			status = Debug.SKIPPED;
			return null;
		}
		BufferedImage source = flipped ? mirror(picture) : picture;
		Path folder = parent != null && parent.getDirectory() != null ? parent.getDirectory() : getDirectory();
		Path target = !output.isBlank() ? Paths.get(output) : folder.resolve(ImageKernelRunner.outputFormat.fileName(name));
		flags |= SAVING;
		return CompletableFuture.runAsync(() -> {
			try {
				progress.accept(0f, target.toString());
				if (target.getParent() != null) {
					Files.createDirectories(target.getParent());
				}
				ImageIO.write(source, ImageKernelRunner.outputFormat.writerName(), target.toFile());
				writeTransform(target.resolveSibling(name + ".txt"));
				progress.accept(100f, target.toString());
				status = Debug.SUCCESS;
			} catch (IOException e) {
				Log.logger.error(Log.describe(e, String.valueOf(imageFile)));
				status = Debug.WRITE_FAILED;
			} finally {
				flags &= ~SAVING;
			}
		});
	}

	/** Writes the rows of the transform, the values split by blanks, then the description. */
	private void writeTransform(Path file) throws IOException {
		List<String> lines = new ArrayList<>();
		if (transform != null) {
			for (int row = 0; row < 4; row++) {
				StringBuilder line = new StringBuilder();
				for (int column = 0; column < 4; column++) {
					line.append(column == 0 ? "" : " ").append(transform.getElement(row, column));
				}
				lines.add(line.toString());
			}
		}
		if (!description.isEmpty()) {
			lines.add(description);
		}
		Files.write(file, lines, StandardCharsets.UTF_8);
	}

	private static BufferedImage mirror(BufferedImage image) {
		AffineTransform flip = AffineTransform.getScaleInstance(-1, 1);
		flip.translate(-image.getWidth(), 0);
		return new AffineTransformOp(flip, AffineTransformOp.TYPE_NEAREST_NEIGHBOR).filter(image, null);
	}
}
