package unnamed;

/**
 * Adapts a ValueSource to Provider, reading a fresh value on every get.
 */
public final class ResultSupplierAdapter implements Provider {
    public final ValueSource resultProvider;

    public ResultSupplierAdapter(ValueSource valueSource) {
        this.resultProvider = valueSource;
    }

    @Override
    public final Object get() {
        return this.resultProvider.get();
    }
}
