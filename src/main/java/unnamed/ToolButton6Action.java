package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Moves the playback clock to its end. */
class ToolButton6Action extends AbstractAction {
	final TimerSettingsFrame frame;

	ToolButton6Action(TimerSettingsFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PlaybackClock clock = frame.clock;
		if (clock == null) {
			return;
		}
		clock.moveTo(clock.getEndTime().getTimeInMillis());
	}
}
