package unnamed;

public final class ServiceProvider implements Provider {
  public final ProviderSource firstProvider;
  public final ProviderSource secondProvider;
  public final ProviderSource thirdProvider;

  public ServiceProvider(
          ProviderSource firstProvider,
          ProviderSource secondProvider,
          ProviderSource thirdProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  @Override
  public final Object get() {
    return new ServiceBundle(
        (ServiceOne) firstProvider.get(), (ServiceTwo) secondProvider.get(), ((ServiceSource) thirdProvider).get());
  }
}
