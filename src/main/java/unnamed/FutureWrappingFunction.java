package unnamed;

import org.json.JSONException;

public final class FutureWrappingFunction implements Converter {
    public final JsonObjectConverter converter;

    public FutureWrappingFunction(JsonObjectConverter jsonObjectConverter) {
        this.converter = jsonObjectConverter;
    }

    @Override
    public final ResultFuture apply(Object input) throws JSONException, EncodingException, CryptoException {
        return FutureUtils.immediate(this.converter.convert(input));
    }
}
