package unnamed;

class DelegatingSectionPanel extends SectionedPanel {

    final SequenceEditor owner;

    DelegatingSectionPanel(SequenceEditor owner, byte flags) {
        // owner must be set first: the super constructor already builds the sections
        this.owner = owner;
        super(flags);
    }

    @Override
    protected void afterTopPanel() {
        owner.buildCameraPanel(topPanel);
    }

    @Override
    protected void buildMiddlePanel() {
        owner.buildPagesEditor(this, middlePanel);
        afterMiddlePanel();
    }

    @Override
    protected void afterMiddlePanel() {
    }

    @Override
    protected void buildBottomPanel() {
        owner.buildPagesPanel(this, bottomPanel);
        afterBottomPanel();
    }

    @Override
    protected void afterBottomPanel() {

    }

}
