package unnamed;

public final class PairSupplier implements InstanceFactory {
    public final ProviderSource firstSupplier;
    public final ProviderSource secondSupplier;

    public PairSupplier(ProviderSource providerSource, ProviderSource providerSource2) {
        this.firstSupplier = providerSource;
        this.secondSupplier = providerSource2;
    }

    @Override
    public final PairResult get() {
        FirstValue first = (FirstValue) this.firstSupplier.get();
        SecondValue second = ((SupplierOwner) this.secondSupplier).get();
        return new PairResult(first, second);
    }
}
