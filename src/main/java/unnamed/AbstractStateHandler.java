/*
 * No-op ItemSelectListener base; subclasses override handle as needed.
 */
package unnamed;

public abstract class AbstractStateHandler implements ItemSelectListener {
    @Override
    public void handle(StateSnapshot snapshot) {
    }
}
