/*
 * Callback interface with twenty notifications, each receiving the TaggedValue concerned; mostly
 * paired opposites such as create/destroy, open/close and lock/unlock. It has no default methods,
 * so every implementer must supply all twenty.
 */
package unnamed;

import java.util.EventListener;

public interface TaggedValueListener extends EventListener {

  void onCreate(TaggedValue e);

  void onDestroy(TaggedValue e);

  void onOpen(TaggedValue e);

  void onClose(TaggedValue e);

  void onSelect(TaggedValue e);

  void onDeselect(TaggedValue e);

  void onExpand(TaggedValue e);

  void onCollapse(TaggedValue e);

  void onAdd(TaggedValue e);

  void onRemove(TaggedValue e);

  void onRename(TaggedValue e);

  void onMove(TaggedValue e);

  void onUpdate(TaggedValue e);

  void onRefresh(TaggedValue e);

  void onLoad(TaggedValue e);

  void onSave(TaggedValue e);

  void onLock(TaggedValue e);

  void onUnlock(TaggedValue e);

  void onShow(TaggedValue e);

  void onHide(TaggedValue e);
}
