package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Reads the values of the program's text files: tokens, properties, numbers and colours. */
public final class ParamParser {

	private ParamParser() {
	}

	/** Appends a child element of the given name holding the text to the parent element. */
	public static Element appendElement(Document doc, Element parent, String name, String text) {
		Element element = doc.createElement(name);
		element.setTextContent(text);
		parent.appendChild(element);
		return element;
	}

	/** Appends a child element holding the path, with forward slashes; nothing for a null path. */
	public static Element appendPathElement(Document doc, Element parent, String name, Path path) {
		if (path == null) {
			return null;
		}
		return appendElement(doc, parent, name, path.toString().replace('\\', '/'));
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

	/**
	 * The tokens up to the end of the line: words and quoted text as they are, other characters as
	 * themselves. The line end is left to be read again.
	 */
	public static List<String> readValues(StreamTokenizer tokenizer) throws IOException {
		List<String> values = new ArrayList<>();
		while (tokenizer.nextToken() != StreamTokenizer.TT_EOL && tokenizer.ttype != StreamTokenizer.TT_EOF) {
			values.add(tokenizer.sval != null ? tokenizer.sval : Character.toString((char) tokenizer.ttype));
		}
		tokenizer.pushBack();
		return values;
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
