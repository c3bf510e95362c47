/*
 * A FileExtension whose dotted form is empty rather than a lone dot.
 */
package unnamed;

class NoDotExtension extends FileExtension {

    NoDotExtension(String onlyExtension) {
        super(onlyExtension);
    }

    @Override
    public String getDottedExtension() {
        return "";
    }
}
