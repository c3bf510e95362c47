package unnamed;

/**
 * An item of a project's model that tree rows and model events refer to; it knows its project.
 */
public interface ModelItem {
	Project getProject();
}
