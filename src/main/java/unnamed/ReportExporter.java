package unnamed;

import annotations.NotNull2;
import annotations.Nullable;
import app.image.AbstractCache;
import app.image.FileKind;
import app.image.Source;
import app.image.TextRequest;
import app.image.TextResource;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

/**
 * Builds the report file from a template, embedding the header, page and footer images.
 */
public class ReportExporter {

	@NotNull2
	protected final Config2 context;

	private Path workDir, outputDir;
	public Path pageDir, headerDir, footerDir;
	public static final String templateFile, outputFileName;

	public Path pagePath	= Paths.get(labels[10]);
	public Path headerPath	= Paths.get(labels[13]);
	public Path footerPath	= Paths.get(labels[1]);

	public static final Message header;
	public String surveyTitle, surveyCode, surveyNumber;

	public Path resolvePagePath()	{ return outputDir.resolve(pagePath);		}
	public Path resolveHeaderPath() { return outputDir.resolve(headerPath);	}
	public Path resolveFooterPath() { return outputDir.resolve(footerPath);	}
	/** The report file that {@link #exportReport()} writes. */
	public Path getReportPath()		{ return workDir.resolve(outputFileName);	}

	static {
		final String[] strings = new String[23];
		final String[] sources = { "", "" };
		final char[] firstLengths = { '\u001c', '\u0003' };
		final int[] keys = { 50, 37 };
		final int[] masks = { 126, 67, 38, 22, 1, 54, 87 };
		int count = 0;

		// Each source holds chunks; the char after a chunk gives the length of the next one.
		for (int part = 0; part < sources.length; part++) {
			final String source = sources[part];
			char chunkLength = firstLengths[part];
			int pos = -1;
			while (true) {
				pos++;
				final char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
				int i = 0;
				do {
					chars[i] = (char) (chars[i] ^ (keys[part] ^ masks[i % 7]));
					i++;
				} while (i < chars.length);
				strings[count++] = new String(chars).intern();

				pos += chunkLength;
				if (pos >= source.length())
					break;
				chunkLength = source.charAt(pos);
			}
		}

		labels = strings;

		templateFile	= strings[22] + FileType.REPORT.getExtension();
		outputFileName	= strings[07] + FileType.REPORT.getExtension();

		header = new Message(strings[00]);
	}

	public ReportExporter(@NotNull2 Config2 gc) {

		context = Objects.requireNonNull(gc);
		workDir	= Paths.get(context.getWorkingDirectory()).resolve(labels[03]);
		outputDir	= workDir.resolve(labels[06]);

		initPaths();
	}

	private void initPaths() {

		surveyTitle	= header.toString();
		pageDir 	= resolvePagePath();
		headerDir 	= resolveHeaderPath();
		footerDir 	= resolveFooterPath();
		surveyCode	= context.getSurveyCode();
		surveyNumber= context.getSurveyNumber();
	}

	/**
	 * Takes the template and fills in all the blanks to write a complete report.
	 */
	protected boolean exportReport() {
		final ListItem listItem = ItemFactory2.createItem(labels[9] + context.getName());

		final Path templateDir = Paths.get(templateFile);
		final TextResource template = AbstractCache.imageCache.loadText(
				TextRequest.copyOf(new Source<>(FileKind.APP_PACKAGE, templateDir)));
		String html = template.getText();

		if (html == null) {
			Log.logger.error(labels[18] + templateDir);
			return false;
		}
		html = embedImage(listItem, html, headerDir , 0, new Dimension(0, 70));
		html = html.replace(labels[15], surveyCode + labels[14] + surveyNumber);

		if (surveyCode.isEmpty() || surveyNumber.isEmpty())
			listItem.warn(labels[20]);

		final String surveyDate = StringUtil.asText(context.getField(SurveyField.DATE_SURVEY));

		if (surveyTitle.isEmpty() || surveyDate.isEmpty())
			listItem.warn(labels[11]);

		html = html.replace(labels[17], surveyTitle + labels[21] + surveyDate);
		html = embedImage(listItem, html, pageDir	, 3, new Dimension(0, 70));
		html = embedImage(listItem, html, footerDir, 4, new Dimension(1200, 0));

		if (html.contains("") || html.contains("")) {
			listItem.fail(labels[02]);
			return false;
		}
		final Path output = workDir.resolve(outputFileName);
		try (final PrintStream outStream = new PrintStream(new FileOutputStream(output.toFile()))) {

			outStream.print(html);
		} catch (final FileNotFoundException e) {

			Log.logger.error(Log.describe(e));
			listItem.error(labels[8] + output);
			return false;
		}

		// Report full progress once everything went right.
		listItem.accept(100f, null);
		listItem.finish();
		notifyReportReady();
		return true;
	}

	private void notifyReportReady() {

		final AppContext4 appContext = AppContext4.getInstance();
		if (null == appContext)
			return;

		appContext.getReportPanel().refresh();
	}

	/**
	 * Copies the image at the given path into the output folder, resized if a dimension is given, and puts its
	 * file name (and for id 4 its size) into the output text.
	 */
	public String embedImage(ListItem listItem, String output, Object path, int id, @Nullable Dimension d) {

		if (!(path instanceof Path))
			return output;

		final File file = ((Path)path).toFile();
		final String fileName = file.getName();
		Dimension imgDimension;

		if (file.exists()) {
			final BufferedImage resource = AbstractCache.imageCache.load(file.toPath()).getImage();

			final BufferedImage image;
			if (null != d)
				image = ImageOps.resize(resource, d);
			else
				image = resource;

			final File imgOutput = outputDir.resolve(fileName).toFile();
			ImageOps.write(image, imgOutput, ImageFormat.fromFile(imgOutput));

			listItem.info(String.format(labels[16], file, imgOutput.toString()));
			imgDimension = new Dimension(image.getWidth(), image.getHeight());
		}
		else {
			listItem.warn(labels[19] + file);
			imgDimension = new Dimension(70, 70);
		}

		output = output.replace(String.format(labels[12], id), fileName);

		if (id == 4)
			output = output.replace(labels[5], Integer.toString(imgDimension.width))
					.replace(labels[4], Integer.toString(imgDimension.height));

		return output;
	}

	private static final String[] labels;
}
