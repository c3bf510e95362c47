package unnamed;

import java.awt.event.ComponentAdapter;
import java.util.Observable;
import java.util.Observer;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final class AncestorWatcher extends ComponentAdapter implements AncestorListener, Observer {
  final ValueBinding owner;

  AncestorWatcher(final ValueBinding valueBinding) {
    this.owner = valueBinding;
  } // AncestorWatcher


  /**
   * When the component gets an ancestor, refresh the binding and register
   * the model, context and mouse listeners.
   */
  @Override
  public void ancestorAdded(final AncestorEvent event) {
    owner.refresh((BindingEvent)null);
    owner.getModel().addObserver(owner.getContextKey(), AncestorWatcher.this);
    owner.getModel().addObserver(Alignment2.CENTER, AncestorWatcher.this);
    AppContext3.instance().register(owner.modelObserver);
    owner.getComponent().addMouseListener(owner.mouseHandler);
  } // ancestorAdded


  /**
   * Nothing needs to be done when the ancestor moves.
   */
  @Override
  public void ancestorMoved(final AncestorEvent event) {
   // Not relevant
  } // ancestorMoved


  /**
   * When the ancestor is removed, unregister the listeners added in
   * ancestorAdded.
   */
  @Override
  public void ancestorRemoved(final AncestorEvent event) {
    owner.getModel().removeObserver(owner.getContextKey(), AncestorWatcher.this);
    owner.getModel().removeObserver(Alignment2.CENTER, AncestorWatcher.this);
    AppContext3.instance().unregister(owner.modelObserver);
    owner.getComponent().removeMouseListener(owner.mouseHandler);
  } // ancestorRemoved


  /**
   * Called when an observed model changes; refreshes the binding with the event.
   */
  @Override
  public void update(final Observable obs, final Object eventObject) {
    owner.refresh((BindingEvent)eventObject);
  } // update


} // AncestorWatcher
