package unnamed;

import annotations.Exported;

import java.io.DataOutputStream;

/*
 * TextRecord keeps a (name, value, note) triplet together with its owner
 */
public class TextRecord {
    /*
     * Separates record fields
     */
    private static final String separator = ";";
    /*
     * Separates stored records
     */
    private static final String lineEnd = "\n";
    /*
     * The scripts interface
     */
    public Object evaluate(final String code) {
        return Evaluator.evaluate(code, this);
    }
    /*
     * Performs an evaluation and converts the result to a String, empty when there is no result.
     */
    @Exported
    public Object evaluateToString(String code) {
        Object ret = evaluate(code);
        return (ret == null) ? new String("") : ret.toString();
    }
    /*
     * The name or label or title of the record
     */
    private String name = "";
    @Exported
    public String getName() {
        return name;
    }
    public void setName(String n) {
        name = n;
    }
    /*
     * Any text value communicated in the record data
     */
    private String value = "";

    @Exported
    public String getValue() {
        return value;
    }
    /*
     * An auxiliary information
     */
    String note = "";
    /*
     * The source of the record
     */
    Titled owner;

    @Exported
    public String getNote() {
        return note;
    }

    @Exported
    public String getSource() {
        return owner.getSummary();
    }

    @Exported
    public String getTarget() {
        return owner.getKind();
    }

    public Titled getOwner() {
        return owner;
    }

    public TextRecord(final String nick, final String data, final String info, final Titled root) {
        name = nick;
        value = data;
        note = info;
        owner = root;
    }

    public String toRecordLine() {
        String ret = "";
        ret += name;
        ret += separator;
        ret += getTarget();
        ret += separator;
        ret += getSource();
        ret += separator;
        ret += value;
        ret += separator;
        ret += note;
        ret += separator;
        ret += lineEnd;

        return ret;
    }

    /*
     * Writes the record to a stream; a failure is only logged
     */
    public boolean write(DataOutputStream dBuffer) {
        boolean ret = true;
        try {
            dBuffer.writeBytes(toRecordLine());
        }
        catch(Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
        }

        return ret;
    }

    private static String[] recordHeaders = null;

    public static void setRecordHeaders(String[] hdr) {
        recordHeaders = hdr;
    }

    public static String[] getRecordHeaders() {
        return recordHeaders;
    }

    static {
        // only replaces headers that are already set
        if((getRecordHeaders() != null)) {
            String[] tableHdr = new String[1];

            setRecordHeaders(tableHdr);
        }
    }
}
