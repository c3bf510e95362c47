package app.image;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import annotations.NotNull2;
import unnamed.ContentType;
import unnamed.FileExtension;
import unnamed.Span;

/**
 * Loaders of files by path: a file of the file system, or one packaged with the program.
 */
public enum FileKind implements Loader2<Path> {
	/** a file of the file system */
	GENERIC,
	/** a file packaged with the program, found on the class path, else relative to the working directory */
	APP_PACKAGE;

	@Override
	public LoadResult load(@NotNull2 AbstractCache cache, @NotNull2 Source<Path> source, Object... args) {
		if (source instanceof PathLocator) {
			PathLocator<Path> locator = (PathLocator<Path>) source;
			return new FileResource(cache, locate(locator.getKey()), locator.span, locator.encoding);
		}
		return loadValue(cache, source.getKey(), args);
	}

	@Override
	public LoadResult loadValue(@NotNull2 AbstractCache cache, Path path, Object... args) {
		File file = locate(path);
		ContentType encoding = FileExtension.fromPath(path);
		return new FileResource(cache, file, new Span(0L, file.length()), encoding);
	}

	/** The file a path names for this kind. */
	File locate(Path path) {
		if (this == APP_PACKAGE) {
			URL url = ClassLoader.getSystemResource(path.toString().replace(File.separatorChar, '/'));
			if (url != null && "file".equals(url.getProtocol())) {
				try {
					return Paths.get(url.toURI()).toFile();
				} catch (URISyntaxException e) {
					// falls back to the working directory
				}
			}
		}
		return path.toFile();
	}
}
