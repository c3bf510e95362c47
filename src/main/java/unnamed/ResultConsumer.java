/*
 * Callback interface that receives a single Event4 through accept.
 */
package unnamed;

public interface ResultConsumer {
    void accept(Event4 event);
}
