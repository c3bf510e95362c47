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
	ATT("att");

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
		default:
			return ModelLoader.loadModel(document.getFile(), name(), document);
		}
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
