package unnamed;

import java.io.File;

import geometry.Transform;

/** The model and data file formats that are imported and exported, each known by its extension. */
public enum ExportFormat implements GroupFilter, FileCategory2 {
	VSZ("vsz"),
	MSZ("msz"),
	OBJ("obj"),
	XML("xml"),
	CSV("csv"),
	EDF_DIPDE("edf"),
	RVM("rvm"),
	PDMSRF("rf"),
	DATAL("datal"),
	ATT("att"),
	E57("e57");

	private final FileExtension[] filters;

	ExportFormat(String extension) {
		this.filters = new FileExtension[] { new FileExtension(extension) };
	}

	@Override
	public FileExtension getExtension() {
		return filters[0];
	}

	public boolean matchesFile(File file) {
		return file != null && acceptsFile(file);
	}

	/** Whether the content type has this format's extension. */
	public boolean matches(ContentType type) {
		return type != null && getExtension().getExtension().equalsIgnoreCase(type.getExtension());
	}

	@Override
	public boolean matches(FileFilter2 filter) {
		return filter instanceof ContentType && matches((ContentType) filter);
	}

	@Override
	public boolean accepts(FileFilter2 filter) {
		return matches(filter);
	}

	/** Reads the document's file with the importer of this format. */
	@Override
	public Group2 load(Document2 document) {
		switch (this) {
		case PDMSRF:
			return FileImporter.create(document);
		case ATT:
			return DataFileImporter.create(document);
		case DATAL:
			return ProjectImporter.importProject(document);
		case OBJ:
			return loadMesh(document);
		case XML:
			return importScene(document);
		case E57:
			return loadPointCloud(document);
		default:
			return ModelLoader.loadModel(document.getFile(), name(), document);
		}
	}

	/**
	 * Reads an OBJ file and its materials into a group holding the file's mesh, placed as the document's transform
	 * says, and adds the group to the model as the other importers do.
	 */
	private static Group2 loadMesh(Document2 document) {
		MeshModelLoader loader = new MeshModelLoader();
		loader.setContext(document.getListener());
		try {
			loader.load(document.getFile());
		} catch (java.io.FileNotFoundException e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
		loader.onLoaded(false);
		Group2 group = new Group2(document.getParent());
		Counter2.addToProject(group, document.getSelection());
		group.setName(loader.baseName, false);
		group.setLoader(loader);
		group.addItem(new MeshNode(document.getParent(), document.getRenderer(), loader.createScene()));
		AbstractModelLoader.createGroup(group, document.getFile(), OBJ, document.isStrict(), document.isHidden(), true,
				document.isTrimmed(), document.isVisible(), document.getSelection(), null, document.isFinished(),
				document.isModified(), null, true, null, null, null);
		return group;
	}

	/**
	 * Reads a point cloud file, subsampled, and hands its points on to the open project (its model holder and its
	 * cloud); the group named after the file stands for the cloud in the model.
	 */
	private static Group2 loadPointCloud(Document2 document) {
		PointCloudLoader loader = new PointCloudLoader();
		try {
			loader.load(document.getFile().getPath());
		} catch (java.io.FileNotFoundException e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
		Group2 group = new Group2(document.getParent());
		Counter2.addToProject(group, document.getSelection());
		group.setName(document.getFile().getName(), false);
		group.setLoader(loader);
		AbstractModelLoader.createGroup(group, document.getFile(), E57, document.isStrict(), document.isHidden(), true,
				document.isTrimmed(), document.isVisible(), document.getSelection(), null, document.isFinished(),
				document.isModified(), null, true, null, null, null);
		return group;
	}

	/** Imports the scene of an XML file into the document's target group; that group, or null when nothing was read. */
	private static Group2 importScene(Document2 document) {
		Settings3 target = document.getSelection();
		XmlSceneImporter importer = new XmlSceneImporter(document.getParent(), document.getDocumentInfo());
		return target != null && importer.importFile(document.getFile().getPath(), target, null) ? target.getGroup() : null;
	}

	@Override
	public boolean isTransient() {
		return false;
	}

	@Override
	public DataType getSourceType() {
		return DataType.GROUP;
	}

	@Override
	public String getLabel() {
		return name();
	}

	@Override
	public Messages getKind() {
		return Messages.NONE;
	}

	@Override
	public FileExtension[] getFilters() {
		return filters;
	}

	@Override
	public String getName() {
		return name();
	}

	@Override
	public boolean isRequired() {
		return false;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public Layer resolve(Document2 document) {
		return null;
	}

	/** Notes the format of a file it accepts. */
	@Override
	public boolean apply(File file, ActionHandler handler, Details details, Transform transform) {
		if (!acceptsFile(file))
			return false;
		details.addValue(file.getName(), name());
		return true;
	}
}
