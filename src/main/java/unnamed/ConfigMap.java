package unnamed;

/**
 * Settings of a panel or a task, by key.
 */
public class ConfigMap extends PropertyMap {
	private static final long serialVersionUID = 1L;
}
