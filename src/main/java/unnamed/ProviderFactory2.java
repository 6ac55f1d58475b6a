package unnamed;

/**
 * create returns the registry's shared factory; createProvided builds a new ProviderImpl each
 * call.
 */
public final class ProviderFactory2 implements InstanceProvider {
    public static ProviderFactory2 create() {
        return ProviderRegistry.getInstance();
    }

    @Override
    public final Object createProvided() {
        return new ProviderImpl();
    }
}
