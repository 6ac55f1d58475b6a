package unnamed;

public final class DelegateConsumer implements Consumer {
    public final Target t;

    public DelegateConsumer(Target t) {
        this.t = t;
    }

    @Override
    public final void accept(Object adListener) {
        ((AdListener) adListener).onTarget(t);
    }
}
