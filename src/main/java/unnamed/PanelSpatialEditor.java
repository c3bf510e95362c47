package unnamed;

import geometry.Point3;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PanelSpatialEditor extends Types {
   private static final List<FormContext> directionTypes;

   // decodes the string table, then builds the type list
   static {
      String[] decoded = new String[4];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '@';
      int position = -1;
      int key = 76;
      boolean lastPart = false;
      while (true) {
         position++;
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 31;
                  break;
               case 1:
                  mask = 53;
                  break;
               case 2:
                  mask = 106;
                  break;
               case 3:
                  mask = 94;
                  break;
               case 4:
                  mask = 55;
                  break;
               case 5:
                  mask = 122;
                  break;
               default:
                  mask = 25;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((position += chunkLength) < encodedLength) {
            chunkLength = encoded.charAt(position);
            continue;
         }
         if (lastPart) {
            break;
         }
         encoded = "";
         encodedLength = "".length();
         chunkLength = '\u0002';
         position = -1;
         key = 52;
         lastPart = true;
      }
      strings19 = decoded;
      directionTypes = CollectionUtils.listOf(new FormContext[]{FormContext.DIRECTION3, FormContext.DIRECTION3_INVARIANT});
   }

   protected PanelSpatialEditor(ActionItem header, JPanel panel) {
      super(header);
      if (!directionTypes.contains(header.getFormContext())) {
         throw new IllegalArgumentException(strings19[0]);
      }

      this.panel = panel;
   }


   public PanelSpatialEditor(ActionItem header, ColoredLineHandle glhPivotGLH, JPanel pnlParentEntry) {
      this(header, pnlParentEntry);

      options = glhPivotGLH;
   }

   protected ColoredLineHandle options;
   protected JPanel panel = null;

   @Override
   protected JComponent createComponent() {
      ToolButtonPanel editor = new ToolButtonPanel(getValue(), true, true, context.getFormContext(), getEnabledState(),
         panel);
      editor.setLayout(new LayoutBuilder(strings19[1],
         strings19[3],
         strings19[2]
      ).build());
      editor.setHandler(options);
      editor.setTarget(Vectors.fromKey(getContextKey()));
      editor.setPoint(toModelValue(readValue()));
      editor.addListener((Consumer<Point3>) this::applyValue);
      widget = editor;
      return widget;

   }

   private static final String[] strings19;
}
