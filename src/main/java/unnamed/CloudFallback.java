/*
 * Marks a category as non-transient, with the cloud as its data source.
 */
package unnamed;

public interface CloudFallback extends FileCategory2 {

    @Override
    default boolean isTransient() {
        return false;
    }

    @Override
    default DataType getSourceType() {
        return DataType.CLOUD;
    }
}
