package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Reads the values of the program's text files: tokens, properties, numbers and colours. */
public final class ParamParser {

	private ParamParser() {
	}

	/**
	 * A tokenizer for line-based text files: every printable character but the double quote is part of a word,
	 * quoted text is one token, and each line end is a token.
	 */
	public static StreamTokenizer createTokenizer(Reader reader) {
		StreamTokenizer tokenizer = new StreamTokenizer(reader);
		tokenizer.resetSyntax();
		tokenizer.wordChars('!', '~');
		tokenizer.wordChars(128 + 32, 0xffff);
		tokenizer.whitespaceChars(0, ' ');
		tokenizer.quoteChar('"');
		tokenizer.eolIsSignificant(true);
		return tokenizer;
	}

	/** The "key=value" lines of a properties file, in their order; lines starting with '#' are skipped. */
	public static Map<String, String> readProperties(String fileName) throws FileNotFoundException {
		Map<String, String> properties = new LinkedHashMap<>();
		try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.isEmpty() || line.startsWith("#") || eq < 0)
					continue;
				properties.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return properties;
	}

	/** A colour written as "#rrggbb", or as "r,g,b" or "r,g,b,a" with components 0-255. */
	public static Color parseColor(String text) {
		String s = text.trim();
		if (s.startsWith("#"))
			return Color.decode(s);
		String[] parts = s.split("[,;\\s]+");
		if (parts.length < 3)
			throw new IllegalArgumentException(text);
		int r = Integer.parseInt(parts[0]);
		int g = Integer.parseInt(parts[1]);
		int b = Integer.parseInt(parts[2]);
		int a = parts.length > 3 ? Integer.parseInt(parts[3]) : 255;
		return new Color(r, g, b, a);
	}

	/** A number; throws NumberFormatException when the text is none. */
	public static Number parse(String text) {
		return Double.valueOf(text.trim());
	}

	/** A number, or the fallback when the text is none. */
	public static Double parse(String text, double fallback) {
		return parseOr(text, fallback).doubleValue();
	}

	/** A number, or the fallback when the text is none. */
	public static Number parseOr(String text, double fallback) {
		try {
			return parse(text);
		} catch (RuntimeException e) {
			return fallback;
		}
	}
}
