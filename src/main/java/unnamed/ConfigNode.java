package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.apache.logging.log4j.Logger;

@Deprecated
public abstract class ConfigNode extends PropertyOwner {
    @Deprecated
    @Nullable
    protected Config2 host;
    private static int[] guard;
    private static final String[] strings;

    // the texts are stored in length-prefixed chunks, each chunk XOR-encoded
    static {
        String[] decoded = new String[14];
        int count = 0;
        setGuard(new int[1]);
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        int pos = -1;
        int salt = 112;
        boolean lastBatch = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 9;
                        break;
                    case 1:
                        key = 98;
                        break;
                    case 2:
                        key = 105;
                        break;
                    case 3:
                        key = 50;
                        break;
                    case 4:
                        key = 57;
                        break;
                    case 5:
                        key = 126;
                        break;
                    default:
                        key = 41;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (salt ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBatch) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0014';
            pos = -1;
            salt = 1;
            lastBatch = true;
        }
        strings = decoded;
    }

    protected ConfigNode() {
    }
    protected ConfigNode(@Nullable Config2 appObj) {
        this.host = appObj;
    }
    protected void copyFrom(ConfigNode other) {
        super.copyState(other);
        this.host = other.host;
    }
    ///////////////////////////////////////// Dynamic Property Methods
    @Override
    public Stream<Property> getObservableStream() {
        // add more volatile properties processed by this class
        return Stream.concat(super.getObservableStream(), Stream.of(ActionKind.values()));
    }
    @Override
    public boolean setProperty(Property p, Object o, boolean rslt) {
        boolean suppress =  rslt;
        // test for any virtual properties and delegate to super method if needed
        ActionKind cmd = p.as(ActionKind.class);
        if(cmd == null) return super.setProperty(p, o, suppress); // delegate to superclass
        Object oldval = getProperty(p);
        // switch statement that handles all ActionKind commands
        switch(cmd) {
            case PATH_NAME, PATH_TYPE, PARENT:
                return true;
            case LOCALIZE:
                return false;
            case SHOWNAME:
                if(o instanceof Boolean) {
                    setFlag(((Boolean) o), suppress);
                    restoreProperty(p, oldval);
                    return true;
                }
                return false;
            case REMOVE:
                removeSelf();
                restoreProperty(p, oldval);
                return true;
            case FOLLOW_LINK:
                return false;
            default:
                break;
        } // end switch
        Log.logger.error(strings[7] + getClass().getSimpleName() + strings[10] + p + "");
        return false;
    }
    @Override
    public Object getProperty(Property p) {
        // test for any virtual properties and delegate to super method if needed
        ActionKind cmd = p.as(ActionKind.class);
        if(cmd == null) {
            return super.getProperty(p);
        }
        // switch statement that handles all ActionKind commands
        return switch(cmd) {
            case PATH_NAME -> getLabel(FieldKind.NAME);
            case PATH_TYPE -> getPathNames();
            case PARENT -> getParentNode();
            case LOCALIZE -> null;
            case SHOWNAME -> getFlag();
            case REMOVE -> null;
            case FOLLOW_LINK -> null;
            default -> {
                // if command not recognized return null and issue a stern warning.
                Log.logger.error(strings[8] + this.getClass().getSimpleName() + strings[11] + p + "");
                yield null;
            }
        };
    }
    @Override
    public String getPropertyString(Property p) {
        ActionKind cmd = p.as(ActionKind.class);
        if(cmd == null) return super.getPropertyString(p);
        return switch(cmd) {
            case SHOWNAME -> Objects.toString(this.getFlag());
            default -> {
                Log.logger.error(strings[7] + this.getClass().getSimpleName() + strings[4] + p + "");
                yield null;
            }
        };
    }
    @Override
    public AccessMode getPropertyAccess(Property p, Object o) {
        ActionKind cmd = p.as(ActionKind.class);
        if(cmd == null) return super.getPropertyAccess(p, o);
        return switch(cmd) {
            case LOCALIZE, FOLLOW_LINK, SHOWNAME -> AccessMode.ENABLED;
            default -> getState();
        };
    }
    public ConfigNode findRootWithFlag() {
        if(this.isRoot()) return this;
        ConfigNode p = getParentNode();
        if(p == null) return null;
        do {
            if(p.isRoot()) return p;
            p = p.getParentNode();
        } while(p != null);
        return null;
    }
    public abstract ConfigNode getParentNode();
    public abstract boolean canAdopt(ConfigNode n);
    public boolean isRoot() { // subtype should override if relevant
        return false; // default implementation
    }
    public boolean hasRoot() {
        return !(findRootWithFlag() == null);
    }
    public Catalog getFileInfo() {
        return (host != null)? host.getCatalog(): null;
    }
    public Attachment getNodeSettings() {
        return (host != null)? host.getAttachment(): null;
    }
    public Counter2 getNodeLocation() {
        return (host == null)? null: host.getCounter();
    }
    
    public Config2 getHost() {
        return host;
    }
    public String getStatusLabel() {
        return this.isReadOnly2()? strings[5]: strings[0];
    }
    public abstract boolean getFlag();
    public abstract void setFlag(boolean f, boolean supressNotificationBoolean);
    protected abstract boolean removeSelf();
    public boolean attach(ConfigNode dimdwit) {
        if(dimdwit == null) return false;
        ConfigNode parent = getParentNode();
        if(!parent.canDetach(this)) {
            Log.logger.error(strings[3] + getTitle() + strings[6] + parent.getTitle());
            return false;
        }
        if(!dimdwit.detachCheck(this)) {
            Log.logger.error(strings[12] + getTitle() + strings[1] + dimdwit.getTitle());
            parent.detachCheck(this);
            return false; // exit with callback to indicate move failure
        }
        setAutoLock(true);
        Catalog host = this.getFileInfo();
        if(host != null) {
            host.setModified(true);
        }
        return true;
    }
    protected abstract boolean detachCheck(ConfigNode dimdwit);
    protected abstract boolean canDetach(ConfigNode dimdwit);
    @NotNull2
    public List<String> getPathSegments(Property p) {
        if(p == null) {
            Log.logger.error(strings[13]);
            return new ArrayList<>();
        }
        String segment = this.getPropertyString(p);
        List<String> ps = (this.getParentNode() == null)
                ? new ArrayList<>(): getParentNode().getPathSegments(p);
        ps.add(segment);
        return ps;
    }
    private List<String> getPathNames() {
        Property p = Dispatcher.getInstance().findProperty(strings[2], this);
        if(p == null) {
            Log.logger.error(strings[9]);
            return new ArrayList<>();
        }
        return getPathSegments(p);
    }
    public static void setGuard(int[] values) {
        ConfigNode.guard = values;
    }
    public static int[] getGuard() {
        return guard;
    }
    /** Adds the entries of a scene object's own menu: whether it is drawn, and drawn in the map. */
    @Override
    public boolean populateMenu(ComponentGroup group) {
        if (!(this instanceof SceneObject)) {
            return false;
        }
        List<MenuItem> items = new ArrayList<>();
        ContextMenuItems.addDrawnToggles(items, (SceneObject) this);
        ContextMenuItems.addDrawnInMapToggles(items, (SceneObject) this);
        group.addAllItems(items);
        return !items.isEmpty();
    }
}
