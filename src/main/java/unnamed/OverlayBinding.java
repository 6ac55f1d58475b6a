package unnamed;

public final class OverlayBinding {
    public final BaseConfig baseConfig;
    public final OverlayListener listener;
    public final EventSink eventSink;
    public final Reporter reporter;
    public final Tracker tracker;
    public final Store store;
    public final Handler2 handler;

    public OverlayBinding(BaseConfig baseConfig, OverlayListener listener, EventSink eventSink,
                          Reporter reporter, Tracker tracker, Store store, Handler2 handler) {
        this.baseConfig = baseConfig;
        this.listener = listener;
        this.eventSink = eventSink;
        this.reporter = reporter;
        this.tracker = tracker;
        this.store = store;
        this.handler = handler;
    }

    /**
     * The controller is configured before the store and handler are bound to the host.
     */
    public final void applyTo(OverlayHost host) {
        OverlayController controller = OverlayHost.getController(host);
        // Overlay events are forwarded to the listener through a method reference.
        controller.configure(baseConfig, eventSink, reporter, tracker, listener::onOverlayEvent);
        host.bind(store, handler);
    }
}
