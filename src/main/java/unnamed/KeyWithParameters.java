package unnamed;

public final class KeyWithParameters extends BaseKey {
    public final KeyParameters parameters;
    public final KeySerialization serialization;
    public final KeyVariant variant;
    public final Integer keyId;

    public KeyWithParameters(KeyParameters keyParameters, KeySerialization keySerialization, KeyVariant keyVariant, Integer num, KeyBuildHelper keyBuildHelper) {
        this.parameters = keyParameters;
        this.serialization = keySerialization;
        this.variant = keyVariant;
        this.keyId = num;
    }

    public static KeyBuilder builder() {
        return new KeyBuilder(null);
    }

    @Override
    public final BaseParameters getParameters() {
        return this.parameters;
    }

    @Override
    public final KeyVariant getVariant() {
        return this.variant;
    }

    public final KeyParameters getKeyParameters() {
        return this.parameters;
    }

    public final KeySerialization getSerialization() {
        return this.serialization;
    }
}
