package unnamed;

public final class ProtoObjectProvider implements InstanceFactory {
    public static ProtoObjectProvider getInstance() {
        return SupplierFactoryImpl.getInstance();
    }

    @Override
    public final Object get() {
        return new ProtoObject();
    }
}
