package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Moves the playback clock one step back. */
class ToolButton2Action extends AbstractAction {
	final TimerSettingsFrame frame;

	ToolButton2Action(TimerSettingsFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PlaybackClock clock = frame.clock;
		if (clock == null) {
			return;
		}
		clock.step(-1);
	}
}
