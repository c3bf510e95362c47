package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class PlaybackClockTest {

	/** Records the spans the clock hands on. */
	static class Recorder implements Visitor {
		final List<long[]> spans = new ArrayList<>();
		final List<Marker2> states = new ArrayList<>();

		@Override
		public boolean matchesRange(long x, long y) {
			spans.add(new long[] { x, y });
			return true;
		}

		@Override
		public boolean isReady() {
			return true;
		}

		@Override
		public void register(Marker2 m) {
			states.add(m);
		}
	}

	@Test
	public void movesBySpeedInUnitPerSecondAndStopsAtTheEnd() {
		PlaybackClock clock = new PlaybackClock(500);
		Recorder recorder = new Recorder();
		clock.addListener(recorder);
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(0);
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(90_000);
		clock.setStartTime(start);
		clock.setEndTime(end);
		clock.setCurrentTime(start.getTime());
		clock.setDisplayedTime(start.getTime());
		clock.setUnit(Denomination.MINUTES);
		clock.setSpeed(2);

		clock.run();
		assertEquals(0, recorder.spans.get(0)[0]);
		assertEquals(60_000, recorder.spans.get(0)[1]);
		clock.run();
		assertEquals(90_000, recorder.spans.get(1)[1]);
		assertTrue(clock.isStopped());
		clock.run();
		assertEquals(2, recorder.spans.size());
	}

	@Test
	public void pausingAndResumingTellTheListeners() {
		PlaybackClock clock = new PlaybackClock(1000);
		Recorder recorder = new Recorder();
		clock.addListener(recorder);
		clock.setPaused(true);
		clock.setPaused(false);
		assertEquals(Arrays.asList(PlaybackState.PAUSE, PlaybackState.PLAY), recorder.states);
	}

	@Test
	public void editedGroupHoldsTheClock() {
		PlaybackClock clock = new PlaybackClock(1000);
		Calendar end = clock.getDefaultTime();
		end.add(Calendar.HOUR, 1);
		clock.setEndTime(end);
		assertFalse(clock.isStopped());
		GroupNode2 group = new GroupNode2(null, "g", "", 0L, null);
		clock.register(group);
		assertTrue(clock.isStopped());
		clock.unregister(group);
		assertFalse(clock.isStopped());
	}
}
