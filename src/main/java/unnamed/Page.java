/*
 * Models one page of a layout: its label, description, image path, publication state and two pairs
 * of control points that tie world positions (the x and z of a Point3f) to image pixel positions.
 * refresh builds a 3x3 matrix and its inverse from the two point pairs, and mapToScreen,
 * mapToWorld and mapToPoint use them to move between image and world coordinates. load and save
 * read and write the page as child elements of an XML element, with tag names taken from a static
 * string table that the class initializer fills once. A static cache directory is shared by every
 * instance; it changes how point text is split and whether corners load at all. The corner setters
 * E to H edit only a backup pose, until applyCorners copies it into the live pose and rebuilds the
 * matrix.
 */
package unnamed;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector2f;
import org.jogamp.vecmath.Vector4d;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Point2;
import geometry.Point22;
import geometry.Point3;
import geometry.Point3f;

import java.awt.Dimension;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Page {
    public void setState(PageState state) {
        this.state = state;
    }

    public PageState getState() {
        return state;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Starts true, and load sets it afresh: it becomes false when a corner element is missing or
     * unparsable, or when a cache directory is set.
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * A page counts as incomplete either when its corners failed to load or when its state is
     * INCOMPLETE; save relies on this to write pages that have no path.
     */
    public boolean isIncomplete() {
        return !isValid() || getState() == PageState.INCOMPLETE;
    }

    public boolean isRaw() {
        return getState() == PageState.RAW;
    }

    public boolean isPublished() {
        return getState() == PageState.PUBLISHED;
    }

    /**
     * Gives the length of the transform's first column, the same value getZoom gives, so it
     * reflects the last refresh; with m00 = 0.6 and m10 = 0.8 the result is 1.0.
     */
    public double getRotation() {
        return matrixScale(transform);
    }

    /**
     * Fixed at DEFAULT_EXTENT (512 / 10 = 51.2) whatever image was loaded.
     */
    public double getWidth() { return DEFAULT_EXTENT; }

    public double getHeight() { return DEFAULT_EXTENT; }

    /**
     * Corners A to D read the live pose that refresh builds the transform from; A and C are world
     * points, B and D are image points.
     */
    public Point3f getCornerA() {
        return corners.firstTransform;
    }

    public Point22 getCornerB() {
        return corners.firstRotation;
    }

    public Point3f getCornerC() {
        return corners.secondTransform;
    }

    public Point22 getCornerD() {
        return corners.secondRotation;
    }

    /**
     * E to H read the backup pose instead; F is the second world point and G the first image
     * point, so the letters do not follow the A to D pattern.
     */
    public Point3f getCornerE() {
        return cornersBackup.firstTransform;
    }

    public Point3f getCornerF() {
        return cornersBackup.secondTransform;
    }

    public Point22 getCornerG() {
        return cornersBackup.firstRotation;
    }

    public Point22 getCornerH() {
        return cornersBackup.secondRotation;
    }

    /**
     * Edits only the backup pose; the transform keeps using the live corners until applyCorners
     * runs.
     */
    public void setCornerE(Point3f point) {
        cornersBackup.setFirstTransform(point);
    }

    public void setCornerF(Point3f point) {
        cornersBackup.setSecondTransform(point);
    }

    public void setCornerG(Point22 point) {
        cornersBackup.setFirstRotation(point);
    }

    public void setCornerH(Point22 point) {
        cornersBackup.setSecondRotation(point);
    }

    public boolean hasPath() {
        return path != null;
    }

    public String getLabel() { return label; }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    private boolean visible = true;
    private boolean valid = true;
    private String label = null;
    private String description = null;
    private String group = "";

    /**
     * Image-from-world matrix that refresh rebuilds from the live corners; it is null until the
     * first refresh.
     */
    @Nullable
    private Matrix3d transform = null;
    /**
     * Kept in step with transform by refresh, so mapToWorld and mapToPoint need not invert the
     * matrix on each call.
     */
    @Nullable
    private Matrix3d inverseTransform = null;

    @Nullable
    private Path path = null;
    @Nullable
    private String source = null;

    /**
     * Direction that getAngle measures; it is (1, 0) after the no-argument constructor.
     */
    @Deprecated
    @Nullable
    private Vector2f orientation = null;
    @Deprecated
    private double zoom = 1.0;
    @Deprecated
    private Point22 offset = new Point22(0.0F, 0.0F);

    /**
     * Live pose holding two world points and two image points; these define transform.
     */
    @NotNull
    private DualPose corners = new DualPose();
    @NotNull
    private DualPose cornersBackup = new DualPose();

    /**
     * Read from the scale element on load, otherwise taken from the lower bound of size; applySize
     * writes it as the y of both world corners.
     */
    private double scale;
    private DoubleRange size;
    /**
     * True only when load found both a finite minimum and a finite maximum size; isFlipped returns
     * it.
     */
    private boolean hasSize = false;
    private int rotation = 0;

    /**
     * Chooses how resolvePath treats the stored path, and save writes it only when it is not
     * PUBLISHED.
     */
    @NotNull
    private PageState state = PageState.INCOMPLETE;

    /**
     * Filled from the string table at the end of the static initializer, so every key is set
     * before any instance exists.
     */
    private static final String SOURCE_KEY;
    private static final String OFFSET_KEY;
    private static final String SECOND_ROTATION_KEY;
    private static final String SECOND_TRANSFORM_KEY;
    private static final String FIRST_ROTATION_KEY;
    private static final String FIRST_TRANSFORM_KEY;
    private static final String SPARE_KEY;
    private static final String SPARE_VALUE;
    private static final String MAX_SIZE_KEY;
    private static final String MIN_SIZE_KEY;
    private static final String SCALE_KEY;
    private static final String MARKER_KEY;
    private static final String LABEL_KEY;
    private static final String INDEX_KEY;
    public static final String PATH_KEY;
    public static final String STATE_KEY;
    public static final String PUBLIC_NAME;
    public static final String PUBLIC_VALUE;
    public static final String MARKER_VALUE;

    /**
     * With no table, updateFromImage returns false at once, so the corners and the transform stay
     * as they were.
     */
    public void setPath(Path path) {
        setPath(path, null);
    }

    /**
     * The path has to be stored first because updateFromImage resolves through it; with a table,
     * the corners are reset to the image's size, or to 512 by 512 when the dimensions can't be
     * read.
     */
    public void setPath(Path path, ExportableTable imagesIn) {
        this.path = path;
        updateFromImage(imagesIn);
    }

    public Path getPath() {
        return path;
    }

    public static final int DEFAULT_SIZE = 512;
    /**
     * 512 / 10.0f = 51.2 world units, the same divide-by-ten factor that applySize uses.
     */
    public static final float DEFAULT_EXTENT = DEFAULT_SIZE / 10.0f;

    /**
     * New pages get the range 0 to 5, and scale starts at its lower bound, 0.
     */
    private static final double MIN_RANGE = 0;
    private static final double MAX_RANGE = 5.0;

    /**
     * An INCOMPLETE page keeps its stored path as is; RAW and PUBLISHED pages need the table to
     * resolve the path for their state and give null without one; any other state gives null.
     */
    @Nullable
    public Path resolvePath(@Nullable ExportableTable imagesIn) {
        switch (state) {
            case INCOMPLETE:
                return getPath();
            case RAW:
            case PUBLISHED:
                return imagesIn == null ? null : imagesIn.resolve(getPath(), state);
            default:
                return null;
        }
    }

    @Nullable
    public String getFileName() {
        return hasPath() ? path.getFileName().toString() : null;
    }

    @Nullable
    public String getDecodedFileName() {
        // Takes the same last path element as getFileName and passes it through
        // Environment.convert, with a table entry as the second argument.
        return hasPath() ? Environment.convert(path.getFileName().toString(), strings[46]) : null;
    }

    /**
     * After the fields are reset, orientation points along +x so that getAngle starts at zero, and
     * setDefaultSize lays out corners for a 512 by 512 image and builds the transform.
     */
    public Page() {
        inverseTransform = null;
        path = null;
        source = null;
        orientation = null;
        zoom = 1.0f;
        offset = new Point22(0.0F, 0.0F);
        corners = new DualPose();
        cornersBackup = new DualPose();
        hasSize = false;
        rotation = 0;
        state = PageState.INCOMPLETE;

        // label starts here as an empty string, whereas a page built by the copy constructor takes
        // the source page's label.
        label = "";
        description = strings[50];
        orientation = new Vector2f(1.0F, 0.0F);
        rotation = 0;
        hasSize = false;

        // scale must hold its value before setDefaultSize runs, because applySize copies it into
        // the y of both world corners.
        size = new DoubleRange(MIN_RANGE, MAX_RANGE);
        scale = size.getMin();

        setDefaultSize();

        // The shared cache directory is set to empty only when the ObservableNode pool exists;
        // otherwise it stays as the static initializer left it, null.
        if (ObservableNode.getPool() != null) {
            setCacheDirectory("");
        }
    }

    private boolean setDefaultSize() {
        return applySize(DEFAULT_SIZE, DEFAULT_SIZE);
    }

    /**
     * Returns false and leaves the corners untouched when there is no table or no resolvable path;
     * an unreadable image falls back to the default size, so the result then tells whether 512 by
     * 512 was applied.
     */
    public boolean updateFromImage(@Nullable ExportableTable imagesIn) {
        if (imagesIn == null)
            return false;

        Path path = resolvePath(imagesIn);
        if(CollectionUtils.isAbsent(path))
            return false;

        final Dimension dim = ImageOps.readDimension(path.toFile());
        if(dim == null) {
            return setDefaultSize();
        }

        return applySize(dim.width, dim.height);
    }

    /**
     * Example: 1024 by 768 gives scaleX 102.4 and scaleY 76.8, image corners (0, 0) and (1023,
     * 767), and world corners (0, scale, 0) and (-102.4, scale, -76.8). A non-positive dimension
     * logs an error and keeps the old corners.
     */
    private boolean applySize(int width, int height) {
        if(width > 0 && height > 0) {
            final float factor = 10.0f;
            final float scaleX = width / factor;
            final float scaleY = height / factor;

            this.corners.firstRotation = new Point22(0.0F, 0.0F);
            this.corners.firstTransform = new Point3f(0.0F, (float)scale, 0.0F);
            this.corners.secondRotation = new Point22(width - 1.0F, height - 1.0F);
            this.corners.secondTransform = new Point3f(-scaleX, (float)scale, -scaleY);

            // Forced because the corners were just replaced, so the old matrix no longer matches
            // them.
            this.refresh(true);
            return true;
        }
        Log.Log.error(String.format(strings[33], width, height));
        return false;
    }

    /**
     * Unlike copyOf, this skips the no-argument setup, so transform and its inverse stay null
     * until something calls refresh; until then mapToPoint returns a new Point3 without mapping.
     */
    public Page(final Page _other) {
        inverseTransform = null;
        path = null;
        source = null;
        orientation = null;
        zoom = 1.0f;
        offset = new Point22(0.0F, 0.0F);
        corners = new DualPose();
        cornersBackup = new DualPose();
        hasSize = false;
        rotation = 0;
        copyFrom(_other);
    }

    /**
     * The constructor's default transform is kept; it matches the copied corners only after
     * refresh(true).
     */
    public static Page copyOf(final Page _other) {
        final Page page = new Page();
        page.copyFrom(_other);
        return page;
    }

    /**
     * Orientation, offset, both poses and size are copied into new objects so the two pages do not
     * share them. Path and strings are immutable and are shared. Group, transform and its inverse
     * are not copied.
     */
    public void copyFrom(final Page o) {
        label = o.label;
        description = o.description;
        path = o.path;
        source = o.source;
        orientation = new Vector2f(o.orientation);
        offset = new Point22(o.offset);
        corners = new DualPose(o.corners);
        cornersBackup = new DualPose(o.cornersBackup);
        size = new DoubleRange(o.size);
        visible = o.visible;
        valid = o.valid;
        zoom = o.zoom;
        scale = o.scale;
        rotation = o.rotation;
        hasSize = o.hasSize;
        state = o.state;
    }

    public boolean isFlipped() {
        return hasSize;
    }

    public DoubleRange getSize() {
        return size;
    }

    public int getRotationIndex() {
        return rotation;
    }

    /**
     * Each value is read from a child element whose tag comes from the string table; fields whose
     * elements are absent keep the fallbacks described below.
     */
    public void load(Element pageElement) {
        label = XmlUtil.getChildText(pageElement, strings[16]);
        description = XmlUtil.getChildText(pageElement, strings[5]);
        rotation = XmlUtil.getChildInt(pageElement, strings[47]);
        String imagePathRi = XmlUtil.getChildText(pageElement, strings[38]);
        String stateStr = XmlUtil.getChildText(pageElement, strings[41]);
        // PUBLISHED is passed as the fallback state, and save omits the state element for exactly
        // that state.
        state = CollectionUtils.parseEnum(PageState.class, stateStr, PageState.PUBLISHED);

        // setPath without a table stores the path but does not resize the corners.
        if (!CollectionUtils.isEmpty(imagePathRi)) {
            setPath(Paths.get(imagePathRi));
        }

        // The group comes only from the first matching element, and only when every attribute test
        // passes; otherwise the previous group stays.
        Element group = (Element) pageElement.getElementsByTagName(strings[6]).item(0);
        if (group != null && group.hasAttribute(strings[30]) && group.getAttribute(strings[28]).equals(strings[14])
                && group.hasAttribute(strings[3])) {
            setGroup(group.getAttribute(strings[15]));
        }

        // valid is cleared first, so a page whose corner parsing throws stays invalid. loadCorners
        // may already have overwritten some live corners before it fails, but the transform is
        // rebuilt only after all four have loaded.
        valid = false;
        valid = loadCorners(pageElement);
        if (valid) {
            updateTransform();
        }

        // Each bound is looked up under a primary tag, then under a second tag if the first is
        // absent; NaN marks a missing value.
        double minSize = XmlUtil.getChildDouble(pageElement, strings[48], Double.NaN);
        if (Double.isNaN(minSize)) {
            minSize = XmlUtil.getChildDouble(pageElement, strings[2], Double.NaN);
        }

        double maxSize = XmlUtil.getChildDouble(pageElement, strings[1], Double.NaN);
        if (Double.isNaN(maxSize)) {
            maxSize = XmlUtil.getChildDouble(pageElement, strings[22], Double.NaN);
        }
        // size is replaced only when both bounds are finite; otherwise the previous range stays (0
        // to 5 on a new page) and hasSize is false.
        hasSize = false;
        if (Double.isFinite(minSize) && Double.isFinite(maxSize)) {
            size = new DoubleRange(minSize, maxSize);
            hasSize = true;
        }
        // Example: min 0.5, max 2 and no scale element leave scale at 0.5.
        scale = XmlUtil.getChildDouble(pageElement, strings[9], Double.NaN);
        if (Double.isNaN(scale) && size != null) {
            scale = size.getMin();
        }

        // Without a source element, any earlier source is kept.
        String srcRi = XmlUtil.getChildText(pageElement, strings[35]);
        if (srcRi != null) {
            setSource(srcRi);
        }
    }

    public double getScale() {
        return scale;
    }

    public void updateTransform() {
        this.refresh(true);
    }

    /**
     * Normalises coordinate text before splitting it: the text is trimmed, then replacements from
     * the string table are applied, the second one repeated while its trigger text remains.
     */
    private String[] splitTokens(String newDesc){
        String imagePathRi = cacheDirectory();
        newDesc = newDesc.trim();
        newDesc = newDesc.replaceAll("", "");

        if(imagePathRi != null){
            newDesc = newDesc.replaceAll(strings[45], " ");
        }
        while(newDesc.contains(strings[34])){
            newDesc = newDesc.replaceAll(strings[45], " ");
        }

        // tab separated values are only honoured while no cache directory is set
        if(imagePathRi == null && newDesc.contains("\t")){
            return newDesc.split("\t");
        }
        // "1.5 2 3" gives three tokens; an empty token left between adjacent spaces makes the
        // later Float.parseFloat throw NumberFormatException.
        return newDesc.split(" ");
    }

    /**
     * Reads the four corners in a fixed order: first world, first image, second world, second
     * image. Each parsed point goes into the live pose before the checks. The first missing point,
     * or any set cache directory, logs an error naming the label and ends the method with false,
     * leaving the later corners untouched.
     */
    private boolean loadCorners(Element pageElement){
        String imagePathRi = cacheDirectory();
        Point3f corner = parsePoint3(XmlUtil.getChildText(pageElement, strings[18]));
        if(corner != null){
            corners.firstTransform = corner;
        }
        if(corner == null || imagePathRi != null){
            Log.Log.error(strings[29] + label + strings[0]);
            return false;
        }

        Point22 corner2 = parsePoint2(XmlUtil.getChildText(pageElement, strings[4]));
        if(corner2 != null){
            corners.firstRotation = corner2;
        }
        if(corner2 == null || imagePathRi != null){
            Log.Log.error(strings[39] + label + strings[43]);
            return false;
        }

        Point3f corner3 = parsePoint3(XmlUtil.getChildText(pageElement, strings[42]));
        if(corner3 != null){
            corners.secondTransform = corner3;
        }
        if(corner3 == null || imagePathRi != null){
            Log.Log.error(strings[39] + label + strings[23]);
            return false;
        }

        Point22 corner4 = parsePoint2(XmlUtil.getChildText(pageElement, strings[7]));
        if(corner4 != null){
            corners.secondRotation = corner4;
        }
        if(corner4 == null || imagePathRi != null){
            Log.Log.error(strings[39] + label + strings[19]);
            return false;
        }

        return true;
    }

    /**
     * Needs at least two tokens, x and y; z is set only when a third token exists. The result
     * passes through TransformUtil2.transformPoint3fA before it is returned.
     */
    private Point3f parsePoint3(String str){
        Point3f p = null;
        String[] values = null;

        if(str != null) {
            values = this.splitTokens(str);
        }

        if(!CollectionUtils.isEmptyArray(values)){
            p = new Point3f();
            p.x = Float.parseFloat(values[0].trim());
            p.y = Float.parseFloat(values[1].trim());

            if(values.length > 2)
                p.z = Float.parseFloat(values[2].trim());

            p = TransformUtil2.transformPoint3fA(p);
        }

        return p;
    }

    /**
     * Fewer than two tokens give null and extra tokens are ignored; unlike world points, image
     * points get no further transform.
     */
    private Point22 parsePoint2(String str){
        Point22 p = null;
        String[] values = null;

        if(str != null) {
            values = this.splitTokens(str);
        }

        if(values != null && values.length > 1){
            p = new Point22();
            p.x = Float.parseFloat(values[0].trim());
            p.y = Float.parseFloat(values[1].trim());
        }

        return p;
    }

    /**
     * The full set of elements is written only for a page that has a path or counts as incomplete;
     * the source element is written whenever a source is set.
     */
    public void save(Document doc, Element pageElement, int pageIndex) {
        if (path != null || isIncomplete()) {
            ParamParser.appendElement(doc, pageElement, strings[20], String.valueOf(pageIndex));
            if (!CollectionUtils.isEmpty(label))
                ParamParser.appendElement(doc, pageElement, strings[40], label);
            ParamParser.appendElement(doc, pageElement, strings[27], strings[10]);
            ParamParser.appendPathElement(doc, pageElement, strings[6], getPath());
            if (state != PageState.PUBLISHED)
                ParamParser.appendElement(doc, pageElement, strings[12], state.name());
            // A NaN scale is left out, and load then falls back to the size's lower bound.
            if (Double.isFinite(scale))
                ParamParser.appendElement(doc, pageElement, strings[13], String.valueOf(scale));
            if(size != null && Double.isFinite(getSize().getMin())) {
                ParamParser.appendElement(doc, pageElement, strings[21], String.valueOf(getSize().getMin()));
            }
            if(size != null && Double.isFinite(getSize().getMax())) {
                ParamParser.appendElement(doc, pageElement, strings[11], String.valueOf(getSize().getMax()));
            }
            // Corners and offset are written only for pages without a source.
            if (source == null) {
                final int d10Roundness = 3;

                String corner1 = Catalog.formatPoint(getCornerA());
                ParamParser.appendElement(doc, pageElement, strings[49], corner1);

                // Rounds to three decimals, then truncates to an int: 1023.9996 becomes 1024.0 and
                // so 1024, while 12.7 stays 12.7 and becomes 12.
                float cornerBx = (float) (Math.round(getCornerB().x * Math.pow(10, d10Roundness)) / Math.pow(10, d10Roundness));
                float cornerBy = (float) (Math.round(getCornerB().y * Math.pow(10, d10Roundness)) / Math.pow(10, d10Roundness));
                String corner2 = (int)cornerBx + " " + (int)cornerBy;
                ParamParser.appendElement(doc, pageElement, strings[31], corner2);

                String corner3 = Catalog.formatPoint(getCornerC());
                ParamParser.appendElement(doc, pageElement, strings[36], corner3);

                float cornerDx = (float) (Math.round(getCornerD().x * Math.pow(10, d10Roundness)) / Math.pow(10, d10Roundness));
                float cornerDy = (float) (Math.round(getCornerD().y * Math.pow(10, d10Roundness)) / Math.pow(10, d10Roundness));
                String corner4 = (int)cornerDx + " " + (int)cornerDy ;
                ParamParser.appendElement(doc, pageElement, strings[32], corner4);

                Element offsetElement = doc.createElement(strings[24]);
                // Offset components are truncated toward zero, so 3.9 is written as 3 and -3.9 as
                // -3.
                String offsetX = (int) offset.x + "";
                String offsetY = (int) offset.y + "";
                String offsetVal = offsetX + " " + offsetY;
                ParamParser.appendElement(doc, pageElement, strings[44], offsetVal);
            }
        }
        if(source != null) {
            ParamParser.appendElement(doc, pageElement, strings[25], source);
        }
    }


    public void setGroup(String group){
        this.group = group;
    }
    public String getGroup(){
        return this.group;
    }

    /**
     * The sign of y is folded so that (1, -1) and (1, 1) both give atan2(1, 1) = π/4; for any
     * nonzero y the result lies between 0 and π.
     */
    public double getAngle(){
        if(orientation.y > 0)
            return Math.atan2(orientation.y, orientation.x);
        else return Math.atan2(-orientation.y, orientation.x);
    }

    public void resetCorners(){
        cornersBackup.reset();
    }

    /**
     * The order matters: the backup is copied before it is reset, and refresh comes last so that
     * the transform matches the new live corners.
     */
    public void applyCorners(){
        corners.copyFrom(cornersBackup);
        resetCorners();
        refresh(true);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class matching means an instance of a subclass never equals a plain Page.
        if (o == null || getClass() != o.getClass()) return false;
        final Page page = (Page) o;
        return isSame(page);
    }

    /**
     * Group, state, hasSize, transform and its inverse are not compared; hashCode covers the same
     * fourteen fields, so pages that compare equal get equal hashes.
     */
    public boolean isSame(Page page) {
        if (page == null)
            return false;
        return
                   CollectionUtils.areEqual(visible, page.visible)
                && CollectionUtils.areEqual(valid, page.valid)
                && CollectionUtils.areEqual(offset, page.offset)
                && CollectionUtils.areEqual((Object) label, (Object) page.label)
                && CollectionUtils.areEqual((Object) description, (Object) page.description)
                && CollectionUtils.areEqual(path, page.path)
                && CollectionUtils.areEqual((Object) source, (Object) page.source)
                && CollectionUtils.areEqual(orientation, page.orientation)
                && CollectionUtils.areEqual(zoom, page.zoom)
                && CollectionUtils.areEqual(corners, page.corners)
                && CollectionUtils.areEqual(cornersBackup, page.cornersBackup)
                && CollectionUtils.areEqual(scale, page.scale)
                && CollectionUtils.areEqual(size, page.size)
                && CollectionUtils.areEqual(rotation, page.rotation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                visible,
                valid,
                offset,
                label,
                description,
                path,
                source,
                orientation,
                zoom,
                corners,
                cornersBackup,
                scale,
                size,
                rotation
        );
    }

    /**
     * A relative result is resolved against the table's root directory; for example, img/a.png
     * under /data becomes /data/img/a.png.
     */
    public Path resolveAbsolutePath(ExportableTable imagesIn) {
        Path path = resolvePath(imagesIn);
        if (CollectionUtils.isAbsent(path))
            return null;
        return path.isAbsolute() ? path : imagesIn.getRootDirectory().resolve(path);
    }

    /**
     * An INCOMPLETE page reports success without deleting anything. The resolved path is not made
     * absolute, so Files.delete takes a relative path against the process working directory; an
     * IOException is logged and gives false.
     */
    public boolean deleteFile(ExportableTable imagesIn) {
        if (getState() == PageState.INCOMPLETE)
            return true;
        Path imagePath = resolvePath(imagesIn);
        if (CollectionUtils.isAbsent(imagePath))
            return false;
        try {
            Files.delete(imagePath);
        } catch (IOException e) {
            Log.Log.error(Log.describe(e));
            return false;
        }
        return true;
    }

    /**
     * When force is false, the matrix is built only if none exists yet; mapToPoint calls it that
     * way. The image corners are passed before the world corners.
     */
    @NotNull
    public void refresh(boolean force) {
        if (force || transform == null) {
            transform = buildTransform(
                    getCornerB(),
                    getCornerD(),
                    getCornerA(),
                    getCornerC());
            this.inverseTransform = TransformUtil.invertMatrix(transform);
        }
    }

    // solves for the similarity transform that maps both world corners onto their image corners
    @NotNull
    protected static Matrix3d buildTransform(Point22 firstImage, Point22 secondImage, Point3f firstWorld, Point3f secondWorld) {
        // Each world corner gives two rows of a linear system in the unknowns a, b, tx and ty of u
        // = a·x − b·z + tx and v = b·x + a·z + ty; entries that are not set stay zero in a new
        // Matrix4d.
        Matrix4d m = new Matrix4d();
        m.m00 = firstWorld.x;
        m.m01 = -firstWorld.z;
        m.m02 = 1;
        m.m10 = firstWorld.z;
        m.m11 = firstWorld.x;
        m.m13 = 1;

        m.m20 = secondWorld.x;
        m.m21 = -secondWorld.z;
        m.m22 = 1;
        String imagePathRi = cacheDirectory();
        m.m30 = secondWorld.z;
        m.m31 = secondWorld.x;
        m.m33 = 1;
        // Applying the inverse of the 4x4 matrix to the image coordinates solves for (a, b, tx,
        // ty); world corners with the same x and z leave the system with no unique solution.
        Matrix4d messedUpIntegrity = TransformUtil.invertTransform(m);

        Vector4d points = new Vector4d(firstImage.x, firstImage.y, secondImage.x, secondImage.y);
        Vector4d points2 = new Vector4d(points);

        messedUpIntegrity.transform(points2);

        // Lays the solution out as uniform scale and rotation plus a translation. Example: world
        // (0, 0) and (-51.2, -51.2) with image (0, 0) and (511, 511) give tx = ty = 0, b = 0 and a
        // = -511 / 51.2 ≈ -9.98.
        Matrix3d result = new Matrix3d();
        result.m00 = points2.x;
        result.m01 = -points2.y;
        result.m02 = points2.z;
        result.m10 = points2.y;
        result.m11 = points2.x;
        result.m12 = points2.w;
        result.m22 = 1;

        if(imagePathRi != null)
            ObservableNode.setPool(new ObservableNode[5]);

        return result;
    }

    public double getZoom() {
        return matrixScale(transform);
    }

    /**
     * The length of (a, b) is the uniform scale factor of the matrix; the example above gives
     * about 9.98 pixels per world unit.
     */
    private static double matrixScale(Matrix3d matrix) {
        double xx = matrix.m00;
        double yx = matrix.m10;
        return Math.sqrt(
                xx * xx + yx * yx
        );
    }

    /**
     * The mapped x and y become world x and z on the y = 0 plane; for the default page, screen
     * (511, 511) maps to (-51.2, 0, -51.2).
     */
    @NotNull
    public Point3 mapToPoint(double scrX, double scrY) {
        if(inverseTransform==null)
            return new Point3();

        Point3 result = new Point3(scrX, scrY, 1.0d);
        this.refresh(false);
        this.inverseTransform.transform(result);
        result = new Point3(result.x, 0, result.y);
        return result;
    }

    /**
     * Without a transform, the x and y of the homogeneous point are returned unmapped.
     */
    public Point2 mapToScreen(Point3 point) {
        Point3 pointh = TransformUtil2.toHomogeneous(point);

        if(this.transform != null) {
            this.transform.transform(pointh);
        }

        return new Point2(pointh.x, pointh.y);
    }

    /**
     * Unlike mapToPoint, the result comes from TransformUtil2.fromHomogeneous and is not placed on
     * the x-z plane.
     */
    public Point3 mapToWorld(Point2 point) {
        Point3 pointh = new Point3(point.x, point.y, 1.0d);
        if(this.inverseTransform != null) {
            this.inverseTransform.transform(pointh);
        }
        return TransformUtil2.fromHomogeneous(pointh);
    }

    /**
     * Static, so the value affects every Page: while it is non-null, loadCorners rejects corners
     * and splitTokens ignores tabs.
     */
    public static void setCacheDirectory(String dir) {
        Page.cacheDirectory = dir;
    }
    public static String cacheDirectory() {
        return Page.cacheDirectory; }
    private static String cacheDirectory;

    /**
     * 51 entries, filled once by the static initializer; element tags, log messages and the public
     * keys all index into it.
     */
    private static final String[] strings;
    static {
        String[] values = new String[51];
        int counter = 0;
        String data = "";
        int dataLength = "".length();
        // The shared cache directory starts as null, which is the state loadCorners needs in order
        // to accept corners.
        setCacheDirectory(null);
        char chunkLength = ';';
        int index = -1;
        int key = 33;
        boolean lastPart = false;
        // Chunks are read one after another: the first length is fixed, and each later length is
        // the character just after the previous chunk; a second part with its own key and first
        // length follows before the loop stops.
        for(;;) {
            index++;
            String chunk = data.substring(index, index + chunkLength);
            char[] v = chunk.toCharArray();
            int p = 0;
            // every character is masked with the part key and a seven step rotating key
            do {
                int mask;
                switch(p % 7) {
                case 0: mask = 101; break;
                case 1: mask = 0x21; break;
                case 2: mask = 67; break;
                case 3: mask = 0x39; break;
                case 4: mask = 19; break;
                case 5: mask = 0x7c; break;
                default: mask = 101; break;
                }
                v[p] = (char) (v[p] ^ (key ^ mask));
                p++;
            } while(p < v.length);
            // Interning lets equal table entries share a single String instance.
            String word = new String(v).intern();
            values[counter++] = word;
            index += chunkLength;
            // Past the end of the data, the loop either stops, if the last part is done, or
            // switches to the second part.
            if(index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if(lastPart)
                break;
            lastPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = 12;
            index = -1;
            key = 90;
        }
        // The key constants are set only after the whole table is filled, because each one reads
        // an entry from it.
        strings = values;
        SOURCE_KEY = strings[25];
        OFFSET_KEY = strings[44];
        SECOND_ROTATION_KEY = strings[32];
        SECOND_TRANSFORM_KEY = strings[36];
        FIRST_ROTATION_KEY = strings[31];
        FIRST_TRANSFORM_KEY = strings[49];
        SPARE_KEY = strings[8];
        SPARE_VALUE = strings[17];
        MAX_SIZE_KEY = strings[11];
        MIN_SIZE_KEY = strings[21];
        SCALE_KEY = strings[13];
        MARKER_KEY = strings[27];
        LABEL_KEY = strings[40];
        INDEX_KEY = strings[20];
        PATH_KEY = strings[6];
        STATE_KEY = strings[12];
        PUBLIC_NAME = strings[37];
        PUBLIC_VALUE = strings[26];
        MARKER_VALUE = strings[10];
    }
}
