package unnamed;

import org.w3c.dom.Element;

/**
 * The number an element of an image's description holds as its text, such as its width or height:
 * a whole number, else a decimal one, else 0.
 */
class ImageEntryValue {

	private final String text;

	ImageEntryValue(Element element) {
		this.text = element.getTextContent() == null ? "" : element.getTextContent().trim();
	}

	Number value() {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return ByteCounter.parseDoubleOrWarn(text, null, false);
		}
	}
}
