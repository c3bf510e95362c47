/*
 * Lets the owning SequenceEditor build the camera, pages editor and pages sections of a
 * SectionedPanel. It also hands the owner to section hooks that run inside the super constructor,
 * before the owner field can be assigned.
 */
package unnamed;

class DelegatingSectionPanel extends SectionedPanel {

    final SequenceEditor owner;
    private static final ThreadLocal<SequenceEditor> building = new ThreadLocal<>();

    DelegatingSectionPanel(SequenceEditor owner, byte flags) {
        // the super constructor already builds the sections: they find the owner through building
        super(start(owner, flags));
        // Runs only after super returns, so every hook called during construction has already seen
        // the owner; clearing stops it lingering on this thread for the next panel.
        building.remove();
        this.owner = owner;
    }

    private static byte start(SequenceEditor owner, byte flags) {
        building.set(owner);
        return flags;
    }

    private SequenceEditor owner() {
        // While the super constructor runs, the field is still null, so the thread-local value set
        // by start is used instead.
        return owner != null ? owner : building.get();
    }

    @Override
    protected void afterTopPanel() {
        owner().buildCameraPanel(topPanel);
    }

    @Override
    protected void buildMiddlePanel() {
        owner().buildPagesEditor(this, middlePanel);
        afterMiddlePanel();
    }

    @Override
    protected void afterMiddlePanel() {
    }

    @Override
    protected void buildBottomPanel() {
        owner().buildPagesPanel(this, bottomPanel);
        afterBottomPanel();
    }

    @Override
    protected void afterBottomPanel() {

    }

}
