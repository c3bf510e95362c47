/*
 * A tree node with a name, a PropertyMap of data, ObjectProperties attributes, an optional key, a
 * list of Node2 items and a list of Binding objects. Children sit in a final list, and each
 * child's parent link is set by addChild and cleared by removeChild. Traversals walk children
 * recursively in list order: the name and title searches return the first depth-first match, and
 * other methods gather descendants, nodes or bindings or visit each node. applyProperties pushes a
 * path string and an inherited name down the tree into each node's data, its Node2 entries and its
 * bindings. Labels and namePattern come from a string table filled by the static initializer.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public class SceneNode {
   private String name = "";
   /** Whether the tree below this node is complete: its loader has read all of it. */
   private boolean ready;
   private PropertyMap data = new PropertyMap();
   private ObjectProperties attributes = new ObjectProperties();
   /**
    * Set only through addChild and cleared by removeChild; getRoot, buildPath and getAncestorNames
    * follow it upward.
    */
   protected SceneNode parent = null;

   public SceneNode getChild(int index) {
      // An index outside 0 to size - 1 throws from List.get.
      return this.children == null ? null : this.children.get(index);
   }
   @NotNull2
   private final List<SceneNode> children = new ArrayList<>();
   private String text = "";
   @Nullable
   private String key = null;
   protected List<Node2> items;

   public void setName(String name) {
      this.name = name;
   }

   public boolean isReady() {
      return ready;
   }

   public void setReady(boolean ready) {
      this.ready = ready;
   }

   public String getName() {
      return this.name;
   }

   public void setKey(String key) {
      this.key = key;
   }

   public String getKey() {
      return this.key;
   }

   public void setData(PropertyMap data) {
      this.data = data;
   }

   public PropertyMap getData() {
      return this.data;
   }

   /** The property stored in the node's data, as text, or null. */
   public String getProperty(String key) {
      // Converts the stored value with toString, so a stored Integer 5 comes back as "5".
      Object value = this.data.get(key);
      return value == null ? null : value.toString();
   }

   public void setProperty(String key, Object value) {
      this.data.put(key, value);
   }

   public ObjectProperties getAttributes() {
      return this.attributes;
   }

   public void putAttribute(String attributeKey, Object value) {
      // Recreates the attribute map if it has been set to null before putting into it.
      if (this.attributes == null) {
         this.attributes = new ObjectProperties();
      }

      this.attributes.put(attributeKey, value);
   }

   public void mergeAttributes(ObjectProperties other) {
      // A null argument is ignored; otherwise the other map is added through addAll, with this map
      // created first if missing.
      if (other == null) {
      }
      else {
         if (this.attributes == null) {
            this.attributes = new ObjectProperties();
         }

         this.attributes.addAll(other);
      }
   }

   @NotNull2
   public List<SceneNode> getChildren() {
      return this.children;
   }

   public boolean hasChildren() {
      return !CollectionUtils.isEmpty(this.getChildren());
   }

   public boolean isSingleChild() {
      return this.getChildren() != null && this.getChildren().size() == 1;
   }

   public SceneNode getParent() {
      return this.parent;
   }

   public boolean hasParent() {
      return this.parent != null;
   }

   public SceneNode getRoot() {
      // Follows parent links recursively; a node without a parent is its own root.
      return this.parent != null ? this.parent.getRoot() : this;
   }

   private void setParent(SceneNode newParent) {
      this.parent = newParent;
   }

   /**
    * Detaches from the current parent first so the node is not left in the old parent's list, then
    * appends it to the end of the target's children.
    */
   public void moveTo(@Nullable SceneNode target) {
      if (this.getParent() != null) {
         this.getParent().removeChild(this);
      }

      target.addChild(this);
   }

   public List<Node2> getItems() {
      return this.items;
   }

   public void setItems(List<Node2> items) {
      this.items = items;
   }

   private List<Binding> bindings = null;
   public static Pattern namePattern;
   private static final String[] strings;

   public List<Binding> getBindings() {
      return this.bindings;
   }

   public void setBindings(List<Binding> bindings) {
      this.bindings = bindings;
   }

   /**
    * Appends and sets the parent. A node that already has a parent also stays in that parent's
    * list, so moveTo is the way to relocate one.
    */
   public void addChild(SceneNode child) {
      this.children.add(child);
      child.setParent(this);
   }

   public void removeChildAt(int index) {
      this.removeChild(this.children.get(index));
   }

   public void removeAllChildren() {
      int[] flowState = PropertyMap.probe();
      // Iterates over a copy because removeChild edits the children list; removing while iterating
      // the live list would raise ConcurrentModificationException.
      Iterator<SceneNode> iterator = new ArrayList<>(this.children).iterator();
      // without a flow state the first element is taken before hasNext is consulted
      boolean checkFirst = flowState != null;
      while (true) {
         if (checkFirst && !iterator.hasNext()) {
            return;
         }

         this.removeChild(iterator.next());
         checkFirst = true;
      }
   }

   public void removeChild(SceneNode child) {
      // The parent link is cleared even when the node is not in this list.
      child.setParent((SceneNode)null);
      this.children.remove(child);
   }

   /**
    * Depth-first in child order: each child is compared before its own subtree is searched, and
    * the first match wins; with recursive false only direct children are compared.
    */
   public SceneNode findByName(String childName, boolean recursive) {
      int[] flowState = PropertyMap.probe();
      Iterator<SceneNode> iterator = this.children.iterator();
      boolean checkFirst = flowState != null;
      while (true) {
         if (checkFirst && !iterator.hasNext()) {
            return null;
         }

         SceneNode child = iterator.next();
         if (child.getName().equals(childName)) {
            return child;
         }

         if (recursive) {
            SceneNode found = child.findByName(childName, true);
            if (found != null) {
               return found;
            }
         }

         checkFirst = true;
      }
   }

   /**
    * Compares each child's getTitle value, not the key field, in the same depth-first order as
    * findByName.
    */
   public SceneNode findByKey(String title, boolean recursive) {
      int[] flowState = PropertyMap.probe();
      Iterator<SceneNode> iterator = this.children.iterator();
      boolean checkFirst = flowState != null;
      while (true) {
         if (checkFirst && !iterator.hasNext()) {
            return null;
         }

         SceneNode child = iterator.next();
         if (child.getTitle().equals(title)) {
            return child;
         }

         if (recursive) {
            SceneNode found = child.findByKey(title, true);
            if (found != null) {
               return found;
            }
         }

         checkFirst = true;
      }
   }

   /**
    * Lists all direct children first, then each child's descendants in turn, and leaves out this
    * node. Example: for R with children A (holding A1) and B (holding B1), the result is A, B, A1,
    * B1.
    */
   public List<SceneNode> getDescendants() {
      List<SceneNode> descendants = new ArrayList<>();
      int[] flowState = PropertyMap.probe();
      descendants.addAll(this.children);
      Iterator<SceneNode> iterator = this.children.iterator();
      boolean checkFirst = flowState != null;
      while (true) {
         if (checkFirst && !iterator.hasNext()) {
            return descendants;
         }

         descendants.addAll(iterator.next().getDescendants());
         checkFirst = true;
      }
   }

   /**
    * Post-order: every child subtree is visited before this node.
    */
   public void forEachNode(Consumer<SceneNode> action) {
      this.children.forEach((child) -> {
         child.forEachNode(action);
      });
      action.accept(this);
   }

   /**
    * Example: for root R with child A and grandchild B, separator "/" gives "R/A/B"; getPath and
    * getQualifiedName pass an empty separator and get "RAB".
    */
   public String buildPath(String separator) {
      return this.parent == null ? this.getName() : this.parent.buildPath(separator) + separator + this.getName();
   }

   public String getPath() {
      return this.buildPath("");
   }

   public String getQualifiedName() {
      return this.buildPath("");
   }

   /**
    * Walks parent links and stops at the node with no parent, whose name is left out; for R > A >
    * B, calling on B collects B and A, then reverses them to [A, B].
    */
   public List<String> getAncestorNames() {
      List<String> names = new ArrayList<>();
      int[] flowState = PropertyMap.probe();
      SceneNode node = this;
      boolean checkFirst = flowState != null;
      while (true) {
         if (checkFirst && node.getParent() == null) {
            Collections.reverse(names);
            return names;
         }

         names.add(node.getName());
         node = node.getParent();
         checkFirst = true;
      }
   }

   /**
    * Starts with no prefix, so the path comes from getPath, and with no inherited name.
    */
   public void writeProperties(boolean recursive) {
      this.applyProperties(recursive, (String)null, (String)null);
   }

   private void applyProperties(boolean recursive, String prefix, String inheritedName) {
      int[] flowState = PropertyMap.probe();
      // Replaces a missing data map before writing into it.
      if (this.data == null) {
         this.setData(new PropertyMap());
      }

      String path;
      pathResolved: {
         if (prefix == null) {
            path = this.getPath().replaceAll("", "");
            if (flowState != null) {
               break pathResolved;
            }
         }

         path = prefix + this.getName().replace("", "");
      }

      this.data.set(strings[11], path);
      List<Binding> nodeBindings = this.getBindings();
      List nodes = this.data.getAll(strings[13], Node2.class);
      // A name matching namePattern becomes the inherited name for this node and, through the
      // recursive call, for its subtree until a deeper node matches.
      if (namePattern.matcher(this.name).matches()) {
         inheritedName = this.name;
      }

      this.data.set(strings[16], inheritedName);
      // Each Node2 stored in the data gets the path. Under strings[14] it gets its own label when
      // that label matches the pattern, or otherwise the inherited name when there is one.
      if (nodes != null) {
         Iterator nodeIterator = nodes.iterator();
         boolean checkFirst = flowState != null;
         while (true) {
            if (checkFirst && !nodeIterator.hasNext()) {
               break;
            }

            Node2 node = (Node2)nodeIterator.next();
            checkFirst = true;
            node.setAttribute(strings[9], path, false);
            if (namePattern.matcher(node.getLabel()).matches()) {
               node.setAttribute(strings[14], node.getLabel(), false);
               if (flowState != null) {
                  continue;
               }
            }

            if (inheritedName != null) {
               node.setAttribute(strings[14], inheritedName, false);
            }
         }
      }

      // Bindings get the same path and name entries as the Node2 values above.
      if (nodeBindings != null) {
         Iterator<Binding> bindingIterator = nodeBindings.iterator();
         boolean checkFirst = flowState != null;
         while (true) {
            if (checkFirst && !bindingIterator.hasNext()) {
               break;
            }

            Binding binding = bindingIterator.next();
            checkFirst = true;
            binding.attributes.put(strings[9], path);
            if (namePattern.matcher(binding.getLabel()).matches()) {
               binding.attributes.put(strings[14], binding.getLabel());
               if (flowState != null) {
                  continue;
               }
            }

            if (inheritedName != null) {
               binding.attributes.put(strings[14], inheritedName);
            }
         }
      }

      if (recursive) {
         // Children receive this node's path as prefix and append their own name, so each path
         // stays the concatenation of names from the root.
         String childPrefix = path + "";
         Iterator<SceneNode> childIterator = this.children.iterator();
         boolean checkFirst = flowState != null;
         while (true) {
            if (checkFirst && !childIterator.hasNext()) {
               return;
            }

            childIterator.next().applyProperties(true, childPrefix, inheritedName);
            checkFirst = true;
         }
      }

   }

   /**
    * Pre-order collection: this node's bindings come first, then each child's gathered bindings in
    * child order.
    */
   public List<Binding> getAllBindings() {
      int[] flowState = PropertyMap.probe();
      List<Binding> allBindings = new ArrayList<>();
      List<Binding> ownBindings = this.getBindings();
      if (ownBindings != null) {
         allBindings.addAll(ownBindings);
      }

      Iterator<SceneNode> iterator = this.children.iterator();
      boolean checkFirst = flowState != null;
      while (true) {
         if (checkFirst && !iterator.hasNext()) {
            return allBindings;
         }

         allBindings.addAll(iterator.next().getAllBindings());
         checkFirst = true;
      }
   }

   public boolean hasBindings() {
      return this.getBindings() != null && !this.getBindings().isEmpty();
   }

   /**
    * Pre-order list of this subtree. includeSelf only decides whether this node heads the list,
    * since the recursive calls pass true for every child.
    */
   public List<SceneNode> collectNodes(boolean includeSelf) {
      int[] flowState = PropertyMap.probe();
      List<SceneNode> nodes = new ArrayList<>();
      if (includeSelf) {
         nodes.add(this);
      }

      Iterator<SceneNode> iterator = this.children.iterator();
      boolean checkFirst = flowState != null;
      while (true) {
         if (checkFirst && !iterator.hasNext()) {
            return nodes;
         }

         nodes.addAll(iterator.next().collectNodes(true));
         checkFirst = true;
      }
   }

   /**
    * Bindings of the whole subtree are gathered into this node before the children are dropped, so
    * they are kept here after clearing.
    */
   public void clearChildren() {
      this.setBindings(this.getAllBindings());
      this.children.clear();
   }

   /**
    * Prints one line for this node with an attribute value, its name, child count, attribute count
    * and formatted attributes, then recurses into each child in order; a null child is logged as
    * an error instead of printed.
    */
   public void printTree() {
      int[] flowState = PropertyMap.probe();
      PrintStream out = System.out;
      StringBuilder builder = new StringBuilder(strings[3]).append(this.attributes.getString(strings[17])).append(strings[2])
            .append(this.getName() == null ? "" : this.getName()).append(strings[12]).append(this.getChildren() == null ? 0 : this.getChildren().size());
      out.println(builder.append(strings[19]).append(strings[1]).append(this.attributes.values().length).append(strings[7]).append(this.formatAttributes()).toString());
      if (this.getChildren() == null) {
         return;
      }

      Iterator<SceneNode> iterator = this.getChildren().iterator();
      boolean checkFirst = flowState != null;
      while (true) {
         if (checkFirst && !iterator.hasNext()) {
            if (ObservableNode.getPool() != null) {
               PropertyMap.reset(new int[2]);
            }

            return;
         }

         SceneNode child = iterator.next();
         checkFirst = true;
         if (child != null) {
            child.printTree();
            if (flowState != null) {
               continue;
            }
         }

         Log.logger.error(strings[8]);
      }
   }

   /**
    * Writes each entry as a table prefix, the key, a joiner and the value text, and uses a fixed
    * table entry in place of a null value.
    */
   public String formatAttributes() {
      int[] flowState = PropertyMap.probe();
      StringBuilder builder = new StringBuilder();
      Iterator iterator = this.attributes.entrySet().iterator();
      boolean checkFirst = flowState != null;
      while (true) {
         if (checkFirst && !iterator.hasNext()) {
            return builder.toString();
         }

         Map.Entry entry = (Map.Entry)iterator.next();
         builder.append(strings[6] + entry.getKey().toString() + strings[0] + (entry.getValue() == null ? strings[4] : entry.getValue().toString()));
         checkFirst = true;
      }
   }

   @Override
   public String toString() {
      return strings[20] + this.getName() + strings[18] + this.children.size();
   }

   /**
    * Returns an empty string when no attribute map exists, otherwise whatever getString gives for
    * the key.
    */
   public String getAttribute(String attributeKey) {
      String value;
      if (this.attributes != null) {
         value = this.attributes.getString(attributeKey);
      }
      else{
         value = "";
      }

      return value;
   }

   public String getTitle() {
      return this.getAttribute(strings[10]);
   }

   public String getDescription() {
      return this.getAttribute(strings[15]);
   }

   // Builds the string table from two encoded blobs of length-prefixed chunks
   static {
      // Each blob is a run of chunks. The first chunk length is preset (3 for the first blob, 11
      // for the second), and every later chunk is preceded by one char holding its length.
      // Example: after chars 0 to 2 are read, position becomes 3, the char at 3 gives the next
      // length, and reading resumes at 4.
      String[] decoded = new String[21];
      int count = 0;
      String blob = "";
      int blobLength = "".length();
      int chunkLength = 3;
      int position = -1;
      int xorKey = 74;
      boolean secondBlob = false;

      while(true) {
         position++;
         decoded[count++] = new String(unscramble(blob.substring(position, position + chunkLength).toCharArray(), xorKey)).intern();
         if ((position += chunkLength) < blobLength) {
            chunkLength = blob.charAt(position);
            continue;
         }

         // The end of the first blob switches to the second blob with its own start length and
         // key; the end of the second finishes the table.
         if (secondBlob) {
            break;
         }

         blob = "";
         blobLength = "".length();
         chunkLength = 11;
         position = -1;
         xorKey = 71;
         secondBlob = true;
      }

      strings = decoded;
      // Compiled only after the table is filled, since the pattern text is one of its entries.
      namePattern = Pattern.compile(strings[5]);
   }

   // XORs every char with the key and a seven-step mask; the first char is always touched
   private static char[] unscramble(char[] chars, int xorKey) {
      // Rewrites the given array in place and returns that same array.
      int index = 0;
      do {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 106;
               break;
            case 1:
               mask = 120;
               break;
            case 2:
               mask = 28;
               break;
            case 3:
               mask = 13;
               break;
            case 4:
               mask = 86;
               break;
            case 5:
               mask = 48;
               break;
            default:
               mask = 68;
         }

         chars[index] = (char)(chars[index] ^ (xorKey ^ mask));
         index++;
      } while(index < chars.length);

      return chars;
   }
}
