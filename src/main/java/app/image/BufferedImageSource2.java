/*
 * Wraps an already-loaded object as a source with the shared EMPTY loader and a null key, so the
 * object is carried as the payload; a null input is rejected with the message decoded at class
 * load.
 */
package app.image;

import java.util.Objects;

import annotations.NotNull2;

public class BufferedImageSource2 extends Source<Object> {
	
	static {
		// Decodes the message: characters XOR-ed with a rotating key
		char[] chars = "".toCharArray();
		int j = 0;
		do {
			int key = switch (j % 7) {
				case 0 -> 56;
				case 1 -> 13;
				case 2 -> 122;
				case 3 -> 114;
				case 4 -> 125;
				case 5 -> 111;
				default -> 68;
			};
			chars[j] = (char) (chars[j] ^ (34 ^ key));
			j++;
		} while (j < chars.length);
		message = new String(chars).intern();
	}
	
	private static final String message;
	
	public BufferedImageSource2(@NotNull2 Object input) {
		super(Source.EMPTY, null, Objects.requireNonNull(input, message));
	}
	
}
