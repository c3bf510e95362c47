/*
 * Swing action that calls execute on the SceneObject given at construction each time it fires; the
 * owner panel is only kept.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

class RunTaskAction extends AbstractAction {
	final JPanel owner;
	private final SceneObject task;
	
	RunTaskAction(JPanel owner, String name, SceneObject task) {
		super(name);
		this.owner = owner;
		this.task = task;
	}
	
	@Override
	@SuppressWarnings("static-method")
	public void actionPerformed(ActionEvent e) {
		task.execute();
	}
}
