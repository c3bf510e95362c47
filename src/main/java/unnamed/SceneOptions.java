package unnamed;

/**
 * How a shape is added to a scene; the shapes add themselves the same way in every scene yet.
 */
public class SceneOptions {
}
