package unnamed;

public final class ValueCallback implements ResultConsumer {
    public final DispatchTarget target;


    /**
     * The int argument is not stored.
     */
    public ValueCallback(DispatchTarget target, int i) {
        this.target = target;
    }

    @Override
    public final void accept(Object object) {

        // The cast still throws ClassCastException for other types, even though the result goes
        // unused.
        DispatchReceiver settle = (DispatchReceiver) object;

    }
}
