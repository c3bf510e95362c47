package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A document of rows: its schema names the properties shown as columns, its content holds the rows
 * (a {@link PropertyValue} whose value is the list of row items).
 */
public class Document3 {

    /** The properties of a document's columns, in column order. */
    public static class Schema {
        private final List<Property> properties;

        public Schema(List<Property> properties) {
            this.properties = properties != null ? new ArrayList<>(properties) : new ArrayList<>();
        }

        public List<Property> getProperties() {
            return properties;
        }
    }

    private final Schema schema;
    private Object content;

    public Document3(Schema schema, Object content) {
        this.schema = schema;
        this.content = content;
    }

    public Schema getSchema() {
        return schema;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
