package unnamed;

/**
 * The properties of a coordinate system as a whole: CS_XML is the system written as XML.
 */
public enum ColorSystem implements Property {
    CS_XML
}
