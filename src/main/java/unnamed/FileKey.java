package unnamed;

/**
 * The values a sectioned data file keeps about itself.
 */
public enum FileKey implements Property {
    VERSIONDATE,
    DATECREATION,
    PRODUCERNAME,
    LOC_SOURCE,
    LOC_TYPE
}
