package unnamed;

public final class OverlayEventDispatcher implements ResultConsumer {
    public final DispatchTarget target;
    public final DispatchListener listener;
    public final DispatchContext context;

    public OverlayEventDispatcher(DispatchTarget target, DispatchListener listener, DispatchContext context) {
        this.target = target;
        this.listener = listener;
        this.context = context;
    }

    /**
     * The object must be a DispatchReceiver, or a ClassCastException is thrown; its dispatch gets
     * the three stored values unchanged.
     */
    @Override
    public final void accept(Object object) {
        ((DispatchReceiver) object).dispatch(this.target, this.listener, this.context);
    }


}
