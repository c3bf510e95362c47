package unnamed;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

class FileShapeSource implements DataSource {

	FileShapeSource(ByteCounter scene, String name, Function mapper, File file, int depth) {
		this.scene = scene;
		this.name = name;
		this.mapper = mapper;
		this.file = file;
		this.depth = depth;
	}

	public long getWeight() {
		return ((scene.getTotalSampleCount()));
	}

	public Iterator<ColoredPoint> iterate(int index) {
		MutableRenderState state = new MutableRenderState();
		Iterator iterator = scene.getFrames().iterator();
		return new ShapeIterator(this, state, iterator, mapper, file, depth);
	}

	public CompletableFuture<Boolean> getReady() {
		return CompletableFuture.completedFuture(true);
	}

	public boolean isCacheable() {
		return (true);
	}

	public boolean isSplittable() {
		return (true);
	}

	public String describe() {
		return (String.valueOf(String.valueOf(strings[1]) + label + strings[0] + name));
	}

	// ---- the file's points as a data source

	@Override
	public long length() {
		return getWeight();
	}

	@Override
	public CompletableFuture<Boolean> ready() {
		return getReady();
	}

	@Override
	public Iterator<ColoredPoint> iterator(int n) {
		return iterate(n);
	}

	@Override
	public boolean isSeekable() {
		return isSplittable();
	}

	@Override
	public boolean isFinite() {
		return true;
	}

	@Override
	public String getName() {
		return name;
	}

	private final ByteCounter scene;
	private final String name;
	private final Function mapper;
	private final File file;
	private final int depth;
	String label;
	private static final String[] strings;

	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0004';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			// each character is XORed with 102 and a key cycling every 7 characters
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 7) {
					case 0:
						key = 28;
						break;
					case 1:
						key = 42;
						break;
					case 2:
						key = 105;
						break;
					case 3:
						key = 83;
						break;
					case 4:
						key = 81;
						break;
					case 5:
						key = 103;
						break;
					default:
						key = 126;
						break;
				}
				chars[index] = (char) (chars[index] ^ (102 ^ key));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			break;
		}
		strings = decoded;
	}
}
