/*
 * Carries one model change to listeners: a change type and an initial flag fixed at construction,
 * plus optional details such as target node, owning settings, element and group lists, kind, level
 * and cause. Each setter returns the same event, so details can be chained onto a new instance
 * before it is dispatched. Beside the typed fields, each event owns one PropertyMap of keyed
 * values, which getAttributes, getProperties and getValue all read. Until set, level is UNKNOWN
 * and the other fields hold null or false.
 */
package unnamed;

import annotations.NotNull2;

import java.util.ArrayList;
import java.util.List;

public class ModelChangeEvent {
    private final boolean initial;

    private Node2 target;

    private Settings3 owner;

    private List<Node2> elements;

    private List<Group2> groups;

    private final Change type;

    private ChangeKind kind;

    @NotNull2
    private ChangeLevel level = ChangeLevel.UNKNOWN;

    private Bounds cause;

    private boolean enabled;

    private boolean flagged;

    @Deprecated
    private boolean legacy;

    public Change getType() {
        return this.type;
    }

    public List<Group2> getGroups() {
        return this.groups;
    }

    public ChangeKind getKind() {
        return this.kind;
    }

    public ModelChangeEvent setKind(ChangeKind kind) {
        this.kind = kind;
        return this;
    }

    public ModelChangeEvent setFlagged(boolean flagged) {
        this.flagged = flagged;
        return this;
    }

    /**
     * The caller's list itself is stored, so later changes to that list show through getGroups.
     */
    public ModelChangeEvent setGroups(List<Group2> groups) {
        this.groups = groups;
        return this;
    }

    public ModelChangeEvent setElements(List<Node2> elements) {
        this.elements = elements;
        return this;
    }

    public ModelChangeEvent setTarget(Node2 target) {
        this.target = target;
        return this;
    }

    public ModelChangeEvent setOwner(Settings3 owner) {
        this.owner = owner;
        return this;
    }

    /** Names the settings entry the change concerns. */
    public ModelChangeEvent withSettings(Settings3 settings) {
        return setOwner(settings);
    }

    /** Names the nodes the change concerns. */
    public ModelChangeEvent withItems(List<? extends Node2> items) {
        // Unlike setElements, this copies the items into a new ArrayList, so later changes to the
        // caller's list do not reach the event; null stays null. The copy is what lets a list of a
        // Node2 subtype become a List<Node2>.
        return setElements(items == null ? null : new ArrayList<>(items));
    }

    public List<Node2> getElements() {
        return this.elements;
    }

    public Settings3 getOwner() {
        return this.owner;
    }

    public Node2 getTarget() {
        return this.target;
    }

    public boolean isInitial() {
        return this.initial;
    }

    public ChangeLevel getLevel() {
        return this.level;
    }

    public ModelChangeEvent setLevel(ChangeLevel level) {
        this.level = level;
        return this;
    }

    public Bounds getCause() {
        return this.cause;
    }

    public ModelChangeEvent setCause(Bounds cause) {
        this.cause = cause;
        return this;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public ModelChangeEvent setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isLegacy() {
        return this.legacy;
    }

    public ModelChangeEvent setLegacy(boolean legacy) {
        this.legacy = legacy;
        return this;
    }

    public ModelChangeEvent(Change type) {
        // Events built through this constructor are never initial.
        this(type, false);
    }

    public ModelChangeEvent(Change type, boolean initial) {
        this.type = type;
        this.initial = initial;
    }

    /** An event that carries only its attributes (see {@link #getAttributes()}). */
    public ModelChangeEvent() {
        // getType() returns null for such an event, and a switch on it throws
        // NullPointerException.
        this(null, false);
    }

    /**
     * The map is created with the event and never replaced, so the accessors below always share
     * it.
     */
    private final PropertyMap attributes = new PropertyMap();

    /** The values this event hands on, by key. */
    public PropertyMap getAttributes() {
        return attributes;
    }

    /**
     * This returns the same map as getAttributes, under a second name.
     */
    public PropertyMap getProperties() {
        return attributes;
    }

    public Object getValue(Object key) {
        // The lookup reads straight from the attribute map; an absent key gives whatever
        // PropertyMap.get returns.
        return attributes.get(key);
    }
}
