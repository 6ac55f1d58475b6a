package unnamed;

import android.content.Context;

public final class ContextProvider implements Provider {
  public final AppModule module;
  public final ProviderSource delegate;

  public ContextProvider(AppModule module, ProviderSource delegate) {
    this.module = module;
    this.delegate = delegate;
  }

  @Override
  public final Object get() {
    Context context = module.provideContext(((ContextSource) delegate).getContext());
    ProviderChecks.checkNotNull(context);
    return context;
  }
}
