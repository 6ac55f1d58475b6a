package unnamed;

public interface ChannelFactory {
    /**
     * Built once when the interface is first used and shared by all callers.
     */
    ChannelFactory DEFAULT = create();

    static ChannelFactory create() {
        return new RegistryImpl(new SourceRegistry());
    }
}
