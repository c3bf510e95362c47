/*
 * Holds the state of one document tied to a single file: the file and its detected format, a
 * session that receives load messages, import and display flags, services for import steps, and
 * load listeners. Setting the file always re-runs format detection. loadDocument validates the
 * file, lets the format build a Group2, reports the outcome through the session, and on success
 * hands the group to every registered listener. A session must be present before loading. The file
 * constructor, setSession and initSession set one; the no-argument constructor does not.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Transform;

import java.awt.Color;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * 
 * A document backed by a single file.
 *
 */
public class Document2 {

	/** Associated file for the document */
	private File file = null;
	/** Associated format for the document's file */
	private FileCategory2 format = null;

	protected Color color;

	/**
	 * Null when the document was made with the file-only constructor.
	 */
	protected AppContext4 parent;

	protected Config2 renderer;

	protected boolean visible;

	/**
	 * The three index fields start at distinct values, so a fresh document never has its last
	 * index equal to its saved index.
	 */
	private int lastIndex = -1;
	private int savedIndex = -2;
	private int defaultIndex = -100;
	/** Session with document data. */
	@NotNull
	private ProgressWorker session;
	/**
	 * Document status. Initial value is -1
	 */
	private int status = -1;
	/** Document title */
	private String title = "";
	private String author;
	/**
	 * -1 until setSortOrder is called.
	 */
	private int sortOrder=-1;

	/** True when modified. */
	private boolean modified;
	@Nullable
	private Transform listener;
	private boolean finished;

	private Object userData = null;
	/** Configuration for a document */
	@NotNull
	private Flags2 settings = new Flags2();
	
	/**
	 * Builds a new Flags2 through its copy constructor. getSettings, in contrast, hands out the
	 * live instance that applySettingsFlags writes to.
	 */
	public Flags2 getSettingsCopy() {
		return new Flags2(this.settings);
	}
	
	public Flags2 getSettings() {
		return this.settings;
	}
	
	/**
	 * Stores a Flags2 built from the argument rather than the argument itself, so the caller's
	 * object is not the one held here.
	 */
	public void setSettings(Flags2 settings) {
		this.settings = new Flags2(settings);
	}
	
	private boolean readOnly = false;
	public void setReadOnly(boolean readOnly) {
		this.readOnly=readOnly;
	}
	public boolean isReadOnly() {
		return this.readOnly;
	}
	
	
	private int bufferWidth;
	
	private int bufferHeight;
	
	private boolean autoSave;
	private boolean autoBackup;

	private boolean autoRefresh = true;
	private boolean silent = true;
	private boolean trimmed = true;
	private ModelInfo options = null;
	private boolean strict = true;
	private boolean hidden = false;
	private boolean compressed = true;
	private Settings3 selection = null;
	private Group2 content = null;

	private boolean loading = false;
	
	/**
	 * loadDocument iterates a snapshot of this copy-on-write list, so a listener added during a
	 * load, even from inside a listener, runs only on the next load.
	 */
	private final List<Consumer<Group2>> loadListeners = new CopyOnWriteArrayList<>();

	
	public void setOptions(ModelInfo options) {
		this.options = options;
	}
	public ModelInfo getOptions() {
		return this.options;
	}
	
	public File getFile() {
		return this.file;
	}
	public FileCategory2 getFormat() {
		return format;
	}
	/**
	 * A null format means detect it from the file path, so the file must already be set. With no
	 * match UNKNOWN is used; with several matches an error is logged and the first is kept.
	 * Detection must return a modifiable list, since UNKNOWN is added to it.
	 */
	public void setFormat(FileCategory2 format) {
		if (format == null) {
			List<FileCategory2> list = FileCategory2.detect(this.getFile().toPath());
			if (list.isEmpty()) {
				list.add(FileCategory2.UNKNOWN);
			}
			if (list.size() > 1) {
				Log.Log.error(strings[5]+this.getFile());
			}
			format = list.get(0);
		}
		this.format = format;
	}


	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
	public AppContext4 getParent() {
		return parent;
	}
	public Config2 getRenderer() {
		return renderer;
	}
	/** The item tree of the document's project, or null without a project. */
	public Counter2 getCounters() {
		return renderer != null ? renderer.getCounter() : null;
	}
	public void setRenderer(Config2 config) {
		this.renderer = config;
	}

	public boolean isVisible() {
		return this.visible;
	}
	
	public SectionFile2 getDocumentInfo() {
		return this.session.getDocumentInfo();
	}
	
	public ListItem getSessionConfig() {
		return this.session.getDelegate();
	}

	public Settings3 getSelection() {
		return this.selection;
	}

	public void setSelection(Settings3 selection) {
		this.selection = selection;
	}

	public Group2 getContent() {
		return this.content;
	}

	public void setContent(Group2 content) {
		this.content = content;
	}

	public boolean isAutoRefresh() {
		return this.autoRefresh;
	}
	
	public void setAutoRefresh(boolean flag) {
		this.autoRefresh = flag;
	}
	public boolean isSilent() {
		return this.silent;
	}
	public boolean isTrimmed() {
		return this.trimmed;
	}
	public boolean isStrict() {
		return this.strict;
	}
	public void setTrimmed(boolean trimmed) {
		this.trimmed=trimmed;
	}
	public void setStrict(boolean strict) {
		this.strict=strict;
	}
	
	public void setSilent(boolean silent) {
		this.silent = silent;
	}
	public void setLoading(boolean flag) {
		this.loading = flag;
	}
	public boolean isLoading() {
		return this.loading;
	}
	public boolean isCompressed() {
		return this.compressed;
	}
	public void setCompressed(boolean flag) {
		this.compressed = flag;
	}
	public boolean isHidden() {
		return this.hidden;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	/**
	 * Writes the three flags into the live settings object, so anyone holding the result of
	 * getSettings sees them.
	 */
	public void applySettingsFlags(boolean onlyRenderModel, boolean onlySelectionSet, boolean newPoints) {
		this.settings.setOnlySelectionSet(onlySelectionSet);
		this.settings.setOnlyRenderModel(onlyRenderModel);
		this.settings.setNewPoints(newPoints);
	}
	
	public boolean isModified() {
		return this.modified;
	}
	public void setModified(boolean flag) {
		this.modified = flag;
	}
	/** Options of a CAD model import: faces shown from both sides, faces split apart, the model's normals kept, textures read. */
	private boolean doubleSided;
	private boolean splitFaces;
	private boolean keepNormals;
	private boolean useTextures;

	public boolean isDoubleSided() {
		return this.doubleSided;
	}
	public void setDoubleSided(boolean flag) {
		this.doubleSided = flag;
	}
	public boolean isSplitFaces() {
		return this.splitFaces;
	}
	public void setSplitFaces(boolean flag) {
		this.splitFaces = flag;
	}
	public boolean isKeepNormals() {
		return this.keepNormals;
	}
	public void setKeepNormals(boolean flag) {
		this.keepNormals = flag;
	}
	public boolean isUseTextures() {
		return this.useTextures;
	}
	public void setUseTextures(boolean flag) {
		this.useTextures = flag;
	}

	public @Nullable Transform getListener() {
		return this.listener;
	}
	public boolean isFinished() {
		return this.finished;
	}
	public void setUserData(Object data) {
		this.userData = data;
	}
	public Object getUserData() {
		return this.userData;
	}

	/**
	 * Leaves file, format and session null; loadDocument and the session getters need setFile and
	 * a session first.
	 */
	public Document2() {
	}

	/**
	 * Creates a document for the given file.
	 * 
	 * @param parent
	 *            Owning context
	 * @param file
	 *            Document file
	 */
	public Document2(AppContext4 parent, File file) {
		this.parent = parent;
		// Runs format detection at once, so the file must not be null here; the session is created
		// only after that.
		setFile(file);
		this.session = new ProgressWorker();
	}

	public Document2(File file) {
		this(null, file);
	}

	public int getLastIndex() {
		return this.lastIndex;
	}
	public int getSavedIndex() {
		return this.savedIndex;
	}
	public ProgressPanel getDocumentData() {
		return this.session.getListener();
	}

	public @Nullable ProgressWorker getSession() {
		return this.session;
	}
	/**
	 * Rejects null and keeps the current session, returning false; returns true when the session
	 * is replaced.
	 */
	public boolean setSession(@Nullable ProgressWorker session) {
		if (session == null) {
			return false;
		}
		this.session = session;
		return true;
	}

	public String getTitle() {
		return this.title;
	}
	public int getStatus() {
		return this.status;
	}

	public String getAuthor() {
		return this.author;
	}
	public int getSortOrder() {
		return this.sortOrder;
	}
	public void setLastIndex(int lastIndex) {
		this.lastIndex = lastIndex;
	}
	/**
	 * Whatever its previous value, defaultIndex ends equal to the new saved index; for example,
	 * setSavedIndex(5) leaves both at 5.
	 */
	public void setSavedIndex(int savedIndex) {
		this.savedIndex = savedIndex;
		if (this.savedIndex != this.defaultIndex) {
			this.defaultIndex = this.savedIndex;
		}
	}

	/**
	 * Replaces the session with a DocumentProgressWorker bound to this document and the listener.
	 * A freshly created item becomes its delegate, and loadDocument later reports success or
	 * failure to that delegate.
	 */
	public void initSession(@Nullable ProgressPanel listener) {
		ListItem c = (ListItem) ItemFactory.create(strings[0],strings[9], 0f);
		this.session = new DocumentProgressWorker(this,listener);
		this.session.setDelegate(c);
	}
	public void setTitle(String title) {
		this.title=title;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	/**
	 * Missing or non-regular files and an UNKNOWN format throw before any loading. Anything thrown
	 * during loading is caught and logged, never rethrown. A null result is logged and stored in
	 * the document info. In finally, a null group gets a failure report whose message depends on
	 * whether a throwable was caught. A non-null group goes to the listeners, even if afterLoad or
	 * reportSuccess threw after the group was built.
	 */
	public Group2 loadDocument() throws StoreException {
		// Both branches throw MissingFileException: first when CollectionUtils.isEmpty reports the
		// file empty, then when the path does not exist or is not a regular file.
		if (CollectionUtils.isEmpty(this.file))
			throw new MissingFileException(this.file);
		else if (!this.file.exists() || !this.file.isFile())
			throw new MissingFileException(this.file);
		Log.Log.info(strings[1] + file.getAbsolutePath());
		Group2 g2 = null;
		FileCategory2 format = this.getFormat();
		if (format == FileCategory2.UNKNOWN) {
			throw new UnsupportedFormatException(this.file);
		}
		// a failure that was caught and logged reports its own message
		boolean caught = false;
		try {
			// The format receives this document itself, with its flags, settings and lookup
			// services, and builds the group from it.
			g2 = format.load(this);
			if (g2 == null) {
				String textCN = strings[2] + this.file.getName();
				getDocumentInfo().addValue(strings[4],textCN);
				Log.Log.error(textCN);
			} else {
				g2.afterLoad();
				this.getSessionConfig().reportSuccess(strings[8]+this.file.getName());
			}
		} catch (Throwable e) {
			Log.Log.error(strings[7] +this.getFile()+strings[3]);
			Log.Log.error(Log.stackTrace(e));
			caught = true;
		} finally {
			// Reached on every path out of the try, so exactly one of reportFailure or the
			// listener calls happens per load that got past the checks.
			if (g2 == null) {
				this.getSessionConfig().reportFailure(caught ? strings[10] : strings[6]);
			} else {
				for (final Consumer<Group2> action : this.loadListeners) {
					action.accept(g2);
				}
			}
		}
		return g2;
	}
	
	/**
	 * Turns a StoreException into a logged stack trace and a null result. Null therefore covers
	 * both thrown failures and a format that returned nothing.
	 */
	public Group2 loadDocumentQuietly() {
		try {
			return this.loadDocument();
		} catch (StoreException e) {
			Log.Log.error(Log.stackTrace(e));
			return null;
		}
	}
	
	public void setListener(Transform listener) {
		this.listener = listener;
	}
	public void setFinished(boolean flag) {
		this.finished = flag;
	}
	
	public void setVisible(boolean flag) {
		this.visible = flag;
	}
	
	public void setAutoSave(boolean flag) {
		this.autoSave=flag;
	}
	
	public void setAutoBackup(boolean flag) {
		this.autoBackup=flag;
	}
	
	
	
	public void addLoadListener(Consumer<Group2> consumer) {
		this.loadListeners.add(consumer);
	}


	

	/**
	 * Set at the end of the static initializer to a one-element array holding UNKNOWN.
	 */
	public static final FileCategory2[] formats;
	
	
	public int getBufferWidth() {
		return this.bufferWidth;
	}

	public int getBufferHeight() {
		return this.bufferHeight;
	}
	
	/** The services the import steps of this document share, by their class. */
	private final PropertyMap lookup = new PropertyMap();

	public PropertyMap getLookup() {
		return lookup;
	}

	/** Registers a service for the import steps under its class; null is ignored. */
	public void add(Object service) {
		// Keys by getClass(), the runtime class, not by any interface or superclass the service
		// implements.
		if (service != null)
			lookup.put(service.getClass(), service);
	}

	/**
	 * Takes height first, then width, the reverse of the getter order.
	 */
	public void setBufferSize(int bufferHeight, int bufferWidth) {
		this.bufferHeight = bufferHeight;
		this.bufferWidth = bufferWidth;
	}
	

	/**
	 * Replacing the file always re-detects the format, discarding any format set earlier; a null
	 * file fails in detection.
	 */
	public void setFile(File file) {
		this.file = file;
		setFormat(null);
	}

	private static final String[] strings;
	// Decodes the encoded string constants
	static {
		// Eleven slots, matching indices 0 to 10 read by setFormat, loadDocument and initSession.
		String[] decoded = new String[11];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 8;
		int key = 81;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			// Each piece is taken from the position after the previous length marker; the loop
			// starts with a fixed length of 8.
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 30;
					break;
				case 1:
					mask = 26;
					break;
				case 2:
					mask = 110;
					break;
				case 3:
					mask = 7;
					break;
				case 4:
					mask = 32;
					break;
				case 5:
					mask = 34;
					break;
				default:
					mask = 71;
					break;
				}
				// Each char is XORed with the key combined with a mask picked by its position
				// modulo 7, so the mask pattern repeats every seven chars.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				// The char right after a piece gives the length of the next piece.
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// After the first block, one more block is decoded with its own key. lastBlock then
			// ends the loop after that block's last piece.
			data = "";
			dataLength = data.length();
			chunkLength = 8;
			key = 46;
			lastBlock = true;
			pos = -1;
		}
		strings = decoded;
		// Assigned here so formats is set only after the strings are ready.
		formats = new FileCategory2[] {FileCategory2.UNKNOWN};
	}
	
}
