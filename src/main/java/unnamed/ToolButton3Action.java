package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Pauses the playback clock. */
class ToolButton3Action extends AbstractAction {
	final TimerSettingsFrame frame;

	ToolButton3Action(TimerSettingsFrame frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PlaybackClock clock = frame.clock;
		if (clock == null) {
			return;
		}
		clock.setPaused(true);
		frame.toolButton5.setSelected(false);
	}
}
