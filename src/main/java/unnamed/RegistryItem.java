package unnamed;

/**
 * A solid kept in the {@link ObjectRegistry}.
 */
public interface RegistryItem extends Identifiable {
}
