/*
 * Runs the model's tree filter in the background and completes itself with a NodeHandle wrapping
 * the result. The constructor starts the work at once with supplyAsync on the default async
 * executor. It then passes the filtered BoundingVolume to accept, which this object also
 * implements, so callers only need to wait on this future.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

class AsyncTreeLoader extends CompletableFuture<NodeHandle> implements Consumer<BoundingVolume> {



    public final boolean ready;
    public final DraggableTreeTable treeSource;
    public final int sequenceNumber;
    ExpandMode listener;
    final FilteredTreeTableModel owner;

    AsyncTreeLoader(FilteredTreeTableModel model, BoundingVolume source, CompositeRule cr, ExpandMode listener,
                    DraggableTreeTable treeSource, boolean updateTreeTable, boolean isReady) {
        super();
        this.owner = model;
        // Taken from the model's generation counter at construction, before the background filter
        // is started.
        sequenceNumber = owner.generation.incrementAndGet();
        this.treeSource = treeSource;
        this.listener = listener;
        this.ready = isReady;
        CompletableFuture.<BoundingVolume>supplyAsync(()->owner.filterTree(owner.source, cr, treeSource.getTreeSelectionModel(), updateTreeTable))
                .thenAccept(this);
    }


    @Override
    public void accept(BoundingVolume r) {
        // A null filter result is swapped for a newly constructed BoundingVolume, so the handle
        // never wraps null.
        if(r == null) r = new BoundingVolume();
        complete(new NodeHandle(owner, this, r));
    }
}
