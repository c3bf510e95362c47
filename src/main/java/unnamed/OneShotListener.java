/*
 * Runs a Runnable once, on the first phase that matches the expected flag, then removes itself
 * from its owner.
 */
package unnamed;

class OneShotListener implements NodeActionHandler{
    final Element2 owner;
    private final boolean expected;
    private final Runnable action;

    OneShotListener(Element2 owner_, boolean expected_, Runnable action_) {
        this.owner = owner_;
        this.expected = expected_;
        this.action = action_;
    }

    @Override
    public boolean accepts(RenderPhase phase) {
        // Parsed as (phase == PRE_RENDER) == expected, so it fires on pre-render when expected is
        // true and on any other phase when it is false.
        boolean res = phase == RenderPhase.PRE_RENDER == this.expected;
        if (res) {
            this.action.run();
            this.owner.removeHandler(this);
        }
        return false;
    }
}
