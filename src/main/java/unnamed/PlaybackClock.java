package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The playback clock of the timeline. Run at a fixed interval, it moves its
 * current time from the start towards the end, by its speed in its unit per
 * second, and hands the span it moved over to its listeners. It stands still
 * at the end and while a group is registered for editing.
 */
public class PlaybackClock implements Runnable {
	private final long intervalMillis;
	private final List<Visitor> listeners = new CopyOnWriteArrayList<>();
	private final Set<GroupNode2> held = ConcurrentHashMap.newKeySet();
	private final Calendar defaultTime = Calendar.getInstance();
	private Calendar startTime = (Calendar) this.defaultTime.clone();
	private Calendar endTime = (Calendar) this.defaultTime.clone();
	private volatile long currentTime = this.defaultTime.getTimeInMillis();
	private volatile long displayedTime = this.currentTime;
	private volatile int speed = 1;
	private volatile Denomination unit = Denomination.SECONDS;
	private volatile boolean paused;

	public PlaybackClock(long intervalMillis) {
		this.intervalMillis = intervalMillis;
	}

	public void addListener(Visitor listener) {
		if (listener != null) {
			this.listeners.add(listener);
		}
	}

	/** The time the clock shows when nothing is selected: when it was made. */
	public Calendar getDefaultTime() {
		return (Calendar) this.defaultTime.clone();
	}

	public Calendar getStartTime() {
		return this.startTime;
	}

	public void setStartTime(Calendar start) {
		this.startTime = (Calendar) start.clone();
	}

	public void setEndTime(Calendar end) {
		this.endTime = (Calendar) end.clone();
	}

	public void setCurrentTime(Date time) {
		this.currentTime = time.getTime();
	}

	/** The time the listeners were last moved to. */
	public void setDisplayedTime(Date time) {
		this.displayedTime = time.getTime();
	}

	/** How many units the clock moves per second. */
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setUnit(Denomination unit) {
		this.unit = unit;
	}

	/** Holds the clock while the group is edited. */
	public void register(GroupNode2 group) {
		this.held.add(group);
	}

	public void unregister(GroupNode2 group) {
		this.held.remove(group);
	}

	/** Pauses the clock, or lets it run on; the listeners are told the playback state. */
	public void setPaused(boolean paused) {
		this.paused = paused;
		for (Visitor listener : this.listeners) {
			listener.register(paused ? PlaybackState.PAUSE : PlaybackState.PLAY);
		}
	}

	public boolean isPaused() {
		return this.paused;
	}

	public Calendar getEndTime() {
		return this.endTime;
	}

	/**
	 * Moves the clock by {@code steps} of its current step (backwards when negative), within its start
	 * and end, and moves the listeners there.
	 */
	public void step(int steps) {
		long step = Math.max((long) (Denomination.convert(this.speed, this.unit) * this.intervalMillis / 1000.0), 1L);
		moveTo(this.currentTime + steps * step);
	}

	/** Moves the clock to the time (kept within its start and end) and moves the listeners there. */
	public void moveTo(long time) {
		long next = Math.max(this.startTime.getTimeInMillis(), Math.min(time, this.endTime.getTimeInMillis()));
		long shown = this.displayedTime;
		this.currentTime = next;
		for (Visitor listener : this.listeners) {
			listener.matchesRange(shown, next);
		}
		this.displayedTime = next;
	}

	public boolean isStopped() {
		return this.paused || !this.held.isEmpty() || this.currentTime >= this.endTime.getTimeInMillis();
	}

	@Override
	public void run() {
		if (isStopped()) {
			return;
		}
		long step = (long) (Denomination.convert(this.speed, this.unit) * this.intervalMillis / 1000.0);
		long next = Math.min(this.currentTime + Math.max(step, 1L), this.endTime.getTimeInMillis());
		this.currentTime = next;
		long shown = this.displayedTime;
		for (Visitor listener : this.listeners) {
			listener.matchesRange(shown, next);
		}
		this.displayedTime = next;
	}
}
