package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Lets the playback clock run. */
class ToolButton5Action extends AbstractAction {
	final TimerSettingsFrame frame;

	ToolButton5Action(TimerSettingsFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PlaybackClock clock = frame.clock;
		if (clock == null) {
			return;
		}
		clock.setPaused(false);
		frame.toolButton5.setSelected(true);
	}
}
