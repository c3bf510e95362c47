/*
 * Sets the progress panel's ready field to true when the action fires; nothing here ever sets it
 * back to false.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SetFlagAction extends AbstractAction {

    final ProgressPanel owner;

    SetFlagAction(ProgressPanel progresspanel, String text) {
        super(text);
        owner = progresspanel;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        owner.ready = true;
    }
}
