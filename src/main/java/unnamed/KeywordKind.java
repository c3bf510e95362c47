package unnamed;

import java.util.List;

/**
 * The keywords of a declaration in a script: ATTRIBUTE (or ATTRIBUT) declares an attribute, whose
 * "key = value" lines give its type, label, default and allowed values.
 */
public enum KeywordKind {
    UNDEFINED,
    ATTRIBUTE,
    ATTRIBUT,
    TYPE,
    LABEL,
    DEFAULT,
    VALUES;

    /** Sets the values of this key of the declaration. */
    public void apply(Declaration declaration, List<String> values) {
        declaration.put(this, values);
    }
}
