package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A project the user has opened, as the list of recent projects keeps it: its name, folder and
 * revision, whether it was created in expert mode, and when it was last used (its rank).
 */
public class StoredEntry {
	static final String ID = "id";
	static final String VERSION = "version";
	static final String PATH = "path";

	private final String title;
	private DeploymentSite site;
	private String name;
	private String label;
	private String description = "";
	private String details = "";
	private String version = "";
	private Object revision;
	private Path rootPath;
	private Path targetPath;
	private String folder = "";
	private boolean expert;
	private boolean enabled = true;
	private boolean hidden;
	private int priority;
	private EdfMode mode;
	private ItemState state;
	private long lastUsed;

	public StoredEntry(String title, DeploymentSite site) {
		this.title = title;
		this.name = title;
		this.label = title;
		this.site = site;
	}

	/**
	 * Reads the entries of a recent-projects file: each element below the root with an id attribute
	 * is one entry; its path attribute, when present, is the project folder.
	 */
	public static List<StoredEntry> parseFile(File file, DeploymentSite site)
			throws SAXException, IOException, ParserConfigurationException {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		List<StoredEntry> entries = new ArrayList<>();
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element element && element.hasAttribute(ID)) {
				StoredEntry entry = new StoredEntry(element.getAttribute(ID), site);
				entry.version = element.getAttribute(VERSION);
				if (element.hasAttribute(PATH)) {
					entry.setRootPath(Paths.get(element.getAttribute(PATH)));
				}
				entries.add(entry);
			}
		}
		return entries;
	}

	/** The key the entry is found under: its title, and the suffix of its site if it has one. */
	public String getKey() {
		return this.site == null ? this.title : this.title + this.site.getSuffix(true);
	}

	public String getId() {
		return this.title;
	}

	public String getEntryId() {
		return getKey();
	}

	/** Marks the entry as used now: it moves to the top of the recent list. */
	public void update() {
		this.lastUsed = System.currentTimeMillis();
	}

	public long getRank() {
		return this.lastUsed;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getDetails() {
		return this.details;
	}

	public void setSite(DeploymentSite site) {
		this.site = site;
	}

	public String getVersion() {
		return this.version;
	}

	public Object getRevision() {
		return this.revision;
	}

	public void setRevision(Object revision) {
		this.revision = revision;
		this.version = String.valueOf(revision);
	}

	public Path getRootPath() {
		return this.rootPath;
	}

	public void setRootPath(Path rootPath) {
		this.rootPath = rootPath;
	}

	/** The folder the project is in: the one it was created in, else its root. */
	public Path getPath() {
		return this.targetPath != null ? this.targetPath : this.rootPath;
	}

	public void setTargetPath(Path targetPath) {
		this.targetPath = targetPath;
	}

	public String getLocation() {
		Path path = getPath();
		return path == null ? "" : path.toString();
	}

	public String getFolder() {
		return this.folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public boolean isExpert() {
		return this.expert;
	}

	public void setExpert(boolean expert) {
		this.expert = expert;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	public int getPriority() {
		return this.priority;
	}

	public EdfMode getMode() {
		return this.mode;
	}

	public ItemState getState() {
		return this.state;
	}

	@Override
	public String toString() {
		return String.valueOf(this.label);
	}
}
