/*
 * Builds and shows a Swing dialog whose content panel comes from the subclass's property keys and
 * whose button row depends on the subclass's button type. show creates the JDialog, adds the panel
 * and button box, registers Escape, then calls refreshLayout to rebuild the buttons. updateState
 * notifies observers for that property and queues a relayout on the event thread. Validate buttons
 * hide the dialog when isValid holds and shake it otherwise; dismiss buttons and Escape run
 * beforeDismiss and then hide it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A dialog, showing some information and the usual control buttons
 *
 */

public abstract class BaseDialog
        implements Alignment2
{
    /**
     * Set by show and cleared by hideDialog; refreshLayout and hideDialog check it for null.
     */
    private JDialog dialog;
    private JComponent panel;
    private Box buttonBox;

    /**
     * Filled once by the static initializer; entries serve as BorderLayout constraints, button
     * label texts and the label key prefix.
     */
    private static final String[] texts;

    static
    {
        String[] decoded = new String[10];
        // The first call returns the next free slot, so the second call appends its strings after
        // the first call's.
        int count = decodeChunks("", 39, decoded, 0);
        decodeChunks("", 93, decoded, count);
        texts = decoded;
    }

    // Splits a packed string into chunks (the first one five characters long, every
    // further one prefixed by its length) and unmasks each chunk with the given seed.
    private static int decodeChunks(String packed, int seed, String[] out, int count)
    {
        // pos marks the start of the current chunk; after each chunk the character at pos gives
        // the next chunk's length and pos then moves past it.
        int pos = 0;
        int length = 5;
        while (true)
        {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int i = 0;
            do
            {
                // XOR with the same seed and the position mask, which repeats every seven
                // positions, undoes itself, so the step is its own inverse.
                chars[i] = (char) (chars[i] ^ (seed ^ maskFor(i)));
                i++;
            } while (i < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            // Returns the next free index in out once the packed string is used up.
            if (pos >= packed.length()) return count;
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static int maskFor(int index)
    {
        switch (index % 7)
        {
            case 0:
                return 81;
            case 1:
                return 9;
            case 2:
                return 69;
            case 3:
                return 94;
            case 4:
                return 85;
            case 5:
                return 11;
            default:
                return 61;
        }
    }

    /**
     * Does nothing while dialog is null, that is before show or after hideDialog. Both components
     * are removed and re-added so the rebuilt button box is laid out again.
     */
    protected void refreshLayout()
    {
        if (dialog == null) return;
        dialog.remove(panel);
        dialog.remove(buttonBox);
        rebuildButtons();
        dialog.add(panel, texts[6]);
        dialog.add(buttonBox, texts[8]);
        dialog.repaint(10);
    }

    protected void rebuildButtons()
    {
        // When this field is null, each case adds only its own buttons and returns. Otherwise
        // control falls through and later cases' buttons are appended too: OK then gives OK,
        // Close, Validate, Yes and No.
        String s = DataNode3.getNestedField();
        // Cleared first so that repeated rebuilds do not pile up buttons.
        buttonBox.removeAll();
        switch (getButtonType())
        {
            case NONE:
            case NONE_CLOSE:
                if (s == null) return;
                // fall through
            case OK:
            case OK_CLOSE:
                buttonBox.add(createOkButton());
                if (s == null) return;
                // fall through
            case VALIDATE_CANCEL:
                buttonBox.add(createCloseButton());
                buttonBox.add(createValidateButton());
                if (s == null) return;
                // fall through
            case YES_NO:
            case YES_NO_CANCEL:
                buttonBox.add(createYesButton());
                buttonBox.add(createNoButton());
                break;
            default:
                break;
        }
    }

    protected JButton createValidateButton()
    {
        // Validate, OK and Yes share the validate action and follow isValidateEnabled. Close and
        // No use the dismiss action and are always enabled.
        return createButton(texts[5], validateAction(), null,
                isValidateEnabled());
    }

    protected JButton createOkButton()
    {
        return createButton(texts[9], validateAction(), null,
                isValidateEnabled());
    }

    protected JButton createNoButton()
    {
        return createButton(texts[4], dismissAction(), null);
    }

    protected abstract boolean isValidateEnabled();

    protected JButton createCloseButton()
    {
        return createButton(texts[2], dismissAction(), null);
    }

    protected JButton createYesButton()
    {
        return createButton(texts[1], validateAction(), null,
                isValidateEnabled());
    }

    protected JButton createButton(String text, Action action, String icon)
    {
        return createButton(text, action, icon, true);
    }

    protected JButton createButton(String text, Action action, String icon,
                                   boolean enabled)
    {
        // The label is a Message built from texts[3] plus the given text. The icon is null unless
        // the icon name has a translation.
        JButton result = ButtonFactory.createButton(iconFor(text), validIconFor(icon), action);
        result.setEnabled(enabled);
        return result;
    }

    protected Message iconFor(String name)
    {
        return new Message(texts[3] + name);
    }

    protected Message validIconFor(String name)
    {
        if (name == null || !Message.hasTranslation(name)) return null;
        return new Message(name);
    }

    @Override
    public boolean updateState(Property key, Object value, boolean notify)
    {
        // Observers hear of the change synchronously. The relayout is deferred with invokeLater so
        // it runs on the event dispatch thread after the current event.
        boolean result = Alignment2.super.updateState(key, value, notify);
        this.fireChange(key, value);
        SwingUtilities.invokeLater(this::refreshLayout);
        return result;
    }

    public boolean isModal()
    {
        return true;
    }

    public void show(Window owner)
    {
        // The panel is built from getKeys through getValidators, so the keys must be ready before
        // show is called.
        panel = WidgetFactory.createPanel(getValidators());
        String s = DataNode3.getNestedField();
        buttonBox = Box.createHorizontalBox();
        dialog = new JDialog(owner, getTitle(), getModality());
        dialog.setLayout(new BorderLayout());
        dialog.setLocationRelativeTo(owner);
        // The close operation comes from the button type, not from the dismiss path, so
        // beforeDismiss is not run by it.
        dialog.setDefaultCloseOperation(getButtonType().getCloseOperation());
        dialog.add(panel, texts[7]);
        dialog.add(buttonBox, texts[0]);
        // Only the width of 500 constrains the dialog; the height of 1 leaves the height to pack.
        dialog.setMinimumSize(getMinimumSize());
        registerEscapeKey();
        // The buttons are built before pack, so pack sizes the dialog to include them.
        refreshLayout();
        dialog.pack();
        // When the dialog is application-modal, setVisible blocks until the dialog is hidden.
        dialog.setVisible(true);
        if (s != null) Marker.mark(new Marker[3]);
    }

    public void registerEscapeKey()
    {
        // WHEN_IN_FOCUSED_WINDOW fires on Escape wherever focus lies inside the dialog.
        dialog.getRootPane().registerKeyboardAction(escapeListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Initialised with the instance, so it already exists when show registers it.
     */
    ActionListener escapeListener = this::onEscape;

    private void onEscape(ActionEvent ae)
    {
        onDismiss();
    }

    protected Dimension getMinimumSize()
    {
        return new Dimension(500, 1);
    }

    protected abstract ButtonType getButtonType();

    protected Dialog.ModalityType getModality()
    {
        return isModal() ? Dialog.ModalityType.APPLICATION_MODAL :
                Dialog.ModalityType.MODELESS;
    }

    public String getTitle()
    {
        // The title is formatted from the subclass's key and arguments, with no arguments by
        // default.
        return new Message(getTitleKey(), getTitleArgs()).toString();
    }

    protected Object[] getTitleArgs()
    {
        return new Object[0];
    }

    protected abstract String getTitleKey();

    protected ComponentNode[] getValidators()
    {
        // The stream of keys is turned into an array for FormContext, which also receives this
        // dialog.
        List<Property> lp = getKeys().collect(java.util.stream.Collectors.toList());
        return FormContext.createNodes(lp.toArray(new Property[lp.size()]), this);
    }

    public void onShow()
    {

    }

    private void onDismiss()
    {
        // The hook runs while the dialog is still visible.
        beforeDismiss();
        hideDialog();
    }

    protected void beforeDismiss()
    {

    }

    private void onValidate()
    {
        // A valid dialog is hidden; with a null field the method then returns, otherwise control
        // goes on to shakeDialog. An invalid dialog is shaken in place.
        String s = DataNode3.getNestedField();
        if (isValid())
        {
            hideDialog();
            if (s == null) return;
        }
        shakeDialog();
    }

    private void shakeDialog()
    {
        // Jumps between offsets of +10 and -10 pixels on both axes five times, sleeping 10 ms each
        // round, about 50 ms in all on the calling thread, then restores the original location.
        Point origin = dialog.getLocationOnScreen();
        Point above = new Point(origin.x + 10, origin.y + 10);
        Point below = new Point(origin.x - 10, origin.y - 10);
        for (int i = 0; i < 5; i++)
        {
            dialog.setLocation(above);
            dialog.setLocation(below);
            try
            {
                Thread.sleep(10);
            } catch (InterruptedException ex)
            {
                // An interrupt is printed and the loop goes on.
                ex.printStackTrace();
            }
        }
        dialog.setLocation(origin);
    }

    protected abstract boolean isValid();

    protected void hideDialog()
    {
        if (dialog != null) dialog.setVisible(false);
        // Clearing the field makes later refreshLayout calls return early, and the next show
        // builds a new JDialog.
        dialog = null;
    }

    private Action dismissAction()
    {
        // Each call creates a new Action, so buttons rebuilt by refreshLayout get fresh actions.
        return ButtonFactory.createAction(this::onDismiss);
    }

    private Action validateAction()
    {
        return ButtonFactory.createAction(this::onValidate);
    }

    @Override
    public void addObserver(Property p, Observer observer)
    {
        // Registrations are kept per property; fireChange notifies only the observers registered
        // for that property.
        observers.addObserver(p, observer);
    }

    @Override
    public void removeObserver(Property p, Observer observer)
    {
        observers.removeObserver(p, observer);
    }

    @Override
    public void fireChange(Property p, Object o)
    {
        observers.notifyObservers(p, o);
    }

    private final ObserverRegistry observers = new ObserverRegistry();

}
