package unnamed;

import java.nio.file.Path;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

/**
 * An open project: where it lives on disk, the folders it reads from and writes to, and the
 * transform from its local frame into world coordinates.
 */
public class Config2 implements Project, TableSource {
    private final Path path;
    private String name;
    private final String label;
    private Path startDirectory;
    private final Transform transform = TransformUtil.identity();
    private boolean ready;
    private final Counter2 counter = new Counter2(this);
    private Attachment attachment;
    private Catalog catalog;
    private EdgeLoop edgeLoop;
    private static CurveMode curveMode = CurveMode.LINEAR;

    /** How the option panels map slider positions to sizes. */
    public static CurveMode getCurveMode() {
        return curveMode;
    }

    public Config2(Path path) {
        this.path = path;
        Path fileName = path != null ? path.getFileName() : null;
        this.name = fileName != null ? fileName.toString() : "";
        this.label = this.name;
    }

    private final SequenceTypes sequenceTypes = new SequenceTypes();
    {
        for (SequenceType type : SequenceType.values()) {
            sequenceTypes.add(type);
        }
    }

    /** The types of sequence the project's scenes can hold; the dockables register them once. */
    public SequenceTypes getSequenceTypes() {
        return sequenceTypes;
    }

    /** The project file or folder. */
    public Path getPath() {
        return path;
    }

    public Path getProjectPath() {
        return path;
    }

    /** The folder that holds the project. */
    public String getProjectDir() {
        Path dir = getDefaultDirectory();
        return dir != null ? dir.toString() : "";
    }

    /** The folder the project's own outputs are written to. */
    public String getWorkingDirectory() {
        return getProjectDir();
    }

    public String getDirectory() {
        return getWorkingDirectory();
    }

    /** The folder the project's tools write their results to; made first when asked. Null without a project file. */
    public Path getOutputPath(boolean create) {
        Path folder = get(DirectoryType.OUTPUT);
        if (create && folder != null) {
            folder.toFile().mkdirs();
        }
        return folder;
    }

    /** The project's folder of a kind, beside the project; null without a project file. */
    public Path get(DirectoryType type) {
        Path dir = getDefaultDirectory();
        return dir != null ? dir.resolve(type.getFolderName()) : null;
    }

    public Path getDefaultDirectory() {
        if (path == null) {
            return null;
        }
        Path parent = path.toAbsolutePath().getParent();
        return parent != null ? parent : path.toAbsolutePath();
    }

    /** The folder a file chooser opened last, or null before the first choice. */
    public Path getStartDirectory() {
        return startDirectory;
    }

    public void setStartDirectory(Path startDirectory) {
        this.startDirectory = startDirectory;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    private final java.util.Map<SurveyField, Object> surveyFields = new java.util.EnumMap<>(SurveyField.class);

    /** A survey fact of the project, or null while it is unset. */
    public Object getField(SurveyField field) {
        return surveyFields.get(field);
    }

    public void setField(SurveyField field, Object value) {
        surveyFields.put(field, value);
    }

    /** The code of the project's survey; empty while unset. */
    public String getSurveyCode() {
        return StringUtil.asText(getField(SurveyField.CODE));
    }

    /** The number of the project's survey; empty while unset. */
    public String getSurveyNumber() {
        return StringUtil.asText(getField(SurveyField.NUMBER));
    }

    /** The project's item tree. */
    public Counter2 getCounter() {
        return counter;
    }

    /** The root group of the project's item tree, made when there is none yet. */
    public Group2 getRootGroup() {
        return counter.getRootGroup();
    }

    /** How the item tree is attached to what shows it. */
    public Attachment getAttachment() {
        if (attachment == null) {
            attachment = counter.build();
            attachment.setConfig(this);
        }
        return attachment;
    }

    /** The catalog as the index of the project's tables by the files that they hold. */
    public Catalog getTableIndex() {
        return getCatalog();
    }

    /** The project's stations, read on first use with the tables of its folders. */
    public Catalog getCatalog() {
        if (catalog == null) {
            CatalogTable root = CatalogTable.read(this);
            catalog = new Catalog(this, root.collectStations());
            catalog.setRoot(root);
        }
        return catalog;
    }

    /** The octree of the project's point cloud, or null while no cloud is loaded. */
    public EdgeLoop getEdgeLoop() {
        return edgeLoop;
    }

    public void setEdgeLoop(EdgeLoop edgeLoop) {
        this.edgeLoop = edgeLoop;
    }

    /** True once the project's transform has been set. */
    public boolean isReady() {
        return ready;
    }

    /** The value of the row property: whether the configuration is loaded. */
    public Object getValue(PropertyKey3 key) {
        return key == ColumnKey.IS_LOADED ? isReady() : null;
    }

    /**
     * The transform from the project's local frame into world coordinates, or its inverse.
     */
    public Transform getTransform(boolean inverse) {
        Transform result = new Transform(transform);
        if (inverse) {
            result.invert();
        }
        return result;
    }

    /** A point of the project in world coordinates ({@code toWorld}) or the other way round. */
    /** A point at the coordinates, taken from project into world coordinates when {@code toWorld} is set. */
    public Point3 createPoint(double x, double y, double z, boolean toWorld) {
        return transformPoint(new Point3(x, y, z), toWorld);
    }

    public Point3 transformPoint(Point3 point, boolean toWorld) {
        Point3 result = new Point3(point);
        getTransform(!toWorld).transform(result);
        return result;
    }

    public Point3 transform(geometry.Point3f point, boolean toWorld) {
        return transformPoint(new Point3(point), toWorld);
    }

    /** The direction (a plane's normal) of the project in world coordinates ({@code toWorld}) or the other way round. */
    public Vector3 transform(geometry.Plane direction, boolean toWorld) {
        return transformVector(new Vector3(direction), toWorld);
    }

    public Vector3 transformVector(Vector3 vector, boolean toWorld) {
        Vector3 result = new Vector3(vector);
        getTransform(!toWorld).transform(result);
        return result;
    }

    /** Sets the project's transform; the project is ready from then on. */
    public void setTransform(Transform local) {
        transform.set(local);
        ready = true;
    }

    /**
     * The project of the type at the path (a folder, or a file in it), when that folder holds {@code marker};
     * null when it does not or the project there is of another type.
     */
    public static <T extends ColorScale> T getValue(Path path, Class<T> type, Path marker) {
        Path folder = java.nio.file.Files.isDirectory(path) ? path : path.getParent();
        if (folder == null || !java.nio.file.Files.exists(folder.resolve(marker))) {
            return null;
        }
        ColorScale project = DeploymentSite.forPath(folder, false);
        return type.isInstance(project) ? type.cast(project) : null;
    }

    /** Exports the root table of the project's catalog as a CSV file the user chooses. */
    public boolean runCsvAction() {
        ExportableTable table = getCatalog().getRoot();
        return table != null && ExportHelper.saveWithLog(ExportFormat.CSV, table, new Message(getName()));
    }

    /** The dialog that shows the project's settings, for the current user. */
    public ProjectDialog createDialog() {
        AppSettings settings = AppSettings.getInstance();
        return new ProjectDialog(settings, new ExecutionContext(settings.getUserId(), getName()),
                DeploymentSite.forPath(getPath(), true));
    }

    /** The holder of the model the project loads; null while it loads none. */
    private ModelHolder modelHolder;

    @Override
    public ModelHolder getModelHolder() {
        return modelHolder;
    }

    public void setModelHolder(ModelHolder modelHolder) {
        this.modelHolder = modelHolder;
    }

    /** The project has a transform once it is set. */
    @Override
    public boolean hasTransform() {
        return ready;
    }

    /** The model records merged into the project, by the path of their file. */
    private final java.util.Map<String, ModelInfo> models = new java.util.LinkedHashMap<>();

    /** A new model record for a file, named after it. */
    public ModelInfo createModel(java.io.File file) {
        ModelInfo model = new ModelInfo();
        model.name = file.getName();
        model.setPath(file.toPath());
        return model;
    }

    /** Merges a model record into the project; a snapshot does not replace a record of the same file. */
    public void addModel(ModelInfo model, boolean snapshot) {
        if (snapshot) {
            models.putIfAbsent(model.path, model);
        } else {
            models.put(model.path, model);
        }
    }

    public java.util.List<ModelInfo> getModels() {
        return new java.util.ArrayList<>(models.values());
    }

    /**
     * The entity of the project with the name: for an empty name or the project's own, the model it loads when that is
     * an entity; else null.
     */
    public EntityType lookup(String name) {
        if (name != null && !name.isEmpty() && !name.equals(getName())) {
            return null;
        }
        IndexStore model = modelHolder != null ? modelHolder.getModel() : null;
        return model instanceof EntityType ? (EntityType) model : null;
    }

    /** The locator the project is at now, or null. */
    private Candidate2 current;
    // the demo the project is published as
    private String description = "";
    private java.util.Date date;
    private Category category = Category.NONE;
    private DemoMode demoMode = DemoMode.DISABLED;
    private ProjectState state = ProjectState.DESIGN;
    private Path publishedPath;
    /** A change not kept yet ({@link #commit}); a change of the demo since it was compiled ({@link #discardPending}). */
    private boolean changed, pending;

    /** Marks a change of a field, of the demo when {@code demo}, when the value differs. */
    private void change(Object old, Object value, boolean demo) {
        if (!java.util.Objects.equals(old, value)) {
            changed = true;
            pending |= demo;
        }
    }

    @Override
    public Candidate2 getCurrent() {
        return current;
    }

    /** Puts the project at the locator, as a view that shows it does. */
    public void setCurrent(Candidate2 current) {
        this.current = current;
    }

    @Override
    public boolean isSaved() {
        return !changed;
    }

    @Override
    public void setName(String name) {
        change(this.name, name, true);
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        change(this.description, description, true);
        this.description = description;
    }

    @Override
    public java.util.Date getDate() {
        return date;
    }

    @Override
    public void setDate(java.util.Date date) {
        change(this.date, date, true);
        this.date = date;
    }

    @Override
    public Category getCategory() {
        return category;
    }

    @Override
    public void setCategory(Category category) {
        change(this.category, category, true);
        this.category = category;
    }

    @Override
    public DemoMode getDemoMode() {
        return demoMode;
    }

    @Override
    public void setDemoMode(DemoMode mode) {
        change(this.demoMode, mode, true);
        this.demoMode = mode;
    }

    @Override
    public ProjectState getState() {
        return state;
    }

    @Override
    public void setState(ProjectState state) {
        change(this.state, state, false);
        this.state = state;
    }

    /** A change of the demo since it was compiled, while it is compiled or published. */
    @Override
    public boolean needsReset() {
        return pending && state != ProjectState.DESIGN;
    }

    @Override
    public void resetState() {
        setState(ProjectState.DESIGN);
        pending = false;
    }

    @Override
    public void commit() {
        changed = false;
    }

    /** The demo was compiled with its changes: they no longer need it made again. */
    @Override
    public void discardPending() {
        pending = false;
    }

    @Override
    public void setPublishedPath(Path path) {
        change(this.publishedPath, path, false);
        this.publishedPath = path;
    }

    /** The demo is made from the model records merged into the project. */
    @Override
    public java.util.List<?> getSourceFiles() {
        return getModels();
    }
}
