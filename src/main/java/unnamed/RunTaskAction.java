package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunTaskAction extends AbstractAction {
	final Panel owner;
	private final SceneObject task;
	
	RunTaskAction(Panel owner, String name, SceneObject task) {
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
