package unnamed;

import java.util.Date;

/**
 * An entry that a deployment site keeps in step with its remote store: its id, version, times,
 * size, checksum, state and the header it was last synchronised through.
 */
public class SiteEntry {
	private final Object id;
	private final DeploymentSite site;
	private final Date created;
	private Date modified;
	private Object version;
	private long size;
	private Object checksum;
	private ItemState state = ItemState.OUTDATED;
	private Header header;

	public SiteEntry(Object id, DeploymentSite site, Date created, Object version) {
		this.id = id;
		this.site = site;
		this.created = created;
		this.modified = created;
		this.version = version;
	}

	public Object getId() {
		return this.id;
	}

	public DeploymentSite getSite() {
		return this.site;
	}

	public Date getCreated() {
		return this.created;
	}

	public Date getModified() {
		return this.modified;
	}

	public Object getVersion() {
		return this.version;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setChecksum(Object checksum) {
		this.checksum = checksum;
	}

	public ItemState getState() {
		return this.state;
	}

	public void setState(ItemState state) {
		this.state = state;
	}

	/** The header the entry was last read through; null before the first synchronisation. */
	public Header getHeader() {
		return this.header;
	}
}
