package app.image;

import java.util.Objects;

/**
 * The cache key of the device copy of one owner's data: the owner itself.
 */
public class DeviceKey extends Resource {
	private final Object owner;

	public DeviceKey(Object owner) {
		this.owner = Objects.requireNonNull(owner);
	}

	@Override
	public Class<?> resourceClass() {
		return DeviceImage.class;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DeviceKey && ((DeviceKey) obj).owner == owner;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(owner);
	}

	@Override
	public String toString() {
		return String.valueOf(owner);
	}
}
