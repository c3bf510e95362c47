/*
 * Modal editor that shows a raster image on a canvas, lets the user stack arrows, rectangles,
 * circles and text boxes over it, and writes the combined picture to a JPG or PNG file. Shapes
 * live in the shapes stack in creation order. selectTool pushes a new shape, or reuses the
 * unfinished one on top, and makes it the active tool, while matches routes key presses to that
 * tool and to the Escape and Delete handling. Stroke width, font size and both colors sit in one
 * static TextStyle2 shared by every instance, and the toolbar widgets write straight into it. A
 * Future passed to beginEditing is reported through setProgress and refreshControls, and it is
 * cancelled when replaced or when the dialog hides.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import geometry.Point2;
import net.miginfocom.swing.MigLayout;

/**
 * As a KeyFilter, the dialog decides in matches which key events it consumes, and it keeps its own
 * tool and shape state.
 */
public class AnnotationDialog extends JDialog implements KeyFilter
{
    private static final long serialVersionUID = 1L;

    /**
     * Relative file name, read from entry 7 of the string table, that is resolved under the
     * project output directory to give the chooser's default location.
     */
    public static final Path defaultFileName;

    /**
     * White at alpha 0.5, used as the background of the title text box that beginEditing adds.
     */
    private static final Color overlayColor;

    /**
     * Static, so a width, size or color picked in one dialog carries over to every other instance
     * and to later dialogs.
     */
    private static TextStyle2 settings;

    public BufferedImage getImage() { return image; }

    /**
     * Shape that receives input; currentTool reports NOTHING while this is null.
     */
    transient Tool activeTool = null;
    transient ImageCanvas canvas;

    private JPanel contentPanel;
    private BufferedImage image;
    /**
     * Static like settings, so setDefaultDirectory called on any instance changes the value for
     * all of them.
     */
    private static Path defaultDirectory = null;
    /**
     * Shapes in creation order; the top entry may be an unfinished shape still being drawn.
     */
    Stack<Tool> shapes = new Stack<>();

    private JSpinner strokeSpinner;
    private JSpinner fontSpinner;
    private JLabel sizeLabel;
    private ColorPickerPanel strokeColorPicker;
    private JLabel strokeColorLabel;
    private ColorPickerPanel fillColorPicker;
    private JLabel fillColorLabel;
    private JMenuBar toolMenuBar;
    private JPanel toolbar;
    private JProgressBar progressBar;
    private AppContext2 host;

    private final ButtonGroup toolGroup = new ButtonGroup();

    /**
     * Cleared whenever a tool is selected or incomplete shapes are dropped; the Delete key removes
     * the active shape only while this is set.
     */
    boolean toolPending = false;
    AffineTransform transform;

    /**
     * When set, saving writes here directly instead of opening a file chooser.
     */
    private Path savePath;
    /**
     * Fraction reported by setProgress; refreshControls shows 0.37 as 37 on the bar.
     */
    private double progress;
    private boolean working;
    private JButton saveButton;
    /**
     * Background work tied to this dialog; it is cancelled with interruption when a new task
     * replaces it or the dialog hides.
     */
    private Future<?> task;

    /**
     * False while the file chooser is open, and matches ignores key presses during that time.
     */
    private boolean inputEnabled = true;
    /**
     * Set only by the DebugFlags constructors; buildDialogName reads a layer name from it.
     */
    private DebugFlags source;

    /**
     * Uses a scale factor of 1, so the image is shown at its own size.
     */
    public AnnotationDialog(final Window owner, final DebugFlags cv, final AppContext2 host)
    {
        this(owner, cv, host, 1);
    }

    public AnnotationDialog(final Window owner, final DebugFlags cv, final AppContext2 host, final int k)
    {
        this(owner, cv.getDisplay().getImage(), host, k);
        // Assigned after the chained constructor returns, so source is still null while initLayout
        // builds the widgets.
        source = cv;
    }

    /**
     * The factor k multiplies both dimensions, so k = 2 turns a 400 x 300 image into 800 x 600; a
     * k of 1 or less keeps the given image object as it is.
     */
    public AnnotationDialog(final Window owner, final BufferedImage image, final AppContext2 host, final int k)
    {
        // Application-modal: while the dialog is shown it blocks input to the application's other
        // windows.
        super(owner, ModalityType.APPLICATION_MODAL);

        this.host = host;

        BufferedImage upscaled = image;

        if (k > 1)
            upscaled = ImageOps.scale(image, k * image.getWidth(), k * image.getHeight(), 4);

        initLayout(upscaled);
    }

    /**
     * A null image is logged and the method returns before any widget exists, which leaves
     * progressBar null so that refreshControls does nothing.
     */
    private void initLayout(final BufferedImage image)
    {
        this.image = image;

        if (this.image == null)
        {
            Log.logger.error(strings[15]);
            return;
        }

        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        canvas = new CanvasTool(this, this.image, strings[30], "");

        contentPanel = new JPanel();
        contentPanel.setBorder(null);

        canvas.setBorder(new EmptyBorder(5, 5, 5, 5));

        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout("", strings[32], strings[9]));

        final JPanel menuPanel = new JPanel();
        menuPanel.setBorder(new LineBorder(Color.GRAY));
        contentPanel.add(menuPanel, strings[31]);
        menuPanel.setLayout(new MigLayout("", strings[13], strings[29]));

        // Each tool button joins toolGroup, so only one can stay selected; Escape clears the group
        // when no tool is active.
        final ToolButton btnLine = new ToolButton(strings[25], this, toolGroup, ObjectType.ARROWS);
        toolGroup.add(btnLine);
        menuPanel.add(btnLine, strings[1]);

        final ToolButton btnRectangle = new ToolButton(strings[0], this, toolGroup, ObjectType.RECTANGLES);
        toolGroup.add(btnRectangle);
        menuPanel.add(btnRectangle, strings[24]);

        final ToolButton btnEllipse = new ToolButton(strings[19], this, toolGroup, ObjectType.CIRCLES);
        toolGroup.add(btnEllipse);
        menuPanel.add(btnEllipse, strings[12]);

        final ToolButton btnTextBox = new ToolButton(strings[5], this, toolGroup, ObjectType.TEXTS);
        toolGroup.add(btnTextBox);
        menuPanel.add(btnTextBox, strings[20]);

        saveButton = new JButton(strings[10]);
        saveButton.setIcon(new ImageIcon(AnnotationDialog.class.getResource(strings[21])));
        saveButton.addActionListener(e -> saveImage());

        toolbar = new JPanel();
        toolbar.setBorder(new LineBorder(new Color(0, 0, 0)));
        menuPanel.add(toolbar, strings[2]);
        toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

        strokeSpinner = new JSpinner();
        // List model of 1 to 60. Setting a value outside the list throws IllegalArgumentException,
        // so settings.lineWidth must already lie in that range.
        final SpinnerListModel model = new SpinnerListModel(IntStream.range(1, 61).boxed().collect(Collectors.toList()));
        strokeSpinner.setModel(model);
        strokeSpinner.setValue(settings.lineWidth);
        // Kept unfocusable, so keyboard focus does not move onto the spinner.
        strokeSpinner.setFocusable(false);
        toolbar.add(strokeSpinner);
        // Each change writes straight into the shared settings.
        strokeSpinner.addChangeListener(e -> settings.lineWidth = (int) model.getValue());

        fontSpinner = new JSpinner();
        // Font sizes run from 8 to 79 because range excludes its upper bound; settings.spacing is
        // the field that holds the font size.
        final SpinnerListModel model1 = new SpinnerListModel(IntStream.range(8, 80).boxed().collect(Collectors.toList()));
        fontSpinner.setModel(model1);
        fontSpinner.setValue(settings.spacing);
        fontSpinner.setFocusable(false);
        toolbar.add(fontSpinner);
        fontSpinner.addChangeListener(e -> settings.spacing = (int) model1.getValue());

        sizeLabel = new JLabel(strings[23]);
        toolbar.add(sizeLabel);

        strokeColorPicker = new ColorPickerPanel();
        toolbar.add(strokeColorPicker);
        strokeColorPicker.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
        strokeColorPicker.setSwingColor(settings.textColor);
        // Each pick writes textColor, which getStrokeColor returns.
        strokeColorPicker.addActionListener((ActionListener) (ActionEvent event) -> settings.textColor = strokeColorPicker.getSwingColor());

        strokeColorLabel = new JLabel(strings[4]);
        toolbar.add(strokeColorLabel);

        fillColorPicker = new ColorPickerPanel();
        toolbar.add(fillColorPicker);
        fillColorPicker.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
        fillColorPicker.setSwingColor(settings.backColor);
        // Each pick writes backColor, which getFillColor returns.
        fillColorPicker.addActionListener((ActionListener) (ActionEvent event) -> settings.backColor = fillColorPicker.getSwingColor());

        fillColorLabel = new JLabel(strings[18]);
        toolbar.add(fillColorLabel);

        toolMenuBar = new JMenuBar();
        toolbar.add(toolMenuBar);
        menuPanel.add(saveButton, strings[6]);

        contentPanel.add(canvas, strings[8]);

        setBounds(100, 100, 1073, 767);

        // The 0 to 100 range matches the percentage that refreshControls derives from progress.
        progressBar = new JProgressBar(0, 100);
        contentPanel.add(progressBar, strings[3]);

        // First sync of the controls; with no active tool, the tool-specific widgets follow
        // NOTHING's flags.
        refreshControls();
    }

    /**
     * Returns false only when no path is stored and the chooser yields none; the Save button's
     * listener ignores the result.
     */
    private boolean saveImage()
    {
        Path path = savePath;

        if (path == null)
        {
            path = chooseSavePath();
        }

        if (path == null)
            return false;

        // Parent directories are created first so that writing into a new output folder does not
        // fail.
        Environment.createDirectories(path.getParent());
        // The format comes from the target file, and what is written is the composite with every
        // shape, not the bare image.
        ImageOps.write(renderImage(), path, ImageFormat.fromFile(path.toFile()));

        return true;
    }

    /**
     * Returns null when the chooser gives no file or anything throws; the exception is logged, not
     * propagated.
     */
    private Path chooseSavePath()
    {
        Path path = null;

        try
        {
            Path defaultDirectory = resolveDefaultPath();
            String defaultFileName = buildDialogName();
            String title = Message.format(strings[27], new Object[0]);
            // Key handling is switched off while the chooser is up and switched back on after the
            // try, so an exception still restores it.
            inputEnabled = false;

            path = CustomFileChooser.chooseFileFiltered(title, defaultDirectory, defaultFileName, this, 0,
                Arrays.asList(new ExtensionFileFilter[] { ImageFormat.JPG.getFilter(), ImageFormat.PNG.getFilter() }), true);
        }
        catch (Exception e)
        {
            Log.logger.error(Log.stackTrace(e));
        }

        inputEnabled = true;

        return path;
    }

    /**
     * Draws onto a fresh image of the same size and type, so the displayed image is left
     * unchanged; shapes get an identity transform, which means image coordinates.
     */
    private BufferedImage renderImage()
    {
        final String ctxt = getContextTag();

        BufferedImage dst = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
        final Graphics g = dst.createGraphics();
        g.drawImage(image, 0, 0, null);
        final AffineTransform af = new AffineTransform();

        // A Stack iterates bottom to top, so later shapes are painted over earlier ones.
        final Iterator<Tool> iterator = shapes.iterator();

        // Without a context tag the first shape is painted before any hasNext() check
        if (ctxt == null)
            iterator.next().paint(g, af, false);

        while (iterator.hasNext())
        {
            iterator.next().paint(g, af, false);
        }

        g.dispose();

        return dst;
    }

    /**
     * Falls back to Environment.baseDirectory if the color scale lookup, the project or its paths
     * throw.
     */
    protected Path resolveDefaultPath()
    {
        Path dir;

        try
        {
            ColorScale colorScale = AppContext5.getInstance().getColorScale();
            Path outputDir = host.getProject().getPaths().getOutputDirectory(colorScale);
            dir = outputDir.resolve(defaultFileName);
        }
        catch (Exception e)
        {
            Log.logger.error(Log.stackTrace(e));
            dir = Environment.baseDirectory;
        }

        return dir;
    }

    /**
     * Result is an id followed by the current time, formatted with the pattern in entry 22 of the
     * string table.
     */
    private String buildDialogName()
    {
        String id = strings[17];

        // For a MapPanel source the id becomes the layer name plus a space; if any call in this
        // branch throws, the default id from the table is kept.
        if (source instanceof MapPanel)
        {
            try
            {
                AppContext5.getInstance().getColorScale().getContext();
                MapPanel dc = (MapPanel) source;
                id = String.valueOf(dc.getLayer().getName()) + " ";
            }
            catch (Exception e)
            {
                Log.logger.error(Log.stackTrace(e));
            }
        }

        String timestamp = DateTimes.formatCurrentTime(strings[22]);

        return id + timestamp;
    }

    /**
     * Each call refreshes the bar and the save button; for example (true, 0.02) with a non-null
     * context tag and a save path disables saving.
     */
    public void setProgress(final boolean working, final double progress)
    {
        this.working = working;
        this.progress = progress;
        refreshControls();
    }

    public Path getDefaultDirectory()
    {
        return defaultDirectory;
    }

    public void setDefaultDirectory(final Path defaultDirectory)
    {
        AnnotationDialog.defaultDirectory = defaultDirectory;
    }

    /**
     * Starts a session: stores the target path, puts the title on the image as a large text box
     * and swaps in the new background task.
     */
    public void beginEditing(final String title, final Path savePath, final Future<?> task)
    {
        setTitle(CollectionUtils.format(strings[26], new Object[] { title }));
        this.savePath = savePath;

        final TextItem txt = new TextItem(this);
        // Title sits at (5, 5) in black on the half-transparent white overlay.
        txt.setContent(title, new Point2D.Double(5.0, 5.0), Color.BLACK, overlayColor);
        txt.setFontSize(100);

        shapes.push(txt);
        // Selecting a tool right after the push starts a fresh circle, because the title box on
        // top counts as complete.
        selectTool(ObjectType.CIRCLES);

        refreshControls();

        // An unfinished earlier task is cancelled so that two tasks never report to the same
        // dialog.
        if (this.task != null && !this.task.isDone())
            this.task.cancel(true);

        this.task = task;

        if (ObservableNode.getPool() != null)
            setContextTag("");
    }

    /**
     * Returns the shape that now receives input and sets the cursor from it.
     */
    public Tool selectTool(final ObjectType item)
    {
        final String context = getContextTag();
        // an unfinished shape of another kind is dropped for the new tool's shape
        if (!shapes.isEmpty() && !shapes.peek().isComplete() && shapes.peek().getType() != item)
            shapes.pop();
        // A new shape is needed when the stack is empty or its top is complete; otherwise the
        // unfinished top, already of the requested kind, is reused.
        final boolean createNew = shapes.isEmpty() || shapes.peek().isComplete();

        int symbolic;

        // With a non-null context tag each case stops after setting its own tool; with a null tag
        // the cases fall through into the later ones.
        switch (item)
        {
            // With a non-null tag NOTHING leaves activeTool as it was.
            case NOTHING:
                if (context != null)
                    break;

            case ARROWS:
                if (createNew)
                    shapes.push(new ArrowOverlay(this));
                activeTool = (ArrowOverlay) shapes.peek();

                if (context != null)
                    break;

            case RECTANGLES:
                if (createNew)
                    shapes.push(new RectangleTool(this));
                activeTool = (RectangleTool) shapes.peek();

                if (context != null)
                    break;

            case CIRCLES:
                if (createNew)
                    shapes.push(new CircleTool(this));
                activeTool = (CircleTool) shapes.peek();

                if (context != null)
                    break;

            case TEXTS:
                if (createNew)
                    shapes.push(new TextItem(this));
                activeTool = (TextItem) shapes.peek();
        }

        toolPending = false;

        refreshControls();

        // Cursor type 0 is the default cursor, used when no tool is active.
        symbolic = 0;

        if (activeTool != null)
            symbolic = activeTool.getCursorType();

        final Cursor cursor = new Cursor(symbolic);
        setCursor(cursor);

        return activeTool;
    }

    /**
     * Drops every shape whose isComplete() is false, keeps the finished ones and clears the active
     * tool; an empty stack returns at once without a refresh.
     */
    public void removeFinishedShapes()
    {
        if (shapes.isEmpty())
            return;

        for (final Iterator<Tool> iterator = shapes.iterator(); iterator.hasNext();)
        {
            if (!iterator.next().isComplete())
            {
                // Removing through the iterator avoids a ConcurrentModificationException.
                iterator.remove();
            }
        }

        revalidate();
        repaint();
        toolPending = false;
        activeTool = null;

        refreshControls();
    }

    /**
     * setVisible(false) already cancels an unfinished task and unregisters from the host.
     */
    public void closeDialog()
    {
        setVisible(false);

        if (host != null)
            host.unregister(this);
    }

    /**
     * Syncs the toolbar with the active tool's kind, and the save button and progress bar with
     * savePath, working and progress.
     */
    void refreshControls()
    {
        final String flags = getContextTag();

        if (progressBar == null)
            return;

        final ObjectType item = currentTool();

        strokeSpinner.setVisible(item.usesLineWidth());
        fontSpinner.setVisible(item.usesFontSize());
        sizeLabel.setVisible(item.usesLineWidth() || item.usesFontSize());
        strokeColorPicker.setVisible(item.usesTextColor());
        strokeColorLabel.setVisible(item.usesTextColor());
        fillColorPicker.setVisible(item.usesBackColor());
        fillColorLabel.setVisible(item.usesBackColor());
        toolMenuBar.setVisible(item.usesMenu());

        // With a path and a non-null tag, working at progress 0.02 shows a disabled button, while
        // progress 0.5 shows the file name and enables it; a null tag always ends with the
        // entry-28 label.
        if (savePath != null)
        {
            if (working && progress < 0.05)
            {
                saveButton.setText(strings[16]);
                saveButton.setEnabled(false);
            }

            if (!(working && progress < 0.05) || flags == null)
            {
                saveButton.setText(strings[14] + savePath.getFileName());
                saveButton.setEnabled(true);
            }
            if (flags == null)
            {
                saveButton.setText(strings[28]);
            }
        }
        else
        {
            saveButton.setText(strings[28]);
        }

        toolbar.revalidate();
        toolbar.repaint();
        progressBar.setVisible(working);
        // The fraction is truncated to a percentage, so 0.999 shows 99.
        progressBar.setValue((int) (100 * progress));
        canvas.repaint();
    }

    /**
     * Copies the x and y coordinates into a Point2.
     */
    public static Point2 toPoint(final Point2D point)
    {
        return new Point2(point.getX(), point.getY());
    }

    /**
     * Updates both the picker and the shared settings, so shapes drawn later use the new color.
     */
    public void setStrokeColor(final Color col)
    {
        strokeColorPicker.setSwingColor(col);
        settings.textColor = col;
    }

    public Color getStrokeColor()
    {
        return settings.textColor;
    }

    public void setFillColor(final Color col)
    {
        fillColorPicker.setSwingColor(col);
        settings.backColor = col;
    }

    public Color getFillColor()
    {
        return settings.backColor;
    }

    /**
     * A width outside 1 to 60 throws from the spinner model before settings change.
     */
    public void setStrokeWidth(final int strokeWidth)
    {
        strokeSpinner.setValue(strokeWidth);
        settings.lineWidth = strokeWidth;
    }

    public int getStrokeWidth()
    {
        return settings.lineWidth;
    }

    /**
     * A size outside 8 to 79 throws from the spinner model before settings change.
     */
    public void setFontSize(final int size)
    {
        fontSpinner.setValue(size);
        settings.spacing = size;
    }

    public int getFontSize()
    {
        return settings.spacing;
    }

    /**
     * Reads the spinner widget itself, whereas getFontSize reads the shared settings.
     */
    public int readFontSpinner()
    {
        return (int) fontSpinner.getValue();
    }

    @Override
    public boolean matches(final KeyEvent e)
    {
        String flags = getContextTag();
        // Starts as whether this window is active; afterwards only a text tool's handleKey result
        // can turn it false.
        boolean ascentReached = isActive();

        if (e.getID() == KeyEvent.KEY_PRESSED && inputEnabled)
        {
            if (activeTool instanceof TextItem)
            {
                final TextItem currentTool = (TextItem) activeTool;
                ascentReached = currentTool.handleKey(e);
            }

            if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            {
                // With no active tool, Escape clears the tool buttons' selection.
                switch (activeTool == null ? 1 : 0)
                {
                    case 1:
                        toolGroup.clearSelection();
                }

                if (activeTool != null || flags == null)
                {
                    final ObjectType item = activeTool.getType();
                    removeFinishedShapes();

                    if (toolPending)
                        selectTool(item);
                }

                refreshControls();
                ascentReached = true;
            }

            // Ctrl+Z only logs a debug message and consumes the event.
            if (e.getKeyCode() == KeyEvent.VK_Z && e.isControlDown())
            {
                Log.logger.debug(strings[11]);
                ascentReached = true;
            }

            if (e.getKeyCode() == KeyEvent.VK_DELETE)
            {
                if (activeTool != null && toolPending)
                    removeShape(activeTool);
                ascentReached = true;
            }

            revalidate();
            repaint();
        }

        // Consuming the event keeps other listeners from acting on a key that was already handled
        // here.
        if (ascentReached)
            e.consume();

        return ascentReached;
    }

    /**
     * A 10 x 10 box whose corner sits 10 pixels up and left of the mouse; for a mouse at (100, 50)
     * it is (90, 40, 10, 10). Returns null while the mouse is off the canvas.
     */
    public Rectangle2D mouseCursorBounds()
    {
        final float width = 20;
        final float height = 20;
        Rectangle2D bounds = null;
        final Point2D location = canvas.getMousePosition();

        if (location != null)
            bounds = new Rectangle2D.Double(location.getX() - width / 2, location.getY() - height / 2, width / 2, height / 2);

        return bounds;
    }

    /**
     * Stack.remove drops the first equal entry and leaves the stack as it is when the tool is
     * absent.
     */
    void removeShape(final Tool tool)
    {
        shapes.remove(tool);
    }

    @Override
    public void setVisible(final boolean flag)
    {
        String flags = getContextTag();

        if (flag)
        {
            host.register(this);

            if (flags != null)
            {
                super.setVisible(flag);
                return;
            }
        }

        host.unregister(this);

        if (task != null && !task.isDone())
            task.cancel(true);

        super.setVisible(flag);
    }

    public ObjectType currentTool()
    {
        switch (activeTool == null ? 1 : 0)
        {
            case 1:
                return ObjectType.NOTHING;
        }
        return activeTool.getType();
    }

    /**
     * Lazily built cache that maps tool constants to 1 to 5; volatile so that other threads see a
     * fully built array.
     */
    private static volatile int[] toolOrdinals;
    private static String contextTag;
    private static final String[] strings;

    /**
     * Runs once at class load: it sets the context tag to an empty string, fills the 33-entry
     * string table used for labels, layout constraints and messages, then builds the static values
     * that read from it.
     */
    static
    {
        // Decodes the packed string table
        final String[] ciphertexts = new String[33];
        int pos = 0;
        String seed = "";
        int srcLength = "".length();
        char char1 = '\n';
        setContextTag("");

        int offset = -1;
        int n = 116;

        while (true)
        {
            offset++;
            final char[] cs = seed.substring(offset, offset + char1).toCharArray();
            int i = 0;

            do
            {
                final int mask;

                switch (i % 7)
                {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 117;
                        break;
                }

                cs[i] = (char) (cs[i] ^ (n ^ mask));
                i++;
            }
            while (i < cs.length);

            ciphertexts[pos++] = new String(cs).intern();

            if ((offset += char1) < srcLength)
            {
                char1 = seed.charAt(offset);
                continue;
            }

            if (n == 74)
                break;

            seed = "";
            srcLength = "".length();
            char1 = '\r';
            offset = -1;
            n = 74;
        }

        // The table must be in place before defaultFileName reads entry 7.
        strings = ciphertexts;
        defaultFileName = Paths.get(strings[7]);
        overlayColor = new Color(1.0f, 1.0f, 1.0f, 0.5f);
        settings = new TextStyle2();
    }

    static int[] getToolOrdinalMap()
    {
        try
        {
            if (toolOrdinals != null)
                return toolOrdinals;
        }
        catch (final NoSuchFieldError ex)
        {
            throw wrapError(ex);
        }

        // Indexed by ordinal, so a constant missing at run time raises NoSuchFieldError, which is
        // caught, and its slot stays 0.
        final int array[] = new int[ObjectType.values().length];
        try
        {
            array[ObjectType.ARROWS.ordinal()] = 2;
        }
        catch (final NoSuchFieldError ex)
        {
            // do nothing
        }
        try
        {
            array[ObjectType.CIRCLES.ordinal()] = 4;
        }
        catch (final NoSuchFieldError ex)
        {
            // do nothing
        }
        try
        {
            array[ObjectType.NOTHING.ordinal()] = 1;
        }
        catch (final NoSuchFieldError ex)
        {
            // do nothing
        }
        try
        {
            array[ObjectType.RECTANGLES.ordinal()] = 3;
        }
        catch (final NoSuchFieldError ex)
        {
            // do nothing
        }
        try
        {
            array[ObjectType.TEXTS.ordinal()] = 5;
        }
        catch (final NoSuchFieldError ex)
        {
            // do nothing
        }

        // Two threads may both build the array, but each build holds the same values.
        return toolOrdinals = array;
    }

    /**
     * Static, so a tag set here applies to every instance; a null tag changes branches in
     * renderImage, selectTool, refreshControls, matches and setVisible.
     */
    public static void setContextTag(String tag)
    {
        contextTag = tag;
    }

    public static String getContextTag()
    {
        return contextTag;
    }

    /**
     * Returns its argument unchanged so that the caller can throw it.
     */
    private static NoSuchFieldError wrapError(final NoSuchFieldError ex)
    {
        return ex;
    }
}
