/*
 * A message whose key is its own text: toString returns the key untranslated and isLiteral always
 * reports true.
 */
package unnamed;

public class StringKey extends Message {

    public static final StringKey EMPTY = new StringKey("");


    public StringKey(final String key) {
        this.key = key;
    }


    public StringKey(final Messages message) {
        this.key = message.key;
    }



    @Override
    public String toString() {
        return key;
    }


    @Override
    public boolean isLiteral() {
        return true;
    }
}
