package unnamed;

/**
 * The state of the detection that fills a binding's shape; a view reloads the shape once it is finished.
 */
public enum Owner {
    DETECTION_FINISHED
}
