package unnamed;

/**
 * The settings an import hands to the nodes it reads, with the lines of each.
 */
public class ImportSettings {
}
