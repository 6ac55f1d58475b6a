package unnamed;

import java.security.GeneralSecurityException;

public final class KeyParametersFactory implements ParametersSupplier {
    public static final KeyParametersFactory INSTANCE = new KeyParametersFactory();

    @Override
    public final Object create() throws GeneralSecurityException {
        KeyParametersBuilder b = new KeyParametersBuilder(null);
        b.setKeySizeBytes(64);
        b.setTagSizeBytes(64);
        b.setVariant(VariantType.DEFAULT);
        b.setHashType(KeyHashType.DEFAULT);
        return b.build();
    }
}
