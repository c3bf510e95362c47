/*
 * Builds a tree of nodes, each tied to a Layer by id, under a NodeSelectionController that holds
 * the root node and the project store. Each node fetches its Layer from that store on first use
 * and keeps it. Name, text, path and property queries read from the Layer, and give empty strings
 * or null when no Layer is found. Children sit in a copy-on-write list and get their parent link
 * from addChild or insertChild. Path builders climb through parent, while search, pruning and
 * wrapping go down through the children, and invoke maps string commands onto the getters.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.Logger;

public class ResourceNode implements Invoker, Attributed, PopupSource, Wrappable {
   private long pageId;
   private Layer item;
   private static final String empty = "";
   private NodeSelectionController manager;
   private ResourceNode parent;
   /**
    * Created in the constructor and never reassigned, so the null checks on it below never see
    * null; iteration works on a snapshot, so the list may change while a loop walks it.
    */
   private final List<ResourceNode> children;
   private static final String[] strings;

   // Decodes the string table
   static {
      // Holds 27 entries; each decoded chunk fills the next slot, and the other methods read the
      // entries by index.
      String[] table = new String[27];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = 15;
      int pos = -1;
      int key = 36;
      boolean lastBlock = false;

      while (true) {
         pos++;
         // pos was just moved past the character that gave this chunk's length, so the chunk
         // starts right after it.
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 12;
                  break;
               case 1:
                  mask = 94;
                  break;
               case 2:
                  mask = 106;
                  break;
               case 3:
                  mask = 47;
                  break;
               case 4:
                  mask = 65;
                  break;
               case 5:
                  mask = 100;
                  break;
               default:
                  mask = 125;
                  break;
            }

            // Each character is XORed with the current key combined with one of seven masks picked
            // by position modulo 7, so the pattern repeats every seven characters.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         table[count++] = new String(chars).intern();
         // Whenever data remains, the character right after a chunk gives the length of the next
         // chunk.
         if ((pos += chunkLength) < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }

         if (lastBlock) {
            break;
         }

         // Starts the second and last pass with its own data, first chunk length and key;
         // lastBlock makes the loop end after this pass.
         data = "";
         dataLength = data.length();
         chunkLength = 18;
         pos = -1;
         key = 43;
         lastBlock = true;
      }

      strings = table;
   }

   public void clearItem() {
      this.item = null;
   }

   public NodeSelectionController getManager() {
      return this.manager;
   }

   /**
    * Reads the item field directly rather than through getItemLazy, so it returns null until the
    * Layer has been resolved or given to the constructor.
    */
   public List<ItemEntry> getEntries() {
      return this.item != null ? this.item.getEntries(NodeSelectionController.allowedCodes) : null;
   }

   @Exported
   public String getLabel() {
      return this.getDefaultName();
   }

   @Exported
   public String getTitle() {
      Layer currentItem = this.getItemLazy();
      return currentItem == null ? "" : currentItem.getTitle();
   }

   public String getDescription() {
      Layer currentItem = this.getItemLazy();
      return currentItem == null ? "" : currentItem.getDescription();
   }

   public Object lookupValue(String expression) {
      Layer currentItem = this.getItemLazy();
      return currentItem == null ? null : Evaluator.evaluate(expression, currentItem);
   }

   public Object lookupString(String expression) {
      Object value = this.lookupValue(expression);
      // A missing value turns into an empty string, so callers that render the result never get
      // null.
      return value == null ? new String("") : value.toString();
   }

   public String getText() {
      return this.getNameText();
   }

   public String getDefaultName() {
      return strings[10];
   }

   public String getItemText() {
      Layer currentItem = this.getItemLazy();
      String text = "";
      if (currentItem != null) {
         text = currentItem.getName();
      }

      return text;
   }

   /**
    * Recurses up to the top node, so the result starts with the top node's name and ends with this
    * node's name.
    */
   public String getPathName() {
      Layer currentItem = this.getItemLazy();
      String text = "";
      if (currentItem != null) {
         text = currentItem.getName();
      }

      if (this.parent == null) {
         return text;
      }

      return new StringBuilder(String.valueOf(this.parent.getPathName())).append("").append(text).toString();
   }

   public String getRelativeText(ResourceNode ancestor) {
      Layer currentItem = this.getItemLazy();
      String text = "";
      if (currentItem != null) {
         text = currentItem.getName();
      }

      // The recursion stops at the given ancestor and keeps its name; if the ancestor is not above
      // this node, it runs on to the top.
      if (this == ancestor) {
         return text;
      }

      if (this.parent == null) {
         return text;
      }

      return new StringBuilder(String.valueOf(this.parent.getRelativeText(ancestor))).append("").append(text).toString();
   }

   /**
    * For a chain R > C > G, G.getRelativePath(C) calls C.getRelativePath(C), which returns [C],
    * then appends G, giving [C, G]. Each call builds a new list.
    */
   public List<String> getRelativePath(ResourceNode ancestor) {
      Layer currentItem = this.getItemLazy();
      int code = NodeSelectionController.resolveCode();
      String text = "";
      if (currentItem != null) {
         text = currentItem.getName();
      }

      List<String> path;
      if (this != ancestor && this.parent != null) {
         List<String> parentPath = this.parent.getRelativePath(ancestor);
         path = new ArrayList<>();
         path.addAll(parentPath);
         path.add(text);
      } else {
         path = new ArrayList<>();
         path.add(text);
      }

      // When a pool exists, stores the code resolved at entry plus one as the controller's active
      // flag.
      if (ObservableNode.getPool() != null) {
         NodeSelectionController.setActiveFlag(code + 1);
      }

      return path;
   }

   public String getQualifiedName() {
      Layer currentItem = this.getItemLazy();
      String text = "";
      if (currentItem != null) {
         text = currentItem.getName();
      }

      // Stops below the controller's root, so the root's own name is never included and a
      // top-level child returns only its own name. Needs a non-null manager.
      if (this.parent != this.manager.getRootNode() && this.parent != null) {
         return new StringBuilder(String.valueOf(this.parent.getQualifiedName())).append("").append(text).toString();
      }

      return text;
   }

   public String getIdString() {
      // Joins ids from the top node down to this node.
      String idText = String.valueOf((int) this.pageId);
      if (this.parent == null) {
         return idText;
      }

      return new StringBuilder(String.valueOf(this.parent.getIdString())).append("").append(idText).toString();
   }

   @Override
   public Object invoke(String name, String... args) {
      lookup: {
         // Checks the hash first and then equals on the table entry, because different strings can
         // share a hash code.
         switch (name.hashCode()) {
            case -2096130943:
               if (!name.equals(strings[9])) {
                  break lookup;
               }
               return "";
            case -2079298467:
               if (!name.equals(strings[23])) {
                  break lookup;
               }
               return "";
            case -1521972450:
               if (!name.equals(strings[25])) {
                  break lookup;
               }
               // With no argument, a default key from the string table is used.
               return this.getAttributeText(args.length > 0 ? args[0] : strings[21]);
            case -1480039529:
               if (!name.equals(strings[8])) {
                  break lookup;
               }
               // These two names leave only the switch, not the labelled block, so they go on to
               // the argument check below.
               break;
            case -1299867273:
               if (!name.equals(strings[15])) {
                  break lookup;
               }
               return "";
            case -602415628:
               if (!name.equals(strings[4])) {
                  break lookup;
               }
               return this.getTitleText();
            case -266666762:
               if (!name.equals(strings[16])) {
                  break lookup;
               }
               return this.getText();
            case 3355:
               if (!name.equals(strings[26])) {
                  break lookup;
               }
               return this.getId();
            case 3373707:
               if (!name.equals(strings[19])) {
                  break lookup;
               }
               return this.getNameText();
            case 3480550:
               if (!name.equals(strings[22])) {
                  break lookup;
               }
               break;
            case 3575610:
               if (!name.equals(strings[13])) {
                  break lookup;
               }
               return this.getDefaultName();
            case 224519530:
               if (!name.equals(strings[5])) {
                  break lookup;
               }
               return this.getLabel();
            case 253493437:
               if (!name.equals(strings[3])) {
                  break lookup;
               }
               return this.getDescription();
            case 287884146:
               if (!name.equals(strings[17])) {
                  break lookup;
               }
               // Uses the item field directly, not getItemLazy, so it depends on the Layer being
               // loaded already.
               return this.item.getDetails();
            case 586046253:
               if (!name.equals(strings[0])) {
                  break lookup;
               }
               return this.getTitle();
            case 697796753:
               if (!name.equals(strings[1])) {
                  break lookup;
               }
               return "";
            case 812306622:
               if (!name.equals(strings[7])) {
                  break lookup;
               }
               return this.getNamedText(args.length > 0 ? args[0] : strings[24]);
            case 2010697224:
               if (!name.equals(strings[6])) {
                  break lookup;
               }
               return "";
            default:
               break lookup;
         }

         // Only the two cases that break out of the switch get here; the default case and name
         // mismatches jump past this check with break lookup.
         if (args.length > 0) {
            return this.invokeArgs(args);
         }
      }

      // Every command that returns nothing above ends here: debug mode logs a warning and returns
      // a text built around the name, otherwise the result is an empty string.
      if (FeatureFlags.DebugMode.isEnabled()) {
         Logger logger = Log.logger;
         logger.warn(new StringBuilder(strings[18]).append(name).append(strings[14]).toString());
         return new StringBuilder(strings[20]).append(name).append(strings[11]).toString();
      }

      return "";
   }

   public String getAttributeText(String key) {
      Layer currentItem = this.getItemLazy();
      return currentItem == null ? "" : currentItem.getAttributeText(key);
   }

   public String getNamedText(String key) {
      Layer currentItem = this.getItemLazy();
      return currentItem == null ? "" : currentItem.getNamedText(key);
   }

   public String getTitleText() {
      Layer currentItem = this.getItemLazy();
      return currentItem != null ? currentItem.getCaption() : "";
   }

   public String getNameText() {
      Layer currentItem = this.getItemLazy();
      return currentItem != null ? currentItem.getName() : "";
   }

   public Object getRawValue(String key) {
      Layer currentItem = this.getItemLazy();
      return currentItem == null ? null : currentItem.getProperties().getValue(key);
   }

   public String getRawText(String key) {
      Layer currentItem = this.getItemLazy();
      return currentItem == null ? "" : currentItem.getProperties().getText(key);
   }

   public boolean isLeaf() {
      if (this.children != null && this.children.size() > 0) {
         return false;
      }

      return true;
   }

   public long getId() {
      return this.pageId;
   }

   public ResourceNode getParent() {
      return this.parent;
   }

   public DataStore getTreeModel() {
      return this.manager.getProject();
   }

   public List<ResourceNode> getChildren() {
      return this.children;
   }

   public void setParent(ResourceNode parent) {
      this.parent = parent;
   }

   /**
    * The Layer is found once by pageId in the store's default container and then cached; clearItem
    * empties the cache so the next call looks it up again. A node created without an item has
    * pageId -1.
    */
   public Layer getItemLazy() {
      if (this.item == null) {
         DataStore store = this.manager != null ? this.manager.getProject() : null;
         this.item = store != null ? store.getDefault().findLayer(this.pageId) : null;
      }

      return this.item;
   }

   public ResourceNode(NodeSelectionController manager, Layer item) {
      // The flag is read before any field is set; a zero flag installs a new two-slot pool shared
      // through ObservableNode.
      int flag = NodeSelectionController.getActiveFlag();
      this.pageId = -1L;
      this.item = null;
      this.children = new CopyOnWriteArrayList<>();
      this.parent = null;
      this.manager = manager;
      this.item = item;
      this.pageId = item != null ? item.getId() : -1L;
      if (flag == 0) {
         ObservableNode.setPool(new ObservableNode[2]);
      }
   }

   public void removeChild(ResourceNode child) {
      if (child == null) {
         return;
      }

      if (this.children == null) {
         return;
      }

      this.children.remove(child);
   }

   public void detachChild(ResourceNode child) {
      // After the child is unlinked, its whole subtree is pruned with both flags on, so every node
      // below it is dropped.
      this.removeChild(child);
      child.pruneChildren(true, true);
   }

   // Collects the children to drop, descends into them and removes them afterwards
   @Deprecated
   public void pruneChildren(boolean prune, boolean removeAll) {
      int flag = NodeSelectionController.getActiveFlag();
      if (CollectionUtils.isEmpty(this.children)) {
         return;
      }

      List<ResourceNode> removed = new ArrayList<>();
      Iterator<ResourceNode> iterator = this.children.iterator();
      // With a zero flag the first element is taken without a hasNext check
      boolean checkNext = flag != 0;
      while (true) {
         if (checkNext && !iterator.hasNext()) {
            break;
         }

         checkNext = true;
         ResourceNode child = iterator.next();
         Layer childItem = child.getItemLazy();
         // With a non-zero flag and prune on, removeAll marks every child, while without it a
         // child is marked only if its Layer is missing or neither locked nor pinned; in both
         // cases its subtree is pruned next.
         if (prune) {
            marked: {
               if (removeAll) {
                  removed.add(child);
                  if (flag != 0) {
                     break marked;
                  }
               }

               // Example: children A (locked) and B (plain) with removeAll off: B is marked, and A
               // stays but loses any unlocked, unpinned nodes below it.
               if (childItem == null || !childItem.isLocked() && !childItem.isPinned()) {
                  removed.add(child);
               }
            }

            child.pruneChildren(prune, removeAll);
            if (flag != 0) {
               continue;
            }
         }

         // Reached when prune is off: only children whose Layer reports flag 3 are marked, and
         // their subtrees are pruned with the same arguments.
         if (childItem.hasFlag(3)) {
            removed.add(child);
            child.pruneChildren(prune, removeAll);
         }
      }

      // Removal happens only after the walk, so the first loop sees the full child list.
      Iterator<ResourceNode> removedIterator = removed.iterator();
      checkNext = flag != 0;
      while (true) {
         if (checkNext && !removedIterator.hasNext()) {
            return;
         }

         checkNext = true;
         ResourceNode child = removedIterator.next();
         this.children.remove(child);
      }
   }

   public void addChild(ResourceNode child) {
      // Sets the parent link but leaves any list the child was in before as it is.
      this.children.add(child);
      child.setParent(this);
   }

   public void notifyChange(ResultDocument document, boolean notify) {
      // The root forwards the change to the node whose id is in the document, found through the
      // controller; other nodes report it to the controller only when notify is set.
      if (this == this.manager.getRootNode() && this.children != null) {
         ResourceNode target = this.manager.findNodeById(document.getNodeId());
         if (target != null && target != this) {
            target.notifyChange(document, notify);
         }

         return;
      }

      if (notify) {
         this.manager.notifyFeatureRemoved(this, document);
      }
   }

   public void insertChild(int index, ResourceNode child) {
      this.children.add(index, child);
      child.setParent(this);
   }

   /**
    * Depth-first, children before their own subtrees, returning the first match; this node's own
    * id is never compared.
    */
   public ResourceNode findById(long id) {
      int code = NodeSelectionController.resolveCode();
      if (CollectionUtils.isEmpty(this.children)) {
         return null;
      }

      Iterator<ResourceNode> iterator = this.children.iterator();
      // With a non-zero code the first element is taken without a hasNext check
      boolean checkNext = code == 0;
      while (true) {
         if (checkNext && !iterator.hasNext()) {
            return null;
         }

         checkNext = true;
         ResourceNode child = iterator.next();
         if (child.getId() == id) {
            return child;
         }

         ResourceNode found = child.findById(id);
         if (found != null) {
            return found;
         }
      }
   }

   public ResourceNode findByItem(Layer target) {
      int code = NodeSelectionController.resolveCode();
      if (target == null) {
         return null;
      }

      if (CollectionUtils.isEmpty(this.children)) {
         return null;
      }

      Iterator<ResourceNode> iterator = this.children.iterator();
      boolean checkNext = code == 0;
      while (true) {
         if (checkNext && !iterator.hasNext()) {
            return null;
         }

         checkNext = true;
         ResourceNode child = iterator.next();
         // Compares by reference, so an equal but separate Layer object does not match.
         if (child.getItemLazy() == target) {
            return child;
         }

         ResourceNode found = child.findByItem(target);
         if (found != null) {
            return found;
         }
      }
   }

   @Override
   public ArrayList<MenuItem> getItems(Object source) {
      // Returns a new empty list on each call, so this node gives no popup items.
      return new ArrayList<>();
   }

   @Override
   public BoundingVolume asWrapper(boolean finish) {
      BoundingVolume volume = new BoundingVolume();
      int flag = NodeSelectionController.getActiveFlag();
      // The node's own data comes first in the volume, followed by its entries and then its
      // children.
      volume.add(new NodeData(this));
      Layer currentItem = this.getItemLazy();
      List<ItemEntry> entries = currentItem != null ? currentItem.getEntries(NodeSelectionController.allowedCodes) : null;
      // Entries are added only for a node with a Layer and a real id, so a node created without an
      // item gives none.
      if (entries != null && this.pageId != -1L) {
         Iterator<ItemEntry> iterator = entries.iterator();
         boolean checkNext = flag != 0;
         while (true) {
            if (checkNext && !iterator.hasNext()) {
               break;
            }

            checkNext = true;
            ItemEntry entry = iterator.next();
            // A failing entry is logged and skipped, and the rest of the volume is still built.
            try {
               volume.add(entry.asWrapper(false));
            } catch (Exception e) {
               Log.logger.error(strings[2]);
               Log.logger.error(Log.formatException(e));
            }
         }
      }

      if (this.children != null) {
         List<ResourceNode> regular = new ArrayList<>();
         List<ResourceNode> pinned = new ArrayList<>();
         List<ResourceNode> ordered = new ArrayList<>();
         Iterator<ResourceNode> iterator = this.children.iterator();
         boolean checkNext = flag != 0;
         while (true) {
            if (checkNext && !iterator.hasNext()) {
               break;
            }

            checkNext = true;
            ResourceNode child = iterator.next();
            Layer childItem = child.getItemLazy();
            // With a non-zero flag, pinned children go only into the pinned list; for example,
            // children P (pinned), A, B are wrapped in the order A, B, P.
            if (childItem != null && childItem.isPinned()) {
               pinned.add(child);
               if (flag != 0) {
                  continue;
               }
            }

            regular.add(child);
         }

         // Pinned children go after the others
         ordered.addAll(regular);
         ordered.addAll(pinned);
         Iterator<ResourceNode> orderedIterator = ordered.iterator();
         checkNext = flag != 0;
         while (true) {
            if (checkNext && !orderedIterator.hasNext()) {
               break;
            }

            checkNext = true;
            ResourceNode child = orderedIterator.next();
            try {
               // Children are wrapped with finish off, so finish runs once, on the volume of the
               // outermost call that asked for it.
               volume.add(child.asWrapper(false));
            } catch (Exception e) {
               Log.logger.error(strings[12]);
               Log.logger.error(Log.formatException(e));
            }
         }
      }

      if (finish) {
         volume.finish();
      }

      return volume;
   }

   /** An unknown name with arguments: the first argument is looked up as a path on the item. */
   private Object invokeArgs(String[] args) {
      return this.lookupString(args[0]);
   }

   /** The display tree of this node and the nodes below it; with {@code expand} it shows them open. */
   public Layout snapshot(boolean expand) {
      Layout layout = new Layout();
      layout.addAdapter(new NodeData(this));
      // Recurses through the whole subtree, and each child gets the same expand setting, so every
      // level opens or none does.
      for (ResourceNode child : this.children) {
         layout.addLayout(child.snapshot(expand));
      }
      if (expand) {
         layout.expand();
      }
      return layout;
   }

   @Override
   public boolean canContain(Wrappable other) {
      // Only Settings3 and ResultDocument instances may be contained; any other Wrappable, and
      // null, is refused.
      if (!(other instanceof Settings3) && !(other instanceof ResultDocument)) {
         return false;
      }

      return true;
   }

   @Override
   public boolean canAccept(Wrappable other) {
      // Uses the same rule as canContain, so both checks always agree.
      if (!(other instanceof Settings3) && !(other instanceof ResultDocument)) {
         return false;
      }

      return true;
   }
}
