package unnamed;

public final class ProviderFactory implements ProviderSource {

    public final ModuleFactory source;

    public ProviderFactory(ModuleFactory source) {
        this.source = source;
    }

    @Override
    public final Object get() {
        // Each call builds a new handle from the source's current value.
        return new ModuleHandle(ModuleFactory.getValue(this.source), null);
    }
}
