package unnamed;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The state of one script parse: the rule tree built so far (under a root condition that always
 * holds), the rule that new rules go into, the blocks still open and the faults found.
 *
 * @param <T> the kind of target the rules are checked against
 */
public class ParseContext<T> {
    private final File file;
    private final BaseNode root = new ConditionNode();
    private BaseNode scope = root;
    private final Deque<ParseFrame> frames = new ArrayDeque<>();
    private final List<Exception> errors = new ArrayList<>();

    public ParseContext(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public BaseNode getRoot() {
        return root;
    }

    public BaseNode getScope() {
        return scope;
    }

    /** Makes the rule the one new rules go into. @return false for no rule, which leaves the scope */
    public boolean setScope(BaseNode rule) {
        if (rule == null) {
            return false;
        }
        scope = rule;
        return true;
    }

    /** @return whether any rule was read */
    public boolean hasMore() {
        return root.childCount() > 0;
    }

    public Deque<ParseFrame> getFrames() {
        return frames;
    }

    public void addError(Exception error) {
        errors.add(error);
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    /** @return whether every block was closed and no fault was found */
    public boolean isComplete() {
        return frames.isEmpty() && errors.isEmpty();
    }
}
