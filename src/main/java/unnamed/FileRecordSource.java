package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

/**
 * A data source that reads its records line by line from a single text file.
 */
final class FileRecordSource implements DataSource {
	private final int lineCount;
	private final int skipLines;
	final File file;
	
	FileRecordSource(LoadOptions options, File file) throws IOException {
		final int lineCount;
		lineCount = RecordReader.countLines(file, options);
		if(lineCount == -1)
			throw new IOException(messages[3] + file);
		
		final int skipLines = RecordReader.skipCount(options);
		this.lineCount = lineCount;
		this.skipLines = skipLines;
		this.file = file;
	}
	
	public long getRecordCount() {
		return lineCount - skipLines;
	}
	
	public String getDescription() {
		return messages[6] + file;
	}
	
	public CompletableFuture<Boolean> isReady() {
		return CompletableFuture.completedFuture(true);
	}
	
	public Stream<ColoredPoint> sample(int sampling) {
		final AtomicInteger counter = new AtomicInteger(0);
		try {
			final BufferedReader reader = new BufferedReader(new FileReader(file));
			final Stream<String> lines = reader.lines().skip(skipLines);
			return lines.filter(line -> counter.incrementAndGet() % sampling == 0).map(line -> {
				final boolean firstRecord = counter.get() == 1;
				return RecordReader.parseRecord(line, firstRecord);
			});
		} catch(ArrayIndexOutOfBoundsException | FileNotFoundException e) {
			Log.Log.error(messages[2] + file);
			Log.Log.error(messages[5] + counter.get());
			Log.Log.error(Log.describe(e));
		} catch(Exception e) {
			Log.Log.error(Log.describe(e));
		}
		return Stream.of();
	}
	
	public Iterator<ColoredPoint> openIterator(final int sampling) {
		final boolean checkFirst = IndexStore.resolveMode() != 0;
		final BufferedReader reader;
		BufferedReader input = null;
		final AtomicInteger counter = new AtomicInteger();
		try {
			reader = input = new BufferedReader(new FileReader(file));
			// skip the leading lines, alternating between counting and reading
			boolean check = checkFirst;
			while(true) {
				if(check) {
					if(counter.getAndIncrement() >= skipLines)
						return new LineIterator(this, new MutableRenderState(), reader,
								counter, sampling);
					check = false;
				} else {
					input.readLine();
					check = true;
				}
			}
		} catch(FileNotFoundException e) {
			Log.Log.error(messages[4] + file);
		} catch(IOException tryClose) {
			try {
				input.close();
			} catch(IOException ignored) {}
			Log.Log.error(messages[0] + skipLines + messages[1] + file);
		}
		return new ArrayList<ColoredPoint>().iterator();
	}
	
	public boolean isSupported() {
		return true;
	}
	
	public boolean isEnabled() {
		return true;
	}
	
	@Override public long length() {
		return getRecordCount();
	}
	
	@Override public CompletableFuture<Boolean> ready() {
		return isReady();
	}
	
	@Override public Iterator<ColoredPoint> iterator(int n) {
		return openIterator(n);
	}
	
	@Override public Stream<ColoredPoint> stream(int n) {
		return sample(n);
	}
	
	@Override public boolean isSeekable() {
		return isSupported();
	}
	
	@Override public boolean isFinite() {
		return isEnabled();
	}
	
	@Override public String getName() {
		return getDescription();
	}
	
	private static final String[] messages;
	
	static {
		// The messages are stored XOR-encoded in two blocks of length-prefixed
		// chunks; the length of the first chunk of each block is given here.
		final String[] blocks = { "", "" };
		final int[] firstLengths = { '\u000f', '\b' };
		final int[] keys = { 85, 76 };
		final int[] mask = { 23, 15, 68, 27, 32, 33, 114 };
		final String[] decoded = new String[7];
		int count = 0;
		for(int block = 0; block < blocks.length; block++) {
			final String encoded = blocks[block];
			int chunkLength = firstLengths[block];
			int position = 0;
			while(true) {
				final char[] chars = encoded.substring(position,
						position + chunkLength).toCharArray();
				int index = 0;
				do {
					chars[index] ^= keys[block] ^ mask[index % 7];
				} while(++index < chars.length);
				decoded[count++] = new String(chars).intern();
				position += chunkLength;
				if(position >= encoded.length())
					break;
				chunkLength = encoded.charAt(position++);
			}
		}
		messages = decoded;
	}
	
}
