/*
 * Maps a node type to the Property key that stands for it in a file or field record, and returns
 * null for a null type, for ROOT, or for any type not listed in the switch. The constants come
 * from two groups, FileKey and FieldKind, and both are returned as Property. VERSION and
 * DATE_MODIFIED both map to the same VERSIONDATE key.
 */
package unnamed;

import annotations.Nullable;

public class AttributeMapper {


    /**
     * Only static members, so instances are not needed.
     */
    private AttributeMapper() {
    }

    @Nullable
    public static Property toProperty(@Nullable NodeType2 type, @Nullable Alignment2 value) {
        if (type == null) return null;
        Property result = null;
        switch (type) {
            case ROOT: {
                result = null;
                break;
            }
            case VERSION: {
                result = FileKey.VERSIONDATE;
                break;
            }
            case LOC_SOURCE: {
                result = FileKey.LOC_SOURCE;
                break;
            }
            case LOC_TYPE: {
                result = FileKey.LOC_TYPE;
                break;
            }
            case DATE_CREATED: {
                result = FileKey.DATECREATION;
                break;
            }
            // Shares VERSIONDATE with VERSION, so the mapping cannot be reversed uniquely.
            case DATE_MODIFIED: {
                result = FileKey.VERSIONDATE;
                break;
            }
            case PRODUCER_NAME: {
                result = FileKey.PRODUCERNAME;
                break;
            }
            case DATE_SURVEY: {
                result = FieldKind.DATE_CREATED;
                break;
            }
            case VERSION_SOFTWARE: {
                result = FieldKind.VERSION_SOFT;
                break;
            }
            case NAME: {
                result = FieldKind.NAME;
                break;
            }
        }
        return result;
    }

}
