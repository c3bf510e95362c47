package unnamed;

import geometry.Point3;

/**
 * An entry of a site: a numbered, named placement (position and angle in radians) with a
 * duration, a status, an option and a free text.
 */
public class Account {
	private int index;
	private String name;
	private final Point3 position = new Point3();
	private double angle;
	private long duration;
	private String status = "";
	private String option = "";
	private String text = "";

	public Account(int index, String name) {
		this.index = index;
		this.name = name;
	}

	/** The number of the entry in its site. */
	public int getId() {
		return this.index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return this.name;
	}

	/** The position of the entry; callers move it in place. */
	public Point3 getPosition() {
		return this.position;
	}

	public double getAngle() {
		return this.angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public long getDuration() {
		return this.duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOption() {
		return this.option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
