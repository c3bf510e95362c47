/*
 * Binds a coordinate-valued form entry to a PointEditor widget and keeps the two in step.
 * createComponent builds the widget, seeds it from get() and routes each user edit through
 * applyValue, which normalizes axis directions and commits the value; refresh reads the model
 * value back into the widget. toModel and convert both pass through the static convert helper,
 * which uses the model's AppContext5 key as the source frame on the way in and as the target frame
 * on the way out. The context menu offers copy and, when editing is allowed, paste of a
 * coordinate.
 */
package unnamed;

import annotations.Nullable;
import geometry.Axis3d;
import geometry.Coordinate;
import geometry.Direction;
import geometry.Point2;
import geometry.Point3;

import java.awt.datatransfer.DataFlavor;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.function.Consumer;

import javax.swing.JComponent;

public class Types extends ValueBinding {
   protected static final List<FormContext> editableTypes;
   protected static final List<FormContext> pointTypes;
   PointEditor widget;

   protected Types(BindingContext context) {
      super(context);
      // Only the form contexts listed in editableTypes are accepted, so a binding for any other
      // form fails at construction.
      if (!isEditableType(context.getFormContext())) {
         throw new IllegalArgumentException(strings18[0]);
      }
   }

   protected static boolean isEditableType(@Nullable FormContext formContext) {
      return editableTypes.contains(formContext);
   }

   public static boolean isPointType(@Nullable FormContext formContext) {
      return pointTypes.contains(formContext);
   }

   @Override
   protected JComponent createComponent() {
      widget = new PointEditor(getValue(), true, context.getFormContext(), getEnabledState(), null);
      // The dimension display is locked only while a centred child editor's widget is active, and
      // unlocked when it deactivates.
      if (context.target instanceof ChildEditor && context.alignment == Alignment.CENTER) {
         widget.setOnActivate(() -> DimensionDisplay.getInstance().setLocked(true));
         widget.setOnDeactivate(() -> DimensionDisplay.getInstance().setLocked(false));
      }
      widget.setPoint((Coordinate) get());
      widget.addListener((Consumer<Point3>) this::applyValue);
      // A MODIFIED notice from the widget is forwarded to the model as a MODIFIED flag.
      widget.addObserver(Alignment2.MODIFIED, (Observer) this::onModelChanged);
      return widget;
   }

   private void onModelChanged(Observable observable, Object ignored) {
      getModel().setValue(Alignment2.MODIFIED, true, true);
   }

   @Override
   public PointEditor getComponent() {
      return (PointEditor) super.getComponent();
   }

   protected void applyValue(Coordinate h1) {
      // Edits that arrive while isUpdating() is true are dropped, so values the binding pushes
      // into the widget are not committed back as user edits.
      if (isUpdating()) {
         return;
      }
      switch (getSettings()) {
         case DIRECTION3:
         case DIRECTION3_INVARIANT:
            // Only Axis3d values are normalized, in place; any other Coordinate under a direction
            // form is committed unchanged.
            if (h1 instanceof Axis3d) {
               ((Axis3d) h1).normalize();
            }
            break;
      }
      commitValue(h1);
   }

   @Override
   protected void refresh(BindingEvent event) {
      super.refresh(event);
      widget.getValue(CoordinateKey.POINT3);
      widget.updateEnabledState();
      update(readValue());
   }

   @Override
   protected Coordinate readValue() {
      // The raw model value may be wrapped, so it is unwrapped before the cast.
      return (Coordinate) CollectionUtils.unwrap(readModelValue());
   }

   @Override
   public void setValue(Object value) {
      setValue((Coordinate) value);
   }

   public void setValue(Coordinate h1) {
      // Writes only to the widget via setPoint, not to the model directly.
      getComponent().setPoint(h1);
   }

   @Override
   protected Object toModel(Object value) {
      return toModelValue((Coordinate) value);
   }

   @Override
   protected Object convert(Object value) {
      return fromModelValue((Coordinate) value);
   }

   protected Coordinate toModelValue(Coordinate h1) {
      // Treats h1 as given in the frame of the model's AppContext5 key and converts it to the
      // frame passed as null; fromModelValue swaps the two, so the pair round-trips.
      return convert(h1, getSettings(), AppContext5.keyOf(getModel()), null);
   }

   protected Coordinate fromModelValue(Coordinate h1) {
      return convert(h1, getSettings(), null, AppContext5.keyOf(getModel()));
   }

   /**
    * The value given in the frame of project {@code from} in the frame of project {@code to} (null for world
    * coordinates, the model's own): positions are moved, displacements and directions turned; invariant
    * forms, angles and tuples stay as they are.
    */
   private static Coordinate convert(Coordinate h1, FormContext form, Config2 from, Config2 to) {
      if (h1 == null || form == null) {
         return h1;
      }
      // A value whose class does not match its form passes through untouched; for example, a
      // POSITION3 value that is not a Point2 is returned as the same object.
      switch (form) {
         case POSITION3:
            return h1 instanceof Point2 ? AppContext5.transformPoint((Point2) h1, from, to) : h1;
         case DISPLACEMENT3:
         case DIRECTION3:
            return h1 instanceof Direction ? AppContext5.transformDirection((Direction) h1, from, to) : h1;
         default:
            return h1;
      }
   }

   @Override
   public Point3 defaultValue() {
      // The default is whatever position the widget currently holds.
      return getComponent().getPosition();
   }

   @Override
   public List<MenuItem> getChildren() {
      List<MenuItem> menuItems = super.getChildren();
      menuItems.add(new ButtonMenuEntry(new Message(strings18[2], getContext().getFormContext().getBundleName()), true,
         strings18[3], this::onCopy));
      // Paste, and the separator before it, appear only when the entry is ENABLED and the
      // clipboard offers either the item flavor or plain text.
      if (getEnabledState() == AccessMode.ENABLED) {
         if (Clipboards.hasFlavor(Clipboards.itemFlavor) || Clipboards.hasFlavor(DataFlavor.stringFlavor)) {
            menuItems.add(new SeparatorMenuEntry());
            menuItems.add(new ButtonMenuEntry(new Message(strings18[5], getContext().getFormContext().getBundleName()), true,
                  strings18[1],
                  this::pasteFromClipboard));
         }
      }
      return menuItems;
   }

   private void onCopy() {
      copyToClipboard(0);
   }

   @Override
   protected void copyToClipboard(int valueIndex) {
      final String clipboardText = Clipboard2.getText();
      final Point3 value = defaultValue();
      // The widget position is copied only when Clipboard2.getText() returns non-null; otherwise a
      // new Point3 is placed on the clipboard instead.
      if ((value instanceof Coordinate) && clipboardText != null) {
         Clipboards.setClipboardItem((Coordinate) value);
      } else {
         Clipboards.setClipboardItem(new Point3());
      }
   }

   @Override
   protected boolean pasteFromClipboard() {
      // A typed clipboard item is preferred; plain text is parsed only when no item is available.
      Coordinate h1 = (Coordinate) Clipboards.getClipboardData(Clipboards.itemFlavor);
      if (h1 == null) {
         final String clipboardText = (String) Clipboards.getClipboardData(DataFlavor.stringFlavor);
         h1 = StringUtil.parse(clipboardText);
      }
      if (h1 == null) {
         // If neither flavor yields a coordinate, the failure is logged, the widget is left
         // unchanged and false is returned.
         Log.LOGGER.error(strings18[4]);
         return false;
      }
      setValue(h1);
      return true;
   }

   private static final String[] strings18;

   // decodes the string table, then builds the type lists
   static {
      String[] decoded = new String[6];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '@';
      int position = -1;
      int key = 78;
      boolean lastPart = false;
      while (true) {
         position++;
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 24;
                  break;
               case 1:
                  mask = 120;
                  break;
               case 2:
                  mask = 118;
                  break;
               case 3:
                  mask = 66;
                  break;
               case 4:
                  mask = 96;
                  break;
               case 5:
                  mask = 99;
                  break;
               default:
                  mask = 93;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         // Each decoded chunk is interned and stored in order, so the table indices used elsewhere
         // depend on this sequence.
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
         chunkLength = '<';
         position = -1;
         key = 11;
         lastPart = true;
      }
      // strings18 is assigned before the type lists, and the whole block finishes before any
      // constructor can read strings18.
      strings18 = decoded;
      // Thirteen form contexts are editable, including the scalar ANGLE and the invariant and
      // literal variants.
      editableTypes = CollectionUtils.listOf(new FormContext[]{FormContext.ANGLE, FormContext.POSITION3, FormContext.ANGLE3, FormContext.DIRECTION3, FormContext.POSITION3_INVARIANT, FormContext.DISPLACEMENT3_INVARIANT, FormContext.ANGLE3_INVARIANT, FormContext.DIRECTION3_INVARIANT, FormContext.DISPLACEMENT3_LITERAL, FormContext.DISPLACEMENT3, FormContext.DISPLACEMENT2_LITERAL, FormContext.TUPLE2_LITERAL, FormContext.TUPLE2_INT});
      // pointTypes is a subset of editableTypes, so every form that passes isPointType also passes
      // the constructor's check.
      pointTypes = CollectionUtils.listOf(new FormContext[]{FormContext.POSITION3, FormContext.TUPLE2_LITERAL, FormContext.TUPLE2_INT});
   }
}
