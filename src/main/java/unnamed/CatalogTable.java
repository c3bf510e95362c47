package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.stream.Stream;

/**
 * A table of a project's catalog: a folder of the project and the stations whose files (see
 * {@link Candidate2.Naming}) lie in it. The root table is the project's folder; each of its
 * sub-folders that holds station files is a child table.
 */
public class CatalogTable implements ExportableTable {
    private final Config2 config;
    private final CatalogTable parent;
    private final String name;
    private final Path directory;
    private final List<CatalogTable> children = new ArrayList<>();
    private final List<Candidate2> stations = new ArrayList<>();
    private final Map<PropertyKey3, List<Observer>> observers = new HashMap<>();
    private DisplaySettings displaySettings;

    private CatalogTable(Config2 config, CatalogTable parent, String name, Path directory) {
        this.config = config;
        this.parent = parent;
        this.name = name;
        this.directory = directory;
    }

    /** The root table of the project: its folder (none without a project file) and the folders below it that hold stations. */
    public static CatalogTable read(Config2 config) {
        Path path = config.getPath();
        Path folder = path != null && Files.isDirectory(path) ? path.toAbsolutePath() : config.getDefaultDirectory();
        CatalogTable root = new CatalogTable(config, null, config.getName(), folder);
        if (folder != null) {
            root.readStations();
            for (Path sub : list(folder)) {
                if (Files.isDirectory(sub) && list(sub).stream().anyMatch(CatalogTable::isStationFile)) {
                    CatalogTable child = new CatalogTable(config, root, sub.getFileName().toString(), sub);
                    child.readStations();
                    root.children.add(child);
                }
            }
        }
        return root;
    }

    private static boolean isStationFile(Path file) {
        return Files.isRegularFile(file) && file.getFileName().toString().endsWith(FileType.UHD.getExtension());
    }

    private static List<Path> list(Path folder) {
        try (Stream<Path> files = Files.list(folder)) {
            return files.sorted().collect(java.util.stream.Collectors.toList());
        } catch (IOException e) {
            return Collections.emptyList();
        }
    }

    private void readStations() {
        for (Path file : list(directory)) {
            if (isStationFile(file)) {
                Candidate2 station = new Candidate2(file, config);
                if (station.load(config, null, null)) {
                    stations.add(station);
                }
            }
        }
    }

    /** The stations of this table and of the tables below it, in their order. */
    public List<Candidate2> collectStations() {
        List<Candidate2> all = new ArrayList<>(stations);
        for (CatalogTable child : children) {
            all.addAll(child.collectStations());
        }
        return all;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public ColorScale getIdentifier() {
        return config;
    }

    @Override
    public List<?> getChildren() {
        return Collections.unmodifiableList(children);
    }

    @Override
    public List<Candidate2> getCandidates() {
        return Collections.unmodifiableList(stations);
    }

    @Override
    public Config2 getConfig() {
        return config;
    }

    @Override
    public DisplaySettings getDisplaySettings() {
        if (displaySettings == null) {
            displaySettings = new DisplaySettings();
        }
        return displaySettings;
    }

    /** A table with stations shows them on its map; one without shows its page. */
    @Override
    public boolean isExportable() {
        return !stations.isEmpty();
    }

    @Override
    public boolean hasImage() {
        return !getSource().isEmpty();
    }

    /** A table of a folder has no page file of its own. */
    @Override
    public String getSource() {
        return "";
    }

    @Override
    public Path getBaseDir() {
        return directory;
    }

    @Override
    public Path getDirectory() {
        return directory;
    }

    @Override
    public Path getRootDirectory() {
        return parent != null ? parent.getRootDirectory() : directory;
    }

    /** The page image in the table's folder; a path of its own stays as it is. */
    @Override
    public Path resolve(Path path, PageState state) {
        return path == null || directory == null ? path : directory.resolve(path);
    }

    /** The touch screen shows a table as it is. */
    @Override
    public ExportableTable getTouchNode() {
        return this;
    }

    @Override
    public void addObserver(PropertyKey3 key, Observer observer) {
        observers.computeIfAbsent(key, k -> new ArrayList<>()).add(observer);
    }

    @Override
    public void removeObserver(PropertyKey3 key, Observer observer) {
        List<Observer> list = observers.get(key);
        if (list != null) {
            list.remove(observer);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
