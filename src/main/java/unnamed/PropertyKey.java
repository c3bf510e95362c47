package unnamed;

/**
 * The values a group of items shows about itself: how many items it holds and their list.
 */
public enum PropertyKey implements Property {
    NUM_CAMPAIGNS,
    CAMPAIGN_LIST
}
