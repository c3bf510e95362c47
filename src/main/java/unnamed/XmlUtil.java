package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the XML the program keeps its views and scenes in: values are the text of child elements, or
 * attributes.
 */
public final class XmlUtil {

    private XmlUtil() {
    }

    /** The first child element of {@code parent} with the given tag, or null. */
    public static Element getChild(Element parent, String tag) {
        if (parent == null) {
            return null;
        }
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && tag.equals(((Element) child).getTagName())) {
                return (Element) child;
            }
        }
        return null;
    }

    public static Element findChild(Element parent, String tag) {
        return getChild(parent, tag);
    }

    /** The first element below {@code root} (at any depth) with the given tag, or null. */
    public static Element findChildByName(Element root, String tag) {
        if (root == null) {
            return null;
        }
        NodeList found = root.getElementsByTagName(tag);
        return found.getLength() > 0 ? (Element) found.item(0) : null;
    }

    /** The text of the child element with the given tag, or null when there is no such child. */
    public static String getChildText(Element parent, String tag) {
        Element child = getChild(parent, tag);
        return child != null ? child.getTextContent() : null;
    }

    public static String getText(Element parent, String tag) {
        return getChildText(parent, tag);
    }

    public static String getValue(Element parent, String tag) {
        return getChildText(parent, tag);
    }

    /** The child's text as a number, or {@code otherwise} when the child is missing or holds no number. */
    public static double getChildDouble(Element parent, String tag, double otherwise) {
        String text = getChildText(parent, tag);
        if (text == null) {
            return otherwise;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The child's text as an integer, 0 when the child is missing or holds no integer. */
    public static int getChildInt(Element parent, String tag) {
        String text = getChildText(parent, tag);
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The attribute's value, or null when the element does not have it. */
    public static String getAttr(Element element, String name) {
        return element != null && element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /** Appends a child element with the given tag and text to {@code parent} and returns it. */
    public static Element appendChildWithText(Element parent, String tag, String text) {
        Element child = parent.getOwnerDocument().createElement(tag);
        child.setTextContent(text);
        parent.appendChild(child);
        return child;
    }

    public static List<Node> asList(NodeList nodes) {
        List<Node> list = new ArrayList<>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(nodes.item(i));
        }
        return list;
    }
}
