package unnamed;

/** Takes the text (a path) dropped on a component. */
@FunctionalInterface
public interface DropCallback {
	void onDrop(String text);
}
