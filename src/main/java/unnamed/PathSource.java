/*
 * Represents a deployment site backed by a path. Its item specs and group nodes are copied from
 * the descriptor once, in the constructor, and each getter returns a new list. isValidPath lets a
 * caller test a path by loading its descriptor without building a source, and refresh asks the
 * current descriptor to reload.
 */
package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;

class PathSource extends DeploymentSite implements Exportable {

    /**
     * Creates a source backed by the given path and copies the item specs and
     * group nodes of its descriptor.
     * @param source Path of the source
     */
    protected PathSource(Path source) {
        super(source);
        this.items2 = new ArrayList<>();
        this.groups =new ArrayList<>();

        FileResolver desc = this.ensureDescriptor();
        // Without a descriptor the error is logged and both lists stay empty, so the getters
        // return empty lists rather than null.
        if (desc == null) {
            Logger log = Log.Log;
            log.error(errorMessage);
            return;
        }

        this.items2.addAll(desc.getItemSpecs());
        this.groups.addAll(desc.getGroupNodes());
    }

    @Override
    public List<LazyItemSpec> getEntries() {
        // A copy is returned, so callers that change the result leave the stored list untouched.
        return new ArrayList<>(this.items2);
    }

    @Override
    public List<GroupNode> getLinks() {
        return new ArrayList<>(this.groups);
    }

    public static boolean isValidPath(Path source) {
        File descPath = source.toFile();

        FileResolver desc = FileResolver.load(descPath, true);

        // A path counts as valid exactly when the descriptor loads to a non-null result.
        if (desc != null) {
            return true;
        }

        return false;
    }

    @Override
    public void refresh() {
        this.ensureDescriptor().reload();
    }

    @Override
    public boolean equals(Object object) {
        // Objects that are not PathSource instances never compare equal, even if the superclass
        // would accept them; for PathSource instances the superclass decides.
        if (object instanceof PathSource) {
            return super.equals(object);
        }
        return false;
    }

    private List<LazyItemSpec> items2;
    private List<GroupNode> groups;
    private static final String errorMessage;

    // The message is stored scrambled and restored once when the class loads.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 53;
                    break;
            }
            // Each character is XORed with 82 combined with a mask that repeats every seven
            // positions.
            chars[i] = (char) (chars[i] ^ (82 ^ mask));
        }
        errorMessage = new String(chars).intern();
    }
}
