package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The DeploymentSite class represents a deployment directory whose values are
 * read from a descriptor file ({@link FileResolver}).
 *
 * <p>A DeploymentSite object MAY have an associated {@link ProjectLicense} or {@link Profile}.
 */
public class DeploymentSite extends AppContext2
{
    public static final String SITE_ID;
    public static final Path folderPath;
    private static final String[] strings;
    private FileResolver descriptor;
    private Date lastModified;
    private String category;
    private String notes;
    private String tag;
    private ProjectLicense manifest;
    private Profile profile;
    private File primaryFile;
    private File secondaryFile;
    private Boolean installedCache;
    protected boolean ready;
    protected boolean offline;
    protected String channel;
    protected String edition;
    protected String locale;
    protected String host;
    protected List<Header> items;

    public void setReady(final boolean ready) {
        this.ready = ready;
    }

    private void setOffline(final boolean offline) {
        this.offline = offline;
    }

    private void setChannel(final String channel) {
        this.channel = channel;
    }

    private void setEdition(final String edition) {
        this.edition = edition;
    }

    public void setLocale(final String locale) {
        this.locale = locale;
    }

    public void setHost(final String host) {
        this.host = host;
    }

    public boolean isUsable() {
        return this.ready || this.isInstalled();
    }

    public boolean isOffline() {
        return this.offline;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getEdition() {
        return this.edition;
    }

    public String getLocale() {
        return this.locale;
    }

    public String getHost() {
        return this.host;
    }

    public Date getLastModified() {
        return this.lastModified;
    }

    public void setLastModified(final Date lastModified) {
        this.lastModified = lastModified;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    public File getPrimaryFile() {
        return this.primaryFile;
    }

    public void setPrimaryFile(final File primaryFile) {
        this.primaryFile = primaryFile;
    }

    public File getSecondaryFile() {
        return this.secondaryFile;
    }

    public void setSecondaryFile(final File secondaryFile) {
        this.secondaryFile = secondaryFile;
    }

    public DeploymentSite(final String profile, final Path path) {
        super(profile, path, false);
        this.lastModified = null;
        this.category = "";
        this.notes = "";
        this.tag = null;
        this.manifest = null;
        this.profile = null;
        this.primaryFile = null;
        this.secondaryFile = null;
        this.installedCache = null;
        this.ready = false;
        this.offline = false;
        this.host = null;
        this.channel = null;
        this.edition = null;
        this.locale = null;
        this.items = null;
    }

    public DeploymentSite(final String profile, final Path path, final boolean b) {
        super(profile, path, b);
        this.lastModified = null;
        this.category = "";
        this.notes = "";
        this.tag = null;
        this.manifest = null;
        this.profile = null;
        this.primaryFile = null;
        this.secondaryFile = null;
        this.installedCache = null;
        this.ready = false;
        this.offline = false;
        this.host = null;
        this.channel = null;
        this.edition = null;
        this.locale = null;
        this.items = null;
    }

    public DeploymentSite(final Path path) {
        this("", path);
    }

    /**
     * Constructor: DeploymentSite(String combinedArgs)
     * Parses a combined site reference string and extracts its parts.
     *
     * @param combinedArgs the combined reference string
     */
    public DeploymentSite(final String combinedArgs) {
        this((Path)null);
        try {
            this.descriptor = null;
            this.setArguments(combinedArgs);
            final String args = this.getArguments();
            if (!args.contains("")) {
                Log.Log.error(DeploymentSite.strings[2] + args + "");
                return;
            }
            if (!args.equals("")) {
                this.setReference(args);
                final String[] split = args.split(Pattern.quote(""));
                if (split.length > 0) {
                    this.setType(split[0]);
                    if (!this.getType().equals("")) {
                        return;
                    }
                    this.setReference(split[1]);
                    this.setRevision(split[2]);
                    final String s = split[3];
                    final String prefix = ((s.length() > 3) ? s.substring(0, 4) : s);
                    final String code = ((s.length() > 9) ? s.substring(4, 10) : "");
                    final String rest = ((s.length() > 10) ? s.substring(10, s.length()) : "");
                    this.setCode(code);
                    this.setExtra((Object)rest);
                    return;
                }
                Log.Log.error(DeploymentSite.strings[15] + args + "");
            }
        }
        catch (Exception ex) {
            Log.Log.error(DeploymentSite.strings[15] + this.getArguments() + "");
        }
    }

    @Override
    public boolean isInstalled() {
        if (this.installedCache == null) {
            this.installedCache = this.checkInstalled();
        }
        return this.installedCache;
    }

    @NotNull2
    private Boolean checkInstalled() {
        final File securedFile = FileMetadata.getSecuredFile(this);
        final File plainFile = FileMetadata.getPlainFile(this, false);
        if (securedFile.exists()) {
            if (this.manifest == null) {
                Log.Log.warn(DeploymentSite.strings[29] + securedFile.toString() + DeploymentSite.strings[12]);
            }
            return true;
        }
        if (plainFile.exists()) {
            return false;
        }
        Log.Log.warn(DeploymentSite.strings[4] + plainFile.toString() + DeploymentSite.strings[23]);
        return false;
    }

    @Override
    public InputStream wrapInputStream(final InputStream inputStream) throws CipherException {
        if (this.isInstalled()) {
            return AesUtil.decryptStream(this.buildBaseUrl(), inputStream);
        }
        return inputStream;
    }

    @Override
    public int hashCode() {
        return (this.getClass().getCanonicalName() + DeploymentSite.strings[27] + this.getBasePath()).hashCode();
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof DeploymentSite && !CollectionUtils.isBlank(this.surveyName) && this.surveyName.equals(((DeploymentSite)o).getSurveyName(false)) && this.getBasePath().equals(((DeploymentSite)o).getBasePath());
    }

    FileResolver getDescriptor() {
        return this.descriptor;
    }

    /**
     * Method: ensureDescriptor()
     * Loads the descriptor from the root path if it is not loaded yet.
     *
     * @return the descriptor FileResolver instance if available
     *
     * @see FileResolver
     */
    public FileResolver ensureDescriptor() {
        if (this.descriptor == null) {
            this.open(this.getBasePath());
        }
        this.getEditor().setEnabled(false);
        return this.descriptor;
    }

    @Override
    public void load(final boolean connect, final boolean stop, final boolean import1, @Nullable final CellValue browserSelection, final int filterMode) {
        this.ensureDescriptor();
        super.load(connect, stop, import1, browserSelection, filterMode);
    }

    /**
     * Method: open(Path path)
     * Creates a new FileResolver for the given directory and applies the values
     * of its descriptor file. A descriptor file that is not accepted is written anew.
     *
     * @param path The directory containing the descriptor file to be loaded.
     *
     * @return false if the path is empty, true otherwise.
     *
     * @see #ensureDescriptor()
     */
    public boolean open(final Path path) {
        if (CollectionUtils.isEmpty(path)) {
            return false;
        }
        this.descriptor = new FileResolver(path.toFile(), true, this.isSite());
        if (this.hasDescriptorFile()) {
            this.applyDescriptor(false);
            final File descriptorFile = this.getDescriptorFile();
            if (!FileResolver.accepts(descriptorFile)) {
                Log.Log.info(DeploymentSite.strings[30] + descriptorFile);
                if (this.isSite()) {
                    this.writeDescriptor(this.getBasePath(), InstallTarget.SITE_MYP);
                    return true;
                }
                this.writeDescriptor(this.getBasePath(), InstallTarget.MYP);
            }
        }
        return true;
    }

    /**
     * Checks the given file and removes it when it is not accepted.
     *
     * @param file the file to be checked
     *
     * @return false if the file is missing or could not be removed, true otherwise
     */
    private boolean validateFile(final File file) {
        boolean b = true;
        if (CollectionUtils.isNull(file)) {
            return false;
        }
        if (!FileResolver.accepts(file)) {
            Log.Log.info(DeploymentSite.strings[5] + file);
            if (file.exists() && !FileUtil.delete(file)) {
                b = false;
                Log.Log.warn(DeploymentSite.strings[21] + file);
            }
        }
        return b;
    }

    /**
     * Method: DeploymentSite.getDescriptorFile()
     * Convenience accessor that retrieves the File representing the loaded
     * descriptor object.
     *
     * @return File representing the descriptor file if it is available;
     * or, null if it is not.
     *
     * @see #ensureDescriptor()
     */
    /** The site's name: its profile, else the name of its folder. */
    public String getName() {
        final String profileName = this.getProfileName();
        if ((profileName == null || profileName.isEmpty()) && this.getPath() != null && this.getPath().getFileName() != null) {
            return this.getPath().getFileName().toString();
        }
        return profileName;
    }

    /** The folder the site is installed in. */
    public Path getPath() {
        return this.getBasePath();
    }

    /** The root folder of the site's files: the folder it is installed in. */
    public Path getRootPath() {
        return this.getBasePath();
    }

    /** The number of bytes the files of the site's folder take; 0 without a folder. */
    public long getSize() {
        final Path path = this.getPath();
        if (path == null || !java.nio.file.Files.isDirectory(path)) {
            return 0L;
        }
        try (java.util.stream.Stream<Path> files = java.nio.file.Files.walk(path)) {
            return files.filter(java.nio.file.Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
        } catch (java.io.IOException | java.io.UncheckedIOException ex) {
            return 0L;
        }
    }

    /** Whether the site can be opened: it is ready or installed. */
    public boolean getStatus() {
        return this.isUsable();
    }

    public String getVersion() {
        return this.getRevision();
    }

    /** The site's reference: type, reference and revision, and the code when {@code full}. */
    public String describe(final boolean full) {
        final StringBuilder text = new StringBuilder();
        text.append(this.getType()).append(' ').append(this.getReference()).append(' ').append(this.getRevision());
        if (full && this.getCode() != null && !this.getCode().isEmpty()) {
            text.append(' ').append(this.getCode());
        }
        return text.toString().trim();
    }

    /** The variables of the site's descriptor, by name; empty without a descriptor. */
    public Map<String, String> getSettingsMap() {
        final Map<String, String> settings = new java.util.LinkedHashMap<>();
        if (this.descriptor != null) {
            for (final Map.Entry<Object, Object> entry : this.descriptor.getVariables().entrySet()) {
                settings.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return settings;
    }

    public File getDescriptorFile() {
        return (this.descriptor == null) ? null : this.descriptor.getFile();
    }

    public boolean hasDescriptorFile() {
        return this.getDescriptorFile() != null;
    }

    /**
     * Method: substitute(String s)
     *
     * Expands the variables and the environment values of the descriptor
     * before the base expansion.
     *
     * @param s - representing the input string prior to expansion
     *
     * @return String - representing the input string with tokens expanded
     */
    @Override
    public String substitute(final String s) {
        if (this.descriptor == null) {
            return s;
        }
        String s2 = s;
        final Iterator iterator = this.descriptor.getVariables().entries().iterator();
        while (iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry)iterator.next();
            final Object key = entry.getKey();
            final Object value = entry.getValue();
            if (key instanceof String && value instanceof String) {
                s2 = s2.replace("" + (String)key + "", (String)value);
            }
        }
        final Iterator iterator2 = this.descriptor.getEnvironment().entries().iterator();
        while (iterator2.hasNext()) {
            final Map.Entry entry2 = (Map.Entry)iterator2.next();
            final Object key2 = entry2.getKey();
            final Object value2 = entry2.getValue();
            if (key2 instanceof String && value2 instanceof String) {
                s2 = s2.replace("" + (String)key2 + "", (String)value2);
            }
        }
        return super.substitute(s2);
    }

    @Override
    public String resolveKey(final String s) {
        switch (s.hashCode()) {
            case -971477137: {
                if (s.equals(DeploymentSite.strings[17])) {
                    return this.getLabel();
                }
                break;
            }
            case -461689289: {
                if (s.equals(DeploymentSite.strings[8])) {
                    return DateFormatter.format(this.getTimestampValue(), DeploymentSite.strings[20]);
                }
                break;
            }
            default: {
                break;
            }
        }
        return super.resolveKey(s);
    }

    @Override
    public void setProperty(final String key, final String val) {
        switch (key.hashCode()) {
            case -1201678255: {
                if (key.equals(DeploymentSite.strings[31])) {
                    this.setLabel(val);
                    return;
                }
                break;
            }
            case -971477137: {
                if (key.equals(DeploymentSite.strings[32])) {
                    this.setLabel(val);
                    return;
                }
                break;
            }
            case -461689289: {
                if (key.equals(DeploymentSite.strings[6])) {
                    this.setTimestampValue(val);
                    return;
                }
                break;
            }
            case 1911252889: {
                if (key.equals(DeploymentSite.strings[0])) {
                    this.setTimestampValue(val);
                    return;
                }
                break;
            }
            default: {
                break;
            }
        }
        super.setProperty(key, val);
    }

    public boolean isReportSent() {
        return ReportSender.isSent(this);
    }

    /**
     * Method: isPresentOnDisk()
     * Convenience method to determine if the base directory exists.
     *
     * @return  true if the base path is set and exists, false otherwise
     */
    public boolean isPresentOnDisk() {
        final Path basePath = this.getBasePath();
        return CollectionUtils.isEmpty(basePath) ? false : basePath.toFile().exists();
    }

    /**
     * Method: applyDescriptor(boolean reload)
     * Helper method that applies the values of the descriptor file to this site.
     *
     * @param reload if true, the descriptor re-reads its values first
     */
    private void applyDescriptor(final boolean reload) {
        if (this.descriptor == null) {
            return;
        }
        if (this.descriptor.getFile() == null) {
            return;
        }
        if (!this.descriptor.getFile().exists()) {
            return;
        }
        if (reload) {
            this.descriptor.reload();
            this.descriptor.applyDefaults();
        }
        final String surveyName = this.descriptor.getSurveyName();
        this.setReference(this.descriptor.getReference());
        this.setRevision(this.descriptor.getRevision());
        this.setDescription(this.descriptor.getDescription());
        this.setComment(this.descriptor.getComment());
        this.setRevisionData((Object)this.descriptor.getRevisionData());
        this.setLanguage(this.descriptor.getLanguage());
        this.setCountry(this.descriptor.getCountry());
        this.setTag(this.descriptor.getTag());
        this.setCategory(this.descriptor.getCategory());
        this.setCode(this.descriptor.getCode());
        if (!this.isSite()) {
            this.setOrigin(this.descriptor.getOrigin());
        }
        this.setIcon(this.descriptor.getIcon());
        this.setExtra((Object)this.descriptor.getExtra());
        this.setStyle(this.descriptor.getStyle());
        this.setStartDate(this.descriptor.getStartDate());
        this.setEndDate(this.descriptor.getEndDate());
        this.setTheme(this.descriptor.getTheme());
        this.setLayout(this.descriptor.getLayout());
        this.setHeaderText(this.descriptor.getHeaderText());
        this.setFooterText(this.descriptor.getFooterText());
        this.setSettings((Object)this.descriptor.getSettings());
        this.setWelcomeText(this.descriptor.getWelcomeText());
        this.setClosingText(this.descriptor.getClosingText());
        this.setExpiry(DateFormatter.convert((Object)this.descriptor.getExpiry()));
        this.setLabel(this.descriptor.getLabel());
        this.setReady(this.descriptor.isReady());
        this.setChanged(this.descriptor.isChanged());
        this.setSurveyName(surveyName);
    }

    @Override
    public Access getAccessMode() {
        return (Boolean)AppContext5.getOrDefault(AppContext5::isEditingAllowed, false) ? Access.ENABLED : Access.READ_ONLY;
    }

    /**
     * Method: writeDescriptor(Path path, InstallTarget step)
     * Writes the descriptor for the given target into the given directory.
     * A site without a survey name gets a generated one first.
     *
     * @param path The directory to which the descriptor file should be written.
     * @param step The target that decides the descriptor's file name.
     *
     * @return true if successful, false otherwise.
     */
    public boolean writeDescriptor(final Path path, final InstallTarget step) {
        final File file = path.resolve(step.getFileName()).toFile();
        final FileResolver descriptor = new FileResolver(file, false, this.isSite());
        if (!this.hasSurveyName()) {
            final String name = this.createSurveyName(SurveyNameKind.MY_SURVEY);
            Log.Log.info(DeploymentSite.strings[3] + name);
            this.setSurveyName(name);
        }
        if (!descriptor.write(this, file, step)) {
            return false;
        }
        this.deleteStale(path);
        return true;
    }

    /**
     * Method: deleteStale(Path path)
     *
     * Checks the legacy file in the given directory unless this is a site.
     *
     * @param path the directory holding the legacy file.
     */
    private void deleteStale(final Path path) {
        if (this.isSite()) {
            AppSettings.getDataDirectory();
            return;
        }
        this.validateFile(path.resolve(AppSettings.getLegacyDirectory()).toFile());
    }

    @Override
    public boolean finishUpdate(@NotNull2 final CellValue browserSelection) {
        if (!super.finishUpdate(browserSelection)) {
            return false;
        }
        final String name = this.getSurveyName(true);
        browserSelection.getMessages().add(DeploymentSite.strings[13] + name);
        this.setSurveyName(name);
        this.setAccess(Access.READ_ONLY);
        this.startMypUpdate();
        return true;
    }

    @Override
    public boolean startMypUpdate() {
        return this.writeDescriptor(this.getBasePath(), InstallTarget.MYP);
    }

    public String buildBaseUrl() {
        if (Config5.isEnabled() && this.getLocale() == null) {
            return DeploymentSite.strings[9];
        }
        return this.getLocale() + ((this.getHost() != null) ? this.getHost() : "");
    }

    public Profile getProfile() {
        return this.profile;
    }

    public void setProfile(final Profile profile) {
        this.profile = profile;
        this.setReady(true);
        this.setSecondaryFile(profile.getInstallFile());
        this.manifest = null;
        this.setOffline(profile.isOffline());
        this.setChannel(profile.getChannel());
        this.setEdition(profile.getEdition());
        this.setLocale(profile.getLocale());
        this.setChanged(true);
    }

    /**
     * Method: install(SystemInfo systemInfo)
     * Validates the license for the given system and applies the
     * resulting manifest.
     *
     * @param systemInfo The SystemInfo instance representing the current session.
     *
     * @return true if successful, false if the system is not supported.
     *
     * @throws InstallException if the validation fails.
     */
    @Override
    public boolean install(final PathResolver systemInfo) throws InstallException {
        if (systemInfo == null) {
            return false;
        }
        final LicenseValidator2 licenseValidator2 = new LicenseValidator2(null, systemInfo, this);
        if (!licenseValidator2.isValid()) {
            throw new InstallException(this);
        }
        this.setManifest(new ProjectLicense(licenseValidator2.getLicense()));
        return true;
    }

    public ProjectLicense getManifest() {
        return this.manifest;
    }

    public void setManifest(final ProjectLicense manifest) {
        this.manifest = manifest;
        if (manifest != null) {
            this.setReady(true);
            this.setPrimaryFile(manifest.getLicenseFile());
            this.setOffline(manifest.isOffline());
            this.setHost(manifest.getHost());
            this.setChannel(manifest.getChannel());
            this.setEdition(manifest.getEdition());
            this.setLocale(manifest.getLocale());
        }
    }

    public static DeploymentSite forPath(final Path path, final boolean loadDescriptor) {
        final File file = path.toFile();
        final boolean exists = file.exists();
        final boolean useAsIs = !exists || file.isDirectory();
        final Path directory = useAsIs ? path : path.getParent();
        if (PathSource.isValidPath(directory)) {
            return new PathSource(directory);
        }
        final DeploymentSite deploymentSite = new DeploymentSite(directory);
        if (loadDescriptor) {
            deploymentSite.ensureDescriptor();
        }
        return deploymentSite;
    }

    public void setRetained(final boolean retained) {
        this.retained = retained;
    }

    public final boolean hasSurveyName() {
        if (CollectionUtils.isBlank(this.surveyName)) {
            return false;
        }
        return !DeploymentSite.strings[28].equals(this.surveyName);
    }

    @Override
    void refreshHeaders(@Nullable final CellValue browserSelection, final int filterMode) {
        this.headers = this.collectHeaders();
        final String fileName = DeploymentSite.strings[11];
        final Path path = Paths.get(this.workspace.getDirectory(), fileName);
        this.items = this.getHeaderStore().load(path.toFile());
        super.refreshHeaders(browserSelection, filterMode);
    }

    private List<Header> collectHeaders() {
        final List entries = EntryRegistry.getInstance().findEntries(this, true, true);
        if (!CollectionUtils.isEmpty((Collection)entries) && this.workspace != null) {
            final HeaderStore store = this.getHeaderStore();
            final List<Header> result = new ArrayList<>();
            final Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                final SiteEntry entry = (SiteEntry)iterator.next();
                final Header header = store.create(entry.getId());
                header.type = DeploymentSite.strings[33];
                final EntryInfo info = EntryMapper.map(entry);
                final PropertyMap properties = header.properties;
                properties.put(DeploymentSite.strings[10], info.getId());
                properties.put(DeploymentSite.strings[14], entry);
                result.add(header);
            }
            return result;
        }
        return null;
    }

    @Override
    protected void beforeSync(final Header header, final Group2 node) {
    }

    @Override
    protected void afterSync(final Header header, final Group2 node) {
        if (node == null) {
            return;
        }
        final Map<Object, Object> properties = node.getProperties();
        Object value = properties.get(DeploymentSite.strings[22]);
        if (!(value instanceof SiteEntry)) {
            value = header.getProperty(DeploymentSite.strings[14]);
        }
        if (value instanceof SiteEntry entry) {
            properties.put(DeploymentSite.strings[14], entry);
            final String id = entry.getId().toString();
            properties.put(DeploymentSite.strings[25], (Object)id);
            final Date created = entry.getCreated();
            node.setCreated(created);
            final Date modified = entry.getModified();
            node.setModified(modified, false);
            node.setAttribute(SyncAttribute.LAST_MODIFIED, Long.valueOf(modified.getTime()), false);
            node.setAttribute(SyncAttribute.REMOTE_VERSION, entry.getVersion(), false);
            node.setAttribute(SyncAttribute.REMOTE_MODIFIED, Long.valueOf(entry.getModified().getTime()), true);
            node.fireChange(Change.GROUP_MODIFIED_LIGHT, false, ChangeKind.globally);
            long size = node.getSize();
            if (node.getChildCount() == 1) {
                size = node.getChild(0).getSize();
            }
            entry.setSize(size);
            if (ItemChecks.hasChecksum(node)) {
                entry.setChecksum(node.getChecksum());
            }
            entry.setState(ItemState.UP_TO_DATE);
            final Header entryHeader = entry.getHeader();
            if (entryHeader != null) {
                final Path path = entryHeader.getPath();
                if (!CollectionUtils.isEmpty((Collection)this.items)) {
                    for (final Header item : this.items) {
                        if (path.equals(item.getPath())) {
                            entryHeader.setContent(item.getContent(), true);
                            break;
                        }
                    }
                }
            }
            Log.Log.debug(DeploymentSite.strings[24]);
            Log.Log.debug(DeploymentSite.strings[7]);
            final ProgressItem progress = (ProgressItem)properties.get(DeploymentSite.strings[18]);
            if (progress != null) {
                progress.setProgress(Float.valueOf(100.0F));
                final ProgressView view = (ProgressView)AppContext5.getInstance().getProgressView();
                final StatusMessage message = new StatusMessage(view);
                message.setText(DeploymentSite.strings[26]);
                view.finish(progress, message);
                view.show(message);
            }
        }
    }

    @Override
    public void resetHeaders() {
        super.resetHeaders();
        final List entries = EntryRegistry.getInstance().findEntries(this, false, true);
        if (!CollectionUtils.isEmpty((Collection)entries)) {
            final Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                final Header header = ((SiteEntry)iterator.next()).getHeader();
                if (header != null) {
                    header.reset();
                }
            }
        }
    }

    @Override
    public void saveState() {
        super.saveState();
        this.saveHeaders();
    }

    private void saveHeaders() {
        final String userName = GlobalConfig.getUserName();
        final String fileName = DeploymentSite.strings[19];
        final Path path = Paths.get(this.workspace.getDirectory(), fileName);
        final String absolutePath = path.toFile().getAbsolutePath();
        final List entries = EntryRegistry.getInstance().findEntries(this, false, true);
        if (!CollectionUtils.isEmpty((Collection)entries)) {
            final List<Header> headers = new ArrayList<>();
            final Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                final Header header = ((SiteEntry)iterator.next()).getHeader();
                if (header != null && header.getSource() != null) {
                    headers.add(header);
                }
            }
            HeaderStore.save(headers, absolutePath, userName);
        }
    }

    @Override
    public boolean writeSecuredLaunchFile() {
        return this.writeSecuredDescriptor(InstallTarget.MYP, this.getBasePath());
    }

    public boolean writeSecuredDescriptor(final InstallTarget step, final Path path) {
        final File file = path.resolve(step.getFileName()).toFile();
        final FileResolver descriptor = new FileResolver(file, false, this.isSite());
        descriptor.setLaunchFile(LaunchOption.SECUREDLAUNCHFILE.getValue());
        return descriptor.write(this, file, step);
    }

    @NotNull2
    public Map<String, String> getEnvironmentMap() {
        if (this.getDescriptor() != null) {
            return this.getDescriptor().getEnvironment().toMap();
        }
        return new HashMap<>();
    }

    static {
        final String[] decoded = new String[34];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u000f';
        int position = -1;
        int key = 45;
        boolean lastBlock = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            // each char is masked with the block key and a seven-step rolling mask
            do {
                final int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 23;
                        break;
                    }
                    case 1: {
                        mask = 67;
                        break;
                    }
                    case 2: {
                        mask = 14;
                        break;
                    }
                    case 3: {
                        mask = 104;
                        break;
                    }
                    case 4: {
                        mask = 116;
                        break;
                    }
                    case 5: {
                        mask = 49;
                        break;
                    }
                    default: {
                        mask = 78;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u000e';
            position = -1;
            key = 61;
            lastBlock = true;
        }
        strings = decoded;
        SITE_ID = DeploymentSite.strings[1];
        folderPath = Paths.get(DeploymentSite.strings[16]);
    }
}
