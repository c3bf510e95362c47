/*
 * Base class for text and binary model loaders. It records where a model came from, reads it once,
 * and passes its content to hooks that subclasses override. Text input comes from a file, URL or
 * Reader and goes through a StreamTokenizer: each word token is passed to parseToken, and progress
 * is reported from the running total. Other paths feed parseLine one line at a time, or hand the
 * whole file as bytes to createParser. The loaded flag makes every load entry point a no-op after
 * the first read, whether or not that read succeeded. The static createGroup turns a parsed group
 * into a ModelInfo, can export it to a cache file first, and posts change events.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.jogamp.java3d.loaders.IncorrectFormatException;
import org.jogamp.java3d.loaders.Loader;
import org.jogamp.java3d.loaders.LoaderBase;
import org.jogamp.java3d.loaders.ParsingErrorException;
import org.jogamp.java3d.loaders.Scene;

import geometry.Point2;
import geometry.Transform;

/**
 * The basePath and baseUrl fields used below come from LoaderBase. All three load overloads return
 * null instead of a Scene, so callers read the results through the getters and fields.
 */
public abstract class AbstractModelLoader extends LoaderBase implements Loader {
	protected static final boolean ENABLED = true;
	
	/**
	 * Default listener that ignores both arguments. setProgressListener falls back to it, so
	 * progressListener is not null after that call.
	 */
	public static final BiConsumer<Long, Long> NO_OP_PROGRESS;

	public static final String FORMAT_NAME;

	/**
	 * Message fragments filled by the static block. They are looked up by index to build log and
	 * exception text, and FORMAT_NAME is entry 34.
	 */
	private static final String[] strings;
	
	static {
		// Has room for 41 entries; count advances by one for each decoded chunk.
		String[] decoded = new String[41];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0012';
		int position = -1;
		// Runs when the class initialises, so the shared flags start non-zero and checkFlags
		// returns 0 until something sets them back to zero.
		setLoaderFlags(103);
		int key = 22;
		boolean lastPart = false;
		// each chunk is prefixed by its length and xor-masked with the key and a 7-entry table
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask is chosen by index % 7, so index 7 wraps back to case 0 and the masks
				// repeat every seven characters.
				switch (index % 7) {
				case 0:
					mask = 117;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 22;
					break;
				case 4:
					mask = 70;
					break;
				case 5:
					mask = 62;
					break;
				default:
					mask = 14;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning makes fragments with equal text share one String instance.
			decoded[count++] = new String(chars).intern();
			// If packed data remains, the character just after the chunk gives the next chunk's
			// length and the loop goes on.
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			// The loop ends after the second part; after the first part it resets position, length
			// and key and goes around again.
			if (lastPart)
				break;
			// the second part uses another key
			lastPart = true;
			packed = "";
			packedLength = ""
					.length();
			chunkLength = '"';
			position = -1;
			key = 88;
		}
		strings = decoded;
		FORMAT_NAME = strings[34];
		NO_OP_PROGRESS = (l, l1) -> {};
	}

	/**
	 * name and sourceName are exposed only through getters; nothing shown here assigns them.
	 */
	protected String name = "";
	protected String sourceName = "";
	protected Transform context = null;
	/**
	 * readBytes appends its error messages here under SectionFile2.headerSecond.
	 */
	protected SectionFile2 settings = new SectionFile2();
	/**
	 * Guard checked by every load entry point. It is set even after a failed read, so a second
	 * load call on the same instance reads nothing.
	 */
	public boolean loaded = false;
	protected File baseDir;
	protected File sourceFile = null;
	protected String baseName = null;
	/**
	 * Counters exposed through getters. parseLines also uses lineNumber to decide when to report
	 * progress.
	 */
	protected int vertexCount = 0;
	protected int faceCount = 0;
	protected int lineNumber = 0;
	/**
	 * Checked before each token in parseLines; once true, the parse stops at the next token.
	 */
	protected boolean aborted = false;
	protected ModelInfo target;
	protected PropertyMap options = new PropertyMap();
	protected PropertyMap defaults = new PropertyMap();
	/**
	 * Bounds accumulated while parsing; buildScene returns their centre.
	 */
	protected Bounds data = new Bounds();
	protected BiConsumer<Long, Long> progressListener = NO_OP_PROGRESS;
	
	public String getName() {
		return name;
	}
	
	public String getSourceName() {
		return sourceName;
	}
	
	public abstract SceneNode createSceneObject();
	
	public void setContext(Transform context) {
		this.context = context;
	}
	
	public Transform getContext() {
		return context;
	}
	
	public SectionFile2 getSettings() {
		return settings;
	}
	
	public ModelInfo getTarget() {
		return target;
	}
	
	public void setOptions(PropertyMap options) {
		this.options = new PropertyMap(options);
	}
	
	public PropertyMap getOptions() {
		return options;
	}
	
	public PropertyMap getDefaults() {
		return defaults;
	}
	
	public Bounds getData() {
		return data;
	}
	
	/**
	 * Returns null while the bounds are not valid, for example before any geometry has been
	 * parsed.
	 */
	public Point2 buildScene() {
		if (Bounds.isValid(data))
			return data.getCenter();
		return null;
	}
	
	public int getVertexCount() {
		return vertexCount;
	}
	
	public int getFaceCount() {
		return faceCount;
	}
	
	/**
	 * Used as the total for progress reports and to pick the reporting interval. It is 0 for a
	 * missing file; for a URL it is stream.available(), which may be only the bytes ready at that
	 * moment.
	 */
	private long fileSize;
	protected void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void loadFile(File file) {
		if (file.exists()) {
			setFileSize(file.length());
		}
		else {
			setFileSize(0L);
		}
	}

	public AbstractModelLoader() {
	}
	
	/**
	 * checkFlags is read before any change. With the shared flags at 0 the base is 7, otherwise 0.
	 * If a pool exists the flags become base + 1, for example 103 -> base 0 -> flags 1.
	 */
	public AbstractModelLoader(SectionFile2 settings) {
		int flagBase = checkFlags();
		this.settings = settings;
		if (ObservableNode.getPool() != null) {
			setLoaderFlags(flagBase + 1);
		}
	}
	
	public void onBeforeLoad() {}
	
	/**
	 * baseName comes from basePath when it is set, but the content is always read from sourceFile.
	 * The URL built from the same file becomes the base URL passed to the parser.
	 */
	private void readFile(File sourceFile) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		this.sourceFile = sourceFile;
		
		File file;
		if (basePath != null) {
			file = new File(basePath);
		}
		else {
			file = sourceFile;
		}
		
		baseName = FilenameUtils.getBaseName(file.getName());
		this.baseDir = sourceFile.getParentFile();
		URL url = null;
		
		try {
			url = file.toURI().toURL();
		}
		catch (MalformedURLException e) {
			Log.logger.debug(Log.wrap(e));
		}

		// Records the file size before parsing so that progress totals are known.
		loadFile(sourceFile);
		
		try (InputStream stream = openInputStream(sourceFile)) {
			try {
				// If the configured charset name is not supported, this reopens the file and reads
				// it with the platform default charset instead.
				parseReader(new InputStreamReader(stream, ConfigStrings.CHARSET), url);
			} catch (UnsupportedEncodingException e) {
				Log.logger.error(strings[3] + ConfigStrings.CHARSET + strings[0] + sourceFile);
				Log.logger.error(e.getMessage());
				Log.logger.info(strings[25]);
				readFromReader(new InputStreamReader(openInputStream(sourceFile)));
			}
		} catch (FileNotFoundException e) {
			Log.logger.error(strings[4]);
			Log.logger.error(Log.wrap(e));
		} catch (IOException e) {
			Log.logger.error(strings[37]);
			Log.logger.error(Log.wrap(e));
		}
		
		loaded = true;
	}
	
	/**
	 * Goes through openInputStream, so a subclass override of that method applies here as well.
	 */
	private InputStream openStream2(String filename) throws FileNotFoundException, IOException {
		File file = new File(filename);
		return openInputStream(file);
	}

	/**
	 * Single place where files are opened for readFile, loadLegacy and readBytes; subclasses can
	 * override it to supply content from elsewhere.
	 */
	protected InputStream openInputStream(File file) throws FileNotFoundException, IOException {
		return new FileInputStream(file);
	}
	
	public Scene load(String filename) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		return load(new File(filename));
	}
	
	/**
	 * Reads only on the first call; the result is kept in the loader's state, not in the returned
	 * Scene.
	 */
	public Scene load(File file) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded) {
			readFile(file);
		}
		return null;
	}
	
	public Scene load(URL url) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded) {
			readFromUrl(url);
		}
		return null;
	}
	
	public Scene load(Reader reader) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded) {
			readFromReader(reader);
		}
		return null;
	}

	private void readFromUrl(URL url) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {		
		// Uses the inherited baseUrl when set; otherwise the URL being read becomes the base for
		// resolving references.
		URL baseUrl = this.baseUrl;
		if (this.baseUrl == null) {
			baseUrl = url;
		}
		
		try (InputStream stream = url.openStream()) {
			
			setFileSize(stream.available());
			
			try {
				parseReader(new InputStreamReader(stream, ConfigStrings.CHARSET), baseUrl);
			} catch (UnsupportedEncodingException e) {
				Log.logger.error(strings[1] + ConfigStrings.CHARSET + strings[32] + stream);
				Log.logger.error(e.getMessage());
				Log.logger.info(strings[6]);
				// The fallback reuses the stream that is already open instead of reopening the
				// URL.
				readFromReader(new InputStreamReader(stream));
			}
		}
		catch(IOException e) {
			throw new FileNotFoundException(strings[19] + url);
		}
		
		loaded = true;
	}
	
	
	private void readFromReader(Reader reader) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		parseReader(reader, null);
		loaded = true;
	}

	/**
	 * Every failure from parseLines, including an IncorrectFormatException or a runtime error, is
	 * rethrown as ParsingErrorException with the original message. The reader is closed in
	 * finally, so a Reader the caller passed in is closed as well.
	 */
	private void parseReader(Reader reader, URL url) throws FileNotFoundException {
		if (!(reader instanceof BufferedReader))
			reader = new BufferedReader(reader);

		try {
			parseLines(reader, url);
		} catch (IOException e) {
			throw new ParsingErrorException(e.getMessage());
		} catch (Throwable e) {
			throw new ParsingErrorException(e.getMessage());
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				throw new ParsingErrorException(e.getMessage());
			}
		}
		
		loaded = true;
	}
	
	
	public void onBeforeParse() {}
	
	private void parseLines(Reader reader, URL url) throws IOException {
		onBeforeParse();
		
		// Progress is the sum of parseToken's return values, reported against fileSize as the
		// total.
		long progress = 0;
		// The reporting interval grows with file size. For a 50,000,000 byte file n is 1000, so
		// progress is reported on every thousandth word token.
		int n = 100;
		if (fileSize > 20_000_000L)
			n = 1000;
		if (fileSize > 200_000_000L)
			n = 10_000;
		if (fileSize > 2_000_000_000L)
			n = 100_000;
		
		String fileName = url != null ? FilenameUtils.getBaseName(url.toString()) : "";
		
		StreamTokenizer streamTokenizer = ParamParser.createTokenizer(reader);
		
		// A word token goes to parseToken, which reads its own arguments with the static readers.
		// EOL tokens are skipped, and any other token type stops the parse with
		// IncorrectFormatException.
		while (streamTokenizer.nextToken() != StreamTokenizer.TT_EOF && !aborted) {
			switch (streamTokenizer.ttype) {
			case StreamTokenizer.TT_WORD:
				try {
					progress += parseToken(streamTokenizer, url);
					// Checked before lineNumber is incremented, so the first token (lineNumber 0)
					// always triggers a report.
					if (lineNumber % n == 0)
						reportProgress(progress, fileSize);
				} catch (Exception e) {
					Log.logger.error(strings[2] + fileName + strings[36] + streamTokenizer.lineno());
					Log.logger.error(Log.wrap(e));
				}
				++lineNumber;
				break;
			case StreamTokenizer.TT_EOL:
				break;
			default:
				throw new IncorrectFormatException(strings[21] + streamTokenizer.sval + strings[23] + streamTokenizer.lineno());
			}
		}

	}
	
	/**
	 * Default logs and returns 0, so progress does not advance. Overrides get the keyword in
	 * stz.sval and return how much of the input they consumed.
	 */
	public int parseToken(StreamTokenizer stz, URL baseUrl) throws IOException {
		Log.logger.debug(strings[5]);
		return 0;
	}
	
	/**
	 * Reads the next token, which must be a word; a TT_NUMBER token is rejected. Text such as
	 * "1.5" fails Integer.parseInt and is reported with the text and line number.
	 */
	public static int readInt(StreamTokenizer streamTokenizer) throws IOException {
		if (streamTokenizer.nextToken() != StreamTokenizer.TT_WORD)
			throw new IncorrectFormatException(strings[33] + streamTokenizer.lineno());
		int n;
		try {
			n = (int) Integer.parseInt(streamTokenizer.sval);
		} catch (NumberFormatException e) {
			throw new IncorrectFormatException(strings[24] + streamTokenizer.sval + strings[12] + streamTokenizer.lineno());
		}
		return n;
	}
	
	/**
	 * Throws instead of returning null when the next token is not a word, for example at end of
	 * line or end of file.
	 */
	public static String readWord(StreamTokenizer streamTokenizer) throws IOException {
		if (streamTokenizer.nextToken() != StreamTokenizer.TT_WORD)
			throw new IncorrectFormatException(strings[10] + streamTokenizer.lineno());
		return streamTokenizer.sval;
	}

	/**
	 * Float.parseFloat also accepts forms such as "1e3" and "NaN"; any other text gives
	 * IncorrectFormatException.
	 */
	public static float readFloat(StreamTokenizer streamTokenizer) throws IOException {
		if (streamTokenizer.nextToken() != StreamTokenizer.TT_WORD)
			throw new IncorrectFormatException(strings[26] + streamTokenizer.lineno());
		float value;
		try {
			value = (float) Float.parseFloat(streamTokenizer.sval);
		} catch (NumberFormatException e) {
			throw new IncorrectFormatException(strings[27] + streamTokenizer.sval + strings[38] + streamTokenizer.lineno());
		}
		return value;
	}
	
	public static double readDouble(StreamTokenizer streamTokenizer) throws IOException {
		if (streamTokenizer.nextToken() != StreamTokenizer.TT_WORD)
			throw new IncorrectFormatException(strings[9] + streamTokenizer.lineno());
		double value;
		try {
			value = Double.parseDouble(streamTokenizer.sval);
		} catch (NumberFormatException e) {
			throw new IncorrectFormatException(strings[27] + streamTokenizer.sval + strings[29] + streamTokenizer.lineno());
		}
		return value;
	}
	
	/**
	 * Line-oriented path: each line goes to parseLine, and no tokenizer is used.
	 */
	public void loadOnce(File sourceFile) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded) {
			loadLegacy(sourceFile);
		}
	}
	
	private void loadLegacy(File sourceFile) {
		this.sourceFile = sourceFile;
		
		File file;
		if (basePath != null) {
			file = new File(basePath);
		}
		else {
			file = sourceFile;
		}
		
		try {
			baseName = file.getName();
			if (baseName.contains(""))
				baseName = baseName.substring(0, baseName.lastIndexOf(""));
		} catch (Exception e) {
			throw e;
		}
		
		// The URL is built only to check it; a failure is logged and loading continues.
		this.baseDir = sourceFile.getParentFile();
		try {
			file.toURI().toURL();
		} catch (Exception e) {
			Log.logger.error(strings[39] + sourceFile + strings[16] + e.getMessage());
		}
		
		try {
			InputStream inputStream = openInputStream(sourceFile);
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, ConfigStrings.CHARSET);
			readAllLines(inputStreamReader);
			inputStreamReader.close();
			inputStream.close();
		} catch (Exception e) {
			Log.logger.error(strings[17] + sourceFile + strings[16] + e.getMessage());
		}
		
		loaded = true;
	}
	
	/**
	 * Resets lineNumber to 0 and counts one per line. An exception from parseLine stops the loop
	 * and propagates to the caller.
	 */
	public void readAllLines(InputStreamReader inputStreamReader) throws Exception {
		onBeforeParse();
		
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		lineNumber = 0;
		String line;
		while ((line = bufferedReader.readLine()) != null) {
			parseLine(line);
			++lineNumber;
		}
		
		try {
			bufferedReader.close();
		} catch (Exception e) {
			Log.logger.debug(Log.wrap(e));
		}
	}
	
	/**
	 * Default ignores every line; subclasses override it to handle the lines read by readAllLines.
	 */
	public void parseLine(String line) throws IOException {
	}
	
	/**
	 * Returns the file's bytes on the first call and null on later calls.
	 */
	public byte[] loadBytes(File sourceFile) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		if (!loaded) {
			return readBytes(sourceFile);
		}
		return null;
	}
	
	/**
	 * Reads the whole file into memory and passes it to createParser through a ByteInput. Every
	 * failure is logged, recorded in settings, sets loaded and returns null.
	 */
	private byte[] readBytes(File sourceFile) {
		this.sourceFile = sourceFile;
		
		File file;
		if (basePath != null) {
			file = new File(basePath);
		}
		else {
			file = sourceFile;
		}
		
		baseName = ContentType.baseName(file.getName());
		this.baseDir = sourceFile.getParentFile();
		try {
			// Sets the inherited baseUrl to the file's URL; if the URL cannot be built, loading
			// stops here.
			baseUrl = file.toURI().toURL();
		} catch (Exception e) {
			String message = strings[31] + sourceFile;
			Log.logger.error(message + strings[13] + e.getMessage());
			settings.addValue(SectionFile2.headerSecond, message);
			loaded = true;
			return null;
		}
		
		try {
			InputStream inputStream = openInputStream(sourceFile);
			// available() only sizes the starting buffer; the ByteArrayOutputStream grows as
			// IOUtils.copy writes into it.
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(inputStream.available());
			IOUtils.copy(inputStream, byteArrayOutputStream);
			inputStream.close();
				
			byte[] waveformBytes = byteArrayOutputStream.toByteArray();
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(waveformBytes);

			ByteInput byteInput = new ByteInput(byteArrayInputStream);
			
			onBeforeParse();
			
			Group2 waveformGroup = createParser(byteInput);
			// The raw bytes are stored on the target ModelInfo, and the target is attached to the
			// parsed group.
			if (target != null) {
				target.data = waveformBytes;
				waveformGroup.setModelInfo(target);
			}
			
			byteInput.close();
			
			// A parser that returns no group makes the whole load return null, even though the
			// bytes were read.
			if (waveformGroup == null) {
				waveformBytes = null;
			}
			
			loaded = true;
			return waveformBytes;
		} catch (Exception e) {
			// -1 means no chunk count is available. For a ChunkLoader the number of chunks already
			// loaded goes into the error message.
			int imgn = -1;
			if (this instanceof ChunkLoader) {
				imgn = ((ChunkLoader) this).getLoadedCount();
			}
			String prefix = strings[18];
			if (imgn != -1) {
				prefix += strings[20] + imgn + strings[15];
			}
			String message = prefix + sourceFile;
			Log.logger.error(message + strings[16] + e.getMessage());
			Log.logger.error(Log.wrap(e));
			settings.addValue(SectionFile2.headerSecond, message);
			loaded = true;
			return null;
		}
	}
	
	/**
	 * Default produces no group, so readBytes returns null unless a subclass overrides this.
	 */
	public Group2 createParser(ByteInput byteInput) throws Exception {
		return null;
	}
	
	/**
	 * Returns null when either pdmsGroup or importSettings is null. A ModelInfo is built only when
	 * forceColor is set and doAdd is not; otherwise the result is null, but the events below are
	 * still posted.
	 */
	public static ModelInfo createGroup(Group2 pdmsGroup, File targetFile, GroupFilter exportFormat, boolean forceColor, boolean doAdd, boolean doMerge, boolean isSnapShot, boolean hasPSNumber, 
			Settings3 importSettings, Transform groupBounds, boolean doHide, boolean altGraphics, byte[] imageBytes, boolean sourceStructure, String imageSource, String imageFile, ModelInfo target) {
		if (pdmsGroup == null || importSettings == null)
			return null;
		
		ModelInfo parsedGroup = null;
		if (forceColor) {
			Config2 config = importSettings.getConfig();
			if (!doAdd) {
				File groupFile = targetFile;
				GroupFilter groupFormat = exportFormat;
				boolean addBaseName = true;
				// addBaseName is false only for ExportFormat.MSZ. In that case, when
				// sourceStructure is false, the supplied image data and region are reused without
				// conversion.
				if (exportFormat instanceof ExportFormat) {
					switch ((ExportFormat) exportFormat) {
					case MSZ:
						addBaseName = false;
						break;
					default:
						break;
					}
				}

				byte[] graphicsBytes;
				String graphicsSource;
				String graphicsFile;
				Transform region;
				if (!addBaseName && !sourceStructure) {
					graphicsBytes = imageBytes;
					graphicsFile = imageSource;
					graphicsSource = imageFile;
					region = groupBounds;
				}
				else {
					// convert the group into an MSZ file in the cache directory
					Path cacheDir = config.get(DirectoryType.CACHE);
					groupFormat = ExportFormat.MSZ;
					FileExtension ext = groupFormat.getExtension();
					String baseName = targetFile != null ? targetFile.getName() : pdmsGroup.getName();
					// The cache file name is the target file's name, or the group's name, without
					// its extension. For example, "plant.rvm" gives "plant", which is resolved in
					// the cache directory with the MSZ extension.
					groupFile = Environment.resolveFile(FilenameUtils.getBaseName(baseName), cacheDir, ext);
					File sourceFile = null;
					Settings3 groupSettings = pdmsGroup.getImportSettings();
					graphicsSource = ConfigStrings.defaultSource();
					graphicsFile = strings[28];
					boolean append = false;
					GroupDownloadTask task = new GroupDownloadTask();
					TaskReport report = task.report;
					report.setTitle(strings[40]);
					report.setDescription(strings[14]);
					task.setInput(imageBytes);
					task.outputFile = groupFile;
					task.inputFile = sourceFile;
					task.sourceType = graphicsFile;
					task.source = graphicsSource;
					task.group = pdmsGroup;
					task.append = append;
					task.callback = null;
					task.quiet = true;
					// Runs synchronously, so the output bytes are ready on the next lines. They
					// are used whether or not the task succeeded; only the report differs.
					task.setAsync(false);
					boolean successful = task.execute();
					graphicsBytes = task.getOutput();
					if (successful) {
						report.success(strings[22] + groupFile);
					}
					else {
						report.failure(strings[7] + pdmsGroup.getName() + strings[30] + groupFile + strings[8] + task.report.getMessage());
					}
					// Resets every item in the group's import settings once the export is done.
					groupSettings.forEachItem(item -> item.reset());
					region = null;
				}
	
				parsedGroup = config.createModel(groupFile);
				if (target != null) {
					// Copies the target's properties when a target is given; otherwise the model
					// keeps the properties that createModel gave it.
					parsedGroup.properties = new PropertySet(target.properties);
				}
				parsedGroup.setPath(groupFile.toPath());
				parsedGroup.extension = groupFormat.getExtension().getName();
				parsedGroup.settingsIndex = (int) importSettings.getIndex();
				parsedGroup.setGroup(pdmsGroup);
				parsedGroup.count = (int) pdmsGroup.getCount();
				parsedGroup.psNumber = hasPSNumber;
				parsedGroup.hidden = doHide;
				parsedGroup.data = graphicsBytes;
				parsedGroup.source = graphicsSource;
				parsedGroup.sourceType = graphicsFile;
				parsedGroup.applyHidden(doHide);
				if (region != null) {
					parsedGroup.setRegion(region);
				}
				
				pdmsGroup.setModelInfo(parsedGroup);
				// The model is registered with the config only when doMerge is set.
				if (doMerge)
					config.addModel(parsedGroup, isSnapShot);
			}
			
			// Hiding takes precedence; a group that is not hidden is marked modified only when it
			// was not added.
			if (doHide) {
				pdmsGroup.setHidden(true);
			}
			else if (!doAdd) {
				pdmsGroup.setModified(true);
			}
			
		}
		
		// Children collected here become the items of the colour-change event posted below.
		ArrayList colorGraphics = new ArrayList<>();
		pdmsGroup.collectChildren(colorGraphics);
		pdmsGroup.refreshState();

		SceneTree traversal = null;
		Attachment attachment = null;
		if (pdmsGroup.getAttachment() != null) {
			attachment = pdmsGroup.getAttachment();
			traversal = attachment.getSceneTree();
		}

		if (traversal != null) {
			Bounds pdmsBounds = pdmsGroup.getBounds();
			int vertexCount = pdmsGroup.getVertexCount();
			// Logs when a group has more than 1000 vertices and its bounds volume is under twice
			// the scene tree's. For example, a volume of 3.0 against a tree volume of 2.0 gives
			// 3.0 < 4.0, so it is logged.
			if (Bounds.isValid(pdmsBounds) && vertexCount > 1000 && pdmsBounds.getVolume() < 2.0 * traversal.getVolume()) {
				Log.logger.error(strings[35] + vertexCount + strings[11] + pdmsBounds.getVolume() + "");
			}
		}

		attachment = pdmsGroup.getAttachment();
		// altGraphics and doAdd are checked separately, so both events can be posted for one call.
		if (altGraphics && attachment != null) {
			attachment.post(new ModelChangeEvent(Change.GROUP_ADDED, false).withSettings(pdmsGroup.getImportSettings()));
		}
		
		if (doAdd && attachment != null) {
			attachment.post(new ModelChangeEvent(Change.GROUP_COLOR_MODIFIED, false).withItems(colorGraphics));
		}
		return parsedGroup;
	}

	/**
	 * Passing null restores the no-op listener instead of storing null.
	 */
	public void setProgressListener(BiConsumer<Long, Long> progressListener) {
		if (progressListener != null)
			this.progressListener = progressListener;
		else 
			this.progressListener = NO_OP_PROGRESS;
	}

	/**
	 * Reports progress to progress listener.
	 */
	public void reportProgress(Long current, Long total) {
		// The field is protected, so a subclass can still assign null directly; this check covers
		// that case.
		if (progressListener != null)
			progressListener.accept(current, total);
	}

	public void onLoaded(boolean b) {
		
	}
	
	/**
	 * Static, so every loader instance and subclass shares one value. The static block sets it to
	 * 103, and the settings constructor may overwrite it.
	 */
	private static int flags;
	
	public static void setLoaderFlags(int flags2) {
		flags = flags2;
	}
	

	public static int getLoaderFlags() {
		return flags;
	}

	/**
	 * Returns 7 only when the shared flags are 0. After class initialisation sets them to 103, it
	 * returns 0.
	 */
	public static int checkFlags() {
		return getLoaderFlags() == 0 ? 7 : 0;
	}
}
