package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The record layout of a block of points in an E57 file: the names of the fields of each record, in their order,
 * and the number of records. It is read from the block's element of the file's XML section, whose record
 * prototype lists one child element per field.
 */
public class BaseSprite {

    /** The XML element holding the record prototype, and the attribute with the number of records (E57). */
    private static final String PROTOTYPE = "prototype";
    private static final String RECORD_COUNT = "recordCount";
    /** The attribute with the physical offset of the block's binary section (E57). */
    private static final String FILE_OFFSET = "fileOffset";

    /** The names of the fields of a record, in their order. */
    final List<String> names;

    /** The number of records. */
    public final long sampleCount;

    /** The name of the block's element. */
    final String title;

    final ByteCounter file;

    /** The physical offset of the block's binary section in the file; 0 when the element gives none. */
    final long fileOffset;

    /** The prototype's elements of the fields, in their order: they tell how each field is stored. */
    final List<Element> fields;

    public BaseSprite(ByteCounter file, Element element) throws IOException {
        this.file = file;
        if (element == null) {
            throw new IOException("missing point block element");
        }
        this.title = element.getNodeName();
        this.sampleCount = element.hasAttribute(RECORD_COUNT) ? ByteCounter.parseLongOrWarn(element.getAttribute(RECORD_COUNT), RECORD_COUNT, true) : 0;
        Element prototype = firstChild(element, PROTOTYPE);
        this.fileOffset = element.hasAttribute(FILE_OFFSET) ? ByteCounter.parseLongOrWarn(element.getAttribute(FILE_OFFSET), FILE_OFFSET, true) : 0;
        List<String> fields = new ArrayList<>();
        List<Element> prototypes = new ArrayList<>();
        NodeList children = (prototype != null ? prototype : element).getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                fields.add(child.getNodeName());
                prototypes.add((Element) child);
            }
        }
        this.names = Collections.unmodifiableList(fields);
        this.fields = Collections.unmodifiableList(prototypes);
    }

    private static Element firstChild(Element parent, String name) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element && child.getNodeName().equals(name)) {
                return (Element) child;
            }
        }
        return null;
    }

    /** The number of fields of a record. */
    public int columnCount() {
        return names.size();
    }

    public boolean hasField(String name) {
        return names.contains(name);
    }
}
