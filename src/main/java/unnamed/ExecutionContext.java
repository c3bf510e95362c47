package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class ExecutionContext implements FileMarker {
    private static final java.util.Comparator<StoredEntry> rankComparator;
    public static final ContentType filter;

    public List<StoredEntry> getSortedItems() {
        List list = new ArrayList(entries.values());
        list.sort(rankComparator);
        return list;
    }

    private boolean enabled = false;
    private UUID uuid = null;
    private String title = "";
    private String author = "";
    private String summary = "";
    private String location = "";
    private String owner = "";
    private String notes = "";
    private boolean hidden = false;
    private EdfMode kind;
    private boolean active;
    private boolean expert;
    private Map<String, StoredEntry> entries;
    private static final String[] strings;

    private static ExecutionContext[] createDefaultStores() {
        return new ExecutionContext[] {
            new ExecutionContext(strings[44], strings[39], strings[34], "", "", false, EdfMode.EDFSTANDARD),
            new ExecutionContext(strings[37], strings[51], strings[38], "", "", false, EdfMode.EDFSTANDARD),
            new ExecutionContext(strings[2], strings[3], strings[48], "", "", true, EdfMode.EDFAVANCEE),
            new ExecutionContext(strings[49], strings[15], strings[25], "", "", false, EdfMode.EDFAVANCEE),
            new ExecutionContext(strings[0], strings[41], strings[19], "", "", false, EdfMode.EDFSTANDARD),
            new ExecutionContext(strings[43], strings[45], strings[14], "", "", false, EdfMode.EDFSTANDARD),
            new ExecutionContext(strings[6], strings[42], strings[1], "", "", false, EdfMode.EDFSTANDARD),
            new ExecutionContext(strings[35], strings[31], strings[11], "", "", true, EdfMode.EDFAVANCEE),
            new ExecutionContext(strings[29], strings[20], strings[4], "", "", false, EdfMode.EDFAVANCEE),
            new ExecutionContext(strings[18], strings[21], strings[13], "", "", false, EdfMode.EDFSTANDARD),
            new ExecutionContext(strings[43], strings[45], strings[14], "", "", false, EdfMode.EDFSTANDARD),
            new ExecutionContext(strings[6], strings[42], strings[1], "", "", false, EdfMode.EDFSTANDARD),
            new ExecutionContext(strings[35], strings[31], strings[11], "", "", true, EdfMode.EDFAVANCEE),
            new ExecutionContext(strings[29], strings[20], strings[4], "", "", false, EdfMode.EDFAVANCEE),
            new ExecutionContext(strings[18], strings[21], strings[13], "", "", false, EdfMode.EDFSTANDARD)
        };
    }

    public ExecutionContext(String title, String author) {
        this(title, author, author, "", "", "", false, EdfMode.UNDEFINED);
    }

    private ExecutionContext(String title, String author, String summary, String location, String notes, boolean hidden, EdfMode kind) {
        this(title, title, author, summary, location, notes, hidden, kind);
    }

    private ExecutionContext(String title, String summary, String author, String location, String notes, String owner, boolean hidden, EdfMode kind) {
        this.setAuthor(summary);
        this.setTitle(title);
        this.setSummary(author);
        this.setLocation(location);
        this.setOwner(notes);
        this.setNotes(owner);
        this.setHidden(hidden);
        this.setKind(kind);
        this.uuid = UUID.randomUUID();
        this.entries = new HashMap();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getActive() {
        return this.active;
    }

    public void setExpert(boolean expert) {
        this.expert = expert;
    }

    public boolean getExpert() {
        return this.expert;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = AppSettings.normalize(author);
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean getHidden() {
        return this.hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public EdfMode getKind() {
        return this.kind;
    }

    public void setKind(EdfMode kind) {
        this.kind = kind;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getFileName(ColorScale colorscale) {
        return buildFileName(this.title, colorscale);
    }

    public static String buildFileName(String title, ColorScale colorscale) {
        String normalizedTitle = AppSettings.normalize(title);
        return String.valueOf(normalizedTitle) + "" + colorscale.getSuffix(true) + strings[32];
    }

    /**
     * Whether the site keeps to one locale with the chosen ones: it has none of its own yet, or its own is the
     * language or the format locale chosen.
     */
    public static boolean isUnique(String locale, String formatLocale, DeploymentSite site) {
        String own = site.getLocale();
        return own == null || own.isEmpty() || own.equals(locale) || own.equals(formatLocale);
    }

    public static boolean fileExistsFor(Path storeFolder, String title, ColorScale colorscale) {
        return storeFolder.resolve(buildFileName(title, colorscale)).toFile().exists();
    }

    public StoredEntry findItem(String key, DeploymentSite configuration) {
        String normalizedKey = key.toUpperCase();
        if (configuration != null) {
            normalizedKey = (String.valueOf(key) + "" + configuration.getSuffix(true)).toUpperCase();
        }
        StoredEntry item = this.entries.get(key.toUpperCase());
        return this.entries.getOrDefault(normalizedKey, item);
    }

    /** The entry of the key for the site, as the diagnostics look it up. */
    public StoredEntry locate(String key, DeploymentSite site) {
        return findItem(key, site);
    }

    public StoredEntry findOrCreateItem(AppSettings version, DeploymentSite configuration) {
        StoredEntry item = this.findItem(version.getName(), configuration);
        if (item == null) {
            String title = version.getName();
            item = new StoredEntry(title, configuration);
            item.setDescription(version.describe(configuration, true));
            item.setDetails(version.getDetails(configuration));
            item.setName(title);
            item.setLabel(version.getLabel(configuration));
            this.addItem(item);
        }
        return item;
    }

    public StoredEntry addItem(StoredEntry item) {
        this.entries.put(item.getKey().toUpperCase(), item);
        return item;
    }

    public void loadSource(AppSettings version) {
        this.loadDirectory(version.getDirectory(), false);
    }

    public void loadDirectory(Path directory, boolean recursive) {
        String[] names = Bounds.instance.getNames();

        if (!CollectionUtils.isEmpty(directory)) {
            Iterator iterator = Environment.listFiles(directory.toFile(), filter, recursive).iterator();
            // Without names, the first file is taken before any hasNext() check.
            boolean checkNext = names != null;
            while (!checkNext || iterator.hasNext()) {
                this.loadFile((File) iterator.next());
                checkNext = true;
            }
        }
    }

    public void loadFile(File file) {
        this.loadFileFor(file, null);
    }

    public void loadFileFor(File file, DeploymentSite site) {
        String[] names = Bounds.instance.getNames();
        List items = null;

        try {
            items = StoredEntry.parseFile(file, null);
        } catch (SAXException | IOException | ParserConfigurationException exception) {
            Log.Log.debug(Log.describe(exception));
        }

        if (!CollectionUtils.isEmpty((Collection) items))
            this.setAuthor(((StoredEntry) items.get(0)).getName());

        if (items == null)
            return;

        Iterator iterator = items.iterator();
        boolean checkNext = names != null;
        while (!checkNext || iterator.hasNext()) {
            StoredEntry item = (StoredEntry) iterator.next();
            item.setSite(site);
            this.addItem(item);
            checkNext = true;
        }
    }

    public void exportXml(DeploymentSite site, boolean logErrors, String name, Path directory) {
        String[] names = Bounds.instance.getNames();

        try {
            Document document = DocumentBuilderFactory
                    .newInstance()
                    .newDocumentBuilder()
                    .newDocument();
            Element root = document.createElement(strings[50]);
            document.appendChild(root);
            root.setAttribute(strings[23], VersionInfo2.getVersionString());
            root.setAttribute(strings[24], VersionInfo2.getBuildDate());

            // Without names, every branch below also runs after the one chosen.
            if (logErrors) {
                Iterator<StoredEntry> iterator = this.getSortedItems().iterator();
                boolean checkNext = names != null;
                while (!checkNext || iterator.hasNext()) {
                    this.appendItemElement(document, root, iterator.next(), "");
                    checkNext = true;
                }
            }
            if (!logErrors || names == null) {
                StoredEntry item = this.findItem(name, site);
                if (item != null) {
                    this.appendItemElement(document, root, item, "");
                }
                if (item == null || names == null) {
                    if (Log.Log != null) {
                        Log.Log.error(new StringBuilder(strings[33]).append(site.getSuffix(true)).append(strings[28]).toString());
                    }
                    if (Log.Log == null || names == null) {
                        System.err.println(new StringBuilder(strings[5]).append(site.getSuffix(true)).append(strings[7]).toString());
                    }
                }
            }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(strings[17], strings[8]);
            transformer.setOutputProperty(strings[22], "");
            DOMSource source = new DOMSource(document);
            File target = Loader3.resolve(directory, this.getFileName(site));
            transformer.transform(source, new StreamResult(target));
        } catch (ParserConfigurationException exception) {
            Log.Log.debug(Log.describe(exception));
        } catch (TransformerException exception) {
            Log.Log.debug(Log.describe(exception));
        }
    }

    private void appendTextElement(Document document, Element parent, String tag, String value) {
        Element element = document.createElement(tag);
        element.appendChild(document.createTextNode(value));
        parent.appendChild(element);
    }

    private void appendTextElement(Document document, Element parent, String tag, boolean value) {
        appendTextElement(document, parent, tag, String.valueOf(value));
    }

    protected void appendItemElement(Document document, Element parent, StoredEntry entry, String fallbackAuthor) {
        String[] names = Bounds.instance.getNames();
        Element element = document.createElement(strings[30]);
        parent.appendChild(element);
        element.setAttribute(strings[27], entry.getId());
        element.setAttribute(strings[46], entry.getVersion());
        if (entry.getPath() != null) {
            element.setAttribute(StoredEntry.PATH, entry.getLocation());
        }
        this.appendTextElement(document, element, strings[12], this.getAuthor());
        this.appendTextElement(document, element, strings[9], entry.isEnabled());
        this.appendTextElement(document, element, strings[26], entry.getMode().toString());
        this.appendTextElement(document, element, strings[47], String.valueOf(entry.getPriority()));
        this.appendTextElement(document, element, strings[10], entry.getState().toString());
        this.appendTextElement(document, element, strings[16], entry.isHidden());
        if (fallbackAuthor == null || fallbackAuthor.equals("")) {
            fallbackAuthor = AppSettings.getInstance().getDefaultAuthor();
        }
        this.appendTextElement(document, element, strings[40], fallbackAuthor);
        if ((ObservableNode.getPool() != null)) {
            Bounds.instance.setNames(new String[3]);
        }
    }

    static {
        String[] decoded = new String[52];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0006';
        int position = -1;
        int key = 9;
        boolean secondPass = false;

        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();

            int index = 0;
            if (chars.length <= 1) {
                chars[0] = (char) (chars[0] ^ (key ^ 112));
                index = 1;
            }
            for (; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }

            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\b';
            position = -1;
            key = 94;
            secondPass = true;
        }

        strings = decoded;
        rankComparator = Comparator.comparing(StoredEntry::getRank).reversed();
        filter = new FileExtension(strings[36]);
    }
}
