package unnamed;

public final class ScopedAdapter extends ScopedTask {
    public final ScopeHolder scope;

    /**
     * The false flag is passed on to the base task; the scope gets this object as both its second
     * and third argument.
     */
    public ScopedAdapter(jp context, r40 continuation) {
        super(context, false);
        ScopeHolder create = ScopeFactory.create(continuation, this, this);
        this.scope = create;
    }

    @Override
    public void onCleanup() {
        // On cleanup, work is resumed on the scope so it can be cancelled.
        Lifecycle2.startCancellable(this.scope, this);
    }
}
