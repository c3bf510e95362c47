/*
 * Builds the context menu for one page shape owned by a host, and moves the host's selection to
 * that page when worker events concern it. The host and page are set by the constructor and read
 * by every method; the property lookups and invoke give null or an empty string when the page is
 * null. getItems first lets an expression evaluated on the host model supply the whole menu.
 * Otherwise it assembles entries for opening the page and its parent, clearing, selecting, naming
 * and showing or hiding the page. Labels, icons and lookup keys all come from the static strings
 * table, which the static initializer fills once at class load.
 */
package unnamed;

import annotations.Exported;

import java.util.ArrayList;
import java.util.List;

/**
   Menu source for a page shape: builds the menu items for the page,
   reacts to worker events that concern the page and exposes the
   page's properties.
 */

@Exported
public class PageMenu implements ItemListener2, PopupSource, Attributed,
      Invoker, Wrappable {

   /**
    * gets the main host for this menu
    * @return the main host
    */

   public Host getHost() {
      return host;
   }

   /**
    * returns the main page for the menu
    * @return the main page
    */

   public BaseShape getPage() {
      return page;
   }

   /**
    * active popup source
    * @return active popup source
    */

   public boolean isActive() {
      return true;
   }

   /**
    * returns property
    * @param name the name 
    * @return the property
    */
   @Exported
   public Object getProperty(String name) {
      // Without a page there is nothing to evaluate against, so the result is null rather than an
      // exception.
      if (page == null) {
         return null;
      }
      return Evaluator.evaluate(name, page);
   }

   /**
    * @param name the name
    * @return the property text
    */

   public Object getPropertyText(String name) {
      Object v = getProperty(name);
      if (v == null) {
         // A null property becomes an empty string instead of null.
         return new String(EMPTY);
      }
      else {
         return v.toString();
      }
   }

   /**
    * returns property value
    * @param name the name of the property
    * @return the property value
    */

   public Object lookupValue(String name) {
      if (page == null) {
         return null;
      }
      // Either the page or its property set may be absent; both cases give null here and an empty
      // string in getText.
      if (page.getProperties() == null) {
         return null;
      }
      return page.getProperties().lookup(name);
   }

   /**
    * returns property text
    * @param name the property name
    * @return the property text
    */

   public String getText(String name) {
      if (page == null) {
         return EMPTY;
      }
      if (page.getProperties() == null) {
         return EMPTY;
      }
      return page.getProperties().getText(name);
   }

   /**
    * creates a menu for the given host and page
    */

   public PageMenu(Host new_host, BaseShape new_page) {
      this.host = new_host;
      this.page = new_page;
   }

   /**
    * Returns menu items
    * @param argument the argument
    * @return the menu items
    */

   @Override
   public List<MenuItem> getItems(Object argument) {
      
      // keys is only tested for null further down, where it decides whether empty registered names
      // are skipped.
      String [] keys = MainToolBar.getStrings();  

      List<MenuItem> items = new ArrayList<MenuItem>();

      // An expression from the table, evaluated on the host model, may name an object that
      // supplies the whole menu; host is dereferenced here even when page is null.
      Evaluator selectionEvaluator = new Evaluator(strings[5], host.getModel());
      
      if (selectionEvaluator.evaluate(host.getModel(), null) != null) {
         Object result = selectionEvaluator.getResult(null);
         if (result != null) {
            PropertyMap map = new PropertyMap();
            // The second evaluation sees this menu and the caller's argument through the map, so
            // the supplying object can build entries for this page.
            map.put(strings[2], this);
            map.put(strings[9], argument);
            Evaluator evaluator = new Evaluator(strings[7], result);
            if (evaluator.evaluate(result, map) != null) {
               // When the second evaluation yields a result, that result replaces the default menu
               // and nothing below runs.
               items = (ArrayList) evaluator.getResult(map);
               return items;
            }
         }
      }
      
      // Without a page the menu stays empty unless the evaluation above supplied one.
      if (page == null) {
         return items;
      }

      BaseShape parent = Settings5.findParent(page);

      AppContext4 appContext =  page.getAppContext();
      // The view may be null; the open-in-view entries for the page and its parent are added only
      // when it exists and the context is enabled.
      WalkViewPanel view = appContext.getWalkView();

      {
         String title = strings[8];
         String icon = strings[20];
         PropertyMap map = new PropertyMap();
         map.put(strings[4], page);
         
         Runnable action = () -> {
            // The lambda captures appContext and page, so the entry opens the page this menu was
            // built for whenever it is clicked.
            appContext.open(page, null, false,
                            OptionsManager.useCustomUnits);
         };

         items.add(new ButtonMenuEntry(new Message(title), icon,
                                       action));
         
         // Frame actions for the page follow directly after its open entry, ahead of the view
         // entry.
         ProjectionRenderer.addFrameAction(page, false, items);

         if (appContext.isEnabled()) {
            if (view != null) {
               String key = strings[15];
               String icon2 = strings[28];

               Runnable action1 = () -> {
              appContext.openInView(page, view, null);
               };

               items.add(new ButtonMenuEntry(new Message(key), icon2, action1));

               items.add(new SeparatorMenuEntry());
            }
         }
      }

      // The parent block adds select, open, frame and view entries labelled with the parent's
      // title and ends with a separator; a page without a parent gets none of them.
      if (parent != null) {

         String key = strings[26];
         String title = "";

         {
            Runnable action1 = () -> {
               AppContext3.getInstance().select(parent);        
            };

            items.add(new ButtonMenuEntry(new Message(key, parent.getTitle()),
                                          title, action1));
         }

         {
            String key1 = strings[24];
            String title1 = strings[22];

            PropertyMap map1 = new PropertyMap();
            map1.put(strings[4], parent);

            Runnable action1 = () -> {
               appContext.open(parent, null, false,
                               OptionsManager.useCustomUnits);            
            };

            items.add(new ButtonMenuEntry(new Message(key1, parent.getTitle()),
                                          title1, action1));
            
            ProjectionRenderer.addFrameAction(parent, false, items);

         }

         if (appContext.isEnabled()) {
            if (view != null) {
               String key2 = strings[13];
               String title2 = strings[16];

               Runnable action2 = () -> {
                  appContext.openInView(parent, view, null);
               };
               
               items.add(new ButtonMenuEntry(new Message(key2, parent.getTitle()),
                                             title2, action2));
            }
         }
            
         items.add(new SeparatorMenuEntry());
      }
      
      if (page.canEdit()) {

         items.add(new ButtonMenuEntry(new Message(strings[27]), strings[0],
                                       () ->{
                                          page.clear();
                                       }));
         items.add(new SeparatorMenuEntry());
      }

      // The list holds only this page, so this entry replaces the host selection with the page
      // alone; it is enabled by flag 2 of the page.
      final List<BaseShape> selection = new ArrayList();
      selection.add(page);

      ButtonMenuEntry button1 = new ButtonMenuEntry(new Message(strings[11]),
                                                    strings[12],
                                                    () -> {
                                                       host.getSelection().setItems(selection);
                                                    });
      button1.withEnabled(page.getFlag((byte) 2));

      items.add(button1);

      // The second selection entry, offered only for editable pages, sets a single selected item
      // instead of a list.
      if (page.canEdit()) {

         ButtonMenuEntry button2 =
            new ButtonMenuEntry(new Message(strings[10]), strings[25],
                                () -> {
                                   host.getSelection().setItem(page);
                                });

         button2.withEnabled(page.getFlag((byte) 2));

         items.add(button2);

      }

      items.add(new SeparatorMenuEntry());

      if (BaseShape.registeredNames != null) {

         for (String name : BaseShape.registeredNames) {

            // The empty test runs before trimming, so a name of spaces is never skipped here.
            if (name.equals(EMPTY)) {
               if (keys == null) {
                  continue;
               }
            }

            name = name.trim();

            // The label is a table prefix followed by the trimmed name, so ' A ' gives the prefix
            // plus 'A'; that same text becomes the page name when chosen.
            Message message =
               new Message(new StringBuilder(strings[18]).append(name).toString());

            String icon =
               strings[21];

            boolean selected = false;

            // An entry is marked selected, with its own icon, when its label equals the page's
            // display name and the name is not empty.
            if (message.toString().equals(page.getDisplayName())) {
               if (!name.equals(EMPTY)) {
                  selected = true;
                  icon = strings[23];
               }
            }

            ButtonMenuEntry button = new ButtonMenuEntry(message, selected, icon,

                   () -> {

                      page.setName(message.toString());

                   });

            button.withEnabled(page.getFlag((byte) 2));

            items.add(button);
         
         }

      }

      // visible is read when the menu is built; the toggle sets the opposite of that value, not of
      // the state at click time.
      boolean visible = page.isShown();

      String text = visible ? Message.format(strings[1]) :
         Message.format(strings[19]);

      Runnable action = () -> {
         page.setVisibility(!visible, true);
      };

      items.add(new ButtonMenuEntry(text,
                                    null, action));

      return items;
   }

   /**
    * on select
    * @param value value
    */
   
   @Override
   public void onProgress(ChangeEvent5 value) {

      // The worker is found in the event's lookup under a table key, and its parameters must hold
      // this very page, compared by identity, before the host selects it.
      ProgressWorker worker = (ProgressWorker)
         value.getLookup().get(strings[6]);

      if (worker == null) {
         return;
      }

      PropertyMap map = worker.getParams();
      if (map == null) {
         return;
      }

      if (((BaseShape) map.get(strings[14])) != page) {
         return;
      }

      host.select(page);

   }
   
   /**
    * on dselect
    * @param value value
    */

   @Override
   public void onFinished(ChangeEvent5 value) {
      // Finished events use their own pair of table keys but otherwise follow onProgress.
      ProgressWorker worker = (ProgressWorker)
         value.getLookup().get(strings[3]);

      if (worker == null) {
         return;
      }

      PropertyMap map = worker.getParams();
      if (map == null) {
         return;
      }

      if (((BaseShape) map.get(strings[17])) != page) {
         return;
      }

      host.select(page);
   }

   /**
    * pause
    * @param value value
    */
   
   @Override
   public void onPaused(ChangeEvent5 value) {
     
   }
   
   /**
    * on resume
    * @param value value
    */
   
   @Override
   public void onResumed(ChangeEvent5 value) {
      
   }
   
   /**
    * on cancel
    * @param value value
    */
   
   @Override
   public void onCancelled(ChangeEvent5 value) {
      
   }

   /**
    * on idle
    * @param value value
    */
   
   @Override
   public void onNameChanged(ChangeEvent5 value) {
      
   }

   /**
    * on update
    * @param value value
    */

   @Override
   public void onUpdated(ChangeEvent5 value) {
      // Same keys and checks as onProgress, so progress and update events both reselect the page.
      ProgressWorker worker = (ProgressWorker)
         value.getLookup().get(strings[6]);

      if (worker == null) {
         return;
      }

      PropertyMap map = worker.getParams();
      if (map == null) {
         return;
      }

      if (((BaseShape) map.get(strings[14])) != page) {
         return;
      }

      host.select(page);

   }

   /**
    * invokes command
    * @param command the command name
    * @param args the args
    * @return the object result
    */

   @Override
   public Object invoke(String command, String ... args) {
      // Commands go straight to the page; with no page the result is an empty string rather than
      // null.
      if (page == null) {
         return EMPTY;
      }
      else {
         return page.invoke(command, args);
      }
   }

   /**
    * @param other the other
    * @return true for equals
    */

   @Override
   public boolean equals(Object other) {
      // A menu counts as equal to the very page object it was built for; any other object falls
      // back to identity with this menu.
      if (other instanceof BaseShape) {
         if (page == (BaseShape)other) {
            return true;
         }
         else {
            return false;
         }
      }
      else {
         return super.equals(other);
      }
   }

   /**
    * empty string
    */

   private final static String EMPTY = "";

   /**
    * the host
    */
   
   private Host host;

   /**
    * the page
    */

   private BaseShape page;

   /**
    * strings values
    */

   private static final String [] strings;

   /**
    * decodes the string table
    */

   static {

      // The table has 29 slots, filled in order through j, one string per chunk.
      String [] result = new String[29];
      int j = 0;

      String key = "";
      int keyLen = key.length();
      int loadMax = '"';
      int pos = -1;
      int xorSource = 6;
      boolean lastPart = false;

      while (true) {

         pos++;
         // pos was just moved past the chunk's length character, so the chunk is the loadMax
         // characters after it.
         char [] keyInChars = key.substring(pos, pos + loadMax).toCharArray();

         int cipher = keyInChars.length;

         int i = 0;

         do {
            char keyChar = keyInChars[i];
            int xord;

            // Each character is XORed with the seed combined with a constant that cycles every
            // seven positions within the chunk.
            switch(i % 7) {

            default:
               xord = 'l';
               break;
            case 0:
               xord = 'B';
               break;
            case 1:
               xord = 'h';
               break;
            case 2:
               xord = 0x04;
               break;
            case 3:
               xord = 'N';
               break;
            case 4:
               xord = 0x7f;
               break;
            case 5:
               xord = '$';
               break;

            }

            keyInChars[i] = (char) (keyChar ^ (xorSource ^ xord));
         } while ((++i) < cipher);

         // Interning makes each resulting string the canonical copy of its text.
         result[j++] = new String(keyInChars).intern();

         pos += loadMax;
         // The character right after a chunk holds the next chunk's length; a chunk of 3 read from
         // pos 1 leaves pos at 4, charAt(4) gives the next length, and that chunk starts at 5.
         if (pos < keyLen) {
            loadMax = key.charAt(pos);
            continue;
         }

         // When the first part runs out, the loop resets position, first length and seed for the
         // second part; lastPart makes the end of that part stop the loop.
         if (lastPart) {
            break;
         }

         // the second part is decoded with its own seed
         key = "";
         keyLen = key.length();
         loadMax = '%';
         pos = -1;
         xorSource = 76;
         lastPart = true;
      }

      // strings is assigned once, after the loop ends.
      strings = result;
   }

}
