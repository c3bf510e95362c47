package unnamed;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks a folder tree and collects the files that match a pattern ("glob:" or "regex:", a bare
 * pattern is a glob), taken against the whole path or the file name; files that can't be read
 * are logged and skipped.
 */
class GlobLoggingFileFinder extends SimpleFileVisitor<Path> {
	/** The paths of the files found, in the order they were visited. */
	final List<String> matches = new ArrayList<>();
	private final PathMatcher matcher;

	GlobLoggingFileFinder(String pattern) {
		boolean hasSyntax = pattern.startsWith("glob:") || pattern.startsWith("regex:");
		this.matcher = FileSystems.getDefault().getPathMatcher(hasSyntax ? pattern : "glob:" + pattern);
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
		Path name = file.getFileName();
		if (matcher.matches(file) || (name != null && matcher.matches(name))) {
			matches.add(file.toString());
		}
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFileFailed(Path file, IOException exc) {
		Log.logger.debug("not read: " + file + ": " + exc.getMessage());
		return FileVisitResult.CONTINUE;
	}
}
