/*
 * Represents a metadata node that copies itself through the parent's copy constructor and reports
 * its type as `META_DATA`.
 */
package unnamed;

import annotations.NotNull2;

public class MetaDataItem extends DataNode3 {

    public MetaDataItem() {
        super();
    }

    public MetaDataItem(Span span) {
        super(span);
    }

    public MetaDataItem(@NotNull2 MetaDataItem metaDataItem) {
        super(metaDataItem);
    }

    @Override
    public MetaDataItem copy() {
        // Returns a new node built from this one rather than this instance.
        return new MetaDataItem(this);

    }

    @Override
    @NotNull2
    public NodeType2 getType() {
        return NodeType2.META_DATA;
    }

}
