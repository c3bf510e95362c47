/*
 * Rewrites the config file for the held context whenever an anchor is created, opened, closed or
 * changed, without reading anything from the event.
 */
package unnamed;

class ForwardingListener implements ListenerHandler {

    final AppContext5 target;
    private final RefMode file;

    ForwardingListener(AppContext5 context, RefMode file) {
        this.target = context;
        this.file = file;
    }

    @Override
    public void onCreate(AnchorEvent event) {
        // All four handlers make this same call, so each event of any kind causes one save.
        file.saveConfigFile(target);
    }

    @Override
    public void onOpen(AnchorEvent event) {
        file.saveConfigFile(target);
    }

    @Override
    public void onClose(AnchorEvent event) {
        file.saveConfigFile(target);
    }

    @Override
    public void onChange(AnchorEvent event) {
        file.saveConfigFile(target);
    }
}
