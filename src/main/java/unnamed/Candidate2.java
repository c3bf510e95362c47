package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import app.image.SourceKind;
import geometry.ClickData;
import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

/**
 * A scan station (locator): the panorama or scan a view is taken from, read from a file. It
 * holds the station's name, where it stands and how it is turned, its source files and its
 * properties. A station may have a companion that was taken from the same spot (its mirror).
 */
public class Candidate2 {
    private final Path path;
    private final String name;
    private Config2 config;
    private final Point3 position = new Point3();
    private final Transform orientation = new Transform();
    private double scale = 1.0;
    private Candidate2 parent;
    private Candidate2 companion;
    private boolean mirror;
    private SourceKind sourceKind;
    private Path sourcePath;
    private final ObjectProperties properties = new ObjectProperties();

    public Candidate2(Path path) {
        this(path, null);
    }

    public Candidate2(Path path, Config2 config) {
        this.path = path;
        this.config = config;
        Path fileName = path != null ? path.getFileName() : null;
        this.name = fileName != null ? stripExtension(fileName.toString()) : "";
        this.orientation.setIdentity();
    }

    /** A station taken from the same spot as {@code source}: its mirror when {@code mirror} is set. */
    public Candidate2(Path path, Config2 config, boolean mirror) {
        this(path, config);
        this.mirror = mirror;
    }

    private static String stripExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** A new station with the given name and no file yet. */
    public static Candidate2 create(String name) {
        return new Candidate2(Paths.get(name));
    }

    /** Whether the file can hold a station: an existing, readable regular file. */
    public static boolean isValid(Path file) {
        return file != null && Files.isRegularFile(file) && Files.isReadable(file);
    }

    /**
     * The station's companion taken from the same spot; with {@code create} a mirror station is
     * made when there is none yet.
     */
    public static Candidate2 derive(Candidate2 station, boolean create) {
        if (station == null) {
            return null;
        }
        if (station.companion == null && create) {
            Candidate2 mirror = new Candidate2(station.path, station.config, true);
            mirror.position.set(station.position);
            mirror.orientation.set(station.orientation);
            mirror.scale = station.scale;
            mirror.parent = station;
            mirror.companion = station;
            station.companion = mirror;
        }
        return station.companion;
    }

    /** The direction the station looks in, as {@link #getForward()}. */
    public Vector3 getViewDirection() {
        return getForward();
    }

    /** Whether the node lies within {@code distance} of the station: the centre of its bounds does. */
    public boolean isNear(Node2 node, float distance) {
        Bounds bounds = node != null ? node.getBounds() : null;
        return bounds != null && bounds.isValid() && getPosition().distance(bounds.getCenter()) <= distance;
    }

    /** The distance from the station to the point. */
    public double distanceTo(Point3 point) {
        return getPosition().distance(point);
    }

    /** Whether this is the UHD view of a scan: the mirror station taken from the scan's spot. */
    public boolean isScanUhd() {
        return mirror;
    }

    /** The UHD view of this scan: its mirror station, made when there is none yet. */
    public Candidate2 toScanUhd() {
        return mirror ? this : derive(this, true);
    }

    /** The windows that show the station, by the conditions they track it with. */
    private final java.util.List<app.image.Condition<Candidate2>> trackers =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addTracker(app.image.Condition<Candidate2> tracker) {
        if (tracker != null && !trackers.contains(tracker)) {
            trackers.add(tracker);
        }
    }

    public void removeTracker(app.image.Condition<Candidate2> tracker) {
        trackers.remove(tracker);
    }

    public boolean isTrackedBy(app.image.Condition<Candidate2> tracker) {
        return trackers.contains(tracker);
    }

    /** The conditions of the jobs that load the station's images: each holds while its job runs. */
    private final java.util.List<app.image.Condition<? super java.awt.image.BufferedImage>> stopConditions =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addStopCondition(app.image.Condition<? super java.awt.image.BufferedImage> condition) {
        if (condition != null && !stopConditions.contains(condition)) {
            stopConditions.add(condition);
        }
    }

    public void removeStopCondition(app.image.Condition<? super java.awt.image.BufferedImage> condition) {
        stopConditions.remove(condition);
    }

    /** Puts the station's jobs back to their start: the conditions they held on its images go. */
    public void reset() {
        stopConditions.clear();
    }

    /** The kind of the station's panorama, which the page limits go by; null when it has none. */
    public Object getType() {
        TaskParams params = getTaskParams();
        return params == null ? null : params.getKind();
    }

    /** The bytes the station's images of the formats take. */
    public long getSize(ImageFormat2[] formats) {
        TaskParams params = getTaskParams();
        return params == null ? 0L : params.sumOf(formats);
    }

    /** A one-line description: the station's name and where it stands. */
    public static String describe(Candidate2 station) {
        Point3 p = station.position;
        return station.name + " (" + p.x + ", " + p.y + ", " + p.z + ")";
    }

    public Path getPath() {
        return path;
    }

    public Path getDirectory() {
        Path dir = path != null ? path.toAbsolutePath().getParent() : null;
        return dir != null ? dir : Paths.get("");
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getText() {
        return name;
    }

    public String getId() {
        return name;
    }

    /** A file name for the station: the names of its parents and its own, joined, between prefix and suffix. */
    public String buildName(String prefix, String separator, String suffix) {
        StringBuilder names = new StringBuilder(String.valueOf(getName()));
        for (Candidate2 p = getParent(); p != null && p != this; p = p.getParent()) {
            names.insert(0, separator).insert(0, p.getName());
        }
        return prefix + names + suffix;
    }

    public String getKey() {
        return path != null ? path.toAbsolutePath().normalize().toString() : name;
    }

    public String getIdentifier() {
        return getKey();
    }

    public Config2 getConfig() {
        return config;
    }

    /** The project the station is seen in: its own when it is one, else the open one. */
    public Project getContext() {
        return AppContext5.findProject(config);
    }

    /** The point model of the station's project, or null when none is loaded. */
    public IndexStore getModel() {
        ModelHolder holder = config != null ? config.getModelHolder() : null;
        return holder != null ? holder.getModel() : null;
    }

    /** Whether the station has points to pick a surface from. */
    public boolean hasSurface() {
        return getModel() != null;
    }

    public boolean isValid() {
        return isValid(path);
    }

    /** The same station file. */
    public boolean sameAs(Candidate2 other) {
        return other != null && Objects.equals(getKey(), other.getKey()) && mirror == other.mirror;
    }

    // ---- placement

    public void setPosition(ClickData p) {
        position.set(p.getX(), p.getY(), p.getZ());
    }

    public Point3 getPosition() {
        return new Point3(position);
    }

    /** The width in pixels of the station's panorama; 0 when it has none of known size. */
    public int getSize() {
        TaskParams params = getTaskParams();
        java.awt.Dimension size = params == null ? null : params.getOriginalSize();
        return size == null ? 0 : size.width;
    }

    /** The region of the station: the box around its position. */
    public Bounds getRegion() {
        Bounds region = new Bounds();
        region.include(getPosition());
        return region;
    }

    public Point3 getLocation() {
        return getPosition();
    }

    public Point3 getCenter() {
        return getPosition();
    }

    public Point3 getAnchor() {
        return getPosition();
    }

    public void setScale(double scale, boolean notify) {
        this.scale = scale;
    }

    /** The rotation of the station. */
    public Transform getOrientation() {
        return new Transform(orientation);
    }

    /** The station's frame in world coordinates: its rotation, scale and position. */
    public Transform getTransform() {
        Transform t = new Transform(orientation);
        t.setScale(scale);
        t.setTranslation(position);
        return t;
    }

    public Transform getMatrix() {
        return getTransform();
    }

    /** The direction the station looks to (-z of its frame). */
    public Vector3 getForward() {
        return new Vector3(-orientation.m02, -orientation.m12, -orientation.m22);
    }

    public Vector3 getUp() {
        return new Vector3(orientation.m01, orientation.m11, orientation.m21);
    }

    public Vector3 getNormal() {
        return getUp();
    }

    // ---- companions

    public Candidate2 getParent() {
        return parent;
    }

    public Candidate2 getCompanion() {
        return companion;
    }

    public Candidate2 getPartner() {
        return companion;
    }

    public Candidate2 getSource() {
        return mirror ? parent : null;
    }

    public boolean isMirror() {
        return mirror;
    }

    public boolean isSecondary() {
        return mirror;
    }

    // ---- sources and properties

    public void setSource(SourceKind kind, Path file, boolean notify) {
        this.sourceKind = kind;
        this.sourcePath = file;
    }

    public ObjectProperties getProperties() {
        return properties;
    }

    /**
     * Takes a property the station keeps in a field of its own: a source kind given by name
     * sets the source file. Returns false for the others, which the caller stores among the
     * properties.
     */
    public boolean handleProperty(String key, String value) {
        for (SourceKind kind : SourceKind.values()) {
            if (kind.name().equals(key)) {
                setSource(kind, Paths.get(value), false);
                return true;
            }
        }
        return false;
    }

    // ---- the station's images, as its texture sources load them

    private TaskParams taskParams;

    /** Whether images can be loaded for the station: it has a file. */
    public boolean isLoadable() {
        return path != null;
    }

    /** Whether the station's images are packed in an archive (a zip source) rather than lying beside it. */
    public boolean isArchive() {
        return sourceKind == SourceKind.ZIP_STREAM;
    }

    /** The file the station's images come from: its source file, else its own file. */
    public Path getSourcePath() {
        return sourcePath != null ? sourcePath : path;
    }

    /** The station's other file: its source file, when one is set. */
    public Path getAltPath() {
        return sourcePath;
    }

    /** Whether the station is left out when images are looked for: its file is gone. */
    public boolean isIgnored() {
        return path == null || !Files.exists(path);
    }

    /** Whether cached images of the station are kept up to date: it has a file of its own. */
    public boolean isUpdatable() {
        return !isIgnored() && !mirror;
    }

    /** Whether the file the station's images come from has been found on disk. */
    public boolean isResolved() {
        Path source = getSourcePath();
        return source != null && Files.exists(source);
    }

    /** Whether the station's file can be read. */
    public boolean isAvailable() {
        return isValid();
    }

    public String getDisplayName() {
        return name;
    }

    /** A value of the station, kept among its properties under the key's name. */
    public Object getValue(Property key) {
        return properties.get(key.name());
    }

    public boolean setValue(Property key, Object value, boolean notify) {
        properties.put(key.name(), value);
        return true;
    }

    /** The panorama images of the station, made on first use; null when it has none to load. */
    /** Drops the station's image parameters, to be made anew from its current source and placement. */
    public void refresh() {
        taskParams = null;
    }

    private static Candidate2 instance;

    /** The station of jobs that run at a free spot, on no station of a project. */
    public static synchronized Candidate2 getInstance() {
        if (instance == null) {
            instance = new Candidate2(null);
        }
        return instance;
    }

    /** The images of the station, as a job works on them; made on first use even without a file. */
    public TaskParams getDefaultContext() {
        if (taskParams == null) {
            taskParams = new TaskParams(this);
        }
        return taskParams;
    }

    private ChildEditor editor;

    /** The editor of the station's images, made on first use. */
    public ChildEditor getEditor() {
        if (editor == null) {
            editor = new StationEditor(this);
        }
        return editor;
    }

    private CanvasItem preview;

    /** The preview image of the station, as a job renders it. */
    public CanvasItem getPreview() {
        if (preview == null) {
            preview = new CanvasItem(null);
        }
        return preview;
    }

    public TaskParams getTaskParams() {
        if (taskParams == null && isLoadable()) {
            taskParams = new TaskParams(this);
        }
        return taskParams;
    }

    /**
     * The direction of pixel ({@code x}, {@code y}) of the station's panorama, as (azimuth, elevation)
     * in radians: the columns go round from -pi, the rows down from the zenith. Null when the station
     * has no panorama of known size.
     */
    public geometry.Point2 locate(int x, int y) {
        java.awt.Dimension image = getArchive() != null ? getTaskParams().getImageSize() : null;
        if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
            return null;
        }
        double azimuth = (x + 0.5) / image.getWidth() * 2 * Math.PI - Math.PI;
        double elevation = Math.PI / 2 - (y + 0.5) / image.getHeight() * Math.PI;
        return new geometry.Point2(azimuth, elevation);
    }

    /**
     * The pixel of the station's panorama the direction falls on (in the station's frame: -z ahead, y up), its
     * azimuth turned by {@code offset} radians; with an offset of pi this undoes {@link #locate}. Null when the
     * station has no panorama of known size.
     */
    public geometry.Point2 toImageCoordinates(Vector3 direction, double offset) {
        java.awt.Dimension image = getArchive() != null ? getTaskParams().getImageSize() : null;
        double length = direction.length();
        if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0 || length == 0) {
            return null;
        }
        double azimuth = Math.atan2(direction.x, -direction.z);
        double elevation = Math.asin(direction.y / length);
        double column = (azimuth + offset) / (2 * Math.PI);
        column -= Math.floor(column);
        return new geometry.Point2(column * image.getWidth() - 0.5,
                (Math.PI / 2 - elevation) / Math.PI * image.getHeight() - 0.5);
    }

    /** The texture source of the station's archive; null when its images are not packed in one. */
    public TextureSource getArchive() {
        return isArchive() ? getTaskParams() : null;
    }

    /** Whether the station has an image of the format. */
    public boolean hasType(ImageFormat2 format) {
        TaskParams params = getTaskParams();
        return params != null && params.accepts(format);
    }

    /** Whether the station can be shown: its file can be read. */
    public boolean isUsable() {
        return isValid();
    }

    /** Whether the station has images in their original, ultra-high resolution. */
    public boolean isUhd() {
        return hasType(ImageFormat2.COLOR_ORIG);
    }

    /** Whether the station has an image of the format. */
    public boolean supports(ImageFormat2 format, boolean strict) {
        return hasType(format);
    }

    /** The station a view shows for the station: its UHD view (its mirror) with {@code uhd}, else itself. */
    public static Candidate2 resolve(Candidate2 station, boolean uhd) {
        return station != null && uhd ? station.toScanUhd() : station;
    }

    /** The format to show the station in: the one asked for when the station has it; null when it has not. */
    public ImageFormat2 bestFormat(ImageFormat2 format) {
        return format != null && hasType(format) ? format : null;
    }

    /** Whether a view of the other station can stay as it is for this one: both are of the same kind. */
    public boolean isCompatible(Candidate2 other, boolean strict) {
        return other != null && mirror == other.mirror && Objects.equals(getType(), other.getType());
    }

    /**
     * The renderer that shows the station's cube map in the viewer, else its panorama on a globe of tiles; null when
     * the station has neither.
     */
    public Limits createRenderer(DebugFlags viewer, boolean translucent) {
        return getCubeMap() != null ? new TileView(translucent, viewer, this)
                : getTaskParams() != null ? new GlobeView(viewer, this) : null;
    }

    /** Whether the station can be worked with: its file can be read. */
    public boolean isActive() {
        return isValid();
    }

    /** The place of the station in its project's catalog. */
    public Position getPlace() {
        return new Position(this);
    }

    private CubeMapTexture cubeMap;

    /** The cube map of the station's panorama, made on first use; null when the station has none. */
    public CubeMapTexture getCubeMap() {
        if (cubeMap == null && CubeMapTexture.isSupported(this)) {
            cubeMap = new CubeMapTexture(this);
        }
        return cubeMap;
    }

    /** The file holding the station's data: its images' file. */
    public Path getDataPath() {
        return getSourcePath();
    }

    /** Turns the station about the vertical (z) axis by {@code angle} radians. */
    public void applyRotation(double angle, boolean notify) {
        Transform turn = new Transform();
        turn.rotZ(angle);
        turn.mul(orientation);
        orientation.set(turn);
    }

    /** The station's frame: its origin (first point) and the tips of its unit x, y and z axes. */
    public Point3 getFirstPoint() {
        return getPosition();
    }

    public Point3 getSecondPoint() {
        return axisTip(orientation.m00, orientation.m10, orientation.m20);
    }

    public Point3 getThirdPoint() {
        return axisTip(orientation.m01, orientation.m11, orientation.m21);
    }

    public Point3 getFourthPoint() {
        return axisTip(orientation.m02, orientation.m12, orientation.m22);
    }

    private Point3 axisTip(double dx, double dy, double dz) {
        return new Point3(position.x + dx, position.y + dy, position.z + dz);
    }

    // ---- the station as a project written from a panorama (see TileRenderer)

    /** Names the files of a station made from a panorama file: its tile folder, or its station file. */
    public static final class Naming {
        /** The base name of the file, for the tile folder; with {@code folder} unset, the station file's name. */
        public String format(String fileName, boolean folder) {
            String base = stripExtension(fileName);
            return folder ? base : base + FileType.UHD.getExtension();
        }
    }

    public static final Naming NAMING = new Naming();

    private int profileId;
    private FilterItem filter;
    private boolean ready;
    private int compression;
    private int channels;
    private int alpha;
    private String comment;
    private Annotation label;
    private java.util.Date timestamp;
    private String baseName;
    private boolean modified;

    /** The processing profile the station is made with. */
    public int getProfileId() {
        return profileId;
    }

    /** The name of the station's source file. */
    public String getFileName() {
        Path file = getSourcePath();
        return file != null && file.getFileName() != null ? file.getFileName().toString() : name;
    }

    private FileType fileType;

    public void setType(FileType type) {
        this.fileType = type;
    }

    /** The kind of the station's file: the one set, else the one of its extension; a panorama when no kind has it. */
    public FileType getFileType() {
        if (fileType != null) {
            return fileType;
        }
        String fileName = getFileName().toLowerCase(java.util.Locale.ROOT);
        for (FileType type : FileType.values()) {
            if (fileName.endsWith(type.getExtension())) {
                return type;
            }
        }
        return FileType.PANO;
    }

    /** The station's own file. */
    public Path getProjectPath() {
        return path;
    }

    public void setFilter(FilterItem filter) {
        this.filter = filter;
    }

    /** Places the station by the transform: its rotation, scale and position. */
    public void setTransform(Transform transform) {
        org.jogamp.vecmath.Matrix3d rotation = new org.jogamp.vecmath.Matrix3d();
        org.jogamp.vecmath.Vector3d translation = new org.jogamp.vecmath.Vector3d();
        scale = transform.get(rotation, translation);
        orientation.set(rotation);
        position.set(translation);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setLabel(Annotation label) {
        this.label = label;
    }

    public void setTimestamp(java.util.Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    // ---- the station as a database record (see RecordDao)

    /** The record's key: the station's name. */
    public String R() {
        return getName();
    }

    /** The kind of the station's file. */
    public FileType Q() {
        return getFileType();
    }

    /** The station's comment; null when it has none. */
    public String d() {
        return comment;
    }

    /** The station's base name: the one set, else its name. */
    public String g() {
        return baseName != null ? baseName : name;
    }

    /** The processing profile the station is made with. */
    public int j() {
        return getProfileId();
    }

    /** When the station was taken: the time set, else the time its file was last changed. */
    public java.util.Date n() {
        if (timestamp != null) {
            return timestamp;
        }
        java.io.File file = path != null ? path.toFile() : null;
        return new java.util.Date(file != null ? file.lastModified() : 0L);
    }

    /** Where the station stands. */
    public Point3 aK() {
        return getPosition();
    }

    /** The name of the station's source file. */
    public String bu() {
        return getFileName();
    }

    /**
     * Reads the station's file of "key=value" lines (see {@link Exporter#export}): its "transform" (16
     * numbers, row by row) places the station, the other values become its properties. Keys the file
     * lacks are taken from the defaults.
     *
     * @param config   the project the station belongs to, or null to keep the one it has
     * @param defaults values for keys the file does not hold, or null
     * @param reporter where a file that cannot be read is reported, or null for the log
     * @return whether the file was read
     */
    public boolean load(Config2 config, java.util.Map<String, String> defaults, ListItem reporter) {
        if (config != null) {
            this.config = config;
        }
        java.util.Map<String, String> values = new java.util.LinkedHashMap<>();
        if (defaults != null) {
            values.putAll(defaults);
        }
        try {
            for (String line : Files.readAllLines(path)) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (java.io.IOException | RuntimeException e) {
            if (reporter != null) {
                reporter.info(Log.describe(e));
            } else {
                Log.LOGGER.error(Log.describe(e));
            }
            return false;
        }
        for (java.util.Map.Entry<String, String> entry : values.entrySet()) {
            if ("transform".equals(entry.getKey())) {
                String[] parts = entry.getValue().split("\\s+");
                if (parts.length == 16) {
                    double[] m = new double[16];
                    for (int k = 0; k < 16; k++) {
                        m[k] = Double.parseDouble(parts[k]);
                    }
                    setTransform(new Transform(m));
                }
            } else if (!handleProperty(entry.getKey(), entry.getValue())) {
                properties.put(entry.getKey(), entry.getValue());
            }
        }
        return true;
    }
}
