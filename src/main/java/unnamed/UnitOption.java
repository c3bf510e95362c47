package unnamed;

import geometry.Point3;
import geometry.Point3f;

/**
 * A reference point that an object offers: the default one, one of its structure, or one that the
 * user defined with a name and a position. Only user-defined points can be edited.
 */
public class UnitOption {
	private String name = "";
	private ItemKind kind = ItemKind.USER_DEFINED;
	private final Point3 position = new Point3();
	private static long nextScaleId = 1;
	private final long scaleId;

	public UnitOption() {
		synchronized (UnitOption.class) {
			scaleId = nextScaleId++;
		}
	}

	/** The id this option is known by while the program runs. */
	public long getScaleId() {
		return scaleId;
	}

	/** The default reference point: the origin. */
	public static UnitOption createDefault() {
		UnitOption option = new UnitOption();
		option.kind = ItemKind.DEFAULT;
		return option;
	}

	public static UnitOption fromPoint3(Point3 point) {
		UnitOption option = new UnitOption();
		option.position.set(point);
		return option;
	}

	public static UnitOption fromPoint3f(Point3f point) {
		return fromPoint3(new Point3(point));
	}

	/** A copy that can be changed without changing this point. */
	public UnitOption copy() {
		UnitOption copy = new UnitOption();
		copy.copyFrom(this);
		return copy;
	}

	/** Takes over the other point's name, kind and position. */
	public void copyFrom(UnitOption other) {
		this.name = other.name;
		this.kind = other.kind;
		this.position.set(other.position);
	}

	public boolean isEditable() {
		return kind == ItemKind.USER_DEFINED;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ItemKind getKind() {
		return kind;
	}

	public void setKind(ItemKind kind) {
		this.kind = kind;
	}

	public Point3 getPosition() {
		return position;
	}

	/** The point as a record line: its name and its coordinates, separated by semicolons. */
	public String toRecord() {
		return name + ";" + position.x + ";" + position.y + ";" + position.z;
	}

	@Override
	public String toString() {
		return name;
	}
}
