package app.image;

import unnamed.Association;

/**
 * The cached device copy of an association's points; released with the cache's other entries.
 */
public class DeviceEntry extends CacheEntry<DeviceImage> {
	private final DeviceKey key;

	private DeviceEntry(DeviceKey key) {
		super(DeviceImage.class, AbstractCache.deviceCache);
		this.key = key;
	}

	static DeviceEntry create(Association association) {
		return new DeviceEntry(association.getDeviceKey());
	}

	/** The device image; its buffer is filled by {@link DeviceImage#load}. */
	public DeviceImage getDeviceImage() {
		return getValue();
	}

	@Override
	protected DeviceImage readContent() {
		return new DeviceImage();
	}

	@Override
	public long size(boolean estimate) {
		DeviceImage image = getCurrent();
		return image == null ? 0L : image.byteSize();
	}

	@Override
	public DeviceKey getLocator() {
		return key;
	}

	@Override
	protected void release() {
		DeviceImage image = getCurrent();
		if (image != null) {
			image.close();
		}
	}
}
