package unnamed;

import java.util.Set;

public final class SetProvider implements Provider {
  public final ProviderSource provider;

  public SetProvider(ProviderSource provider) {
    this.provider = provider;
  }

  @Override
  public final SetWrapper get() {
    Set set = ((SetSource) provider).get();
    return new SetWrapper(set);
  }
}
